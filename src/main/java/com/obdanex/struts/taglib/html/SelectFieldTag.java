/*
 * Writes a clickable link that runs the script from getFunction and shows either an image under
 * the web application's context path or the label from getText. It works like ButtonTag but with
 * an anchor; subclasses override getFunction and getText, and can read the stored selectId, formId
 * and hideId.
 */
package com.obdanex.struts.taglib.html;

import com.obdanex.struts.taglib.BaseTagSupport;
import com.dareway.util.Log4j;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

public class SelectFieldTag extends BaseTagSupport {

	private String selectId;

	private String img;

	private String formId;

	private String hideId;

	public int doStartTag() throws JspException {
		try {
			StringBuffer buffer = new StringBuffer();
			// The anchor has no href, so the mouse handlers switch to a hand cursor while
			// hovering.
			buffer.append("<a onmouseover=\"this.style.cursor='hand'\"");
			buffer.append(" onmouseout=\"this.style.cursor=''\"");
			buffer.append(" onclick=\"");
			buffer.append(getFunction());
			buffer.append("\">");
			if (img != null) {
				buffer.append("<img src=\"");
				buffer.append(((HttpServletRequest) pageContext.getRequest())
						.getContextPath()
						+ img);
				buffer.append("\" />");
			} else {
				buffer.append(getText());
			}
			buffer.append("</a>");
			// Any failure while building or writing the link, including one thrown by a subclass's
			// getFunction or getText, is logged and rethrown as JspException.
			pageContext.getOut().write(buffer.toString());
		} catch (Exception e) {
			Log4j.error(this, e);
			throw new JspException(e);
		}
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Defaults for subclasses: an empty script and the label none.
	 */
	protected String getFunction() {
		return "";
	}

	protected String getText() {
		return "none";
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

}
