package com.dorlazo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorlazo.R;
import com.dorlazo.adapters.Adapter_ListaImagenes;
import com.dorlazo.objects.Mensaje;
import com.dorlazo.utils.Constantes;

import java.util.ArrayList;

/**
 * Lists the images of the messages in Constantes.arraymensajeshijos. Tapping an image that has
 * finished loading opens it full screen in ImagenCompleta.
 */
public class Lista_Imagenes extends Activity {
	ListView Lista;
	Context context;
	Adapter_ListaImagenes ali;
	ArrayList<Mensaje> listahijos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_imagenes);
		context = this;
		
		// Objeto lista
		Lista = (ListView) findViewById(R.id.listView1);
		
		// Listahijos coge los datos del array estático creado en Constantes
		listahijos = Constantes.arraymensajeshijos;
		// When the list is null, the log shows a size of 0 and no adapter is set, so no item can
		// be tapped.
		Log.v("TAG", "LM " + (listahijos != null ? listahijos.size() : 0));
		// Adaptador de la lista de imágenes
		if (listahijos != null) {
			ali = new Adapter_ListaImagenes(context, listahijos);
			Lista.setAdapter(ali);
		}

		// Listener de acción pulsación sobre imagen en la lista de mensajes
		Lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Log.v("TAG", "oonn!!!!!");
				// Comprueba si la imagen de esa posición ya se ha cargado
				// para poder mostrarla a pantalla completa
				boolean ok = Adapter_ListaImagenes.getEstadoCargaImagen(pos);
				Log.v("TAG", "boolean " + ok);

				if (ok) {
					// Guarda los estados de carga de las imágenes
					Adapter_ListaImagenes.almacenarEstadosListas();
					Log.v("TAG", "img no null");
					// Obtenemos la imagen de la celda y su bitmap
					ImageView imgcelda = Adapter_ListaImagenes.getImagen(pos);
					// The cast requires the loaded cell to hold a BitmapDrawable.
					BitmapDrawable drawable = (BitmapDrawable) imgcelda
							.getDrawable();
					Log.v("TAG", "img p1");
					Bitmap bitmap = drawable.getBitmap();
					Log.v("TAG", "img p2");

					// The bitmap is handed over through this static field, and the intent carries
					// no extras.
					Constantes.ImagenCompletaActual = bitmap;

					Intent inten = new Intent(context, ImagenCompleta.class);
					startActivity(inten);
				} else {
					Alerta("La imagen debe cargarse para poder visualizarla");
				}
			}
		});
	}

	// Lanza el mensaje de alerta que le llega por campo
	public void Alerta(String campo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Aviso");
		builder.setMessage(campo);

		builder.setPositiveButton("Aceptar", null);
		// Not cancelable, so the dialog closes only through Aceptar, whose null listener simply
		// dismisses it.
		builder.setCancelable(false);
		builder.create();
		builder.show();
	}

}
