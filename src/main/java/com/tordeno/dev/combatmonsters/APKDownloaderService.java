/*
 * Subclasses the library's DownloaderService to hand it the public key, salt and alarm receiver
 * class it asks for; the receiver name lets the service's alarms reach APKAlarmReceiver so work
 * can resume.
 */
package com.tordeno.dev.combatmonsters;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class APKDownloaderService extends DownloaderService 
{
	public static final byte[] RANDOM_SALT = new byte[] 
	{
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};
	
	public static String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

	@Override
	public String getPublicKey() { return BASE64_PUBLIC_KEY; }

	@Override
	public byte[] getSALT() { return RANDOM_SALT; }

	@Override
	public String getAlarmReceiverClassName() { return APKAlarmReceiver.class.getName(); }

}
