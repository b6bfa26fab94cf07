// The app's start under Robolectric, its host here: `mvn -q test -Dtest=AppStart` starts the
// application and the launcher activity through AndroidHost and prints what the main menu shows.
package stubs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity menu = new AndroidHost().launch().get();
		System.out.println(describe(menu));
	}

	/** The title, each button with its state, and the labels of the main menu. */
	public static String describe(Activity menu) {
		StringBuilder out = new StringBuilder("== " + menu.getTitle() + " ==\n");
		describe(menu.findViewById(android.R.id.content), out);
		return out.toString();
	}

	private static void describe(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof Button) {
			Button button = (Button) view;
			out.append("[").append(button.getText()).append("] ").append(button.isEnabled() ? "enabled" : "disabled").append('\n');
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), out);
			}
		}
	}
}
