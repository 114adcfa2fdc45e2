/*
 * Signs users in or up against a REST backend that answers in XML, then registers the device for
 * Google Cloud Messaging. onCreate fills the fields from saved preferences and, when a non-public
 * user is stored, starts an automatic login. The buttons validate input and start a Proceso task,
 * whose metodoactual field picks login or registration. loguearse fetches a token and the user's
 * guid, saves the credentials, resets notification counters, starts push registration and opens
 * the start screen through OpcionesMenu. State is shared through static fields of XML (status,
 * msg, session) and Constantes, and background work reports errors through handlerMetod or
 * Proceso's post-execute step.
 */
package com.dorlazo.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dorlazo.R;
import com.dorlazo.background.Conexion;
import com.dorlazo.objects.Mensaje;
import com.dorlazo.utils.Constantes;
import com.dorlazo.utils.OpcionesMenu;
import com.dorlazo.utils.XML;

import greendroid.widget.QuickActionBar;
import greendroid.widget.QuickActionWidget;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParserException;

public class Login extends Activity  {  
	EditText User , Pass;
	Button Login, registrate;
	ImageView imglogo;
	TextView txtSession;
    private Activity actividad;
    private QuickActionWidget  quickActions;
    String cat;
    SharedPreferences prefs; 
    boolean sal;
 
    /**
     * Holds "login" or "registrarse" and must be assigned before each Proceso.execute(), because
     * doInBackground reads it to choose its branch.
     */
    String metodoactual;
    AlertDialog.Builder builder;
   public static ProgressBar pb;
   String TAG ="TAG";

   /**
    * Set true when the server rejects login or registration, so that onPostExecute shows XML.msg.
    * onCreate clears it and a successful login sets it false.
    */
   boolean errorlogueo;
   private ProgressDialog dialog;
   public static int numNotificaciones=0;
   /**
    * Static, so a running timer can outlive one instance of this screen; onCreate cancels it on
    * every start.
    */
   public static Timer timer;
   public static String urlFT;
   public static Handler mHandler = new Handler();
   public static String UserName;
   public static Context context ;
   Login actlogin;
   GoogleCloudMessaging gcm;
   /**
    * One week in milliseconds: 1000*60*60*24*7 = 604,800,000, which still fits in int arithmetic
    * before widening to long.
    */
   public final long EXPIRATION_TIME_MS = 1000 * 60 * 60 * 24 * 7;

   
   @Override
	public void onCreate(Bundle savedInstanceState) { 
	   
	   // The static context and Constantes.contextoactual are overwritten by each new instance, so
	   // the most recently created screen is the one shared with other classes.
	   context=this;
		Constantes.contextoactual = context;
	   actividad = this;
	   actlogin= this;
	  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_login_main);	
		imglogo = (ImageView)findViewById(R.id.imageViewNewDesign);
		User = (EditText)findViewById(R.id.editTextLogin);
	    Pass = (EditText)findViewById(R.id.editTextPassword);
	    Login = (Button)findViewById(R.id.buttonRegisterNewDesign);
	    registrate = (Button)findViewById(R.id.buttonRegister);
	    
	    // Both keys default to "publico". A stored login other than that value triggers the
	    // automatic login further down.
	    SharedPreferences prefs=getSharedPreferences(this.getString(R.string.app_name), MODE_PRIVATE);
	    String pref_us=String.valueOf(prefs.getString("login","publico"));
		String pref_pa=String.valueOf(prefs.getString("pass","publico"));
		
	    User.setText(pref_us);
		Pass.setText(pref_pa);
		
		errorlogueo=false;
	    //Forzar que no aparezca el teclado al inicio
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Clearing the session makes every start unauthenticated until loguearse stores a new
		// guid.
		XML.session=null;
	    if (timer!=null)
	        	timer.cancel();

		if (!pref_us.equals("publico"))
			{
			metodoactual = "login";
			Proceso proceso = new Proceso();
			proceso.execute();
			}

		ViewTreeObserver vto = imglogo.getViewTreeObserver();
		 vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		 {
			@Override
			public boolean onPreDraw()
			{
				// Removing the listener first makes it run only once. Returning true lets that
				// first frame draw.
				imglogo.getViewTreeObserver().removeOnPreDrawListener(this);
				
				int finalHeight = imglogo.getMeasuredHeight();
				int finalWidth = imglogo.getMeasuredWidth();
				
				Log.v("TAG", "logo width: "+finalWidth);
				Log.v("TAG", "logo height: "+finalHeight);
				
				return true;
			}
		});
		
		imglogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				OpcionesMenu om =new OpcionesMenu();
			 	om.LanzarNavegadorWeb(actividad, "http://www.sitio-cliente.example/");			
			}
		});
		    
	    Login.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		
	    		String campook = valida_datos();
	    		// isOnline only warns with a toast; valida_datos alone decides whether Proceso
	    		// runs.
	    		isOnline();
	    		
	    		if (campook.equalsIgnoreCase("ok"))
	    		{
	    			 try 
	    			 	{
	    					metodoactual = "login";
	    					Proceso proceso = new Proceso();
	    					proceso.execute();	
	    			 	}
	    				catch (Exception  e)
	    				{
	    			 		Alerta(e.getMessage());
	    				}
	    		}
	    		else
	    			Alerta(campook);
	    		}
	    });
	    
	    // Uses the same validation but no connectivity check, and selects the "registrarse" branch
	    // of Proceso.
	    registrate.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		
	    		String campook = valida_datos();
	    		
	    		if (campook.equalsIgnoreCase("ok"))
	    		{
	    			 try 
	    			 	{
	    					metodoactual = "registrarse";
	    					Proceso proceso = new Proceso();
	    					proceso.execute();			 	}
	    				catch (Exception  e)
	    				{
	    			 		Alerta(e.getMessage());
	    				}
	    		}
	    		else
	    			Alerta(campook);
	    		}
	    });
	    
   }
   
   /**
    * Reached from loguearse, so it runs on Proceso's background thread, where the blocking
    * gcm.register call is allowed. The id that getRegistrationId reports is only logged here, so
    * every login makes a new registration request.
    */
   public void iniciarCGM()
   {
	   if (checkPlayServices()) 
	   {			
			gcm = GoogleCloudMessaging.getInstance(actlogin);
			getRegistrationId(context);
			lanzarPeticiondeRegistroCGM();				
		} 
	   else 
	   {
			Log.i("TAG", "No se ha encontrado Google Play Services.");
	   }
	   
   }
   
   /**
    * Returns the stored registration id, or "" when none is stored, when it was saved under a
    * different app versionCode, or when its expiry has passed.
    */
   private String getRegistrationId(Context context)
   {
	   	SharedPreferences prefs= getSharedPreferences(this.getString(R.string.app_name), MODE_PRIVATE);
		String registrationId = prefs.getString("registration_id", "");
		if (registrationId.length() == 0)
		{
			Log.d(TAG, "Registro GCM no encontrado.");
			registrationId = "";
		}
		else
		{
			String registeredUser =  prefs.getString("user", "user");
			// Missing values fall back to Integer.MIN_VALUE and -1. With an expiry of -1 the
			// current time is always greater, so the id counts as expired.
			int registeredVersion =  prefs.getInt("appVersion", Integer.MIN_VALUE);
			long expirationTime = prefs.getLong("onServerExpirationTimeMs", -1);
			SimpleDateFormat sdf = new SimpleDateFormat(
			"dd/MM/yyyy HH:mm", Locale.getDefault());
			String expirationDate = sdf.format(new Date(expirationTime));
			Log.d(TAG,"Registro GCM encontrado (usuario=" 
			+ registeredUser + ", version=" + registeredVersion 
			+ ", expira=" + expirationDate + ")");
			int currentVersion =  getAppVersion(context);
			if (registeredVersion != currentVersion)
			{
				Log.d(TAG, "Nueva versi\u00ef\u00bf\u00bdn de la aplicaci\u00ef\u00bf\u00bdn.");
				registrationId = "";
			}
			else if (System.currentTimeMillis() > expirationTime)
			{
				Log.d(TAG, "Registro GCM expirado.");
				registrationId = "";
			}
		}
	  return registrationId;
   }
   /**
    * Reads versionCode for this app's own package. The checked lookup failure is rethrown as an
    * unchecked RuntimeException, so callers need no catch.
    */
   private static int getAppVersion(Context context) 
   {
		try 
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// Esto no debería pasar nunca
			throw new RuntimeException("Error al obtener versi\u00ef\u00bf\u00bdn: " + e);
		}   
   }
   
   
   private void lanzarPeticiondeRegistroCGM()
   {
		try
		{
			 if (gcm == null)
			 {
				 gcm = GoogleCloudMessaging.getInstance(context);
			 }
			 final String SENDER_ID="YOUR_GCM_SENDER_ID";
			 // Blocks until GCM returns an id. The id is saved locally only after registroServidor
			 // returns true, so a failed server call leaves no stored id.
			 String regid = gcm.register(SENDER_ID);
			 Log.d(TAG, "Registrado en GCM");
			 boolean registrado = registroServidor(User.getText().toString(),regid);
			 if	(registrado)
			 {
				 setRegistrationId(context,User.getText().toString(),regid);
			 }
		}
		catch (IOException ex)
		{
			Log.d(TAG, "Error registro en GCM:" + ex.getMessage());
		}
   }
   /**
    * Stores the user, id and current versionCode, and sets the expiry to now plus
    * EXPIRATION_TIME_MS. getRegistrationId later compares against exactly these keys. commit()
    * writes synchronously.
    */
   private void setRegistrationId(Context context,String user, String regId)
   {
		SharedPreferences prefs= getSharedPreferences(this.getString(R.string.app_name), MODE_PRIVATE);
		int appVersion =  getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("user", user);
		editor.putString("registration_id", regId);
		editor.putInt("appVersion", appVersion);
		editor.putLong("onServerExpirationTimeMs",System.currentTimeMillis() +EXPIRATION_TIME_MS);
		editor.commit();
   }
   /**
    * Sends the GCM id to the backend with a GET request; the user name is URI-encoded and the id
    * is appended as is. It returns true whenever ConectarGet returns without throwing.
    * ClientProtocolException is a subclass of IOException, so both are caught by
    * lanzarPeticiondeRegistroCGM.
    */
   private boolean registroServidor(String usu, String regid) throws ClientProtocolException, IOException
   {
	   	String adress = "http://app.backend.example/services/api/rest/xml/?method=registrousuariocgm"+"&usuario="+Uri.encode(usu)+"&regcgm="+regid+"&api_key=YOUR_API_KEY";
		String metodo= "registrousuariocgm";
		Conexion cone = new Conexion();
		cone.ConectarGet(context, adress, metodo);
		
		return true;
	}
   @Override
   protected void onResume() 
   {
		super.onResume();
		// The result is discarded; the call only logs when Play Services cannot be used on the
		// device.
		checkPlayServices();
   }
   
	/**
	 * Returns true only for ConnectionResult.SUCCESS. Other codes return false, and only
	 * non-recoverable ones are logged.
	 */
	private boolean checkPlayServices() 
   	{
	   	boolean res=false;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS)
		{
			if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) 
			{	
				Log.i("TAG", "Dispositivo no soportado.");
			}
			res=false;
		}
		else
			res=true;
		
		return res;
	}
   
    /**
     * Runs on a background thread, from Proceso or after a successful registration. con.Login
     * fills XML.status and XML.msg, and this method branches on them: "0" continues with the guid
     * lookup and anything else marks errorlogueo.
     */
    public void loguearse() throws ClientProtocolException, IOException, XmlPullParserException
    {    	
		Conexion con = new Conexion();
		String resguid;
		String urlServer = "http://app.backend.example/services/api/rest/xml/?method=auth.gettoken";
		
		try
		 {
			con.Login(urlServer, User.getText().toString(),Pass.getText().toString());
		 }
		 catch(Exception e) 
		 { 
			 System.out.println(e.getMessage());
			 throw e;
		 }
		 Log.v("prueba2","fin logueo");
		
		UserName=User.getText().toString();
		 Log.e("Status","Status: " + XML.status);
		 // Status "0" means the token call succeeded; the session id it stored in XML.session is
		 // sent to obtain the user's guid.
		 if (XML.status.equals("0")) 
		 {			 
			errorlogueo=false;

			urlServer="http://app.backend.example/services/api/rest/xml/?method=obtenerguidusuario&sessionid="+XML.session+"&api_key=YOUR_API_KEY";
			String metodo="obtenerguidusuario"; 
			resguid=con.ConectarGet(context, urlServer, metodo);		

			Log.v("TAG", "RESGUID recibido");
			
			XML xml= new XML();
			String guid=xml.leerXMLGuidUsuario(resguid);
			Log.v("TAG", "GUID NUEVO USUARIO obtenido");
			// An empty guid is reported and nothing is saved, so the previous preferences and the
			// cleared session remain.
			if (guid.equals(""))
			{
				// Se ejecuta en segundo plano: el aviso se muestra desde el hilo principal
				Message msgError = new Message();
				msgError.obj = "error al obtener el guid de usuario";
				handlerMetod.sendMessage(msgError);
			}
			else
			{
				// From here on XML.session carries the guid rather than the token session id.
				XML.session = guid;
				SharedPreferences prefs =  getSharedPreferences(this.getString(R.string.app_name), Context.MODE_PRIVATE);
	   			SharedPreferences.Editor prefsEditor = prefs.edit();
	   			prefsEditor.putString("login",User.getText().toString());
	   			prefsEditor.putString("pass",Pass.getText().toString());
	   			prefsEditor.putString("guidusuario",guid);
	   			prefsEditor.commit();
	   			Constantes.username=User.getText().toString();
	   			
	   			// Counters are reset to "0" as strings because Constantes keeps them as text.
	   			Constantes.numnotifnoticias = "0";
	   			Constantes.numnotifprivados = "0";
	   			
	   			// The public account gets no push registration.
	   			if (!User.getText().toString().equalsIgnoreCase("publico"))
	   				{
	   					iniciarCGM();
	   				}

				Log.v("prueba2","inicio mensaje");
				
				// Constantes.pantallainicio chooses whether the channel list (Canales2) or the
				// message list (CasoMensaje2) opens after login.
				if (Constantes.pantallainicio=="Canales")
				{
					OpcionesMenu opm = new OpcionesMenu();
					Log.e("Status", "Antes de canales");
					opm.Canales2(context, actividad);
					Log.v("Status", "Despues de canales");
					
				}
				else
				{
					OpcionesMenu opm = new OpcionesMenu();
					opm.CasoMensaje2(context, actividad,false,"0");
				}
				
				// XML.status is shared static state, so the OpcionesMenu call above may have
				// changed it. cat here is the activity's field; Proceso keeps its own cat, so its
				// alert depends on errorlogueo and XML.msg.
				if (!XML.status.equals("0"))
				{
					cat=XML.msg;
				}
			}
		 }
		 else
		 {
			 // Both branches set errorlogueo, so onPostExecute shows XML.msg; only a status other
			 // than "-1" also copies the message into cat.
			 if (XML.status.equals("-1"))
			 {	
				 errorlogueo=true;
			 }
			 else
			 {
				 errorlogueo=true;
				 cat=XML.msg;
			 }
			
		 }
    }

	/**
	 * Returns "ok" or an error text; empty fields pass. The user check runs last, so when both
	 * fields contain a space (for example "a b" and "c d"), the user message replaces the password
	 * message.
	 */
	public String valida_datos()
	{
		String res = "ok";
		String log = User.getText().toString();
		
		String parpa= Pass.getText().toString();
		if (parpa.contains(" "))
		{
			res="El campo contrase\u00ef\u00bf\u00bda no puede contener espacios";
		}
		
		if (log.contains(" ") )
		{
			res="El campo usuario no puede contener espacios";
		}
		
		return res;
	}
	
	public void isOnline() 
	{
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo == null || !netInfo.isConnected()) 
	    {
	    	Toast.makeText(this, "Connection Error: 404", Toast.LENGTH_SHORT).show();
	    }
	}
	
	/**
	 * PintarNotificacion posts the notification while its argument is evaluated, so the posting
	 * happens on the calling thread.
	 */
	public void PintaNotifHiloPrin(String not,String pri)
	{
		runOnUiThread(PintarNotificacion(not,pri));
	}
	
	/**
	 * The text reports the two counts passed in. The id XML.numNotificaciones makes a later post
	 * with the same id replace this one, and FLAG_AUTO_CANCEL removes it when tapped.
	 */
	public Runnable PintarNotificacion(String not,String pri)
	{	
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

		int icon = R.drawable.iconohostgreen;
    	long when = System.currentTimeMillis(); 
    	String cadena="Tienes "+not+" noticias sin leer y "+pri+" mensajes privados sin leer";
    	Notification notification = new Notification(icon, cadena, when);
    	
    	notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(XML.numNotificaciones, notification);
		return null;
	}
	
	public void Notificaciones() 
	{
	}

 	private void initActionBar() {
    }
 	
    /**
     * The quickactions widget
     */
    private void initQuickActionBar() {
    	
        quickActions = new QuickActionBar(this);
        
        quickActions.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener() {
			
			@Override
			public void onQuickActionClicked(QuickActionWidget widget, int position) {
				
				// Only reports the clicked index; no actions are added to the bar here.
				Toast.makeText(Login.this, "Item " + position + " pulsado", Toast.LENGTH_SHORT).show();
				
			}
		});
    }

    /**
     * Must run on the main thread; background code reaches it through handlerMetod. The dialog
     * cannot be cancelled and closes with its single button.
     */
    public void Alerta(String campo) 
    {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle("Aviso");
    	builder.setMessage(campo);
    	builder.setPositiveButton("Aceptar", null);
    	builder.setCancelable(false);
    	builder.create();
    	builder.show();
    }
    
    /**
     * Returns null when the request and parsing finish, or the exception message when the
     * connection fails; parsed data stays in XML's state.
     */
    public String perfil()
    {
    	String cat = null;
    	Conexion con = new Conexion();
    	String html;
		String adress = "http://app.backend.example/services/api/rest/xml/?method=myperfil&sessionid="+XML.session+"&guidusuario=0&idusuario="+"44"+"&api_key=YOUR_API_KEY";
		String metodo = "myperfil";
		
		try 
		{
			html =con.ConectarGet(context, adress, metodo);

			XML xml = new XML();
			xml.onRecibeData(html, metodo);
		} 
		catch (ClientProtocolException e){ cat = e.getMessage(); }
		  catch (IOException e){ cat = e.getMessage(); }

	
		return cat;
    }
          
    /**
     * Shows a progress dialog, runs login or registration off the main thread according to
     * metodoactual, then dismisses the dialog and alerts on failure. Its private cat shadows the
     * activity's cat and collects exception messages from doInBackground.
     */
    public class Proceso extends AsyncTask<String, ArrayList<Mensaje>, Void> 
	{
	    private String cat=null;
	    
	    protected void onPreExecute()
	    {    	
			try 
	         { 
	    		// The dialog is kept in the activity's field, so onPostExecute can dismiss it.
	    		dialog = ProgressDialog.show(context, "","Cargando...");
	         }
	         catch (Exception  e)
	         {
	        	 Alerta(e.getMessage());
	         }
		}

	    protected Void doInBackground(String... params)
	    {      
	    	Log.v(TAG,"L doinbg ini");
	    		
	    	// Exceptions from loguearse, including the rethrown connection error, end up as cat
	    	// and are shown by onPostExecute.
	    	if (metodoactual.equals("login"))
	    	{
			    try 
			    {
					loguearse();
			    }
			    catch(Exception ex)
			    {
			    	cat=ex.getMessage();
			    }
				
			    
	    	}
	    	else
	    	{
	    		if (metodoactual.equals("registrarse"))
	    		{
	    			Log.v(TAG,"L dentro registrarse ini");
	    			Conexion con = new Conexion();
	    			 
	    			// Consigue la direcciï¿½ del fichero
	    			// HTML a cargar.
	    			String adress = "http://app.backend.example/services/api/rest/xml/?method=registro&username="+Uri.encode(User.getText().toString())+"&password="+Uri.encode(Pass.getText().toString())+"&api_key=YOUR_API_KEY";
	    	                 
	    			// Conexion con el server.
	    			String metodo = "registro";
	    			String result;
	    	                 
	    			try 
	    			{
	    				Log.v(TAG,"L dbg antes conget");
	    				result =con.ConectarGet(context, adress, metodo);
	    				Log.v(TAG,"L dbg despues");

	    				XML xml =new XML(); 
	    				xml.leerXMLRegistroUsuario(result);
	    				Log.v(TAG,"sataus"+XML.status);

	    				
	    				// A status of "0" from the registration parse means the account was
	    				// created, so it logs in at once with the same fields.
	    				if(XML.status.equals("0"))
	    				{
	    					loguearse();
	    					
	    					
	    				}
	    				else
	    				{	    					
	    					errorlogueo=true;
	    					cat=XML.msg;
	    				}

	    			} 
	    			catch (ClientProtocolException e) {
	    				e.printStackTrace();
	    				cat=e.getMessage();
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    				cat=e.getMessage();
	    			} catch (XmlPullParserException e) {
	    				e.printStackTrace();
	    				cat=e.getMessage();
	    			}
		    	              
	    		}
	    		
	    	}
	    	
	        return null;
	    }

		@Override
		protected void onPostExecute(Void result) 
		{
			dialog.dismiss();
			try
            {                               
                 // An exception message takes priority; otherwise a server rejection shows
                 // XML.msg. When neither applies, the screen opened by loguearse follows.
                 if  (cat != null)
                 {
                		Alerta(cat);
                 }
                 else if  (errorlogueo)
                 {
                		Alerta(XML.msg);
                	 
                 }  
			 }
			 catch (Exception e) 
			 {
				Alerta(e.getMessage());
			 }	    
		}

		@Override
		protected void onProgressUpdate(ArrayList<Mensaje>... values) {
			super.onProgressUpdate(values);

		}		
	}
	
    /**
     * Created during construction on the main thread, so handleMessage runs there. It expects a
     * String in msg.obj and shows it with Alerta.
     */
    @SuppressLint("HandlerLeak") Handler handlerMetod = new Handler()
    {
		@Override
			public void handleMessage(Message msg)
			{
				String mensaje = (String) msg.obj;
				Alerta(mensaje);
			}   	
	};
	
	/**
	 * Another login path: one thread calls con.Login and either opens the message list or posts
	 * XML.msg through handlerMetod. Unlike loguearse, it saves no preferences and fetches no guid.
	 */
	public void LoginClick()
	{
		Log.e("LoginClick","LoginClick: empiezo ");
		Thread th= new Thread()
    	{ 
    		@Override           
			public void run() 
    		{
    			Log.e("LoginClick","LoginClick: ejecutando run ");
		        Conexion con = new Conexion();
		        String urlServer = "http://app.backend.example/services/api/rest/xml/?method=auth.gettoken";		
		        Message msg = new Message();		        
		        
		        try
				{
					con.Login(urlServer, User.getText().toString(),Pass.getText().toString());
					
					UserName=User.getText().toString();
				 	
					Log.e("Status","Status2: " + XML.status);
					if (XML.status.equals("0"))
					{				
						OpcionesMenu opm= new OpcionesMenu();
						opm.CasoMensaje2(context, actividad,false,"0");

						Log.d("Lista Mensajes","Lista MMensajes2");
						// As in loguearse, this status is re-read after CasoMensaje2, which may
						// have replaced it.
						if (!XML.status.equals("0"))
						{
							Log.e("Status","Status: " + XML.status);
							Log.d("Lista Mensajes","Lista Mensajes2_2");
							Message msg2 = new Message();
							msg2.obj=XML.msg;
							handlerMetod.sendMessage(msg2);
						}
					}
					else
					{
						Log.e("LoginClick","LoginClick: salgo por else ");
		                msg.obj = XML.msg;
		                handlerMetod.sendMessage(msg);
					}
					
				} 
		        catch (Exception ex) 
				{
				     msg = new Message();
				     msg.obj = "Error de conexiï¿½n."+ex.getMessage();
				     handlerMetod.sendMessage(msg);

				}
		        dialog.dismiss();
    		}
    	};
    	th.start();	
	}

	// Handler para atrapar el evento del boton back
    @Override
    public void onBackPressed()
    {
     // Sends the task to the background instead of finishing, so this activity stays alive.
     moveTaskToBack(true);
    }

	/**
	 * Both fields must be non-empty, otherwise an alert names the missing one. The registration
	 * request runs on a new thread, and LoginClick then starts a further thread for the login.
	 */
	public void registrateClick()
	{
		if (User.getText().length()>0 )
		{
			if (Pass.getText().length() >0 )
			{
				dialog = ProgressDialog.show(this, "","Cargando...");

				Thread th= new Thread()
				{ 
					@Override           
					public void run() 
					{
						Conexion con = new Conexion();
						 
						// Consigue la direcciï¿½ del fichero HTML a cargar.
						String adress = "http://app.backend.example/services/api/rest/xml/?method=registro&username="+Uri.encode(User.getText().toString())+"&password="+Uri.encode(Pass.getText().toString())+"&api_key=YOUR_API_KEY";
								 
						// Conexion con el server.
						String metodo = "registro";

						try 
						{
							con.ConectarGet(context, adress, metodo);
							// LoginClick runs whatever the registration response contains, because
							// the result of ConectarGet is not parsed here.
							LoginClick();
						} 
						catch (ClientProtocolException e)
						{ 
							// Each failure type is reported as its class name followed by the
							// current XML.msg.
							Message msg2 = new Message();
							msg2.obj="ClientProtocolException "+XML.msg;
							handlerMetod.sendMessage(msg2);
						} 
						catch (IOException e) 
						{
							Message msg2 = new Message();
							msg2.obj="IOException "+XML.msg;
							handlerMetod.sendMessage(msg2);
						}
						catch(Exception e)
						{
							Message msg2 = new Message();
							msg2.obj="Exception "+XML.msg;
							handlerMetod.sendMessage(msg2);
						}
					}
				};		
				th.start();
			}
			else
				Alerta ("Contrase\u00ef\u00bf\u00bda");   
		}
		else
		{  
			Alerta ("Usuario");
		}
		
	}
	
}
