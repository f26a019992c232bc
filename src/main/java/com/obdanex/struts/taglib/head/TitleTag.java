/*
 * Writes the title inside a b element with class, style and id attributes, and writes nothing when
 * the title is null or blank. The body is evaluated either way.
 */
package com.obdanex.struts.taglib.head;

import com.obdanex.struts.taglib.BaseTagSupport;

import javax.servlet.jsp.JspException;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.taglib.TagUtils;

public class TitleTag extends BaseTagSupport
{
    protected String title;

    protected String styleClass;
    
    protected String style;
    
    protected String img;

    public int doStartTag() throws JspException
    {
        // isNotBlank treats whitespace-only text as blank, so a title made only of spaces writes
        // nothing.
        if (!StringUtils.isNotBlank(title))
        {
            return EVAL_BODY_INCLUDE;
        }

        StringBuffer buf = new StringBuffer();
        buf.append("<b ");
        // Calls getStyleClass rather than reading the field, so subclasses can supply their own
        // default class, such as header or nodata.
        appendAttribute(buf, "class", getStyleClass());
        appendAttribute(buf, "style", style);
        appendAttribute(buf, "id", id);
        closeElement(buf);
        
        buf.append(this.title);
        
        buf.append("</b>");
        TagUtils.getInstance().write(pageContext, buf.toString());
        return EVAL_BODY_INCLUDE;
    }

    public String getStyle()
    {
        return style;
    }

    public String getStyleClass()
    {
        if (styleClass == null)
        {
            return "title";
        }
        return styleClass;
    }

    public String getTitle()
    {
        return title;
    }
    
    public String getImg()
    {
        return img;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setStyleClass(String styleClass)
    {
        this.styleClass = styleClass;
    }

    public void setStyle(String style)
    {
        this.style = style;
    }

    public void setImg(String img)
    {
        this.img = img;
    }
}
