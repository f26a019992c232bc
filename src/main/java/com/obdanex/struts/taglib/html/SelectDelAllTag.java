/*
 * A ButtonTag whose click calls selectFieldDelAll with the select's id, using a default label
 * unless text is set.
 */
package com.obdanex.struts.taglib.html;

/**
 * 在一个select field中删除全部entry
 */
public class SelectDelAllTag extends ButtonTag {

	protected String getFunction(){
		return "selectFieldDelAll('" + getSelectId() + "')";
	}

	public String getText() {
		if (text == null) {
			return "全删";
		} else {
			return text;
		}
	}

}
