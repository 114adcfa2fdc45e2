/*
 * Fetches a picture with a plain GET and decodes it into a Bitmap. The static descargar blocks its
 * thread until the download ends, so ImageDownloader calls it from a background task. The
 * constructor instead calls it on the current thread and then sets the result, null included, on
 * the view.
 */
package com.dorlazo.background;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture on the calling thread and sets it on the given ImageView.
 */
public class ImagenUrl {

	private Bitmap CargarImagen;

	public ImagenUrl(String imageHttpAddress, ImageView imagen) {
		CargarImagen = descargar(imageHttpAddress);
		imagen.setImageBitmap(CargarImagen);
	}

	public Bitmap getCargarImagen() {
		return CargarImagen;
	}

	/** The picture at the URL, or null when it can't be fetched or decoded. */
	public static Bitmap descargar(String imageHttpAddress) {
		try {
			URL imageUrl = new URL(imageHttpAddress);
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// The Referer header is set to the picture's own address.
			conn.addRequestProperty("Referer", imageHttpAddress);
			conn.connect();
			// decodeStream returns null when the body is not a decodable image, so null covers
			// both network and decoding failures.
			return BitmapFactory.decodeStream(conn.getInputStream());
		} catch (IOException e) {
			Log.d("Error Imagen", "Error:" + e.getMessage());
			return null;
		}
	}
}
