/*
 * Turns Unix timestamps given as decimal strings into formatted dates, and formats the current
 * time or a day offset from it. str2Date through str2Date6 and time4Video treat the input as
 * seconds and append "000" to get milliseconds, while str2Date7 through str2Date9 take
 * milliseconds directly. Each call builds a new SimpleDateFormat, so the default time zone and
 * locale decide the output. Null or empty input returns null from the Long variants and the
 * placeholder "00-00 00:00" from the String variants. Non-numeric input makes Long.parseLong throw
 * NumberFormatException.
 */
package com.belvebex.ttlapp.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
	/***
	 * 将字符串(秒)转成yyyyMMddHHmm格式的日期
	 * @return Long
	 */
	public static Long str2Date(String date) {
		Long dateLong = null;
		// "".equals(null) is false, so a null input falls through to the null test and the method
		// returns null without throwing.
		if (!"".equals(date) && date != null) {
			// Appending three zeros multiplies seconds by 1000 as text, for example "1500000000"
			// becomes "1500000000000" milliseconds.
			date = date + "000";
			Long longDate = Long.parseLong(date);
			Date dbdate = new Date(longDate);
			SimpleDateFormat sfe = new SimpleDateFormat("yyyyMMddHHmm");
			String tdate = sfe.format(dbdate);
			// The formatted digits are parsed back into a 12-digit number, so a later minute
			// always compares as a larger value.
			dateLong = Long.parseLong(tdate);
		}
		return dateLong;
	}
	/***
	 * 将字符串(秒)转成yyyyMMdd格式的日期
	 * @return Long
	 */
	public static Long str2Date2(String date) {
		Long dateLong = null;
		if (!"".equals(date) && date != null) {
			date = date + "000";
			Long longDate = Long.parseLong(date);
			Date dbdate = new Date(longDate);
			SimpleDateFormat sfe = new SimpleDateFormat("yyyyMMdd");
			String tdate = sfe.format(dbdate);
			// The same conversion to 8 digits gives a number that orders by calendar day.
			dateLong = Long.parseLong(tdate);
		}
		return dateLong;
	}
	/**
	 * 返回yyyy-MM-dd HH:mm 格式的时间
	 */
	public static String str2Date3(String date) {
		// This placeholder comes back unchanged whenever the input is rejected, whatever the
		// pattern.
		String dateLong ="00-00 00:00";
		// This also rejects the literal text "null". str2Date4 and str2Date5 lack that test, so
		// for them "null" reaches Long.parseLong and throws.
		if(date != null && !"".equals(date) && !"null".equals(date))
		{
			date = date + "000";
			Long longDate = Long.parseLong(date);
			Date dbdate = new Date(longDate);
			SimpleDateFormat sfe = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			 dateLong = sfe.format(dbdate);
		}		
		return dateLong;
	}
	public static String str2Date4(String date) {
		String dateLong ="00-00 00:00";
		if(!"".equals(date) && date != null)
		{
			date = date + "000";
			Long longDate = Long.parseLong(date);
			Date dbdate = new Date(longDate);
			//MM-dd HH:mm
			SimpleDateFormat sfe = new SimpleDateFormat("MM-dd HH:mm");
			 dateLong = sfe.format(dbdate);
		}		
		return dateLong;
	}
	/**
	 * 返回 "yyyy-MM-dd" 格式的时间
	 */
	public static String str2Date5(String date) {
		String dateLong ="00-00 00:00";
		if(!"".equals(date) && date != null)
		{
			date = date + "000";
			Long longDate = Long.parseLong(date);
			Date dbdate = new Date(longDate);
			SimpleDateFormat sfe = new SimpleDateFormat("yyyy-MM-dd");
			 dateLong = sfe.format(dbdate);
		}		
		return dateLong;
	}
	public static String str2Date6(String date)
	{
		String dateLong ="00-00 00:00";
		if(date != null && !"".equals(date) && !"null".equals(date))
		{
			date = date + "000";
			Long longDate = Long.parseLong(date);
			Date dbdate = new Date(longDate);
			SimpleDateFormat sfe = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 dateLong = sfe.format(dbdate);
		}		
		return dateLong;
	}
	public static String str2Date7(String date)
	{
		String dateLong ="00-00 00:00";
		if(date != null && !"".equals(date) && !"null".equals(date)){
			// No "000" is appended here, so "1500000000000" is read as that many milliseconds.
			Long longDate = Long.parseLong(date);
			Date dbdate = new Date(longDate);
			SimpleDateFormat sfe = new SimpleDateFormat("HH:mm");
			 dateLong = sfe.format(dbdate);
		}
		return dateLong;
	}
	public static String str2Date8(String date)
	{
		String dateLong ="00-00 00:00";
		if(date != null && !"".equals(date) && !"null".equals(date)){
			Long longDate = Long.parseLong(date);
			Date dbdate = new Date(longDate);
			SimpleDateFormat sfe = new SimpleDateFormat("yyyy-MM-dd");
			 dateLong = sfe.format(dbdate);
		}
		return dateLong;
	}
	public static String str2Date9(String date)
	{
		String dateLong ="00-00 00:00";
		if(date != null && !"".equals(date) && !"null".equals(date)){
			Long longDate = Long.parseLong(date);
			Date dbdate = new Date(longDate);
			SimpleDateFormat sfe = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 dateLong = sfe.format(dbdate);
		}
		return dateLong;
	}

	public static String getTime2VoteRecord(){
		java.util.Date date=new java.util.Date();
		// Current time to the hour, as ten digits.
		SimpleDateFormat sfe = new SimpleDateFormat("yyyyMMddHH");
		String datestr=sfe.format(date);
		return datestr;
	}
	public static String getTime2ListenHistory(){
		java.util.Date date=new java.util.Date();
		SimpleDateFormat sfe = new SimpleDateFormat("yyyy-MM");
		String datestr=sfe.format(date);
		return datestr;
	}
	/**                        
	 * 活动详情用
	 */
	public static String getTime2ActivityDetail(){
		java.util.Date date=new java.util.Date();
		SimpleDateFormat sfe = new SimpleDateFormat("yyyyMMddHHmm");
		String datestr=sfe.format(date);
		return datestr;
	}
	/**
	 * 视频用
	 */
	public static String time4Video(String date){
		String d ="00-00 00:00";
		if(!"".equals(date) && date != null)
		{
		   date = date + "000";
		   Long longDate = Long.parseLong(date);
		   Date dbdate = new Date(longDate);
		   SimpleDateFormat sfe = new SimpleDateFormat("HH:mm");
		   d = sfe.format(dbdate);
		}
		return d;
		
	}
	/********************
	 * 当前时间, 格式为 yy-MM-dd HH:mm
	 *********************/
	public static String getTimeFormat(){
		java.util.Date date = new java.util.Date();
		// The yy gives a two-digit year.
		SimpleDateFormat sfe = new SimpleDateFormat("yy-MM-dd HH:mm");
		String datestr = sfe.format(date);
		return datestr;
		
	}
	/*******************************
	 * 保存图片时的文件名, 格式为 yyyy_MM_dd_HH_mm_SSS
	 ******************************/
	public static String getTime2SaveImage(){
		java.util.Date date=new java.util.Date();
		// SSS is milliseconds; the pattern has no seconds field, and underscores keep colons out
		// of the name.
		SimpleDateFormat sfe = new SimpleDateFormat("yyyy_MM_dd_HH_mm_SSS");
		String datestr=sfe.format(date);
		return datestr;
	}
	
	/*********直播节目单用*********/
	public static String getTime2LiveProgram(){
		java.util.Date date = new java.util.Date();
	    SimpleDateFormat sfe = new SimpleDateFormat("yyyy-MM-dd");
	    String datestr = sfe.format(date);
	    return datestr;
	}
	
	public static String getAfter4Date(){
		java.util.Date thedate = new java.util.Date();
		
		Calendar c = Calendar.getInstance();  
        c.setTime(thedate);  
        // Adds three days to today; Calendar rolls past month and year ends, so the last day of a
        // month moves into the next month.
        c.add(Calendar.DAY_OF_MONTH, 3);  
        Date after4Day = c.getTime();
        
        SimpleDateFormat sfe = new SimpleDateFormat("yyyy-MM-dd");
	    String after4Datestr = sfe.format(after4Day);
	    return after4Datestr;
	}

}
