/*
 * Lists MensajeTexto items as rows with a labelled title and date, reusing convertView when the
 * list view offers one.
 */
package com.dorlazo.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlazo.R;
import com.dorlazo.objects.MensajeTexto;

import java.util.ArrayList;

public class Adapter_ListaMensajesTexto extends BaseAdapter {
	ArrayList<MensajeTexto> items;
	LayoutInflater li;
	Activity activity;
	private TextView titulo;
	private TextView fecha;
	private TextView usuario;
	int pos;

	public Adapter_ListaMensajesTexto(Context contexto, ArrayList<MensajeTexto> ListaMensajesTexto){
		Log.e("adaptador mensajes text","Dentro");
		this.items = ListaMensajesTexto;
		this.li = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		notifyDataSetChanged();
	}



	@Override

	public int getCount() {

		return items!=null?items.size():0;
	}

	@Override

	public Object getItem(int pos) {

		// Returns the position, not the MensajeTexto.
		return pos;

	}

	@Override

	public long getItemId(int position) {

		return position;

	}

	@Override

	public View getView(int position, View convertView, ViewGroup parent) {
		View vista;
		String tit,fec;
		if (convertView == null){

			vista = li.inflate(R.layout.fila_mensaje_texto, null);

		}
		else{

			vista = convertView;

		}

		// titulo and fecha are fields, so after each call they point at the views of the row just
		// drawn.
		titulo = (TextView)vista.findViewById(R.id.mttextViewTitulo);
		fecha = (TextView)vista.findViewById(R.id.mttextViewFecha);



		// A null title or date becomes an empty string, so a row with no title shows just "Titulo:
		// " and a row with no date shows just "Fecha: ".
		if (this.items.get(position).getTitulo()==null){tit="";}else{tit=this.items.get(position).getTitulo().toString();}
		if (this.items.get(position).getFecha()==null){fec="";}else{fec=this.items.get(position).getFecha().toString();}

		titulo.setText("Titulo: "+tit);
		fecha.setText("Fecha: "+fec);



		return vista;
	}




}
