package welvarex.net.bedayasms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The jobs against the server stand-in: sign-in, the lists, section messages and sending. */
public class OnlineTest extends AppTestBase {

	private static final String EDITOR = "0500000001";

	@Test
	public void signInStoresTheAccountAndAWrongPasswordClearsIt() {
		start(Intent.ACTION_MAIN);
		MainList mainList = (MainList) shown();
		assertEquals(BuildConfig.SERVER + "/mobile/jmainlist.asp", mainList.Url);
		mainList.regid = null; // the GCM registration failed
		assertEquals("Welcome 0511111111, your account is ready", signIn("0511111111", "pw&1", "a@example.com"));
		assertEquals(BuildConfig.SERVER + "/mobile/jmainlist.asp?password=pw%261&ms=0511111111", mainList.Url);
		mainList.ShowDialog();
		assertEquals("wrong password for 0511111111", signIn("0511111111", "other", "a@example.com"));
		assertEquals("-1", mainList.MyMsgCount);
		assertEquals(BuildConfig.SERVER + "/mobile/jmainlist.asp", mainList.Url);
	}

	@Test
	public void signInNamesEachEmptyField() {
		start(Intent.ACTION_MAIN);
		MainList mainList = (MainList) shown();
		assertEquals("Enter your mobile number", signIn("", "pw", "a@example.com"));
		mainList.ShowDialog();
		assertEquals("Enter your password", signIn("0522222222", "", "a@example.com"));
		mainList.ShowDialog();
		assertEquals("Enter your email", signIn("0522222222", "pw", ""));
		assertEquals("-1", mainList.MyUsername);
	}

	@Test
	public void sectionListComesFromTheServer() {
		start(Intent.ACTION_MAIN);
		assertEquals(Arrays.asList("News: Daily news", "Sport: Match results", "Chat: Talk to everyone"), titles());
		assertEquals("1", ((cats) ((MainList) shown()).getListAdapter().getItem(0)).getCounter());
	}

	@Test
	public void sectionShowsItsMessagesWithTheUsersOwnOnTheRight() {
		start(Intent.ACTION_MAIN);
		signIn(EDITOR, "editor", "e@example.com");
		tap(0);
		assertEquals(Arrays.asList(EDITOR + ": Welcome to the news section"), titles());
		ListView list = ((My_sms) shown()).getListView();
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(Gravity.RIGHT, ((LinearLayout.LayoutParams) row.findViewById(R.id.message_text).getLayoutParams()).gravity);
	}

	@Test
	public void sendingPostsTheMessageAndReloads() {
		start(Intent.ACTION_MAIN);
		signIn("0533333333", "pw3", "c@example.com");
		tap(2);
		send("Hello chat");
		assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("0533333333: Hello chat"), titles());
		assertEquals("", ((EditText) shown().getView().findViewById(R.id.msgTextField)).getText().toString());
	}

	@Test
	public void sendingRefusalsAreToasted() {
		start(Intent.ACTION_MAIN);
		tap(1);
		send("");
		assertEquals("Write a message first", ShadowToast.getTextOfLatestToast());
		send("Not signed in");
		assertEquals("Not sent: wrong mobile number or password", ShadowToast.getTextOfLatestToast());
		offline();
		send("No network");
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(EDITOR + ": The match starts at eight"), titles());
	}

	@Test
	public void sectionSignInUsesJLogin() {
		start(Intent.ACTION_MAIN);
		signIn(EDITOR, "bad", "e@example.com");
		showingDialog().dismiss();
		tap(0);
		My_sms section = (My_sms) shown();
		assertEquals("Welcome back " + EDITOR, signIn(EDITOR, "editor", ""));
		assertEquals(EDITOR, section.MyUsername);
		assertEquals("0", section.MyMsgCount);
		section.ShowDialog();
		assertEquals("wrong password for " + EDITOR, signIn(EDITOR, "bad", ""));
		assertEquals("-1", section.MyMsgCount);
	}

	@Test
	public void theTwoMinuteReloadStopsWhileTheListIsPausedAndStartsAgain() throws Exception {
		start(Intent.ACTION_MAIN);
		Field autoUpdate = MainList.class.getDeclaredField("autoUpdate");
		autoUpdate.setAccessible(true);
		Timer timer = (Timer) autoUpdate.get(shown());
		controller.pause();
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() { public void run() {} }, 0));
		controller.resume();
		assertNotSame(timer, autoUpdate.get(shown()));
	}

	@Test
	public void channelTabLoadsTheServersList() {
		MainActivity activity = start(Intent.ACTION_MAIN);
		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
		idle();
		assertEquals(BuildConfig.SERVER + "/mobile/j1.asp", ((ChatList) shown()).Url);
		assertEquals(Arrays.asList("News: Daily news", "Sport: Match results", "Chat: Talk to everyone"), titles());
	}
}
