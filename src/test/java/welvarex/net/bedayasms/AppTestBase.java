package welvarex.net.bedayasms;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.StubServer;

/** Starts the app as the launcher does, against the server stand-in, and reads what it shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static {
		try {
			if (System.getProperty("bedaya.server") == null)
				System.setProperty("bedaya.server", StubServer.start(0));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	ActivityController<MainActivity> controller;

	@Before
	public void runTasksInOrder() {
		// AsyncTasks run as they are executed, so each step has its result when idle() returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stop() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	MainActivity start(String action) {
		Intent intent = new Intent(action).addCategory(Intent.CATEGORY_LAUNCHER);
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		idle();
		return controller.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void offline() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	Fragment shown() {
		return controller.get().getSupportFragmentManager().findFragmentById(R.id.root_frame);
	}

	List<String> titles() {
		ListView list = ((ListFragment) shown()).getListView();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			cats row = (cats) list.getAdapter().getItem(i);
			titles.add(row.getTitle() + ": " + row.getDescription());
		}
		return titles;
	}

	void tap(int position) {
		ListView list = ((ListFragment) shown()).getListView();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		idle();
	}

	/** Writes the text in a section's send box and presses send. */
	void send(String text) {
		View view = shown().getView();
		((EditText) view.findViewById(R.id.msgTextField)).setText(text);
		view.findViewById(R.id.sendButton).performClick();
		idle();
	}

	/** Fills the sign-in dialog now showing and presses its OK; returns the message shown then. */
	static String signIn(String mobile, String password, String email) {
		AlertDialog dialog = showingDialog();
		((EditText) dialog.findViewById(R.id.MobileNumber)).setText(mobile);
		((EditText) dialog.findViewById(R.id.password)).setText(password);
		((EditText) dialog.findViewById(R.id.email)).setText(email);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return dialogMessage();
	}

	/** The dialog on top: the latest shown that is still showing (loading dialogs close when their list is in). */
	static AlertDialog showingDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing())
				return (AlertDialog) shown.get(i);
		return null;
	}

	static String dialogMessage() {
		return String.valueOf(shadowOf(showingDialog()).getMessage());
	}
}
