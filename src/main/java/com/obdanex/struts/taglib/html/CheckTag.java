/*
 * Registers one validation rule with the enclosing FormTagExt while the page renders, and writes
 * no markup itself. The attribute values are copied into a new CheckRule, which the form turns
 * into script when it ends.
 */
package com.obdanex.struts.taglib.html;

import com.dareway.util.Log4j;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 使用js对界面进行校验
 * 
 *  
 */
public class CheckTag extends TagSupport {

	private String fieldId;

	private String type;

	private String rule;

	private String prompt;
	
	private String secondId;

	public int doStartTag() throws JspException {
		Tag tag = getParent();
		boolean found = false;
		// Walks up through every ancestor, not only the direct parent, so the tag may sit inside
		// other tags within the form; the nearest FormTagExt is used.
		while (tag != null) {
			if (tag instanceof FormTagExt) {
				found = true;
				break;
			}
			tag = tag.getParent();
		}
		// Outside a form there is no list to add the rule to, so the page fails with an exception.
		if (!found) {
			Log4j.error(this, "CheckTag must use in FormTagExt");
			throw new JspException("CheckTag must use in FormTagExt");
		}
		FormTagExt parent = (FormTagExt) tag;
		// The rule takes the attribute values as they are now, so later reuse of this tag instance
		// does not change it.
		parent
				.addCheckRule(new CheckRule(fieldId, type, rule, prompt,secondId));
		return EVAL_BODY_INCLUDE;
	}

	public String getFieldId() {
		return fieldId;
	}

	public String getPrompt() {
		return prompt;
	}

	public String getRule() {
		return rule;
	}

	public String getType() {
		return type;
	}

	public String getSecondId() {
		return secondId;
	}	
	
	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public void setSecondId(String secondId) {
		this.secondId = secondId;
	}
}
