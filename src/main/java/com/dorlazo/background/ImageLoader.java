/*
 * A thin front over ImageDownloader. DisplayImage always passes position 0 and registrar false, so
 * nothing is recorded in Adapter_ListaImagenes.
 */
package com.dorlazo.background;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows pictures from URLs: each loads off the UI thread and is set on the UI thread.
 */
public class ImageLoader {

	private final ImageDownloader downloader = new ImageDownloader();

	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView) {
		downloader.download(url, imageView, 0, false);
	}
}
