/*
 * Shows a fixed no-data message through TitleTag unless a title was already set, using the nodata
 * style class by default.
 */
package com.obdanex.struts.taglib.head;

import javax.servlet.jsp.JspException;

public class NoDataPromptTag extends TitleTag
{
    public int doStartTag() throws JspException
    {
        if(this.getTitle()==null)
        {
            this.setTitle("抱歉，没有您需要的数据!");
        }
        return super.doStartTag();
    }
	
	public String getStyleClass()
	{
	    if(styleClass==null)
	    {
	        return "nodata";
	    }
	    return styleClass;
	}
}
