/*
 * Tests the downloader screen against a real APKDownloaderService instance whose binder the screen
 * is handed when it binds. State numbers sent by the service become label text or a quit dialog,
 * and completion or back finishes the screen. Download progress is formatted into speed, time
 * left, percentage, megabytes and a bar. Setup binds the service without starting it, so it stays
 * idle until a test calls startCommand.
 */
package com.tordeno.dev.combatmonsters;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.tordeno.dev.raz0r.RazorNativeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExpansionFileDownloaderTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<APKDownloaderService> service;
	private ExpansionFileDownloader screen;

	/**
	 * The host's part: Robolectric hands the screen's bind the binder of a real service.
	 */
	@Before
	public void bindScreenToService() {
		// create() skips onStartCommand, so the service's state stays STATE_IDLE.
		service = Robolectric.buildService(APKDownloaderService.class).create();
		// Robolectric returns the service's messenger binder for this bind. The client stub's
		// registration message therefore reaches the service handler, which stores the reply
		// messenger and sends back the current state.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, APKDownloaderService.class),
				new ComponentName(app, APKDownloaderService.class), service.get().onBind(null));
		screen = Robolectric.buildActivity(ExpansionFileDownloader.class).setup().get();
		// Running the main looper delivers the posted connection and the first state message
		// before any test reads the label, which is why it already reads "Idle".
		shadowOf(getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The screen must stay open until the dialog's positive button is clicked. Idling afterwards
	 * runs the work the click posts.
	 */
	private void assertQuitClosesDialog(String message) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(message, shadowOf(dialog).getMessage());
		assertFalse(screen.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void startedServiceFetchesTheUrlThenReportsUnlicensed() {
		assertEquals("Idle", text(R.id.progressLable));
		// onStartCommand sends STATE_FETCHING_URL, then STATE_FAILED_UNLICENSED, because
		// isLicensed returns false. The log therefore shows 1 from registration in setup, then 2
		// and 15.
		service.startCommand(0, 1);
		shadowOf(getMainLooper()).idle();
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(RazorNativeActivity.TAG)) {
			logged.add(item.msg);
		}
		assertEquals(Arrays.asList("APKExpansionFile created", "onDownloadStateChanged(1)", "onDownloadStateChanged(2)", "onDownloadStateChanged(15)"), logged);
		assertQuitClosesDialog("The Google play store reported that the application is unlicenced.");
	}

	@Test
	public void eachStateShowsItsTextAndFetchFailureOffersQuit() {
		int[] states = {IDownloaderClient.STATE_FETCHING_URL, IDownloaderClient.STATE_CONNECTING, IDownloaderClient.STATE_DOWNLOADING, IDownloaderClient.STATE_IDLE};
		String[] texts = {"Fetching URL", "Connecting", "Downloading", "Idle"};
		for (int i = 0; i < states.length; i++) {
			screen.onDownloadStateChanged(states[i]);
			assertEquals(texts[i], text(R.id.progressLable));
		}
		// 16 is not one of the constants IDownloaderClient names; the screen answers it with the
		// dialog and message below.
		screen.onDownloadStateChanged(16);
		assertQuitClosesDialog("The operating system was unable to supply to the application the URL needed to download our data. Please check your internet connection settings.");
	}

	@Test
	public void completionAndBackCloseTheScreen() {
		screen.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		assertEquals("Completed", text(R.id.progressLable));
		assertTrue(screen.isFinishing());
		// A second screen is needed because the first is already finishing. Back is consumed
		// (returns true) and finishes it as well.
		ExpansionFileDownloader other = Robolectric.buildActivity(ExpansionFileDownloader.class).setup().get();
		assertTrue(other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(other.isFinishing());
	}

	@Test
	public void progressShowsSpeedTimePercentageAndBar() {
		// Worked values: 1.024 bytes/ms × 1000 / 1024 gives 1.00 KB/s, and 3723000 ms is 3723 s,
		// which is 1:02:03. 750 of 1000 is 75%, while both byte counts round to 0.00MB. The bar
		// shows the counts shifted right by 8, so 1000 gives a max of 3 and 750 gives 2.
		DownloadProgressInfo progress = new DownloadProgressInfo();
		progress.mOverallTotal = 1000;
		progress.mOverallProgress = 750;
		progress.mTimeRemaining = 3723000;
		progress.mCurrentSpeed = 1.024f;
		screen.onDownloadProgress(progress);
		assertEquals("1.00 KB/s", text(R.id.progressAverageSpeed));
		assertEquals("Time remaining: 1:02:03", text(R.id.progressTimeRemaining));
		assertEquals("75%", text(R.id.progressAsPercentage));
		assertEquals("0.00MB / 0.00MB", text(R.id.progressAsFraction));
		ProgressBar bar = screen.findViewById(R.id.progressBar);
		assertEquals(1000 >> 8, bar.getMax());
		assertEquals(750 >> 8, bar.getProgress());
	}
}
