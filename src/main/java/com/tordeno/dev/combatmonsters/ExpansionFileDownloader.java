/*
 * Shows the progress of the expansion file download run by APKDownloaderService. onCreate makes a
 * client stub for that service, onResume connects it and onStop disconnects it; once connected,
 * onServiceConnected builds a proxy to the service and registers the stub's messenger so the
 * service can send state and progress callbacks back. State changes set a status label, close the
 * screen on completion or show a Quit dialog for the two handled errors, and progress updates fill
 * in speed, time remaining, percentage, fraction and the progress bar.
 */
package com.tordeno.dev.combatmonsters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.tordeno.dev.raz0r.RazorNativeActivity;

public class ExpansionFileDownloader extends Activity
	implements IDownloaderClient
{
	private IStub mDownloaderClientStub = null;
	private IDownloaderService mRemoteService = null;
	
	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		RazorNativeActivity.Debug("APKExpansionFile created");
		
		mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, APKDownloaderService.class);
		setContentView(R.layout.expansion_downloading);
	}
	
	@Override
    protected void onResume() 
	{
        // Connecting on every resume and disconnecting on every stop keeps callbacks arriving only
        // while the activity is visible.
        if (null != mDownloaderClientStub) 
        {
            mDownloaderClientStub.connect(this);
        }
        super.onResume();
    }
	
	@Override
    protected void onStop() 
	{
        if (null != mDownloaderClientStub)
        {
            mDownloaderClientStub.disconnect(this);
        }
        super.onStop();
    }
	
	@Override
	public void onServiceConnected(Messenger m)
	{
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		// Registering the stub's messenger is what lets the service send onDownloadStateChanged
		// and onDownloadProgress calls to this activity.
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}
	
	@Override
	public void onDownloadStateChanged(int newState)
	{
		CombatMonsters.Debug("onDownloadStateChanged(%d)", newState);
		// States not listed leave the label as it was.
		switch(newState)
		{
			case IDownloaderClient.STATE_IDLE:
			{
				setTextViewText(R.id.progressLable, getString(R.string.idle));
			}break;
			case IDownloaderClient.STATE_FETCHING_URL:
			{
				setTextViewText(R.id.progressLable, getString(R.string.fetching_url));
			}break;			
			case IDownloaderClient.STATE_CONNECTING:
			{
				setTextViewText(R.id.progressLable, getString(R.string.connecting));
			}break;
			case IDownloaderClient.STATE_DOWNLOADING:
			{
				setTextViewText(R.id.progressLable, getString(R.string.downloading));
			}break;
			case 0:
			case IDownloaderClient.STATE_COMPLETED:
			{
				setTextViewText(R.id.progressLable, getString(R.string.completed));
				// finish closes the screen as soon as completion is reported, so the completed
				// label is seen only briefly.
				finish();
			}break;
		
			// States below here are errors that can be generated when trying to connect to the file delivery system.
			case 15: // unlicensed
			{
				setTextViewText(R.id.progressLable, getString(R.string.idle));
				ShowUnlicencedMessage();
			}break;
			case 16: // failed fetching the download URL
			{
				setTextViewText(R.id.progressLable, getString(R.string.idle));
				ShowFailedMessage();
			}break;
			
		}
	}
	@Override
	public void onDownloadProgress(DownloadProgressInfo progress)
	{
		setTextViewText(R.id.progressAverageSpeed, getString(R.string.kilobytes_per_second, Helpers.getSpeedString(progress.mCurrentSpeed)));
		setTextViewText(R.id.progressTimeRemaining, getString(R.string.time_remaining, Helpers.getTimeRemaining(progress.mTimeRemaining)));

		// The percentage multiplies by 100 before integer division, e.g. 50,000,000 of 200,000,000
		// bytes gives 25%, and partial percents are dropped.
		setTextViewText(R.id.progressAsPercentage, Long.toString(progress.mOverallProgress * 100 / progress.mOverallTotal) + "%");
		setTextViewText(R.id.progressAsFraction, Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal));
		
		View v = findViewById(R.id.progressBar);
		if(v != null)
		{
			// Only a view whose class is exactly ProgressBar is updated; a subclass is skipped.
			if(v.getClass() == ProgressBar.class)
			{
				ProgressBar pb = (ProgressBar) v;
				// Both byte counts are shifted right by 8, dividing by 256, so large totals fit
				// the int range ProgressBar takes; for example 300,000,000 bytes becomes a max of
				// 1,171,875.
				pb.setMax((int) (progress.mOverallTotal >> 8));
				pb.setProgress((int) (progress.mOverallProgress >> 8));
			}
		}
	}
	
	/**
	 * Sets text on the view with the given id only when it exists and its class is exactly
	 * TextView, so a missing or other-typed view is ignored without error.
	 */
	private void setTextViewText(int id, String text)
	{
		View v = findViewById(id);
		if(v != null)
		{
			if(v.getClass() == TextView.class)
			{
				TextView tv = (TextView) v;
				tv.setText(text);
			}
		}
	}
	
	/**
	 * Shows a dialog whose Quit button finishes the activity; ShowFailedMessage builds the same
	 * dialog with a different message.
	 */
	private void ShowUnlicencedMessage()
	{
		AlertDialog deleteAlert = new AlertDialog.Builder(this).create();
		deleteAlert.setTitle("Download failed");
		deleteAlert.setMessage("The Google play store reported that the application is unlicenced.");
		deleteAlert.setButton("Quit", new DialogInterface.OnClickListener()
		{
	        @Override
	        public void onClick(DialogInterface dialog, int which) 
	        {
	        	finish();
	            dialog.dismiss();
	        }
	    });
		deleteAlert.show();
	}
	
	private void ShowFailedMessage()
	{
		AlertDialog deleteAlert = new AlertDialog.Builder(this).create();
		deleteAlert.setTitle("Download failed");
		deleteAlert.setMessage("The operating system was unable to supply to the application the URL needed to download our data. Please check your internet connection settings.");
		deleteAlert.setButton("Quit", new DialogInterface.OnClickListener()
		{
	        @Override
	        public void onClick(DialogInterface dialog, int which) 
	        {
	        	finish();
	            dialog.dismiss();
	        }
	    });
		deleteAlert.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		boolean processed;
		// Back finishes the activity directly and reports the key as handled; all other keys get
		// the default handling.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				finish();
				processed = true;
			}break;
			default:
			{
				processed = super.onKeyDown(keyCode, msg);
			}
		}
		
        return processed;
	}
}
