/*
 * Writes an applet element for a chart and fills it with param elements. renderHeader emits the
 * fixed look-and-feel settings plus the tag's optional size, style and lower range. doStartTag
 * then adds the data taken from a List found under name/scope. The List is positional, so its
 * producer and this tag must agree on the order of its five entries. Every param goes through a
 * renderParam overload that appends to the shared StringBuffer, and the closing applet tag is
 * written after all params.
 */
package com.obdanex.struts.taglib.chart;

import com.obdanex.struts.taglib.BaseTagSupport;
import com.obdanex.util.ChartUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.TagUtils;

/**
 * <p>Title: 根据java bean中的图表数据生成一个图表</p>
 */
public class SimpleChartTag extends BaseTagSupport
{
    private String name;
    private String scope;
    /**
     * Passed through as the chart param; defaults to line when the page sets nothing.
     */
    private String chartType="line";
    private String styleClass;
    private String style;
    private String width;
    private String height;
    /**
     * Sent as lowerRange only when greater than zero, so the default 0 and any negative value
     * leave the applet's own range.
     */
    private double lowerRange=0;
    
    public int doStartTag() throws JspException 
    {
        try
        {
            StringBuffer buf = new StringBuffer();
            
            //绘制图表的通用参数
            renderHeader(buf);
            //用户设置的数据参数
            List data =(List)TagUtils.getInstance().lookup(pageContext,this.name,this.scope);
            // Entries 0 and 1 must be Integer counts, 2 and 3 String label lists, and 4 a String
            // array; a wrong type or a short list throws, and the catch rethrows it as a
            // JspException.
            int seriesCount = ((Integer)data.get(0)).intValue();
            int sampleCount = ((Integer)data.get(1)).intValue();
            renderParam(buf,"seriesCount",seriesCount);
            renderParam(buf,"sampleCount",sampleCount);
            renderParam(buf,"seriesLabels",(String)data.get(2));
            renderParam(buf,"sampleLabels",(String)data.get(3));
            String[] temp = (String[])data.get(4);
            // Each array entry becomes one numbered param; e.g. a three-element array yields
            // sampleValues_0, sampleValues_1 and sampleValues_2, with the count taken from the
            // array length rather than from seriesCount.
            for(int i=0;i<temp.length;i++)
            {
                renderParam(buf,"sampleValues_"+i,temp[i]);
            }
            // Closes the element opened in renderHeader, so no param may be appended after this
            // line.
            buf.append("</applet>");
            
            TagUtils.getInstance().write(pageContext,buf.toString());
            
            return EVAL_BODY_INCLUDE;
        }
        catch (Exception e)
        {
            throw new JspException(e.getMessage(),e);
        }
    }
    
    /**
     * 绘制图表的通用参数
     * 
     * @param buf buffer
     */
    private void renderHeader(StringBuffer buf)
    {
        // The archive path is built from the context path; e.g. context /report gives
        // /report/applet/chart.ext.jar, so the jar has to sit under applet in the web root.
        String webRoot =((HttpServletRequest)pageContext.getRequest()).getContextPath();
        buf.append("<applet archive=")
                .append(webRoot).append("/applet/chart.ext.jar ")
                .append(" code=\"com.objectplanet.chart.ChartApplet\" ");
        // Width, height, style and class are emitted only when set; otherwise the browser defaults
        // apply.
        if(this.width!=null)
        {
            buf.append(" width=\"").append(this.width).append("\" ");
        }
        if(this.height!=null)
        {
            buf.append(" height=\"").append(this.height).append("\" ");
        }
        if(this.style!=null)
        {
            buf.append(" style=\"").append(this.style).append("\" ");
        }
        if(this.styleClass!=null)
        {
            buf.append(" class=\"").append(this.styleClass).append("\" ");
        }
        // Everything after this point is a param, which the applet reads only between its start
        // and end tags.
        buf.append(">");
        
        //chartType
        renderParam(buf,"chart",this.chartType);
        
        //sample color
        renderParam(buf,"sampleColors",ChartUtil.getColors());
        renderParam(buf,"sampleLabelStyle","below");
        renderParam(buf,"sampleLabelsOn",true);
        
        renderParam(buf,"valueLabelsOn",true);
        renderParam(buf,"valueLabelStyle","floating");
        
        //三维图形
        renderParam(buf,"3DModeOn",true);

        //生成图例
        renderParam(buf,"legendOn",true);

        //coordinate system
        // 仅仅绘制数字有的字体
        renderParam(buf,"font",ChartUtil.getDigitFont());
        renderParam(buf,"multiSeriesOn",true);
        renderParam(buf,"percentDecimalCount",2);
        
        //pie chart parameter
        renderParam(buf,"angle",30);
        // depth and detachedDistance go through the double overload and print as 0.1, while angle
        // and 3DDepth go through the int overload.
        renderParam(buf,"depth",0.1);
        renderParam(buf,"sliceSeperatorOn",true);
        renderParam(buf,"sliceSeperatorColor","white");
        renderParam(buf,"selectionStyle","detached");
        renderParam(buf,"detachedDistance",0.1);
        renderParam(buf,"pieRotationOn",true);
        renderParam(buf,"percentLabelsOn",true);
        renderParam(buf,"percentLabelStyle","inside");
        renderParam(buf,"pieLabelsOn",true);
        
        //grid line
        renderParam(buf,"defaultGridLinesOn",true);
        renderParam(buf,"defaultGridLinesColor","#6a9bbd");
        renderParam(buf,"valueLinesOn",true);
        renderParam(buf,"valueLinesColor","#6a9bbd");

        //label setting
        renderParam(buf,"autoLabelSpacingOn",true);

        //scroller
        renderParam(buf,"sampleScrollerOn",true);

        //range adjuster
        renderParam(buf,"rangeAdjusterOn",true);
        renderParam(buf,"rangeAdjusterOn",true);
        renderParam(buf,"rangeAdjusterPosition",true);
        renderParam(buf,"rangeAdjusterOn_2",true);
  
        //color
        renderParam(buf,"chartBackground","#B2D8FF|#F5F6F7");
        renderParam(buf,"background","#F5F6F7|#B2D8FF");
        renderParam(buf,"chartForeground","#6a9bbd");
        
        // font
        renderParam(buf,"titleFont",ChartUtil.getTitleFont());
        renderParam(buf,"legendFont",ChartUtil.getLabelFont());
        renderParam(buf,"sampleLabelFont",ChartUtil.getLabelFont());
        renderParam(buf,"seriesLabelFont",ChartUtil.getLabelFont());
        renderParam(buf,"pieLabelFont",ChartUtil.getLabelFont());
        
        renderParam(buf,"3DDepth",5);
        
        if(this.lowerRange>0)
        {
            renderParam(buf,"lowerRange",this.lowerRange);
        }
    }
    
    
    /**
     * The four renderParam overloads write the same param element and differ only in how the
     * value becomes text. Text values are quoted and filtered, so labels may hold spaces. Doubles
     * print in Java form, e.g. 0.1, and booleans print as true or false.
     */
    private void renderParam(StringBuffer buf ,String name,String value)
    {
        // Only the value is quoted and filtered; the name is written bare, so param names must not
        // contain spaces or quotes.
        buf.append("\n<param name=").append(name).append(" value=\"").append(TagUtils.getInstance().filter(value)).append("\" >");
    }
    
    private void renderParam(StringBuffer buf ,String name,int value)
    {
        buf.append("\n<param name=").append(name).append(" value=").append(value).append(" >");
    }
    
    private void renderParam(StringBuffer buf ,String name,double value)
    {
        buf.append("\n<param name=").append(name).append(" value=").append(value).append(" >");
    }
    
    private void renderParam(StringBuffer buf ,String name,boolean value)
    {
        buf.append("\n<param name=").append(name).append(" value=").append(value).append(" >");
    }
    
    public String getChartType()
    {
        return chartType;
    }
    
    public void setChartType(String chartType)
    {
        this.chartType = chartType;
    }
    
    public String getHeight()
    {
        return height;
    }
    
    public void setHeight(String height)
    {
        this.height = height;
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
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

    public String getStyleClass()
    {
        return styleClass;
    }

    public void setStyleClass(String styleClass)
    {
        this.styleClass = styleClass;
    }

    public String getWidth()
    {
        return width;
    }

    public void setWidth(String width)
    {
        this.width = width;
    }

    public double getLowerRange()
    {
        return lowerRange;
    }

    public void setLowerRange(double lowerRange)
    {
        this.lowerRange = lowerRange;
    }
}
