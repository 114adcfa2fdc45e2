/*
 * Tests sending text messages to the backend and reading them back. escribirMensaje opens the
 * compose screen from side-menu row 4 of the news list, fills in the title and body, and taps
 * send. Each test then reads the last entry of servidor.mensajesTexto to see what arrived, and
 * respuestaA tells a new message, with value 0, from a reply, which carries the item id. The list
 * tests reach MensajesTexto through menu row 3 and MisMensajes through its button, then check the
 * row text and the detail screens.
 */
package com.dorlazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.widget.ListView;

import com.dorlazo.activities.Detalles;
import com.dorlazo.activities.DetallesMensajeTexto;
import com.dorlazo.activities.DetallesMisMensajes;
import com.dorlazo.activities.Lista_Mensajes;
import com.dorlazo.activities.Login;
import com.dorlazo.activities.MensajesTexto;
import com.dorlazo.activities.MisMensajes;
import com.dorlazo.activities.PublicarMensaje;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Servidor;

public class MensajesTextoTest extends AppTestBase {

	/**
	 * Returns the compose activity while it is still open, so callers can check its alert and
	 * whether it has finished.
	 */
	private PublicarMensaje escribirMensaje(Lista_Mensajes noticias, String titulo, String texto) {
		menu(noticias, 4);
		PublicarMensaje publicar = siguiente(PublicarMensaje.class);
		escribir(publicar, R.id.editTextTitulo, titulo);
		escribir(publicar, R.id.editTextDescripcion, texto);
		pulsar(publicar, R.id.buttonEditar);
		return publicar;
	}

	@Test
	public void sentMessageArrivesWholeAndOkClosesTheScreen() {
		// The inverted question mark, the accents and ñ must all arrive unchanged in the stored
		// title and body.
		PublicarMensaje publicar = escribirMensaje(entrar("maria", "secreta"), "¿Qué tal?", "Todo muy bien, señor");
		assertEquals("El mensaje se ha enviado con exito", alerta());
		Servidor.MensajeTexto enviado = servidor.mensajesTexto.get(servidor.mensajesTexto.size() - 1);
		assertEquals("¿Qué tal?", enviado.titulo);
		assertEquals("Todo muy bien, señor", enviado.descripcion);
		// A message that is not a reply carries respuestaA 0, and its origen is the sender's guid.
		assertEquals("0", enviado.respuestaA);
		assertEquals(servidor.usuario("maria").guid, enviado.origen);
		// Only the positive button of the success dialog closes the screen, and the test waits
		// until isFinishing turns true.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		esperar(publicar::isFinishing);
	}

	@Test
	public void replyToAnItemIsStoredAsItsReply() {
		// Row 0 is item 101, so Responder on its details opens the compose screen aimed at that
		// id.
		pulsarFila(lista(entrar("maria", "secreta"), R.id.listView1), 0);
		pulsar(siguiente(Detalles.class), R.id.dButtonResponder);
		PublicarMensaje publicar = siguiente(PublicarMensaje.class);
		escribir(publicar, R.id.editTextTitulo, "Gracias");
		pulsar(publicar, R.id.buttonEditar);
		assertEquals("El mensaje se ha enviado con exito", alerta());
		Servidor.MensajeTexto enviado = servidor.mensajesTexto.get(servidor.mensajesTexto.size() - 1);
		assertEquals("101", enviado.respuestaA);
		// After the send, the backend counts one reply on item 101.
		assertEquals(1, servidor.noticias.get("101").respuestas);
	}

	@Test
	public void refusedSendShowsBackendMessageAndExpiredSessionOpensLogin() {
		Lista_Mensajes noticias = entrar("maria", "secreta");
		int antes = servidor.mensajesTexto.size();
		// A title made of a single space is refused, the screen stays open and the stored count
		// does not change.
		PublicarMensaje publicar = escribirMensaje(noticias, " ", "sin título");
		assertEquals("El título no puede estar vacío", alerta());
		assertFalse(publicar.isFinishing());
		assertEquals(antes, servidor.mensajesTexto.size());

		// Once every session is closed, the next send reports an expired session and opens Login.
		servidor.cerrarSesiones();
		escribirMensaje(noticias, "Hola", "otra vez");
		assertEquals("La sesión ha caducado, vuelva a identificarse", alerta());
		assertEquals(Login.class.getName(), siguienteIntent().getComponent().getClassName());
	}

	@Test
	public void messagesListShowsTheUsersMessagesAndOpensOne() {
		Lista_Mensajes noticias = entrar("maria", "secreta");
		escribirMensaje(noticias, "Toallas", "Necesito dos toallas más");
		// The send's alert is read before going on, so the list below loads after the new message
		// exists.
		alerta();
		menu(noticias, 3);
		MensajesTexto mensajes = siguiente(MensajesTexto.class);
		ListView lista = lista(mensajes, R.id.listViewMessageNewD);
		// List rows carry a Titulo: prefix, and the new message comes after the one the user
		// already had.
		assertEquals(Arrays.asList("Titulo: Bienvenida", "Titulo: Toallas"), filas(lista, R.id.mttextViewTitulo));
		assertEquals("Fecha: 14/12/2026 08:00", filas(lista, R.id.mttextViewFecha).get(0));

		pulsarFila(lista, 1);
		DetallesMensajeTexto detalle = siguiente(DetallesMensajeTexto.class);
		assertEquals("Toallas", texto(detalle, R.id.dmt_texttitulo));
		// The detail date must equal the fecha the backend stored for the last message.
		assertEquals(servidor.mensajesTexto.get(servidor.mensajesTexto.size() - 1).fecha, texto(detalle, R.id.dmt_textfecha));
		assertEquals("Necesito dos toallas más", texto(detalle, R.id.dmt_textdescripcion));
	}

	@Test
	public void myMessagesButtonOpensMyMessages() {
		menu(entrar("maria", "secreta"), 3);
		MensajesTexto mensajes = siguiente(MensajesTexto.class);
		pulsar(mensajes, R.id.buttonMisMensajes);
		MisMensajes mis = siguiente(MisMensajes.class);
		ListView lista = lista(mis, R.id.listViewMisMensajes);
		// Nothing was sent in this test, so MisMensajes shows only the message that was already
		// there.
		assertEquals(Arrays.asList("Titulo: Bienvenida"), filas(lista, R.id.mttextViewTitulo));
		pulsarFila(lista, 0);
		DetallesMisMensajes detalle = siguiente(DetallesMisMensajes.class);
		assertEquals("Bienvenida", texto(detalle, R.id.tituloMisMensajes));
		// The detail shows the date without the Fecha: prefix that the list row adds.
		assertEquals("14/12/2026 08:00", texto(detalle, R.id.fechaMisMensajes));
		assertEquals("Su habitación 204 está lista", texto(detalle, R.id.descripcionMisMensajes));
	}
}
