/*
 * Lists followers, binding each Perfil's name, username, email and GUID to a row and asking
 * ImageLoader to fill the row's picture from its URL. The handlerImagen Handler also writes
 * bitmaps, but always into the imagen field, which getView overwrites with the picture view of the
 * most recently bound row.
 */
package com.dorlazo.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlazo.R;
import com.dorlazo.background.ImageLoader;
import com.dorlazo.objects.Perfil;

import java.util.ArrayList;

public class AdapterListaSeguidores extends BaseAdapter{
	ArrayList<Perfil> items;
	LayoutInflater li;
	int pos ;
	ImageView imagen;
	Activity activity;
	private Bitmap CargarImagen;
	/**
	 * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
	 * the adapter; a Message whose obj is a Bitmap lands in whichever ImageView imagen points to
	 * when it is handled, and a non-Bitmap obj throws ClassCastException.
	 */
	Handler handlerImagen = new Handler() {
		@Override
		public void handleMessage(Message msg) {
				Bitmap imgRmto = (Bitmap)msg.obj;
				imagen.setImageBitmap(imgRmto);
			}
		};

	public ImageLoader imageLoader; 

	public AdapterListaSeguidores(Context  contexto ,ArrayList<Perfil> ListaSeguidores)
	{

		Log.e("adaptador constructor","Dentro");
		this.items = ListaSeguidores;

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
			Log.e("adaptador Count",""+items.size()); 
			res = items.size();
		}
		else Log.e("adaptador Count","0"); 
		return res;
	}

	@Override
	public Object getItem(int pos) {

		Log.e("adaptador posicion",""+pos);
		return pos;
	}

	@Override
	public long getItemId(int position) {
		Log.e("adaptador position",""+position);
		return position;
	}


	@Override
	public View getView(int position,  View convertView, ViewGroup parent) 
	{
		Log.e("adaptador View","Dentro");
		// pos only records the last position bound; getItem returns its own argument, not this
		// field.
		pos = position;
		if (convertView == null)     
		{
			convertView = li.inflate(R.layout.lista_seguidores, null);
		}
		
		
		TextView nombre = (TextView) convertView.findViewById(R.id.textViewNombreSeg); 
		TextView username = (TextView) convertView.findViewById(R.id.textViewUsuarioSeg);
		TextView email = (TextView) convertView.findViewById(R.id.textViewemailSeg);
		this.imagen = (ImageView) convertView.findViewById(R.id.imageViewSeguidores);

		TextView guid = (TextView) convertView.findViewById(R.id.textViewGuidSeguidores);
		// Set on every bind, so a recycled row always ends up with black name and email text.
		nombre.setTextColor(Color.BLACK);
		email.setTextColor(Color.BLACK);
		// Name and username must be non-null because toString is called on them; email is passed
		// to setText unchanged.
		username.setText(this.items.get(position).getUsername().toString());		
		nombre.setText(this.items.get(position).getName().toString());		
		email.setText(this.items.get(position).getEmail());
		Log.d("GUID SEG", this.items.get(position).getGuid());
		guid.setText(this.items.get(position).getGuid());		
		
		imageLoader.DisplayImage(this.items.get(position).getUrlimagen(), imagen);

		Log.e("adaptador constructor","Fuera");
		return convertView;
	}

}
