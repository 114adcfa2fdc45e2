/*
 * Shows a list of messages parsed from the server and lets the user page through it, search it and
 * open each message in a screen chosen by its type. onCreate reads flags from the launching
 * Intent's extras and shows either a search bar or the list built from XML.leerListaMensajes()
 * with a "ver más" footer. The inner AsyncTask Proceso fetches a URL through Conexion and parses
 * it with XML into static fields (status, msg, ListaMensajes). It then replaces the shown list or
 * starts another instance of this activity with different extras. The item click stores the tapped
 * message in menactual, which the lanzarDetalles* methods read afterwards.
 */
package com.dorlazo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlazo.R;
import com.dorlazo.adapters.AdapterListaMsgCanal;
import com.dorlazo.adapters.Adapter_ListaMensajes;
import com.dorlazo.background.Conexion;
import com.dorlazo.background.ImagenUrl;
import com.dorlazo.objects.Mensaje;
import com.dorlazo.objects.Perfil;
import com.dorlazo.utils.Constantes;
import com.dorlazo.utils.OpcionesMenu;
import com.dorlazo.utils.XML;

import greendroid.widget.QuickAction;
import greendroid.widget.QuickActionGrid;
import greendroid.widget.QuickActionWidget;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implements OnCompletionListener so that ejecutar can register this activity as the MediaPlayer
 * completion callback.
 */
public class Lista_Mensajes extends MenuSuperior implements MediaPlayer.OnCompletionListener {

	private Context context;
	private Activity activity;
	/**
	 * Static, so the values are kept across instances until the next onCreate overwrites them from
	 * the extras.
	 */
	public static boolean borradores,MisPosts;
	public static int pos,posLista;
	public static String MiImagen,urlImageSmall;
	/**
	 * Replaced by a new empty map on every onCreate.
	 */
	public static Map<String, CheckBox> ListaGuidMsj;
	/**
	 * Backing list for item clicks: onItemClick indexes it by list position, so it must hold the
	 * same items in the same order as the adapter. Proceso replaces it and cargarMetodo appends to
	 * it.
	 */
	ArrayList<Mensaje> ListaMensajes;
	ArrayList<Perfil> ListaSeguidores;
	private EditText editText;
	private boolean MisAmigos, busqueda, bsqUser, bsqMsj, favoritos,verRespuestas,Seguidores, canal, MsgUser, cargoLista;
	private QuickActionWidget quickActionsBar, quickActions;
	private TableLayout layout;
	public static RelativeLayout rl;
	private ImageButton btnBuscar, play;
	/**
	 * Last bitmap decoded by any of the three image download methods, which all share it.
	 */
	private Bitmap CargarImagen;
	private OpcionesMenu opm;
	private ListView Lista;
	ListAdapter ladp;
	boolean fin, error;
	/**
	 * pagina comes from the extras and is 0 when the key is missing. The channel footer
	 * pre-increments it, while the other footer path sends pagina + 1 without changing the field.
	 */
	int pagina, posPausa;
	/**
	 * Confirmacion and EventosQuickAction look up hidden guid TextViews inside vv, so it must
	 * point at a list row before either of them runs.
	 */
	View vv, Vant;
	ListActivity la;
	private String GuidSeguidor;
	String GuidMsjResp;
	private boolean seg,p,Mensajes,touch;
	private MediaPlayer mp;
	ProgressDialog dialog;
	boolean dentro,playOk, pausa;
	int seekPos=0,duracion;
	private boolean ClickSeek, MsjUser;
	Activity act;
	Context con;
	boolean stopOk,MisPost,MsjPrvEnv,MsjPrv;
	String guidUser;
	String g;
	String metodoactual;
	/**
	 * Message last tapped in the list. It is set in onItemClick before the image task or any
	 * lanzarDetalles* method reads it.
	 */
	Mensaje menactual;
	/**
	 * Bitmap that lanzarDetallesImagen hands over through Constantes.
	 */
	Bitmap bitgen;
	TextView guid,guidS, guidMensaje;
	TextView audioPlay;
	AlertDialog.Builder builder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			
			// The layout must be set before the findViewById calls below, or they return null.
			setContentMenuView(R.layout.mensajes);
			ListaGuidMsj = new HashMap<>();
			
			con = this;
			// Static current context kept in Constantes for use elsewhere.
			Constantes.contextoactual=con;
			act = this;
			ClickSeek = false;
			dentro = false;
			seg = false;
			p = false;
			touch = false;
			context = this;
			activity = this;
			opm = new OpcionesMenu();
			MisPost = false;
			rl = (RelativeLayout) findViewById(R.id.RelativeBorrado);
			layout = (TableLayout) findViewById(R.id.LayoutBuscar);
			btnBuscar = (ImageButton)findViewById(R.id.imageButtonBuscar);
			Lista = (ListView) findViewById(R.id.listView1);
			editText = (EditText) findViewById(R.id.editTextBuscar);

			// The extras are null when the activity is started without any, as in
			// lanzarMensajesDeMensajes. An empty Bundle makes every getBoolean return false,
			// getInt return 0 and getString return null, which gives the plain message list.
			Bundle buscar = this.getIntent().getExtras() != null ? this.getIntent().getExtras() : new Bundle();
			cargoLista = false;
			pagina = buscar.getInt("pagina");
			canal = buscar.getBoolean("canal");
			borradores = buscar.getBoolean("borradores");
			busqueda = buscar.getBoolean("Buscar");
			bsqUser = buscar.getBoolean("Usuario");
			favoritos = buscar.getBoolean("Favorito");
			verRespuestas = buscar.getBoolean("VerRespuestas");
			Seguidores = buscar.getBoolean("Seguidores");
			GuidSeguidor = buscar.getString("GuidSeguidor");
			GuidMsjResp = buscar.getString("GuidMsjResp");
			MsjPrv = buscar.getBoolean("MsjPrv");
			MsjPrvEnv = buscar.getBoolean("MsjPrvEnv");
			g = buscar.getString("Guid");
			MisPosts=buscar.getBoolean("MisPosts");
			MisAmigos=buscar.getBoolean("MisAmigos");
			MsjUser=buscar.getBoolean("MensajesUser");
			guidUser=buscar.getString("idUser");
			
			/**
			 * Mantiene el teclado oculto al abrir la pantalla
			 */
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			

			// The RelativeBorrado panel is only visible in the "my posts" mode.
			if (!MisPosts) {
				rl.setVisibility(View.GONE);

			}

			// Search mode shows the search bar and sets no adapter until a search runs. Every
			// other mode builds the list right away.
			if (busqueda) {
				layout.setVisibility(View.VISIBLE);
				Mensajes = false;
			} else {
				Mensajes = true;
				layout.setVisibility(View.GONE);
				Button btnVer = new Button(this);
				btnVer.setText(R.string.verMas);
				btnVer.setBackgroundResource(R.color.verde_hostgreen);
				// The footer is added before setAdapter, which older Android versions require for
				// header and footer views.
				Lista.addFooterView(btnVer);
				btnVer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Channel paging takes the channel from Canales.pos. ++pagina bumps the
						// field before it goes into the URL: with pagina 0 the request asks for
						// page 1 and the field becomes 1. Proceso then replaces the list with that
						// page.
						if(canal){
							int pos=Canales.pos;
						String elcanal=XML.ListaCanales.get(pos).getIdcanal();
						Log.v("Lista_mensajes.oncreate", elcanal);
						String adress ="http://api.service.example/services/api/rest/xml/?method=listar_mensajes_canal&idcanal="
								+ elcanal
								+ "&pagina=" + (++pagina) + "&api_key=YOUR_API_KEY";
						Log.i("Antes del proceso", "Antes del proceso");
						Proceso p = new Proceso();
						p.execute(adress, "listar_mensajes_canal", "listar_mensajes_canal");
						}
						
						else{
					// Outside channels, paging is handed to OpcionesMenu.CasoMensaje with the next
					// page number as a string.
					OpcionesMenu opmen=new OpcionesMenu();
					opmen.CasoMensaje(con,act,false, String.valueOf(pagina + 1));
						}

					}
				});
				
				// Takes the messages from the last XML parse. The channel adapter gets its own
				// second call to leerListaMensajes.
				ListaMensajes = XML.leerListaMensajes();
				
				if(canal){
				ladp = new AdapterListaMsgCanal(context,XML.leerListaMensajes());
				}else{
					ladp = new Adapter_ListaMensajes(context, ListaMensajes);
				}
				
				
				
				Lista.setAdapter(ladp);
				
				
			}

				Log.v("Lista_mensajes.oncreate", "paso10 FINALIZACION");
			

		} catch (Exception e) {
			// Any exception during setup is shown to the user as a dialog with its message instead
			// of ending the activity.
			Alerta(e.getMessage());
		}
		
		btnBuscar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				seg = true;
				// An empty query shows a warning and sends no request.
				if (editText.getText().length() <= 0) {
					Alerta("Debe introducir datos a buscar.");
				} else {
					Mensajes = true;
					bsqUser = false;
					bsqMsj = true;
					pagina = 0;
					if(XML.session!=null){
						Log.d("Estoy en Lista_Mensajes y la session es:", "Estoy en Lista_Mensajes y la session es:");
					}else{	Log.d("Estoy en Lista_Mensajes y la session es: NULL", "Estoy en Lista_Mensajes y la session es: NULL");}
					
					// The text is trimmed and then percent-encoded with Uri.encode, so spaces and
					// reserved characters survive in the query string.
					String cadenaSinEspacios=Uri.encode(editText.getText().toString().trim());
					String adress = "http://api.service.example/services/api/rest/xml/?method=buscarmensajes&sessionid="
							+ XML.session
							+ "&cadenabusqueda="
							+ cadenaSinEspacios
							+ "&pagina=0&api_key=YOUR_API_KEY&idaplicacion=YOUR_APP_ID";
					Log.i("Antes del proceso", "Antes del proceso");
					Proceso p = new Proceso();
					// Proceso takes three parameters: the URL, the method name used by Conexion
					// and the XML parser, and a tag that picks the action after parsing.
					// "busquedademensajes" matches no tag, so the results only replace the list
					// through publishProgress.
					p.execute(adress, "buscarmensajes", "busquedademensajes");
				}

				Log.d("Termino Listar Posts", "Termino Listar Posts");
			}
		});
		
		Lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int posicion,
					long id) {
				// The click position indexes ListaMensajes directly, not the adapter.
				menactual=ListaMensajes.get(posicion);
				
				String tip = menactual.getTipo();
				Log.v("TAG", "onitemclick lista mensajes");
				Log.v("TAG", "tipo mensaje: "+tip);
				// The message type is compared case-insensitively to choose the details screen.
				if(tip.equalsIgnoreCase("imagen")){
					Proceso procesoimg = new Proceso();
					// The first parameter is ignored on the "cargaimagendeitem" path; the string
					// only fills the slot.
					procesoimg.execute("null", "cargaimagenitem", "cargaimagendeitem");
				}
				
				else if (tip.equalsIgnoreCase("audio")){
				// An audio message opens Detalles, with every field of the message copied into the
				// extras.
				Log.v("celda pulsada","paso1");
					String titulo = menactual.getTitulo();
					String usuario = menactual.getUser();
					String fecha = menactual.getFecha();
					String ciudad = menactual.getCiudad();
					String descripcion= menactual.getDescripcion();
					String audio= menactual.getAudio();
					String urlimagen = menactual.getImagen();
					String guidmsj = menactual.getGuidMensaje();
					String nh = menactual.getNumhijos();
					Log.v("TAG", "numhijossss"+nh);
					Intent intDetalle = new Intent(context, Detalles.class);
					intDetalle.putExtra("Titulo", titulo);
					intDetalle.putExtra("Usuario", usuario);
					intDetalle.putExtra("Fecha", fecha);
					intDetalle.putExtra("Ciudad", ciudad);
					intDetalle.putExtra("Descripcion", descripcion);
					intDetalle.putExtra("Audio", audio);
					intDetalle.putExtra("Imagen", urlimagen);
					intDetalle.putExtra("GUIDMensaje", guidmsj);
					intDetalle.putExtra("Numhijos", nh);
					Log.v("TAG", "nnnhhhh "+nh);
					Log.v("celda pulsada","paso4");
					activity.startActivity(intDetalle);
					Log.v("celda pulsada","paso5");
				}
				else if(tip.equalsIgnoreCase("video")){
				lanzarDetallesVideo();
				}
				else if(tip.equalsIgnoreCase("pdf")){
					lanzarDetallesPDF();
				}
				else{
				// Any type other than imagen, audio, video or pdf only shows this alert.
				Alerta("Lo sentimos, el fichero subido por el administrador no est\u00ef\u00bf\u00bd soportado en esta aplicaci\u00ef\u00bf\u00bdn");
				
				
				
				}
			}

		});
	}
	
	/**
	 * Outside channel mode this ignores the menu entry for the screen already shown: position 2
	 * while searching and position 1 otherwise. Since && binds tighter than ||, busqueda false
	 * with position 1 returns without calling super.
	 */
	@Override
	public void accionItemPulsado(int position){
		if(!canal){
			if(busqueda && position == 2 || !busqueda && position == 1){
				return;
			}
		}
		
		super.accionItemPulsado(position);
	}
	
	
	private void initActionBar(){	
		
	}
	
	/**
	 * Shows a confirmation that cannot be dismissed by touching outside it. Confirming sends
	 * eliminarfavoritos with the guid read from vv and the tag "eliminarDeFavorito", which makes
	 * Proceso finish the activity once the request succeeds.
	 */
	public void Confirmacion() {
		 

		AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
		dialogo1.setTitle("Aviso");
		dialogo1.setMessage("Eliminar\u00ef\u00bf\u00bd este mensaje de tus favoritos.\n\u00ef\u00bf\u00bdEst\u00ef\u00bf\u00bd seguro?");
		dialogo1.setCancelable(false);
		dialogo1.setPositiveButton("Confirmar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogo1, int id) {
						guidMensaje = (TextView) vv.findViewById(R.id.textViewGuidMensajeLista);
						String adress = "http://api.service.example/services/api/rest/xml/?method=eliminarfavoritos&sessionid="
								+ XML.session
								+ "&guidmensaje="
								+ guidMensaje.getText().toString()
								+ "&api_key=YOUR_API_KEY&idaplicacion=YOUR_APP_ID";
						Proceso procesoF = new Proceso();
						procesoF.execute(adress, "eliminarfavoritos",
								"eliminarDeFavorito");

					}
				});
		dialogo1.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogo1, int id) {
						cancelar();
					}
				});
		dialogo1.show();
	}
	

	/**
	 * Does nothing; the negative button only closes the dialog.
	 */
	public void cancelar() {
	}

	/**
	 * Case 4 reads the user guid from vv and runs "myperfil" with the tag "PerfilUser". Proceso
	 * then opens VerPerfil, reading the same guid TextView again. Case 5 builds a Detalles intent
	 * from the text views in vv and from ListaMensajes.
	 */
	public void EventosQuickAction(int pos) {
		switch (pos) {

		case 4:

			guid = (TextView) vv.findViewById(R.id.textViewGuidLista);

			String adress = "http://api.service.example/services/api/rest/xml/?method=myperfil&sessionid="
					+ XML.session
					+ "&guidusuario="
					+guid.getText().toString()
					+ "&idusuario=44+&api_key=YOUR_API_KEY&idaplicacion=YOUR_APP_ID";
			Proceso procesoPerfil = new Proceso();
			procesoPerfil.execute(adress, "myperfil", "PerfilUser");

			break;

		case 5:
			// Detalles
			Toast.makeText(this, "Detalles " + "", Toast.LENGTH_SHORT).show();

			TextView titu = (TextView) vv.findViewById(R.id.textViewTitulo);
			TextView Usuario = (TextView) vv
					.findViewById(R.id.textViewUsuario);
			TextView Descripcion = (TextView) vv
					.findViewById(R.id.textViewDescripcion);
			TextView audio = (TextView) vv.findViewById(R.id.textViewAudio);

			Intent intDetalle = new Intent(context, Detalles.class);

			intDetalle.putExtra("Titulo", titu.getText().toString());
			intDetalle.putExtra("Usuario", Usuario.getText().toString());
			intDetalle.putExtra("Fecha",
					ListaMensajes.get(((Integer) ladp.getItem(pos)).intValue())
							.getFecha());
			intDetalle
					.putExtra(
							"Ciudad",
							ListaMensajes.get(
									((Integer) ladp.getItem(pos)).intValue())
									.getCiudad());
			intDetalle.putExtra("Descripcion", Descripcion.getText().toString());
			intDetalle.putExtra("Audio", audio.getText().toString());
			Log.d("pos | position", pos + " | " + ladp.getItem(0));

			String urlImagen = ListaMensajes.get((Integer) ladp.getItem(pos))
					.getImagen();

			intDetalle.putExtra("Imagen", urlImagen);

			activity.startActivity(intDetalle);

			break;

		}
	}
	
	/**
	 * Only case 1 is handled. In the private message modes it reloads the sent private messages
	 * with the tag "PrivEnv", which finishes this screen and reopens it with MsjPrvEnv. Otherwise
	 * it opens the news list at page "0".
	 */
	public void EventQuickActionBar(int pos){
			
		switch (pos) {

		case 1: // Mensajes Privados
			
			if(MsjPrvEnv || MsjPrv){
			String adress = "http://api.service.example/services/api/rest/xml/?method=mensajes_privados_enviados_usuario&sessionid="
					+ XML.session
					+ "&pagina=0&api_key=YOUR_API_KEY&idaplicacion=YOUR_APP_ID";
			Proceso procesoFav = new Proceso();
			procesoFav.execute(adress, "mensajes_privados_enviados_usuario",
					"PrivEnv");
			}else{
				opm = new OpcionesMenu();
				opm.CasoMensaje(context, activity, false, "0");
				
				}

			break;
		}
	
	}
	
	
	/**
	 * The listener compares positions 0 to 7 against the order in which the actions are added, so
	 * adding or reordering actions means changing those numbers too.
	 */
	public void initClickMore(){
		quickActionsBar = new QuickActionGrid(this);
		quickActionsBar.addQuickAction(new QuickAction(this, R.drawable.enviar_tab,
				"Enviar Mensaje"));
		quickActionsBar.addQuickAction(new QuickAction(this, R.drawable.noticias_tab,
				"Noticias"));
		quickActionsBar.addQuickAction(new QuickAction(this, R.drawable.lupa_tab,
				"Buscar"));
		quickActionsBar.addQuickAction(new QuickAction(this, R.drawable.mensajes_tab,
				"Mensajes"));
		quickActionsBar.addQuickAction(new QuickAction(this, R.drawable.canal_tab,
				"Canales"));
		quickActionsBar.addQuickAction(new QuickAction(this, R.drawable.perfil_tab,
				"Perfil"));
		quickActionsBar.addQuickAction(new QuickAction(this, R.drawable.logout_tab,
				"Logout"));
		quickActionsBar.addQuickAction(new QuickAction(this, R.drawable.web_tab,
				"Web"));
		

		quickActionsBar
				.setOnQuickActionClickListener(new QuickActionWidget.OnQuickActionClickListener() {

					@Override
					public void onQuickActionClicked(QuickActionWidget widget,
							int position) {
						// Enviar Mensaje
						if (position == 0) {
							// "IDMensaje" set to "0" is passed to PublicarMensaje.
							Intent intpublicmen=new Intent(context,PublicarMensaje.class);
							intpublicmen.putExtra("IDMensaje", "0");
							startActivity(intpublicmen);

						}

						// Noticias
						if (position == 1) {
							
							OpcionesMenu opmen=new OpcionesMenu();
							opmen.CasoMensaje(con,act,false, "0");

						}

						// Buscar
						if (position == 2) {
							
							
							
							OpcionesMenu opmen=new OpcionesMenu();
							opmen.CasoMensaje(con,act, true, "0");
						

						}

						// Mensajes
						if (position == 3) {
							OpcionesMenu opmen=new OpcionesMenu();
							opmen.CasoMensajeTexto(con,act, "0");

						}

						//	Canales

						if (position == 4) {
							OpcionesMenu opmen=new OpcionesMenu();
							opmen.Canales(con,act);

						}

						// Perfil
						if (position == 5) {

							OpcionesMenu opmen=new OpcionesMenu();
							opmen.CasoPerfil(con,act);

						}

						//	Logout
						if (position == 6) {

							OpcionesMenu opmen=new OpcionesMenu();
							opmen.Logout(con,act);

						}

						//Web
						if (position == 7) {
							OpcionesMenu opmen=new OpcionesMenu();
							opmen.LanzarNavegadorWeb(act, "http://www.hotel-site.example/");							

						}

					}
				});
	}
	
	private  void  initQuickActionBar(){
		
	}

	
	/**
	 * The context menu is only built for the message list, with the adapter item's toString as its
	 * title.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = getMenuInflater();

		if (v.getId() == R.id.listView1) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			menu.setHeaderTitle(Lista.getAdapter().getItem(info.position)
					.toString());
			inflater.inflate(R.menu.menu_contextual, menu);
		}
	}

	
	
	/**
	 * Does blocking network I/O on the calling thread. On IOException it returns whatever
	 * CargarImagen already held, which may be null or an earlier image.
	 */
	public Bitmap ImagenUrlDown() {

		try {
			URL imageUrl = new URL(
					"http://www.images.example/_graphics/icons/user/defaultlarge.gif");
			HttpURLConnection conn = (HttpURLConnection) imageUrl
					.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();

			CargarImagen = BitmapFactory.decodeStream(conn.getInputStream());

		} catch (IOException e) {
			e.printStackTrace();
			Log.d("Error Imagen", "Error:" + e.getMessage());
		}

		return CargarImagen;
	}
	/**
	 * Sends the image's own URL as the Referer header. On IOException the ImageView keeps its
	 * current image.
	 */
	void ImagenUrl(String imageHttpAddress, ImageView imagen) {
		try {
			URL imageUrl = new URL(imageHttpAddress);
			HttpURLConnection conn = (HttpURLConnection) imageUrl
					.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.addRequestProperty("Referer", imageHttpAddress);
			conn.connect();

			CargarImagen = BitmapFactory.decodeStream(conn.getInputStream());
			imagen.setImageBitmap(CargarImagen);
		} catch (IOException e) {
			e.printStackTrace();

		}
		
	}


	/**
	 * BufferedHttpEntity reads the whole response into memory before it is decoded. Any exception
	 * is only logged, and the ImageView is then left unchanged.
	 */
	void descargarImagenDesdeBackofficeYGuardar(String urlImage, ImageView imagen)
    {
        try
        {
        	Log.v("Imagen", "Dentro");
            HttpGet httpRequest;

            httpRequest = new HttpGet(urlImage);

            HttpClient httpClient = new DefaultHttpClient();
            
            Log.e("Execute", "Antes");
            HttpResponse response = httpClient.execute(httpRequest);
            Log.e("Execute", "Despues");

            HttpEntity entity = response.getEntity();
            BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);
            InputStream iStream = b_entity.getContent();

            CargarImagen = BitmapFactory.decodeStream(iStream);
            
            imagen.setImageBitmap(CargarImagen);
        }
        catch (Exception e)
        {
            Log.i("TAG", "SettingsManagerService - descargarImagenDesdeBackofficeYGuardar - No se pudo guardar - " + e.getMessage());
        }
    }
	
	/**
	 * Loads the sound file whose path is the text of the row's audio TextView into a SoundPool
	 * with room for 16 streams. It then plays it once at full volume, with no loop and normal
	 * rate.
	 */
	public void ejecutar1(View v){
		
		
		TextView audio = (TextView) v.findViewById(R.id.textViewAudio);
		
		Log.d("SoundLoop", "__1");
		
		SoundPool sp;
		sp = new SoundPool(16,
		         AudioManager.STREAM_MUSIC, 100);
		
		Log.d("SoundLoop", "__2");
		
		int id = sp.load(audio.getText().toString(), 1);
		
		Log.d("SoundLoop ID", "__3_"+id);

		
		
		int play = sp.play(id, 1, 1, 1, 0, 1);
		
		Log.d("SoundLoop PLAY", "__4_"+play);
		
		sp.resume(id);
		
		
		Log.d("SoundLoop", "__5");

	}
	
	/**
	 * Creates a new MediaPlayer on each call and prepares it synchronously. It starts playback and
	 * then seeks to seekPos. It returns "" on success or "Error:" plus the message; the "Play"
	 * branch of Proceso treats any other result as error 2.
	 */
	public String ejecutar(View v,String urlAudio) {
		String cat="";
		try {
			mp = new MediaPlayer();
			

			Log.d("Audio",urlAudio);
			
			
			
			Log.d("Reproducir","Paso 1");
			mp.setOnCompletionListener(this);
			Log.d("Reproducir","Paso 2");
			mp.setDataSource(urlAudio);
			Log.d("Reproducir","Paso 3");
			Log.d("Sonido:", "http://api.service.example"+"_______"
					+urlAudio);
		mp.prepare();
			
			Log.d("seekPos","seekPos:"+seekPos);
			Log.d("Reproducir","Paso 4");
			
			
			mp.start();
			
			Log.d("Reproducir","Paso 5");
			mp.seekTo(seekPos);


		} catch (IllegalStateException e) {
			Log.d("MP", "IllegalStateException: " + e.getMessage());
			cat="Error:"+e.getMessage();
			
		} catch (IOException e) {
			Log.d("MP", "IOException: " + e.getMessage());
			cat="Error:"+e.getMessage();
		} catch (IllegalArgumentException e) {
			Log.d("MP", "IllegalArgumentException: " + e.getMessage());
			cat="Error:"+e.getMessage();
		} catch (SecurityException e) {
			Log.d("MP", "SecurityException: " + e.getMessage());
			cat="Error:"+e.getMessage();
		}
		
		return cat;

	}

	/**
	 * Requires ejecutar to have run first, since mp is only created there.
	 */
	public void detener(View v) {
		
		mp.pause();

	}

	@Override
	public void onCompletion(MediaPlayer arg0) {

	}
	
	/**
	 * Hides the soft keyboard using the window token of the given view.
	 */
	private void ocultarTeclado(View v) {
		
		InputMethodManager teclado = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		teclado.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	
	/**
	 * Shows one "Aceptar" button that only closes the dialog, and the dialog cannot be cancelled
	 * any other way.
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

	/**
	 * Starts with no extras, so the new instance takes the empty Bundle path and shows the plain
	 * list.
	 */
	public void lanzarMensajesDeMensajes() {
		Intent ilm = new Intent(context, Lista_Mensajes.class);
		startActivity(ilm);
	}
	
	/**
	 * The error field drives onPostExecute: 0 is success, 1 is a server status other than "0", -2
	 * means go to Login, and 2 is an exception whose text is in cat.
	 */
	public class Proceso extends AsyncTask<String, ArrayList<Mensaje>, Void> {
		private String cat;
		private View v;
		private String s;
		private int error;
		private boolean finis,dentroBarra;
		/**
		 * The no-argument constructor serves the network calls. The two-argument one carries the
		 * view and the audio URL for the "Play" tag.
		 */
		public Proceso() {
		}

		public Proceso(View v, String s) {
			this.v = v;
			this.s = s;
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog is kept in the outer dialog field, so a second Proceso started
			// meanwhile replaces the reference the first one dismisses.
			dialog = ProgressDialog.show(context, "", "Cargando...");

			error = 0;
			dentroBarra=false;
			finis=false;
		}

		@Override
		protected Void doInBackground(String... params) {
			Conexion con = new Conexion();
			try {
				// params[2] is the tag that picks the branch; params[0] and params[1] are only
				// used on the network path.
				if (params[2].equals("Play")) {
					
					// seekPos is reset after each play, so the next call to ejecutar starts from
					// the beginning.
					String catc = ejecutar(v,s);
					seekPos = 0;
					if (catc != "") {
						error = 2;
						cat = catc;
					}

					dentroBarra = true;
				} else{
					if(params[2].equalsIgnoreCase("cargaimagendeitem")){ 
						
						// The ImageView only serves as a target for ImagenUrl. The image URL is
						// taken from menactual.getAudio(), and the bitmap goes to bitgen before
						// the details screen opens.
						ImageView imagenv = new ImageView(context);	
						String urli = menactual.getAudio();
						ImagenUrl image = new ImagenUrl(urli,imagenv);
						bitgen = image.getCargarImagen();
						lanzarDetallesImagen();
						
					}else{
					// Conexion does a GET and XML.onRecibeData stores the parsed result in the
					// static XML fields read below.
					String html = con.ConectarGet(context, params[0], params[1]);
					XML xml = new XML();
					xml.onRecibeData(html, params[1]);
					Log.d("Proceso", "Procesando_________________________");
					// Status "0" is success; any other value sets error 1, or -2 when the status
					// is "-2".
					if (XML.status.equals("0")) {
						error = 0;
						if(params[2].equals("Lista")) {
							Intent in = new Intent(context, Lista_Mensajes.class);
							in.putExtra("Buscar", false);
							in.putExtra("Usuario", true);
							in.putExtra("Guid", guidS.getText().toString());

							startActivity(in);
							seg=false;
						}else if(params[2].equals("MisPosts") || params[2].equals("MisAmigos")){
							Intent in = new Intent(context, Lista_Mensajes.class);
							in.putExtra("Buscar", false);
							in.putExtra("MisPosts", true);
							// Finishing first when this screen is already "my posts" stops a
							// second copy from piling up on the back stack.
							if(MisPosts){ //finalizar si el usuario ya esta en "mis publicaciones"
								finish();	
							}
								
							
							startActivity(in);
						}
						else if(params[2].equals("MisFavoritos")){
							Intent in = new Intent(context, Lista_Mensajes.class);
							in.putExtra("Buscar", false);
							in.putExtra("Favorito", true);
							
							startActivity(in);
						}else if(params[2].equals("PrivEnv")){
							Intent in = new Intent(context, Lista_Mensajes.class);
							in.putExtra("Buscar", false);
							in.putExtra("MsjPrvEnv", true);
							// Finishes this screen before opening the new one, so only the fresh
							// private message list stays on the back stack.
							finish();
							startActivity(in);
						}else if(params[2].equals("Privados")){
							Intent in = new Intent(context, Lista_Mensajes.class);
							in.putExtra("Buscar", false);
							in.putExtra("MsjPrv", true);
							finish();
							startActivity(in);
														
							
						}else if(params[2].equals("Respuestas")){
							
							Intent hilo = new Intent(context, Lista_Mensajes.class);
							hilo.putExtra("Buscar", false);
							hilo.putExtra("VerRespuestas", true);
							// guidMensaje must already have been assigned by an earlier lookup, or
							// this throws a NullPointerException.
							hilo.putExtra("GuidMsjResp", guidMensaje.getText().toString());
							
							startActivity(hilo);						
													
						}else if(params[2].equals("PerfilUser")){
							Intent in = new Intent(context, VerPerfil.class);

							in.putExtra(
									"GuidUser",
									guid.getText()
											.toString());
							in.putExtra("PerfilOtro", true);
							
							activity.startActivity(in);
						}else if(params[2].equals("eliminarDeFavorito")){
							finis=true;
						} else {
							Log.v("publis progress", "publicando progreso");
						}
						// Runs for every successful tag, including those that start another
						// activity, so this screen's list is always replaced with the parsed
						// messages.
						publishProgress(XML.ListaMensajes);
					} else {
						error = 1;
						Log.d("ERROR", "!!!!XML.status.equals(0)");
						if(XML.status.equals("-2")){
							error = -2;
						}
					}
				}
				}

			} catch (ClientProtocolException e) {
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
			
			// The list and adapter are replaced, not extended, so loading another page shows only
			// that page.
			ListaMensajes = values[0];
			for (Mensaje m : XML.ListaMensajes) {
				Log.i("m.getGuidMensaje()",m.getGuidMensaje());
				Log.i("m.getUser() | m.getFecha()",m.getUser() + " | "
						+ m.getFecha());

			}
			ladp = canal ? new AdapterListaMsgCanal(context, values[0]) : new Adapter_ListaMensajes(context, values[0]);
			Lista.setAdapter(ladp);

			Log.d("Despues de ListaMensajes", "Despues de ListaMensajes");
		}

		@Override
		protected void onCancelled() {
			Log.i("AsyncTask", "Cancelled.");
		}

		@Override
		protected void onPostExecute(Void result) {
			
			// The dialog is dismissed before any alert, so the two never overlap.
			dialog.dismiss();
			Log.v("TAG", "ope ch 1");
			switch (error) {
			
			// Status "-2" shows the server message as a toast and opens Login.
			case -2:
				Toast.makeText(context, XML.msg, Toast.LENGTH_LONG).show();
				Intent in = new Intent(context, Login.class);
				startActivity(in);
				break;
			case 1:
				Alerta(XML.msg);
				
				break;
			case 2:
				Log.d("Error catch", String.valueOf(cat));
				Alerta(cat);
				break;
			default:
				break;
			}
			// finis is only set by a successful "eliminarDeFavorito", so only removing a favourite
			// closes the screen.
			if (finis)
				finish();
			
		}
	}
	


	/**
	 * The empty check reads editText, but the query sends cad. The empty tag matches no branch, so
	 * the results only replace the list.
	 */
	public void Buscar_User_y_Proximos(String cad, int pagina, int proximo) {
		Log.d("entro en Usuarios", "entro en Usuarios");
		if (editText.getText().length() <= 0) {
			Alerta("Debe introducir datos a buscar.");
		} else {
			seg = true;
			bsqUser = true;
			
			String adress = "http://api.service.example/services/api/rest/xml/?method=buscarusuarios&sessionid="
					+ XML.session
					+ "&cadenabusqueda="
					+ cad
					+ "&proximos="
					+ String.valueOf(proximo)
					+ "&pagina="
					+ String.valueOf(pagina)
					+ "&api_key=YOUR_API_KEY&idaplicacion=YOUR_APP_ID";
			Proceso p = new Proceso();
			p.execute(adress, "buscarusuarios", "");
		}
	}

	private void stop() {
		Log.v("TAG", "Metodo stop");
	}

	/**
	 * Back finishes search and channel screens. Any other mode moves the whole task to the
	 * background instead of destroying this activity.
	 */
	@Override
	public void onBackPressed() {
		if (busqueda || canal) {
			finish();
		} else {
			moveTaskToBack(true);
		}

	}

	/**
	 * Prepares mp on a separate thread and then dismisses the progress dialog. Both mp and dialog
	 * must be set before start() is called.
	 */
	public class ThreadProgreso extends Thread {
		@Override
		public void run() {
			try {
				mp.prepare();

			} catch (IllegalStateException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}
			dialog.dismiss();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mp != null) {
			mp.stop();
			
		}
	}
	
	/**
	 * Playback stops whenever the activity leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mp != null) {
			mp.stop();			
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (mp != null) {
			mp.stop();			
		}
	}

	/**
	 * Loads a page synchronously and appends its messages to ListaMensajes. cargoLista is set to
	 * true while loading. It stays true when the page is empty, marking the end of the list, and
	 * goes back to false after items are appended. Errors are shown with Alerta and the list is
	 * left unchanged.
	 */
	public void cargarMetodo(boolean lastItem, String adress, String metodo) {
		Log.d("CargarMetodo", "CargarMetodo");
		cargoLista = true;
		Log.d("Pagina", "" + pagina);
		Conexion con = new Conexion();
		try {
			
			String html = con
					.ConectarGet(context,adress, metodo);
			XML xml = new XML();
			xml.onRecibeData(html, metodo);
		} catch (ClientProtocolException e) {
			Alerta(e.getMessage());
			return;
		} catch (IOException e) {
			Alerta(e.getMessage());
			return;
		}
		if (!XML.status.equals("0")) {
			Alerta(XML.msg);
			// Status "-2" also opens Login after the alert.
			if(XML.status.equals("-2")){
				Intent inte = new Intent(context, Login.class);
				startActivity(inte);
			}
		} else {
			if (XML.ListaMensajes.size() == 0) {
				cargoLista = true;
			} else {

				for (Mensaje m : XML.ListaMensajes) {
					Log.e("", "\t" + m.getUser() + " | "
							+ m.getGuidMensaje());
					ListaMensajes.add(m);
				}
				cargoLista = false;
			}
		}
	}
	/**
	 * The video URL is read from the message's audio field, getAudio().
	 */
	public void lanzarDetallesVideo(){ 
		Log.v("TAG", "Lanzar detalles video");
		Intent intDetalleVid = new Intent(context, DetallesVideo.class);
		intDetalleVid.putExtra("Titulo", menactual.getTitulo());
		intDetalleVid.putExtra("Descripcion", menactual.getDescripcion());
		intDetalleVid.putExtra("GUIDMensaje", menactual.getGuidMensaje());
		intDetalleVid.putExtra("URLvideo", menactual.getAudio());
		intDetalleVid.putExtra("Numhijos", menactual.getNumhijos());
		
		activity.startActivity(intDetalleVid);
	}
	/**
	 * The PDF URL is likewise read from getAudio().
	 */
	public void lanzarDetallesPDF(){ 
		Log.v("TAG", "Lanzar detalles pdf");
		Intent intDetalleVid = new Intent(context, DetallesPDF.class);
		intDetalleVid.putExtra("Titulo", menactual.getTitulo());
		intDetalleVid.putExtra("Descripcion", menactual.getDescripcion());
		intDetalleVid.putExtra("GUIDMensaje", menactual.getGuidMensaje());
		intDetalleVid.putExtra("URLpdf", menactual.getAudio());
		intDetalleVid.putExtra("Numhijos", menactual.getNumhijos());
		
		activity.startActivity(intDetalleVid);
	}
	/**
	 * The bitmap is not put in the Intent extras; it is handed over through
	 * Constantes.setBitmapActual just before the details screen starts.
	 */
	public void lanzarDetallesImagen(){
		
		Intent intDetalleImg = new Intent(context, DetallesImagen.class);
		intDetalleImg.putExtra("Titulo", menactual.getTitulo());
		intDetalleImg.putExtra("Descripcion", menactual.getDescripcion());
		intDetalleImg.putExtra("GUIDMensaje", menactual.getGuidMensaje());
		
		intDetalleImg.putExtra("Numhijos", menactual.getNumhijos());
		Constantes cons = new Constantes();
		cons.setBitmapActual(bitgen);
		activity.startActivity(intDetalleImg);}

}
