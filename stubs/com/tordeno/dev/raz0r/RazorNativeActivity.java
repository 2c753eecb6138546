/*
 * Stand-in for the game engine's native activity, which is not rebuilt here: it shows the boot
 * image, asks for the expansion files as the engine does at start, and logs what the engine would
 * take. No native library, no text box UI.
 */
package com.tordeno.dev.raz0r;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

public abstract class RazorNativeActivity extends Activity {

	public static final String TAG = "Razor";

	protected abstract int GetTextBoxRes_Background();

	protected abstract int GetTextBoxRes_GameLogo();

	protected abstract int GetTextBoxRes_TordenoLogo();

	protected abstract int GetBootImageBackgroundColour();

	protected abstract int GetBootImageResource();

	protected abstract boolean StartExpansionFileDownload(int VersionCode);

	public abstract int GetExpansionFileVersionCode();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView bootImage = new ImageView(this);
		bootImage.setImageResource(GetBootImageResource());
		bootImage.setBackgroundColor(GetBootImageBackgroundColour());
		setContentView(bootImage);
		StartExpansionFileDownload(GetExpansionFileVersionCode());
	}

	protected boolean GetIsDebugBuild() {
		return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void Debug(String format, Object... args) {
		Log.d(TAG, String.format(format, args));
	}

	/**
	 * Where the engine takes the text entered in TextEnter.
	 */
	public static void onTordenoEditTextResult(String text) {
		Debug("onTordenoEditTextResult[%s]", text);
	}
}
