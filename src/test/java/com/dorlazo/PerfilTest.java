/*
 * Tests viewing and editing the user's profile. perfil logs in and opens VerPerfil from menu row
 * 6, and editar opens EditarPerfil from its button. guardar taps Guardar, waits for the screen to
 * finish and hands its result to VerPerfil. The checks compare the text and pictures on screen
 * with the backend's stored user fields, so every edit is seen both on screen and in the backend.
 * One test feeds XML.onRecibeData a raw reply directly to cover blank coordinates.
 */
package com.dorlazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.dorlazo.activities.EditarPerfil;
import com.dorlazo.activities.Lista_Mensajes;
import com.dorlazo.activities.Login;
import com.dorlazo.activities.VerPerfil;
import com.dorlazo.utils.XML;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

public class PerfilTest extends AppTestBase {

	private VerPerfil perfil(String usuario, String password) {
		menu(entrar(usuario, password), 6);
		return siguiente(VerPerfil.class);
	}

	/** Opens EditarPerfil from VerPerfil's Editar. */
	private EditarPerfil editar(VerPerfil perfil) {
		pulsar(perfil, R.id.btnEditar);
		return siguiente(EditarPerfil.class);
	}

	/** Taps Guardar and, once the screen closes, hands its result to VerPerfil. */
	private void guardar(VerPerfil perfil, EditarPerfil editar) {
		pulsar(editar, R.id.epGuardar);
		esperar(editar::isFinishing);
		// Robolectric does not pass a result between two activities by itself, so receiveResult
		// delivers the request intent, code and data to VerPerfil's onActivityResult.
		shadowOf(perfil).receiveResult(editar.getIntent(), shadowOf(editar).getResultCode(), shadowOf(editar).getResultIntent());
	}

	@Test
	public void profileWithAnEmptyLocationIsStillRead() {
		// latitud is empty and longitud holds only a space, yet parsing must still fill in the
		// city.
		new XML().onRecibeData("<elgg><status>0</status><result><name>Ana</name><latitud></latitud>"
				+ "<longitud> </longitud><ciudad>Ronda</ciudad></result></elgg>", "myperfil");
		assertEquals("Ronda", XML.perfil.getCiudad());
	}

	@Test
	public void sideMenuShowsTheProfileWithItsPicture() {
		VerPerfil perfil = perfil("maria", "secreta");
		assertEquals("Maria Lopez", texto(perfil, R.id.textViewNombre));
		assertEquals("maria", texto(perfil, R.id.textViewUsuario));
		assertEquals("maria@correo.example", texto(perfil, R.id.textViewEmail));
		assertEquals("http://maria.example", texto(perfil, R.id.textViewWeb));
		assertEquals("600111222", texto(perfil, R.id.textViewTelefono));
		assertEquals("Cliente habitual del hotel", texto(perfil, R.id.textViewBiografia));
		// This user's stored picture loads at 50 pixels wide.
		assertEquals(50, imagen(perfil, R.id.imageViewPerfil).getWidth());

		// Choosing the profile row while already on the profile starts nothing.
		menu(perfil, 6);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void profileWithoutPictureShowsTheAppIcon() {
		VerPerfil perfil = perfil("publico", "publico");
		// With no picture, the view falls back to the app icon drawable.
		assertEquals(R.drawable.iconohostgreen,
				shadowOf(((ImageView) perfil.findViewById(R.id.imageViewPerfil)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void editedFieldsAreSavedAndShown() {
		VerPerfil perfil = perfil("maria", "secreta");
		EditarPerfil editar = editar(perfil);
		// The form opens filled from the backend, showing Madrid before the city is changed.
		assertEquals("Madrid", texto(editar, R.id.epCiudad));
		escribir(editar, R.id.epTelefono, "699000111");
		escribir(editar, R.id.epBio, "Vuelvo cada verano");
		escribir(editar, R.id.epCiudad, "Málaga");
		guardar(perfil, editar);

		assertEquals("699000111", texto(perfil, R.id.textViewTelefono));
		assertEquals("Vuelvo cada verano", texto(perfil, R.id.textViewBiografia));
		assertEquals("699000111", servidor.usuario("maria").telefono);
		assertEquals("Vuelvo cada verano", servidor.usuario("maria").bio);
		assertEquals("Málaga", servidor.usuario("maria").ciudad);
		// The full name was not edited and stays as it was.
		assertEquals("Maria Lopez", servidor.usuario("maria").nombre);
	}

	@Test
	public void pickedPictureIsUploadedAndShown() throws Exception {
		VerPerfil perfil = perfil("maria", "secreta");
		EditarPerfil editar = editar(perfil);
		pulsar(editar, R.id.epImagen);
		// The picker asks for any image with ACTION_GET_CONTENT. Its result is faked with a
		// temporary copy of noche.png as a file URI.
		Intent selector = siguienteIntent();
		assertEquals(Intent.ACTION_GET_CONTENT, selector.getAction());
		assertEquals("image/*", selector.getType());
		File elegida = File.createTempFile("elegida", ".png");
		Files.copy(Paths.get("stubs/backend/media/noche.png"), elegida.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(editar).receiveResult(selector, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(elegida)));
		guardar(perfil, editar);
		assertEquals(80, imagen(perfil, R.id.imageViewPerfil).getWidth());
		// The backend's image name no longer equals perfil.png once the upload arrives.
		assertNotEquals("perfil.png", servidor.usuario("maria").imagen);

		// the backend's profile now points at it: the profile loaded again shows it
		menu(perfil, 1);
		// Reopening the profile through the news list loads it again, and it shows the 80 by 60
		// upload.
		menu(siguiente(Lista_Mensajes.class), 6);
		Bitmap nueva = imagen(siguiente(VerPerfil.class), R.id.imageViewPerfil);
		assertEquals(80, nueva.getWidth());
		assertEquals(60, nueva.getHeight());
	}

	@Test
	public void newPasswordIsTheOneTheNextLoginTakes() {
		VerPerfil perfil = perfil("maria", "secreta");
		EditarPerfil editar = editar(perfil);
		escribir(editar, R.id.epPassword, "nueva1");
		guardar(perfil, editar);

		Login login = abrirApp(); // logs in by itself with the saved, old password
		// The old saved password is refused. Typing the new one and tapping Entrar then logs in.
		assertEquals("Usuario o contraseña incorrectos", alerta());
		escribir(login, R.id.editTextPassword, "nueva1");
		pulsar(login, R.id.buttonRegisterNewDesign);
		siguiente(Lista_Mensajes.class);
	}

	@Test
	public void refusedSaveStaysAndExpiredSessionOpensLogin() {
		VerPerfil perfil = perfil("maria", "secreta");
		EditarPerfil editar = editar(perfil);
		escribir(editar, R.id.epEmail, "sin-arroba");
		pulsar(editar, R.id.epGuardar);
		// The invalid email is refused, the screen stays open and the backend keeps the old
		// address.
		assertEquals("El email no es válido", alerta());
		assertFalse(editar.isFinishing());
		assertEquals("maria@correo.example", servidor.usuario("maria").email);

		servidor.cerrarSesiones();
		escribir(editar, R.id.epEmail, "maria@otro.example");
		pulsar(editar, R.id.epGuardar);
		// With the sessions closed, the save opens Login and the stored email is still unchanged.
		assertEquals(Login.class.getName(), siguienteIntent().getComponent().getClassName());
		assertEquals("maria@correo.example", servidor.usuario("maria").email);
	}
}
