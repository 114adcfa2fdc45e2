package com.dorlazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dorlazo.activities.Lista_Mensajes;
import com.dorlazo.activities.Login;

import java.util.Arrays;

import org.junit.Test;

public class LoginTest extends AppTestBase {

	@Test
	public void launcherOpensLoginWithSavedOrDefaultCredentials() {
		Login login = abrirApp();
		assertEquals("publico", texto(login, R.id.editTextLogin));
		assertEquals("publico", texto(login, R.id.editTextPassword));
		assertEquals("Entrar", texto(login, R.id.buttonRegisterNewDesign));
		assertEquals("Registrarse", texto(login, R.id.buttonRegister));
	}

	@Test
	public void loginOpensNewsListAndSavesCredentials() {
		Lista_Mensajes lista = entrar("maria", "secreta");
		assertEquals(Arrays.asList("Bienvenida al hotel", "La piscina climatizada", "Visita virtual",
				"Carta del restaurante", "Horario del spa"), filas((ListView) lista.findViewById(R.id.listView1), R.id.textViewTitulo));
		assertEquals("maria", prefs().getString("login", null));
		assertEquals("secreta", prefs().getString("pass", null));
		assertEquals(servidor.usuario("maria").guid, prefs().getString("guidusuario", null));
	}
}
