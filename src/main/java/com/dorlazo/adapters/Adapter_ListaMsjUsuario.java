/*
 * Lists the messages held in the static XML.ListaMensajes rather than a list passed in, so the
 * count and every row follow whatever that list holds at the time of each call. Each row fills the
 * user, title, date and city, plus text views for the reply count, message guid, guid and audio
 * value. It also starts an ImagenUrl for the row image.
 */
package com.dorlazo.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlazo.R;
import com.dorlazo.background.ImagenUrl;
import com.dorlazo.objects.Mensaje;
import com.dorlazo.utils.XML;

import java.util.ArrayList;

public class Adapter_ListaMsjUsuario extends BaseAdapter {
	ArrayList<Mensaje> items;
	LayoutInflater li;
	Activity activity;
	int vista;

	public Adapter_ListaMsjUsuario(Context contexto){
		Log.e("adaptador constructor","Dentro");

		this.li = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Log.e("adaptador constructor","fuera");
	}



	@Override

	public int getCount() {
		int res;
		// A null list counts as zero rows, so the list view asks getView for none.
		if (XML.ListaMensajes!=null){
			Log.e("adaptador Count",XML.ListaMensajes.size()+"");
			res =  XML.ListaMensajes.size();
		}else{Log.e("adaptador Count",0+"");
		res =  0;}
		return res;
	}

	@Override

	public Object getItem(int pos) {
		Log.e("adaptador posicion",pos+"");
		// Returns the position itself, not the Mensaje.
		return pos;

	}

	@Override

	public long getItemId(int position) {

		Log.e("adaptador position",position+"");
		return position;

	}



	@Override

	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("adaptador View","Dentro");
		View vista ;

		if (convertView == null){

			vista = li.inflate(R.layout.lista, null);

		}
		else{

			vista = convertView;

		}

		TextView Usuario = (TextView)vista.findViewById(R.id.textViewUsuario);
		TextView Titulo = (TextView)vista.findViewById(R.id.textViewTitulo);
		TextView fecha = (TextView)vista.findViewById(R.id.textViewFechaHoraCiudad);
		ImageView imagen = (ImageView) vista.findViewById(R.id.imageView1);
		TextView audio = (TextView) vista.findViewById(R.id.textViewAudio);
		TextView guid = (TextView) vista.findViewById(R.id.textViewGuidLista);
		TextView guidMensaje = (TextView) vista.findViewById(R.id.textViewGuidMensajeLista);
		TextView numRespuestas = (TextView) vista.findViewById(R.id.textViewNumRespuestas);
		// Colours are set on each call, so recycled rows get the same colours as new ones.
		Usuario.setTextColor(Color.CYAN);
		Titulo.setTextColor(Color.BLACK);
		fecha.setTextColor(Color.BLACK);

		// Each getter's result has toString called on it, so every one of these fields must be
		// non-null for the row to draw.
		numRespuestas.setText(XML.ListaMensajes.get(position).getNumRespuestas().toString());
		guidMensaje.setText(XML.ListaMensajes.get(position).getGuidMensaje().toString());
		guid.setText(XML.ListaMensajes.get(position).getGuid().toString());
		audio.setText(XML.ListaMensajes.get(position).getAudio().toString());
		Usuario.setText(XML.ListaMensajes.get(position).getUser().toString());
		Titulo.setText(XML.ListaMensajes.get(position).getTitulo().toString());
		// Date and city are joined by a bar, so a fecha F and a city C show as "F|C".
		fecha.setText(XML.ListaMensajes.get(position).getFecha()+"|"+XML.ListaMensajes.get(position).getCiudad().toString());
		Log.d("Imagen", XML.ListaMensajes.get(position).getImagen());
		// A new ImagenUrl is built on every draw, including redraws of recycled rows, with the
		// image string and this row's ImageView.
		new ImagenUrl(XML.ListaMensajes.get(position).getImagen(),imagen);

		Log.e("adaptador constructor","Fuera");
		return vista;
	}

}
