/*
 * Turns timestamps into short display strings for lists and chats. The three static methods share
 * no state, since each builds its own SimpleDateFormat on every call. Each compares against the
 * current clock, using the default time zone and locale. intelligentTime takes epoch milliseconds
 * as text, while formatDate and getDayTime take date strings written with dashes and with colons
 * respectively.
 */
package com.hx.zsdx.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
	
	/**
	 * Returns "HH:mm" when the moment is at most 12 hours (43,200,000 ms) before now, else
	 * "yyyy-MM-dd HH:mm". A future moment gives a negative difference and so also takes the short
	 * form. Any failure, including a null or non-numeric input, returns the input unchanged.
	 */
	public static String intelligentTime(String time){
		String liveTime = "";
		try {
			long times=Long.parseLong(time);
			long now = System.currentTimeMillis();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(times);
			liveTime = formatter.format(calendar.getTime());
			// substring(11, 16) on "yyyy-MM-dd HH:mm" keeps the five characters after the space,
			// which are the hour and minute.
			if ((now-times)<=(12*60*60*1000)) {
				//如果在12小时之内
				liveTime = liveTime.substring(11, 16);
			}
		} catch (Exception e) {
			e.printStackTrace();
			liveTime = time;
		}
		
		return liveTime;
	}
	
	
	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" and returns "" when that fails; otherwise it labels the
	 * distance from now. Because of Math.abs, future times get the same 'ago' labels as past ones.
	 */
	public static String formatDate(String timeStr)
	{

		DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;

		try
		{
			date = fmt.parse(timeStr);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		if (date == null)
		{
			return "";
		}

		long nowtimelong = System.currentTimeMillis();
		long ctimelong = date.getTime();
		long result = Math.abs(nowtimelong - ctimelong);

		String resultStr;

		if (result < 60 * 1000)
		{//一分钟内
			long seconds = result / 1000;
			resultStr = seconds + "秒钟前";
		} else if (result >= 60 * 1000 && result < 60 * 60 * 1000)
		{//一小时内
			// Integer division truncates, so 150,000 ms gives 2 分钟前, and 5,400,000 ms falls in the
			// next branch and gives 1 小时前.
			long seconds = result / (60 * 1000);
			resultStr = seconds + "分钟前";
		} else if (result >= 60 * 60 * 1000 && result < 24 * 60 * 60 * 1000)
		{//一天内
			long seconds = result / (60 * 60 * 1000);
			resultStr = seconds + "小时前";
		} else
		{//大于一天
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			resultStr = format.format(date);
		}

		return resultStr;
	}



	/**
	 * Expects "yyyy:MM:dd HH:mm:ss", with colons in the date part; an unparsable string is printed
	 * and yields "". The declared ParseException can only come from reparsing the day strings
	 * below.
	 */
	public static String getDayTime(String timeStr) throws ParseException
	{
		DateFormat fmt = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
		Date date = null;

		try
		{
			date = fmt.parse(timeStr);
		} catch (ParseException e)
		{
			e.printStackTrace();
		}

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		SimpleDateFormat day = new SimpleDateFormat("yyyy:MM:dd");
		SimpleDateFormat day2 = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
		String resultDay = "";

		if (null != date && !"".equals(date))
		{
			// Formatting and then reparsing with the day-only pattern drops the time, so both
			// values are local midnights and their difference counts calendar days. For example, a
			// moment at 23:10 yesterday gives 1 and "昨天23:10". A future date gives a negative
			// count and falls through to the full format.
			Date date1 = day.parse(day.format(date));
			Date now = day.parse(day.format(new Date()));

			long time1;
			long time2;
			long between_days;
			Calendar cal = Calendar.getInstance();
			cal.setTime(date1);
			time1 = cal.getTimeInMillis();
			cal.setTime(now);
			time2 = cal.getTimeInMillis();
			between_days = (time2 - time1) / (1000 * 3600 * 24);

			//判断日期是今天是昨天还是前天
			if (between_days == 0)
			{
				resultDay = "今天" + sdf.format(date);
			} else if (between_days == 1)
			{
				resultDay = "昨天" + sdf.format(date);
			} else if (between_days == 2)
			{
				resultDay = "前天" + sdf.format(date);
			} else
			{
				resultDay = day2.format(date);
			}
		}
		return resultDay;
	}
}
