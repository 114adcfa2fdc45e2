/*
 * Lists messages with a date and a title per row and, on every bind, shows or hides the shared
 * Lista_Mensajes.rl panel from the static MisPosts flag and whether Lista_Mensajes.ListaGuidMsj
 * holds any selected message GUID. ActivarCheck and eliminarDeLista work on such a map of message
 * GUIDs to checkboxes: the first ticks a checkbox whose GUID is present, the second drops one
 * GUID.
 */
package com.dorlazo.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlazo.R;
import com.dorlazo.activities.Lista_Mensajes;
import com.dorlazo.background.ImageLoader;
import com.dorlazo.objects.Mensaje;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class AdapterListaMsgCanal extends BaseAdapter{
	ArrayList<Mensaje> items;
	LayoutInflater li;
	ArrayList<Integer> pos2;
	int pos ;
	ImageView imagen;
	Activity activity;
	boolean chekeado=false;
	/** check sirve para cuendo un item se clique no se resetee **/
	private int checkId;
	int vista;/** posicion del listView que se ha clicado **/
	Context context;
	int posCheck;
	boolean posOk;

	/** checksSeleccionados is an array of booleans. **/
	boolean[] checksSeleccionados;
	
	public ImageLoader imageLoader; 

	public AdapterListaMsgCanal(Context  contexto ,ArrayList<Mensaje> ListaMensajes)
	{
		
		this.context = contexto;
		this.posOk = false;
		this.items = ListaMensajes;

		this.li = (LayoutInflater)contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Log.e("adaptador constructor","fuera");

		this.imageLoader=new ImageLoader(contexto);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int res = 0;
		if (items!=null)
		{
			res = items.size();
		}
		return res;
	}

	/**
	 * Ignores pos1 and returns the pos field, which holds the position last passed to getItemId,
	 * or 0 before any call.
	 */
	@Override
	public Object getItem(int pos1) {

		Log.e("adaptador posicion",""+pos);
		return pos;
	}

	@Override
	public long getItemId(int position) {
		Log.e("adaptador position",""+position);
		pos = position;
		return position;
	}


	@Override
	public View getView(int position,  View convertView, ViewGroup parent) 
	{
		Log.e("adaptador View","Dentro");
		// posOk turns true once any row has been bound, and posCheck keeps the last position
		// bound.
		this.posCheck = position;
		this.posOk = true;
		if (convertView == null)     
		{
			convertView = li.inflate(R.layout.lista, null);
		}
		TextView Titulo = (TextView) convertView.findViewById(R.id.textViewTitulo);  
		TextView fecha = (TextView) convertView.findViewById(R.id.textViewFechaHoraCiudad);
		this.imagen = (ImageView) convertView.findViewById(R.id.imageView1);

		// populate the views. 
		
		Log.d("USER", "USER:" + this.items.get(position).getUser().toString());
		// The log line above needs getUser() to be non-null, and the title below needs getTitulo()
		// to be non-null.
		fecha.setText(this.items.get(position).getFecha());

		Titulo.setText(this.items.get(position).getTitulo().toString());
		
		// Recomputed for every row, so the panel's visibility follows the selection map each time
		// the list redraws.
		if(Lista_Mensajes.MisPosts && !Lista_Mensajes.ListaGuidMsj.isEmpty()){
			Lista_Mensajes.rl.setVisibility(View.VISIBLE);
		}else{
			Lista_Mensajes.rl.setVisibility(View.GONE);
		}
		
		
	Log.e("adaptador constructor","Fuera");
	return convertView;
	}



	public void ActivarCheck(Map<String ,CheckBox> ListaGuidMsj ,  String GuidMsj ,CheckBox check){

		// Only ever ticks the box: a GUID not in the map leaves check as it was. With keys "a" and
		// "b", GuidMsj "b" checks it and "c" changes nothing.
		if(!ListaGuidMsj.isEmpty()){

			for (String s : ListaGuidMsj.keySet() )
			{
				Log.d("GuidLista","GuidMensaje: "+ s);
				if(s.equals(GuidMsj)){
					check.setChecked(true);
				}
			}
		}
	}

	public void eliminarDeLista(Map<String ,CheckBox> ListaGuidMsj,String GuidMsj,CheckBox check){
		if(!ListaGuidMsj.isEmpty()){


			for (String s : ListaGuidMsj.keySet() )
			{

				// Stopping right after the removal keeps the loop from advancing a key-set
				// iterator over a map that has just changed, which for a HashMap throws
				// ConcurrentModificationException; at most one entry is removed.
				if(s.equals(GuidMsj)){ 
					ListaGuidMsj.remove(s);/** Coje la guid que se le pasa y la xoca--> borra el item **/
					break;
				}
			}

		} 
	}
}
