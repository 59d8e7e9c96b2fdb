/*
 * A list fragment that loads a section's items as JSON, shows them in a list, posts new messages,
 * and signs the user in. The login name, password and counter are kept in three small files
 * (Ufile, Pfile, Cfile) that every step reads again through readFromFile. onCreateView reads
 * SectionID, opens the sign-in dialog when the stored values are unset, wires the send button and
 * calls ReloadIt. ReloadIt chooses a web or local URL and runs JSONParse, which rebuilds MyCats
 * and the adapter. send and the login dialog both start background posts whose callbacks call
 * ReloadIt again.
 */
package welvarex.net.bedayasms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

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

public class My_sms extends ListFragment implements View.OnClickListener
{

	/**
	 * Root key of the JSON reply; the keys below it are read from each entry of that array.
	 */
	private static final String TAG_Start = "channel";

	private static final String TAG_Title = "title";

	private static final String TAG_Id = "id";
	private static final String TAG_Status = "Status";
	private static final String TAG_Counter = "counter";
	private static final String TAG_pubDate = "pubDate";
	private static final String TAG_Media = "media";
	private static final String TAG_Description = "description";
	private static final String TAG_Category = "category";
	private static final String TAG_Link = "link";

	/**
	 * Rows of the list, rebuilt from scratch on every JSONParse result.
	 */
	ArrayList<cats> MyCats;
	MyChatListAdapter Myadapter;
	EditText msgTextField;
	EditText msgMobileField;
	Context mContext;
	EditText MsgID;
	boolean IsItMine;
	String MsgOwner;
	TelephonyManager manager;
	public static Context appContext;
	public String SectionID;
	public static My_sms newInstance()
	{
		My_sms f = new My_sms();
		return f;
	}
	
	public void JustDialog(String MSG){
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		alert.setMessage(MSG);
		alert.setPositiveButton(R.string.Mobile_Input_ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {}
        });
		alert.show();
	}

	/**
	 * Loaded from the files by readFromFile, so an unset value reads as "0", or as "-1" for a
	 * counter file that holds that marker.
	 */
	public String MyUsername, MyPassword,MyMsgCount;
	ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();
	// Files Will be Shown
	String LocalUrl = "MainList.json";
	String WebUrl = BuildConfig.SERVER + "/mobile/j5.asp";
	// Showed Files
	String Url = "MainList.json";

	JSONArray channelArray = null;

	/**
	 * Re-reads all three files before building the URL, so a login or logout written just before
	 * takes effect here. Example: user "a b" in section 1 gives SERVER +
	 * "/mobile/j5.asp?ms=a%20b&pms=1"; with no connection the bundled "MainList.json" is used
	 * instead.
	 */
	public void ReloadIt(){
		mContext = getActivity();
		oslist = new ArrayList<HashMap<String, String>>();
		ConnectionDetector cd = new ConnectionDetector(getActivity());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		MyUsername = readFromFile("Ufile.txt");
		MyPassword = readFromFile("Pfile.txt");
		MyMsgCount = readFromFile("Cfile.txt");
		if (isInternetPresent == true)
		{
			// Using Web
			Url = WebUrl+"?ms="+Uri.encode(MyUsername)+"&pms="+this.SectionID;
		}
		else
		{
			// Using Local
			Url = LocalUrl;

		}
		new JSONParse().execute();
	}

	/**
	 * Inflates the activity's menu with the activity's own inflater and hands that inflater to
	 * super.
	 */
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater)
	{
		final MenuInflater activityInflater = getActivity().getMenuInflater();
		activityInflater.inflate(R.menu.activity_main, menu);
		Log.v("menu", "menu created4");
		super.onCreateOptionsMenu(menu, activityInflater);
	}

	/**
	 * Runs a second load after the one already started in onCreateView.
	 */
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		ReloadIt();
	}

	View MainView;

	/**
	 * Example on first launch: none of the three files exist, so readFromFile creates each one and
	 * returns "0". The username is then "0", so the sign-in dialog opens. On a later launch
	 * without a login, Cfile holds "-1", which opens the dialog again.
	 */
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.sms_list, container, false);
		MainView = v;
		mContext = getActivity();
		setHasOptionsMenu(true);
		Bundle args = getArguments();
		SectionID = args.getString("SectionID");
		// An empty SectionID falls back to section "1".
		if("".equals(SectionID)) SectionID ="1";
		MyUsername = readFromFile("Ufile.txt");
		MyPassword = readFromFile("Pfile.txt");
		MyMsgCount = readFromFile("Cfile.txt");
		// Any unset value resets all three fields together so the rest of the fragment sees one
		// consistent signed-out state.
		if(MyMsgCount.equals("-1")||MyUsername.equalsIgnoreCase("0")||MyPassword.equalsIgnoreCase("0")){
			MyMsgCount = "-1";
			MyUsername = "0";
			MyPassword = "0";
			ShowDialog();
		}
		
		ImageButton mButton = (ImageButton) v.findViewById(R.id.sendButton);
		mButton.setOnClickListener(this);
		
		ReloadIt();
		return v;
	}
	
	/**
	 * Fetches Url on a worker thread and turns the "channel" array into cats rows on the UI
	 * thread; a cancelable progress dialog is shown meanwhile.
	 */
	private class JSONParse extends AsyncTask<String, String, JSONObject>
	{
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage(getActivity().getResources().getText(R.string.Loading));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... args)
		{
			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.getJSONFromUrl(getActivity(), Url);
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json)
		{
			pDialog.dismiss();
			try
			{
				MyCats = new ArrayList<cats>();
				channelArray = json.getJSONArray(TAG_Start);
				for (int i = 0; i < channelArray.length(); i++)
				{
					JSONObject c = channelArray.getJSONObject(i);
					String mediaName = c.getString(TAG_Media);
					// A media value such as "x.png" becomes the Uri "ic_list_x".
					mediaName = mediaName.replace(".png", "");
					String strCounter = c.getString(TAG_Counter);
					String strTitle = c.getString(TAG_Title);
					String strDescription = c.getString(TAG_Description);
					Uri strMedia = Uri.parse("ic_list_"+mediaName);
					String strId = c.getString(TAG_Id);
					String strStatus = c.getString(TAG_Status);
					String strpubDate = c.getString(TAG_pubDate);
					// The guid comes from the signed-in username, not from the JSON entry.
					String strGuid = MyUsername;
					String strCategory = c.getString(TAG_Category);
					String strLink = c.getString(TAG_Link);
					MyCats.add(new cats(strId, strStatus, strCounter,strpubDate, strTitle,
							strDescription, strGuid, strCategory, strLink,strMedia));
					Myadapter = new MyChatListAdapter(getActivity(), MyCats);
					setListAdapter(Myadapter);

				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	
	
	@Override
	public void onClick(View v) {		
		send(v);
	}
	 
	
	
	/**
	 * Finds the text field through the clicked button's parent view, so both must sit in the same
	 * row layout.
	 */
	public void send(View v)
	{	
		
	    View rowview = (View) v.getParent(); 
	    msgTextField = (EditText) rowview.findViewById(R.id.msgTextField);
	    
		Log.e("msg", "Going To Send");
		String msg = msgTextField.getText().toString();
		
		
		ConnectionDetector cd = new ConnectionDetector(getActivity());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		// An empty message only shows an error toast; with no connection a different toast is
		// shown and nothing is sent.
		if(msg.length() < 1){
			Toast.makeText(mContext,R.string.Error_Message, Toast.LENGTH_LONG).show();
		}else
		if(isInternetPresent){
		SendTask sendTask = new SendTask();
		// Parameter order must match SendTask.doInBackground: message, username, password,
		// section.
		sendTask.execute(msg, MyUsername, MyPassword, SectionID);
		msgTextField.setText("");
		msgTextField.clearFocus();
		// This reload starts while the post is still running; SendTask reloads again once the
		// server answers "1".
		ReloadIt();
		}else{
		Toast.makeText(mContext, R.string.NO_INTERNET, Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * Posts one message and reports the server's text reply. A reply of "1" means it was sent; any
	 * other text is shown to the user as is.
	 */
	private class SendTask extends AsyncTask<String, Integer, Integer>
	{
		String respond;
		Integer Result;

		@Override
		protected Integer doInBackground(String... params)
		{
			// The returned Result is not read by onPostExecute, which decides from respond alone.
			Result = 0;
			String msg = params[0];
			String MobileNumber = params[1];
		    String postpassword = params[2];
		    String postChatID = params[3];
			postData(msg, MobileNumber, postpassword, postChatID);			
			
			return Result;
		}

		/**
		 * respond stays null when postData caught an exception, so respond.trim() throws and the
		 * catch branch runs.
		 */
		@Override
		protected void onPostExecute(Integer result)
		{
			try{
				if(respond.trim().equalsIgnoreCase("1")){
				Toast.makeText(mContext, R.string.Sent_Message, Toast.LENGTH_LONG).show();
				ReloadIt();
				}else{
					Result = 1;
					Toast.makeText(mContext, respond, Toast.LENGTH_LONG).show();				
				}  }
		      catch (Exception e)
		      {
		    	  // no reply: the server could not be reached
		    	  Toast.makeText(mContext, R.string.NO_INTERNET, Toast.LENGTH_LONG).show();
		    	  ReloadIt();
		      }
			
		}

		/**
		 * Sends the username as "Mobile" and the section as "ChatID", form-encoded as UTF-8; both
		 * exception types are swallowed, leaving respond null.
		 */
		public void postData(String msg, String MobileNumber, String postpassword, String postChatID)
		{
			Log.e("postData", "Going to postData");
			// Create a new HttpClient and Post Header
			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(BuildConfig.SERVER + "/Mobile/jPost.asp");

			try
			{
				// Add your data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("Mobile", MobileNumber));
				nameValuePairs.add(new BasicNameValuePair("message", msg));
				nameValuePairs.add(new BasicNameValuePair("postpassword", postpassword));
				nameValuePairs.add(new BasicNameValuePair("ChatID", postChatID));
				// Execute HTTP Post Request
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				HttpResponse response = httpclient.execute(httppost);

				HttpEntity entity = response.getEntity();
				respond = EntityUtils.toString(entity);
				if(respond.trim().equalsIgnoreCase("1")){
					Result = 0;
					}
				else
				{
					Result = 1;
				}
			}
			catch (ClientProtocolException e)
			{
			}
			catch (IOException e)
			{
			}

		}
	}
	JSONObject json;
	
	
	
	/**
	 * Builds the sign-in dialog from R.layout.dialog_signin; its OK button passes the typed number
	 * and password to Checkmobilepassword.
	 */
	public void ShowDialog()
	  {		 
		 
	    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View v = inflater.inflate(R.layout.dialog_signin, null);
	    builder.setView(v);
	    final EditText  msgMobileNumber = (EditText) v.findViewById(R.id.MobileNumber);
	    final EditText  msgMobilepassword = (EditText) v.findViewById(R.id.password);
     
       builder.setPositiveButton(R.string.Mobile_Input_ok, new DialogInterface.OnClickListener() {
	  		    public void onClick(DialogInterface dialog, int whichButton) {
                    Checkmobilepassword(msgMobileNumber.getText().toString(),msgMobilepassword.getText().toString());
	  		    }
	  		  });
	        builder.show();
	  }
	  /**
	   * Last reply from the login request, set in the LoginTask callback.
	   */
	  String LoginResult;
	  
	  /**
	   * Joins all lines of the file without separators. A missing file is created holding "-1",
	   * and that call still returns "0". An existing empty file also returns "0", so callers never
	   * receive an empty string.
	   */
	  private String readFromFile(String FileName) {
		  String ret = "";
		  // The file name is appended straight onto the absolute path string of the app's files
		  // directory.
		  File file = new File(getActivity().getFilesDir().getAbsolutePath()+FileName);
		  if (file.exists())
		  {
		  //Read text from file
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
		    }else
		    {
		    writeToFile("",FileName );	
		    }
		  }
		  catch (FileNotFoundException e) {
		    writeToFile("",FileName );
		    Log.e("Read 2", "File not found: " + e.toString());
		  } catch (IOException e) {
		    Log.e("Read 3", "Can not read file: " + e.toString());
		  }
		  }else
		  {
		    writeToFile("-1",FileName );	
		  }  
		  if(ret.equalsIgnoreCase("")) ret ="0";
		  if(ret == null) ret ="0";
		  return ret;
		}
	  
	  /**
	   * Overwrites the whole file with data. When the file is missing it is created first, and the
	   * method calls itself so the write goes through the exists branch.
	   */
	  private void writeToFile(String data,String FileName) {
		  File file = new File(getActivity().getFilesDir().getAbsolutePath()+FileName);
		  if (file.exists())
		    {
		  try {
		    FileOutputStream fOut = new FileOutputStream(file);
		    OutputStreamWriter myOutWriter =new OutputStreamWriter(fOut);
		    myOutWriter.write(data);

		    
		    myOutWriter.close();

		    fOut.close();
		  } catch (IOException e) {
		    Log.e("Exception", "File write failed: " + e.toString());
		  }
		    }else{
		    	Log.e("File not exists", FileName);
		    	try {
					file.createNewFile();
				} catch (IOException e) {
					Log.e("Exception", "create File failed: " + e.toString());
					e.printStackTrace();
				}
		    	writeToFile(data,FileName);
		    }
	  }
	  
	  
	  /**
	   * Posts the login form and returns the raw reply text, or null when the request threw.
	   */
	  private class LoginTask extends AsyncTask<String, Integer, String>
		{
			String respond;

			@Override
			protected String doInBackground(String... params)
			{
			String password = params[0];
			String MobileNumber = params[1];
			// The third argument is sent as "carrierName"; Checkmobilepassword passes MyMsgCount
			// here.
			String carrierName = params[2];
			postData(password,MobileNumber,carrierName);			
				return respond;
			}

			public void postData(String password, String MobileNumber, String carrierName)
			{
				// Create a new HttpClient and Post Header
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(BuildConfig.SERVER + "/Mobile/jLogin.asp");

				try
				{
					// Add your data
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("Mobile", MobileNumber));
					nameValuePairs.add(new BasicNameValuePair("password", password));
					nameValuePairs.add(new BasicNameValuePair("carrierName", carrierName));
					// Execute HTTP Post Request
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "windows-1256"));
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity entity = response.getEntity();
					respond = EntityUtils.toString(entity);
				}
				catch (ClientProtocolException e){}
				catch (IOException e) {}
			}
		}
	  
	  
	  /**
	   * Checks both inputs locally and shows an error dialog for the first empty one; only when
	   * both are filled does it start LoginTask.
	   */
	  public void Checkmobilepassword(String chMobile,String chPassword)
	  {
	    if(chMobile.isEmpty())
	    {
	    	JustDialog(getResources().getString(R.string.ErrorMobile));
	    }else{
	    if(chPassword.isEmpty())
	    {
	    	JustDialog(getResources().getString(R.string.ErrorPassword));
	    }else
	    {
	    	LoginTask loginTask = new LoginTask() {
	    		@Override
	    		protected void onPostExecute(String result) {
	    			LoginResult = result;
	    			// A reply counts as success when it exists and does not contain the localized
	    			// R.string.wrongWord text.
	    			if (LoginResult != null && LoginResult.indexOf(getResources().getString(R.string.wrongWord))<0)
	    			{

	    				writeToFile(chMobile,"Ufile.txt");
	    				writeToFile(chPassword,"Pfile.txt");
	    				writeToFile("0","Cfile.txt");
	    				// Re-reads the files so the fields get the same normalized values that
	    				// readFromFile gives everywhere else.
	    				MyUsername = readFromFile("Ufile.txt");
	    				MyPassword = readFromFile("Pfile.txt");
	    				MyMsgCount = readFromFile("Cfile.txt");
	    				JustDialog(LoginResult);

	    			}else{
	    				// Stores the signed-out state, which makes readFromFile return "-1" and
	    				// "0", so the sign-in dialog opens on the next onCreateView.
	    				writeToFile("-1","Cfile.txt");
	    				writeToFile("","Ufile.txt");
	    				writeToFile("","Pfile.txt");
	    				// no reply: the server could not be reached
	    				JustDialog(LoginResult != null ? LoginResult : getResources().getString(R.string.NO_INTERNET));
	    			}
	    			// Runs after either outcome, so the list is reloaded with the new credentials
	    			// or under the signed-out username "0".
	    			ReloadIt();
	    		}
	    	};
	    	// Argument order matches LoginTask.doInBackground: password, mobile number, then the
	    	// third value.
	    	loginTask.execute(chPassword, chMobile,MyMsgCount);
	    }}
	  }

}
