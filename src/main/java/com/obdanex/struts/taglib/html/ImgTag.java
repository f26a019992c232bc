package com.obdanex.struts.taglib.html;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

public class ImgTag extends org.apache.struts.taglib.html.ImgTag{
	/**
	 * Only src, width, height and border are written, at end tag. The context path is added to
	 * src, e.g. "/app" + "/image/a.gif".
	 */
	public int doEndTag() throws JspException{
		StringBuffer buffer=new StringBuffer();
		buffer.append("<img ");
		if(getSrc()!=null)
			buffer.append(new StringBuilder(" src=\"").append(((HttpServletRequest)pageContext.getRequest()).getContextPath()).append(src).append("\"").toString());
		if(getWidth()!=null)
			buffer.append(new StringBuilder(" width=\"").append(width).append("\"").toString());
		if(getHeight()!=null)
			buffer.append(new StringBuilder(" height=\"").append(height).append("\"").toString());
		if(getBorder()!=null)
			buffer.append(new StringBuilder(" border=\"").append(border).append("\"").toString());
		buffer.append(" />");
		try{
			pageContext.getOut().write(buffer.toString());
		}catch(Exception e){
			throw new JspException(e);
		}
		return EVAL_PAGE;
	}
}
