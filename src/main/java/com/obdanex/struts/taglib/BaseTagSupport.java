/*
 * Each helper appends to the caller's StringBuffer. Attributes go in as space-led name="value"
 * pairs and are skipped when the value is null; the buffer is then finished with ">" to close a
 * start tag or " />" to close an empty element.
 */
package com.obdanex.struts.taglib;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * 标签基类，提供拼写HTML元素的方法
 */
public class BaseTagSupport extends TagSupport {

    /** 添加一个属性，值为null时不添加 */
    protected void appendAttribute(StringBuffer buffer, String name, String value) {
        if (value != null) {
            buffer.append(" ").append(name).append("=\"").append(value).append("\"");
        }
    }

    /** 结束元素的开始标记 */
    protected void closeElement(StringBuffer buffer) {
        buffer.append(">");
    }

    /** 结束一个空元素 */
    protected void closeEmptyElement(StringBuffer buffer) {
        buffer.append(" />");
    }
}
