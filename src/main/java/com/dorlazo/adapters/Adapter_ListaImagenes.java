/*
 * Shows a list of Mensaje items as cells with a title and an image, and keeps a per-position
 * record of which images have loaded. Two static lists run parallel to the items: LC holds a
 * loaded flag and LI holds the ImageView that carries the loaded picture. getView copies the
 * bitmap from LI when the flag is set, and otherwise starts a download through one ImageDownloader
 * shared by every instance. almacenarEstadosListas writes both lists back to Constantes so the
 * next adapter built can reuse them.
 */
package com.dorlazo.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlazo.R;
import com.dorlazo.background.ImageDownloader;
import com.dorlazo.objects.Mensaje;
import com.dorlazo.utils.Constantes;

import java.util.ArrayList;

public class Adapter_ListaImagenes extends BaseAdapter {
	Context context;
	ArrayList<Mensaje> items;
	LayoutInflater li;
	Activity activity;
	int vista;
	/**
	 * Static, so all instances and the static helpers share one flag list and one image list, and
	 * each new constructor replaces both.
	 */
	public static ArrayList<Boolean> LC;
	public static ArrayList<ImageView> LI;
	ImageView imagen;
	private static final ImageDownloader imageDownloader = new ImageDownloader();



	public Adapter_ListaImagenes(Context contexto, ArrayList<Mensaje> ListaMensajes){
		// Inicializo
		this.context = contexto;
		Log.v("TAG","estoy en cons ali");
		this.items = ListaMensajes;
		this.li = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Log.e("adaptador constructor","fuera");
		// Indico si una imagen está cargada.
		// Si está cargada recojo dicho valor y la imagen de Constantes
		LC = Constantes.ListaCargados;
		LI = Constantes.ListaImagenes;
		// Si las listas no están rellenas y el mensaje no es vacio se rellenan
		if(LC==null && items!=null)
		{
			// Built only when Constantes held no saved lists, with one entry per message so
			// indexes match items. For example, three messages give [false,false,false] and
			// [null,null,null].
			LC = new ArrayList<Boolean>();
			LI = new ArrayList<ImageView>();
			for(int k=0;k<items.size();k++)
			{
				LC.add(false);
				LI.add(null);
			}
		}
		Log.v("TAG", "constructor li"+(items!=null?items.size():0));
	    notifyDataSetChanged();
	}



	@Override
	public int getCount() {
		return items!=null?items.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Mensaje.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.v("TAG", "li getv pos"+position);
		View vista;
		// A new cell is inflated on every call, and convertView is not reused.
		vista = li.inflate(R.layout.celda_imagen, null);

		TextView Titulo = (TextView)vista.findViewById(R.id.ci_name);

		ImageView img2 = (ImageView)vista.findViewById(R.id.ci_imagen);

		String tit = items.get(position).getTitulo();
		String urlimg = items.get(position).getAudio();

		boolean cargado = LC.get(position).booleanValue();

		String cad = "ALI pos: "+position+" cargado: "+cargado;
		Log.v("TAG", cad);
		// Si ya está cargada, cargalá con la imagen de la lista
		if(cargado)
		{
			Log.v("TAG", "ALI caragado");
			ImageView imgcelda = this.getImagen(position);
			// The cast expects the stored ImageView to hold a BitmapDrawable, as left by an
			// earlier load of this position.
			BitmapDrawable drawable = (BitmapDrawable) imgcelda.getDrawable();
			Log.v("TAG", "img p1");
			Bitmap bitmap = drawable.getBitmap();
			img2.setImageBitmap(bitmap);
			Log.v("TAG", "img p2");
		}
		else // si no está cargada volver a cargarla
		{
			Log.v("TAG", "ALI no cargado");
			// The shared downloader gets this cell's ImageView, the position and true. The flag
			// for this position stays false here, and only actualizarListaCargados sets it.
			imageDownloader.download(urlimg, img2 ,position ,true);
		}
		Titulo.setText(tit);
		return vista;
	}

	/**
	 * Marks pos as loaded and keeps the ImageView whose drawable getView copies later. pos must be
	 * within the lists' current size.
	 */
	public static void actualizarListaCargados(int pos, ImageView iv)
	{
		// Almacenar que la imagen está cargada
		LC.set(pos, true);
		LI.set(pos, iv);
	}

	public static boolean getEstadoCargaImagen(int pos)
	{
		return LC.get(pos);
	}

	public static ImageView getImagen(int pos)
	{
		return LI.get(pos);
	}

	public static void volverAcargarImagen(int pos,ImageView iv,String url)
	{
		Log.v("TAG", "volviendo a cargar "+pos);
		imageDownloader.download(url, iv ,pos ,true);
	}

	/**
	 * Must run before the adapter is recreated if loaded images are to survive, because the
	 * constructor builds fresh lists only when Constantes holds none.
	 */
	public static void almacenarEstadosListas()
	{
		Constantes.ListaCargados = LC;
		Constantes.ListaImagenes = LI;
	}


}
