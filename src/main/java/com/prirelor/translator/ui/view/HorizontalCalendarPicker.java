package com.prirelor.translator.ui.view;

import java.util.Calendar;

/**
 * Calendar arithmetic for the week strips. Months are 1 to 12 (0 is read as December); weekdays
 * are 1 (Monday) to 7 (Sunday).
 */
public class HorizontalCalendarPicker {

	public boolean isLeapYear(int year) {
		// Leap every fourth year, except centuries not divisible by 400. 2000 is a leap year and
		// 1900 is not.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	public int getDaysOfMonth(boolean isLeapYear, int month) {
		switch (month) {
		case 2:
			return isLeapYear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			// Also covers any month outside 1 to 12.
			return 31;
		}
	}

	/** The weekday of the first day of the month. */
	public int getWeekdayOfMonth(int year, int month) {
		return getWeekDayOfLastMonth(year, month, 1);
	}

	/** The weekday of the given day of the month. */
	public int getWeekDayOfLastMonth(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		// Clearing drops the current time of day, so only the given date counts.
		cal.clear();
		// Calendar months start at 0. The lenient calendar rolls -1 to December of the year
		// before.
		cal.set(year, month - 1, day);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		// Calendar runs Sunday 1 to Saturday 7. This shift gives Monday 1 to Sunday 7.
		return dayOfWeek == Calendar.SUNDAY ? 7 : dayOfWeek - 1;
	}
}
