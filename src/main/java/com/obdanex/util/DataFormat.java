package com.obdanex.util;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * Description: 格式化输出数字、日期等类型的数据
 */
public class DataFormat {
    /**
     * 格式化以下类型的对象:包装类Short，Integer，Long，Double，Float及其相应的实
     * 例，还有Time，Timestamp，Date等类型的实例。
     *
     * @param obj 以上指定类型的实例
     * @return 相应格式的String类型值
     */
    public static String formatObject(Object obj) {
	return formatObject(obj, "");
    }

    /**
     * 格式化以下类型的对象:包装类Short，Integer，Long，Double，Float及其相应的实
     * 例，还有Time，Timestamp，Date等类型的实例。
     *
     * @param obj 以上指定类型的实例
     * @param defaultValue 如果obj为null时的默认值
     * @return 相应格式的String类型值
     */
    public static String formatObject(Object obj, String defaultValue) {
	String rt = "";
	if (obj == null) {
	    rt = defaultValue;
	}
	else if ( (obj instanceof Short) ||
		  (obj instanceof Integer) ||
		  (obj instanceof Long)) {
	    DecimalFormat f = new DecimalFormat("#,###");
	    rt = f.format(obj);
	}
	else if ( (obj instanceof Double) || (obj instanceof Float)) {
	    DecimalFormat f = new DecimalFormat("#,##0.00");
	    rt = f.format(obj);
	}
	else if (obj instanceof Time) {
	    rt = formatTime( (Time) obj);
	}
	else if (obj instanceof Timestamp) {
	    rt = formatTimestamp( (Timestamp) obj);
	}
	else if (obj instanceof Date) {
	    rt = formatDate( (Date) obj);
	}
	else {
	    rt = obj.toString();
	}
	return rt;
    }

    /**
     * 格式化以下类型的对象:包装类Short，Integer，Long，Double，Float及其相应的实
     * 例，还有Date等类型的实例。
     *
     * @param obj 以上指定类型的实例
     * @param defaultValue 如果obj为null时的默认值
     * @param pattern 格式
     * @return 相应格式的String类型值
     */
    public static String formatObject(Object obj, String defaultValue,
				      String pattern) {
	String rt = "";
	if (obj == null) {
	    rt = defaultValue;
	}
	else if ( (obj instanceof Short) ||
		  (obj instanceof Integer) ||
		  (obj instanceof Long) ||
                 (obj instanceof Double) ||
                 (obj instanceof Float)) {
	    DecimalFormat f = new DecimalFormat(pattern);
	    rt = f.format(obj);
	}
	else if (obj instanceof Date) {
	    SimpleDateFormat f = new SimpleDateFormat(pattern);
	    rt = f.format(obj);
	}
	else {
	    rt = obj.toString();
	}
	return rt;
    }

    /**
     * 格式化long类型的数字
     *
     * @param value long类型的数字
     * @return String 格式为 1,234,456
     */
    public static String formatNumber(long value) {
	return formatNumber(value, "#,###");
    }

    /**
     * 格式化double类型的数字
     *
     * @param value double类型的数字
     * @return String 格式为 1,234.56
     */
    public static String formatNumber(double value) {
	return formatNumber(value, "#,##0.00");
    }

    /**
     * 格式化long类型的数字
     *
     * @param value long类型的数字
     * @param pattern String 定义格式
     * @return String
     */
    public static String formatNumber(long value, String pattern) {
	DecimalFormat f = new DecimalFormat(pattern);
	return f.format(value);
    }

    /**
     * 格式化double类型的数字
     *
     * @param value double类型的数字
     * @param pattern String 定义格式
     * @return String
     */
    public static String formatNumber(double value, String pattern) {
	DecimalFormat f = new DecimalFormat(pattern);
	return f.format(value);
    }

    /**
     * 格式化double类型的数字
     *
     * @param value double类型的数字
     * @param precision 保留小数点位数
     * @return String
     */
    public static String formatNumber(double value, int precision) {
	String pattern = "#,##0";
	if (precision > 0) {
	    pattern += ("." + StringUtils.repeat("0", precision));
	}
	return formatNumber(value, pattern);
    }

    /**
     * 格式化Date类型的日期
     *
     * @param value Date类型的日期
     * @return String 格式为 2001-01-01 例如2001年1月1日
     */
    public static String formatDate(Date value) {
	return formatDate(value, "yyyy-MM-dd");
    }

    /**
     * 格式化Date类型的日期
     *
     * @param value Date类型的日期
     * @param pattern String 定义格式
     * @return String
     */
    public static String formatDate(Date value, String pattern) {
	SimpleDateFormat f = new SimpleDateFormat(pattern);
	return f.format(value);
    }

    /**
     * 格式化Time类型的时间
     *
     * @param value Time类型的时间
     * @return String 格式为 08:00:00
     */
    public static String formatTime(Time value) {
	return formatDate(value, "HH:mm:ss");
    }

    /**
     * 格式化Time类型的时间
     *
     * @param value Time类型的时间
     * @param pattern String 定义格式
     * @return String
     */
    public static String formatTime(Time value, String pattern) {
	return formatDate(value, pattern);
    }

    /**
     * 格式化Timestamp类型的时间
     *
     * @param value Timestamp类型的时间
     * @return String 格式为 2004-01-01 08:00:00
     */
    public static String formatTimestamp(Timestamp value) {
	return formatDate(value, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 格式化Timestamp类型的时间
     *
     * @param value Timestamp类型的时间
     * @param pattern String 定义格式
     * @return String
     */
    public static String formatTimestamp(Timestamp value, String pattern) {
	return formatDate(value, pattern);
    }

    /**
     * 获取数字格式化字符串。当precision>0时，返回 #,##0 后接 precision 位小数的格式;
     * 否则返回 #,##0.
     *
     * @param precision int
     * @return String
     */
    public static String getNumberFormat(int precision) {
	String pattern = "#,##0";
	if (precision > 0) {
	    pattern += ("." + StringUtils.repeat("0", precision));
	}
	return pattern;
    }
}
