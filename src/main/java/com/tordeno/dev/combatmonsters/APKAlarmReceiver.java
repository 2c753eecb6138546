/*
 * Receives the download library's alarm broadcast and asks it to start APKDownloaderService again
 * if the expansion download still needs to run; a package lookup failure is only printed.
 */
package com.tordeno.dev.combatmonsters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class APKAlarmReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		 try
		 {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, APKDownloaderService.class);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

	}

}
