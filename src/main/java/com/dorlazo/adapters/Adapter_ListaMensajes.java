/*
 * Lists Mensaje items in the R.layout.lista row, filling only the title and date views and
 * recycling rows through convertView. Each getView also shows or hides the static
 * Lista_Mensajes.rl view from Lista_Mensajes.MisPosts and Lista_Mensajes.ListaGuidMsj. That view's
 * state therefore follows the last row drawn.
 */
package com.dorlazo.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlazo.R;
import com.dorlazo.activities.Lista_Mensajes;
import com.dorlazo.background.ImageLoader;
import com.dorlazo.objects.Mensaje;

import java.util.ArrayList;

public class Adapter_ListaMensajes extends BaseAdapter {
	public ImageLoader imageLoader;
	Context context;
	ArrayList<Mensaje> items;
	LayoutInflater li;
	Activity activity;
	private int checkId;
	int vista;
	int posCheck;
	boolean posOk,chekeado=false;
	boolean[] checksSeleccionados;
	ImageView imagen;
	ArrayList<Integer> pos2;

	public Adapter_ListaMensajes(Context contexto, ArrayList<Mensaje> ListaMensajes){
		this.context = contexto;
		posOk = false;
		this.items = ListaMensajes;
		this.li = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Log.e("adaptador constructor","fuera");
		notifyDataSetChanged();
	}



	@Override

	public int getCount() {

		return items!=null?items.size():0;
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
	    // Records the position most recently drawn and that at least one row has been drawn.
	    this.posCheck = position;
		this.posOk = true;
		if (convertView == null) {

			convertView = li.inflate(R.layout.lista, null);

		}

    			TextView Titulo = (TextView)convertView.findViewById(R.id.textViewTitulo);
    			TextView fecha = (TextView)convertView.findViewById(R.id.textViewFechaHoraCiudad);
    			// imagen is a field, so it ends up holding the ImageView of the last row drawn.
    			imagen = (ImageView) convertView.findViewById(R.id.imageView1);
    			Titulo.setText(items.get(position).getTitulo().toString());

    			fecha.setText(items.get(position).getFecha());

				// Runs for every row drawn. rl is visible only when MisPosts is true and
				// ListaGuidMsj has at least one entry, and is gone otherwise.
				if(Lista_Mensajes.MisPosts && !Lista_Mensajes.ListaGuidMsj.isEmpty()){
					Lista_Mensajes.rl.setVisibility(View.VISIBLE);

	            }else{
					Lista_Mensajes.rl.setVisibility(View.GONE);
	            }


		return convertView;
	}




}
