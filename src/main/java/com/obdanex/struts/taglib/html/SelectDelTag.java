/*
 * A ButtonTag whose click calls selectFieldDel with the select's id, using a default label unless
 * text is set.
 */
package com.obdanex.struts.taglib.html;

/**
 * 在一个select field中取消当前选中的entry
 */
public class SelectDelTag extends ButtonTag {

	protected String getFunction(){
		return "selectFieldDel('" + getSelectId() + "')";
	}

	public String getText() {
		if (text == null) {
			return "删除";
		} else {
			return text;
		}
	}

}
