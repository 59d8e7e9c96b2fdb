package welvarex.net.bedayasms;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start here, with Robolectric as its host: the main activity starts as the launcher
 * starts it, against the server stand-in, and what the screen shows is printed. Then each line of
 * standard input is a user's step, after which the screen is printed again:
 * tap N, back, tab N, swipe, sign MOBILE PASSWORD EMAIL, ok, send TEXT, offline, quit.
 * With the argument "offline" the app starts with no network.
 */
public class Launch extends AppTestBase {

	public static void main(String[] args) {
		System.setProperty("launch.offline", String.valueOf(args.length > 0 && args[0].equals("offline")));
		Result result = new JUnitCore().run(Launch.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private int toasts;

	@Test
	public void run() throws IOException {
		if (Boolean.getBoolean("launch.offline"))
			offline();
		MainActivity activity = start(Intent.ACTION_MAIN);
		ActionBar bar = activity.getActionBar();
		print(bar);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
			String[] word = (line.trim() + " ").split(" ", 2);
			String rest = word[1].trim();
			switch (word[0]) {
			case "tap": tap(Integer.parseInt(rest)); break;
			case "back": activity.onBackPressed(); break;
			case "tab": bar.selectTab(bar.getTabAt(Integer.parseInt(rest))); break;
			case "swipe": ((SwipeRefreshLayout.OnRefreshListener) shown()).onRefresh(); break;
			case "sign":
				String[] field = (rest + "  ").split(" ", 3);
				signIn(field[0], field[1], field[2].trim());
				break;
			case "ok": showingDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); break;
			case "send": send(rest); break;
			case "offline": offline(); break;
			default: System.out.println("steps: tap N, back, tab N, swipe, sign MOBILE PASSWORD EMAIL, ok, send TEXT, offline, quit");
			}
			idle();
			print(bar);
		}
	}

	private void print(ActionBar bar) {
		StringBuilder tabs = new StringBuilder("tabs:");
		for (int i = 0; i < bar.getTabCount(); i++)
			tabs.append(i == bar.getSelectedNavigationIndex() ? " [" + bar.getTabAt(i).getText() + "]" : " " + bar.getTabAt(i).getText());
		System.out.println("==== " + tabs + "  |  " + shown().getClass().getSimpleName());
		print(shown().getView(), "  ");
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing()) {
				System.out.println("  dialog: " + shadowOf((AlertDialog) dialog).getMessage());
				print(dialog.findViewById(android.R.id.custom), "    ");
				System.out.println("    [" + ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
			}
		for (; toasts < ShadowToast.shownToastCount(); toasts++)
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
	}

	/** One line a list row or text field; rows name their icon and background. */
	private void print(View view, String indent) {
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				System.out.println(indent + i + ": " + texts(row, "") + " (" + name(((ImageView) row.findViewById(R.id.image)).getDrawable()) + " on " + name(row.getBackground()) + ")");
			}
		} else if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(indent + (view instanceof EditText ? "[" + (text.getHint() == null ? "" : text.getHint() + ": ") + text.getText() + "]" : text.getText()));
		} else if (view instanceof ImageView && view.getContentDescription() != null) {
			System.out.println(indent + "[" + view.getContentDescription() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
		}
	}

	private static String texts(View view, String joined) {
		if (view instanceof TextView)
			return joined + (joined.isEmpty() ? "" : " | ") + ((TextView) view).getText();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			joined = texts(((ViewGroup) view).getChildAt(i), joined);
		return joined;
	}

	private String name(Drawable drawable) {
		return drawable == null ? "none" : shown().getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
	}
}
