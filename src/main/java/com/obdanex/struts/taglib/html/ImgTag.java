/*
 * Writes a self-closing img tag at the end tag, putting the web application's context path before
 * src and writing only the src, width, height and border attributes.
 */
package com.obdanex.struts.taglib.html;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

public class ImgTag extends org.apache.struts.taglib.html.ImgTag{
	public int doEndTag() throws JspException{
		StringBuffer buffer=new StringBuffer();
		buffer.append("<img ");
		if(getSrc()!=null)
			buffer.append(" src=\"" + ((HttpServletRequest)pageContext.getRequest()).getContextPath() + src + "\"");
		if(getWidth()!=null)
			buffer.append(" width=\"" + width + "\"");
		if(getHeight()!=null)
			buffer.append(" height=\"" + height + "\"");
		if(getBorder()!=null)
			buffer.append(" border=\"" + border + "\"");
		buffer.append(" />");
		try{
			pageContext.getOut().write(buffer.toString());
		}catch(Exception e){
			// Write errors are wrapped in JspException.
			throw new JspException(e);
		}
		return EVAL_PAGE;
	}
}
