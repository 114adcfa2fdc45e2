/*
 * Runs the app once under Robolectric with native graphics so the screen can really be drawn.
 * start() opens the first activity through the inherited abrirApp, prints every visible text on
 * it, then renders the window into a bitmap and writes it as a PNG. servidor and app come from
 * AppTestBase.
 */
package com.dorlazo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn test -Dtest=StartApp): with the backend stand-in running,
 * starts the app as a phone's launcher does, prints the texts on its screen and saves a picture
 * of it in target/start-screen.png. Not part of the normal test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("Backend stand-in on 127.0.0.1:" + servidor.getPuerto());
		Activity pantalla = abrirApp();
		View raiz = pantalla.getWindow().getDecorView();
		System.out.println("Screen " + pantalla.getClass().getSimpleName() + " of " + app.getClass().getName() + ":");
		imprimirTextos(raiz);

		// The bitmap takes the decor view's laid-out size. If layout has not yet happened, width
		// or height is 0 and Bitmap.createBitmap throws IllegalArgumentException.
		Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(imagen));
		try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect here.
			imagen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start-screen.png");
	}

	private void imprimirTextos(View vista) {
		// An invisible or gone view is skipped together with its whole subtree, so hidden children
		// never print.
		if (vista.getVisibility() != View.VISIBLE) {
			return;
		}
		if (vista instanceof TextView) {
			TextView tv = (TextView) vista;
			// The hint is appended only when the text is empty. For example, an empty EditText
			// with hint "Usuario" prints "[EditText] (Usuario)".
			System.out.println("  [" + vista.getClass().getSimpleName() + "] " + tv.getText()
					+ (tv.getText().length() == 0 && tv.getHint() != null ? "(" + tv.getHint() + ")" : ""));
		}
		if (vista instanceof ViewGroup) {
			ViewGroup grupo = (ViewGroup) vista;
			for (int i = 0; i < grupo.getChildCount(); i++) {
				imprimirTextos(grupo.getChildAt(i));
			}
		}
	}
}
