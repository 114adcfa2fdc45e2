/*
 * The picture is read from the static field once, in onCreate. It must therefore be set before
 * this screen starts; a null value leaves the view empty.
 */
package com.dorlazo.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.dorlazo.R;
import com.dorlazo.utils.Constantes;

/**
 * Shows Constantes.ImagenCompletaActual full screen.
 */
public class ImagenCompleta extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagen_completa);
		ImageView imagen = (ImageView) findViewById(R.id.imagenCompleta);
		imagen.setImageBitmap(Constantes.ImagenCompletaActual);
	}
}
