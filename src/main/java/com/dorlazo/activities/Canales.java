/*
 * Lists the channels already held in the static XML.ListaCanales and, when one is tapped, fetches
 * that channel's first page of messages on a background task. The tap stores the row index and the
 * channel's small image URL in static fields. Proceso then performs the GET, parses the reply
 * through XML.onRecibeData and, when XML.status is "0", opens Lista_Mensajes with the extra canal
 * set to true. Any other status or a connection failure is reported in onPostExecute, and status
 * "-2" also sends the user to Login.
 */
package com.dorlazo.activities;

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
import com.dorlazo.adapters.AdapterListaCanales;
import com.dorlazo.background.Conexion;
import com.dorlazo.objects.Mensaje;
import com.dorlazo.utils.OpcionesMenu;
import com.dorlazo.utils.XML;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

public class Canales extends MenuSuperior {
	private RelativeLayout rlayout;
	private Context context;
	private ListView Lista;
	private OpcionesMenu opm;
    /**
     * Static so other activities can read which row was last tapped; it is set on every tap before
     * the fetch starts, even if the fetch later fails.
     */
    public static int pos;
    public static String urlImageSmall;
    private ProgressDialog dialog;
	
 // Called when the activity is first created. 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentMenuView(R.layout.mensajes);
        context = this;
        opm = new OpcionesMenu();
        Lista = (ListView) findViewById(R.id.listView1);
        
        Lista.setAdapter(new AdapterListaCanales(this,XML.ListaCanales));
        Lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int posicion, long id) {
				pos=posicion;
				// Requests page 0 of the selected channel's messages; the same method name is
				// passed as the second parameter so Conexion and XML know which reply they are
				// handling.
				String adress = "http://app.service.example/services/api/rest/xml/?method=listar_mensajes_canal&idcanal="+XML.ListaCanales.get(posicion).getIdcanal()+"&pagina=0&api_key=YOUR_API_KEY";
				String metodo = "listar_mensajes_canal";
				urlImageSmall=XML.ListaCanales.get(posicion).getUrlimagensmall();
				Proceso proceso = new Proceso();
				proceso.execute(adress,metodo);
			}   
        });
    }
    
	/**
     * Esta clase hace que el codigo se ejecute en segundo plano para no interrumpir la aplicacion
     *
     */       

	public class Proceso  extends  AsyncTask<String, ArrayList<Mensaje>, Void>{
    	
		/**
		 * 0 means success, 1 a server status other than "0", -2 status "-2", and 2 a thrown
		 * network exception whose message goes into cat.
		 */
		private int error;
		private String cat;

	    	@Override
	    	protected void onPreExecute() { 
	    		dialog = ProgressDialog.show(context, "", "Cargando...");
	    		error = 0;// codigo de error nulo
	    	}
			@Override
			protected Void doInBackground(String... params) {
				
				Conexion con = new Conexion();
				try {
					String html = con.ConectarGet(context,params[0],params[1]);
					XML xml = new XML();
					xml.onRecibeData(html,params[1]);
					if(XML.status.equals("0")){
						Intent hilo = new Intent(context, Lista_Mensajes.class);
						hilo.putExtra("canal", true);
		    			// Launched directly from the worker thread, so on success nothing is left
		    			// for onPostExecute but dismissing the dialog.
		    			startActivity(hilo);
					}
					else{
						error = 1;
						Log.d("ERROR","!!!!XML.status.equals(0)");
						if(XML.status.equals("-2")){
							error=-2;//sesion caducada, a pedir de nuevo un session
						}
					}
				} catch (ClientProtocolException e) {
					error = 2;// codigo de error de Exception
					cat=e.getMessage();
					Log.d("Eroor Background",String.valueOf(e.getMessage()));
				} catch (IOException e) {
					error = 2;// codigo de error de Exception
					cat=e.getMessage();
					Log.d("Eroor Background",String.valueOf(e.getMessage()));
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(ArrayList<Mensaje>... values) {
				Log.d("Despues de ListaMensajes","Despues de ListaMensajes");
			}

			@Override
			protected void onCancelled() {
				Log.i("AsyncTask", "Cancelled.");            
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs on the UI thread after doInBackground, so the dialog from onPreExecute is
				// closed before any toast appears.
				dialog.dismiss();
				Log.i(" dialog.dismiss();", " dialog.dismiss();");  
				Log.i("Despues del proceso", "Despues del proceso");
				switch(error){
					case 1: //error dado por el servidor
						Toast.makeText(context,XML.msg,Toast.LENGTH_LONG).show();
						break;
					case 2: //Error por que no pudo conectarse
						Log.d("Error catch",String.valueOf(cat));
						Toast.makeText(context,cat,Toast.LENGTH_LONG).show();
						break;
					case -2://sesion caducada, a pedir de nuevo un session
						Toast.makeText(context,XML.msg,Toast.LENGTH_LONG).show();
						Intent in = new Intent(context, Login.class);
		    			startActivity(in);
						break;
				}
			}    
		}
    
}
