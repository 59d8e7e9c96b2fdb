package welvarex.net.bedayasms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** The jobs with no network: lists from the app's assets. */
public class OfflineTest extends AppTestBase {

	@Before
	public void noNetwork() {
		offline();
	}

	@Test
	public void startShowsTabsSectionsAndSignIn() {
		MainActivity activity = start(Intent.ACTION_MAIN);
		ActionBar bar = activity.getActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
		assertEquals(2, bar.getTabCount());
		assertEquals(0, bar.getSelectedNavigationIndex());
		assertTrue(shown() instanceof MainList);
		AlertDialog dialog = showingDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(R.id.MobileNumber));
	}

	@Test
	public void sectionListComesFromMainListJson() {
		start(Intent.ACTION_MAIN);
		assertEquals(Arrays.asList("News: Daily news", "Sport: Match results", "Chat: Talk to everyone"), titles());
		ListView list = ((MainList) shown()).getListView();
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		assertEquals(R.drawable.ic_list_news, shadowOf(((ImageView) first.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.bg_row1, shadowOf(first.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.bg_row, shadowOf(second.getBackground()).getCreatedFromResId());
	}

	@Test
	public void swipeDownReloadsTheList() {
		start(Intent.ACTION_MAIN);
		MainList mainList = (MainList) shown();
		ListAdapter before = mainList.getListAdapter();
		mainList.onRefresh();
		idle();
		assertNotSame(before, mainList.getListAdapter());
		assertEquals(3, mainList.getListAdapter().getCount());
	}

	@Test
	public void tappingASectionOpensItsMessagesAndBackReturns() {
		MainActivity activity = start(Intent.ACTION_MAIN);
		tap(1);
		My_sms section = (My_sms) shown();
		assertEquals("2", section.SectionID);
		assertEquals(3, section.getListAdapter().getCount());
		ListView list = section.getListView();
		assertNull(list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list).getBackground());
		activity.onBackPressed();
		idle();
		assertTrue(shown() instanceof MainList);
	}

	@Test
	public void aRowWhoseIconIsNotInTheAppShowsNone() {
		MainActivity activity = start(Intent.ACTION_MAIN);
		ArrayList<cats> rows = new ArrayList<>(Arrays.asList(new cats("9", "0", "1", "", "Weather", "", "", "", "", Uri.parse("ic_list_weather"))));
		ListView list = ((MainList) shown()).getListView();
		assertNull(((ImageView) new CatListAdapter(activity, rows).getView(0, null, list).findViewById(R.id.image)).getDrawable());
		assertNull(((ImageView) new MyChatListAdapter(activity, rows).getView(0, null, list).findViewById(R.id.image)).getDrawable());
	}

	@Test
	public void channelTabShowsChatListJson() {
		MainActivity activity = start(Intent.ACTION_MAIN);
		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
		idle();
		assertTrue(shown() instanceof ChatList);
		assertEquals(Arrays.asList("General: Open channel", "Help: Questions and answers"), titles());
	}
}
