/*
 * Each option builds a request address carrying the current XML.session, fetches it through
 * Conexion and parses the reply into the static XML fields. Only when XML.status is "0" does it
 * start the target screen. cargar does all this on the calling thread. Proceso runs cargar in a
 * background task and afterwards shows a toast or opens Login according to the error code it
 * recorded. For myperfil, the profile picture is downloaded into Constantes.ImagenPerfil before
 * the screen is started.
 */
package com.dorlazo.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dorlazo.R;
import com.dorlazo.activities.ListaCategorias;
import com.dorlazo.activities.Lista_Mensajes;
import com.dorlazo.activities.Login;
import com.dorlazo.activities.MensajesTexto;
import com.dorlazo.activities.VerPerfil;
import com.dorlazo.background.Conexion;
import com.dorlazo.background.ImagenUrl;

import java.io.IOException;

/**
 * The app's navigation: each option loads what its screen shows and then opens it. The
 * "...2" variants run on the calling thread with no dialog and leave the outcome in XML.status
 * and XML.msg; the others load in a Proceso.
 */
public class OpcionesMenu {

	private static final String URL_SERVIDOR = "http://app.backend.example/services/api/rest/xml/?method=";

	/**
	 * For example, metodo "mensajes" with parametros "&pagina=2" yields the base address,
	 * "mensajes", "&sessionid=" plus the session, "&pagina=2", then the API key. A null session is
	 * appended as the text "null".
	 */
	private String direccion(String metodo, String parametros) {
		return URL_SERVIDOR + metodo + "&sessionid=" + XML.session + parametros + "&api_key=YOUR_API_KEY";
	}

	private Intent intentMensajes(Context context, boolean buscar) {
		Intent in = new Intent(context, Lista_Mensajes.class);
		// The Buscar extra tells Lista_Mensajes whether it opens for a search. With true, nothing
		// is loaded before the screen starts.
		in.putExtra("Buscar", buscar);
		return in;
	}

	public void CasoMensaje(Context context, Activity activity, boolean buscar, String pagina) {
		if (buscar) {
			context.startActivity(intentMensajes(context, true));
		} else {
			// pagina is parsed for the extra, so a non-numeric page throws NumberFormatException
			// before any request is made.
			new Proceso(context, intentMensajes(context, false).putExtra("pagina", Integer.parseInt(pagina))).execute(direccion("mensajes", "&pagina=" + pagina), "mensajes");
		}
	}

	public void CasoMensaje2(Context context, Activity activity, boolean buscar, String pagina) {
		if (buscar) {
			context.startActivity(intentMensajes(context, true));
		} else {
			// Unlike CasoMensaje, this adds no pagina extra to the intent.
			cargar2(context, direccion("mensajes", "&pagina=" + pagina), "mensajes", intentMensajes(context, false));
		}
	}

	public void CasoMensajeTexto(Context context, Activity activity, String pagina) {
		new Proceso(context, new Intent(context, MensajesTexto.class)).execute(direccion("mensajestexto", "&pagina=" + pagina), "mensajestexto");
	}

	public void Canales(Context context, Activity activity) {
		new Proceso(context, new Intent(context, ListaCategorias.class)).execute(direccion("listar_categorias", ""), "listar_categorias");
	}

	public void Canales2(Context context, Activity activity) {
		cargar2(context, direccion("listar_categorias", ""), "listar_categorias", new Intent(context, ListaCategorias.class));
	}

	public void CasoPerfil(Context context, Activity activity) {
		Intent in = new Intent(context, VerPerfil.class);
		in.putExtra("PerfilOtro", false);
		// PerfilOtro false marks the profile as the user's own. The guidusuario and idusuario
		// parameters are fixed values.
		new Proceso(context, in).execute(direccion("myperfil", "&guidusuario=0&idusuario=44"), "myperfil");
	}

	public void LanzarNavegadorWeb(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** Forgets the saved login, so Login does not log straight back in, and opens Login. */
	public void Logout(Context context, Activity activity) {
		SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
		// commit writes the removal synchronously, so the saved login is already gone when Login
		// opens.
		prefs.edit().remove("login").remove("pass").commit();
		// Until a new login sets the session again, built addresses carry "null" as the sessionid.
		XML.session = null;
		context.startActivity(new Intent(context, Login.class));
		activity.finish();
	}

	/** Loads on the calling thread; with status "0" opens destino. */
	private void cargar(Context context, String adress, String metodo, Intent destino) throws IOException {
		// If the fetch throws, the XML fields are not touched, so XML.status still holds the
		// previous call's outcome.
		String html = new Conexion().ConectarGet(context, adress, metodo);
		new XML().onRecibeData(html, metodo);
		if (XML.status.equals("0")) {
			if (metodo.equals("myperfil")) {
				String url = XML.perfil.getUrlimagen();
				// An empty or missing picture URL clears any earlier picture instead of keeping
				// it.
				Constantes.ImagenPerfil = (url == null || url.length() == 0) ? null
						: ImagenUrl.descargar(url);
			}
			// When Proceso is the caller, this runs on the background thread, before the dialog is
			// dismissed.
			context.startActivity(destino);
		}
	}

	private void cargar2(Context context, String adress, String metodo, Intent destino) {
		try {
			cargar(context, adress, metodo, destino);
		} catch (IOException e) {
			// Errors here are only logged, so the user sees nothing happen. String.valueOf turns a
			// null message into "null" instead of throwing.
			Log.d("Eroor Background", String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Loads in the background behind a "Cargando..." dialog. error codes: 0 ok, 1 server status
	 * not "0", -2 session expired (back to Login), 2 network exception.
	 */
	private class Proceso extends AsyncTask<String, Void, Void> {
		private final Context context;
		private final Intent destino;
		private ProgressDialog dialog;
		private int error;
		private String cat;

		Proceso(Context context, Intent destino) {
			this.context = context;
			this.destino = destino;
		}

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(context, "", "Cargando...");
			error = 0;
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				cargar(context, params[0], params[1], destino);
				// The status is read right after cargar within the same background run, so the
				// code reflects this request's reply.
				if (!XML.status.equals("0")) {
					error = XML.status.equals("-2") ? -2 : 1;
				}
			} catch (IOException e) {
				error = 2;
				// The message is kept so the toast can be shown later from onPostExecute on the UI
				// thread.
				cat = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			// Error 0 shows nothing here, because cargar has already started the screen.
			switch (error) {
			case 1:
				Toast.makeText(context, XML.msg, Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(context, cat, Toast.LENGTH_LONG).show();
				break;
			case -2:
				Toast.makeText(context, XML.msg, Toast.LENGTH_LONG).show();
				context.startActivity(new Intent(context, Login.class));
				break;
			}
		}
	}
}
