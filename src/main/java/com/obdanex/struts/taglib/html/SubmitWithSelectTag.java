/*
 * Gives ButtonTag a submitWithSelectField call built from the form id, select id, hidden id and
 * action, and the label 提交 when no text is set.
 */
package com.obdanex.struts.taglib.html;

/**
 * 调用submitWithSelectField提交所选项的按钮
 */
public class SubmitWithSelectTag extends ButtonTag {

	@Override
	protected String getFunction() {
		String function="submitWithSelectField('"+
			                 getFormId()+"','"+
							 getSelectId()+"','"+
							 getHideId()+"','"+
						  	 action+"')";
		return function;
	}

	@Override
	public String getText() {
		if(text==null)
			return "提交";
		else
			return text;
		
	}
	
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	private String action;
}
