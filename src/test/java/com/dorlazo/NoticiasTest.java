/*
 * Tests the news list and the screens its items open: audio details with a player, image, video
 * and PDF details, the full-screen image, the child picture list, search, and expired sessions.
 * Items live in servidor.noticias, keyed by id. Rows 0 to 3 of the default list are items 101 to
 * 104, the fifth row has a type the app cannot show, and the detail class each row opens follows
 * its item's type. Several tests stop the backend and start a new one on the same port, first to
 * see the failures and then the recovery, and the new instance holds no sessions.
 */
package com.dorlazo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.dorlazo.activities.Buscar;
import com.dorlazo.activities.Detalles;
import com.dorlazo.activities.DetallesImagen;
import com.dorlazo.activities.DetallesPDF;
import com.dorlazo.activities.DetallesVideo;
import com.dorlazo.activities.ImagenCompleta;
import com.dorlazo.activities.Lista_Imagenes;
import com.dorlazo.activities.Lista_Mensajes;
import com.dorlazo.activities.Login;
import com.dorlazo.activities.PublicarMensaje;
import com.dorlazo.activities.ReproducirVideo;
import com.dorlazo.adapters.Adapter_ListaImagenes;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class NoticiasTest extends AppTestBase {

	/**
	 * Every media URL asserted below is this base plus the file name, the item's guid and app=1,
	 * for example bienvenida.mp3 for item 101.
	 */
	private static final String MEDIA = "http://app.backend.example/media/";

	private Lista_Mensajes noticias() {
		return entrar("maria", "secreta");
	}

	/**
	 * Builds the last adapter row, the Ver más entry, so a test can click it without scrolling.
	 */
	private View verMas(ListView lista) {
		return lista.getAdapter().getView(lista.getAdapter().getCount() - 1, null, lista);
	}

	@Test
	public void newsListShowsItemsAndVerMasLoadsTheNextPage() {
		// After this setup the first page shows ten rows. Ver más then opens a new Lista_Mensajes
		// with the last five, Noticia 5 to 9, and one more tap opens an empty list.
		masNoticias("", 10);
		ListView lista = lista(noticias(), R.id.listView1);
		assertEquals("14/12/2026 09:00", filas(lista, R.id.textViewFechaHoraCiudad).get(0));
		assertEquals(10, filas(lista, R.id.textViewTitulo).size());
		verMas(lista).performClick();
		ListView segunda = lista(siguiente(Lista_Mensajes.class), R.id.listView1);
		assertEquals(Arrays.asList("Noticia 5", "Noticia 6", "Noticia 7", "Noticia 8", "Noticia 9"), filas(segunda, R.id.textViewTitulo));
		verMas(segunda).performClick();
		assertEquals(0, filas(lista(siguiente(Lista_Mensajes.class), R.id.listView1), R.id.textViewTitulo).size());
	}

	@Test
	public void listOpenedWithoutExtrasIsTheNewsList() {
		// Started with no extras, the list falls back to the ordinary five-item news list.
		noticias().lanzarMensajesDeMensajes();
		assertEquals(5, filas(lista(siguiente(Lista_Mensajes.class), R.id.listView1), R.id.textViewTitulo).size());
	}

	@Test
	public void sideMenuSearchFindsItemsByText() {
		Lista_Mensajes noticias = noticias();
		menu(noticias, 2);
		Lista_Mensajes busqueda = siguiente(Lista_Mensajes.class);
		// Search mode shows LayoutBuscar. The result list has no adapter until the results arrive,
		// so the test waits for one.
		assertEquals(View.VISIBLE, busqueda.findViewById(R.id.LayoutBuscar).getVisibility());
		escribir(busqueda, R.id.editTextBuscar, "piscina");
		pulsar(busqueda, R.id.imageButtonBuscar);
		ListView lista = lista(busqueda, R.id.listView1);
		esperar(() -> lista.getAdapter() != null);
		// Matching is by text: Cóctel de la casa has no piscina in its title, so it must match on
		// another field.
		assertEquals(Arrays.asList("La piscina climatizada", "Cóctel de la casa"), filas(lista, R.id.textViewTitulo));

		// the news row opens the news list from here; on the news list itself it does nothing
		menu(busqueda, 1);
		assertEquals(5, filas(lista(siguiente(Lista_Mensajes.class), R.id.listView1), R.id.textViewTitulo).size());
		// On the news list itself row 1 starts nothing, which an idle looper and an empty next
		// activity confirm.
		menu(noticias, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void emptySearchAsksForText() {
		menu(noticias(), 2);
		Lista_Mensajes busqueda = siguiente(Lista_Mensajes.class);
		pulsar(busqueda, R.id.imageButtonBuscar);
		assertEquals("Debe introducir datos a buscar.", alerta());
		// An empty query shows the alert and never sets an adapter on the result list.
		assertNull(lista(busqueda, R.id.listView1).getAdapter());
	}

	@Test
	public void buscarScreenOpensSearchMode() {
		// Buscar built on its own forwards to Lista_Mensajes with the Buscar extra set to true.
		Buscar buscar = Robolectric.buildActivity(Buscar.class).setup().get();
		pulsar(buscar, R.id.imageButtonBuscar);
		Intent intent = siguienteIntent();
		assertEquals(Lista_Mensajes.class.getName(), intent.getComponent().getClassName());
		assertEquals(true, intent.getBooleanExtra("Buscar", false));
	}

	/**
	 * Taps Play. While it plays, the seek bar's task reports the position as fast as it can, and
	 * the player's clock stands still here: so the main looper runs task by task up to the moment
	 * the seek bar is set, and a second tap can follow at once.
	 */
	private void reproducir(Detalles detalles, int duracion) {
		pulsar(detalles, R.id.imageButtonPlayDetalle);
		SeekBar seek = (SeekBar) detalles.findViewById(R.id.seekBarPlayDetalle);
		esperar(() -> {
			// Runs one main-looper task at a time and stops once the max equals the duration, so
			// the repeating position task cannot keep the looper busy forever.
			while (!shadowOf(Looper.getMainLooper()).isIdle() && seek.getMax() != duracion) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			return seek.getMax() == duracion;
		}, false);
	}

	@Test
	public void audioItemShowsDetailsAndPlays() {
		String url = MEDIA + "bienvenida.mp3?guid=101&app=1";
		// Registers a length of 42000 ms for this exact URL so the shadow player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(42000, 0));
		final ShadowMediaPlayer[] reproductor = new ShadowMediaPlayer[1];
		// The create listener captures the shadow of whatever player the screen builds, so its
		// state and data source can be checked afterwards.
		ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> reproductor[0] = shadow);

		pulsarFila(lista(noticias(), R.id.listView1), 0);
		Detalles detalles = siguiente(Detalles.class);
		assertEquals("Bienvenida al hotel", texto(detalles, R.id.textViewContentTitulo));
		assertEquals("hotel", texto(detalles, R.id.textViewContentUser));
		assertEquals("14/12/2026 09:00", texto(detalles, R.id.textViewContentFecha));
		assertEquals("Malaga", texto(detalles, R.id.textViewContentCiudad));
		assertEquals("Saludo del director a los huéspedes", texto(detalles, R.id.editTextContentDescripcionDetalle));
		// Item 101 has no child pictures, so the more-images button stays hidden.
		assertEquals(View.GONE, detalles.findViewById(R.id.dButtonMasImagenes).getVisibility());

		reproducir(detalles, 42000);
		// The state and the icon are captured while playing, before the second tap pauses
		// playback.
		ShadowMediaPlayer.State reproduciendo = reproductor[0].getState();
		int icono = shadowOf(((ImageButton) detalles.findViewById(R.id.imageButtonPlayDetalle)).getDrawable()).getCreatedFromResId();
		pulsar(detalles, R.id.imageButtonPlayDetalle);
		assertEquals(ShadowMediaPlayer.State.STARTED, reproduciendo);
		// 42000 ms is shown as 0:42, minutes and then two-digit seconds.
		assertEquals("0:42", texto(detalles, R.id.textViewDuracion2Detalle));
		assertEquals(R.drawable.pause, icono);
		assertEquals(DataSource.toDataSource(url), reproductor[0].getDataSource());
		assertEquals(ShadowMediaPlayer.State.PAUSED, reproductor[0].getState());
		assertEquals(R.drawable.play, shadowOf(((ImageButton) detalles.findViewById(R.id.imageButtonPlayDetalle)).getDrawable()).getCreatedFromResId());

		pulsar(detalles, R.id.dButtonResponder);
		assertEquals("101", siguienteIntent().getStringExtra("IDMensaje"));
	}

	@Test
	public void playAfterMoreImagesOpensNoSecondImageList() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + "bienvenida.mp3?guid=101&app=1"), new ShadowMediaPlayer.MediaInfo(42000, 0));
		// Adding a child picture to item 101 makes its more-images button appear.
		servidor.noticias.get("101").hijas.add(new String[] { "El salón", "noche.png" });
		pulsarFila(lista(noticias(), R.id.listView1), 0);
		Detalles detalles = siguiente(Detalles.class);
		pulsar(detalles, R.id.dButtonMasImagenes);
		assertEquals(Lista_Imagenes.class.getName(), siguienteIntent().getComponent().getClassName());
		reproducir(detalles, 42000);
		// The play button's second tap must start no activity, even though more-images started one
		// earlier.
		pulsar(detalles, R.id.imageButtonPlayDetalle);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void imageItemShowsItsPictureAndOpensItFullScreen() {
		pulsarFila(lista(noticias(), R.id.listView1), 1);
		DetallesImagen detalles = siguiente(DetallesImagen.class);
		assertEquals("La piscina climatizada", texto(detalles, R.id.diLabelTitulo));
		assertEquals("Abierta todos los días de 8 a 22", texto(detalles, R.id.diLabelDescripcion));
		// The item's picture decodes to 120 by 80, and that is the size this view must show.
		Bitmap foto = imagen(detalles, R.id.diImageView);
		assertEquals(120, foto.getWidth());
		assertEquals(80, foto.getHeight());

		pulsar(detalles, R.id.diImageView);
		// The full-screen view shows the same Bitmap object and not a new decode.
		assertSame(foto, imagen(siguiente(ImagenCompleta.class), R.id.imagenCompleta));

		pulsar(detalles, R.id.diButtonResponder);
		Intent responder = siguienteIntent();
		assertEquals(PublicarMensaje.class.getName(), responder.getComponent().getClassName());
		assertEquals("102", responder.getStringExtra("IDMensaje"));
	}

	@Test
	public void videoItemPlaysItsUrl() {
		pulsarFila(lista(noticias(), R.id.listView1), 2);
		DetallesVideo detalles = siguiente(DetallesVideo.class);
		assertEquals("Visita virtual", texto(detalles, R.id.diLabelTitulo));
		assertEquals("Recorra las instalaciones del hotel", texto(detalles, R.id.diLabelDescripcion));
		pulsar(detalles, R.id.dv_btnrep);
		ReproducirVideo video = siguiente(ReproducirVideo.class);
		// VideoView receives the item's URL with guid 103 and app=1.
		assertEquals(MEDIA + "visita.mp4?guid=103&app=1", shadowOf((VideoView) video.findViewById(R.id.rv_videoview)).getVideoURIString());

		pulsar(detalles, R.id.diButtonResponder);
		assertEquals("103", siguienteIntent().getStringExtra("IDMensaje"));
	}

	@Test
	public void pdfItemDownloadsTheFileAndAsksForAViewer() throws Exception {
		pulsarFila(lista(noticias(), R.id.listView1), 3);
		DetallesPDF detalles = siguiente(DetallesPDF.class);
		assertEquals("Carta del restaurante", texto(detalles, R.id.diLabelTitulo));
		pulsar(detalles, R.id.dv_btnrep);
		Intent visor = siguienteIntent();
		assertEquals(Intent.ACTION_VIEW, visor.getAction());
		assertEquals("application/pdf", visor.getType());
		// The file handed to the viewer must match the backend's carta.pdf byte for byte, so the
		// whole file is written before the intent.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/media/carta.pdf")),
				Files.readAllBytes(new File(visor.getData().getPath()).toPath()));

		pulsar(detalles, R.id.diButtonResponder);
		assertEquals("104", siguienteIntent().getStringExtra("IDMensaje"));
	}

	@Test
	public void unsupportedItemShowsAlert() {
		pulsarFila(lista(noticias(), R.id.listView1), 4);
		assertEquals("Lo sentimos, el fichero subido por el administrador no est\u00ef\u00bf\u00bd soportado en esta aplicaci\u00ef\u00bf\u00bdn", alerta());
		// No detail screen opens for the fifth row's type, only an alert.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void moreImagesListsChildPicturesOnceLoaded() throws Exception {
		pulsarFila(lista(noticias(), R.id.listView1), 1);
		DetallesImagen detalles = siguiente(DetallesImagen.class);
		pulsar(detalles, R.id.diButtonMasImagenes);
		Intent intent = siguienteIntent();
		// with the backend down the pictures can't load
		int puerto = servidor.getPuerto();
		servidor.parar();
		// The list is built from the saved intent after the backend has stopped, so the titles
		// show but the pictures fail to load.
		Lista_Imagenes imagenes = (Lista_Imagenes) abrir(intent);
		ListView lista = lista(imagenes, R.id.listView1);
		// The titles still appear with the backend down, so they come from the intent.
		assertEquals(Arrays.asList("La piscina de noche", "El solárium"), filas(lista, R.id.ci_name));
		pulsarFila(lista, 0);
		// Tapping a row whose picture has not loaded shows an alert instead of opening it.
		assertEquals("La imagen debe cargarse para poder visualizarla", alerta());
		assertNull(shadowOf(app).getNextStartedActivity());

		// A new backend on the same port serves the pictures. Rendering the rows again starts the
		// loads, and the test waits until row 0 reports loaded.
		servidor = new backend.Servidor(puerto);
		filas(lista, R.id.ci_name);
		esperar(() -> Adapter_ListaImagenes.getEstadoCargaImagen(0));
		pulsarFila(lista, 0);
		Bitmap noche = imagen(siguiente(ImagenCompleta.class), R.id.imagenCompleta);
		assertEquals(80, noche.getWidth());
		assertEquals(60, noche.getHeight());
	}

	@Test
	public void moreImagesFailuresAreShownInsteadOfTheList() throws Exception {
		// Child pictures on items 103 and 104 give the video and PDF screens a more-images button
		// as well.
		servidor.noticias.get("103").hijas.add(new String[] { "Recepción", "noche.png" });
		servidor.noticias.get("104").hijas.add(new String[] { "Terraza", "noche.png" });
		ListView lista = lista(noticias(), R.id.listView1);
		pulsarFila(lista, 1);
		DetallesImagen imagen = siguiente(DetallesImagen.class);
		pulsarFila(lista, 2);
		DetallesVideo video = siguiente(DetallesVideo.class);
		pulsarFila(lista, 3);
		DetallesPDF pdf = siguiente(DetallesPDF.class);

		int puerto = servidor.getPuerto();
		servidor.parar();
		// The toast count is taken before the taps so each failure can be matched to exactly one
		// new toast.
		int avisos = ShadowToast.shownToastCount();
		pulsar(imagen, R.id.diButtonMasImagenes);
		esperar(() -> ShadowToast.shownToastCount() == avisos + 1);
		pulsar(video, R.id.diButtonMasImagenes);
		esperar(() -> ShadowToast.shownToastCount() == avisos + 2);
		assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());
		pulsar(pdf, R.id.diButtonMasImagenes);
		// The PDF screen reports the same failure as an alert, while the image and video screens
		// use toasts.
		assertEquals("Connection refused", alerta());
		assertNull(shadowOf(app).getNextStartedActivity());

		// a new backend knows no session
		servidor = new backend.Servidor(puerto);
		// The video screen's request now meets an expired session, so it opens Login and shows a
		// toast.
		pulsar(video, R.id.diButtonMasImagenes);
		assertEquals(Login.class.getName(), siguienteIntent().getComponent().getClassName());
		assertEquals("La sesión ha caducado, vuelva a identificarse", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anotherItemsPicturesDoNotTakeTheSavedLoadStates() {
		// Item 103 gets three pictures, so its list is longer than item 102's two.
		for (int i = 0; i < 3; i++) {
			servidor.noticias.get("103").hijas.add(new String[] { "Vista " + i, "foto.png" });
		}
		ListView portada = lista(noticias(), R.id.listView1);
		pulsarFila(portada, 1);
		pulsar(siguiente(DetallesImagen.class), R.id.diButtonMasImagenes);
		ListView imagenes = lista(siguiente(Lista_Imagenes.class), R.id.listView1);
		filas(imagenes, R.id.ci_name);
		// The load state is read through a static method and so outlives one list. Item 103's list
		// must still show all three of its own titles.
		esperar(() -> Adapter_ListaImagenes.getEstadoCargaImagen(0));
		pulsarFila(imagenes, 0);
		siguiente(ImagenCompleta.class);

		pulsarFila(portada, 2);
		pulsar(siguiente(DetallesVideo.class), R.id.diButtonMasImagenes);
		assertEquals(Arrays.asList("Vista 0", "Vista 1", "Vista 2"),
				filas(lista(siguiente(Lista_Imagenes.class), R.id.listView1), R.id.ci_name));
	}

	@Test
	public void expiredSessionShowsMessageAndOpensLogin() {
		ListView lista = lista(noticias(), R.id.listView1);
		servidor.cerrarSesiones();
		// With the sessions closed, Ver más leads to Login and a toast about the expired session.
		verMas(lista).performClick();
		assertEquals(Login.class.getName(), siguienteIntent().getComponent().getClassName());
		assertEquals("La sesión ha caducado, vuelva a identificarse", ShadowToast.getTextOfLatestToast());
	}
}
