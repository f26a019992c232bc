/*
 * Builds a page heading from the first row of a DataStore, taken either directly from the named
 * bean or from a DataObject's data store under property. Year-month, unit name and indicator short
 * name are added in that fixed order when their flags are on, followed by the prompt. The composed
 * text is then handed to TitleTag for rendering.
 */
package com.obdanex.struts.taglib.head;

import com.dareway.util.DataObject;
import com.dareway.util.DataStore;
import com.dareway.util.Log4j;

import javax.servlet.jsp.JspException;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.taglib.TagUtils;

import yxjk.commons.util.NameUtil;

/**
 * <p>Description: 页眉</p>
 */
public class HeaderTag extends TitleTag
{

	/**
	 * 是否显示地市名称
	 */
	private boolean dwon;
	/**
	 * 是否显示指标名称
	 */
	private boolean zbon;
	/**
	 * 是否显示年月
	 */
	private boolean nyon;
	/**
	 * page 名称
	 */
	private String name;
	/**
	 *  属性名称
	 */
	private String property;
	private String prompt;
	private String scope;

	public int doStartTag() throws JspException
	{
		DataStore ds = null;
		String title="";
		try
		{
			Object bean = null;
			if (this.name != null)
			{
				bean = TagUtils.getInstance().lookup(pageContext, this.name, this.scope);
			}
			if (bean != null)
			{
				if (bean instanceof DataStore)
				{
					ds = (DataStore) bean;
				}
				else if (bean instanceof DataObject)
				{
					// Any other bean type leaves ds null, so only the prompt reaches the title.
					ds = ((DataObject) bean).getDataStore(this.property);
				}
			}
			
			if (ds != null && ds.rowCount() > 0)
			{
				if (this.nyon)
				{
					String ssny = ds.getString(0, "ssny");
					// ssny is split into its first four and last two characters; e.g. 201403
					// becomes 2014年03月.
					title += StringUtils.left(ssny, 4) + "年" + StringUtils.right(ssny, 2) + "月";
				}
	
				if (this.dwon)
				{
					title += ds.getString(0, "dwmc");
				}
	
				if (this.zbon)
				{
					title += NameUtil.getZbShortName(ds.getRow(0));
				}
			}
		}
		catch (Exception e)
		{
			Log4j.error(this,e.getMessage(),e);
			throw new JspException(e);
		}
		// Appended even when no data was found; trimToEmpty turns a null prompt into nothing, and
		// an all-blank result makes TitleTag write no element.
		title += StringUtils.trimToEmpty(this.prompt);
		super.setTitle(title);
		return super.doStartTag();
	}

	public String getStyleClass()
	{
		if (styleClass == null)
		{
			// Overrides TitleTag's default class so headings get header styling.
			return "header";
		}
		return styleClass;
	}

	public boolean isDwon()
	{
		return this.dwon;
	}

	public boolean isNyon()
	{
		return nyon;
	}

	public String getName()
	{
		return name;
	}

	public String getPrompt()
	{
		return prompt;
	}

	public String getProperty()
	{
		return property;
	}

	public boolean isZbon()
	{
		return zbon;
	}

	public String getScope()
	{
		return scope;
	}

	public void setZbon(boolean zbon)
	{
		this.zbon = zbon;
	}

	public void setProperty(String property)
	{
		this.property = property;
	}

	public void setPrompt(String prompt)
	{
		this.prompt = prompt;
	}

	public void setNyon(boolean nyon)
	{
		this.nyon = nyon;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setDwon(boolean dwon)
	{
		this.dwon = dwon;
	}

	public void setScope(String scope)
	{
		this.scope = scope;
	}
}
