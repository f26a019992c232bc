/*
 * Holds one client-side validation rule that CheckTag builds and FormTagExt turns into script: the
 * id of the field to test, its type, the rule name, the prompt shown when the test fails, and for
 * the equal and notEqual rules the id of the second field to compare.
 */
package com.obdanex.struts.taglib.html;

public class CheckRule {
	private String fieldId;

	private String type;

	private String rule;

	private String prompt;
	
	private String secondId;

	
	/**
	 * For rules that test a single field; secondId stays null.
	 */
	public CheckRule(String fieldId, String type, String rule, String prompt) {
		super();
		this.fieldId = fieldId;
		this.type = type;
		this.rule = rule;
		this.prompt = prompt;
	}

	/**
	 * FormTagExt reads secondId only for the equal and notEqual rules.
	 */
	public CheckRule(String fieldId, String type, String rule, String prompt,String secondId) {
		super();
		this.fieldId = fieldId;
		this.type = type;
		this.rule = rule;
		this.prompt = prompt;
		this.secondId = secondId;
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

	public void setType(String type) {
		this.type = type;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}
	
	public void setSecondId(String secondId) {
		this.secondId = secondId;
	}

}
