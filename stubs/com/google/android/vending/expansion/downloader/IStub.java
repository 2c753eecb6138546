/*
 * Small replacement for the expansion file downloader library, which no registry serves here.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {
	void connect(Context c);

	void disconnect(Context c);

	Messenger getMessenger();
}
