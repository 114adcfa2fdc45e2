/*
 * Application class for the GreenDroid framework; it makes Login the home activity and keeps the
 * default main intent.
 */
package com.dorlazo.activities;

import android.content.Intent;

import greendroid.app.GDApplication;

public class Home extends GDApplication {
    
	@Override
	public Intent getMainApplicationIntent() {
	    return super.getMainApplicationIntent();
	}
	@Override
    public Class<?> getHomeActivityClass() {
        return Login.class;
    }

    
    
}
