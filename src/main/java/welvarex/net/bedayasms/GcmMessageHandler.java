/*
 * Turns each incoming cloud message into a toast and a status-bar notification. onHandleIntent
 * runs on the service's worker thread and reads the "title", "id" and "counter" extras. It posts
 * the toast through the Handler made in onCreate and passes the numbers to createNotification. The
 * toast text travels in the mes field, which the posted Runnable reads when it runs.
 */
package welvarex.net.bedayasms;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmMessageHandler extends IntentService {

	 /**
	  * Set in onHandleIntent just before showToast. The Runnable reads it later, so a second
	  * message handled before the first toast runs can replace its text.
	  */
	 String mes;
	 private Handler handler;

	 Context mContext;

	public GcmMessageHandler() {
        super("GcmMessageHandler");
    }

    @SuppressLint("NewApi")
	public void createNotification(String Subject,int notifyID,int MsgCounter) {

        mContext=getApplicationContext();
    	NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Log.e("createNotification",Subject+"-"+MsgCounter+"-"+notifyID);
    	String s = Subject + " " + getApplicationContext().getResources().getText(R.string.NewMsgs) + " (" + MsgCounter + ")";
        // The current time, truncated to int, is the PendingIntent request code, so each
        // notification gets its own.
        int notificationID =(int) System.currentTimeMillis();

    	NotificationCompat.Builder mNotifyBuilder ;
    			mNotifyBuilder = new NotificationCompat.Builder(getApplicationContext()).setContentTitle(getApplicationContext().getResources().getText(R.string.app_nameMsg))
    			.setContentText(s).setSmallIcon(R.drawable.ic_stat_ic_note);

      // Launch intent of this app, tagged with the message id
      Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
      // With the time-based request code, the per-id action keeps each PendingIntent separate, so
      // FLAG_UPDATE_CURRENT does not rewrite another message's MsgId extra.
      intent.setAction("SMS" + notifyID);

      intent.putExtra("MsgId",String.valueOf(notifyID));

      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


    	PendingIntent pIntent = PendingIntent.getActivity(mContext, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mNotifyBuilder.setDefaults(Notification.DEFAULT_ALL);
        mNotifyBuilder.setAutoCancel(true);
        mNotifyBuilder.setOnlyAlertOnce(true);
        mNotifyBuilder.setWhen(System.currentTimeMillis());

        mNotifyBuilder.setContentIntent(pIntent).setNumber(MsgCounter);
        // notifyID is the message's own id, so a later message with the same id replaces the shown
        // notification. For example, title "News", id "42" and counter "3" give the text "News",
        // then the NewMsgs string, then "(3)", and the number 3.
        mNotificationManager.notify(notifyID, mNotifyBuilder.build());
    }
    @Override
    public void onCreate() {
    	super.onCreate();
    	 // onCreate runs on the main thread, so showToast's Runnable runs there and not on the
    	 // worker thread that runs onHandleIntent.
    	 handler = new Handler();
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        String messageType = gcm.getMessageType(intent);
        mes = "Received : (" +messageType+")  "+extras.getString("title");
        mes= getResources().getString(R.string.MsgReceivedFrom)+ " - " + extras.getString("title")+ " - "+getResources().getString(R.string.BedayaChannel);
        showToast();
        Log.i("GCM", "Received : (" +messageType+")  "+extras.getString("title"));

		String strId = extras.getString("id");
		String strCounter = extras.getString("counter");
		String strTitle = extras.getString("title");

		 // "id" and "counter" must be decimal integers. A missing or non-numeric value (as in a
		 // deleted_messages or send_error message) gives no notification.
		 try {
			 createNotification(strTitle,Integer.parseInt(strId),Integer.parseInt(strCounter));
		 } catch (NumberFormatException e) {
		 }
        // Reached whether or not the numbers parsed, since the NumberFormatException is caught
        // above, so completion is signalled for each message that gets this far.
        GcmBroadcastReceiver.completeWakefulIntent(intent);

    }
    // Shows the toast on the main thread.
    public void showToast(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext() , mes , Toast.LENGTH_LONG).show();
            }
         });
    }
}
