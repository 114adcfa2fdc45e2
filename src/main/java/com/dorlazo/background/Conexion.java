/*
 * Wraps the app's HTTP calls: a form-encoded login POST, a PDF download to external storage, and
 * several GET variants. The GETs either return the body or hand it to XML.onRecibeData with a
 * method name such as "auth.gettoken". Progreso shows a progress dialog and runs ConectarGet2 on a
 * ThreadProgreso. The dialog is dismissed after a successful load, or on failure through the
 * thread's Handler, which also shows a toast. The GET helpers switch StrictMode to permitAll for
 * the calling thread, so the main thread's ban on network access does not apply.
 */
package com.dorlazo.background;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.dorlazo.utils.XML;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Conexion {

    boolean error;
    /**
     * Set by Progreso and dismissed either by ThreadProgreso after a successful load or by its
     * Handler after a failure.
     */
    ProgressDialog dialog;
    /**
     * Sends the credentials as a form POST and passes the reply to MensajePost as "auth.gettoken".
     * Every exception is logged here and passed on to the caller.
     */
    public void Login (String urlServer, String username, String password) throws IOException{

        Log.v("Conexion Subir Audio", "Dentro");
        Log.v("Conexion URL", urlServer);


        String lineEndUno = "\r\n";


        try {
            Log.d("Conexion.Login","Linea_________________________1");
            URL url = new URL(urlServer);
            Log.d("Conexion.Login","Linea_________________________2");
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            Log.d("Conexion.Login","Linea_________________________3");


            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            Log.d("Conexion.Login","Linea_________________________4");
            connection.setRequestMethod("POST");
            Log.d("Conexion.Login","Linea_________________________5");
            connection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
            connection.setRequestProperty("Connection", "Keep-Alive");
            // The charset is declared as UTF-8 to match the URLEncoder encoding used for the
            // values below.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8;");
            // Los valores se codifican para que '&', '=' o '+' no rompan el formulario
            String cadena = "username=" + URLEncoder.encode(String.valueOf(username), "UTF-8")
                    + "&password=" + URLEncoder.encode(String.valueOf(password), "UTF-8");
            // The length is the form body plus 2 for the "\r\n" written after it. It counts
            // characters, which equal bytes here because URL-encoded output is pure ASCII and
            // writeBytes writes one byte per character.
            connection.setRequestProperty("Content-Length", String.valueOf(cadena.length() + 2));

            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.writeBytes(cadena);
            outputStream.writeBytes(lineEndUno);
            Log.d("Conexion.Login","Linea_________________________10");

            // getResponseCode sends the request and waits for the status line, so the body must
            // already be written to the stream by this point.
            int serverResponseCode = connection.getResponseCode();
            Log.v("serverResponseCode",""+serverResponseCode);
            Log.d("Conexion.Login","Linea_________________________11");
            String serverResponseMessage = connection.getResponseMessage();
            Log.v("TAG", serverResponseMessage);
            Log.d("Conexion.Login","Linea_________________________12");
            // The reply is read and parsed before the output stream is flushed and closed.
            MensajePost(connection,"auth.gettoken");
            Log.d("Conexion.Login","Linea_________________________13");
            outputStream.flush();
            outputStream.close();
            Log.d("Conexion.Login","Linea_________________________14");

        } catch (Exception e) {
            Log.v("Catch Login",e.getMessage()+" | "+e.getStackTrace());
            throw e;
        }

    }

    /**
     * Saves the GET body as pdf_hostgreen.pdf in the external storage root, replacing any earlier
     * file of that name. It returns "ok", or "fallo" if any exception occurs; a failure after the
     * file is opened can leave a partial file.
     */
    public String PeticionPDF(String urlstring) {
    	String res = "ok"; 
    	try {
    		String root = Environment.getExternalStorageDirectory().getPath();
            URL u = new URL(urlstring);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            c.setDoInput(true);
            c.connect();
             FileOutputStream f = new FileOutputStream(new File(root, "pdf_hostgreen.pdf"));
            InputStream in = c.getInputStream();
            byte[] buffer = new byte[1024];
            int len1 = 0;
            // Copies up to 1024 bytes per pass until read reports the end of the stream.
            while ( (len1 = in.read(buffer)) > 0 ) {
                f.write(buffer,0, len1);
            }
            f.close();
        } catch (Exception e) {
        	res ="fallo";
        }
    	return res;
    }
    
    /**
     * Reads the whole reply in chunks of up to 4096 bytes and passes the text to a new XML
     * instance under metodo. An IOException is printed and parsing is skipped.
     */
    public void MensajePost(HttpURLConnection connection,String metodo){

        Log.d("Conexion.MensajePost","Paso_________________________1");
        InputStream input;
        String texto = "";

        Log.d("Conexion.MensajePost","Paso_________________________2");
        int read;

        try {
            input = connection.getInputStream();

            byte[] buffer = new byte[4096];
            Log.d("Conexion.MensajePost","Paso_________________________3");
            read = input.read(buffer, 0, buffer.length);
            Log.v("Bytes leidos", "Read: " + read);
            Log.d("Conexion.MensajePost","Paso_________________________4");
            while (read != -1) {
                // Only the bytes actually read are copied, so a short last chunk adds no leftover
                // bytes from the previous read.
                byte[] tempdata = new byte[read];
                System.arraycopy(buffer, 0, tempdata, 0, read);
                texto += new String(tempdata);

                read = input.read(buffer, 0, buffer.length);
            }

            Log.d("Conexion.MensajePost","Paso_________________________5");
            // La respuesta contiene el token de sesión; solo se registra su tamaño
            Log.e("TAG", "RLogin:" + texto.length());
            XML xml = new XML();
            xml.onRecibeData(texto,metodo);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * GET with a 15 s connect timeout and a 10 s read timeout. It returns the body with every line
     * ended by "\n"; an IOException is logged and passed on to the caller.
     */
    public String ConectarGet(Context context,String adress,String metodo) throws ClientProtocolException, IOException {
    	String html ="";
    	// permitAll lifts StrictMode's checks for this thread, including the ban on network access
    	// from the main thread.
    	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

        try {
            URL url = new URL(adress);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(10000 /* milliseconds */);
            con.setConnectTimeout(15000 /* milliseconds */);
            con.setRequestMethod("GET");
            con.setDoInput(true);

            // Starts the query
            con.addRequestProperty("Referer", adress);
            con.connect();

            html = readFromBuffer( new BufferedReader(	new InputStreamReader(con.getInputStream())));
            Log.v("Conexion______1", html);

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

    	return html;
    }

    /**
     * Reads in chunks of up to 1 MB and appends each as text. An IOException ends the loop, and
     * the text read so far is returned.
     */
    private String readFromBuffer2(BufferedInputStream br) {
		String text = "";
		DataInputStream di = new DataInputStream(br);
		byte[] data = new byte[1024*1024];
		try {
			int lee = di.read(data);
			while (lee != -1) {
				text = text + new String(data, 0, lee);
				Log.v("HTML", text);
				data = new byte[1024*1024];
				lee = di.read(data);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * Uses HttpClient, and like ConectarGet it lets every exception reach the caller.
	 */
	public String ConectarGet3(Context context,String adress,String metodo) throws ClientProtocolException, IOException {
		String html = "";

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		HttpGet httpGet = new HttpGet(adress);
	    HttpClient httpclient = new DefaultHttpClient();
	    // execute blocks until the reply arrives. The entity stream is then read to its end by
	    // readFromBuffer2.
	    HttpResponse response = httpclient.execute(httpGet);
	    html = readFromBuffer2(new BufferedInputStream(response.getEntity().getContent()));
	    Log.d("XML",html);
	    return html;
	}

	/**
	 * Same request as ConectarGet, but the body is passed to XML.onRecibeData.
	 */
	public void ConectarGet2(Context context,String adress,String metodo) throws ClientProtocolException, IOException {
		String html = "";

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

        URL url = new URL(adress);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setReadTimeout(10000 /* milliseconds */);
        con.setConnectTimeout(15000 /* milliseconds */);
        con.setRequestMethod("GET");
        con.setDoInput(true);

        // Starts the query
        con.addRequestProperty("Referer", adress);
        con.connect();

        // Parsing starts only after the whole body is read. If connect or the read throws, XML is
        // never called and the exception reaches the caller.
        html = readFromBuffer( new BufferedReader(	new InputStreamReader(con.getInputStream())));
        Log.v("Conexion____________________________1", html);


            XML xml = new XML();

            xml.onRecibeData(html, metodo);
        // No se registra el valor de la sesión, solo si existe
        Log.v("Conexion____________________________2", String.valueOf(XML.session != null));
	}

    /**
     * Rebuilds the text line by line. readLine strips each line ending and "\n" is added back, so
     * "a\r\nb" becomes "a\nb\n". An IOException stops reading and returns the lines read so far.
     */
    private String readFromBuffer(BufferedReader br) {
		StringBuilder text = new StringBuilder();
		String line;
		try {
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append("\n");
				Log.v("HTML", line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return text.toString();
	}

    /**
     * The dialog is kept in the field so the thread and its Handler can dismiss it. A second call
     * before the first finishes replaces the field, so only the newer dialog can be dismissed.
     */
    public void Progreso(Context context,String adress,String metodo){

        dialog = ProgressDialog.show(context, "", "Cargando...");
        ThreadProgreso thProgreso = new ThreadProgreso(context, adress, metodo);
        thProgreso.start();
	}

    /**
     * Runs the blocking request off the thread that called Progreso.
     */
    public class ThreadProgreso extends Thread {

        Context context;
        String adress;
        String metodo;

        public ThreadProgreso(Context context,String adress,String metodo){
            this.context = context;
            this.adress = adress;
            this.metodo = metodo;
        }
        @Override
        public void run() {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            try {
                // Runs on this background thread, which is why ConectarGet2 also sets its own
                // StrictMode policy.
                ConectarGet2(context, adress, metodo);
                // ConectarGet2 passes the body to XML and lets a network failure reach the
                // catches below, so this line runs only after a successful load.
                dialog.dismiss();
            } catch (ClientProtocolException e) {
                Message msg = new Message();
                msg.obj = e.getMessage();
                // Failures are posted to the Handler so the dialog is dismissed and the toast is
                // shown on the Handler's thread, not this one.
                Alerta.sendMessage(msg);
            } catch (IOException e) {
                Message msg = new Message();
                msg.obj = e.getMessage();
                Alerta.sendMessage(msg);
            }
        }
        /**
         * Created by the no-argument Handler constructor during ThreadProgreso's construction, so
         * it binds to the Looper of the thread that called Progreso. That thread must therefore
         * have a Looper, such as the main thread.
         */
        Handler Alerta = new Handler() {
            @Override
            public void handleMessage(Message msg){
                String alerta = (String) msg.obj;
                dialog.dismiss();
                Toast.makeText(context, alerta, Toast.LENGTH_LONG).show();

            }
        };

    }
}
