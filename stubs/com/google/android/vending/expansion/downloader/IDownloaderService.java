/*
 * Small replacement for the expansion file downloader library, which no registry serves here.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
	/**
	 * Registers a client's messenger, which then gets the current state and every change of it.
	 */
	void onClientUpdated(Messenger clientMessenger);
}
