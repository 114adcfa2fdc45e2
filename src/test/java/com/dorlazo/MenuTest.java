/*
 * Covers the side menu on the news list, the links that open a browser, logout, push delivery and
 * Back handling. menu(activity, n) taps row n of the side menu. Row 0 is the Menú header, and rows
 * 1 to 8 follow the order asserted in the first test. recibirPush sends a broadcast the way the
 * push service does, runs the CGMIntentService that was started by hand, and waits until its wake
 * lock is released. The assertions look at the next started intent, the posted notifications, and
 * the preferences and XML.session that logout clears.
 */
package com.dorlazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorlazo.activities.Lista_Mensajes;
import com.dorlazo.activities.Login;
import com.dorlazo.background.CGMIntentService;
import com.dorlazo.utils.XML;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

public class MenuTest extends AppTestBase {

	@Test
	public void menuButtonTogglesTheMenuAndARowClosesItAndActs() {
		Lista_Mensajes noticias = entrar("maria", "secreta");
		ListView menu = lista(noticias, R.id.id_list_view);
		// The menu button toggles the panel that holds the menu list; hidden means GONE, not
		// INVISIBLE.
		View panel = (View) menu.getParent();
		assertEquals(View.GONE, panel.getVisibility());
		pulsar(noticias, R.id.ms_btnMenu);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(Arrays.asList("Menú", "Noticias", "Buscar", "Mensajes", "Enviar mensaje", "Canales", "Perfil", "Web", "Logout"),
				filas(menu, R.id.ci_name));
		int[] iconos = { R.drawable.noticias_tab, R.drawable.lupa_tab, R.drawable.mensajes_tab, R.drawable.enviar_tab,
				R.drawable.canal_tab, R.drawable.perfil_tab, R.drawable.web_tab, R.drawable.logout_tab };
		// Row 0 is the header and its icon is not checked, so each of rows 1 to 8 maps to
		// iconos[fila - 1].
		for (int fila = 1; fila <= 8; fila++) {
			ImageView icono = (ImageView) menu.getAdapter().getView(fila, null, menu).findViewById(R.id.ci_icono);
			assertEquals(iconos[fila - 1], shadowOf(icono.getDrawable()).getCreatedFromResId());
		}
		pulsar(noticias, R.id.ms_btnMenu);
		assertEquals(View.GONE, panel.getVisibility());

		// Picking a row also hides the panel. Row 4 opens the compose screen with IDMensaje 0,
		// which marks a new message and not a reply.
		menu(noticias, 4);
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("0", siguienteIntent().getStringExtra("IDMensaje"));
	}

	@Test
	public void webRowAndLoginLogoOpenTheBrowser() {
		// The logo on Login and menu row 7 each open a view intent, and they point to different
		// addresses.
		pulsar(abrirApp(), R.id.imageViewNewDesign);
		Intent logo = siguienteIntent();
		assertEquals(Intent.ACTION_VIEW, logo.getAction());
		assertEquals("http://www.sitio-cliente.example/", logo.getDataString());

		menu(entrar("maria", "secreta"), 7);
		Intent web = siguienteIntent();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.resort.example/", web.getDataString());
	}

	@Test
	public void logoutForgetsTheLoginAndShowsLogin() {
		Lista_Mensajes noticias = entrar("maria", "secreta");
		// Logout is row 8. It finishes the news list, clears the session and both saved fields,
		// and the new Login shows publico again.
		menu(noticias, 8);
		assertTrue(noticias.isFinishing());
		assertNull(XML.session);
		assertNull(prefs().getString("login", null));
		assertNull(prefs().getString("pass", null));
		Login login = siguiente(Login.class);
		assertEquals("publico", texto(login, R.id.editTextLogin));
		assertEquals("publico", texto(login, R.id.editTextPassword));

		// With nothing saved, launching again starts no activity by itself, unlike a launch with
		// saved credentials.
		abrirApp();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Delivers a push as the push service does and runs the service the receiver starts. */
	private void recibirPush(Intent push) {
		// setPackage limits the broadcast to this app, so only its receiver gets it.
		app.sendBroadcast(push.setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		Intent servicio = shadowOf(app).getNextStartedService();
		assertEquals(CGMIntentService.class.getName(), servicio.getComponent().getClassName());
		// The receiver must hold a wake lock by the time the service starts. The service is then
		// built and started by hand, because Robolectric only records started services and does
		// not run them.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		Robolectric.buildService(CGMIntentService.class, servicio).create().startCommand(0, 1);
		// The lock dropping shows that the service has finished its work and released it.
		esperar(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void pushMessageBecomesANotificationThatOpensLogin() {
		// Only the message extra is set and message_type is absent, so exactly one notification is
		// posted with that text and a content intent for Login.
		recibirPush(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Nueva oferta en el spa"));
		List<Notification> avisos = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, avisos.size());
		Notification aviso = avisos.get(0);
		assertEquals("Nuevas Notificaciones", shadowOf(aviso).getContentTitle());
		assertEquals("Nueva oferta en el spa", shadowOf(aviso).getContentText());
		assertEquals(R.drawable.iconohostgreen, aviso.getSmallIcon().getResId());
		assertEquals(Login.class.getName(), shadowOf(aviso.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void pushOfAnotherTypePostsNothing() {
		// A deleted_messages type posts nothing, even though a message extra is present.
		recibirPush(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "deleted_messages").putExtra("message", "x"));
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
	}

	@Test
	public void backMovesTheAppBackFromLoginAndNewsButClosesASearch() {
		Login login = abrirApp();
		login.onBackPressed();
		// Back on Login and on the news list moves the task to the back instead of finishing the
		// activity.
		assertTrue(shadowOf(login).isTaskMovedToBack());

		Lista_Mensajes noticias = entrar("maria", "secreta");
		noticias.onBackPressed();
		assertTrue(shadowOf(noticias).isTaskMovedToBack());
		assertFalse(noticias.isFinishing());

		// Row 2 opens another Lista_Mensajes in search mode, and Back there finishes that
		// activity.
		menu(noticias, 2);
		Lista_Mensajes busqueda = siguiente(Lista_Mensajes.class);
		busqueda.onBackPressed();
		assertTrue(busqueda.isFinishing());
	}
}
