/*
 * Writes a button whose onclick calls the page's tableToExcel function with the container
 * attribute, then includes the tag body unchanged after it.
 */
package com.obdanex.struts.taglib.report;

import com.obdanex.struts.taglib.BaseTagSupport;

import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.TagUtils;

/**
 * <p>
 * Description:
 * 输出导出Excel的按钮
 * </p>
 */
public class ToExcelTag extends BaseTagSupport {

    private String container;

    public String getContainer() {
        return container;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public int doStartTag() throws JspException {
        TagUtils.getInstance().write(pageContext, "<input type='button' onclick=\"tableToExcel('" + container + "')\" value='导出Excel'>");
        return EVAL_BODY_INCLUDE;
    }

}
