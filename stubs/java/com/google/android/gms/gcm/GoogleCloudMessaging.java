/*
 * Stand-in for Google Play Services' GoogleCloudMessaging (not served by any registry). register
 * gives this app a registration id for the sender, the same one each time; getMessageType reads
 * the message_type extra of a delivered push intent, a plain message when there is none. Push
 * delivery itself is the host's part: a com.google.android.c2dm.intent.RECEIVE broadcast.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String senderId) throws IOException {
		String clave = context.getPackageName() + ":" + senderId;
		// The id is computed locally and this never throws, whereas the real call asks Google's
		// servers and can fail with IOException.
		return UUID.nameUUIDFromBytes(clave.getBytes(Charset.forName("UTF-8"))).toString();
	}

	public String getMessageType(Intent intent) {
		String tipo = intent.getStringExtra("message_type");
		return tipo == null ? MESSAGE_TYPE_MESSAGE : tipo;
	}
}
