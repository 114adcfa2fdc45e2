/*
 * Handles messages delivered through Google Cloud Messaging and shows them as a notification that
 * opens the Login activity. onHandleIntent reads the message type. For a regular message with
 * extras, it passes the "message" extra to mostrarNotification. It then releases the wake lock
 * taken when CGMBroadcastReceiver started the service.
 */
package com.dorlazo.background;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dorlazo.R;
import com.dorlazo.activities.Login;

public class CGMIntentService extends IntentService {

	/**
	 * A fixed id, so each new notification replaces the one already shown instead of adding
	 * another.
	 */
	private static final int NOTIF_ALERTA_ID = 1;
	
	public CGMIntentService() {
	    super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	    Log.v("TAG","eSTOY Inten service");
	    Bundle extras = intent.getExtras();
	    // getMessageType needs the same intent that the receiver passed on to startWakefulService.
	    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
	    
	    // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
	    String messageType = gcm.getMessageType(intent);
	    
	    // Solo se notifican los mensajes normales que traen parámetros
	    if (!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
	        String msj = extras.getString("message");
	        // msj may be null if the message carried no "message" extra, and the notification then
	        // has no body text.
	        mostrarNotification(msj);
	    }

	    // Release the wake lock provided by the WakefulBroadcastReceiver.
	    CGMBroadcastReceiver.completeWakefulIntent(intent);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void mostrarNotification(String msj) {
		Log.v("TAG", "ro pintaaux");
        String ns = NOTIFICATION_SERVICE;
        Context c = getApplicationContext();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);        
		Log.v("TAG", "pintaaux3");
        int icon = R.drawable.iconohostgreen;        
        CharSequence tickerText = "Nuevo contenido";
        long when = System.currentTimeMillis();
        
        CharSequence contentTitle = "Nuevas Notificaciones";
        Intent notificationIntent;
                
        // Tapping the notification opens Login, whatever the message said.
        notificationIntent = new Intent(c, Login.class);
        
        
        // The PendingIntent uses request code 0 and no flags.
        PendingIntent contentIntent = PendingIntent.getActivity(c, 0, notificationIntent, 0);
        
		Notification.Builder notification = new Notification.Builder(this);
	         
		    notification.setContentIntent(contentIntent);
		    notification.setContentText(msj);
		    notification.setContentTitle(contentTitle);
		    notification.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
		    notification.setDefaults(Notification.DEFAULT_SOUND);
		    notification.setDefaults(Notification.DEFAULT_VIBRATE);
		    // Auto-cancel removes the notification once the user taps it.
		    notification.setAutoCancel(true);
		    notification.setTicker(tickerText);
		    notification.setSmallIcon(icon);
		    // The time shown on the notification is the moment it was built.
		    notification.setWhen(when);

		    Notification myNotification = notification.build();
			mNotificationManager.notify(NOTIF_ALERTA_ID, myNotification);
	}


}
