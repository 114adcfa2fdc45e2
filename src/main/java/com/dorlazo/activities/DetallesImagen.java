/*
 * Shows one image message: the title, description and message GUID come from Intent extras, and
 * the bitmap is read from Constantes. Tapping the image hands the same bitmap to ImagenCompleta
 * through the static Constantes.ImagenCompletaActual, and the reply button opens PublicarMensaje
 * with the GUID. The more-images button is hidden when Numhijos is 0. It sets metodoactual and
 * runs Proceso, which fetches child messages off the main thread, parses them with XML and, on
 * success, opens Lista_Imagenes. Proceso shares metodoactual, context and dialog with the
 * activity, so metodoactual must be set before execute.
 */
package com.dorlazo.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlazo.R;
import com.dorlazo.adapters.Adapter_ListaImagenes;
import com.dorlazo.background.Conexion;
import com.dorlazo.objects.Mensaje;
import com.dorlazo.utils.Constantes;
import com.dorlazo.utils.XML;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

/**
 * 
 *         Clase que muestra los detalles de una imagen
 * 
 */
public class DetallesImagen extends MenuSuperior implements MediaPlayer.OnCompletionListener {

	private Context context;

	private TextView lblTitulo;
	private TextView lblDescripcion;
	private ImageView imagenv;
	Bitmap b;
	Button botonresp;
	Button botonmi;
	/**
	 * Selects the branch that Proceso runs in both doInBackground and onPostExecute; the button
	 * handler writes it before each execute.
	 */
	String metodoactual;
	/**
	 * GUID of the shown message, sent as guidpadre to request its children and as IDMensaje to the
	 * reply screen.
	 */
	String guidmsj;
	Adapter_ListaImagenes ali;

	/**
	 * Assigned in Proceso.onPreExecute and dismissed in onPostExecute, so it holds the dialog of
	 * the most recently started task.
	 */
	ProgressDialog dialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentMenuView(R.layout.detalles_imagen);

		context = this;

		lblTitulo = (TextView) findViewById(R.id.diLabelTitulo);
		lblDescripcion = (TextView) findViewById(R.id.diLabelDescripcion);
		imagenv = (ImageView) findViewById(R.id.diImageView);
		botonresp = (Button) findViewById(R.id.diButtonResponder);
		botonmi = (Button) findViewById(R.id.diButtonMasImagenes);
		Bundle extra = getIntent().getExtras();
		String tit = extra.getString("Titulo");
		String des = extra.getString("Descripcion");
		guidmsj=extra.getString("GUIDMensaje");
		String numh=extra.getString("Numhijos");
		// Numhijos arrives as a string; parseInt throws NumberFormatException if it is missing or
		// not a whole number. "0" hides the more-images button, and any other number leaves it
		// visible.
		int inumh=Integer.parseInt(numh);
		if(inumh==0)
		{
			botonmi.setVisibility(View.GONE);
		}
		Constantes constant = new Constantes();
		lblTitulo.setText(tit);
		lblDescripcion.setText(des);
		b = constant.getBitmapActual();
		imagenv.setImageBitmap(b);

		imagenv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(context, ImagenCompleta.class);
				// The bitmap travels through a static field instead of the Intent, so it must be
				// assigned before startActivity.
				Constantes.ImagenCompletaActual = b;
				startActivity(intent);

			}
		});
		
		
		botonmi.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				metodoactual="masimagenes";
				// Both query values pass through codificar, so characters such as '&' or spaces
				// cannot break the query string.
				String adress="http://app.example/services/api/rest/xml/?method=mensajes_hijos&sessionid="+codificar(XML.session)+"&guidpadre="+codificar(guidmsj)+"&api_key=YOUR_API_KEY";
				Proceso procesoimg = new Proceso();
				// params[0] is the request URL and params[1] the method name that ConectarGet and
				// XML.onRecibeData receive.
				procesoimg.execute(adress,metodoactual,metodoactual);
			}
		});
		
		
		botonresp.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intpublicmen=new Intent(context,PublicarMensaje.class);
				intpublicmen.putExtra("IDMensaje", guidmsj);
				startActivity(intpublicmen);
			}
		});

		
	}

   
	/**
	 * URL-encodes a value as UTF-8, e.g. "a b&c" becomes "a+b%26c". String.valueOf turns null into
	 * the text "null" instead of failing; UTF-8 is always available, so the IllegalStateException
	 * branch is not expected to run.
	 */
	private static String codificar(String valor) {
		try {
			return URLEncoder.encode(String.valueOf(valor), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	//Complemento de la clase  OnCompletionListener
    public void onCompletion(MediaPlayer mp) 
	{
    
	}

   //Clase  1ª Tarea asincrona  Proceso ya de enviar o recibir datos
    public class Proceso extends AsyncTask<String, ArrayList<Mensaje>, Void> {
    	/**
    	 * Message of the caught exception, shown in a toast when error is 2; it can be null.
    	 */
    	private String cat;
        //0 todo ok
        //1 error
        //2 Catch
  		private int error;

  		@Override
  		protected void onPreExecute() {
  			dialog = ProgressDialog.show(context, "", "Cargando...");
  			// Reset on every run. doInBackground may change it to 1 or 2, and also to -2, which
  			// the code list above does not name.
  			error=0;
  		}

  		@Override
  		protected Void doInBackground(String... params) {
  			Conexion con = new Conexion();
  			// Only "masimagenes" does any work here; any other value returns at once with error
  			// still 0.
  			if(metodoactual.equalsIgnoreCase("masimagenes"))
  			{
  				
  				
  	  			String html;
  	  			try {
  	  				html = con.ConectarGet(context, params[0], params[1]);
  	  				XML xml = new XML();
  		  			xml.onRecibeData(html, params[1]);
  		  			// Status "0" keeps error at 0, "-2" maps to -2 and any other status maps to 1;
  		  			// for example, status "5" gives error 1.
  		  			if (!XML.status.equals("0")) error = XML.status.equals("-2") ? -2 : 1;
  	  			} catch (ClientProtocolException e) {
  	  				error=2;
  	  				cat = e.getMessage();
  	  			    Log.d("Eroor Background", String.valueOf(e.getMessage()));
  	  			} catch (IOException e) {
  	  				error=2;
  	  				cat = e.getMessage();
  	  				Log.d("Eroor Background", String.valueOf(e.getMessage()));
  	  			}
  			}
  			
  			return null;
  		}

  		protected void onProgressUpdate(ArrayList<Mensaje>... progress) {
  			
  				Log.d("Despues de ListaMensajes", "Despues de ListaMensajes");
  			
  			
  		}

  		@Override
  		protected void onCancelled() {
  			Log.i("AsyncTask", "Cancelled.");
  		}

  		@Override
  		protected void onPostExecute(Void result) {
  				// Dismissed first, so the dialog is gone whether the result opens a new screen or
  				// only shows a toast.
  				dialog.dismiss();
  				
  				Log.i(" dialog.dismiss();", " dialog.dismiss();");
  				Log.i("Despues del proceso", "Despues del proceso");
  				if (error == 0) {
  					if(metodoactual.equalsIgnoreCase("masimagenes"))
  					{
  						Intent iten = new Intent(context, Lista_Imagenes.class);
 						startActivity(iten);
  					}
  				}
  				// For error 0 no case matches, so only the navigation above happens. -2 shows
  				// XML.msg and opens Login, 1 shows XML.msg, and 2 shows the exception text.
  				switch (error) {
  				case -2:
  					Toast toast1 = Toast.makeText(context, XML.msg, Toast.LENGTH_LONG);
  					toast1.show();
  					Intent in = new Intent(context, Login.class);
  					//Redireccionamos a Login
  					startActivity(in);
  					break;
  				case 1:
  					Toast toast2 =Toast.makeText(context, XML.msg, Toast.LENGTH_LONG);
  					toast2.show();
  					break;
  				case 2:
  					Log.d("Error catch", String.valueOf(cat));
  					Toast catcht = Toast.makeText(context, cat, Toast.LENGTH_LONG);
  	  				catcht.show();
  					break;
  				default:
  				}
  					
  		}
  	}

}
