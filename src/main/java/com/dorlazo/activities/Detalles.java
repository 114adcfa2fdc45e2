/*
 * Shows one message passed in through intent extras and plays its audio with a play/pause button
 * and a seek bar. Playback and the extra-images request both go through Proceso. The first press
 * builds and starts a MediaPlayer on the worker thread, after which ProcesoSeekBar polls the
 * player's position to move the bar and the elapsed-time text. The flags playOk, pausa and
 * posPausa hold the button's state across presses and are reset by pararAudio, which onPause
 * calls. The shared field metodoactual tells Proceso's onPostExecute which request just finished.
 */
package com.dorlazo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlazo.R;
import com.dorlazo.background.Conexion;
import com.dorlazo.objects.Mensaje;
import com.dorlazo.utils.OpcionesMenu;
import com.dorlazo.utils.XML;

import greendroid.widget.QuickActionWidget;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;

public class Detalles extends MenuSuperior implements MediaPlayer.OnCompletionListener{

	private Context context;
	private QuickActionWidget quickActions;
	private QuickActionWidget quickActionsBar;
	private Activity activity;
	private TextView txtTitulo;
	private TextView txtUsuario;
	private TextView txtFecha;
	private TextView txtCiudad;
	private TextView txtDescripcion;
	
	private ProgressDialog dialog;
	private ImageButton btnPlay;
    private ImageView imagen;
	private MediaPlayer mp;
	private Button btnContestar;
	private Button botonmi;
	
	private String Titulo;
	private String Usuario;
	private String Fecha;
	private String Ciudad;
	private String Descripcion;
	private String Audio;
	
	private String Imagen;
	private String guidmsj;
	private OpcionesMenu opm;
	private SeekBar seekPlay;
	/**
	 * Milliseconds; set when the user drags the bar and used as the start offset for the next
	 * fresh player, then cleared to 0 by Proceso once ejecutar returns.
	 */
	private int seekPos = 0;// Posicion actual del audio
	private boolean ClickSeek;
	boolean dentro;// Bandera que verifica si ya comense a reproducir alguna vez el audio
	boolean playOk;// Boton play con funcion normal
	/**
	 * Stays true after playback begins, so a later press with playOk true resumes the existing
	 * player instead of building a new one; only pararAudio and a finished track clear it.
	 */
	boolean pausa;// Boton con funcion de pausa, al estar en pausa con boton play, continuar reproducción
	int posPausa;// Permite reanudar reproduccion en la posicion dada en pausa
	ProcesoSeekBar TareaSeek;// Hilo que permite actualizar la posicion en seekPlay de acuerdo a la posicion del audio
	TextView audioPlay;
	TextView titulo;
	View vistaPlay;
	TextView time2;
	TextView time;
	int duracion;
	
	/**
	 * Either "masimagenes" or "Play"; Proceso reads it after the task finishes, so it reflects the
	 * last button pressed.
	 */
	String metodoactual = "";
		
	// Called when the activity is first created. 
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.v("TAG", "detallesp1");	
        super.onCreate(savedInstanceState);
        setContentMenuView(R.layout.detalles);
        ClickSeek = false;
        dentro=true;// Bandera que verifica si ya comense a reproducir alguna vez el audio
        playOk = true;// Boton play con funcion normal
        pausa=false;// Boton con funcion de pausa, al estar en pausa con boton play, continuar reproducción
        posPausa=0;// Permite reanudar reproduccion en la posicion dada en pausa
        Log.v("TAG", "detallesp2");
        opm = new OpcionesMenu();
		this.context = this;
		this.activity = this;
		Log.v("TAG", "detallesp3");
		Bundle extra = getIntent().getExtras();
		this.Titulo = extra.getString("Titulo");
		this.Usuario = extra.getString("Usuario");
		this.Fecha= extra.getString("Fecha");
		this.Ciudad = extra.getString("Ciudad");
		this.Descripcion = extra.getString("Descripcion");
		this.Audio = extra.getString("Audio");
		this.Imagen = extra.getString("Imagen");
		this.guidmsj = extra.getString("GUIDMensaje");
		
		Log.v("TAG", "detallesp4");
		
		// Definimos las vistas para poder cargarles los datos
		txtTitulo = (TextView) findViewById(R.id.textViewContentTitulo);
		txtUsuario = (TextView) findViewById(R.id.textViewContentUser);
		txtFecha = (TextView) findViewById(R.id.textViewContentFecha);
		txtCiudad = (TextView) findViewById(R.id.textViewContentCiudad);
		txtDescripcion = (TextView) findViewById(R.id.editTextContentDescripcionDetalle);
		imagen = (ImageView) findViewById(R.id.imageViewDetalles);
		Log.v("TAG", "detallesp4.1");
		btnContestar = (Button) findViewById(R.id.dButtonResponder);
		Log.v("TAG", "detallesp4.2");
		botonmi = (Button) findViewById(R.id.dButtonMasImagenes);
		Log.v("TAG", "detallesp4.3");
		String numh = extra.getString("Numhijos");
		Log.v("TAG", "detallesp numh"+numh);
		// Integer.parseInt throws NumberFormatException if the Numhijos extra is missing or not a
		// number, so callers must supply it; zero hides the more-images button.
		int inumh = Integer.parseInt(numh);
		if(inumh==0){
			botonmi.setVisibility(View.GONE);
		}
		Log.v("TAG", "detallesp5");
		time = (TextView)findViewById(R.id.textViewDuracionDetalle);
		time2 = (TextView)findViewById(R.id.textViewDuracion2Detalle);
		Log.v("TAG", "detallesp6");
		
		//llenamos los cuadros de texto
		Log.v("TAG", "detallesp7");
		txtTitulo.setText(Titulo);
		txtUsuario.setText(Usuario);
		txtFecha.setText(Fecha);
		txtCiudad.setText(Ciudad);
		txtDescripcion.setText(Descripcion);

		Log.v("TAG", "detallesp8");
		seekPlay = (SeekBar)findViewById(R.id.seekBarPlayDetalle);
		btnPlay = (ImageButton) findViewById(R.id.imageButtonPlayDetalle);
		Log.v("TAG", "detallesp9");
		btnPlay.setImageResource(R.drawable.play);
		Log.v("TAG", "detallesp10");
		/* Nos dirigimos a la actividad Publicar Mensaje cuando se oprima el boton Responder
		 * Se envia el antecesor del mensaje actual
		 */
		btnContestar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
            	Intent intpublicmen = new Intent(context,PublicarMensaje.class);
            	intpublicmen.putExtra("IDMensaje", guidmsj);
            	startActivity(intpublicmen);
            }	
        });
        
		/* Se ejecuta el metodo mensajes_hijos para encontrar todas las imagenes que no fueron cargadas anteriormente
		 * Con esta lista de imagenes, se visualizan en Lista_Imagenes
		 */
        botonmi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
            	metodoactual = "masimagenes";
            	// The guidpadre parameter is this message's GUID; on success Proceso opens
            	// Lista_Imagenes, which receives no extras here.
            	String adress = "http://app.service.example/services/api/rest/xml/?method=mensajes_hijos&sessionid="+XML.session+"&guidpadre="+guidmsj+"&api_key=YOUR_API_KEY";
            	Proceso procesoimg = new Proceso();
  	         	// The third parameter is what Proceso tests against "Play", so this call takes the
  	         	// network branch.
  	         	procesoimg.execute(adress,metodoactual,metodoactual);
            }	
        });
        
        btnPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				vistaPlay=v;
				if(dentro){
					// playOk true means the button shows the play icon. From there a press either
					// resumes a paused player (pausa true) or sets pausa and starts Proceso to
					// create and prepare a new one. With playOk false the press pauses, saving the
					// position in posPausa and cancelling the seek task.
					if(playOk){
						btnPlay.setImageResource(R.drawable.pause);
						playOk=false;
						if(pausa){
							pausa=false;
							Log.d("Reanudar", "Reanudar");
							try{
			        			mp.start();			        			
							}catch(Exception e){
								Alerta(e.getMessage());
							}
							
			        		Log.d("Reanudar", "Reanudar");
							TareaSeek=new ProcesoSeekBar();
							TareaSeek.execute();
						}else{
							pausa=true;
							metodoactual = "Play";
							Proceso p = new Proceso(vistaPlay,Audio);
				    		// Only params[2] is read on the Play path; the audio URL comes from
				    		// the constructor.
				    		p.execute("","","Play");
						}
					}else{
						btnPlay.setImageResource(R.drawable.play);
						playOk=true;
						pausa=true;
						// Reading the position before pausing lets the bar be put back exactly
						// where playback stopped, e.g. 42,000 ms keeps the bar at 42,000 of a
						// duracion-sized range.
						posPausa=mp.getCurrentPosition();
						mp.pause();
						TareaSeek.cancel(true);
						seekPlay.setProgress(posPausa);
					}
				}
			}
		});
        seekPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {	
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}	
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}	
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only touches count; progress set by ProcesoSeekBar also fires this listener,
				// with fromUser false. The value is in milliseconds because the bar's max is the
				// track duration, and a paused or stopped player only remembers it in seekPos.
				if (fromUser) {
					ClickSeek = true;
					seekPos = progress;
					if (mp != null && mp.isPlaying()) {
						mp.seekTo(seekPos);
					}

				}
			}
		});
    }

    @Override
    protected void onPause() {
		super.onPause();
		// Stops audio whenever the activity leaves the foreground so the player does not keep
		// running behind another screen.
		pararAudio();
	}
    
    /**
     * Cancels the seek task first so it stops polling, then stops the player and restores every
     * button flag to its initial value, so the next press creates a fresh MediaPlayer through
     * Proceso.
     */
    public void pararAudio(){
    	if(TareaSeek!=null)
    		TareaSeek.cancel(true);
		if (mp != null) {// Comprobar si el reproductor de audio aun exite
			mp.stop();
			mp.seekTo(0);
		}
		btnPlay.setImageResource(R.drawable.play);
		ClickSeek = false;
		dentro=true;// Bandera que verifica si ya comense a reproducir alguna vez el audio
        playOk = true;// Boton play con funcion normal
        pausa=false;// Boton con funcion de pausa, al estar en pausa con boton play, continuar reproducción
        posPausa=0;// Permite reanudar reproduccion en la posicion dada en pausa
    }
    /**
	 * Metodo que permite reproducir el audio del mensaje seleccionado...
	 * 
	 * @return mensaje de error, o cadena vacia si no hubo error
	 */
    public String ejecutar(View v,String urlAudio){
		
		// Runs on Proceso's worker thread because prepare() blocks while the remote stream is
		// fetched; each call replaces mp with a fresh player. Any of the four caught exceptions
		// leaves a message beginning with "Error:" in the returned string.
		String cat="";
		
		try {
			mp = new MediaPlayer();
			Log.d("Audio", urlAudio);
			Log.d("Reproducir", "Paso 1");
			mp.setOnCompletionListener(this);
			Log.d("Reproducir", "Paso 2");
			mp.setDataSource(urlAudio);
			Log.d("Reproducir", "Paso 3");
			Log.d("Sonido:", "http://app.service.example" + "_______" + urlAudio);
			mp.prepare();
			Log.d("seekPos", "seekPos:" + seekPos);
			Log.d("Reproducir", "Paso 4");
			mp.start();
			Log.d("Reproducir", "Paso 5");
			// Seeking after start applies an offset chosen on the bar before the first press; with
			// seekPos 0, playback begins at the start.
			mp.seekTo(seekPos);
			

		} catch (IllegalStateException e) {
			Log.d("MP", "IllegalStateException: " + e.getMessage());
			cat="Error:" + e.getMessage();
		} catch (IOException e) {
			Log.d("MP", "IOException: " + e.getMessage());
			cat="Error:" + e.getMessage();
		} catch (IllegalArgumentException e) {
			Log.d("MP", "IllegalArgumentException: " + e.getMessage());
			cat="Error:" + e.getMessage();
		} catch (SecurityException e) {
			Log.d("MP", "SecurityException: " + e.getMessage());
			cat="Error:" + e.getMessage();
		}
		return cat;
	}
    
    /**
     * Esta clase hace que el codigo se ejecute en segundo plano para no interrumpir la aplicacion
     *
     */   
    public class Proceso  extends  AsyncTask<String, ArrayList<Mensaje>, Void>{
    	
    	/**
    	 * 0 means success, 1 a server status other than "0", -2 status "-2", and 2 an exception or
    	 * player error whose text is in cat.
    	 */
    	private int error;
    	private String cat;
    	private String urlAudio;
    	private  View vista;
    	private boolean finis;
    	/**
    	 * Set only after a Play request, telling onPostExecute to start ProcesoSeekBar on the UI
    	 * thread, where the bar can be touched.
    	 */
    	private boolean dentroBarra;
    	 
    	public Proceso(){ 
		}
	    	
		public Proceso(View vista, String urlAudio){
    		this.vista = vista;
    		this.urlAudio=urlAudio;
    	}
		
    	@Override
    	protected void onPreExecute() { 
    		dialog = ProgressDialog.show(context, "", "Cargando...");
    		error = 0;// codigo de error nulo
    		dentroBarra=false;
    		finis = false;
    	}
    	
		@Override
		protected Void doInBackground(String... params) {
			
			Conexion con = new Conexion();			
			try {
				// Play requests build the player here; any other third parameter is treated as the
				// more-images request when metodoactual says so.
				if (params[2].equals("Play")) {
		    			
		    		String catc=ejecutar(vista,urlAudio);
		    		seekPos=0;
		    		if (catc!="") {
		    			error=2;
		    			cat=catc;
		    		}
		    		dentroBarra=true;
		    	}else{
					if(metodoactual.equalsIgnoreCase("masimagenes")){
						try {
							String html = con.ConectarGet(context,params[0],params[1]);
							XML xml = new XML();
							xml.onRecibeData(html,params[1]);
							// Status "-2" maps to -2 and any other non-"0" status to 1; "0" leaves
							// error at 0.
							if (!XML.status.equals("0")) error = XML.status.equals("-2") ? -2 : 1;
						}
						catch (ClientProtocolException e) {
							error = 2;// codigo de error de Exception
							cat=e.getMessage();
							Log.d("Eroor Background",String.valueOf(e.getMessage()));
						}
						catch (IOException e) {
							error = 2;// codigo de error de Exception
							cat=e.getMessage();
							Log.d("Eroor Background",String.valueOf(e.getMessage()));
						}
					}
		    	}
			} catch (Exception e) {
				error = 2;// codigo de error de Exception
				cat=e.getMessage();
				Log.d("Eroor Background",String.valueOf(e.getMessage()));
			}
			return null;
			
				
		}
		
		@Override
		protected void onProgressUpdate(ArrayList<Mensaje>... values) {

		}

		@Override
		protected void onCancelled() {
			Log.i("AsyncTask", "Cancelled.");            
		}

		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			Log.i(" dialog.dismiss();", " dialog.dismiss();");  
			Log.i("Despues del proceso", "Despues del proceso");
			
			if(error == 0){
    			if(metodoactual.equalsIgnoreCase("masimagenes")){
    				Intent iten = new Intent(context, Lista_Imagenes.class);
    				startActivity(iten);
    			}
    		}
			
			// The seek task reads mp in its onPreExecute, so it must start only after ejecutar has
			// assigned the player.
			if(dentroBarra){
				TareaSeek=new ProcesoSeekBar();
				TareaSeek.execute();
			}
			switch(error){
				case 1: //error dado por el servidor
					Alerta(XML.msg);
					break;
				case 2: //Error por que no pudo conectarse
					Log.d("Error catch",String.valueOf(cat));
					Alerta(cat);
					break;
				case -2://sesion caducada, a pedir de nuevo un session
					Toast.makeText(context,XML.msg,Toast.LENGTH_LONG).show();
					Intent in = new Intent(context, Login.class);
	    			startActivity(in);
					break;
			}
			if(finis){
				finish();
			}
		}    
    }
    /**
     * Non-cancelable, so the notice stays until the Aceptar button, which has no listener, closes
     * it.
     */
    public void Alerta(String campo){
       	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle("Aviso");
		 builder.setMessage(campo);
		 builder.setPositiveButton("Aceptar",null);
		 builder.setCancelable(false);
	       builder.create();
	       builder.show();
	}
    @Override
    public void onCompletion(MediaPlayer player) {
    }
    /*--------------------- Actualiza el SeekBar para saber ----------------------------
     *--------------------- el punto en el que se encuentra ----------------------------
     *--------------------- al reproducir el momento en el que esta --------------------
     *--------------------- Ademas cambia la imagen del boton Play ---------------------
     */
    public class ProcesoSeekBar extends AsyncTask<Void, Integer, Integer> {
    	long tiempoInicio;
    	long tiempoFin;
    	int contador;
    	int Unsegundo;
    	/*
    	 * Inicializamos los valores del SeekBar de acuerdo al tiempo de duracion de nuestro archivo
    	 */
    	@Override
		protected void onPreExecute() {
    		
    		// A bar position chosen by the user takes precedence over the saved pause position
    		// when seeding the bar.
    		if (seekPos!=0) {
    			seekPlay.setProgress(seekPos);
			}else{
				seekPlay.setProgress(posPausa);
			}
    		duracion = mp.getDuration();
    		// duracion/1000 is integer division, so the value is whole seconds; e.g. 125,400 ms
    		// gives 125 s, se 5 and min 2, shown as "2:05".
    		double s = duracion/1000;
    		int se = (int)(s%60);
    		int min = (int)(s/60);
    		String seg;
    		if(se<=9){
    			seg = "0"+se;
    		}else{
    			if (se>59) {
    				min++;
    				se=se-60;
    				seg = String.valueOf(se);
				}else{
					seg = String.valueOf(se);
				}    	
    		}
    		time2.setText(min+":"+seg);
    		Log.d("Tiempo",min+":"+seg);
    		// The bar's range is the duration in milliseconds, so progress values map straight to
    		// player positions.
    		seekPlay.setMax(duracion);
    		tiempoInicio = SystemClock.currentThreadTimeMillis();
    		contador=0;
    		Unsegundo = 1000;
		}
    	/*
    	 * Actualizamos el valor de la posicion del audio hasta que la reproduccion termine 
    	 * o hasta que el usuario presione en el boton pause
    	 */
		@Override
		protected Integer doInBackground(Void... urls) {
			int i = mp.getCurrentPosition();
			// Publishes each position read while the player is playing and short of the end;
			// pausing, stopping or cancel(true) ends the loop.
			while(i<duracion && mp.isPlaying()){
				publishProgress(i);
			   i = mp.getCurrentPosition();
			   if (isCancelled()) {
				break;
			}
			}
			return duracion;
		}
		/*
		 * Metodo que se encarga de irnos mostrando el paso de la posicion
		 */
		 @Override
		protected void onProgressUpdate(Integer... valores) {
			// Same mm:ss formatting as onPreExecute; e.g. a position of 65,300 ms gives 65 s and
			// shows "1:05".
			double s = valores[0]/1000;
			
			int se = (int)(s%60);
    		int min = (int)(s/60);
    		String seg;
    		if(se<=9){
    			seg = "0"+se;
    		}else{
    			if (se>59) {
    				min++;
    				se=se-60;
    				seg = String.valueOf(se);
				}else{
					seg = String.valueOf(se);
				}    	
    		}
    		time.setText(min + ":" + seg);
			seekPlay.setProgress(valores[0]);
		}
		/*
		 * Si el audio ya termino su reproduccion regresamos los valores a 0
		 */
		@Override
		protected void onPostExecute(Integer bytes) {
			if (isCancelled()) {
				seekPlay.setProgress(posPausa);
			}else{
		 		// When the loop ended because the player stopped, the flags return to their
		 		// initial values and the icon to play, so the next press builds a new player.
		 		if(!mp.isPlaying()){
					playOk=true;
					pausa=false;
					posPausa=0;
					seekPlay.setProgress(posPausa);
					btnPlay.setImageResource(R.drawable.play);
				}			
			}
			SystemClock.sleep(100);
		}
		
		@Override
		protected void onCancelled() {
			// Runs on the UI thread instead of onPostExecute once the task is cancelled by a pause
			// press or by pararAudio.
			mp.pause();
		}
    }
}
