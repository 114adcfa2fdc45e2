/*
 * Shows a text message by copying the Titulo, Fecha and Descripcion extras into three labels; it
 * starts no other work, and onCompletion is an empty MediaPlayer callback.
 */
package com.dorlazo.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;

import com.dorlazo.R;

/**
 * 
 *         Clase que muestra los detalles de un mensaje de texto
 * 
 */
public class DetallesMensajeTexto extends MenuSuperior implements
		MediaPlayer.OnCompletionListener {
	String fecha;
	String titulo;
	String descripcion;
	TextView textdes;
	TextView textfec;
	TextView texttit;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentMenuView(R.layout.detalles_mensaje_texto);

		textdes = (TextView) findViewById(R.id.dmt_textdescripcion);
		texttit = (TextView) findViewById(R.id.dmt_texttitulo);
		textfec = (TextView) findViewById(R.id.dmt_textfecha);

		Bundle extra = getIntent().getExtras();
		titulo = extra.getString("Titulo");
		fecha = extra.getString("Fecha");
		// getExtras() must not be null here; a missing key only yields null, which the label shows
		// as empty text.
		descripcion = extra.getString("Descripcion");

		texttit.setText(titulo);
		textfec.setText(fecha);
		textdes.setText(descripcion);

	}

	public void onCompletion(MediaPlayer mp) {
	}

}
