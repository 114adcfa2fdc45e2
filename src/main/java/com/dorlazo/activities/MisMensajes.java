/*
 * Lists the shared static XML.ListaMensajesTexto inside the menu shell, using the same adapter as
 * MensajesTexto. A tap copies the row's title, date and description into extras and opens
 * DetallesMisMensajes instead of DetallesMensajeTexto. It fetches nothing itself, so it shows
 * whatever that static list holds when onCreate runs.
 */
package com.dorlazo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorlazo.R;
import com.dorlazo.adapters.Adapter_ListaMensajesTexto;
import com.dorlazo.objects.MensajeTexto;
import com.dorlazo.utils.XML;

import java.util.ArrayList;

public class MisMensajes extends MenuSuperior {
	ArrayList<MensajeTexto> ArrayMensajes;

	private ListView Lista;
	ListAdapter ladp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentMenuViewConstraintLayout(R.layout.mis_mensajes);
		context = this;

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Lista = (ListView) findViewById(R.id.listViewMisMensajes);

		// Aliases the static list rather than copying it, so later changes to
		// XML.ListaMensajesTexto change the rows this adapter reads.
		ArrayMensajes = XML.ListaMensajesTexto;

		ladp = new Adapter_ListaMensajesTexto(context, ArrayMensajes);
		Lista.setAdapter(ladp);

		Lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,
					int posicion, long id) {
				
				// posicion indexes ArrayMensajes directly, which holds because this list has no
				// header or footer views.
				MensajeTexto ment = ArrayMensajes.get(posicion);
				Intent intDetMenTex = new Intent(context, DetallesMisMensajes.class);  					
				intDetMenTex.putExtra("Titulo", ment.getTitulo() );
				intDetMenTex.putExtra("Fecha", ment.getFecha() );
				intDetMenTex.putExtra("Descripcion", ment.getDescripcion() );
				startActivity(intDetMenTex); 
				
			}

		});
	}

}
