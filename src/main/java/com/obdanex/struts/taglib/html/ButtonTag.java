/*
 * Writes an HTML button whose onclick script comes from getFunction and whose content is either an
 * img tag under the web application's context path or the label text. Subclasses set the script
 * and defaults by overriding getFunction, getText and getImg, and read the stored selectId, formId
 * and hideId attributes.
 */
package com.obdanex.struts.taglib.html;

import com.obdanex.struts.taglib.BaseTagSupport;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.TagUtils;

/**
 * 在一个select field中增加或删除entry 的button
 */
public class ButtonTag extends BaseTagSupport {

	private String selectId;
	protected String img;
	private String formId;
	private String hideId;
	protected String text;


	

	/**
	 * Builds the whole element in one buffer and writes it before the body. When getImg returns a
	 * path, the text becomes the image's alt attribute rather than visible content. Example: img
	 * /image/a.gif under context /app gives src /app/image/a.gif.
	 */
	public int doStartTag() throws JspException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<button ");
		appendAttribute(buffer, "onclick", getFunction());
		closeElement(buffer);
		if (getImg() != null) {
			buffer.append("<img ");
			appendAttribute(buffer, "src", ((HttpServletRequest) pageContext
					.getRequest()).getContextPath()
					+ getImg());
			if (getText() != null) {
				appendAttribute(buffer, "alt", getText());
			}
			closeEmptyElement(buffer);
		} else {
			buffer.append(getText());
		}
		buffer.append("</button>");
		TagUtils.getInstance().write(pageContext, buffer.toString());
		return EVAL_BODY_INCLUDE;
	}

	public void release() {
		selectId = null;
		img=null;
		formId=null;
		hideId=null;
	}

	
	/**
	 * The default script is empty; subclasses return the JavaScript call to run on click.
	 */
	protected String getFunction() {
		return "";
	}
	public String getText() {
		return text;
	}
	public String getSelectId() {
		return selectId;
	}

	public String getImg() {
		return img;
	}
	public String getFormId() {
		return formId;
	}
	public String getHideId() {
		return hideId;
	}

	public void setSelectId(String selectId) {
		this.selectId = selectId;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}
	public void setHideId(String hideId) {
		this.hideId = hideId;
	}

	public void setText(String text) {
		this.text = text;
	}
}
