/*
 * Stand-in for Google Play Services' GooglePlayServicesUtil (not served by any registry): this
 * host reports the services available.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		// This always gives false here, while Play Services gives true for codes such as
		// SERVICE_MISSING.
		return false;
	}
}
