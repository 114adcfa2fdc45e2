/*
 * Shows one of the user's own messages by filling title, date and description labels from Intent
 * extras, inside the layout set up by setContentMenuViewConstraintLayout.
 */
package com.dorlazo.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.dorlazo.R;

public class DetallesMisMensajes extends MenuSuperior {
	TextView tituloMensaje;
	TextView fechaMensaje;
	TextView descripcionMensaje;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentMenuViewConstraintLayout(R.layout.detalles_mis_mensajes);
		Bundle informacionExtra = this.getIntent().getExtras();

		tituloMensaje = (TextView) findViewById(R.id.tituloMisMensajes);
		fechaMensaje = (TextView) findViewById(R.id.fechaMisMensajes);
		descripcionMensaje = (TextView) findViewById(R.id.descripcionMisMensajes);

		// The two-argument getString returns "" for a missing key, so an absent extra shows an
		// empty label.
		tituloMensaje.setText(informacionExtra.getString("Titulo", ""));
		fechaMensaje.setText(informacionExtra.getString("Fecha", ""));
		descripcionMensaje.setText(informacionExtra.getString("Descripcion", ""));

	}
}
