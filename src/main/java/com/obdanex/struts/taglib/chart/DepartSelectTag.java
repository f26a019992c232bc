/*
 * Renders a unit chooser from a DataStore found under name/scope. With two or more rows it writes
 * a select whose options take dw_id as value and dwmc as label. With exactly one row it writes a
 * hidden input carrying that row's dw_id, so the form still submits the value under property. The
 * selected attribute names a second scoped value, which is parsed as an int and compared with each
 * dw_id to preselect an option. With no DataStore or no rows nothing is written, and the body
 * still runs.
 */
package com.obdanex.struts.taglib.chart;

import com.obdanex.struts.taglib.BaseTagSupport;
import com.dareway.util.DataStore;

import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.TagUtils;

/**
 * <p>Title: 地市选择器</p>
 * <p>Description: 生成一个select，如果只有一个可供选择的地市，取消select，
 * 换成输入框</p>
 */
public class DepartSelectTag extends BaseTagSupport
{
    private String onChange;
    /**
     * When true, the select is wrapped in a one-cell bordered table; it has no effect on the
     * single-row hidden input.
     */
    private boolean border=false;
    private String name;
    private String property;
    /**
     * Holds the name of a scoped attribute, not the selected id itself; doStartTag looks it up and
     * parses it.
     */
    private String selected;
    private String scope;
    private String style;
    
    public int doStartTag() throws JspException 
    {
        try
        {
            DataStore ds = (DataStore)TagUtils.getInstance().lookup(pageContext,this.name,this.scope);
            int id = 0;
            
            // The lookup and parse run before the empty-data check, so a missing or non-numeric
            // value makes parseInt throw even when there are no rows; the catch below turns that
            // into a JspException.
            String value = (String)TagUtils.getInstance().lookup(pageContext,this.selected,this.scope);
            id = Integer.parseInt(value);
            
            if(ds==null||ds.rowCount()==0)
            {
                return EVAL_BODY_INCLUDE;
            } else {
                StringBuffer buf = new StringBuffer();
                //如果只有一个选择项，生成一个hidden类型的input输入框，否则生成select下拉列表
                if(ds.rowCount()!=1)
                {
                    
                    if(border)
                    {
                        buf.append("<table style=\"border:1px #aee7de  solid\" width=\"100%\"><tr><td valign='middle'>");
                    }
                    
                    buf.append("&nbsp;&nbsp;选择单位:&nbsp;&nbsp;");
                    buf.append("<select ");
                    appendAttribute(buf,"name",this.property);
                    appendAttribute(buf,"id",getId());
                    appendAttribute(buf,"style",this.style);
                    appendAttribute(buf,"onChange",this.onChange);
                    buf.append(">");
                    for(int i=0;i<ds.rowCount();i++)
                    {
                        int dw_id = ds.getInt(i,"dw_id");
                        // An option is preselected when its dw_id equals the parsed id; e.g. id 37
                        // with rows 12, 37, 41 marks only the second, and if no row matches, no
                        // option is marked.
                        buf.append("<option value=\"").append(dw_id).append("\"").append(dw_id==id?"selected=\"selected\"":"").append(">").append(ds.getString(i,"dwmc")).append("</option>");
                    }
                    buf.append("</select>");
                    
                    if(border)
                    {
                        buf.append("</td></tr></table>");
                    }
                } 
                else 
                {
                    //<input type="hidden" ...></input>
                    buf.append("<input ");
                    appendAttribute(buf,"type","hidden");
                    appendAttribute(buf,"name",this.property);
                    appendAttribute(buf,"id",getId());
                    // Only row 0 is read because this branch runs just when rowCount is exactly 1.
                    appendAttribute(buf,"value",ds.getInt(0,"dw_id")+"");
                    
                    buf.append(" />");
                }
                TagUtils.getInstance().write(pageContext,buf.toString());
                
                return EVAL_BODY_INCLUDE;
            }
            
        }
        catch (Exception e)
        {
            // Any failure, including lookup, cast or parse errors, is rethrown as a JspException
            // with the original as its cause.
            throw new JspException(e.getMessage(),e);
        }
    }

    public boolean isBorder()
    {
        return border;
    }
    
    public void setBorder(boolean border)
    {
        this.border = border;
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public String getOnChange()
    {
        return onChange;
    }
    
    public void setOnChange(String onChange)
    {
        this.onChange = onChange;
    }
    
    public String getScope()
    {
        return scope;
    }
    
    public void setScope(String scope)
    {
        this.scope = scope;
    }
    
    public String getStyle()
    {
        return style;
    }
    
    public void setStyle(String style)
    {
        this.style = style;
    }

    public String getProperty()
    {
        return property;
    }

    public void setProperty(String property)
    {
        this.property = property;
    }

    public String getSelected()
    {
        return selected;
    }

    public void setSelected(String selected)
    {
        this.selected = selected;
    }
}
