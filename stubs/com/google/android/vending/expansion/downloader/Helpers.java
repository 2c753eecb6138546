/*
 * Small replacement for the expansion file downloader library, which no registry serves here.
 */
package com.google.android.vending.expansion.downloader;

public class Helpers {
	/**
	 * Bytes per millisecond as kilobytes per second, e.g. 1.024 gives "1.00".
	 */
	public static String getSpeedString(float bytesPerMillisecond) {
		return String.format("%.2f", bytesPerMillisecond * 1000 / 1024);
	}

	/**
	 * Milliseconds as hours, minutes and seconds, e.g. 3723000 gives "1:02:03".
	 */
	public static String getTimeRemaining(long milliseconds) {
		long seconds = milliseconds / 1000;
		return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/**
	 * Bytes done and in all as megabytes, e.g. "1.50MB / 3.00MB".
	 */
	public static String getDownloadProgressString(long overallProgress, long overallTotal) {
		return String.format("%.2fMB / %.2fMB", overallProgress / 1048576f, overallTotal / 1048576f);
	}
}
