/*
 * Tests the text entry screen. Intent extras set the title, hint and start text, and the start
 * text is cut and filtered. Each input mode keeps only its own characters. The done control and
 * the keyboard's done action both finish the screen and pass the text to the engine.
 */
package com.tordeno.dev.combatmonsters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tordeno.dev.raz0r.RazorNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TextEnterTest {

	private static TordenoEditText field(TextEnter screen) {
		return screen.findViewById(R.id.TordenoEditText);
	}

	private static String title(TextEnter screen) {
		return ((TextView) screen.findViewById(R.id.textInputTitle)).getText().toString();
	}

	@Test
	public void extrasShowTitleHintAndStartTextCutAndFiltered() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextEnter.class)
				.putExtra(TextEnter.EXTRA_TITLE, "Your name")
				.putExtra(TextEnter.EXTRA_HINT, "Name")
				.putExtra(TextEnter.EXTRA_START_TEXT, "Gr\u00efmtooth the Bold")
				.putExtra(TextEnter.EXTRA_MAX_LENGTH, 9);
		TextEnter screen = Robolectric.buildActivity(TextEnter.class, intent).setup().get();
		assertEquals("Your name", title(screen));
		assertEquals("Name", field(screen).getHint().toString());
		// The first 9 characters are "Grïmtooth"; dropping the ï leaves 8, as the plain mode below
		// drops é, and the cursor sits at the end, index 8.
		assertEquals("Grmtooth", field(screen).getText().toString());
		assertEquals(8, field(screen).getSelectionStart());
	}

	@Test
	public void withoutExtrasTheLayoutTitleStays() {
		TextEnter screen = Robolectric.buildActivity(TextEnter.class).setup().get();
		// With no extras, the title keeps the layout's own text.
		assertEquals("Text input", title(screen));
	}

	@Test
	public void eachModeKeepsOnlyItsCharacters() {
		TordenoEditText field = field(Robolectric.buildActivity(TextEnter.class).setup().get());
		// isPassword, isEmail, isInt
		boolean[][] modes = {{false, false, true}, {true, false, false}, {false, true, false}, {false, false, false}};
		// The int mode keeps only the digit. Password keeps everything except the space. Email
		// drops the space and the parenthesis but keeps é. Plain keeps the space and the
		// parenthesis but drops é. A max length of 20 is above the 6 input characters, so nothing
		// is cut.
		String[] kept = {"7", "7x@(\u00e9", "7x@\u00e9", "7 x@("};
		for (int i = 0; i < modes.length; i++) {
			field.SetupTextInputModeAndFilters(modes[i][0], modes[i][1], modes[i][2], 20);
			field.setText("7 x@(\u00e9");
			assertEquals(kept[i], field.getText().toString());
		}
	}

	@Test
	public void doneOrTheKeyboardClosesAndHandsTheTextToTheEngine() {
		ActivityController<TextEnter> controller = Robolectric.buildActivity(TextEnter.class).setup();
		TextEnter screen = controller.get();
		field(screen).setText("Ogre");
		((ViewGroup) field(screen).getParent()).getChildAt(2).performClick();
		assertTrue(screen.isFinishing());
		// The log is read only after pausing and stopping the screen. The message comes from
		// RazorNativeActivity.onTordenoEditTextResult and is the first Razor log of the test.
		controller.pause().stop();
		assertEquals("onTordenoEditTextResult[Ogre]", ShadowLog.getLogsForTag(RazorNativeActivity.TAG).get(0).msg);

		TextEnter other = Robolectric.buildActivity(TextEnter.class).setup().get();
		// The keyboard's done action finishes the screen just as the click does.
		field(other).onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(other.isFinishing());
	}
}
