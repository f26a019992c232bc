/*
 * Checks and shifts date strings in several compact forms: yyyy-MM-dd, yyyyMMdd, yyyyMM, a year
 * alone, and a year followed by a one-digit quarter, optionally with month or month and day after
 * it. Validation rejects values that parse only through calendar rollover. The shift methods pick
 * a form by string length, convert it to a calendar, add the amount and format it back,
 * recomputing any quarter digit from the resulting month.
 */
package com.obdanex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang.time.DateUtils;

public class DateUtil extends DateUtils{

    public static final String[] YEAR = {"yyyy"};
    public static final String[] MONTH = {"yyyyMM"};
    public static final String[] DATE = {"yyyyMMdd"};

    public static boolean isDate(String dateStr) {
	if (StringUtils.isBlank(dateStr)){
	    return false;
	}
	if (dateStr.length() != 10){
	    return false;
	}
	String[] d = StringUtils.split(dateStr, '-');
	if (d.length != 3){
	    return false;
	}
	if (d[0].length() != 4 || d[1].length() != 2 || d[2].length() != 2){
	    return false;
	}
	if (!NumberUtils.isDigits(d[0])||!NumberUtils.isDigits(d[1])||!NumberUtils.isDigits(d[2])){
	    return false;
	}

	int year = Integer.parseInt(d[0]);
	int month = Integer.parseInt(d[1]);
	int date = Integer.parseInt(d[2]);
	GregorianCalendar calendar = new GregorianCalendar(year,
		month - 1, date);
	// The calendar is lenient, so 2008-02-30 becomes 1 March; comparing the fields back rejects
	// such dates.
	if (calendar.get(Calendar.YEAR) != year ||
	    calendar.get(Calendar.MONTH) != month - 1 ||
	    calendar.get(Calendar.DATE) != date) {
	    return false;
	} else {
	    return true;
	}
    }
    
    public static boolean isDateYM(String dateStr) {
	// A year-month such as 2008-06 is checked as 2008-06-01, so only yyyy-MM with a real month
	// passes.
	return isDate(dateStr+"-01");
    }
    
    public static boolean checkTime(String str) {
	if (StringUtils.isBlank(str)){
	    return false;
	}
	
	try {
		String s = null;
		switch (str.length()) {
		case 8:
			s = new SimpleDateFormat(DATE[0]).format(DateUtils.parseDate(
				str, DATE));
			// Parsing can roll over, so the value is formatted back and must equal the input;
			// 20080230 comes back as 20080301 and fails.
			if (!s.equals(str)) {
				return false;
			}
			break;
		case 6:
			s = new SimpleDateFormat(MONTH[0]).format(DateUtils.parseDate(
				str, MONTH));
			if (!s.equals(str)) {
				return false;
			}
			break;
		// Five characters means a year plus a quarter digit, e.g. 20082; the year must parse and
		// the last digit must be 1 to 4.
		case 5:
			//季度
			s = new SimpleDateFormat(YEAR[0]).format(DateUtils.parseDate(
				StringUtils.left(str,4), YEAR));
			int q = Integer.parseInt(StringUtils.right(str, 1));
			if (q < 1 || q > 4) {
				return false;
			}
			break;
		case 4:
			DateUtils.parseDate(str, YEAR);
			break;
		default:
			return false;
		}
	} catch (Exception e) {
	    return false;
	}
	return true;
    }
    
    public static String addYear(String t,int amount){
	// A null string or a zero amount returns the input unchanged; unparsable input becomes
	// IllegalArgumentException.
	if (t==null || amount==0){
	    return t;
	}
	GregorianCalendar g = new GregorianCalendar();
	try {
	    switch (t.length()) {
		case 8:
		    //format 20080831
		    g.setTime(DateUtils.parseDate(t, DATE));
		    g.add(Calendar.YEAR, amount);
		    return new SimpleDateFormat(DATE[0]).format(g.getTime());
		case 9:
		    //format 2008_0601/20080601
		    String d = StringUtils.left(t, 4)+StringUtils.right(t, 4);
		    g.setTime(DateUtils.parseDate(d, DATE));
		    g.add(Calendar.YEAR, amount);
		    d = new SimpleDateFormat(DATE[0]).format(g.getTime());
		    // The quarter digit is recomputed from the zero-based month: June is 5, and (5 + 3) /
		    // 3 = 2.
		    return StringUtils.left(d, 4) + ((g.get(Calendar.MONTH) + 3) / 3)+
			    StringUtils.right(d, 4);
		default:
		    //format 2008_Q2/2008Q2/2008
		    g.setTime(DateUtils.parseDate(StringUtils.left(t, 4), YEAR));
		    g.add(Calendar.YEAR, amount);
		    String s = new SimpleDateFormat(YEAR[0]).format(g.getTime());
		    // Whatever follows the year is kept, so 2008Q2 plus 1 becomes 2009Q2.
		    s+= StringUtils.substring(t, 4);
		    return s;
	    }
	} catch (ParseException e) {
	    throw new IllegalArgumentException("Error time format:"+t);
	}
    }
    
    public static String addTime(String t,int amount){
	if (t==null || amount==0){
	    return t;
	}
	GregorianCalendar g = new GregorianCalendar();
	try {
	    switch (t.length()) {
		case 8:
		    //format 20080831
		    g.setTime(DateUtils.parseDate(t, DATE));
		    g.add(Calendar.DATE, amount);
		    return new SimpleDateFormat(DATE[0]).format(g.getTime());
		case 7:
		    //format 2008_06
		    String m = StringUtils.left(t, 4)+StringUtils.right(t, 2);
		    g.setTime(DateUtils.parseDate(m, MONTH));
		    g.add(Calendar.MONTH, amount);
		    m = new SimpleDateFormat(MONTH[0]).format(g.getTime());
		    // Month with quarter: 2008206 plus 1 month becomes 200807, month index 6 gives quarter
		    // 3, so the result is 2008307.
		    return StringUtils.left(m, 4) + ((g.get(Calendar.MONTH) + 3) / 3)+
			    StringUtils.right(m, 2);
		case 6:
		    //format 200806
		    g.setTime(DateUtils.parseDate(t, MONTH));
		    g.add(Calendar.MONTH, amount);
		    return new SimpleDateFormat(MONTH[0]).format(g.getTime());
		case 9:
		    //format 2008_0601/20080601
		    String d = StringUtils.left(t, 4)+StringUtils.right(t, 4);
		    g.setTime(DateUtils.parseDate(d, DATE));
		    g.add(Calendar.DATE, amount);
		    d = new SimpleDateFormat(DATE[0]).format(g.getTime());
		    return StringUtils.left(d, 4) + ((g.get(Calendar.MONTH) + 3) / 3)+
			    StringUtils.right(d, 4);
		case 5:
		    //format 2008_Q/2008Q
		    int ya = amount/4;
		    // Quarters wrap into years: 20082 plus 3 gives ya 0 and s 5, adjusted to s 1 and ya 1,
		    // so addYear returns 20091. Java division truncates, so 20081 minus 1 gives s 0,
		    // adjusted to 4 and ya -1, giving 20074.
		    int s = Integer.parseInt(StringUtils.right(t, 1))+(amount%4);
		    if (s>4){
			s-=4;
			ya++;
		    }else if (s<1){
			s+=4;
			ya--;
		    }
		    return addYear(StringUtils.left(t, 4)+s,ya);
		case 4:
		    return addYear(t, amount);
		default:
		    throw new IllegalArgumentException("Error time format:"+t);
	    }
	} catch (ParseException e) {
	    throw new IllegalArgumentException("Error time format:"+t);
	}
    }
}
