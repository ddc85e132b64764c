/*
 * Formats a millisecond count as MM:SS, or HH:MM:SS when there is at least one whole hour,
 * zero-padding each part to two digits.
 */
package com.fennovel.xiaobawang.watches.mvp.seetheworld;

public class MyTimerUtil {

	private final static int ONE_HOUR = 3600 * 1000;
	private final static int ONE_MIN = 60 * 1000;
	private final static int ONE_SECOND = 1000;

	public static String formatTime(long time) {

		// For example, 3,725,000 ms gives hour 1, minute 2 and second 5, so "01:02:05"; 65,000 ms
		// gives "01:05"; 100 hours gives "100:00:00".
		int hour = (int)(time / ONE_HOUR);
		int minute = (int)(time % ONE_HOUR / ONE_MIN);
		// The cast applies to time % ONE_MIN before the division, which is fine because that
		// remainder is below 60,000.
		int second = (int)(time % ONE_MIN) / ONE_SECOND;
		StringBuilder sb = new StringBuilder();
		if (hour != 0) {
			if (hour < 10) {
				sb.append("0");//时
				sb.append(hour);
				sb.append(":");
			} else {
				sb.append(hour);
				sb.append(":");
			}
		}


		if (minute == 0) {
			sb.append("00:"); //分
		} else if (minute < 10) {
			sb.append("0"); //分
			sb.append(minute);
			sb.append(":");
		} else {
			sb.append(minute);
			sb.append(":");
		}

		if (second == 0) {
			sb.append("00"); //秒
		} else if (second < 10) {
			sb.append("0"); //秒
			sb.append(second);
		} else {
			sb.append(second);

		}

		return sb.toString();
	}
}
