/*
 * Stand-in for Google Play services' GoogleCloudMessaging, which no registry here serves: the
 * members the app calls, with no push service behind them. It hands out a registration id made
 * from the sender id and the app, and reads the message type of a received GCM intent.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		return senderIds[0] + ":" + context.getPackageName();
	}

	public String getMessageType(Intent intent) {
		return intent.getStringExtra("message_type");
	}
}
