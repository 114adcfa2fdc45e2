/*
 * Shows the categories already held in the static XML.ListaCategorias list and, when one is
 * tapped, fetches that category's channels in the background. Proceso runs in three steps. First
 * it shows a wait dialog. Then, off the UI thread, it calls Conexion.ConectarGet and hands the
 * response to XML.onRecibeData, which sets the static XML.status and XML.msg. Finally it closes
 * the dialog and acts on its error code: it opens Canales, shows a message, or sends the user to
 * Login.
 */
package com.dorlazo.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorlazo.R;
import com.dorlazo.adapters.AdapterListaCategorias;
import com.dorlazo.background.Conexion;
import com.dorlazo.objects.Mensaje;
import com.dorlazo.utils.OpcionesMenu;
import com.dorlazo.utils.XML;

import greendroid.widget.QuickActionWidget;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

public class ListaCategorias extends MenuSuperior {

	private Context context;
	private Activity activity;
	private ProgressDialog dialog; // dialogo de espera
	Context con;
	Activity act;
	private ListView Lista;
	private OpcionesMenu opm;
	private RelativeLayout rlayout;
	private QuickActionWidget quickActions, quickActionsBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentMenuView(R.layout.mensajes); // basamos con el layout de
												// mensajes
		context = this;
		activity = this;
		con = this;
		act = this;

		// Instanciando objeto opciones menu
		opm = new OpcionesMenu();

		// ------------------------------------------------------
		Lista = (ListView) findViewById(R.id.listView1);
		// The adapter and the click listener both index XML.ListaCategorias by position, so this
		// list must be filled before the activity starts.
		Lista.setAdapter(new AdapterListaCategorias(context, XML.ListaCategorias));

		Lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int posicion, long id) {
				// The tapped category's id goes into the request URL. params[0] is this URL and
				// params[1] is the method name, which is passed both to the connection and to the
				// XML parser.
				String XML_WEB = "http://app.example/services/api/rest/xml/"
						+ "?method=listar_canales_categoria&idcategoria="
						+ XML.ListaCategorias.get(posicion)
								.getIdCategoria() // Parametros de la url
						+ "&api_key=YOUR_API_KEY&idaplicacion=YOUR_APP_ID";
				String Metodo = "listar_canales_categoria";
				Proceso proceso = new Proceso();
				proceso.execute(new String[] { XML_WEB, Metodo });

			}

		});

	}

	@Override
	public void accionItemPulsado(int lugarPulsado) {
		// La opcion 5 del menu se ignora en esta pantalla
		if (lugarPulsado != 5) {
			super.accionItemPulsado(lugarPulsado);
		}
	}

	// ************************************************
	public class Proceso extends AsyncTask<String, ArrayList<Mensaje>, Void>// Definicion
																			// de
																			// la
																			// clase
																			// proceso
																			// estends
																			// de
																			// AsyncTask
																			// //
																			// <Tipo
																			// xml,
																			// progreso,
																			// resultado
																			// del
																			// proceso>
	{

		/**
		 * The codes are 0 for success, 1 when the XML status is not "0", -2 when the status is
		 * "-2", and 2 for a network exception. onPostExecute switches on this value.
		 */
		private int error; // Determina si ha habido error en el proceso
		private String cat;

		@Override
		protected void onPreExecute() { // Antes de iniciar el proceso
			// The dialog is kept in the outer activity's field so that onPostExecute can dismiss
			// it once the task ends.
			dialog = ProgressDialog.show(context, "", "Cargando...");// Inicia dialogo
			error = 0;
		}

		@Override
		protected Void doInBackground(String... params) { // Durante el proceso
															// de conexion a la
															// url
			Conexion con = new Conexion();

			try {
				String html = con.ConectarGet(context, params[0], params[1]);
				XML xml = new XML();
				xml.onRecibeData(html, params[1]);
				// Any status other than "0" first becomes error 1, and "-2" then overrides it. For
				// example, status "-2" gives -2, which leads to Login, while status "1" gives 1,
				// which only shows XML.msg.
				if (!XML.status.equals("0")) { // Comprueba si el XML indica error
					error = 1;
					Log.d("ERROR", "!!!!XML.status.equals(0)");
					if (XML.status.equals("-2"))
						error = -2;
				}
			} catch (ClientProtocolException e) {
				error = 2;
				// The exception text is kept in cat so that the toast can be shown later from
				// onPostExecute, on the UI thread.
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
		protected void onProgressUpdate(ArrayList<Mensaje>... progress) {
			Log.d("Despues de ListaMensajes", "Despues de ListaMensajes");
		}

		@Override
		protected void onCancelled() {
			Log.i("AsyncTask", "Cancelled.");
		}

		@Override
		protected void onPostExecute(Void result) {

			// The dialog is closed before any branch runs, so it also closes on every error path.
			dialog.dismiss();
			Log.i(" dialog.dismiss();", " dialog.dismiss();");
			Log.i("Despues del proceso", "Despues del proceso");
			switch (error) {

			case 0:
				Intent hilo = new Intent(context, Canales.class);
				startActivity(hilo);
				break;

			case 1:
				Toast.makeText(context, XML.msg, Toast.LENGTH_LONG).show();
				break;
			case 2:
				Log.d("Error catch", String.valueOf(cat));
				Toast.makeText(context, cat, Toast.LENGTH_LONG).show();
				break;
			case -2: // Sesion caducada
				Toast.makeText(context, XML.msg, Toast.LENGTH_LONG).show();

				// After the server message is shown, the user is sent to the login screen to start
				// a new session.
				Intent in = new Intent(context, Login.class);
				startActivity(in);
				break;

			}
		}

	}

}
