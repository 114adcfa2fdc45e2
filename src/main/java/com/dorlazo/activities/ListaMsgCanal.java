/*
 * Lists the messages already held in the static XML.ListaMensajes, using AdapterListaMsgCanal
 * inside the message layout wrapped by MenuSuperior's menu. That list must be filled before this
 * activity is started.
 */
package com.dorlazo.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorlazo.R;
import com.dorlazo.adapters.AdapterListaMsgCanal;
import com.dorlazo.utils.XML;

public class ListaMsgCanal extends MenuSuperior {
	ListView Lista;
	Context context;
	RelativeLayout rlayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("TAG", "mensaje canal on create");
		setContentMenuView(R.layout.mensajes); // basamos con el layout de mensajes
		context = this;
		Lista = (ListView) findViewById(R.id.listView1);
		Lista.setAdapter(new AdapterListaMsgCanal(context, XML.ListaMensajes));
	}

}
