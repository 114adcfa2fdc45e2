/*
 * Drives the login screen under Robolectric through the AppTestBase helpers, with a
 * backend.Servidor instance in servidor answering every request. Each test starts from the
 * launcher or from typed credentials, taps Entrar or Registrarse, and then checks three places:
 * the alert or next activity, the login and pass preferences, and the backend's own record of the
 * user. The static XML.session and XML.status fields are read after the taps to show whether a
 * request reached the backend and what it answered.
 */
package com.dorlazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.dorlazo.activities.Lista_Mensajes;
import com.dorlazo.activities.Login;
import com.dorlazo.utils.XML;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppTestBase {

	@Test
	public void launcherOpensLoginWithDefaultCredentials() {
		// Both fields start filled with publico, the account that the push tests below treat as
		// the one that never registers for push.
		Login login = abrirApp();
		assertEquals("publico", texto(login, R.id.editTextLogin));
		assertEquals("publico", texto(login, R.id.editTextPassword));
		assertEquals("Entrar", texto(login, R.id.buttonRegisterNewDesign));
		assertEquals("Registrarse", texto(login, R.id.buttonRegister));
	}

	@Test
	public void loginOpensNewsListAndSavesCredentials() {
		// entrar logs in and returns the news list, so the five titles here are what the backend
		// returned for this user, in order.
		Lista_Mensajes lista = entrar("maria", "secreta");
		assertEquals(Arrays.asList("Bienvenida al hotel", "La piscina climatizada", "Visita virtual",
				"Carta del restaurante", "Horario del spa"), filas((ListView) lista.findViewById(R.id.listView1), R.id.textViewTitulo));
		assertEquals("maria", prefs().getString("login", null));
		assertEquals("secreta", prefs().getString("pass", null));
		// The kept session must equal the guid the backend holds for this user, which proves the
		// app stored the login reply's value.
		assertEquals(servidor.usuario("maria").guid, XML.session);
	}

	@Test
	public void refusedLoginShowsBackendMessage() {
		// escribirCredenciales fills both fields but does not submit them, so the tap below sends
		// the request.
		Login login = escribirCredenciales("maria", "otra");
		pulsar(login, R.id.buttonRegisterNewDesign);
		assertEquals("Usuario o contraseña incorrectos", alerta());
		// A refused login starts no activity and saves nothing, so the stored login stays null.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(prefs().getString("login", null));
	}

	@Test
	public void spaceInAFieldShowsLoginsOwnAlertWithoutRequest() {
		Login login = abrirApp();
		escribir(login, R.id.editTextLogin, "maria lopez");
		// The space check runs before any request; XML.status is still null at the end, which
		// shows neither button reached the backend.
		pulsar(login, R.id.buttonRegisterNewDesign);
		assertEquals("El campo usuario no puede contener espacios", alerta());
		escribir(login, R.id.editTextLogin, "maria");
		escribir(login, R.id.editTextPassword, "se creta");
		// Registrarse applies the same check, here to the password field.
		pulsar(login, R.id.buttonRegister);
		assertEquals("El campo contrase\u00ef\u00bf\u00bda no puede contener espacios", alerta());
		assertNull(XML.status);
	}

	@Test
	public void savedNamedUserLogsInAtStart() {
		// With credentials saved before launch, the app logs in by itself and the news list
		// follows without a tap.
		prefs().edit().putString("login", "maria").putString("pass", "secreta").commit();
		abrirApp();
		Lista_Mensajes lista = siguiente(Lista_Mensajes.class);
		// The adapter holds one row beyond the five items.
		assertEquals(6, ((ListView) lista.findViewById(R.id.listView1)).getAdapter().getCount()); // 5 items and "Ver más"
	}

	@Test
	public void registerMakesTheAccountAndLogsIn() {
		Login login = escribirCredenciales("pedro", "clave+1");
		pulsar(login, R.id.buttonRegister);
		siguiente(Lista_Mensajes.class);
		// The plus sign must reach the backend unchanged, so the stored password equals the typed
		// one exactly.
		assertEquals("clave+1", servidor.usuario("pedro").password);
		assertEquals("pedro", prefs().getString("login", null));
	}

	@Test
	public void registerWithATakenNameShowsBackendMessage() {
		Login login = escribirCredenciales("maria", "nueva");
		pulsar(login, R.id.buttonRegister);
		assertEquals("El usuario maria ya existe", alerta());
		// The existing account keeps its old password, so a refused registration changes nothing.
		assertEquals("secreta", servidor.usuario("maria").password);
	}

	@Test
	public void backendDownShowsTheFailureOnLoginAndRegister() {
		Login login = escribirCredenciales("maria", "secreta");
		// The backend is stopped after the fields are filled, so both buttons try to connect to a
		// closed port.
		servidor.parar();
		pulsar(login, R.id.buttonRegisterNewDesign);
		assertEquals("Connection refused", alerta());
		// Dismissing the first dialog means the next alert checked is the one Registrarse opens.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		pulsar(login, R.id.buttonRegister);
		assertEquals("Connection refused", alerta());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void namedUsersLoginRegistersForPush() {
		entrar("maria", "secreta");
		// A named user's login stores a registration id, sends that id to the backend as regcgm,
		// records app version 1 and sets an expiry later than now.
		String id = prefs().getString("registration_id", null);
		assertNotNull(id);
		assertEquals(id, servidor.usuario("maria").regcgm);
		assertEquals(1, prefs().getInt("appVersion", 0));
		assertTrue(prefs().getLong("onServerExpirationTimeMs", 0) > System.currentTimeMillis());
	}

	@Test
	public void publicUserDoesNotRegisterForPush() {
		// The public account gets no stored id and no regcgm on the backend.
		entrar("publico", "publico");
		assertNull(prefs().getString("registration_id", null));
		assertNull(servidor.usuario("publico").regcgm);
	}
}
