/*
 * Shows the category list of an SMS service and keeps it current: ReloadIt picks a server or local
 * JSON source, starts JSONParse to fill the list, and opens a section if the launching intent
 * asked for one. A Timer started in onResume repeats that reload every two minutes until onPause,
 * and swipe-to-refresh triggers it by hand. Sign-in state lives in small files (Ufile, Pfile,
 * Mfile and others) read through readFromFile. When they hold no credentials, ShowDialog collects
 * them, LoginTask posts them, and the outcome is written back before another reload. Tapping a row
 * replaces this fragment with My_sms for that section.
 */
package welvarex.net.bedayasms;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import welvarex.net.bedayasms.listview.library.JSONParser;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so the SwipeRefreshLayout found in onCreateView can call onRefresh
 * on this fragment.
 */
public class MainList extends ListFragment implements
SwipeRefreshLayout.OnRefreshListener
{
	
	/**
	 * Used when no connection is detected; the bare file name is handed to JSONParser in place of
	 * a web address.
	 */
	String LocalUrl = "MainList.json";
	String WebUrl = BuildConfig.SERVER + "/mobile/jmainlist.asp" ;
	/**
	 * Source for the next JSONParse run, overwritten by every ReloadIt before the task starts;
	 * doInBackground reads it from the worker thread.
	 */
	String Url ="MainList.json";
	Context mContext;
	
	String action;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	Animation animFadein;
	/**
	 * Keys read from the server JSON: the top-level object holds an array under "channel", and
	 * every element of it must carry all of the keys below.
	 */
	private static final String TAG_Start = "channel";
	private static final String TAG_Status = "Status";
	private static final String TAG_Id = "id";
	private static final String TAG_Counter = "counter";
	private static final String TAG_Title = "title";
	private static final String TAG_Description = "description";
	private static final String TAG_Media = "media";
	private static final String TAG_pubDate = "pubDate";
	private static final String TAG_Guid = "guid";
	private static final String TAG_Category = "category";
	private static final String TAG_Link = "link";
	ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();
	ArrayList<cats> MyCats;

	JSONObject json;
	CatListAdapter Myadapter;
	JSONArray channelArray = null;
	SharedPreferences prefs;
	private Timer autoUpdate;
	ListView MlistView;
	ImageView image; 
	TextView message_Counter;
	TextView message_title;
	TextView message_text;
	/**
	 * Period of the automatic reload in milliseconds: 120000 ms is two minutes.
	 */
	int repeatInterval = 120000;
	int NotCounter=1;
	int[] myIntArray = new int[100]; 
	int LatArrayId = 0;
	public String MyMsgCount;
	public String MyUsername;
	public String MyEmail;
	public String MyPassword;
	/**
	 * Counts ReloadIt calls on this instance; JSONParse shows its progress dialog only while the
	 * count is 1, so only the first load is announced.
	 */
	int FirstTimeReload = 0;
	public String NotiSectionID = "";
	public String MyGCM;
	GoogleCloudMessaging gcm;
	String regid;
	String LoginResult;
	public String _PROJECT_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * GCM sender ID (project number).
	 */
	String SENDER_ID = "YOUR_GCM_SENDER_ID";

	String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";

	AtomicInteger msgId = new AtomicInteger();

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		//Add items to the menu
		inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.activity_main, menu);
		Log.v("menu", "menu created3");
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A cancelled Timer cannot schedule again, so each resume builds a new one; onPause
		// cancels it, which limits timed reloads to the span between resume and pause.
		autoUpdate = new Timer();
		// Delay 0 fires the first reload at once, then again every repeatInterval milliseconds.
		autoUpdate.schedule(new TimerTask() {
			@Override
			public void run() {
				// The timer thread may fire after the fragment is detached, when getActivity
				// returns null; ReloadIt touches views, so it is posted to the UI thread.
				if( getActivity() != null)
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ReloadIt();
						}
					});

			}
		}, 0, repeatInterval); // reloads every repeatInterval ms

	}

	@Override
	public void onPause() {
		autoUpdate.cancel();
		super.onPause();
	}

	public static MainList newInstance() {
		MainList fragment = new MainList();
		return fragment;
	}

	@Override
	public void onRefresh() {
		animFadein = AnimationUtils.loadAnimation(getActivity(),
				R.anim.bounce);
		mSwipeRefreshLayout.setAnimation(animFadein);
		mSwipeRefreshLayout.startAnimation(animFadein); 
		// The spinner is hidden after a fixed 5000 ms, regardless of when the reload started below
		// finishes.
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {

				mSwipeRefreshLayout.setRefreshing(false);

			}
		}, 5000);
		ReloadIt();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.list_main, container, false);

		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		mContext = getActivity();

		setHasOptionsMenu(true);

		mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.srl_container);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorScheme(R.color.holo_blue_bright, R.color.pressed_bedaya,
				R.color.listBackColor, R.color.Blue);

		// readFromFile returns "0" for a missing or empty file, and Mfile holds "-1" after a
		// failed sign-in, so any of the tests below means no usable credentials.
		MyUsername = readFromFile("Ufile.txt");
		MyPassword = readFromFile("Pfile.txt");
		MyMsgCount = readFromFile("Mfile.txt");

		// no stored credentials: ask the user to sign in
		if (MyMsgCount.equals("-1")||MyUsername.equalsIgnoreCase("0")||MyPassword.equalsIgnoreCase("0")) {
			MyMsgCount ="-1";
			MyUsername = "0";
			MyPassword ="0";
			// ShowDialog returns before the user answers; ReloadIt runs at once and rereads the
			// files itself.
			ShowDialog();
		}

		ReloadIt();

		return v;
	}


	/**
	 * Runs on the UI thread, from onCreateView, the timer, swipe refresh and after every sign-in
	 * attempt. It rereads the credential files each time, so a sign-in written by LoginTask takes
	 * effect on the next call.
	 */
	public void ReloadIt(){
		mContext=getActivity();
		oslist = new ArrayList<HashMap<String, String>>();
		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		MyUsername = readFromFile("Ufile.txt");
		MyPassword = readFromFile("Pfile.txt");
		MyMsgCount = readFromFile("Mfile.txt");

		ConnectionDetector cd = new ConnectionDetector(getActivity());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent){
			Url=WebUrl;	
			// Mfile holds "0" after a successful sign-in; then password and mobile number are
			// appended as query parameters, e.g. password "a b" and number "123" give
			// ?password=a%20b&ms=123, with Uri.encode escaping reserved characters.
			if(MyMsgCount.equals("0"))
				Url = Url+"?password="+Uri.encode(MyPassword)+"&ms="+Uri.encode(MyUsername); 

		}
		else
			Url =LocalUrl;

		FirstTimeReload++;

		// The task reads Url on its worker thread, so Url must be set before execute.
		new JSONParse().execute();
		// open the section requested by the intent action, then reset the action
		Intent intent = getActivity().getIntent();
		action = intent.getAction();

		// SMS1 to SMS6 open that section; resetting the action to "SMS" keeps the next timed
		// reload from opening the same section again. Any other action leaves the list showing.
		if (action.equalsIgnoreCase("SMS6")) {
			replaceFragment("6");
			intent.setAction("SMS");

		}else{
			if (action.equalsIgnoreCase("SMS1")) {
				replaceFragment("1");
				intent.setAction("SMS");

			}else{
				if (action.equalsIgnoreCase("SMS2")) {

					replaceFragment("2");
					intent.setAction("SMS");
				}
				else{
					if (action.equalsIgnoreCase("SMS3")) {

						replaceFragment("3");
						intent.setAction("SMS");
					}
					else{
						if (action.equalsIgnoreCase("SMS4")) {

							replaceFragment("4");
							intent.setAction("SMS");
						}else{
							if (action.equalsIgnoreCase("SMS5")) {

								replaceFragment("5");
								intent.setAction("SMS");
							}
						}	
					}	
				}	
			}	
		}
	}

	public void JustDialog(String MSG){
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		alert.setMessage(MSG);
		// The button only dismisses the dialog.
		alert.setPositiveButton(R.string.Mobile_Input_ok,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int whichButton) {

			}	
		});
		alert.show();


	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		super.onListItemClick(parent, v, position, id);
		// position indexes MyCats, which JSONParse fills in the same order as the list rows.
		String Myid= MyCats.get(position).getId();
		replaceFragment(Myid);  

	}

	/**
	 * Swaps root_frame's content for a new My_sms that receives the section under the SectionID
	 * key; adding to the back stack lets Back return to this list.
	 */
	public void replaceFragment(String Myid){
		Fragment mFragment = new My_sms();
		Bundle bundle = new Bundle();
		bundle.putString("SectionID", Myid);  

		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		mFragment.setArguments(bundle);
		ft.replace(R.id.root_frame, mFragment);

		ft.addToBackStack(null);
		ft.commit();
	}

	public void ShowDialog()
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		LayoutInflater li 				= (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.dialog_signin, null);
		builder.setView(v);
		// Registration runs in the background and stores regid; if it has not finished when OK is
		// pressed, an empty string is sent instead.
		getRegId();

		final EditText msgMobileNumber = (EditText) v.findViewById(R.id.MobileNumber);
		final EditText msgMobilepassword = (EditText) v.findViewById(R.id.password);
		final EditText msgEmail = (EditText) v.findViewById(R.id.email);

		builder.setPositiveButton(R.string.Mobile_Input_ok,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int whichButton) {
				Checkmobilepassword(msgMobileNumber.getText().toString(),msgMobilepassword.getText().toString(),msgEmail.getText().toString(),regid == null ? "" : regid); 

			}	
		});
		builder.show();
	}


	/**
	 * Joins all lines of the file without separators. A missing file is created holding "-1", yet
	 * this call still returns "0"; an empty file also gives "0". So a first read of Mfile yields
	 * "0" and a later read of the untouched file yields "-1".
	 */
	private String readFromFile(String FileName) {
		String ret = "";
		File file = new File(getActivity().getFilesDir().getAbsolutePath()+FileName);
		if (file.exists()) {
			try {
				FileInputStream inputStream = new FileInputStream(file);

				if ( inputStream != null ) {
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
					String receiveString = "";
					StringBuilder stringBuilder = new StringBuilder();

					while ( (receiveString = bufferedReader.readLine()) != null ) {
						stringBuilder.append(receiveString);
					}

					inputStream.close();
					ret = stringBuilder.toString();
				}
				else
				{
					writeToFile("", FileName);
				}
			}
			catch (FileNotFoundException e) {
				writeToFile("", FileName);
				Log.e("Read 2", "File not found: " + e.toString());
			} catch (IOException e) {
				Log.e("Read 3", "Can not read file: " + e.toString());
			}
		}
		else
		{writeToFile("-1", FileName);}
		if (ret.equalsIgnoreCase("")) {ret="0";}
		if (ret==null) {ret="0";}
		return ret;
	}

	/**
	 * Overwrites the whole file with data; when the file is absent it is created first and the
	 * method calls itself again to write into it.
	 */
	private void writeToFile(String data, String FileName) {
		File file = new File(getActivity().getFilesDir().getAbsolutePath()+FileName);
		if (file.exists()) {
			try {
				FileOutputStream fOut = new FileOutputStream(file);
				OutputStreamWriter myOutWriter = 
						new OutputStreamWriter(fOut);
				myOutWriter.write(data);
				myOutWriter.close();
				fOut.close();

			} catch (IOException e) {
				Log.e("Exception", "File write failed: " + e.toString());
			} 
		}
		else
		{
			Log.e("File not exists", FileName);
			
			try {
				file.createNewFile();
			} catch (IOException e1) {
				Log.e("Exception", "create File failed: " + e1.toString());
				e1.printStackTrace();
			}
			writeToFile(data, FileName);
		}
	}
	/**
	 * Checks fields in the order mobile, password, email and reports only the first empty one;
	 * nothing is sent until all three are filled.
	 */
	public void Checkmobilepassword(String chMobile,String chPassword,String chEmail,String chGCM)
	{
		if (chMobile.isEmpty()) {
			JustDialog(getResources().getString(R.string.ErrorMobile));
		} else if(chPassword.isEmpty()){
			JustDialog(getResources().getString(R.string.ErrorPassword));

		}
		else if(chEmail.isEmpty()){
			JustDialog(getResources().getString(R.string.ErrorEmail));

		}
		else
		{
			LoginTask loginTask = new LoginTask() {
				@Override
				protected void onPostExecute(String result) {
					LoginResult = result;

					// Success means a reply arrived that does not contain the wrongWord string;
					// Mfile is then set to "0", which makes ReloadIt add the credentials to the
					// list URL.
					if (LoginResult != null && LoginResult.indexOf(getResources().getString(R.string.wrongWord))<0) {// sign in succeeded
						writeToFile(chMobile,"Ufile.txt");
						writeToFile(chPassword,"Pfile.txt");
						writeToFile("0", "Mfile.txt");
						writeToFile(chGCM, "Gfile.txt");
						writeToFile(chEmail, "Efile.txt");
						MyUsername = readFromFile("Ufile.txt");
						MyPassword = readFromFile("Pfile.txt");
						MyMsgCount = readFromFile("Mfile.txt");

						JustDialog(LoginResult);
					}
					else {
						// Failure stores "-1" in Mfile and empties the other files, so the next
						// onCreateView finds no credentials and asks again.
						writeToFile("-1","Mfile.txt");
						writeToFile("","Ufile.txt");
						writeToFile("","Pfile.txt");
						writeToFile("","Gfile.txt");
						writeToFile("","Efile.txt");

						// no reply: the server could not be reached
						JustDialog(LoginResult != null ? LoginResult : getResources().getString(R.string.NO_INTERNET));

					}

					// Reloads in both cases so the list reflects the new sign-in state.
					ReloadIt();
				}
			};
			// postData relies on this order: password, mobile, the current Mfile value (sent as
			// carrierName), email, registration id.
			loginTask.execute(chPassword,chMobile,MyMsgCount,chEmail,chGCM);
		}
	}

	/**
	 * Posts the sign-in form off the UI thread and returns the raw response body, or null when the
	 * request failed.
	 */
	private class LoginTask extends AsyncTask<String,Integer,String>{
		String respond;
		@Override
		protected String doInBackground(String... params) {

			postData(params[0],params[1],params[2],params[3],params[4]);
			return respond;
		}

		public void postData(String password ,String MobileNumber,String carrierName,String chEmail, String chGCM) {
			// Create a new HttpClient and Post Header
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(BuildConfig.SERVER + "/Mobile/aLogin.asp");
			// Both exceptions are swallowed, leaving respond null, which onPostExecute treats as
			// no server reply.
			try {
				// Add your data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
				nameValuePairs.add(new BasicNameValuePair("Mobile", MobileNumber));
				nameValuePairs.add(new BasicNameValuePair("password", password));
				nameValuePairs.add(new BasicNameValuePair("carrierName", carrierName));
				nameValuePairs.add(new BasicNameValuePair("email", chEmail));
				nameValuePairs.add(new BasicNameValuePair("GCMID", chGCM));

				// Fields are form-encoded in the windows-1256 character set.
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"windows-1256"));

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				respond = EntityUtils.toString(entity);
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}
		}
	}


	/**
	 * Loads the JSON from Url in the background, then rebuilds MyCats and the list adapter on the
	 * UI thread.
	 */
	private class JSONParse extends AsyncTask<String, String, JSONObject> {
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage( getActivity().getResources().getText(R.string.Loading));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);

			if (FirstTimeReload==1)
				pDialog.show();
		}
		@Override
		protected JSONObject doInBackground(String... args) {
			JSONParser jParser = new JSONParser();

			// Getting JSON from URL

			JSONObject json = jParser.getJSONFromUrl(getActivity(),Url);
			return json;
		}
		@Override
		protected void onPostExecute(JSONObject json) {
			pDialog.dismiss();


			try {
				// Getting JSON Array from URL

				MyCats = new ArrayList<cats>();

				try {
					// On JSONException channelArray keeps its earlier value; the loop guard also
					// covers the null it starts with.
					channelArray = json.getJSONArray(TAG_Start);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				for(int i = 0; channelArray != null && i < channelArray.length(); i++){
					// getString throws JSONException when a key is missing; the outer catch then
					// ends the loop, keeping the elements already added.
					JSONObject c = channelArray.getJSONObject(i);

					// Storing  JSON item in a Variable
					String mediaName = c.getString(TAG_Media).replace(".png","");				 
					String strCounter = c.getString(TAG_Counter);				 
					String strTitle = c.getString(TAG_Title);	
					String strDescription = c.getString(TAG_Description);	
					// For example media "news.png" becomes the name "ic_list_news", carried as a
					// Uri into the cats item.
					Uri strMedia = Uri.parse("ic_list_"+mediaName);


					String strId = c.getString(TAG_Id);
					String strStatus  = c.getString(TAG_Status);
					String strpubDate= c.getString(TAG_pubDate);
					String strGuid= c.getString(TAG_Guid);
					String strCategory= c.getString(TAG_Category);		
					String strLink= c.getString(TAG_Link);

					if (strCounter.equals("0"))
					{
					}else
					{
					}

					MyCats.add(new cats(strId,strStatus,strCounter, strpubDate,strTitle, strDescription,strGuid, strCategory,strLink, strMedia));

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("message_Counter", strCounter);
					map.put("message_title", strTitle);
					map.put("message_text", strDescription);

					Myadapter =  new CatListAdapter(getActivity(),MyCats);
					setListAdapter(Myadapter);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Registers with GoogleCloudMessaging under PROJECT_NUMBER on a background thread and stores
	 * the id in regid; the status message is discarded.
	 */
	public void getRegId(){
		  new AsyncTask<Void,Void,String>() {
		    @Override
		    protected String doInBackground(Void... params) {
		        String msg = "";
		        try {
		            // The instance is fetched once and kept in gcm for later calls.
		            if (gcm == null) {
		                gcm = GoogleCloudMessaging.getInstance(getActivity());
		            }
		            regid = gcm.register(PROJECT_NUMBER);
		            msg = "Device registered, registration ID=" + regid;
		        } catch (IOException ex) {
		            msg = "Error :" + ex.getMessage();
		        }
		        return msg;
		    }

		    @Override
		    protected void onPostExecute(String msg) {
		    	 }
		}.execute(null, null, null);
	}
}
