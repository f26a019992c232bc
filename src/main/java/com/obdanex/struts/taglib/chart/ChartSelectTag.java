/*
 * Writes three links to action, one each for bar, line and pie. Each link carries chartType as a
 * query parameter and shows a 24-pixel icon followed by a label, with non-breaking spaces between
 * the links. Icon paths fall back to fixed images under /images when no attribute is given, and
 * they are always prefixed with the context path.
 */
package com.obdanex.struts.taglib.chart;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class ChartSelectTag extends TagSupport {

  private String barImg;

  private String lineImg;

  private String pieImg;

  private String type;

  private String scope;

  private String action;

  public int doStartTag() throws JspException {
    String contextPath = ((HttpServletRequest)pageContext.getRequest()).getContextPath();
    StringBuffer buffer = new StringBuffer();
    buffer.append("<a style='font-size:12px;text-decoration:none' href=\"");
    // The action is inserted exactly as given, with no context path added, and ?chartType=… is
    // appended directly after it.
    buffer.append(action);
    buffer.append("?chartType=bar\" >");
    buffer.append("<img width='24' height='24' src=\"" + contextPath + this.getBarImg() + "\" />");
    buffer.append("柱状图</a>");

    buffer.append("&nbsp;&nbsp;&nbsp;");
    buffer.append("<a style='font-size:12px;text-decoration:none' href=\"");
    buffer.append(action);
    buffer.append("?chartType=line\" >");
    buffer.append("<img width='24' height='24' src=\"" + contextPath + this.getLineImg() + "\" />");
    buffer.append("折线图</a>");

    buffer.append("&nbsp;&nbsp;&nbsp;");
    buffer.append("<a style='font-size:12px;text-decoration:none' href=\"");
    buffer.append(action);
    buffer.append("?chartType=pie\" >");
    buffer.append("<img width='24' height='24' src=\"" + contextPath + this.getPieImg() + "\" />");
    buffer.append("饼状图</a>");
    try {
      // Any write failure is rethrown as a JspException.
      pageContext.getOut().write(buffer.toString());
      return Tag.EVAL_BODY_INCLUDE;
    } catch (Exception e) {
      throw new JspException(e);
    }
  }

  public String getAction() {
    return action;
  }

  /**
   * The returned path is joined directly to the context path, so a configured value must start
   * with a slash.
   */
  public String getBarImg() {
    if (barImg == null) {
      return "/images/pic-zh.gif";
    }
    return barImg;
  }

  public String getLineImg() {
    if (lineImg == null) {
      return "/images/pic-xian.gif";
    }
    return lineImg;
  }

  public String getPieImg() {
    if (pieImg == null) {
      return "/images/pic-bing.gif";
    }
    return pieImg;
  }

  public String getScope() {
    return scope;
  }

  public String getType() {
    return type;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public void setBarImg(String barImg) {
    this.barImg = barImg;
  }

  public void setLineImg(String lineImg) {
    this.lineImg = lineImg;
  }

  public void setPieImg(String pieImg) {
    this.pieImg = pieImg;
  }

  public void setScope(String scope) {
    this.scope = scope;
  }

  public void setType(String type) {
    this.type = type;
  }
}
