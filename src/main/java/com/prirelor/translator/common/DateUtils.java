/*
 * Static helpers that convert between epoch timestamps (seconds or milliseconds), formatted date
 * strings and readable durations, each building a new SimpleDateFormat for its own call. Methods
 * that take a time-zone ID set it on the formatter only when the ID is non-empty; otherwise the
 * formatter's default zone is used. Several patterns switch between two layouts through
 * DeviceUtils.isZh and string resources. Int second counts become milliseconds through IntToLong,
 * and string seconds through stringToLong. Many methods catch exceptions and return a fallback (an
 * empty string, zero, null, or the current time in getStringToDate) instead of throwing, so
 * callers must check for these results.
 */
package com.prirelor.translator.common;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.prirelor.translator.app.R;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.kymjs.kjframe.utils.StringUtils;

public class DateUtils {

	/**
	 * Private constructor, so no instance can be created outside the class.
	 */
	private DateUtils() {
	}

	public static String getCurrentDate() {
		Date currentDate = new Date();
		// Each call builds its own formatter, because SimpleDateFormat is not thread-safe and must
		// not be shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(currentDate);
	}

	// 把毫秒时间戳转成日期字符串
	public static String getDateToString(long time) {
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(d);
	}

	// 把日期字符串转成时间戳
	public static long getStringToDate(String time) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		// The date starts as now, so if parsing fails the method returns the current time rather
		// than an error value.
		Date date = new Date();
		try {
			// Parsing uses the default zone, so "1970-01-02" gives 86400000 only when that zone is
			// UTC.
			date = sf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	// 秒级时间戳按本机时区转成 yyyy-MM-dd HH:mm:ss
	public static String getTime(int secondstime) {
		return getTime(secondstime, null);
	}

	public static String getTime(int secondstime, String timezoneID) {
		String dateformat = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sf = new SimpleDateFormat(dateformat);
		if (!StringUtils.isEmpty(timezoneID)) {
			sf.setTimeZone(TimeZone.getTimeZone(timezoneID));
		}
		String timestring = "";
		try {
			// IntToLong turns seconds into milliseconds: 86400 becomes 86400000, which formats as
			// "1970-01-02 00:00:00" in UTC.
			Timestamp time = new Timestamp(IntToLong(secondstime));
			timestring = sf.format(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timestring;
	}

	// 把秒数干掉
	public static String getTime2(long secondstime,String dc_timezone_id) {
		// The long is passed straight to Timestamp, so it is read as milliseconds, unlike the int
		// overloads. MMM gives the abbreviated month name in the default locale, as in
		// "2014-Dec-23 09:34".
		String dateformat = "yyyy-MMM-dd HH:mm";
		SimpleDateFormat sf = new SimpleDateFormat(dateformat);
		if (!StringUtils.isEmpty(dc_timezone_id)) {
			sf.setTimeZone(TimeZone.getTimeZone(dc_timezone_id));
		}
		String timestring = "";
		try {
			Timestamp time = new Timestamp(secondstime);
			timestring = sf.format(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timestring;
	}

	// 把秒数干掉 加上week
	public static String getTime3(long secondstime,String dc_timezone_id) {
		// EEE adds the abbreviated weekday name. The input is again read as milliseconds.
		String dateformat = "yyyy-MM-dd HH:mm EEE";
		SimpleDateFormat sf = new SimpleDateFormat(dateformat);
		if (!StringUtils.isEmpty(dc_timezone_id)) {
			sf.setTimeZone(TimeZone.getTimeZone(dc_timezone_id));
		}
		String timestring = "";
		try {
			Timestamp time = new Timestamp(secondstime);
			timestring = sf.format(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timestring;
	}

	// 把秒数干掉
	public static String getTimeNoSecs2(int secondstime,String dc_timezone_id) {
		String dateformat = "yyyy-MM-dd HH:mm";
		SimpleDateFormat sf = new SimpleDateFormat(dateformat);
		if (!StringUtils.isEmpty(dc_timezone_id)) {
			sf.setTimeZone(TimeZone.getTimeZone(dc_timezone_id));
		}
		// Starts as null, so a failure gives null here, while the sibling methods give "".
		String timestring = null;
		try {
			Timestamp time = new Timestamp(IntToLong(secondstime));
			timestring = sf.format(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timestring;
	}

	/**
	 * 把秒干掉，月份用 MMM，12小时时制，例如 2014-Dec-23 09:34 AM
	 */
	public static String getTimeNoSecsByTimeZone(int secondstime,String dc_timezone_id) {
		String dateformat = "yyyy-MMM-dd hh:mm a";
		SimpleDateFormat sf = new SimpleDateFormat(dateformat);
		if (!StringUtils.isEmpty(dc_timezone_id)) {
			sf.setTimeZone(TimeZone.getTimeZone(dc_timezone_id));
		}
		String timestring = "";
		try {
			Timestamp time = new Timestamp(IntToLong(secondstime));
			timestring = sf.format(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timestring;
	}

	// 把日期只有年月日
	public static String getTimeJustyyMMdd(int secondstime) {
		// Formats in the default zone with no time part, so 86400 seconds gives "1970-01-02" in
		// UTC.
		String dateformat = "yyyy-MM-dd";
		SimpleDateFormat sf = new SimpleDateFormat(dateformat);
		String timestring = "";

		try {
			// 当前系统时间
			Date dt = new Date();
			long elapsedMinutes = ((dt.getTime()) / 1000 - secondstime) / 60;

			Timestamp time = new Timestamp(System.currentTimeMillis());
			time = new Timestamp(IntToLong(secondstime));
			timestring = sf.format(time);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return timestring;
	}

	// 把int的转成long 秒转毫秒
	public static long IntToLong(int i) {
		// The value is widened before multiplying, so 2000000000 seconds becomes 2000000000000 ms
		// instead of overflowing int.
		long l = (long) i;
		return l * 1000;
	}

	// string转成long
	public static long stringToLong(String i) {
		long l = 0;
		// Empty and "0" both give 0. A non-numeric string makes parseLong throw
		// NumberFormatException, which is not caught here; showTime and showTimeSimpleWeek catch
		// it in their own try blocks.
		if (!StringUtils.isEmpty(i) && !"0".equals(i)) {
			l = Long.parseLong(i);
			return l * 1000;
		}
		return 0;
	}

	/**
	 * Only today's day of month is compared with days. A difference of 0, 1 or 2 picks the Chinese
	 * label for today, yesterday or the day before. Otherwise it builds a month-day label: with
	 * months "05" and days "03" it gives "5月3日", because parseInt drops the leading zeros.
	 */
	public static String getDate(String months,String days) {
		String tempDate="";
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		tempDate = sf.format(date);
		// Offsets 5–7 and 8–10 are the MM and dd fields of the "yyyy-MM-dd HH:mm:ss" text.
		String month = tempDate.substring(5, 7);
		String day = tempDate.substring(8, 10);
		int result = Integer.parseInt(day) - Integer.parseInt(days);
		switch (result) {
		case 0:
			return "今天";
		case 1:
			return "昨天";
		case 2:
			return "前天";
		default:
			return Integer.parseInt(months)+ "月" + Integer.parseInt(days)+"日";
		}
	}

	/**
	 * Instance method that returns secondTime minus firstTime in whole seconds, as a string. It
	 * returns "" if either string fails to parse.
	 */
	public String getTwoSecend(String secondTime, String firstTime) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String second = "";
		try {
			Date date = sf.parse(secondTime);
			Date date2 = sf.parse(firstTime);
			second = (date.getTime() - date2.getTime()) / 1000 + "";
		} catch (Exception e) {
		}
		return second;
	}

	/**
	 * Static overload with the opposite order: it returns firstTime minus secondTime in seconds.
	 * Any exception, such as a NullPointerException from a null argument, gives 0.
	 */
	public static long getTwoSecend(Date secondTime, Date firstTime) {
		long second = 0;
		try {
			second = (firstTime.getTime() - secondTime.getTime()) / 1000;
		} catch (Exception e) {
		}
		return second;
	}

	/**
	 * 秒数转成 分:秒
	 * 
	 * @param second
	 * @return
	 */
	@SuppressWarnings("unused")
	public static String cal(int second) {

		// Hours are folded into the minutes part and seconds are not zero-padded. For example,
		// 3725 gives h=1, temp=125, d=2, s=5 and the result "62:5". Exactly 3600 takes the else
		// branch and gives "60:0".
		int h = 0;
		int d = 0;
		int s = 0;
		int temp = second % 3600;
		if (second > 3600) {
			h = second / 3600;
			if (temp != 0) {
				if (temp >= 60) {
					d = temp / 60;
					if (temp % 60 != 0) {
						s = temp % 60;
					}
				} else {
					s = temp;
				}
			}
		} else {
			d = second / 60;
			if (second % 60 != 0) {
				s = second % 60;
			}
		}
		return (h * 60 + d) + ":" + s;
	}

	/**
	 * Splits a millisecond duration into days, hours and minutes, each part taken as the remainder
	 * after the larger units. For 90061000 ms: days=1, hours=25-24=1, minutes=1501-1440-60=1, so
	 * each part gets its singular resource. A count above 1 uses the plural resource. A nonzero
	 * duration under one minute gives "".
	 */
	public static String formatTime2(Context context, long ms) {
		// 如果是0
		String hms = ms + "&nbsp;" + context.getString(R.string.Min) + "&nbsp;";
		if (0 == ms || 0.0 == ms) {
			return hms;
		}
		long days = ms / 86400000L;
		long hours = (ms / 3600000L)
				- (days * 24);
		long minutes = (ms / 60000L)
				- (days * 24 * 60)
				- (hours * 60);
		long seconds = (ms / 1000L)
				- (days * 24 * 60 * 60)
				- (hours * 60 * 60)
				- (minutes * 60);

		StringBuffer sb = new StringBuffer();
		if (days > 0) {
			String word = (days > 1) ? days + "&nbsp;"
					+ context.getString(R.string.str_days) + "&nbsp;" : days
					+ "&nbsp;" + context.getString(R.string.str_day) + "&nbsp;";
			sb.append(word);
		}

		if (hours > 0) {
			String word2 = (hours > 1) ? hours + "&nbsp;"
					+ context.getString(R.string.str_hours) + "&nbsp;" : hours
					+ "&nbsp;" + context.getString(R.string.str_hour)
					+ "&nbsp;";
			sb.append(word2);
		}
		if (minutes > 0) {
			String word3 = (minutes > 1) ? minutes + "&nbsp;"
					+ context.getString(R.string.str_minutes) + "&nbsp;"
					: minutes + "&nbsp;"
							+ context.getString(R.string.str_minute)
							+ "&nbsp;";
			sb.append(word3);
		}
		return (sb.toString());
	}

	// 字体颜色在这里设置
	public static String formatTime(Context context, long ms) {

		// 如果是0
		String hms = ms
				+ "<font color=\"#696969\"><small><small>&nbsp;"
				+ context.getString(R.string.Min)
				+ "&nbsp;</small></small></font>";
		if (0 == ms || 0.0 == ms) {
			return hms;
		}

		long days = ms / 86400000L;
		long hours = (ms / 3600000L)
				- (days * 24);
		long minutes = (ms / 60000L)
				- (days * 24 * 60)
				- (hours * 60);
		long seconds = (ms / 1000L)
				- (days * 24 * 60 * 60)
				- (hours * 60 * 60)
				- (minutes * 60);

		StringBuffer sb = new StringBuffer();
		if (days > 0) {
			String word = (days > 1) ? days
					+ "<font color=\"#696969\"><small><small>&nbsp;"
					+ context.getString(R.string.str_days)
					+ "&nbsp;</small></small></font>" : days
					+ "<font color=\"#696969\"><small><small>&nbsp;"
					+ context.getString(R.string.str_day)
					+ "&nbsp;</small></small></font>";
			sb.append(word);
		}

		if (hours > 0) {
			String word2 = (hours > 1) ? hours
					+ "<font color=\"#696969\"><small><small>&nbsp;"
					+ context.getString(R.string.str_hours)
					+ "&nbsp;</small></small></font>" : hours
					+ "<font color=\"#696969\"><small><small>&nbsp;"
					+ context.getString(R.string.str_hour)
					+ "&nbsp;</small></small></font>";
			sb.append(word2);
		}
		if (minutes > 0) {
			String word3 = (minutes > 1) ? minutes
					+ "<font color=\"#696969\"><small><small>&nbsp;"
					+ context.getString(R.string.str_minutes)
					+ "&nbsp;</small></small></font>"
					: minutes
							+ "<font color=\"#696969\"><small><small>&nbsp;"
							+ context.getString(R.string.str_minute)
							+ "&nbsp;</small></small></font>";
			sb.append(word3);
		}
		return (sb.toString());
	}

	/**
	 * Plain-text form of the same breakdown. A single minute uses R.string.Min with no trailing
	 * space; several minutes use str_mins.
	 */
	public static String formatTimeNoFormat(Context context, long ms) {

		// 如果是0
		String hms = ms + " " + context.getString(R.string.Min);
		if (0 == ms || 0.0 == ms) {
			return hms;
		}
		long days = ms / 86400000L;
		long hours = (ms / 3600000L)
				- (days * 24);
		long minutes = (ms / 60000L)
				- (days * 24 * 60)
				- (hours * 60);

		StringBuffer sb = new StringBuffer();
		if (days > 0) {
			String word = (days > 1) ? days + " "
					+ context.getString(R.string.str_days) + " " : days + " "
					+ context.getString(R.string.str_day) + " ";
			sb.append(word);
		}

		if (hours > 0) {
			String word2 = (hours > 1) ? hours + " "
					+ context.getString(R.string.str_hours) + " " : hours + " "
					+ context.getString(R.string.str_hour) + " ";
			sb.append(word2);
		}
		if (minutes > 0) {
			String word3 = (minutes > 1) ? minutes + " "
					+ context.getString(R.string.str_mins) + " " : minutes
					+ " " + context.getString(R.string.Min);
			sb.append(word3);
		}
		return (sb.toString());
	}

	/**
	 * 数字转换日期
	 */
	public static String numberFormatDate(String inputNum) {
		String str = "";
		if (StringUtils.isEmpty(inputNum)) {
			return str;
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MM");
			Date monthDate = sdf.parse(inputNum);
			SimpleDateFormat sdf2 = new SimpleDateFormat("MMM");
			str = sdf2.format(monthDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 月份名称转成数字，例如 "May" 返回 "05"
	 */
	public static String monthFormatNumber(String inputNum) {
		String str = "";
		if (StringUtils.isEmpty(inputNum)) {
			return str;
		}
		try {
			// The name is recognised only if it matches the default locale's abbreviated month
			// names; otherwise parsing throws and "" is returned.
			SimpleDateFormat sdf = new SimpleDateFormat("MMM");
			Date monthDate = sdf.parse(inputNum);
			SimpleDateFormat sdf2 = new SimpleDateFormat("MM");
			str = sdf2.format(monthDate);
			Logger.e("monthFormatNumber------str: " + str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 输入格式如 2016 11 14，返回星期
	 */
	public static String getWeekByDate(String inputNum, String dc_id) {
		String str = "";
		if (StringUtils.isEmpty(inputNum)) {
			return str;
		}
		// 必须包含空格
		if (inputNum.contains(" ")) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy M d");
				Date weekDate = sdf.parse(inputNum);
				SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE");
				str = sdf2.format(weekDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	/**
	 * inputNum is parsed as milliseconds, with no scaling. In Chinese mode the year and day labels
	 * come from string resources; otherwise the output looks like "Dec 23, 2014 09:34 AM". Any
	 * failure gives "".
	 */
	public static String formatTimeByLang(Context context, String inputNum,String dc_timezone_id) {
		String str = "";
		if (StringUtils.isEmpty(inputNum)) {
			return str;
		}
		try {
			SimpleDateFormat sdf = null;
			sdf = DeviceUtils.isZh(context) ? new SimpleDateFormat("yyyy"
					+ context.getString(R.string.str_year_title) + " MMM"
					+ "d" + context.getString(R.string.str_day_title)
					+ " a hh:mm") : new SimpleDateFormat("MMM d, yyyy hh:mm a");
			if (!StringUtils.isEmpty(dc_timezone_id)) {
				sdf.setTimeZone(TimeZone.getTimeZone(dc_timezone_id));
			}

			str = sdf.format(new Date(Long.parseLong(inputNum)));
		} catch (Exception e) {
			e.printStackTrace();
			str = "";
			return str;
		}

		return str;
	}

	/**
	 * 秒级timestamp转 d MMM hh:mm a 星期
	 * 
	 * @param ms
	 * @return
	 */
	public static String showTime(Context context, String ms,String dc_timezone_id) {
		String str = "";
		if (StringUtils.isEmpty(ms)) {
			return str;
		}
		try {
			SimpleDateFormat sdf = null;
			sdf = DeviceUtils.isZh(context) ? new SimpleDateFormat("MMM"
					+ "d" + context.getString(R.string.str_day_title)
					+ " a hh:mm EEEE") : new SimpleDateFormat(
					"d MMM hh:mm a EEEE");
			if (!StringUtils.isEmpty(dc_timezone_id)) {
				sdf.setTimeZone(TimeZone.getTimeZone(dc_timezone_id));
			}
			// stringToLong turns the seconds string into milliseconds, and DateFormat.format
			// accepts the resulting Long as a Number. "0" is formatted as the epoch.
			str = sdf.format(stringToLong(ms));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 秒级timestamp转 d MMM hh:mm a 星期缩写
	 * 
	 * @param ms
	 * @return
	 */
	public static String showTimeSimpleWeek(Context context, String ms,String dc_timezone_id) {
		String str = "";
		if (StringUtils.isEmpty(ms)) {
			return str;
		}
		try {
			SimpleDateFormat sdf = null;
			sdf = DeviceUtils.isZh(context) ? new SimpleDateFormat("MMM"
					+ "d" + context.getString(R.string.str_day_title)
					+ " a hh:mm EEE") : new SimpleDateFormat(
					"d MMM hh:mm a EEE");
			if (!StringUtils.isEmpty(dc_timezone_id)) {
				sdf.setTimeZone(TimeZone.getTimeZone(dc_timezone_id));
			}
			// Same as showTime, but with the abbreviated weekday (EEE).
			str = sdf.format(stringToLong(ms));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * yyyy MMM d hh:mm a 星期 转成long
	 * 
	 * @param ms
	 * @return
	 */
	public static long stringToTimeStamp(String ms, String dc_timezone_id) {
		// Returns milliseconds, unlike stringToTimeStampNoWeek, which returns seconds. Empty input
		// or a parse failure gives 0.
		long ts = 0;
		if (StringUtils.isEmpty(ms)) {
			return ts;
		}
		try {
			SimpleDateFormat sdf;
			sdf = new SimpleDateFormat("yyyy MMM d hh:mm a EEEE");
			if (!StringUtils.isEmpty(dc_timezone_id)) {
				sdf.setTimeZone(TimeZone.getTimeZone(dc_timezone_id));
			}

			Date date2 = sdf.parse(ms);
			ts = date2.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ts;
	}

	/**
	 * 2017 2 Mar 04:40 PM 转成给后台的秒数
	 * 
	 * @param ms
	 * @return
	 */
	public static long stringToTimeStampNoWeek(Context context, String ms,String dc_timezone_id) {
		long ts = 0;
		if (StringUtils.isEmpty(ms)) {
			return ts;
		}
		try {
			SimpleDateFormat sdf;
			if (DeviceUtils.isZh(context)) {
				sdf = new SimpleDateFormat("yyyy MMM d a hh:mm");
				// The Chinese pattern has no day-title text, so that resource text is removed
				// before parsing.
				if (ms.contains(context.getString(R.string.str_day_title))) {
					ms = ms.replace(context.getString(R.string.str_day_title),"");
				}
			} else {
				sdf = new SimpleDateFormat("yyyy d MMM hh:mm a");
			}
			if (!StringUtils.isEmpty(dc_timezone_id)) {
				sdf.setTimeZone(TimeZone.getTimeZone(dc_timezone_id));
			}

			Date date2 = sdf.parse(ms);
			// Divides by 1000 to give whole seconds.
			ts = date2.getTime() / 1000;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ts;
	}

	/**
	 * 建议要传递的时间字符串，精度是小时，时间是向上约整
	 * 
	 * @param ms
	 * @return
	 */
	public static Long formatTimeToRoundNumber(Context context, long ms,String dc_timezone_id) {
		try {
			// Note the day-before-month order, yyyy-dd-MM. Splitting the output on spaces gives
			// the date, the clock time, the AM/PM marker and the weekday, in that order.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-dd-MM hh:mm:ss a EEEE");
			if (!StringUtils.isEmpty(dc_timezone_id)) {
				sdf.setTimeZone(TimeZone.getTimeZone(dc_timezone_id));
			}


			String str = sdf.format(ms);
			String times = "";
			if (!StringUtils.isEmpty(str) && str.split(" ").length > 3) {
				if (str.split(" ")[0].length() > 2) {
					String year = str.split(" ")[0].split("-")[0];
					String month = str.split(" ")[0].split("-")[2];
					String day = str.split(" ")[0].split("-")[1];
					String hm = str.split(" ")[2];
					String week = str.split(" ")[3];
					String twohour = "";
					Calendar cal = new GregorianCalendar();
					// The branch is chosen from the device's current time in the default zone, not
					// from ms. Before noon the result is 02:00 with the str_pm marker on the same
					// formatted date. After noon it is 09:00 with the str_am marker on the next
					// day.
					int timeAMPM = cal.get(Calendar.AM_PM);
					if (0 == timeAMPM) {
						hm = context.getString(R.string.str_pm);
						twohour = "02";
					} else if (1 == timeAMPM) {
						hm = context.getString(R.string.str_am);
						if (StringUtils.isEmpty(day) || StringUtils.isEmpty(month)) {
							twohour = "09";
						} else if ("01".equals(month) || "03".equals(month)
								|| "05".equals(month) || "07".equals(month)
								|| "08".equals(month) || "10".equals(month)
								|| "12".equals(month)) {
							// 31天
							if (Integer.parseInt(day) == 31) {
								int p = Integer.parseInt(month) + 1;
								month = String.valueOf(p);
								day = "01";
								twohour = "09";
							} else {
								int p = Integer.parseInt(day) + 1;
								if (p < 10) {
									day = "0" + p;
								} else {
									day = String.valueOf(p);
								}
								twohour = "09";
							}
						} else {
							// 30天
							int pp = Integer.parseInt(day) + 1;
							if (pp < 10) {
								day = "0" + pp;
							}else{
								day = String.valueOf(pp);
							}
							twohour = "09";
						}
					}
					// The string is rebuilt in the same year-day-month order so the same formatter
					// can parse it. The str_am and str_pm texts must match the formatter's AM/PM
					// markers, or the parse throws and null is returned.
					times = year + "-" + day + "-" + month + " " + twohour+ ":00:00 " + hm + " " + week;
					Date date1 = sdf.parse(times);
					Long timestamp = date1.getTime();
					Logger.e("------times: " + times + "-----date: " + date1
							+ "---aaa: " + timestamp);
					return StringUtils.isEmpty(times) ? 0 : sdf.parse(times).getTime();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when the formatted text has three or fewer space-separated parts, when its date
		// part is two characters or fewer, or after an exception.
		return null;
	}

	/**
	 * 把开始、结束的秒级时间戳按天拆分成 "日期,开始时间-日期,结束时间" 的列表
	 */
	public static List<String> splitTime(Context context, String startTime,String endTime, String dc_timezone_id) {

		// 初始化时间
		List<String> allDayTimes = new ArrayList<String>();
		try {

			SimpleDateFormat sdf;
			if (DeviceUtils.isZh(context)) {
				sdf = new SimpleDateFormat("yyyy MMM d"
						+ context.getString(R.string.str_day_title)
						+ " a hh:mm EEEE");
			} else {
				sdf = new SimpleDateFormat("yyyy d MMM hh:mm a EEEE");
			}
			if (StringUtils.isEmpty(dc_timezone_id)) {
				sdf.setTimeZone(TimeZone.getDefault());
			} else {
				sdf.setTimeZone(TimeZone.getTimeZone(dc_timezone_id));
			}

			// 服务端传过来的是秒，补成毫秒后按时区格式化
			String start = sdf.format(Long.parseLong(startTime+"000"));
			String end = sdf.format(Long.parseLong(endTime+"000"));

			if (DeviceUtils.isZh(context)) {
				// This second formatter has no zone set, so the start and end strings are parsed
				// back in the default zone.
				sdf = new SimpleDateFormat("yyyy MMM d"
						+ context.getString(R.string.str_day_title)
						+ " a hh:mm EEEE");
			} else {
				sdf = new SimpleDateFormat("yyyy d MMM hh:mm a EEEE");
			}

			Date date1 = sdf.parse(start);
			Date date2 = sdf.parse(end);

			if (StringUtils.isEmpty(start) || !start.contains(" ")
					|| start.split(" ").length < 5 || StringUtils.isEmpty(end)
					|| !end.contains(" ") || end.split(" ").length < 5) {
				return allDayTimes;
			}

			// 取出 "hh:mm a" 部分
			String starTmes = start.split(" ")[3] + " " + start.split(" ")[4];
			String endTmes = end.split(" ")[3] + " " + end.split(" ")[4];

			Calendar cal = Calendar.getInstance();
			cal.setTime(date1);

			SimpleDateFormat sdformat;
			if (DeviceUtils.isZh(context)) {
				sdformat = new SimpleDateFormat("yyyy MMM d"
						+ context.getString(R.string.str_day_title));
			} else {
				sdformat = new SimpleDateFormat("yyyy d MMM");
			}

			if (StringUtils.isEmpty(dc_timezone_id)) {
				sdformat.setTimeZone(TimeZone.getDefault());
			} else {
				sdformat.setTimeZone(TimeZone.getTimeZone(dc_timezone_id));
			}

			Logger.e("-------start: " + cal.getTime() + "-----end: " + date2);
			// 逐日生成时间段
			while (cal.getTime().before(date2)) {

				String startTme = sdformat.format(cal.getTime()) + ","+ starTmes;
				String endTme = sdformat.format(cal.getTime()) + "," + endTmes;
				String star_end = startTme + "-" + endTme;
				allDayTimes.add(star_end);
				cal.add(Calendar.DATE, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return allDayTimes;
	}
}
