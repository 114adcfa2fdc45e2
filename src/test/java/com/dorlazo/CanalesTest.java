/*
 * End-to-end tests of the categories and channels screens, reached through the side menu after
 * logging in. They check the rows each list paints from the server's data and paging through the
 * last row of a channel's messages. They also cover the start screen setting, and how unknown
 * categories or channels and an expired session are reported.
 */
package com.dorlazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorlazo.activities.Canales;
import com.dorlazo.activities.DetallesImagen;
import com.dorlazo.activities.ListaCategorias;
import com.dorlazo.activities.ListaMsgCanal;
import com.dorlazo.activities.Lista_Mensajes;
import com.dorlazo.activities.Login;
import com.dorlazo.utils.Constantes;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CanalesTest extends AppTestBase {

	private ListaCategorias categorias() {
		// Row 5 of itemsMenu is "Canales"; row 0 is the menu header.
		menu(entrar("maria", "secreta"), 5);
		return siguiente(ListaCategorias.class);
	}

	private Lista_Mensajes canal(int categoria, int canal) {
		pulsarFila(lista(categorias(), R.id.listView1), categoria);
		pulsarFila(lista(siguiente(Canales.class), R.id.listView1), canal);
		return siguiente(Lista_Mensajes.class);
	}

	@Test
	public void sideMenuListsCategories() {
		ListaCategorias categorias = categorias();
		ListView lista = lista(categorias, R.id.listView1);
		assertEquals(Arrays.asList("Restauración", "Ocio"), filas(lista, R.id.textViewTituloCategoria));
		assertEquals(Arrays.asList("Bares y restaurantes del hotel", "Actividades y excursiones"),
				filas(lista, R.id.textViewDescripcionCategoria));
		// Choosing row 5 again while on the categories screen is expected to start no new screen.
		menu(categorias, 5);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void categoryListsItsChannels() {
		pulsarFila(lista(categorias(), R.id.listView1), 1);
		ListView lista = lista(siguiente(Canales.class), R.id.listView1);
		assertEquals(Arrays.asList("Excursiones", "Animación"), filas(lista, R.id.textViewTituloCanal));
		assertEquals("Salidas por la comarca", filas(lista, R.id.textViewDescripcionCanal).get(0));
	}

	@Test
	public void channelListsItsMessagesAndVerMasLoadsItsNextPage() {
		// Adding ten items to channel 12 makes the list longer than one page. The assertions show
		// that the first page holds 10 rows and the next page only "Noticia 9".
		masNoticias("12", 10);
		Lista_Mensajes mensajes = canal(0, 1);
		ListView lista = lista(mensajes, R.id.listView1);
		assertEquals("Cóctel de la casa", filas(lista, R.id.textViewTitulo).get(0));
		assertEquals(10, filas(lista, R.id.textViewTitulo).size());

		ListAdapter antes = lista.getAdapter();
		// The adapter's last row is the control that loads the next page. Clicking it replaces the
		// adapter, and that replacement is what the wait below detects.
		antes.getView(antes.getCount() - 1, null, lista).performClick();
		esperar(() -> lista.getAdapter() != antes);
		assertEquals(Collections.singletonList("Noticia 9"), filas(lista, R.id.textViewTitulo));

		pulsarFila(lista, 0);
		assertEquals("Noticia 9", texto(siguiente(DetallesImagen.class), R.id.diLabelTitulo));
	}

	@Test
	public void startScreenSettingOpensCategoriesAfterLogin() {
		// This is set before the app opens, and credentials are stored, so Login logs in by itself
		// and goes to the categories instead of the news.
		Constantes.pantallainicio = "Canales";
		prefs().edit().putString("login", "maria").putString("pass", "secreta").commit();
		abrirApp();
		assertEquals(2, filas(lista(siguiente(ListaCategorias.class), R.id.listView1), R.id.textViewTituloCategoria).size());
	}

	@Test
	public void listaMsgCanalListsTheLastLoadedMessages() {
		canal(1, 1);
		// Built without an intent, this screen shows the messages of the channel opened just
		// before it.
		ListaMsgCanal pantalla = Robolectric.buildActivity(ListaMsgCanal.class).setup().get();
		assertEquals(Collections.singletonList("Noche de magia"), filas(lista(pantalla, R.id.listView1), R.id.textViewTitulo));
	}

	@Test
	public void unknownCategoryOrChannelShowsBackendMessageAndExpiredSessionOpensLogin() {
		ListaCategorias categorias = categorias();
		// After the server's channel entries whose second field is "2" are removed, opening the
		// second category shows the server's message as a toast.
		servidor.canales.removeIf(c -> c[1].equals("2"));
		pulsarFila(lista(categorias, R.id.listView1), 1);
		esperar(() -> "Categoría no encontrada".equals(ShadowToast.getTextOfLatestToast()));

		pulsarFila(lista(categorias, R.id.listView1), 0);
		Canales canales = siguiente(Canales.class);
		servidor.canales.removeIf(c -> c[0].equals("11"));
		pulsarFila(lista(canales, R.id.listView1), 0);
		esperar(() -> "Canal no encontrado".equals(ShadowToast.getTextOfLatestToast()));
		// The failed channel load started no screen.
		assertNull(shadowOf(app).getNextStartedActivity());

		// Once the server drops every session, the next load is answered with -2: the app shows
		// the server's message and opens Login.
		servidor.cerrarSesiones();
		menu(canales, 5);
		assertEquals(Login.class.getName(), siguienteIntent().getComponent().getClassName());
		assertEquals("La sesión ha caducado, vuelva a identificarse", ShadowToast.getTextOfLatestToast());
	}
}
