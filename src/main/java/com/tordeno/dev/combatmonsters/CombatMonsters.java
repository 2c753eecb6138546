/*
 * Game activity built on RazorNativeActivity that supplies boot and text box image resources, a
 * boot background colour, the expansion file version code and the hook that starts the expansion
 * download. It also holds at most one HTTPRequest, which the CHttpConnection_ methods create,
 * replace, poll and drop.
 */
package com.tordeno.dev.combatmonsters;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.tordeno.dev.raz0r.RazorNativeActivity;

public class CombatMonsters  extends RazorNativeActivity {
	
	private HTTPRequest httpRequest = null;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
	
	@Override
	protected int GetTextBoxRes_Background()
	{
		return R.drawable.background;
	}
	
	@Override
	protected int GetTextBoxRes_GameLogo()
	{
		return R.drawable.logo;
	}
	
	@Override
	protected int GetTextBoxRes_TordenoLogo()
	{
		return R.drawable.rubicondev;
	}
	
	@Override
	protected int GetBootImageBackgroundColour()
	{
		return 0xFF6A0000;
	}
	
	@Override
	protected int GetBootImageResource()
	{
		return R.drawable.logo;
	}
	
	public void CHttpConnection_Reset()
	{
		httpRequest = null;
	}
	
	public void CHttpConnection_Request(String url)
	{
		// Replaces any earlier request, so only the newest one can be polled.
		httpRequest = new HTTPRequest(url);
	}
	
	public int CHttpConnection_GetState()
	{
		// With no request the state reads as 0 and the response as null.
		if(httpRequest == null)
		{
			return 0;
		}
		
		return httpRequest.getState();
	}
	
	public byte[] CHttpConnection_GetResponce()
	{
		if(httpRequest == null)
		{
			return null;
		}
		
		return httpRequest.getResponce();
	}
	
	/**
	 * Returns true only when the service says a download is needed and the downloader activity has
	 * been started; it returns false when no download is needed or the package lookup fails.
	 */
	@Override
	protected  boolean StartExpansionFileDownload(int VersionCode)
	{
		// Build an Intent to start this activity from the Notification
		Intent notifierIntent = new Intent(this, ExpansionFileDownloader.class);
		// NEW_TASK is needed because the intent is launched from a notification rather than from
		// an activity; CLEAR_TOP closes any activities above an existing downloader instance.
		notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
		    Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 
		// Pending intent handed to the download service for its notification
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifierIntent,  PendingIntent.FLAG_UPDATE_CURRENT);
		 
		 // Request to start the download
		try
		{
			int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, APKDownloaderService.class);
			 
			 Debug("startResult[%d]",startResult);
	           
			 // The DownloaderService has started downloading the files
			 if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED)
			 {
				 Intent i = new Intent(this, ExpansionFileDownloader.class);
			     startActivity(i);
			     return true;
			 } 
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Debug("StartExpansionFileDownload failed to start the download activity." + e.toString());
	    }
		
		return false;
	}
	
	@Override
	public int GetExpansionFileVersionCode() 
	{
		// Debug builds report version 0; release builds report the fixed expansion file version.
		if(GetIsDebugBuild())
		{
			return 0;
		}
		
		return 54000;
	}
}
