/*
 * Plays a video from the URL extra in a VideoView with standard media controls. A progress spinner
 * shows until the player is prepared, and an alert with the error code appears if loading fails.
 * The URI and playback position are saved in onSaveInstanceState and read back in onCreate.
 * onStart starts playback and seeks to the restored position.
 */
package com.dorlazo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.dorlazo.R;

public class ReproducirVideo extends Activity {

	/**
	 * Bundle keys; CURRENT is stored under "duration" but holds the playback position in
	 * milliseconds, not the length.
	 */
	private static final String URL = "url";
	private static final String CURRENT = "duration";
	/**
	 * -1 means no saved position, so onStart plays from the beginning.
	 */
	private int mCurrentPosition = -1;
	private VideoView videov;
	private Uri mURI;
	ProgressBar progress;

	String urlvideo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);    
		
		Log.v("TAG", "rv_oncrete");
		setContentView(R.layout.reproducir_video);
		videov = (VideoView) findViewById(R.id.rv_videoview);
		progress = (ProgressBar) findViewById(R.id.rv_progress);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		progress.setVisibility(ProgressBar.VISIBLE);
		
		String urlvideo = getIntent().getExtras().getString("URL");
		
		Log.v("TAG", "urlvideo: "+urlvideo);

		mURI = Uri.parse(urlvideo);

		// On recreation the saved URI replaces the one parsed from the intent, and the saved
		// position is kept for onStart.
		if (savedInstanceState != null) {
			mURI = Uri.parse(savedInstanceState.getString(URL));
			mCurrentPosition = savedInstanceState.getInt(CURRENT);
		}
		
        videov.setMediaController(new MediaController(this));  
		videov.setVideoURI(mURI);
		videov.requestFocus();

		videov.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				Log.v("TAG", "preparando video... ");
				progress.setVisibility(ProgressBar.INVISIBLE);
			}
		});

		videov.setOnErrorListener(new MediaPlayer.OnErrorListener() { 
			public boolean onError(MediaPlayer mp, int what, int extra) {
				String res;
				
				res = "Error al cargar el video:\n Error " + what  ;
				
				Alerta(res);
			
				// Returning false reports the error as not handled, so VideoView's own error
				// handling still runs after this alert.
				return false;
			}
		});

	}

	protected void onStart() {
		super.onStart();
		// seekTo may be called before the player is prepared; VideoView holds the requested
		// position and applies it once preparation finishes. For example, a saved 42000 resumes
		// about 42 seconds in.
		videov.start();
		if (mCurrentPosition != -1) {
			videov.seekTo(mCurrentPosition);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		// getCurrentPosition is in milliseconds, and both values are written before the superclass
		// call.
		outState.putInt(CURRENT, videov.getCurrentPosition());
		outState.putString(URL, mURI.toString());
		super.onSaveInstanceState(outState);
	}
	
	public void Alerta(String campo) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Aviso");
		builder.setMessage(campo);
		builder.setPositiveButton("Aceptar", null);
		builder.setCancelable(false);
		builder.create();
		builder.show();

	}

}
