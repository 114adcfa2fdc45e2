/*
 * Shows the signed-in profile held in the static XML.perfil, with the picture cached in
 * Constantes.ImagenPerfil, and repaints it whenever a launched screen returns RESULT_OK. onCreate
 * binds the views, reads the PerfilOtro flag from the launching Intent and paints once; the Edit
 * button starts EditarPerfil for a result. The inner Proceso task runs a GET through Conexion,
 * parses the reply with XML and maps its status to an error code. onPostExecute turns that code
 * into an alert, or a toast plus a jump to Login, or nothing. Proceso shares the dialog field and
 * the Intent extras with the activity.
 */
package com.dorlazo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlazo.R;
import com.dorlazo.background.Conexion;
import com.dorlazo.objects.Mensaje;
import com.dorlazo.objects.Perfil;
import com.dorlazo.utils.Constantes;
import com.dorlazo.utils.OpcionesMenu;
import com.dorlazo.utils.XML;

import greendroid.widget.QuickActionWidget;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.http.client.ClientProtocolException;

public class VerPerfil extends MenuSuperior {
	
	private String nom;
	private String mail;
	private String user;
	int timeout = 10000;
	private Context context;
	private ListView ListaPerfil, Lista;
	private ImageView imagenPerfil;
	private Bitmap CargarImagen;
	private Bundle extra;
	String texto="";

	TextView textview;
	/**
	 * Read from the launching Intent in onCreate; getBoolean gives false when the extra is absent.
	 */
	private boolean PerfilOtro;

	private ProgressDialog dialog ;
	OpcionesMenu opm ;
	Context con;
	Activity act;
	private QuickActionWidget quickActions,quickActionsBar;
	private ArrayList<Mensaje> ListaMensajes;

	TextView nombre;
	TextView User;
	TextView txtBio;
	Button btnEditar;
	private Activity activity;
	private final int Editar = 0;
	TextView txtEmail, txtWeb, txtTelefono;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentMenuViewConstraintLayout(R.layout.verperfil_new_design);
		context = this;
		con = this;
		act = this;
		opm = new OpcionesMenu();

		nombre = (TextView)findViewById(R.id.textViewNombre);
		Log.v("TAG","p p4");

		User = (TextView)findViewById(R.id.textViewUsuario);
		imagenPerfil = (ImageView) findViewById(R.id.imageViewPerfil);
		txtEmail = (TextView)findViewById(R.id.textViewEmail);
		txtWeb = (TextView)findViewById(R.id.textViewWeb);
		txtTelefono = (TextView)findViewById(R.id.textViewTelefono);
		txtBio = (TextView)findViewById(R.id.textViewBiografia);
		btnEditar = (Button)findViewById(R.id.btnEditar);


		// getExtras returns null when the Intent carries no extras, so the next line throws unless
		// the caller put at least one extra.
		extra = this.getIntent().getExtras();  
		PerfilOtro = extra.getBoolean("PerfilOtro");

		Log.v("TAG","p p7");

		// Paints whatever the static XML.perfil holds at this moment; if it is still null the user
		// sees a toast and the views keep their layout defaults.
		pintaPerfil(XML.perfil);
		Log.v("TAG","p p8");

		Log.v("TAG","p p9");

		Log.v("TAG","p p10");
		btnEditar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(context, EditarPerfil.class);                
				// Request code 1 is not checked in onActivityResult, which repaints on any
				// RESULT_OK.
				startActivityForResult(in,1);
			}
		});
 
	 
	}


	@Override
	public void accionItemPulsado(int i) {
		// Item 6 is the profile entry, and the menu adapter gives position 6 the profile icon;
		// tapping it here does nothing, while every other index is handled by MenuSuperior.
		if(i != 6){//PERFIL
			super.accionItemPulsado(i);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    Log.v("TAG","oactivitiresul vp ");
	    // Repaints from XML.perfil, so an edit only shows if that static field was updated before
	    // this result arrives; a cancelled edit leaves the screen as it was.
	    if (resultCode == RESULT_OK) {
	        Log.v("TAG","oactivitiresul res ok");
	        pintaPerfil(XML.perfil);
	    }
	}

	public void pintaPerfil(Perfil perfil){

		Log.v("TAG","PintaPerfil ");

		if(perfil !=null){
			Log.v("TAG","PintaPerfil p1 ");
			// The picture comes from the shared static cache, not from perfil; a null cache falls
			// back to the app icon.
			Bitmap b = Constantes.ImagenPerfil;
			if (b==null){
				Log.v("TAG","PintaPerfil p2.1 ");
				imagenPerfil.setImageResource(R.drawable.iconohostgreen);
			}else{
				Log.v("TAG","PintaPerfil p2.2 ");
				imagenPerfil.setImageBitmap(b);
			}
			texto ="";
			nombre.setText(perfil.getName());
			User.setText(perfil.getUsername());
			 
			Log.v("TAG","PintaPerfil p4 ");
			txtEmail.setText(perfil.getEmail());
			txtWeb.setText(perfil.getWeb());
			txtTelefono.setText(perfil.getTelefono());
			txtBio.setText(perfil.getBio());
			
			// Kept for the rest of the activity and only refreshed when a non-null profile is
			// painted.
			nom = perfil.getName();
			user = perfil.getUsername();
			mail = perfil.getEmail();
			
			Log.v("TAG","PintaPerfil p5");

		}else{
			Toast.makeText(this, "Perfil NULL", Toast.LENGTH_LONG).show();
		}
	}

	// Metodo para recibir mediante una url una imagen y cambiarla por una imagen contenida en la aplicacion
	void ImagenUrl(String imageHttpAddress, ImageView imagen){

		try {
			// Runs on the calling thread and blocks until the body is decoded;
			// MalformedURLException is an IOException, so a bad address also ends in the toast
			// below.
			URL imageUrl = new URL(imageHttpAddress);   
			HttpURLConnection conn= (HttpURLConnection)imageUrl.openConnection();   
			conn.setRequestMethod("GET");   
			conn.setDoInput(true);   
			conn.addRequestProperty("Referer", imageHttpAddress);
			conn.connect(); 
			// decodeStream returns null for data it cannot decode, which leaves the ImageView
			// empty rather than raising an error.
			CargarImagen = BitmapFactory.decodeStream(conn.getInputStream());
			imagen.setImageBitmap(CargarImagen);

		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), "Error cargando la imagen: " + e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}  

	}

	public String getFecha(String Formatofecha){
		// Formats the current moment in the default time zone and locale; for the pattern "HH:mm"
		// at five past nine in the morning it returns "09:05". A malformed pattern makes the
		// SimpleDateFormat constructor throw IllegalArgumentException.
		Calendar cal = new GregorianCalendar();
		Date date = cal.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat(Formatofecha);
		String fecha = sdf.format(date);

		return fecha;

	}


	/**
	 * Takes params[0] and params[1] for the request and parser, and params[2] naming the follow-up
	 * action. error is 0 for success, 1 for a non-zero status, -2 for status "-2" and 2 for a
	 * network or protocol exception whose message is kept in cat.
	 */
	public class Proceso extends AsyncTask<String, ArrayList<Mensaje>, Void>{
		private int error;
		private String cat;


		@Override 
		protected void onPreExecute(){
			// Stored in the activity field so onPostExecute can dismiss it.
			dialog = ProgressDialog.show(context,"", "Cargando...");
			error = 0;
		}

		// Lo que se ejecuta en segundo plano.
		@Override
		protected Void doInBackground(String...params) {
			Conexion con = new Conexion();

			try {

				Log.d("Linea0","Linea0___________________________-");
				// params[1] goes both to the request and to the parser.
				String html  = con.ConectarGet(context,params[0], params[1]);
				Log.d("Linea7","Linea7___________________________-");
				XML xml = new XML();
				xml.onRecibeData(html,params[1]);

				// XML.status is read from the static field after parsing; params[2] is read only
				// on this path, so the task must be given three params whenever the reply can have
				// status "0".
				if(XML.status.equals("0")){// Recibimos mensaje
					error = 0;
					if(params[2].equals("Mensajes")){
						// The user GUID comes from the extras of the Intent that opened VerPerfil;
						// Lista_Mensajes is opened in messages-of-user mode, not search mode.
						String guidUser = extra.getString("GuidUser");
						Intent in = new Intent(context ,Lista_Mensajes.class);
						in.putExtra("Buscar", false);
						in.putExtra("MensajesUser", true);
						in.putExtra("idUser", guidUser);
						startActivity(in);
					}
				}else{
					error = 1;
					Log.d("ERROR", "!!!!XML.status.equals(0)");
					// Error 1 is set first and then refined: status "-2" ends as -2, any other
					// non-zero status stays 1.
					if (XML.status.equals("-2")){
						error = -2;
					}
				}


			} catch (ClientProtocolException  e) {

				error = 2;
				cat = e.getMessage();    
				Log.d("Eroor Background", String.valueOf(e.getMessage()));


			} catch (IOException e) {
				error = 2;
				cat = e.getMessage();
				Log.d("Eroor Background", String.valueOf(e.getMessage()));

			}


			return null;
		}




		@Override
		protected void onProgressUpdate(ArrayList<Mensaje>... values) {
			Log.d("Despues de ListaMensajes", "Despues de ListaMensajes");


		}



		@Override
		protected void onCancelled() {
			Log.i("AsyncTask", "Cancelled.");

		}


		@Override
		protected void onPostExecute(Void result) {

			// Resultado
			dialog.dismiss();
			Log.i(" dialog.dismiss();", " dialog.dismiss();");

			Log.i("Despues del proceso", "Despues del proceso");

			// Error 0 matches no case, so success only dismisses the dialog.
			switch(error){
			case 1:
				Alerta(XML.msg);
				break;
			case 2:
				Log.d("Error catch", String.valueOf(this.cat));
				Alerta(this.cat);
				break;
			// Status "-2" shows the server message and sends the user to Login; this activity is
			// not finished.
			case -2:
			  	Toast.makeText(context, XML.msg, Toast.LENGTH_LONG).show();
				Intent in = new Intent(context, Login.class);
				startActivity(in);
				
				break;


			}

		}


	}



	/**
	 * The fixed prefix is always shown, with campo appended; a null campo is printed as the text
	 * null. With setCancelable(false) the dialog closes only through the Aceptar button, which has
	 * no listener.
	 */
	public void Alerta(String campo){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Aviso");

		builder.setMessage("Debe introducir datos a buscar.| " + campo);

		builder.setPositiveButton("Aceptar", null);
		builder.setCancelable(false);
		builder.create();
		builder.show();      
	}


}
