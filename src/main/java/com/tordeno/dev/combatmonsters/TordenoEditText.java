/*
 * Extends EditText with a keyboard-action handler that closes the hosting TextEnter screen, and
 * with a setup method that picks an input type and a pair of input filters.
 * SetupTextInputModeAndFilters checks its flags in the order number, password, email, and
 * otherwise uses plain text, so the first flag that is true wins. Each branch caps length at
 * maxLength and adds its own per-character filter.
 */
package com.tordeno.dev.combatmonsters;

import android.content.Context;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class TordenoEditText extends EditText {

	public TordenoEditText(Context context) {
		super(context);
	}

	public TordenoEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The listener is attached only in this constructor, the one used when the view is
		// inflated from a layout; views built through the other constructors get no done handling.
		setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (
					actionId == EditorInfo.IME_ACTION_DONE
					||
					actionId == EditorInfo.IME_ACTION_NEXT
					||
					actionId == EditorInfo.IME_ACTION_GO
					||
					actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					// The exact class is compared, so a subclass of TextEnter or any other host is
					// not finished, yet the action is still consumed by returning true.
					if (getContext().getClass().equals(TextEnter.class)) {
						TextEnter ta = (TextEnter)getContext();
						ta.finish();
					}
					return true;
				} else {
					return false;
				}
			}
			
		});
	}

	public TordenoEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void SetupTextInputModeAndFilters(boolean isPassword, boolean isEmail, boolean isInt, int maxLength) {
		// Slot 0 caps the length and slot 1 drops any character its isAllowed rejects; setFilters
		// replaces whatever filters the view had before.
		InputFilter[] filterArr = new InputFilter[2];
		
		if (isInt) {
			int i = getInputType();
			// The class bits are replaced by the number class, so existing flags stay set.
			i = (i & ~EditorInfo.TYPE_MASK_CLASS) | EditorInfo.TYPE_CLASS_NUMBER;
			setInputType(i);

			filterArr[0] = new InputFilter.LengthFilter(maxLength);
			filterArr[1] = new LoginFilter.UsernameFilterGeneric() {
				@Override
				public boolean isAllowed(char c) {
					// Only digits pass, so a minus sign or a decimal point is removed even though
					// the keyboard is numeric.
					return Character.isDigit(c);
				}
			};
		 
		} else if (isPassword) {
			// The password variation is ORed onto the current type; the email and plain branches
			// clear this bit instead.
			int i = getInputType() | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
			setInputType(i);

			filterArr[0] = new InputFilter.LengthFilter(maxLength);
			filterArr[1] = new LoginFilter.UsernameFilterGeneric() {
				@Override
				public boolean isAllowed(char c) {
					return !Character.isWhitespace(c) && Character.isDefined(c);
				}
			};
		} else
		if (isEmail) {

			int i = getInputType();
			i = i & (~EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
			setInputType(i);

			filterArr[0] = new InputFilter.LengthFilter(maxLength);
			filterArr[1] = new LoginFilter.UsernameFilterGeneric() {
				@Override
				public boolean isAllowed(char c) {
					// Letters and digits plus the listed symbols are accepted; spaces, commas,
					// brackets and other characters are removed as they are typed.
					switch (c) {
					case '!':
						return true;
					case '#':
						return true;
					case '$':
						return true;
					case '%':
						return true;
					case '&':
						return true;
					case '\'':
						return true;
					case '*':
						return true;
					case '+':
						return true;
					case '-':
						return true;
					case '.':
						return true;
					case '/':
						return true;
					case '=':
						return true;
					case '?':
						return true;
					case '@':
						return true;
					case '^':
						return true;
					case '_':
						return true;
					case '`':
						return true;
					case '{':
						return true;
					case '|':
						return true;
					case '}':
						return true;
					case '~':
						return true;
					default:
						return Character.isLetterOrDigit(c);
					}
				}
			};
		} else {

			int i = getInputType();
			i = i & (~EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
			setInputType(i);

			filterArr[0] = new InputFilter.LengthFilter(maxLength);
			// Accepts character codes 32 through 127, so a tab (9) or 'é' (233) is removed as it
			// is typed.
			filterArr[1] = new LoginFilter.UsernameFilterGeneric() {
				@Override
				public boolean isAllowed(char c) {
					// printable ASCII only
					if ((c > 31) && (c < 128)) {
						return true;
					}
					return false;
				}
			};
		}
		setFilters(filterArr);
	}
}
