/*
 * Shows a PDF message and lets the user open it, answer it or browse its children. The play button
 * runs Proceso in "leerpdf" mode, where Conexion.PeticionPDF(urlpdf) returns a status string; when
 * that string is "ok" and a fixed file under external storage exists, an ACTION_VIEW intent hands
 * the file to a PDF viewer. The more-images button runs Proceso in "masimagenes" mode to fetch
 * child messages and open Lista_Imagenes. Errors end in a toast and the Login screen for status
 * -2, or in the Alerta dialog otherwise. Proceso reads metodoactual, context and dialog, and
 * writes estadolectura, all fields of the activity.
 */
package com.dorlazo.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlazo.R;
import com.dorlazo.background.Conexion;
import com.dorlazo.objects.Mensaje;
import com.dorlazo.utils.XML;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

/**
 *         Clase que muestra los detalles de un PDF
 * 
 */
public class DetallesPDF extends MenuSuperior implements MediaPlayer.OnCompletionListener {

	private Context context;

	private TextView lblTitulo;
	private TextView lblDescripcion;
	Bitmap b;
	Button botonresp;
	Button botonmi;
	ImageButton btnrep;
	/**
	 * Address handed to PeticionPDF, taken from the URLpdf extra.
	 */
	String urlpdf;
	String metodoactual;
	/**
	 * Result of PeticionPDF, written on the background thread and read in onPostExecute; only "ok"
	 * counts as success.
	 */
	String estadolectura;
	String guidmsj;

	ProgressDialog dialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentMenuView(R.layout.detalles_pdf);

		context = this;

		lblTitulo = (TextView) findViewById(R.id.diLabelTitulo);
		lblDescripcion = (TextView) findViewById(R.id.diLabelDescripcion);
		btnrep = (ImageButton) findViewById(R.id.dv_btnrep);
		botonresp=(Button)findViewById(R.id.diButtonResponder);
		Bundle extra = getIntent().getExtras();
		String tit = extra.getString("Titulo");
		String des = extra.getString("Descripcion");
		guidmsj=extra.getString("GUIDMensaje");
		urlpdf = extra.getString("URLpdf");
		 botonmi = (Button) findViewById(R.id.diButtonMasImagenes);
		lblTitulo.setText(tit);
		lblDescripcion.setText(des);
		String numh=extra.getString("Numhijos");
		// parseInt throws if Numhijos is missing or not numeric; "0" hides the more-images button.
		int inumh=Integer.parseInt(numh);
		if(inumh==0)
		{
			botonmi.setVisibility(View.GONE);
		}
		
		


		btnrep.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				metodoactual="leerpdf";
				Proceso procesosd = new Proceso();
				// In the leerpdf branch only params[0], the PDF address, is read.
				procesosd.execute(urlpdf, "leerpdf","leerpdf");
			}
		});
		
		botonresp.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intpublicmen=new Intent(context,PublicarMensaje.class);
				intpublicmen.putExtra("IDMensaje", guidmsj);
				startActivity(intpublicmen);
			}
		});
		
		
		botonmi.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				metodoactual="masimagenes";
				// Session id and GUID are URL-encoded by codificar before being placed in the
				// query.
				String adress="http://app.example/services/api/rest/xml/?method=mensajes_hijos&sessionid="+codificar(XML.session)+"&guidpadre="+codificar(guidmsj)+"&api_key=YOUR_API_KEY";
				Proceso procesoimg = new Proceso();
				procesoimg.execute(adress,metodoactual,metodoactual);
			}
		});
	}

	/**
	 * URL-encodes as UTF-8, e.g. "a b" becomes "a+b"; a null value is encoded as the text "null".
	 */
	private static String codificar(String valor) {
		try {
			return URLEncoder.encode(String.valueOf(valor), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// Complemento de la clase OnCompletionListener
	public void onCompletion(MediaPlayer mp) {

	}

	// Clase 1ª Tarea asincrona Proceso ya de enviar o recibir datos
	public class Proceso extends AsyncTask<String, ArrayList<Mensaje>, Void> {
		//0 todo ok
        //1 error
        //2 Catch
		private int error;
		/**
		 * Exception message shown by Alerta when error is 2.
		 */
		private String cat;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(context, "", "Cargando...");
			// Reset per run; doInBackground can set 1, 2 or -2.
			error=0;
		}

		@Override
		protected Void doInBackground(String... params) {
			Conexion con = new Conexion();
			if(metodoactual.equalsIgnoreCase("masimagenes"))
  			{
  				
  				
  	  			String html;
  	  			try {
  	  				html = con.ConectarGet(context, params[0], params[1]);
  	  				XML xml = new XML();
  		  			xml.onRecibeData(html, params[1]);
  		  			// Status "0" leaves error 0, "-2" gives -2, and every other status gives 1.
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
			else if (metodoactual.equalsIgnoreCase("leerpdf")) {
				String html;
				try {
					// Any exception here, not only an I/O one, becomes error 2 with its message
					// stored in cat.
					html = con.PeticionPDF(params[0]);
					estadolectura = html;
				} catch (Exception e) {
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
			dialog.dismiss();

			if (error == 0) {
				if(metodoactual.equalsIgnoreCase("masimagenes"))
				{
					Intent iten = new Intent(context, Lista_Imagenes.class);
					startActivity(iten);
				}
				else if (metodoactual.equalsIgnoreCase("leerpdf")) {

					 // The constant comes first, so a null estadolectura counts as failure instead
					 // of throwing.
					 if ("ok".equals(estadolectura)) {
						 String root =
						 Environment.getExternalStorageDirectory().getPath();
						
						 // The path is fixed rather than derived from urlpdf; the exists check
						 // below chooses between opening the file and a toast.
						 root = root + "/pdf_hostgreen.pdf";
						 File file = new File(root); 
						 if (file.exists()) {
							 Uri path = Uri.fromFile(file);
							 Intent intent = new Intent(
									 Intent.ACTION_VIEW);
							 // The MIME type restricts the chooser to apps that declare they
							 // handle application/pdf.
							 intent.setDataAndType(path, "application/pdf");
							 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							 try {
								 context.startActivity(intent);
							 } catch (ActivityNotFoundException e) {
								 Toast.makeText(
										 context,
										 "No Application Available to View PDF",
										 Toast.LENGTH_SHORT).show();
							 }
						 } else {
							 Toast.makeText(context, "elfichero no existe",
									 Toast.LENGTH_SHORT).show();
						 }
					 } else {
						 // Reached when PeticionPDF returned anything other than "ok".
						 Alerta("No se ha cargado el pdf correctamente");
					 }

				}
			} else if (error == -2) {
				Toast.makeText(context, XML.msg, Toast.LENGTH_LONG).show();
				startActivity(new Intent(context, Login.class));
			} else {
				// Error 2 shows the exception message; error 1 shows the server message XML.msg.
				Alerta(error == 2 ? cat : XML.msg);
			}
			
			

		}
	}

	/**
	 * Modal one-button alert titled "Aviso"; setCancelable(false) means back or an outside tap do
	 * not close it, only Aceptar does.
	 */
	public void Alerta(String error) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Aviso");
		alert.setMessage(error);
		alert.setPositiveButton("Aceptar", null);
		alert.setCancelable(false);
		alert.create();
		alert.show();
	}

}
