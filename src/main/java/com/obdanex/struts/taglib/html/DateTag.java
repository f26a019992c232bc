/*
 * Renders a Struts text field whose click opens a JavaScript date picker, optionally limited to a
 * year range, and can prefill a validated default date. When no styleId is set, the id is derived
 * from the property so the picker script can find the input.
 */
package com.obdanex.struts.taglib.html;

import com.obdanex.util.DateUtil;
import com.dareway.util.Log4j;

import javax.servlet.jsp.JspException;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.taglib.html.TextTag;

/**
 * 日期字段，可以使用自定义时间，并且弹出日期窗口。
 * 
 *  
 */
public class DateTag extends TextTag {

	private int maxYear = 0;

	private int minYear = 0;

	private String defaultDate;

	public int doStartTag() throws JspException {
		// The container reuses tag instances: the derived id is put back after the field is
		// written, so the next use derives its own.
		String styleId = getStyleId();
		setFieldId();
		// A range is used only when both years are nonzero. Example: minYear 1990, maxYear 2020
		// and id birthDate give openDateWithRange('birthDate',1990,2020).
		if (maxYear != 0 && minYear != 0) {
			setOnclick("openDateWithRange('" + getStyleId() + "'," + minYear + ","
					+ maxYear + ")");
		} else {
			setOnclick("openDate('" + getStyleId() + "')");
		}
		// The default date replaces any value given on the tag.
		if (defaultDate != null)
			setValue(defaultDate);
		int ret = super.doStartTag();
		setStyleId(styleId);
		return ret;
	}

	protected void setFieldId() {
		String id = getStyleId();
		// Example: property user.birth with no styleId gives the id userbirth, since dots are
		// removed.
		if (StringUtils.isBlank(id))
			id = StringUtils.replace(getProperty(), ".", "");
		setStyleId(id);

	}

	public void release() {
		super.release();
		defaultDate = null;
	}

	/**
	 * A value that DateUtil.isDate rejects fails as soon as the attribute is set.
	 */
	public void setDefaultdate(String date) throws JspException {
		if (!DateUtil.isDate(date)) {
			Log4j.error(this, date + " format is invalid");
			throw new JspException(date + " format is invalid");
		}
		defaultDate = date;
	}

	public void setMaxYear(int maxYear) {
		this.maxYear = maxYear;
	}

	public void setMinYear(int minYear) {
		this.minYear = minYear;
	}

}
