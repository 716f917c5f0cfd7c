/*
 * Encodes the local calendar date as one sortable integer made of year, month and day in decimal
 * digits.
 */
package com.bj.soft.hreader.utils;

import java.util.Calendar;

public final class TimeUtils {

	/**
	 * Today's day stamp, e.g. 20261216.
	 */
	public static int getToday() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1.
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}
}
