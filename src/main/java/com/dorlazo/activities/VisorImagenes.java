/*
 * Declares an empty activity that inherits all behaviour from Activity.
 */
package com.dorlazo.activities;

import android.app.Activity;

public class VisorImagenes extends Activity{
}
