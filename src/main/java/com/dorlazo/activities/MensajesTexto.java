/*
 * Shows a list of text messages inside the sliding-menu shell inherited from MenuSuperior, backed
 * by the shared static list XML.ListaMensajesTexto. Tapping a row copies its title, date and
 * description into extras and opens DetallesMensajeTexto. cargarMetodo fetches a page through
 * Conexion and lets XML parse it into static status, msg and list fields. It then appends the
 * returned entries to the list the adapter shows. Sliding-menu taps go through accionItemPulsado,
 * and initClickMore builds a separate quick-action grid with its own index order.
 */
package com.dorlazo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorlazo.R;
import com.dorlazo.adapters.Adapter_ListaMensajesTexto;
import com.dorlazo.background.Conexion;
import com.dorlazo.objects.MensajeTexto;
import com.dorlazo.utils.OpcionesMenu;
import com.dorlazo.utils.XML;

import greendroid.widget.QuickAction;
import greendroid.widget.QuickActionGrid;
import greendroid.widget.QuickActionWidget;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

public class MensajesTexto extends MenuSuperior implements MediaPlayer.OnCompletionListener{

	/**
	 * Set in onCreate to the very list object held by XML.ListaMensajesTexto, so the adapter, the
	 * row click handler and cargarMetodo's appends all work on that one list.
	 */
	ArrayList<MensajeTexto> ArrayMensajes;

	private ListView Lista;
	Context context;
	Context con;

	/**
	 * True while cargarMetodo is fetching, and left true when a fetch fails or returns no entries;
	 * only a fetch that appends entries sets it back to false.
	 */
	boolean cargoLista = false;

	/**
	 * Logged by cargarMetodo; after onCreate resets it to 0, nothing in this class changes it.
	 */
	int pagina = 0;

	ListAdapter ladp;
	
	OpcionesMenu opm;
	
	Activity act;
	
	// Nuevo diseño
	
	private QuickActionWidget quickActionsBar;
	
	String adress;

	View footerView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.v("mt oncreate","paso 1");
		
		context = this;
		con = this;
		act=this;
		
		// The screen's layout goes into the shell's content frame, which exists only after
		// super.onCreate has run. The findViewById calls below find the list because that frame is
		// part of this activity's view tree.
		setContentMenuViewConstraintLayout(R.layout.lista_mensajes_texto_new_design);
		
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		
		opm=new OpcionesMenu();
	
		Log.v("mt oncreate","paso 2");

		pagina = 0;
		
		Log.v("mt oncreate","paso 2.1");
		
		
		// The footer is only inflated here. cargarMetodo attaches it to the list while it loads.
		LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);//este footer es para "cargando..."
		footerView=inflater.inflate(R.layout.cargando_lista,null,false);

		Log.v("mt oncreate","paso 2.2");		
		

		Log.v("mt oncreate","paso 2.3");
		
		Lista = (ListView) findViewById(R.id.listViewMessageNewD);

		Log.v("mt oncreate","paso 2.5");		
		
		ArrayMensajes = XML.ListaMensajesTexto;
		

		Log.v("mt oncreate","paso 3");
		
		// The adapter gets the same list reference, so entries appended later are in the data it
		// reads.
		ladp = new Adapter_ListaMensajesTexto(context, ArrayMensajes);
		
		Lista.setAdapter(ladp);
		
		Log.v("mt oncreate","paso 4");
		
		Lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,
					int posicion, long id) {
				
				// posicion indexes ArrayMensajes directly. This holds because the list has no
				// header views, and the loading footer is added as not selectable and only while
				// cargarMetodo runs.
				MensajeTexto ment = ArrayMensajes.get(posicion);
				Intent intDetMenTex = new Intent(context, DetallesMensajeTexto.class);  					
				intDetMenTex.putExtra("Titulo", ment.getTitulo() );
				intDetMenTex.putExtra("Fecha", ment.getFecha() );
				intDetMenTex.putExtra("Descripcion", ment.getDescripcion() );
				startActivity(intDetMenTex); 
				
			}

		});

	}

	/**
	 * Opens MisMensajes; the single View parameter is the shape Android uses for click handlers.
	 * runOnUiThread runs the start on the main thread, or at once when already on it.
	 */
	public void onClickMisMensajes(View btn) {
		
		runOnUiThread(new Runnable(){
			
			public void run() {

				
				Intent intent = new Intent(context, MisMensajes.class);
				startActivity(intent);
				
			
			}
		});
	}
	
	 @Override
	    public void accionItemPulsado(int position) {

	        // In MenuSuperior position 3 calls CasoMensajeTexto; this screen swallows that tap and
	        // passes every other position to the shared handling.
	        if (position == 3) {

	           // ya estamos en la lista de mensajes de texto
	          
	        }
	        else{
	        	super.accionItemPulsado(position);
	        }
	        
	       

	    }
	 
	private void initActionBar() {
	}
	
	/**
	 * Builds an eight-entry quick-action grid; the listener's index is the add order, so inserting
	 * or moving an entry shifts every action after it. The order differs from the sliding menu:
	 * publishing is 0 here but 4 in MenuSuperior, and web and logout are swapped.
	 */
	public void initClickMore() {
	    quickActionsBar = new QuickActionGrid(this);
	    quickActionsBar.addQuickAction(new QuickAction(this, R.drawable.enviar_tab, "Enviar Mensaje"));
	    quickActionsBar.addQuickAction(new QuickAction(this, R.drawable.noticias_tab, "Noticias"));
	    quickActionsBar.addQuickAction(new QuickAction(this, R.drawable.lupa_tab, "Buscar"));
	    quickActionsBar.addQuickAction(new QuickAction(this, R.drawable.mensajes_tab, "Mensajes"));
	    quickActionsBar.addQuickAction(new QuickAction(this, R.drawable.canal_tab, "Canales"));
	    quickActionsBar.addQuickAction(new QuickAction(this, R.drawable.perfil_tab, "Perfil"));
	   quickActionsBar.addQuickAction(new QuickAction(this, R.drawable.logout_tab, "Logout"));
	    quickActionsBar.addQuickAction(new QuickAction(this, R.drawable.web_tab, "Web"));
	    
	    quickActionsBar.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener() {
	        public void onQuickActionClicked(QuickActionWidget widget, int position) {
	        	
	        	
	        	// Position 0 opens PublicarMensaje with IDMensaje "0", the same extra the sliding
	        	// menu passes. PublicarMensaje reads that extra unconditionally, so it must be
	        	// present.
	        	if(position == 0){
	        		Intent intpublicmen = new Intent(context, PublicarMensaje.class);
					intpublicmen.putExtra("IDMensaje", "0");   
					startActivity(intpublicmen);
	        		
	        	}
	        	
	        	if(position == 1){
	        		OpcionesMenu opmen = new OpcionesMenu();
	        		opmen.CasoMensaje(con, act, false, "0");
	        	}
	        	if(position == 2){
	        		OpcionesMenu opmen = new OpcionesMenu();
	        		opmen.CasoMensaje(con, act, true, "0");
	        	}
	        	if(position == 3){
	        		OpcionesMenu opmen = new OpcionesMenu();
	        		opmen.CasoMensajeTexto(con, act, "0");
	        	}
	        	if(position == 4){
	        		OpcionesMenu opmen = new OpcionesMenu();
	        		opmen.Canales(con, act);
	        	}
	        	if(position == 5){
	        		OpcionesMenu opmen = new OpcionesMenu();
	        		opmen.CasoPerfil(con, act);
	        	}
	        	if(position == 6){
	        		OpcionesMenu opmen = new OpcionesMenu();
	        		opmen.Logout(con, act);
	        	}
	        	if(position == 7){
	        		OpcionesMenu opmen = new OpcionesMenu();
	        		opmen.LanzarNavegadorWeb(act,"http://www.resort.example/");
	        	}
	            
	        }
	    });
	    
	}
	
	/**
	 * Must run after onCreate, since it uses Lista and footerView. The loading footer is attached
	 * first and removed in finally, so it comes off on success and on a network failure alike. A
	 * failure shows the exception message and returns with cargoLista still true.
	 */
	public void cargarMetodo(boolean lastItem, String adress, String metodo) {

		cargoLista = true;
		Lista.addFooterView(footerView, null, false);

		Log.d("Pagina", "" + pagina);
		
		Conexion con = new Conexion();

	try {
			String html = con.ConectarGet(context,adress,metodo);
			XML xml = new XML();
			xml.onRecibeData(html,metodo);// procesa
			
		} catch (ClientProtocolException e) {
			Alerta(e.getMessage());
			return;
		} catch (IOException e) {
			Alerta(e.getMessage());
			return;
		} finally {
			Lista.removeFooterView(footerView);
		}
	
		// Any status other than "0" shows XML.msg, and "-2" also opens Login after the alert. For
		// example, status "-2" gives both the dialog and the Login screen, while status "1" gives
		// only the dialog.
		if (!XML.status.equals("0")) {

			Alerta(XML.msg);
			
			if (XML.status.equals("-2")) {
				Intent inte = new Intent(context, Login.class);
				startActivity(inte);
			}

		} else {
			// An empty result keeps cargoLista true; otherwise each parsed entry is appended in
			// order and the flag is cleared.
			if (XML.ListaMensajesTexto.size() == 0) {

				cargoLista = true;
			
			} else {
				
				for (MensajeTexto m : XML.ListaMensajesTexto) {
				ArrayMensajes.add(m);				
				}
				cargoLista = false;
				
			}

		}
	}


	/**
	 * Required by MediaPlayer.OnCompletionListener; this screen does nothing when playback
	 * completes.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		
	}
	
	/**
	 * Shows a modal dialog titled "Aviso" with the given text. Back cannot dismiss it; only its
	 * single button, which just closes it.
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
