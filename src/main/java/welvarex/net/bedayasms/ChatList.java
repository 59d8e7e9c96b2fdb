/*
 * Loads a channel list as JSON and shows each item as a row of this list fragment. onCreateView
 * and each swipe-down call ReloadIt, which picks the web address when a connection is reported and
 * the local file name otherwise, then starts a JSONParse task. The task fetches on a background
 * thread and, back on the UI thread, turns the "channel" array into cats objects for
 * MyChatListAdapter. ReloadIt also sets mContext, which JustDialog needs, so JustDialog must not
 * run before the first load.
 */
package welvarex.net.bedayasms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import welvarex.net.bedayasms.listview.library.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List fragment that loads the channel list as JSON and shows it through MyChatListAdapter. A swipe
 * down reloads it.
 */
public class ChatList extends ListFragment implements SwipeRefreshLayout.OnRefreshListener {

		 ListView MlistView;
	

	 /**
	  * Keys read from each object of the "channel" array. JSONObject keys are case-sensitive, so
	  * the status key must be exactly "Status", while the others are lower case.
	  */
	 private static final String TAG_Category="category";
	 private static final String TAG_Counter="counter";
	 private static final String TAG_Description="description";
	 private static final String TAG_Guid="guid";
	 private static final String TAG_Id="id";
	 private static final String TAG_Link="link";
	 private static final String TAG_Media="media";
	 private static final String TAG_Start="channel";
	 private static final String TAG_Status="Status";
	 private static final String TAG_Title="title";
	 private static final String TAG_pubDate="pubDate";

	 MyChatListAdapter Myadapter;
	 private SwipeRefreshLayout mSwipeRefreshLayout;

	 /**
	  * Used when ReloadIt finds no connection. Url holds whichever of the two was picked last, and
	  * its starting value is replaced before any load.
	  */
	 String LocalUrl="ChatList.json";
	 String WebUrl=BuildConfig.SERVER + "/mobile/j1.asp";
	 String Url="MainList.json";
	 Animation animFadein ;

	 ImageView image;
	 JSONObject json;
	 TextView message_Counter;
	 TextView message_text;
	 TextView message_title;

	 Context mContext;

	ArrayList<cats> MyCats;



	public static ChatList newInstance() {
		ChatList fragment = new ChatList();
	
		return fragment;
	}

	public ChatList() {

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Inflates with the activity's inflater rather than the one passed in, and hands that same
		// inflater on to the superclass.
		MenuInflater activityInflater = getActivity().getMenuInflater();
		activityInflater.inflate(R.menu.activity_main, menu);

		Log.v("menu", "menu created1");

		super.onCreateOptionsMenu(menu, activityInflater);

	}
	
	@Override
	public void onRefresh() {

		// The refresh indicator is hidden by a fixed 5000 ms timer, not when the load ends, so a
		// slow load can still be running after the indicator is gone.
		animFadein = AnimationUtils.loadAnimation(getActivity(),
				R.anim.bounce);
		mSwipeRefreshLayout.setAnimation(animFadein);
		mSwipeRefreshLayout.startAnimation(animFadein);

		// Hide the refresh indicator after five seconds.
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {
				mSwipeRefreshLayout.setRefreshing(false);
			}
		}, 5000);

		ReloadIt();


}
	
	

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(
				R.layout.chat_main, container, false);
	
	

		mSwipeRefreshLayout =
				(SwipeRefreshLayout) v.findViewById(R.id.srl_container);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorScheme(R.color.holo_blue_bright,R.color.pressed_bedaya,R.color.listBackColor,R.color.Blue);


		// First load, started as soon as the view is built; later loads come from onRefresh.
		ReloadIt();


		return v;
	}



   ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();
    JSONArray channelArray = null;

// Loads the list from the web when online, otherwise from the local file.
public void ReloadIt() {
	mContext= getActivity();
	oslist = new ArrayList<HashMap<String, String>>();
	ConnectionDetector cd;


	 // The choice is made again on each reload, so a list first loaded from the local file
	 // switches to the web address once the check reports a connection.
	 cd = new ConnectionDetector(getActivity());
	Boolean isInternetPresent = cd.isConnectingToInternet();
	if (isInternetPresent)
		Url=WebUrl;
	else
		Url=LocalUrl;

	new JSONParse().execute();
}


public void JustDialog(String MSG) {

	// Needs mContext, which only ReloadIt sets. The OK button's listener is empty, so pressing it
	// only closes the alert.
	AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

	alert.setMessage(MSG);

	alert.setPositiveButton(R.string.Mobile_Input_ok,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
				}
			});

	alert.show();
}


private class JSONParse extends AsyncTask<String, String, JSONObject> {
        private ProgressDialog pDialog;


@Override
protected void onPreExecute() {
        super.onPreExecute();
        // Because the dialog is cancelable, a back press hides it but does not cancel the task,
        // and onPostExecute still dismisses it and fills the list.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getActivity().getResources().getText(R.string.Loading));
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();
}

@Override
protected JSONObject doInBackground(String...args) {
        JSONParser jParser = new JSONParser();
        JSONObject json = jParser.getJSONFromUrl(getActivity(),Url);
        return json;
}

@Override
protected void onPostExecute(JSONObject json) {
        pDialog.dismiss();
        try {
        		MyCats = new ArrayList<cats>();
        	
                channelArray = json.getJSONArray(TAG_Start);
                
				for (int i = 0; i < channelArray.length(); i++) {
					JSONObject c = channelArray.getJSONObject(i);

					String mediaName = c.getString(TAG_Media);
					// Turns a media file name into a drawable name: "news.png" becomes "news" and
					// then "ic_list_news".
					mediaName=mediaName.replace(".png", "");

					String strCounter = c.getString(TAG_Counter);
					String strTitle = c.getString(TAG_Title);
					String strDescription = c.getString(TAG_Description);
					Uri strMedia = Uri.parse("ic_list_"+mediaName);
				
					String strId= c.getString(TAG_Id);
					String strStatus= c.getString(TAG_Status);
					String strpubDate= c.getString(TAG_pubDate);
					String strGuid= c.getString(TAG_Guid);
					String strCategory= c.getString(TAG_Category);
					String strLink= c.getString(TAG_Link);


					// The adapter is rebuilt and set after each row is added. If a later object
					// lacks a key and getString throws, the rows parsed before it still show.
					MyCats.add(new cats(strId,strStatus, strCounter,strpubDate,strTitle,strDescription,strGuid,strCategory,strLink,
							strMedia));

					// Calling a custom Adapter (MyChatListAdapter) for the list
					 Myadapter = new MyChatListAdapter(getActivity(), MyCats);

					// Set the above adapter as the adapter of this list fragment
					setListAdapter(Myadapter);

                }

                
        } catch (JSONException e) {
                // A JSONException, from a missing "channel" array or a missing item key, stops
                // parsing here. Only the stack trace is logged, and no dialog is shown.
                e.printStackTrace();
        }
}

}

}
