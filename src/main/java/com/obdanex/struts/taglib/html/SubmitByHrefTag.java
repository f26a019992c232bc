/*
 * Renders an anchor whose href runs the page script submitWithHref and whose link text is text.
 * The call gets three arguments: the context path joined to action, then selectId, then
 * selectName. The setters fill the four attributes before doStartTag builds and writes the markup,
 * and the tag body is still evaluated after the link.
 */
package com.obdanex.struts.taglib.html;

import com.obdanex.struts.taglib.BaseTagSupport;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.TagUtils;

/**
 * 以超链接方式调用submitWithHref提交
 */
public class SubmitByHrefTag extends BaseTagSupport {

	public int doStartTag() throws JspException {
		StringBuffer results=new StringBuffer();
		// With context path /app, action /save.do, selectId ids and selectName names, this gives
		// submitWithHref('/app/save.do','ids','names'). An attribute that was never set is
		// concatenated as the word null.
		String function="submitWithHref('"+
			                 ((HttpServletRequest)pageContext.getRequest()).getContextPath()+
						  	 action+"','"+
						  	 selectId+"','"+selectName+"')";
		results.append("<a ");
		appendAttribute(results,"href","javascript:"+function);
		closeElement(results);
		results.append(text);		
		results.append("</a>");
		
		TagUtils.getInstance().write(pageContext,results.toString());
		return EVAL_BODY_INCLUDE;
	}		
	
	public String getAction() {
		return action;
	}
	public String getSelectId() {
		return selectId;
	}
	public String getSelectName() {
		return selectName;
	}
	public String getText() {
		return text;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public void setSelectId(String selectId) {
		this.selectId = selectId;
	}
	public void setSelectName(String selectName) {
		this.selectName = selectName;
	}
	public void setText(String text) {
		this.text = text;
	}
	private String action;
	private String selectName;
	private String selectId;
	private String text;
}
