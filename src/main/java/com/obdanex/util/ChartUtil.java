/*
 * Holds chart settings as static strings shared by every caller in the class loader; the getters
 * read them and setChartArgs replaces all five at once.
 */
package com.obdanex.util;

/**
 * Description: 图表控件所用参数的全局设置类。
 */
public class ChartUtil {

  /**
   * Twelve comma-separated hex colours; overlayColors lists the same twelve with df appended to
   * each.
   */
  private static String colors                =
      "#0080FF,#FC1BB8,#FFFF00,#008080,#8080FF,"
      + "#800080,#FF3333,#00FF00,#80FFFF,#4242FF,#800000,#999900";

  private static String overlayColors = "#0080FFdf,#FC1BB8df,#FFFF00df,#008080df,#8080FFdf,"
                            + "#800080df,#FF3333df,#00FF00df,#80FFFFdf,#4242FFdf,#800000df,#999900df";
  /**
   * Fonts are given as name,style,size, here Arial plain at size 9.
   */
  private static String digitFont        =
      "Arial,plain,9";
  private static String labelFont        =
      "宋体,bold,12";
  private static String titleFont        =
      "宋体,bold,16";
  public static String getColors() {
    return colors;
  }

  public static String getOverlayColors() {
    return overlayColors;
  }

  public static String getDigitFont() {
    return digitFont;
  }

  public static String getLabelFont() {
    return labelFont;
  }

  public static String getTitleFont() {
    return titleFont;
  }

  public static void setChartArgs(String newColors, String newOverlayColors,
                                  String newDigitFont, String newLabelFont,
                                  String newTitleFont) {
    // No value is checked, so passing null for one argument stores null for it.
    colors = newColors;
    overlayColors = newOverlayColors;
    digitFont = newDigitFont;
    labelFont = newLabelFont;
    titleFont = newTitleFont;

  }
}
