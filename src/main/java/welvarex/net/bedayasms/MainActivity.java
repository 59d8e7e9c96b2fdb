package welvarex.net.bedayasms;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Hosts the fragments in R.id.root_frame, with an action-bar tab each for MainList and ChatList.
 */
public class MainActivity extends FragmentActivity implements ActionBar.TabListener {

	// MainList sets the tab mode again on every reload, which selects the current tab again.
	private int shownTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.addTab(actionBar.newTab().setText(R.string.tab_sections).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText(R.string.tab_channels).setTabListener(this));
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
		if (tab.getPosition() == shownTab)
			return;
		shownTab = tab.getPosition();
		FragmentManager fm = getSupportFragmentManager();
		fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fm.beginTransaction().replace(R.id.root_frame, shownTab == 0 ? MainList.newInstance() : ChatList.newInstance()).commit();
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
	}
}
