/*
 * Base for the report tags. It holds common HTML table and cell attributes set from the JSP and
 * turns them, together with the Struts style and event attributes, into one attribute string.
 * Subclasses call renderSettings to get that string. They use write, writePrevious and find to
 * emit output and look up beans through Struts TagUtils.
 */
package com.obdanex.struts.taglib.report;

import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.TagUtils;
import org.apache.struts.taglib.html.BaseHandlerTag;

/**
 * reportTag 的父类<br>
 * 封装reportTag中一些共有的属性<br>
 * 
 *         
 */
public class ReportBaseTag extends BaseHandlerTag
{

    /**
     * Each field holds the raw text of the JSP attribute with the same name and is copied into the
     * markup unchanged. A null field means the attribute is left out.
     */
    private String background;

    private String bgcolor;

    private String bordercolor;

    private String bordercolordark;

    private String bordercolorlight;

    private String dir;

    private String nowrap;

    private String align;

    private String valign;

    private String height;

    private String width;

    private String border;

    private String cellspacing;

    private String cellpadding;

    private String colspan;

    /**
     * Every attribute field starts as null and is rendered only once it is set.
     */
    public ReportBaseTag()
    {
        super();

    }

    public void release()
    {
        // The Struts handler fields are reset first, then the attribute fields listed here are set
        // to null.
        super.release();
        background=null;
        bgcolor=null;
        bordercolor=null;
        bordercolordark=null;
        bordercolorlight=null;
        dir=null;
        nowrap=null;
        align=null;
        valign=null;
        height=null;
        width=null;
        colspan=null;
    }

    /**
     * 重载BaseHandlerTag处理属性的方法<br>
     * background bgcolor bordercolor bordercolordark bordercolorlight dir nowrap
     * align valign height width border cellpadding cellspacing colspan
     * 
     * @param handler
     */
    protected void prepareOtherAttributes(StringBuffer handler)
    {
        // prepareAttribute appends name="value" with a leading space only when the value is
        // non-null, so unset attributes produce nothing. Output order follows the order of these
        // lines.
        this.prepareAttribute(handler, "background", this.background);
        this.prepareAttribute(handler, "bgcolor", this.bgcolor);
        this.prepareAttribute(handler, "bordercolor", this.bordercolor);
        this.prepareAttribute(handler, "bordercolordark", this.bordercolordark);
        this.prepareAttribute(handler, "bordercolorlight", this.bordercolorlight);
        this.prepareAttribute(handler, "dir", this.dir);
        this.prepareAttribute(handler, "nowrap", this.nowrap);
        this.prepareAttribute(handler, "align", this.align);
        this.prepareAttribute(handler, "valign", this.valign);
        this.prepareAttribute(handler, "height", this.height);
        this.prepareAttribute(handler, "width", this.width);
        this.prepareAttribute(handler, "border", this.border);
        this.prepareAttribute(handler, "cellpadding", cellpadding);
        this.prepareAttribute(handler, "cellspacing", cellspacing);
        this.prepareAttribute(handler, "colspan", this.colspan);

    }

    /**
     * 重载BaseHandlerTag处理其它属性的方法. 处理styles和events的属性和其它属性
     * 
     * @throws JspException
     * @return
     */
    protected String renderSettings() throws JspException
    {
        StringBuffer handler = new StringBuffer();
        // Styles come first, then event handlers, then the table attributes. For bgcolor #fff and
        // width 100 with nothing else set, the result is bgcolor="#fff" width="100", each with a
        // leading space.
        handler.append(this.prepareStyles());
        handler.append(this.prepareEventHandlers());
        this.prepareOtherAttributes(handler);

        return handler.toString();
    }

    public void write(String content) throws JspException
    {
        // Writes to the tag's current output writer.
        TagUtils.getInstance().write(pageContext, content);
    }

    public void writePrevious(String content) throws JspException
    {
        // Writes to the writer that encloses the current body content, so the text lands outside
        // the body being buffered.
        TagUtils.getInstance().writePrevious(pageContext, content);
    }

    public Object find(String name, String scope) throws JspException
    {
        // Looks the bean up by name in the given scope. With a null scope, Struts searches every
        // scope.
        return TagUtils.getInstance().lookup(pageContext, name, scope);
    }

    /**
     * The getters and setters below form the JSP attribute interface. The container calls the
     * setter for each attribute given on the tag before doStartTag.
     */
    public String getAlign()
    {
        return align;
    }

    public String getBackground()
    {
        return background;
    }

    public String getBgcolor()
    {
        return bgcolor;
    }

    public String getBordercolor()
    {
        return bordercolor;
    }

    public String getBordercolordark()
    {
        return bordercolordark;
    }

    public String getBordercolorlight()
    {
        return bordercolorlight;
    }

    public String getDir()
    {
        return dir;
    }

    public String getHeight()
    {
        return height;
    }

    public String getNowrap()
    {
        return nowrap;
    }

    public String getValign()
    {
        return valign;
    }

    public String getWidth()
    {
        return width;
    }

    /**
     * @return Returns the cellpadding.
     */
    public String getCellpadding()
    {
        return cellpadding;
    }

    /**
     * @return Returns the cellspacing.
     */
    public String getCellspacing()
    {
        return cellspacing;
    }

    /**
     * @return Returns the border.
     */
    public String getBorder()
    {
        return border;
    }

    public void setWidth(String width)
    {
        this.width = width;
    }

    public void setValign(String valign)
    {
        this.valign = valign;
    }

    public void setNowrap(String nowrap)
    {
        this.nowrap = nowrap;
    }

    public void setHeight(String height)
    {
        this.height = height;
    }

    public void setDir(String dir)
    {
        this.dir = dir;
    }

    public void setBordercolorlight(String bordercolorlight)
    {
        this.bordercolorlight = bordercolorlight;
    }

    public void setBordercolordark(String bordercolordark)
    {
        this.bordercolordark = bordercolordark;
    }

    public void setBordercolor(String bordercolor)
    {
        this.bordercolor = bordercolor;
    }

    public void setBgcolor(String bgcolor)
    {
        this.bgcolor = bgcolor;
    }

    public void setBackground(String background)
    {
        this.background = background;
    }

    public void setAlign(String align)
    {
        this.align = align;
    }

    /**
     * @param cellpadding
     *            The cellpadding to set.
     */
    public void setCellpadding(String cellpadding)
    {
        this.cellpadding = cellpadding;
    }

    /**
     * @param cellspacing
     *            The cellspacing to set.
     */
    public void setCellspacing(String cellspacing)
    {
        this.cellspacing = cellspacing;
    }

    /**
     * @param border
     *            The border to set.
     */
    public void setBorder(String border)
    {
        this.border = border;
    }

    /**
     * @return Returns the colspan.
     */
    public String getColspan()
    {
        return colspan;
    }

    /**
     * @param colspan
     *            The colspan to set.
     */
    public void setColspan(String colspan)
    {
        this.colspan = colspan;
    }
}
