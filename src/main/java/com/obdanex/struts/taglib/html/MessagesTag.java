package com.obdanex.struts.taglib.html;

import javax.servlet.jsp.JspException;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.taglib.TagUtils;

/**
 * 将得到的ActionMessages用javascript进行弹出提示
 * 
 *  
 */
public class MessagesTag extends org.apache.struts.taglib.html.MessagesTag {

	/**
	 * "jsp", in any case, keeps the Struts rendering. Any other value shows the messages in a
	 * script alert.
	 */
	private String displayType = "jsp";

	// 将得到的ActionMessages用javascript进行弹出提示
	public int doStartTag() throws JspException {
		if ("jsp".equalsIgnoreCase(displayType)) {
			return super.doStartTag();
		}
		processed = false;

		// Were any messages specified?
		ActionMessages messages = null;
		String name = this.name;
		// message="true" reads the messages stored under Globals.MESSAGE_KEY instead of name.
		if (this.message != null && "true".equalsIgnoreCase(this.message))
			name = Globals.MESSAGE_KEY;

		// Get the messages we need to display
		try {
			messages = TagUtils.getInstance().getActionMessages(pageContext,
					name);
		} catch (JspException e) {
			// The exception is saved for the error page before it is rethrown.
			TagUtils.getInstance().saveException(pageContext, e);
			throw e;
		}
		if (property == null) {
			iterator = messages.get();
		} else {
			iterator = messages.get(property);
		}

		ActionMessage report;
		StringBuffer buffer = new StringBuffer();
		while (iterator.hasNext()) {
			report = (ActionMessage) iterator.next();
			String msg = null;
			// Resource messages are resolved through bundle and locale with their values. Other
			// messages use the key text itself. Null results are skipped.
			if (report.isResource())
				msg = TagUtils.getInstance().message(pageContext, bundle,
						locale, report.getKey(), report.getValues());
			else
				msg = report.getKey();
			if (msg != null) {
				// The message is escaped for the quoted script string. A literal backslash-n follows
				// each message, so the alert shows one message per line.
				buffer.append(StringEscapeUtils.escapeJavaScript(msg) + "\\n");
			}
		}

		// With no messages, no script is written.
		if (buffer.length() > 0) {
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("<script>\n");
			sBuffer.append("function promptMessages(){");
			
			
			sBuffer.append("alert('");
			sBuffer.append(buffer.toString());
			sBuffer.append("');}\n");
			
			
			// The alert waits until page load; browsers without attachEvent take addEventListener.
			sBuffer.append("if(window.addEventListener)window.addEventListener('load',promptMessages);else window.attachEvent('onload',promptMessages)\n");
			
			
			sBuffer.append("</script>\n");
			TagUtils.getInstance().write(pageContext, sBuffer.toString());
		}

		processed = true;
		return EVAL_BODY_INCLUDE;

	}

	public int doAfterBody() throws JspException {
		if ("jsp".equalsIgnoreCase(displayType)) {
			return super.doAfterBody();
		}
		// The body is evaluated once, and the per-message repetition of the superclass is not
		// used.
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		if ("jsp".equalsIgnoreCase(displayType)) {
			return super.doEndTag();
		}
		return EVAL_PAGE;
	}

	/**
	 * @return Returns the displayType.
	 */
	public String getDisplayType() {
		return displayType;
	}

	/**
	 * @param displayType
	 *            The displayType to set.
	 */
	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}
}
