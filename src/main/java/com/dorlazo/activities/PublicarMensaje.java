/*
 * Form for sending a text message with a title and description. The button starts Proceso, which
 * shows a progress dialog and runs aceptar in the background to post the fields and the IDMensaje
 * extra through Publicar. It then reads the static XML.status and XML.msg to decide the outcome.
 * Status "0" shows a success dialog whose button finishes the activity; "-2" shows the message and
 * opens Login; anything else only shows the message.
 */
package com.dorlazo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dorlazo.R;
import com.dorlazo.background.Publicar;
import com.dorlazo.objects.Mensaje;
import com.dorlazo.utils.XML;

import java.util.ArrayList;

public class PublicarMensaje extends Activity{

	private Activity activity;
	private Button actualizar;
	private EditText titulo;
	private EditText descripcion;
	private Context context;
	private boolean confirmarOK;
	private ProgressDialog dialog;
	String idmensaje;
	
	private static int Desde_Camara = 1;  
	private static int Desde_Galeria = 2;
	public static String rutTemp;
	
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("PublicarMensaje","paso1___________________________-");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publicar_mensaje);
		Log.d("PublicarMensaje","paso2___________________________-");
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		confirmarOK = false;		
		
		context = this;
		activity = this;
		Log.d("PublicarMensaje","paso3___________________________-");
		
		titulo = (EditText)findViewById(R.id.editTextTitulo);
		descripcion = (EditText)findViewById(R.id.editTextDescripcion);
		actualizar = (Button)findViewById(R.id.buttonEditar);
		// getExtras() returns null when the intent has no extras, so starting this activity
		// without IDMensaje fails here; the menus pass "0".
		idmensaje = getIntent().getExtras().getString("IDMensaje");
		Log.d("PublicarMensaje","paso4___________________________-");
		
		actualizar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.v("titulo", titulo.getText().toString());
				Log.v("descripcion", descripcion.getText().toString());
				Confirmacion();
			}
		});
		
	}
	
	public void Confirmacion(){
		
		// Starts the send at once; confirma, which checks confirmarOK first, is not on this path.
		new Proceso().execute();
	
	}

	/**
	 * Starts Proceso only when confirmarOK is true; otherwise it calls cancelar, which does
	 * nothing.
	 */
	public void confirma() {
		if (confirmarOK == true) {
			
			Proceso p = new Proceso();
			p.execute();
			
		}else{
			cancelar();
		}
	}
	
	/**
	 * Runs on the AsyncTask worker thread via doInBackground. Its status checks only log; the
	 * result the user sees is decided in onPostExecute from XML.status and XML.msg.
	 */
	public void aceptar(){
		
		Publicar publica = new Publicar();	
		String urlServer = "http://app.backend.example/services/api/rest/xml/?method=agregar_mensaje_texto_usuario&api_key=YOUR_API_KEY";
		Log.v("testeando", "antes de enviar mensaje texto");
		publica.enviarMensajeTexto(urlServer, titulo.getText().toString(), descripcion.getText().toString(), idmensaje);
		Log.v("testeando", "despues de enviar mensaje texto");
		
		if(XML.status.equals("0")){
			Log.v("testeando", "equal 0");
			
		}else{
			if(XML.status.equals("-2")){
				
			}
		}
	}
	
	public void cancelar(){
	}
	

	
	/**
	 * Carries the whole send: onPreExecute and onPostExecute run on the main thread and
	 * doInBackground on a worker, so dialogs are only touched in the first and last.
	 */
	public class Proceso extends AsyncTask<String, ArrayList<Mensaje>, Void> {
		private String cat;
		private int error;
		private boolean errorTrue;

		protected void onPreExecute() {
			// Stored in the outer field so onPostExecute can dismiss it.
			dialog = ProgressDialog.show(context, "", "Cargando...");
			error = 0;
		}

		@Override
		protected Void doInBackground(String... param) {
			aceptar();
			return null;		
		}

		@Override
		protected void onProgressUpdate(ArrayList<Mensaje>... values) {
			
			Log.d("Despues de ListaMensajes","Despues de ListaMensajes");
		}

		@Override
		// una vez cancelado el proceso
		protected void onCancelled() {
			Log.i("AsyncTask", "Cancelled.");
		}

		@Override
		protected void onPostExecute(Void result) {
			// Dismissed before any result dialog, so the spinner never sits on top of it.
			dialog.dismiss();
			Log.i(" dialog.dismiss();"," dialog.dismiss();");
			Log.i("Despues del proceso","Despues del proceso");
			
			if(XML.status.equals("0")){
				Log.v("OnPostexecute", "e0 antes alert");
				
				Log.v("OnPostexecute", "e0 despues alert");
				AlertDialog.Builder dialogo1 = new AlertDialog.Builder(context);
				dialogo1.setTitle("Aviso");
				dialogo1.setMessage("El mensaje se ha enviado con exito");
				dialogo1.setCancelable(false);
				dialogo1.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogo1, int id) {

								// Finishing returns the user to the screen that started this one,
								// once they acknowledge the success dialog.
								activity.finish();
							}
						});

				dialogo1.show();
				
			}else{
				if(XML.status.equals("-2")){
					
					Alerta(XML.msg);					
					Intent in = new Intent(context, Login.class);
					startActivity(in);	
				}else{
					Alerta(XML.msg);
					}
				}

		}

	}

	/**
	 * Modal, non-cancelable alert whose Builder is bound to this activity, so it shows in this
	 * window.
	 */
	public void Alerta(String campo) {
	
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Aviso");
		builder.setMessage(campo);
		builder.setPositiveButton("Aceptar", null);
		builder.setCancelable(false);
		builder.create();
		builder.show();

	}
	
}
