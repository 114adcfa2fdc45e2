/*
 * Shows the mensajes layout with its search panel made visible, and wires the search button to
 * OpcionesMenu.CasoMensaje, passing this activity as both context and activity, the flag true and
 * the code "1".
 */
package com.dorlazo.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;

import com.dorlazo.R;
import com.dorlazo.utils.OpcionesMenu;

public class Buscar extends Activity {
	Context context;
	Activity activity;
	OpcionesMenu opm = new OpcionesMenu();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Recuperamos el layout de esta clase
		setContentView(R.layout.mensajes);
		//Mostramos el panel de busqueda
		TableLayout tl=(TableLayout)findViewById(R.id.LayoutBuscar);
		tl.setVisibility(View.VISIBLE);
		// Kept in fields so the anonymous click listener below can hand them to CasoMensaje.
		context = this;
		activity = this;
		ImageButton buscar = (ImageButton)findViewById(R.id.imageButtonBuscar);
		buscar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
            	opm.CasoMensaje(context, activity, true,"1");
            }	
        });	
	}
}
