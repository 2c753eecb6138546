/*
 * Small replacement for the expansion file downloader library, which no registry serves here.
 */
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
	/** Bytes of all the files, and of those downloaded. */
	public long mOverallTotal;
	public long mOverallProgress;
	/** Milliseconds. */
	public long mTimeRemaining;
	/** Bytes per millisecond. */
	public float mCurrentSpeed;
}
