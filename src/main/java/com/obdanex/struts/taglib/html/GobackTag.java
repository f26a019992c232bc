/*
 * A ButtonTag that runs goBack(-1) on click and, unless overridden, shows a default goback image
 * with the label as its alt text.
 */
package com.obdanex.struts.taglib.html;

/**
 * 返回上一页的button
 */
public class GobackTag extends ButtonTag {

	protected String getFunction(){
		return "goBack(-1)";
	}
	public String getText() {
		if (text == null) {
			return "返回";
		} else {
			return text;
		}
	}
	public String getImg() {
		if (img == null) {
			return "/image/goback.gif";
		} else {
			return img;
		}
	}

}
