/*
 * Lists categories with a title and a description per row, reusing recycled rows; no picture is
 * bound. A null list is treated as empty, and getItem returns the position rather than the
 * Categoria.
 */
package com.dorlazo.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlazo.R;
import com.dorlazo.background.ImageLoader;
import com.dorlazo.objects.Categoria;

import java.util.ArrayList;

public class AdapterListaCategorias extends BaseAdapter{
	ArrayList<Categoria> items;
	LayoutInflater li;
	int pos ;
	private ImageView imagen;
	public ImageLoader imageLoader; 
	Activity activity;
	private TextView titulo, descripcion;
	private Bitmap CargarImagen;
	

	public AdapterListaCategorias(Context  contexto ,ArrayList<Categoria> ListaCategorias) 
	{
		Log.e("adaptador constructor","Dentro");
		this.items = ListaCategorias;
		this.li = (LayoutInflater)contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int res = 0;
		// With a null list the count is 0, so getView is never asked for a row.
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
		if (convertView == null)     
		{
			convertView = li.inflate(R.layout.categoria, null);
		}
		
		titulo = (TextView) convertView.findViewById(R.id.textViewTituloCategoria);
		descripcion = (TextView) convertView.findViewById(R.id.textViewDescripcionCategoria);

		// Title and description must be non-null since toString is called on them; titulo and
		// descripcion are overwritten on each call and hold the views of the last row bound.
		titulo.setText(items.get(position).getTitulo().toString());
		descripcion.setText(items.get(position).getDescripcion().toString());
		
		
		return convertView;
	}
}
