/*
 * Checks the game's launch activity under Robolectric. At launch it shows the boot image on its
 * colour and starts the download service and downloader screen only while the main OBB file for
 * version 54000 is missing. A debuggable build reports version code 0. The alarm receiver restarts
 * the service under the same file rule. The CHttpConnection_ methods run one GET at a time, whose
 * state the test polls.
 */
package com.tordeno.dev.combatmonsters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CombatMonstersTest {

	/**
	 * The host's part: shared storage, where the app's OBB folder lies.
	 */
	private static File putExpansionFile() throws IOException {
		// A temp folder is registered as shared storage so that app.getObbDir() resolves inside
		// it. The name follows "main.<version>.<package>.obb", the pattern
		// startDownloadServiceIfRequired looks for; 54000 is the version the launch asks for.
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.addExternalDir(RuntimeEnvironment.getTempDirectory().create("storage").toString());
		File file = new File(app.getObbDir(), "main.54000." + app.getPackageName() + ".obb");
		assertTrue(file.createNewFile());
		return file;
	}

	/**
	 * Robolectric's getNext calls take an intent off their queues, so each check sees only starts
	 * made since the last one. With started false, both queues must be empty, since a null intent
	 * maps to null.
	 */
	private static void assertDownloadStarted(Activity from, boolean started) {
		Intent service = shadowOf(from.getApplication()).getNextStartedService();
		Intent screen = shadowOf(from).getNextStartedActivity();
		assertEquals(started ? APKDownloaderService.class.getName() : null, service == null ? null : service.getComponent().getClassName());
		assertEquals(started ? ExpansionFileDownloader.class.getName() : null, screen == null ? null : screen.getComponent().getClassName());
	}

	/**
	 * Resolving the manifest's launch intent also proves CombatMonsters is the launcher. setup()
	 * runs onCreate, where RazorNativeActivity sets the boot image and calls
	 * StartExpansionFileDownload(GetExpansionFileVersionCode()).
	 */
	private static CombatMonsters launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(CombatMonsters.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(CombatMonsters.class, launcher).setup().get();
	}

	@Test
	public void launchShowsTheBootImageAndAsksForTheExpansionFiles() {
		CombatMonsters game = launch();
		ImageView boot = (ImageView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.logo, shadowOf(boot.getDrawable()).getCreatedFromResId());
		// setBackgroundColor in RazorNativeActivity.onCreate gives the ImageView a ColorDrawable
		// holding GetBootImageBackgroundColour.
		assertEquals(0xFF6A0000, ((ColorDrawable) boot.getBackground()).getColor());
		assertDownloadStarted(game, true);
	}

	@Test
	public void expansionDownloadStartsOnlyWhileTheFileIsMissing() throws IOException {
		File file = putExpansionFile();
		CombatMonsters game = launch();
		assertDownloadStarted(game, false);
		// The file check runs again on each call and is not kept from launch. With the file
		// present it returns false and starts nothing; after the delete it returns true and starts
		// both.
		assertFalse(game.StartExpansionFileDownload(54000));
		assertDownloadStarted(game, false);
		assertTrue(file.delete());
		assertTrue(game.StartExpansionFileDownload(54000));
		assertDownloadStarted(game, true);
	}

	@Test
	public void versionCodeIsZeroForADebuggableBuild() {
		CombatMonsters game = launch();
		assertEquals(54000, game.GetExpansionFileVersionCode());
		// The flag is set on the running activity's ApplicationInfo, so the next call sees it
		// without a relaunch.
		game.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		assertEquals(0, game.GetExpansionFileVersionCode());
	}

	@Test
	public void alarmRestartsTheServiceOnlyWhileTheFileIsMissing() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		// No file exists yet, so the service starts. Once putExpansionFile runs, the same empty
		// intent starts nothing.
		new APKAlarmReceiver().onReceive(app, new Intent());
		assertEquals(APKDownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		putExpansionFile();
		new APKAlarmReceiver().onReceive(app, new Intent());
		assertNull(shadowOf(app).getNextStartedService());
	}

	/**
	 * Waits up to 10 seconds while the state is 1, checking every 10 ms. A request still running
	 * at the deadline returns 1 and so fails the caller's assert.
	 */
	private static int poll(CombatMonsters game) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; game.CHttpConnection_GetState() == 1 && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
		}
		return game.CHttpConnection_GetState();
	}

	@Test
	public void httpRequestsGiveTheirBodiesOrFail() throws Exception {
		// Each handler blocks on this latch, which holds the first request open long enough to see
		// state 1 and a null body. After countDown, later requests pass straight through.
		final CountDownLatch release = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		for (final String path : new String[] {"/first", "/second"}) {
			// Only /first and /second have handlers, so /missing gets the server's error status,
			// which makes getInputStream throw.
			server.createContext(path, exchange -> {
				try {
					release.await();
				} catch (InterruptedException e) {
				}
				byte[] body = ("body of " + path).getBytes();
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
		}
		server.start();
		int closedPort;
		// The socket closes at once, leaving a port nobody listens on, so connecting to it is
		// refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// get() without setup() skips onCreate, so no boot image or download starts, and the state
		// is still 0 before any request.
		CombatMonsters game = Robolectric.buildActivity(CombatMonsters.class).get();
		try {
			assertEquals(0, game.CHttpConnection_GetState());
			game.CHttpConnection_Request(base + "/first");
			assertEquals(1, game.CHttpConnection_GetState());
			assertNull(game.CHttpConnection_GetResponce());
			release.countDown();
			assertEquals(2, poll(game));
			assertEquals("body of /first", new String(game.CHttpConnection_GetResponce()));
			game.CHttpConnection_Request(base + "/second");
			assertEquals(2, poll(game));
			assertEquals("body of /second", new String(game.CHttpConnection_GetResponce()));
			// Three ways to fail: an error status, a refused connection and a string URL cannot
			// parse. Each ends in state 3 with a null body.
			for (String failing : new String[] {base + "/missing", "http://127.0.0.1:" + closedPort + "/", "not a url"}) {
				game.CHttpConnection_Request(failing);
				assertEquals(3, poll(game));
				assertNull(game.CHttpConnection_GetResponce());
			}
			// Reset brings the state back to 0 and drops the last body.
			game.CHttpConnection_Reset();
			assertEquals(0, game.CHttpConnection_GetState());
			assertNull(game.CHttpConnection_GetResponce());
		} finally {
			server.stop(0);
		}
	}
}
