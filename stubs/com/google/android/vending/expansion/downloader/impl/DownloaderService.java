/*
 * Small replacement for the expansion file downloader library, which no registry serves here.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Started, it fetches the download URL, which needs the app's licence first. Each registered
 * client gets the current state at once and at every change.
 */
public abstract class DownloaderService extends Service {
	private final Set<Messenger> clients = new LinkedHashSet<Messenger>();
	private int state = IDownloaderClient.STATE_IDLE;

	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			clients.add(msg.replyTo);
			sendState(msg.replyTo);
		}
	});

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	/**
	 * Receiver of the alarms that resume a download.
	 */
	public abstract String getAlarmReceiverClassName();

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		setState(IDownloaderClient.STATE_FETCHING_URL);
		if (!isLicensed(getPublicKey(), getSALT())) {
			setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
		}
		return START_NOT_STICKY;
	}

	/**
	 * Stand-in for the licence server, which can't be had here: it refuses every app, whatever its
	 * key and salt.
	 */
	private static boolean isLicensed(String publicKey, byte[] salt) {
		return false;
	}

	private void setState(int newState) {
		state = newState;
		for (Messenger client : clients) {
			sendState(client);
		}
	}

	private void sendState(Messenger client) {
		try {
			client.send(Message.obtain(null, 0, state, 0));
		} catch (RemoteException e) {
			// That client is gone.
		}
	}
}
