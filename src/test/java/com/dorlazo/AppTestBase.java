/*
 * Base for the app's Robolectric tests. Before each test it starts Servidor, points the app's HTTP
 * traffic at it through the proxy settings, and resets the app's static state. The helpers then
 * drive the app as a user would: open the launcher screen, type, tap buttons and list rows, and
 * wait on the main looper for the next started screen, alert or condition. Started intents are
 * consumed one at a time, so a test must take each expected screen in order before looking for the
 * next.
 */
package com.dorlazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlazo.activities.Login;
import com.dorlazo.utils.Constantes;
import com.dorlazo.utils.XML;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Servidor;

/**
 * Runs the app under Robolectric against the backend stand-in, started on a free port with the
 * JVM's HTTP proxy pointed at it. Screens are opened the way the app opens them: from the intent
 * the previous screen started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Servidor servidor;
	protected Application app;

	@Before
	public void arrancarBackend() throws Exception {
		servidor = new Servidor(0);
		// HttpURLConnection honours these properties for plain http addresses, so the app's fixed
		// server host reaches the local server without any change to the app.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(servidor.getPuerto()));
		app = RuntimeEnvironment.getApplication();
		// the app keeps its state in static fields, which outlive a test
		XML.session = null;
		XML.status = null;
		XML.msg = null;
		XML.perfil = null;
		Constantes.pantallainicio = "Noticias";
		Constantes.ImagenPerfil = null;
		Constantes.ListaCargados = null;
		Constantes.ListaImagenes = null;
	}

	@After
	public void pararBackend() {
		// Stopped after every test, so each test starts with its own server and data.
		servidor.parar();
	}

	/** Adds picture items "Noticia 0", "Noticia 1", ... to a channel ("" is the news list). */
	protected void masNoticias(String canal, int cuantas) {
		// Example: canal "12" with cuantas 10 gives guids "9120" to "9129" and titles "Noticia 0"
		// to "Noticia 9". An item with a guid already present replaces the old one.
		for (int i = 0; i < cuantas; i++) {
			Servidor.Noticia n = new Servidor.Noticia();
			n.guid = "9" + canal + i;
			n.tipo = "imagen";
			n.titulo = "Noticia " + i;
			n.descripcion = n.fecha = n.ciudad = n.tags = "";
			n.autor = "hotel";
			n.fichero = "foto.png";
			n.canal = canal;
			servidor.noticias.put(n.guid, n);
		}
	}

	protected SharedPreferences prefs() {
		// Same file name as OpcionesMenu.Logout uses, so the login and pass stored here are the
		// ones Logout removes.
		return app.getSharedPreferences(app.getString(R.string.app_name), 0);
	}

	/** Starts the activity that answers the launcher intent, as a phone's launcher does. */
	protected Login abrirApp() {
		// Fails when no launcher activity is declared, and the cast fails when that activity is
		// not Login.
		Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull(lanzador);
		return (Login) abrir(lanzador);
	}

	protected Activity abrir(Intent intent) {
		try {
			// The class comes from the intent's component, so the intent must name an activity
			// explicitly. setup runs the activity through creation to a resumed, visible state
			// with that intent attached.
			Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(clase, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper, and lets background work go on, until the condition holds. */
	protected void esperar(BooleanSupplier condicion) {
		esperar(condicion, true);
	}

	/** Waits for the condition; with idle, the main looper runs all it has at each turn. */
	protected void esperar(BooleanSupplier condicion, boolean idle) {
		// The wait fails after 15 seconds of wall time.
		long limite = System.currentTimeMillis() + 15000;
		while (true) {
			if (idle) {
				// idle runs every task queued on the main looper, including the onPostExecute
				// callbacks that finished background work posts there.
				shadowOf(Looper.getMainLooper()).idle();
			}
			if (condicion.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > limite) {
				fail("timed out waiting");
			}
			try {
				// The pause between checks lets background threads make progress.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the next screen the app starts and returns its intent. */
	protected Intent siguienteIntent() {
		final Intent[] siguiente = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each started screen is seen
		// only once.
		esperar(() -> (siguiente[0] = shadowOf(app).getNextStartedActivity()) != null);
		return siguiente[0];
	}

	/** Waits for the next screen the app starts, checks its class and opens it. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T siguiente(Class<T> clase) {
		Intent intent = siguienteIntent();
		// Comparing class names makes a wrong screen fail here with a clear message rather than at
		// the cast.
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		return (T) abrir(intent);
	}

	protected void pulsar(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected void escribir(Activity activity, int id, String texto) {
		((TextView) activity.findViewById(id)).setText(texto);
	}

	protected String texto(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for an alert other than the "Cargando..." dialog and returns its message. */
	protected String alerta() {
		esperar(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is a subclass of AlertDialog, so the loading dialog has to be
			// excluded explicitly.
			return d != null && d.isShowing() && !(d instanceof android.app.ProgressDialog);
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The texts of one view in each row of a list, as the list's adapter paints them. */
	protected List<String> filas(ListView lista, int idTexto) {
		List<String> textos = new ArrayList<>();
		ListAdapter adapter = lista.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Header and footer rows are skipped. Every other row is built fresh by getView, as
			// the adapter would paint it.
			if (adapter.getItemViewType(i) == android.widget.AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
				continue;
			}
			View fila = adapter.getView(i, null, lista);
			textos.add(((TextView) fila.findViewById(idTexto)).getText().toString());
		}
		return textos;
	}

	/** Taps row pos of a list, as a user does. */
	protected void pulsarFila(ListView lista, int pos) {
		// Passes a newly built row view, along with the adapter's id for that position, to the
		// list's click handling.
		lista.performItemClick(lista.getAdapter().getView(pos, null, lista), pos, lista.getAdapter().getItemId(pos));
	}

	protected ListView lista(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** Opens the side menu with its button and taps one of its rows. */
	protected void menu(Activity activity, int fila) {
		pulsar(activity, R.id.ms_btnMenu);
		// Checks that the list's parent became visible, so the button did open the menu before a
		// row is tapped.
		assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.id_list_view).getParent()).getVisibility());
		pulsarFila(lista(activity, R.id.id_list_view), fila);
	}

	/** The picture an ImageView shows. */
	protected android.graphics.Bitmap imagen(Activity activity, int id) {
		// Throws ClassCastException if the view shows anything other than a BitmapDrawable.
		return ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	/** Opens the app and types a user name and password on its Login screen. */
	protected Login escribirCredenciales(String usuario, String password) {
		Login login = abrirApp();
		escribir(login, R.id.editTextLogin, usuario);
		escribir(login, R.id.editTextPassword, password);
		return login;
	}

	/** Logs in from the Login screen and returns the news list it opens. */
	protected com.dorlazo.activities.Lista_Mensajes entrar(String usuario, String password) {
		// The news list returned here is the screen started once the login reply arrives, which
		// siguiente waits for.
		pulsar(escribirCredenciales(usuario, password), R.id.buttonRegisterNewDesign);
		return siguiente(com.dorlazo.activities.Lista_Mensajes.class);
	}
}
