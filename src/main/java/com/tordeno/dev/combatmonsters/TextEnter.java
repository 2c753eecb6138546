/*
 * Shows a single-field text entry screen set up from intent extras, and hands the typed text to
 * CombatMonsters.onTordenoEditTextResult when the screen pauses or stops. onCreate reads the
 * extras, configures the TordenoEditText's input type and filters, then fills in the title,
 * starting text and hint. onResume brings up the soft keyboard and onPause hides it again.
 */
package com.tordeno.dev.combatmonsters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class TextEnter extends Activity {

	/**
	 * Keys for the intent extras read in onCreate; a caller puts values under these names, and any
	 * it leaves out fall back to the defaults set there.
	 */
	final static public String EXTRA_TITLE = "com.tordeno.dev.fantastic.EXTRA_TITLE";
	final static public String EXTRA_HINT = "com.tordeno.dev.fantastic.EXTRA_HINT";
	final static public String EXTRA_START_TEXT = "com.tordeno.dev.fantastic.START_TEXT";
	final static public String EXTRA_IS_PASSWORD = "com.tordeno.dev.fantastic.EXTRA_IS_PASSWORD";
	final static public String EXTRA_IS_EMAIL = "com.tordeno.dev.fantastic.EXTRA_IS_EMAIL";
	final static public String EXTRA_MAX_LENGTH = "com.tordeno.dev.fantastic.EXTRA_MAX_LENGTH";
	final static public String EXTRA_IS_NUMBER = "com.tordeno.dev.fantastic.EXTRA_IS_NUMBER";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_input);
		
		boolean isPassword = false;
		boolean isEmail = false;
		boolean isNumberOnly = false;
		String initString = "";
		String title = "Text input";
		String hint = "";
		int maxLength = 20;
		// getStringExtra gives null for a missing key, so title, hint and start text can become
		// null here; the checks below then leave the layout's own text in place. A missing max
		// length gives 20.
		try {
			Intent intent = getIntent();
			isPassword = intent.getBooleanExtra(EXTRA_IS_PASSWORD, false);
			isEmail = intent.getBooleanExtra(EXTRA_IS_EMAIL, false);
			isNumberOnly = intent.getBooleanExtra(EXTRA_IS_NUMBER, false);
			initString = intent.getStringExtra(EXTRA_START_TEXT);
			title = intent.getStringExtra(EXTRA_TITLE);
			hint = intent.getStringExtra(EXTRA_HINT);
			maxLength = intent.getIntExtra(EXTRA_MAX_LENGTH, 20);
		} catch(Exception e) {
		}
		TordenoEditText tordenoEditText = findViewById(R.id.TordenoEditText);
		tordenoEditText.SetupTextInputModeAndFilters(isPassword, isEmail, isNumberOnly, maxLength);

		tordenoEditText.requestFocus();
		
		if ((initString != null) && (initString.length() > 0)) {
			tordenoEditText.setText(initString);
			// Moves the cursor past the last character so that typing adds to the starting text.
			tordenoEditText.setSelection(tordenoEditText.getText().length());
		}

		if ((title != null) && (title.length() > 0)) {
			TextView titleView = findViewById(R.id.textInputTitle);
			titleView.setText(title);
		}

		if ((hint != null) && (hint.length() > 0)) {
			tordenoEditText.setHint(hint);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		{
			InputMethodManager mgr = ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE));
			mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Both onPause and onStop send the current text, so the receiver can get the same string
		// twice when the screen closes.
		SendTextBackToFrontend();
		{
			InputMethodManager mgr = ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE));
			mgr.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		SendTextBackToFrontend();
	}

	/**
	 * Finishing leads through onPause and onStop, which deliver the text; nothing is sent from
	 * here directly.
	 */
	public void onTextInputDone(View view) {
		finish();
	}

	private void SendTextBackToFrontend() {
		// Exceptions are swallowed, so if the lookup or the receiver fails, the text is dropped
		// without notice.
		try {
			EditText tv = findViewById(R.id.TordenoEditText);
			if (tv != null) {
				CombatMonsters.onTordenoEditTextResult(tv.getText().toString());
			}
		}catch(Exception e) {
			
		}	
	}
	
}
