/*
 * Renders a chart as an HTML OBJECT element whose param tags configure an applet. The data comes
 * from a DataStore found by name and scope, either directly or through property of a DataObject.
 * doStartTag fills one buffer in a fixed order: object head, series data, display params, subclass
 * params, closing tag. It then writes a sized div that holds a zoom link and that markup, followed
 * by a script that opens the same markup in a new window. When no title attribute is given,
 * renderSeries stores a title built from the data in chartTitle, and doEndTag and release clear
 * it.
 */
package com.obdanex.struts.taglib.chart;

import com.obdanex.struts.Global;
import com.dareway.util.DataObject;
import com.dareway.util.DataStore;
import com.dareway.util.Log4j;

import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts.taglib.TagUtils;

import yxjk.commons.util.NameUtil;

public class ChartBaseTag extends TagSupport {

  private String chartBackground;

  private String background;

  private String foreground;

  private String chart;

  /**
   * Column holding the plotted numbers; its header also ends the generated title.
   */
  private String valueFrom;

  private String scope;

  private String name;

  private String property;

  /**
   * Width and height are CSS sizes: doStartTag appends px unless the value ends in %.
   */
  private String width;

  private String height;

  private String valueLabelStyle = "floating";

  private String legendPosition = "right";
  
  /**
   * If this is still null when renderSeries runs, a title built from the data is stored here.
   */
  private String chartTitle;

  private String font;

  private String titleFont;

  private boolean threeDModeOn = false;

  private boolean overlay = false;

  private boolean barLabelsOn = true;

  private boolean valueLinesOn = true;

  private boolean legendOn = true;

  /**
   * Meaning depends on the chart type: bar width for bar (default 0.6), line width for line
   * (default 2), and 3D depth for pie (default 0.2).
   */
  private String chartWidth;

  /**
   * Used as the 3D depth for bar (default 10) and as the angle for a 3D pie (default 40).
   */
  private String depth;

  /**
   * Key columns read by renderSeries; no setter is shown, so they keep these names.
   */
  private String ssnyCol = "ssny";

  private String dwbhCol = "ssdwbh";

  private String zbbhCol = "zbbh";

  /**
   * Integer column whose largest value over all rows becomes the decimal count of every series and
   * of the range.
   */
  private String sjjqdCol = "sjjqd";

  private static final int DW = 0;

  private static final int ZB = 1;

  public int doStartTag() throws JspException {
    try {
      // Any object that is neither a DataObject nor a DataStore leaves ds null, so nothing is
      // written.
      Object obj = TagUtils.getInstance().lookup(pageContext, name, scope);
      DataStore ds = null;
      if (obj instanceof DataObject) {
        ds = ((DataObject) obj).getDataStore(property);
      } else if (obj instanceof DataStore) {
        ds = (DataStore) obj;
      }
      // A missing or empty store writes nothing at all.
      if (ds == null || ds.rowCount() == 0) {
        return Tag.EVAL_BODY_INCLUDE;
      }
      // Every param must be appended before closeObject, because the applet only sees params
      // inside the OBJECT element.
      StringBuffer buffer = new StringBuffer();
      this.renderObjectHead(buffer);
      this.renderSeries(buffer, ds);
      this.renderParams(buffer);
      this.renderOtherParams(buffer);
      this.closeObject(buffer);

      // Local copies keep the px suffix out of the fields, which stay set when the tag instance is
      // reused. For example, "400" becomes width:400px; while "80%" stays width:80%;.
      String width = this.width;
      String height = this.height;
      String div = "";
      if (width != null) {
        if (!"%".equals(StringUtils.right(width, 1))) {
          width = width + "px";
        }
        div += "width:" + width + ";";
      }
      if (height != null) {
        if (!"%".equals(StringUtils.right(height, 1))) {
          height = height + "px";
        }
        div += "height:" + height + ";";
      }
      if (StringUtils.isNotBlank(div)) {
        div = "<div style=\"" + div + "\">";
      } else {
        div = "<div>";
      }

      TagUtils.getInstance().write(pageContext, div);
      TagUtils.getInstance().write(pageContext, this.createZoominLink());
      TagUtils.getInstance().write(pageContext, buffer.toString());
      TagUtils.getInstance().write(pageContext, "</div>");
      // The script receives the same buffer, so the popup shows exactly the markup rendered
      // inline.
      TagUtils.getInstance().write(pageContext, this.createScript(buffer));
      return Tag.EVAL_BODY_INCLUDE;
    } catch (Exception e) {
      // The error is logged and then rethrown as a JspException so the page fails visibly.
      Log4j.error(this, "cannot create chart:" + e.getMessage(), e);
      throw new JspException(e);
    }
  }

  /**
   * Decides from the data which key column varies along the axis and which forms the series. It
   * groups the values by series and axis key, fills any gaps with zero, and emits each series as a
   * comma-separated param. It also sets chartTitle when none was given.
   */
  protected void renderSeries(StringBuffer buffer, DataStore ds) throws JspException {
    try {
      // Distinct-value counts decide the layout: a count of 1 means that key is fixed for the
      // whole chart.
      int nyNumbers = ds.getDistinctValues(this.ssnyCol).length;
      int dwNumbers = ds.getDistinctValues(this.dwbhCol).length;
      int zbNumbers = ds.getDistinctValues(this.zbbhCol).length;
      // A chart has only one series key and one axis key, so data where all three keys vary is
      // rejected.
      if (nyNumbers > 1 && dwNumbers > 1 && zbNumbers > 1) {
        throw new JspException("chart cannot support three dimensions");
      }
      String title = "";
      // 时间为固定值
      if (nyNumbers == 1) {
        title = NameUtil.getNameByColumn(ds.getRow(0), this.ssnyCol);
        // The first four and last two characters of the name are joined with 年 and 月, so "201003"
        // becomes "2010年03月".
        title = StringUtils.left(title, 4) + "年" + StringUtils.right(title, 2) + "月";
      }

      // 单位为固定值
      if (dwNumbers == 1) {
        title += " " + NameUtil.getNameByColumn(ds.getRow(0), this.dwbhCol);
      }

      // 指标为固定值
      if (zbNumbers == 1) {
        title += " " + NameUtil.getZbShortName(ds.getRow(0));
      }
      // The title always ends with 指标 and the header of valueFrom, even when no key is fixed.
      title += " 指标" + NameUtil.getHeaderByColumn(this.valueFrom);
      // A title given as a tag attribute wins over the generated one.
      if(this.chartTitle == null){
          chartTitle = title;
      }
      // 系列和轴向
      String seriesCol = null;
      String axisCol = null;
      int seriesCount = 0;
      // With one month, the key with more distinct values becomes the axis. For example, 3 units
      // and 2 indicators give indicator series (count 2) along a unit axis; on a tie, including 1
      // and 1, the unit column forms the series. When the month varies, it is the axis, and the
      // series is the indicator column if the unit is fixed, otherwise the unit column.
      if (nyNumbers == 1) {
        if (dwNumbers > zbNumbers) {
          seriesCount = zbNumbers;
          seriesCol = this.zbbhCol;
          axisCol = this.dwbhCol;
        } else {
          seriesCount = dwNumbers;
          seriesCol = this.dwbhCol;
          axisCol = this.zbbhCol;
        }
      } else {
        axisCol = this.ssnyCol;
        if (dwNumbers == 1) {
          seriesCount = zbNumbers;
          seriesCol = this.zbbhCol;
        } else {
          seriesCount = dwNumbers;
          seriesCol = this.dwbhCol;
        }
      }

      // TreeMaps keep the keys in string order, so the values, sampleLabels and seriesLabels all
      // line up in the same sorted order.
      SortedMap seriesMap = new TreeMap();
      SortedMap axisMap = new TreeMap();
      HashMap seriesLabelMap = new HashMap();

      ds.sort(axisCol);
      int jqd = 0;
      // maxValue starts at 0, so data that is all negative or below 1 still ends up under 1 and
      // triggers the range param below.
      double maxValue = 0;
      for (int i = 0; i < ds.rowCount(); i++) {
        double value = ds.getDouble(i, valueFrom);
        maxValue = maxValue > value ? maxValue : value;
        String seriesBh = ds.getString(i, seriesCol);
        String axisKey = ds.getString(i, axisCol);
        jqd = jqd > ds.getInt(i, sjjqdCol) ? jqd : ds.getInt(i, sjjqdCol);
        SortedMap seriesValueMap = (SortedMap)seriesMap.get(seriesBh);
        if (seriesValueMap == null) {
          seriesValueMap = new TreeMap();
        }
        // Two rows with the same series and axis key overwrite each other, so the last row read
        // wins.
        seriesValueMap.put(axisKey, new Double(value));
        seriesMap.put(seriesBh, seriesValueMap);

        // Labels come from the last row seen for each key.
        seriesLabelMap.put(seriesBh, NameUtil.getShortNameByColumn(ds.getRow(i), seriesCol));
        axisMap.put(axisKey, NameUtil.getShortNameByColumn(ds.getRow(i), axisCol));
      }
      this.renderParam(buffer, "seriesCount", "" + seriesCount);
      Object axisKey;
      String value;

      // 未存在的指标设为零
      String seriesLabels = "";
      String sampleLabels = "";
      // Gives every series a value at every axis key so the lists stay aligned. For example, if
      // series A has months 01 and 02 but series B only has 02, then B gets 0.0 at 01.
      for (Iterator it = axisMap.keySet().iterator(); it.hasNext();) {
        axisKey = it.next();
        sampleLabels += axisMap.get(axisKey) + ",";
        for (Iterator sit = seriesMap.values().iterator(); sit.hasNext();) {
          SortedMap map = (SortedMap) sit.next();
          Double d = (Double) map.get(axisKey);
          if (d == null) {
            map.put(axisKey, new Double(0));
          }
        }
      }

      // 将每个系列的值拼接为逗号分隔的字符串
      for (Iterator it = seriesMap.keySet().iterator(); it.hasNext();) {
        Object key = it.next();
        SortedMap map = (SortedMap)seriesMap.get(key);
        value = "";
        for (Iterator it2 = map.keySet().iterator(); it2.hasNext();) {
          Object key2 = it2.next();
          value += map.get(key2) + ",";
        }
        seriesMap.put(key, StringUtils.chop(value));
      }

      // Series are numbered 0, 1, … in key order, which matches the order of seriesLabels.
      int index = 0;
      for (Iterator it = seriesMap.keySet().iterator(); it.hasNext();) {
        Object key = it.next();
        seriesLabels += seriesLabelMap.get(key) + ",";
        this.renderParam(buffer, "sampleValues_" + index, seriesMap.get(key));
        this.renderParam(buffer, "sampleDecimalCount_" + index++, "" + jqd);
      }

      this.renderParam(buffer, "sampleLabels", StringUtils.chop(sampleLabels));
      this.renderParam(buffer, "seriesLabels", StringUtils.chop(seriesLabels));
      this.renderParam(buffer, "rangeDecimalCount", "" + jqd);
      // When the largest value is below 1, the range is fixed at 1.
      if (maxValue < 1) {
          this.renderParam(buffer, "range", new Integer(1));
      }
    } catch (Exception e) {
      Log4j.error(this, e.getMessage());
      throw new JspException(e);
    }
  }

  /**
   * Opens the OBJECT tag with an id made from the tag id. The codebase and archive are resolved
   * under the context path, and the chart type is passed as the chart param.
   */
  protected void renderObjectHead(final StringBuffer buffer) {
    String contextPath = ((HttpServletRequest)this.pageContext.getRequest()).getContextPath();
    buffer.append("<OBJECT id=\"chart" + this.id + "\" ");
    buffer.append(" classid=\"clsid:8AD9C840-044E-11D1-B3E9-00805F499D93\"");
    buffer.append(" codebase=\"" + contextPath
        + "/applet/jre-1_5_0_06-windows-i586-p.exe#Version=1,5,0,60\"");
    buffer.append(" width=\"100%\" height=\"100%\" style=\"border:#999999 1px solid\">");
    this.renderParam(buffer, "archive", contextPath + "/applet/chart.jar");
    this.renderParam(buffer, "code", "chart.ChartApplet");
    this.renderParam(buffer, "chart", chart);
  }

  /**
   * Emits the display params. Fonts fall back to 宋体 defaults. sampleColors comes from the servlet
   * context under Global.CHART_COLORS_KEY and is left out when that attribute is absent, because
   * renderParam skips null values.
   */
  protected void renderParams(StringBuffer buffer) {
    this.renderParam(buffer, "chartBackground", this.chartBackground);
    this.renderParam(buffer, "background", this.background);
    this.renderParam(buffer, "foreground", this.foreground);
    this.renderParam(buffer, "multiColorOn", Boolean.TRUE);
    this.renderParam(buffer, "rangeAdjusterOn", Boolean.TRUE);
    this.renderParam(buffer, "valueLabelsOn", Boolean.TRUE);
    this.renderParam(buffer, "font", (this.font == null ? "宋体,6" : this.font));
    this.renderParam(buffer, "titleFont", (this.titleFont == null ? "宋体, bold, 12"
        : this.titleFont));
    this.renderParam(buffer, "valueLabelStyle", this.valueLabelStyle);
    this.renderParam(buffer, "sampleColors", this.pageContext.getServletContext().getAttribute(
        Global.CHART_COLORS_KEY));
    this.renderParam(buffer, "barLabelsOn", barLabelsOn);
    this.renderParam(buffer, "valueLinesOn", valueLinesOn);
    this.renderParam(buffer, "autoLabelSpacingOn", Boolean.TRUE);
    this.renderParam(buffer, "sampleScrollerOn", Boolean.TRUE);
    this.renderParam(buffer, "legendOn", this.legendOn);
    this.renderParam(buffer, "legendPosition", this.legendPosition);
    this.renderParam(buffer, "multiSeriesOn", Boolean.TRUE);
    // After renderSeries this is normally set, either from the attribute or from the data.
    if(this.chartTitle != null){
        this.renderParam(buffer,"chartTitle",this.chartTitle);
    }
    // Type matching ignores case, and any type other than bar, line or pie gets no type-specific
    // params.
    if ("bar".equalsIgnoreCase(chart)) {
      this.renderParam(buffer, "barWidth", (this.chartWidth == null ? "0.6" : this.chartWidth));
      if (this.threeDModeOn) {
        this.renderParam(buffer, "3DModeOn", this.threeDModeOn);
        this.renderParam(buffer, "3DDepth", (this.depth == null ? "10" : this.depth));
      }
    } else if ("line".equalsIgnoreCase(chart)) {
      // For a line chart, the barLabelsOn attribute controls the sample labels.
      this.renderParam(buffer, "sampleLabelsOn", barLabelsOn);
      this.renderParam(buffer, "sampleHighlightOn", "true");
      this.renderParam(buffer, "sampleHighlightStyle",
          "circle_filled, square_filled, diamond_filled");
      this.renderParam(buffer, "sampleHighlightSize", "6,6,6");
      this.renderParam(buffer, "lineWidth", (this.chartWidth == null ? "2" : this.chartWidth));
    } else if ("pie".equalsIgnoreCase(chart)) {
      this.renderParam(buffer, "pieLabelsOn", Boolean.TRUE);
      if (this.threeDModeOn) {
        this.renderParam(buffer, "3DModeOn", this.threeDModeOn);
        this.renderParam(buffer, "depth", (this.chartWidth == null ? "0.2" : this.chartWidth));
        this.renderParam(buffer, "angle", (this.depth == null ? "40" : this.depth));
      }
    }
  }
  
  /**
   * Hook for subclasses: its output lands after the standard params and before the closing tag.
   */
  protected void renderOtherParams(StringBuffer buffer){
      
  }

  protected void closeObject(StringBuffer buffer) {
    buffer.append("</object>");
  }

  /**
   * A null value leaves out the whole param. The value is HTML-filtered, but the name is not.
   */
  protected void renderParam(StringBuffer buffer, String name, Object value) {
    if (value != null) {
      buffer.append("<param name=\"" + name + "\" value=\""
          + TagUtils.getInstance().filter(String.valueOf(value)) + "\">");
    }
  }
  
  /**
   * The link calls showChart plus the tag id, which is defined by createScript. Two charts on one
   * page with the same id would define the same function.
   */
  protected String createZoominLink(){
      StringBuffer buffer = new StringBuffer();
      buffer.append("<a onmouseover=\"this.style.cursor='hand'\" ");
      buffer.append(" onmouseout=\"this.style.cursor=''\"");
      buffer.append(" onclick=\"showChart" + this.getId() + "()\">");
      buffer.append("<img alt=\"放大图表\" src=\"");
      buffer.append(((HttpServletRequest)this.pageContext.getRequest()).getContextPath() + "/images/zoomin.gif\"/>");
      buffer.append("</a>");
      return buffer.toString();
  }
  
  /**
   * The markup is escaped with escapeJavaScript so it can sit inside a single-quoted JavaScript
   * string. It is written into a new 950×550 window only if window.open returned one.
   */
  protected String createScript(StringBuffer content){
      StringBuffer buffer = new StringBuffer();
      buffer.append("<script type=\"text/javascript\" >");
      buffer.append("function showChart" + this.getId() + "()");
      buffer.append("{");
      buffer.append(" var wobj" + this.getId());
      buffer.append("=window.open(\"\",\"\",\"height=550,width=950,top=10,left=10,resizable=yes\");");
      buffer.append("if(wobj" + this.getId() + "!=null){");
      buffer.append("wobj" + this.getId() + ".document.write('"
          + StringEscapeUtils.escapeJavaScript(content.toString()) + "');");
      buffer.append("}}");
      buffer.append("</script>");
      return buffer.toString();
  }


  /**
   * The container reuses tag instances, so a title made from the data is dropped after use.
   */
  public int doEndTag() throws JspException {
    this.chartTitle = null;
    return super.doEndTag();
  }

  /**
   * Like doEndTag, this clears the title so a reused instance builds a fresh one from its next
   * data.
   */
  public void release(){
      super.release();
      this.chartTitle = null;
  }
  
  public String getChart() {
    return chart;
  }

  public String getName() {
    return name;
  }

  public boolean isOverlay() {
    return overlay;
  }

  public String getScope() {
    return scope;
  }

  public String getValueFrom() {
    return valueFrom;
  }

  public String getWidth() {
    return width;
  }

  public String getHeight() {
    return height;
  }

  public boolean isValueLinesOn() {
    return valueLinesOn;
  }

  public String getBackground() {
    return background;
  }

  public boolean isBarLabelsOn() {
    return barLabelsOn;
  }

  public String getChartBackground() {
    return chartBackground;
  }

  public String getForeground() {
    return foreground;
  }

  public boolean isLegendOn() {
    return legendOn;
  }

  public String getValueLabelStyle() {
    return valueLabelStyle;
  }

  public String getLegendPosition() {
    return legendPosition;
  }

  public String getChartTitle() {
    return chartTitle;
  }

  public String getProperty() {
    return property;
  }

  public String getDepth() {
    return depth;
  }

  public String getChartWidth() {
    return chartWidth;
  }

  public String getFont() {
    return font;
  }

  public String getTitleFont() {
    return titleFont;
  }

  public boolean getThreeDModeOn() {
    return threeDModeOn;
  }

  /**
   * A null chart type becomes bar.
   */
  public void setChart(String chart) {
    if (chart == null) {
      chart = "bar";
    }
    this.chart = chart;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setOverlay(boolean overlay) {
    this.overlay = overlay;
  }

  public void setScope(String scope) {
    this.scope = scope;
  }

  public void setValueFrom(String valueFrom) {
    this.valueFrom = valueFrom;
  }

  public void setWidth(String width) {
    this.width = width;
  }

  public void setHeight(String height) {
    this.height = height;
  }

  public void setValueLinesOn(boolean valueLinesOn) {
    this.valueLinesOn = valueLinesOn;
  }

  public void setBackground(String background) {
    this.background = background;
  }

  public void setBarLabelsOn(boolean barLabelsOn) {
    this.barLabelsOn = barLabelsOn;
  }

  public void setChartBackground(String chartBackground) {
    this.chartBackground = chartBackground;
  }

  public void setLegendOn(boolean legendOn) {
    this.legendOn = legendOn;
  }

  public void setValueLabelStyle(String valueLabelStyle) {
    this.valueLabelStyle = valueLabelStyle;
  }

  public void setThreeDModeOn(boolean mode) {
    this.threeDModeOn = mode;
  }

  public void setLegendPosition(String legendPosition) {
    this.legendPosition = legendPosition;
  }

  public void setForeground(String foreground) {
    this.foreground = foreground;
  }

  public void setChartTitle(String chartTitle) {
    this.chartTitle = chartTitle;
  }

  public void setProperty(String property) {
    this.property = property;
  }

  public void setDepth(String depth) {
    this.depth = depth;
  }

  public void setChartWidth(String chartWidth) {
    this.chartWidth = chartWidth;
  }

  public void setFont(String font) {
    this.font = font;
  }

  public void setTitleFont(String titleFont) {
    this.titleFont = titleFont;
  }
}
