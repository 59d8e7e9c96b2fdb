package welvarex.net.bedayasms;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM messages and hands each to GcmMessageHandler, holding a wake lock until the handler
 * calls completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName handler = new ComponentName(context.getPackageName(), GcmMessageHandler.class.getName());
		startWakefulService(context, intent.setComponent(handler));
	}
}
