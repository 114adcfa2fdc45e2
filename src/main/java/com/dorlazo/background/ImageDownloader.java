/*
 * Each download call starts its own Descarga task. The fetch runs in doInBackground through
 * ImagenUrl.descargar, and the result is applied in onPostExecute on the UI thread, where views
 * may be touched.
 */
package com.dorlazo.background;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.dorlazo.adapters.Adapter_ListaImagenes;

/**
 * Loads pictures in the background and sets them on the UI thread.
 */
public class ImageDownloader {

	/**
	 * With registrar, a loaded picture is recorded as loaded at pos in Adapter_ListaImagenes.
	 */
	public void download(String url, ImageView imageView, int pos, boolean registrar) {
		new Descarga(imageView, pos, registrar).execute(url);
	}

	/**
	 * Holds the target view, list position and flag for one download. It is static, so it keeps no
	 * reference to the ImageDownloader that started it.
	 */
	private static class Descarga extends AsyncTask<String, Void, Bitmap> {
		private final ImageView imageView;
		private final int pos;
		private final boolean registrar;

		Descarga(ImageView imageView, int pos, boolean registrar) {
			this.imageView = imageView;
			this.pos = pos;
			this.registrar = registrar;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			return ImagenUrl.descargar(urls[0]);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A failed fetch yields null, which leaves both the view and the loaded list
			// untouched.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				if (registrar) {
					Adapter_ListaImagenes.actualizarListaCargados(pos, imageView);
				}
			}
		}
	}
}
