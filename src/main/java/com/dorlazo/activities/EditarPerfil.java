/*
 * Lets the user change the profile held in the shared XML.perfil and post it to the server.
 * onCreate fills the fields from XML.perfil. The picture button asks another app for an image, and
 * onActivityResult copies that image into the cache folder and keeps it in imagen. Guardar starts
 * Proceso, which posts the fields off the UI thread (with the picture file when imagen is set) and
 * then reads the outcome from XML.status and XML.msg. Only on status "0" are the typed values
 * written back into XML.perfil and Constantes.ImagenPerfil before the screen closes.
 */
package com.dorlazo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorlazo.R;
import com.dorlazo.background.Publicar;
import com.dorlazo.objects.Perfil;
import com.dorlazo.utils.Constantes;
import com.dorlazo.utils.XML;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Edits the profile held in XML.perfil. Guardar sends it to actualizaPerfil, with the picked
 * picture when there is one; on success XML.perfil holds the new values and the screen returns
 * RESULT_OK to VerPerfil.
 */
public class EditarPerfil extends Activity {

	/**
	 * Request code that ties onActivityResult back to the picker started from the picture button.
	 */
	private static final int SELECCIONAR_IMAGEN = 1;

	private Context context;
	private EditText nombre, email, web, telefono, ciudad, bio, password;
	/**
	 * Cached copy of the picked picture. It stays null until a pick succeeds, and its value alone
	 * decides between the upload with and without image.
	 */
	private File imagen;
	/**
	 * Shared between Proceso's onPreExecute, which shows it, and onPostExecute, which dismisses
	 * it.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editar_perfil);
		context = this;

		nombre = (EditText) findViewById(R.id.epNombre);
		email = (EditText) findViewById(R.id.epEmail);
		web = (EditText) findViewById(R.id.epWeb);
		telefono = (EditText) findViewById(R.id.epTelefono);
		ciudad = (EditText) findViewById(R.id.epCiudad);
		bio = (EditText) findViewById(R.id.epBio);
		password = (EditText) findViewById(R.id.epPassword);

		// XML.perfil must already be loaded when this screen opens, since each field is read from
		// it directly.
		Perfil perfil = XML.perfil;
		nombre.setText(perfil.getName());
		email.setText(perfil.getEmail());
		web.setText(perfil.getWeb());
		telefono.setText(perfil.getTelefono());
		ciudad.setText(perfil.getCiudad());
		// The password field is never filled from the profile, so it is posted empty unless the
		// user types one.
		bio.setText(perfil.getBio());

		((Button) findViewById(R.id.epImagen)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent in = new Intent(Intent.ACTION_GET_CONTENT);
				in.setType("image/*");
				startActivityForResult(in, SELECCIONAR_IMAGEN);
			}
		});

		((Button) findViewById(R.id.epGuardar)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The fields are read inside doInBackground when the post runs, not when the
				// button is tapped.
				new Proceso().execute();
			}
		});
	}

	/** Copies the picked picture into the cache folder, ready to upload. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick (resultCode other than RESULT_OK) or another request code leaves imagen
		// as it was.
		if (requestCode == SELECCIONAR_IMAGEN && resultCode == RESULT_OK && data != null) {
			// The file name never changes, so each new pick overwrites the previous copy.
			File destino = new File(getCacheDir(), "imagen_perfil");
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(destino);
				// Copies in 4096-byte chunks. read returns -1 at end of stream, and each pass
				// writes only the leidos bytes actually read.
				byte[] buffer = new byte[4096];
				int leidos;
				while ((leidos = in.read(buffer)) != -1) {
					out.write(buffer, 0, leidos);
				}
				out.close();
				in.close();
				// Set only after the whole copy has succeeded; on IOException imagen keeps its
				// previous value and the message is shown in an alert.
				imagen = destino;
			} catch (IOException e) {
				Alerta(e.getMessage());
			}
		}
	}

	/**
	 * Current text of a field. It feeds both the post and the later update of XML.perfil.
	 */
	private String texto(EditText campo) {
		return campo.getText().toString();
	}

	public class Proceso extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(context, "", "Cargando...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			String urlServer = "http://app.backend.example/services/api/rest/xml/?method=actualizaPerfil&api_key=YOUR_API_KEY";
			// Which Publicar call runs depends only on whether a picture was picked. Both get the
			// same fields in the same order with "imagen" as the part name; the one without a
			// picture gets an empty file name.
			Publicar publica = new Publicar();
			if (imagen != null) {
				publica.publicarPerfil(imagen.getPath(), urlServer, "imagen", imagen.getName(), texto(nombre), texto(email),
						texto(web), texto(telefono), texto(ciudad), texto(bio), texto(password));
			} else {
				publica.publicarPerfilSinImg(urlServer, "imagen", "", texto(nombre), texto(email),
						texto(web), texto(telefono), texto(ciudad), texto(bio), texto(password));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			// "0" is success. "-2" shows XML.msg as a toast and opens Login. Any other status
			// shows XML.msg in an alert and leaves the screen open with what was typed.
			if (XML.status.equals("0")) {
				// The shared profile object is updated in place from the same fields that were
				// posted, so other holders of XML.perfil see the change without a reload.
				Perfil perfil = XML.perfil;
				perfil.setName(texto(nombre));
				perfil.setEmail(texto(email));
				perfil.setWeb(texto(web));
				perfil.setTelefono(texto(telefono));
				perfil.setCiudad(texto(ciudad));
				perfil.setBio(texto(bio));
				if (imagen != null) {
					// The new picture is decoded from the cached copy rather than downloaded
					// again.
					Constantes.ImagenPerfil = BitmapFactory.decodeFile(imagen.getPath());
				}
				setResult(RESULT_OK);
				finish();
			} else if (XML.status.equals("-2")) {
				Toast.makeText(context, XML.msg, Toast.LENGTH_LONG).show();
				startActivity(new Intent(context, Login.class));
			} else {
				Alerta(XML.msg);
			}
		}
	}

	/**
	 * Modal notice whose only button closes it. setCancelable(false) keeps the back key from
	 * dismissing it.
	 */
	public void Alerta(String campo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Aviso");
		builder.setMessage(campo);
		builder.setPositiveButton("Aceptar", null);
		builder.setCancelable(false);
		builder.show();
	}
}
