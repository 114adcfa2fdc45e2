/*
 * Lists channels, binding each row's title, description and picture. The picture goes through
 * ImageLoader only when the channel's image URL is not "" and the device runs an SDK below 23;
 * otherwise the image is cleared and capped at zero height. A null list counts as empty, and
 * getItem and getItemId both return the position.
 */
package com.dorlazo.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlazo.R;
import com.dorlazo.background.ImageLoader;
import com.dorlazo.objects.Canal;

import java.util.ArrayList;

public class AdapterListaCanales extends BaseAdapter{
	ArrayList<Canal> items;
	LayoutInflater li;
	int pos ;
	private ImageView imagen;
	Activity activity;
	private TextView titulo, descripcion;
	private Bitmap CargarImagen;
	
	public ImageLoader imageLoader; 

	public AdapterListaCanales(Context  contexto ,ArrayList<Canal> ListaCanales) 
	{	
		Log.e("adaptador constructor","Dentro");
		this.items = ListaCanales;
		this.li = (LayoutInflater)contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Recycled rows are reused, so every view is set again below; imagen, titulo and
		// descripcion end up pointing at the last row bound.
		if (convertView == null)     
		{
			convertView = li.inflate(R.layout.canales, null);
		}
		imagen = (ImageView) convertView.findViewById(R.id.imageViewCanl);
		titulo = (TextView) convertView.findViewById(R.id.textViewTituloCanal);
		descripcion = (TextView) convertView.findViewById(R.id.textViewDescripcionCanal);

		// getTitulo and getDescripcion must not return null, or toString throws.
		titulo.setText(items.get(position).getTitulo().toString());
		descripcion.setText(items.get(position).getDescripcion().toString());
		
		Log.v("TAG","titcana: "+items.get(position).getTitulo().toString());
		Log.v("TAG","urlcana: "+items.get(position).getUrlimagen());
		
		// A null URL is not equal to "", so on SDK below 23 it is still handed to ImageLoader;
		// only an empty string takes the else branch on those versions, while SDK 23 and above
		// always does.
		if((!"".equals(items.get(position).getUrlimagen()))&& (Build.VERSION.SDK_INT<23)){
		Log.v("TAG","entra en if: ");
		imageLoader.DisplayImage(items.get(position).getUrlimagen(), imagen);
		}else{
			imagen.setImageResource(android.R.color.transparent);
			imagen.setMaxHeight(0);
		}
		
		return convertView;
	}
	
}
