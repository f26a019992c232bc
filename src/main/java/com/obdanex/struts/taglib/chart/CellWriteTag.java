/*
 * Writes one table cell. It looks up a DataStore by name and scope, reads the property column at
 * the given row, and writes the formatted value. It writes &nbsp; instead when the store is
 * missing, the row is past the last one, the value is null, or the value is a Double equal to
 * zero.
 */
package com.obdanex.struts.taglib.chart;

import com.obdanex.struts.taglib.BaseTagSupport;
import com.obdanex.util.DataFormat;
import com.dareway.util.DataStore;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.struts.taglib.TagUtils;

/**
 * <p>
 * CellWrite 填充数据表格的一个表格列，一般放在ForEach中
 * </p>
 */
public class CellWriteTag extends BaseTagSupport {
  private String name;

  private String scope;

  private int precision;

  private int row;

  private String property;

  public int doStartTag() throws JspException {
    DataStore ds = (DataStore) TagUtils.getInstance().lookup(pageContext, name, scope);
    String outStr = "&nbsp;";
    if (ds != null && row < ds.rowCount()) {
      try {
        Object value = ds.getObject(row, property);
        if (value != null) {
          // Doubles are rounded to precision digits, so a precision of 2 turns 3.14159 into a
          // two-decimal string. Every other type goes through formatObject and is HTML-filtered.
          if (value instanceof Double) {
            double d = ((Double) value).doubleValue();
            if (d != 0) {
              outStr = DataFormat.formatNumber(d, precision);
            }
          } else {
            outStr = TagUtils.getInstance().filter(DataFormat.formatObject(value));
          }
        }
      } catch (Exception e) {
        // A failure reading or formatting the value becomes a JspException that keeps the cause.
        throw new JspException(e.getMessage(), e);
      }
    }
    TagUtils.getInstance().write(pageContext, outStr);
    // The tag body, if any, is included after the cell text.
    return Tag.EVAL_BODY_INCLUDE;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getPrecision() {
    return precision;
  }

  public void setPrecision(int precision) {
    this.precision = precision;
  }

  public String getProperty() {
    return property;
  }

  public void setProperty(String property) {
    this.property = property;
  }

  public int getRow() {
    return row;
  }

  public void setRow(int row) {
    this.row = row;
  }

  public String getScope() {
    return scope;
  }

  public void setScope(String scope) {
    this.scope = scope;
  }

}
