/*
 * Sends form data, and in some methods a file, to a web server as HTTP POST requests, logging each
 * step. Most methods write a multipart/form-data body by hand onto an HttpURLConnection, field by
 * field, ending with a closing delimiter. Only after that do they ask for the response code, which
 * completes the exchange. Several methods then pass the connection to MensajePost, which reads the
 * reply into text and hands it, with a label naming the call, to XML.onRecibeData. The session
 * value in every body comes from the shared static XML.session. The Post* methods use the Apache
 * HttpClient classes instead.
 */
package com.dorlazo.background;

import android.util.Log;

import com.dorlazo.utils.XML;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * The class has no fields and every method opens its own connection, so calls share no state
 * except the static XML.session read from the XML class.
 */
public class Publicar {

	/**
	 * Uploads an audio file with its metadata as one multipart request: session, title,
	 * description, tags, access_id, guid_destino, guid_mensajerespuesta and wami as text parts,
	 * then the file part. The reply goes through MensajePost with the label "PublicarAudio".
	 * Nothing is returned or thrown; any failure ends up as one log line in the catch block.
	 */
	public void publicar(String titulo, String tag, String descripcion,String rutTemp,String urlServer,String fichero,String nombreFichero,int access_id,String GUID,String GUIDRespuesta,String wami)
	{
		Log.v("Conexion Subir Audio", "Dentro");
		Log.v("Conexion URL", urlServer);
		
		// Used only once, after the file part's headers. It both ends the last header line and
		// adds the blank line that separates a part's headers from its content.
		String lineEnd = "\r\n\r\n";
		String lineEndUno = "\r\n"; 
		String twoHyphens = "--";
		// The same text must appear in the Content-Type header and in every delimiter. In the body
		// each delimiter is "--" followed by this value, and the final one also ends with "--".
		String boundary =  "*****";
		
		int bytesRead, bytesAvailable, bufferSize;
		byte[] buffer;
		// The upper bound for one read from the file is 1 * 1024 * 1024 = 1,048,576 bytes.
		int maxBufferSize = 1*1024*1024;
		
		try
		{ 
	    	// The file is opened before any connection is made, so a missing path throws
	    	// FileNotFoundException into the catch below and no request is sent.
	    	FileInputStream fileInputStream = new FileInputStream(new File(rutTemp));
			
			URL url = new URL(urlServer);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	
			connection.setDoInput(true);
			// setDoOutput(true) is what lets getOutputStream return a stream for the request body;
			// setDoInput(true) allows MensajePost to read the reply later.
			connection.setDoOutput(true); 
			connection.setUseCaches(false);
			
			connection.setRequestMethod("POST");
	    	connection.setRequestProperty("Connection", "Keep-Alive");
	    	// All request headers must be set before getOutputStream is called, because that call
	    	// connects and header changes after it are no longer possible.
	    	connection.setRequestProperty("Content-Type", "multipart/form-data;charset=UTF-8;boundary="+boundary);
	    	
	    	
	    	DataOutputStream outputStream = new DataOutputStream( connection.getOutputStream() );
	    	
	    	// Every text part follows the same four-step layout. For example, a title of "Hi"
	    	// becomes "--*****\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\nHi\r\n",
	    	// and the next part's delimiter follows directly.
	    	outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"sessionid\"" + lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        // writeBytes sends only the low byte of each char, so the session text is expected to
	        // be plain ASCII. The user-entered fields below go through getBytes("UTF-8") instead.
	        outputStream.writeBytes(XML.session);
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"title\"" +  lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        // Encoding to UTF-8 bytes keeps accented or other non-ASCII text intact. A null titulo
	        // throws NullPointerException here, and the catch block only logs it.
	        outputStream.write(titulo.getBytes("UTF-8"));
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"description\"" +  lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.write(descripcion.getBytes("UTF-8"));
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary +  lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"tags\"" +  lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.write(tag.getBytes("UTF-8"));
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary +  lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"access_id\"" + lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        // The int is sent as its decimal text; for example, 2 is written as the single byte
	        // for "2".
	        outputStream.writeBytes((String.valueOf(access_id)));
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"guid_destino\"" + lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        // The GUID values are written with writeBytes, with the same ASCII expectation as the
	        // session field.
	        outputStream.writeBytes(GUID);
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"guid_mensajerespuesta\"" + lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.writeBytes(GUIDRespuesta);
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"wami\"" + lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.writeBytes(wami);
	        outputStream.writeBytes(lineEndUno);
        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno); 
	        // The part name comes from fichero. The filename attribute carries the whole local
	        // path in rutTemp, not only its last segment, and nombreFichero is not used in it.
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"" + fichero + "\";filename=\"" + rutTemp +"\"" + lineEndUno); 
	        outputStream.writeBytes("Content-Type: audio/mpeg"); 
	        // This supplies the line end for the Content-Type line plus the blank line, so the raw
	        // file bytes start immediately afterwards.
	        outputStream.writeBytes(lineEnd);
	        
	        // The chunk size is recomputed from available() before each read. For a 2,621,440-byte
	        // file the reads are 1,048,576, then 1,048,576, then 524,288 bytes. After that
	        // available() is 0, so the next read asks for 0 bytes, returns 0, and the loop stops.
	        bytesAvailable = fileInputStream.available();
	        
	        Log.d("BYTES DISPONIBLES en Stream",bytesAvailable+"");
	        
	        bufferSize = Math.min(bytesAvailable, maxBufferSize);
	        
	        Log.d("Maximo | Minimo",maxBufferSize+" | "+bufferSize);
	        
	        // For an empty file the buffer has length 0 and the first read returns 0. The loop
	        // body never runs and the file part goes out with no content.
	        buffer = new byte[bufferSize];
	        
	      
	        bytesRead = fileInputStream.read(buffer, 0, bufferSize);
	        Log.d("BYTES Leidos",bytesRead+"");
	
	        // The loop stops when read returns 0 (nothing requested) or -1 (end of stream).
	        while (bytesRead > 0)
	        { 
	          outputStream.write(buffer, 0, bufferSize); 
	          Log.d("BYTES DISPONIBLES en Stream",bytesAvailable+"");
	          
	          bytesAvailable = fileInputStream.available(); 
	          bufferSize = Math.min(bytesAvailable, maxBufferSize);
	          
	          Log.d("Maximo | Minimo",maxBufferSize+" | "+bufferSize);
	          
	          bytesRead = fileInputStream.read(buffer, 0, bufferSize);
	          Log.d("BYTES Leidos",bytesRead+"");
	          
	          Log.v("___",new String(buffer));
	        } 
	        
	        // This CRLF ends the file content. The closing delimiter "--*****--" then tells the
	        // server that no more parts follow.
	        outputStream.writeBytes(lineEndUno); 
	        outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEndUno); 
	
	        // Envio
	        if (connection.getRequestProperty(titulo) != null)
	        {
	        	Log.e("connection.getRequestProperty(titulo)", connection.getRequestProperty(titulo));
	        	Log.e("connection.getRequestProperty(tag)", connection.getRequestProperty(tag));
	        	Log.e("connection.getRequestProperty(descripcion)", connection.getRequestProperty(descripcion));
	        }
	        	        
	        // getResponseCode sends whatever is still buffered and waits for the status line. The
	        // whole body must therefore be written before this call.
	        int serverResponseCode = connection.getResponseCode();
	        Log.v("serverResponseCode",serverResponseCode+"");
	        
	        String serverResponseMessage = connection.getResponseMessage();
	        Log.v("serverResponseMessage",serverResponseMessage);

	        // MensajePost reads the reply body from this same connection and passes it on with the
	        // label "PublicarAudio". It has to run after the body is complete.
	        MensajePost(connection,"PublicarAudio");
	
	        // close streams
	        fileInputStream.close();
	        // The output stream is flushed and closed only after the response has already been
	        // read.
	        outputStream.flush();
	        outputStream.close();
		}
		catch(Exception e)
		{
			// String.valueOf turns a null exception message into the text "null", so the log call
			// always receives a string.
			Log.v("Conexion Subir Audio" , String.valueOf(e.getMessage()) );
		}	
	}
	
	/**
	 * Sends the profile fields nombre, email, web, telefono, ciudad, bio and nuevapassword, plus
	 * an image file, in the same multipart layout as publicar. The reply is labelled
	 * "PublicarPerfil". Unlike the audio upload, the file part carries no Content-Type header.
	 */
	public void publicarPerfil(String rutTemp,String urlServer,String fichero,String nombreFichero,
			String Nombre, String email,String web,String telefono,String ciudad,String bio,String np)
	{
		Log.v("Conexion Subir Audio", "Dentro");
		// Only a fixed masked text is logged here; the value of np itself is never written to the
		// log.
		Log.v("TAG", "publicar np: ****");
		Log.v("Conexion URL", urlServer);
		
		String lineEnd = "\r\n\r\n";
		String lineEndUno = "\r\n"; 
		String twoHyphens = "--";
		String boundary =  "*****";
		
		int bytesRead, bytesAvailable, bufferSize;
		byte[] buffer;
		int maxBufferSize = 1*1024*1024;
		
		try
		{  
			Log.v("TAG", "rutatemp: "+rutTemp);
	    	// As in publicar, the file is opened before connecting, so a bad path stops the method
	    	// before any request is made.
	    	FileInputStream fileInputStream = new FileInputStream(new File(rutTemp));
			
			URL url = new URL(urlServer);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	
			connection.setDoInput(true);
			connection.setDoOutput(true); 
			connection.setUseCaches(false);
			
			connection.setRequestMethod("POST");
	    	connection.setRequestProperty("Connection", "Keep-Alive");
	    	connection.setRequestProperty("Content-Type", "multipart/form-data;charset=UTF-8;boundary="+boundary);
	    	
	    	DataOutputStream outputStream = new DataOutputStream( connection.getOutputStream() );
	    	
	    	outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"sessionid\"" + lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.writeBytes(XML.session);
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"nombre\"" +  lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        // A null value in any of these String parameters throws NullPointerException inside
	        // getBytes. The catch block then logs it and the request is abandoned.
	        outputStream.write(Nombre.getBytes("UTF-8"));
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"email\"" +  lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.write(email.getBytes("UTF-8"));
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"web\"" + lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.write(web.getBytes("UTF-8"));
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"telefono\"" + lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.write(telefono.getBytes("UTF-8"));
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"ciudad\"" + lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.write(ciudad.getBytes("UTF-8"));
	        outputStream.writeBytes(lineEndUno);
        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"bio\"" + lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.write(bio.getBytes("UTF-8"));
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"nuevapassword\"" + lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        // The new password is sent as UTF-8 text in the nuevapassword part, in the same way as
	        // the other profile fields.
	        outputStream.write(np.getBytes("UTF-8"));
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno); 
	        // This header line has no CRLF of its own. The lineEnd written next ends it and adds
	        // the blank line before the file bytes.
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"" + fichero + "\";filename=\"" + rutTemp +"\"" );
	        outputStream.writeBytes(lineEnd);
	        
	        // Reads the file in chunks of at most 1,048,576 bytes, with the same
	        // available()-driven loop and stop rule as in publicar.
	        bytesAvailable = fileInputStream.available();
	        
	        Log.d("BYTES DISPONIBLES en Stream",bytesAvailable+"");
	        
	        bufferSize = Math.min(bytesAvailable, maxBufferSize);
	        
	        Log.d("Maximo | Minimo",maxBufferSize+" | "+bufferSize);
	        
	        buffer = new byte[bufferSize];
	        
	      
	        bytesRead = fileInputStream.read(buffer, 0, bufferSize);
	        Log.d("BYTES Leidos",bytesRead+"");
	
	        while (bytesRead > 0)
	        { 
	          outputStream.write(buffer, 0, bufferSize); 
	          Log.d("BYTES DISPONIBLES en Stream",bytesAvailable+"");
	          
	          bytesAvailable = fileInputStream.available(); 
	          bufferSize = Math.min(bytesAvailable, maxBufferSize);
	          
	          Log.d("Maximo | Minimo",maxBufferSize+" | "+bufferSize);
	          
	          bytesRead = fileInputStream.read(buffer, 0, bufferSize);
	          Log.d("BYTES Leidos",bytesRead+"");
	          
	          Log.v("___",new String(buffer));
	        } 
	        
	        outputStream.writeBytes(lineEndUno); 
	        // The closing delimiter must come last; the server treats anything written after it as
	        // outside the form.
	        outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEndUno); 
	
	        // Envio	        
	        int serverResponseCode = connection.getResponseCode();
	        Log.v("serverResponseCode",serverResponseCode+"");
	        
	        String serverResponseMessage = connection.getResponseMessage();
	        Log.v("serverResponseMessage",serverResponseMessage);

	        // The label passed to MensajePost is what XML.onRecibeData receives as metodo
	        // alongside the reply text.
	        MensajePost(connection,"PublicarPerfil");
	
	        fileInputStream.close();
	        outputStream.flush();
	        outputStream.close();
		}
		catch(Exception e)
		{
			Log.v("Conexion Subir Audio" , String.valueOf(e.getMessage()) );
		}	
	}
	
	/**
	 * Sends the same profile text fields as publicarPerfil, but with no file part: the body holds
	 * only text parts. The reply is passed to MensajePost with the label
	 * "PublicarPerfilSinImagen".
	 */
	public void publicarPerfilSinImg(String urlServer,String fichero,String nombreFichero,
			String Nombre, String email,String web,String telefono,String ciudad,String bio,String np)
	{
		Log.v("Conexion Subir Audio", "Dentro");
		Log.v("Conexion URL", urlServer);
		
		String lineEndUno = "\r\n"; 
		String twoHyphens = "--";
		String boundary =  "*****";	
		try
		{ 
			URL url = new URL(urlServer);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	
			connection.setDoInput(true);
			connection.setDoOutput(true); 
			connection.setUseCaches(false);
			
			connection.setRequestMethod("POST");
	    	connection.setRequestProperty("Connection", "Keep-Alive");
	    	connection.setRequestProperty("Content-Type", "multipart/form-data;charset=UTF-8;boundary="+boundary);
	    	
	    	// Connecting happens here. From this point on, failures such as an unreachable host
	    	// are only logged by the catch block.
	    	DataOutputStream outputStream = new DataOutputStream( connection.getOutputStream() );
	    	
	    	outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"sessionid\"" + lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.writeBytes(XML.session);
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"nombre\"" +  lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.write(Nombre.getBytes("UTF-8"));
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"email\"" +  lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.write(email.getBytes("UTF-8"));
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"web\"" + lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.write(web.getBytes("UTF-8"));
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"telefono\"" + lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.write(telefono.getBytes("UTF-8"));
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"ciudad\"" + lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.write(ciudad.getBytes("UTF-8"));
	        outputStream.writeBytes(lineEndUno);
        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"bio\"" + lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.write(bio.getBytes("UTF-8"));
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"nuevapassword\"" + lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.write(np.getBytes("UTF-8"));
	        outputStream.writeBytes(lineEndUno);
	        
	        // The last text part already ends with CRLF, so this adds one more CRLF before the
	        // closing delimiter. The body therefore ends "...np\r\n\r\n--*****--\r\n".
	        outputStream.writeBytes(lineEndUno); 
	        outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEndUno); 
	
	        // Envio
	        int serverResponseCode = connection.getResponseCode();
	        Log.v("serverResponseCode",serverResponseCode+"");
	        
	        String serverResponseMessage = connection.getResponseMessage();
	        Log.v("serverResponseMessage",serverResponseMessage);

	        MensajePost(connection,"PublicarPerfilSinImagen");
	
	        // close streams
	        outputStream.flush();
	        outputStream.close();
		}
		catch(Exception e)
		{
			Log.v("Conexion Subir Audio" , String.valueOf(e.getMessage()) );
		}	
	}
	
	/**
	 * Sends a text message as three parts after the session: titulo, descripcion and
	 * guidficherorespuesta. The reply is passed to MensajePost with the label
	 * "PublicarMensajeTexto".
	 */
	public void enviarMensajeTexto(String urlServer,String titulo,String descripcion,String guidmen)
	{
		Log.v("Conexion Publicar Mensaje", "Dentro");
		Log.v("Conexion URL", urlServer);
		
		String lineEndUno = "\r\n"; 
		String twoHyphens = "--";
		String boundary =  "*****";
		
		Log.v("-------titulo", titulo);		
		
		try
		{ 
			URL url = new URL(urlServer);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	
			connection.setDoInput(true);
			connection.setDoOutput(true); 
			connection.setUseCaches(false);
			
			connection.setRequestMethod("POST");
	    	connection.setRequestProperty("Connection", "Keep-Alive");
	    	connection.setRequestProperty("Content-Type", "multipart/form-data;charset=UTF-8;boundary="+boundary);
	    	
	    	DataOutputStream outputStream = new DataOutputStream( connection.getOutputStream() );
	    	
	    	outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"sessionid\"" +  lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.writeBytes(XML.session);
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"titulo\"" +  lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        // The title and description go out as UTF-8, while guidmen below uses writeBytes and
	        // so is expected to be ASCII.
	        outputStream.write(titulo.getBytes("UTF-8"));
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"descripcion\"" +  lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.write(descripcion.getBytes("UTF-8"));
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"guidficherorespuesta\"" +  lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.writeBytes(guidmen);
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(lineEndUno); 
	        // The extra CRLF and the closing delimiter follow the same layout as in
	        // publicarPerfilSinImg.
	        outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEndUno); 
	
	        // Envio	        
	        int serverResponseCode = connection.getResponseCode();
	        Log.v("serverResponseCode",serverResponseCode+"");
	        
	        String serverResponseMessage = connection.getResponseMessage();
	        Log.v("serverResponseMessage",serverResponseMessage);

	        // The reply body is read and handed on with the label "PublicarMensajeTexto".
	        MensajePost(connection,"PublicarMensajeTexto");
	
	        // close streams
	        outputStream.flush();
	        outputStream.close();
		}
		catch(Exception e)
		{
			Log.v("Conexion Publicar Mensaje Texto" , String.valueOf(e.getMessage()) );
		}	
	}
	
	/**
	 * Sends two text parts after the session. The value of titulo goes in the part named nombre
	 * and descripcion in the part named email, so the server reads them under those names. The
	 * reply is labelled "PublicarMenaje", spelled exactly as passed.
	 */
	public void publicarMensaje(String urlServer,String titulo,String descripcion)
	{
		Log.v("Conexion Publicar Mensaje", "Dentro");
		Log.v("Conexion URL", urlServer);
		
		String lineEndUno = "\r\n"; 
		String twoHyphens = "--";
		String boundary =  "*****";
		
		try
		{ 
			URL url = new URL(urlServer);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	
			connection.setDoInput(true);
			connection.setDoOutput(true); 
			connection.setUseCaches(false);
			
			connection.setRequestMethod("POST");
	    	connection.setRequestProperty("Connection", "Keep-Alive");
	    	connection.setRequestProperty("Content-Type", "multipart/form-data;charset=UTF-8;boundary="+boundary);
	    	
	    	DataOutputStream outputStream = new DataOutputStream( connection.getOutputStream() );
	    	
	    	outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"sessionid\"" +  lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.writeBytes(XML.session);
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        // The part names here are the strings the server matches on; they do not follow the
	        // names of the Java parameters.
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"nombre\"" +  lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.write(titulo.getBytes("UTF-8"));
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"email\"" +  lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.write(descripcion.getBytes("UTF-8"));
	        outputStream.writeBytes(lineEndUno);
	        outputStream.writeBytes(lineEndUno); 
	        outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEndUno); 
	
	        // Envio	        
	        int serverResponseCode = connection.getResponseCode();
	        Log.v("serverResponseCode",serverResponseCode+"");
	        
	        String serverResponseMessage = connection.getResponseMessage();
	        Log.v("serverResponseMessage",serverResponseMessage);

	        // XML.onRecibeData receives this label as given, so it must match whatever that method
	        // compares metodo against.
	        MensajePost(connection,"PublicarMenaje");
	
	        // close streams
	        outputStream.flush();
	        outputStream.close();
		}
		catch(Exception e)
		{
			Log.v("Conexion Publicar Mensaje" , String.valueOf(e.getMessage()) );
		}	
	}
	
	/**
	 * Builds a multipart upload whose first five part names come from dato[0] to dato[4], so dato
	 * needs at least five entries. With fewer, the index access throws
	 * ArrayIndexOutOfBoundsException, which is only logged. dato[0] carries the session and the
	 * other four carry fixed literal values. The reply body is never read, since MensajePost is
	 * not called; only the status line is logged.
	 */
	public void publicarGeneral(String rutTemp,String urlServer,String fichero,String nombreFichero,String ... dato)
	{
		Log.v("Conexion Subir Audio", "Dentro");
		Log.v("Conexion URL", urlServer);
		
		String lineEndUno = "\r\n"; 
		String twoHyphens = "--";
		String boundary =  "*****";
		
		int bytesRead, bytesAvailable, bufferSize;
		byte[] buffer;
		int maxBufferSize = 1*1024*1024;
		
		try
		{ 
	    	FileInputStream fileInputStream = new FileInputStream(new File(rutTemp));
			
			URL url = new URL(urlServer);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	
			connection.setDoInput(true);
			connection.setDoOutput(true); 
			connection.setUseCaches(false);
			
			connection.setRequestMethod("POST");
	    	connection.setRequestProperty("Connection", "Keep-Alive");
	    	connection.setRequestProperty("Content-Type", "multipart/form-data;charset=UTF-8;boundary="+boundary);
	    	
	    	DataOutputStream outputStream = new DataOutputStream( connection.getOutputStream() );

	    	// The filename sent is the directory part of rutTemp joined to nombreFichero. For
	    	// "/sdcard/tmp/a.mp3" and "b.mp3" this gives "/sdcard/tmp/b.mp3". When rutTemp has no
	    	// "/", lastIndexOf returns -1, the substring is empty, and aux is just nombreFichero.
	    	String aux = rutTemp.substring(0, rutTemp.lastIndexOf("/")+1);
	    	aux += nombreFichero;
	    	Log.v("RUTA__________________________________-", rutTemp.substring(0, rutTemp.lastIndexOf("/")+1));
	    	Log.v("RUTA___________________________________", aux);
	    	
	    	outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\""+dato[0]+"\"" + lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.writeBytes(XML.session);
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\""+dato[1]+"\"" +  lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        // The values of these parts are literals in the code, not taken from any parameter.
	        outputStream.writeBytes("Hola");
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\""+dato[2]+"\"" +  lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.writeBytes("61");
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\""+dato[3]+"\"" +  lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.writeBytes("Tag Prueba");
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\""+dato[4]+"\"" + lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.writeBytes("2");
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno); 
	        // This part has no Content-Type line. The lineEndUno at the end of this header plus
	        // the next writeBytes form the blank line before the file bytes.
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"" + fichero + "\";filename=\"" + aux +"\"" + lineEndUno); 
	        outputStream.writeBytes(lineEndUno);
	        
	        bytesAvailable = fileInputStream.available();
	        
	        bufferSize = Math.min(bytesAvailable, maxBufferSize);
	        
	        buffer = new byte[bufferSize];
	        
	      
	        // Uses the same chunked copy as publicar, capped at 1,048,576 bytes per read, but
	        // without the per-read logging of sizes.
	        bytesRead = fileInputStream.read(buffer, 0, bufferSize);
	
	        while (bytesRead > 0)
	        { 
	          outputStream.write(buffer, 0, bufferSize); 
	          
	          bytesAvailable = fileInputStream.available(); 
	          bufferSize = Math.min(bytesAvailable, maxBufferSize);
	          
	          bytesRead = fileInputStream.read(buffer, 0, bufferSize);
	          
	          Log.v("___",new String(buffer));
	        } 
	        
	        outputStream.writeBytes(lineEndUno); 
	        outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEndUno); 
	
	        // Envio	        
	        int serverResponseCode = connection.getResponseCode();
	        Log.v("serverResponseCode",serverResponseCode+"");
	        
	        String serverResponseMessage = connection.getResponseMessage();
	        Log.v("serverResponseMessage",serverResponseMessage);
	
	        // close streams
	        fileInputStream.close();
	        outputStream.flush();
	        outputStream.close();
		}
		catch(Exception e)
		{
			Log.v("Conexion Subir Audio" , String.valueOf(e.getMessage()) );
		}	
	}
	
	/**
	 * Despite taking rutTemp and fichero, this method opens no file and writes no file part. It
	 * sends the session, nombre and email from the parameters, and fixed literal values for web,
	 * telefono, ciudad and bio. Only the status is logged; the reply body is not read.
	 */
	public void publicarImg(String rutTemp,String urlServer,String fichero,String nombreFichero,
			String Nombre, String email) 
	
	{
		Log.v("Conexion Subir Audio", "Dentro");
		Log.v("Conexion URL", urlServer);
		
		String lineEndUno = "\r\n"; 
		String twoHyphens = "--";
		String boundary =  "*****";
		
		try
		{
			URL url = new URL(urlServer);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	
			connection.setDoInput(true);
			connection.setDoOutput(true); 
			connection.setUseCaches(false);
			
			connection.setRequestMethod("POST");
	    	connection.setRequestProperty("Connection", "Keep-Alive");
	    	connection.setRequestProperty("Content-Type", "multipart/form-data;charset=UTF-8;boundary="+boundary);
	    	
	    	DataOutputStream outputStream = new DataOutputStream( connection.getOutputStream() );
	    	
	    	outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"sessionid\"" + lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.writeBytes(XML.session);
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"nombre\"" +  lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        // Nombre and email are the only caller-supplied values in this body, both encoded as
	        // UTF-8.
	        outputStream.write(Nombre.getBytes("UTF-8"));
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"email\"" +  lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.write(email.getBytes("UTF-8"));
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"web\"" + lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        // These four values are literals in the code, written with writeBytes.
	        outputStream.writeBytes("www.company.example");
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"telefono\"" + lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.writeBytes("600000000");
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"ciudad\"" + lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.writeBytes("Malaga");
	        outputStream.writeBytes(lineEndUno);
        
	        outputStream.writeBytes(twoHyphens + boundary + lineEndUno);
	        outputStream.writeBytes("Content-Disposition: form-data; name=\"bio\"" + lineEndUno);
	        outputStream.writeBytes(lineEndUno);
	        outputStream.writeBytes("yo");
	        outputStream.writeBytes(lineEndUno);
	        
	        outputStream.writeBytes(lineEndUno); 
	        outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEndUno); 
	
	        // Envio	        
	        int serverResponseCode = connection.getResponseCode();
	        Log.v("serverResponseCode",serverResponseCode+"");
	        
	        String serverResponseMessage = connection.getResponseMessage();
	        Log.v("serverResponseMessage",serverResponseMessage);
	
	        // close streams
	        outputStream.flush();
	        outputStream.close();
		}		
		catch(Exception e)
		{
			Log.v("Conexion Subir Imagen" , String.valueOf(e.getMessage()) );
		}
	}
	
	/*AUXILIARES*/
	
	public void PostUpload(String sessionid, String title, String description, String tags, String access_id,String rutTemp,String nombreFichero)
	{
		// Posts an audio file with DefaultHttpClient to a fixed endpoint. The text values are the
		// session from XML.session and fixed literals; the sessionid, title, description, tags and
		// access_id parameters are not read. The request and response headers are logged, and
		// failures are logged and swallowed.
		Log.d("Upload","Inicio");
		
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://app.server.example/services/api/rest/xml/?method=subirAudio&api_key=YOUR_API_KEY");

		Log.d("Upload","Pos");
		
		try 
		{
			// The initial capacity of 5 matches the five pairs added below.
			List<NameValuePair> postValues = new ArrayList<NameValuePair>(5);
			
			postValues.add(new BasicNameValuePair("sessionid", XML.session)); 
		    postValues.add(new BasicNameValuePair("title", "Hola"));    
		    postValues.add(new BasicNameValuePair("description", "61"));
		    postValues.add(new BasicNameValuePair("tags", "Tag Prueba"));  
		    postValues.add(new BasicNameValuePair("access_id", "2"));
		    		    
		    // This url-encoded entity is later replaced by the multipart entity set further down.
		    // The request only ever sends the multipart body.
		    httppost.setEntity(new UrlEncodedFormEntity(postValues));
		    
		    Log.d("Upload","Variables a enviar");
		    
		    for(NameValuePair v :postValues)
		    	Log.d("Upload Variables a enviar",v.getName() + " | " + v.getValue());
		    
		    /*Fichero*/
			
		    File audio = new File(rutTemp);
		    // El fichero va con los valores del formulario en un solo cuerpo multipart
		    MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		    for(NameValuePair v :postValues)
		    	entity.addTextBody(v.getName(), v.getValue());
		    // The file part is named by nombreFichero. Its filename is the last path segment from
		    // File.getName, so "/sdcard/a.mp3" gives "a.mp3".
		    entity.addBinaryBody(nombreFichero, audio, ContentType.create("binary/octet-stream"), audio.getName());
		    
		    httppost.setEntity(entity.build());

		    Log.d("httppost.getEntity",httppost.getEntity().toString());
		    
	        // execute sends the request and blocks until the response headers arrive. The entity
	        // is not read here; it is only printed with toString in the log line below.
	        HttpResponse response = httpclient.execute(httppost);
	        
	        
	        /*COMPROBACIONES*/
	        
	        for(Header i : response.getAllHeaders())
	        	Log.d("Headers response (Name|Value)",i.getName()+"|"+i.getValue());
	        
	        // These are the headers held on the request object itself. Headers the client adds
	        // while sending may not appear in this list.
	        for(Header i : httppost.getAllHeaders())
	        	Log.d("Headers post (Name|Value)",i.getName()+"|"+i.getValue());
	       
	        Log.d("Upload","Envio Post Ok " +httppost.getURI()+ " | "+response.getEntity() + " | " +response.getStatusLine());
	 
	    } 
		catch (ClientProtocolException e) 
		{
	        // ClientProtocolException is a subclass of IOException, so Java requires its catch
	        // block to come before the IOException one.
	        Log.d("Upload",String.valueOf(e.getMessage())) ;
	    }
		catch (IOException e) 
		{
	    	Log.d("Upload",String.valueOf(e.getMessage())) ;
	    }	
	}
	
	/**
	 * Posts a url-encoded form with the session from XML.session and the values of nom and mail
	 * under the names nombre and email. The sessionid, nombre and email parameters are not read.
	 * Only headers and the status line are logged.
	 */
	public void PostUploadImg(String sessionid, String nombre, String email,String nom,String mail)
	{
		Log.d("Upload","Inicio");
		
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://app.server.example/services/api/rest/xml/?method=actualizaPerfil&api_key=YOUR_API_KEY");
		
		Log.d("Upload","Post");
		
		try 
		{
			// The initial capacity of 3 matches the three pairs added below.
			List<NameValuePair> postValues = new ArrayList<NameValuePair>(3);
			
			postValues.add(new BasicNameValuePair("sessionid", XML.session)); 
		    postValues.add(new BasicNameValuePair("nombre", nom));    
		    postValues.add(new BasicNameValuePair("email", mail));
		    
		    		    
		    httppost.setEntity(new UrlEncodedFormEntity(postValues));
		    
		    Log.d("Upload","Variables a enviar");
		    
		    for(NameValuePair v :postValues)
		    	Log.d("Upload Variables a enviar",v.getName() + " | " + v.getValue());

		    Log.d("httppost.getEntity",httppost.getEntity().toString());
		    
	        // The response entity is only logged through toString; its content is never read here.
	        HttpResponse response = httpclient.execute(httppost);
	        
	        
	        /*COMPROBACIONES*/
	        
	        for(Header i : response.getAllHeaders())
	        	Log.d("Headers response (Name|Value)",i.getName()+"|"+i.getValue());
	        
	        for(Header i : httppost.getAllHeaders())
	        	Log.d("Headers post (Name|Value)",i.getName()+"|"+i.getValue());
	       
	        Log.d("Upload","Envio Post Ok " +httppost.getURI()+ " | "+response.getEntity() + " | " +response.getStatusLine());
	 
	    } 
		catch (ClientProtocolException e) 
		{
	        Log.d("Upload",String.valueOf(e.getMessage())) ;
	    }
		catch (IOException e) 
		{
	    	Log.d("Upload",String.valueOf(e.getMessage())) ;
	    }	
	}
	
	/**
	 * Posts the username and password as a url-encoded form. It then reads the reply text through
	 * convertStreamToString and builds an XML object only when the status is 200.
	 */
	public void PostUpload2(String User, String Pass)
	{
		Log.d("Upload","Inicio");
		
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://app.server.example/action/file/upload");

		Log.d("Upload","Pos");
		
		try 
		{
			List<NameValuePair> postValues = new ArrayList<NameValuePair>(2);
			
		    postValues.add(new BasicNameValuePair("username", User)); 
		    postValues.add(new BasicNameValuePair("password", Pass));    
		    		    
		    httppost.setEntity(new UrlEncodedFormEntity(postValues));

		    Log.d("Upload","Variables a enviar");
		    
		    for(NameValuePair v :postValues)
		    	Log.d("Upload Variables a enviar",v.getName() + " | " + ("password".equals(v.getName()) ? "****" : v.getValue()));

		    Log.d("httppost.getEntity",httppost.getEntity().toString());
		    
	        HttpResponse response = httpclient.execute(httppost);
	        	       
	        /*COMPROBACIONES*/
	        
	        for(Header i : response.getAllHeaders())
	        	Log.d("Headers response (Name|Value)",i.getName()+"|"+i.getValue());
	        
	        for(Header i : httppost.getAllHeaders())
	        	Log.d("Headers post (Name|Value)",i.getName()+"|"+i.getValue());
	       
	        Log.d("Upload","Envio Post Ok " +httppost.getURI()+ " | "+response.getEntity() + " | " +response.getStatusLine());
	      
	        // getEntity can return null for replies that carry no body, so the content is read
	        // only when an entity is present.
	        HttpEntity entity = response.getEntity();
	        if (entity != null) 
	        {
	        	
	            InputStream instream = entity.getContent();

	            // convertStreamToString logs each line of the reply and closes the stream itself
	            // in its finally block.
	            convertStreamToString(instream);

	            // Closing the input stream will trigger connection release

	            instream.close();

	        }
	        
	        // Only an exact 200 creates the XML object; any other status, including other 2xx
	        // codes, skips it.
	        if(response.getStatusLine().getStatusCode() == 200)
	        {
	        	XML xml = new XML();
	        }
	    } 
		catch (ClientProtocolException e) 
		{
	        Log.d("Upload",String.valueOf(e.getMessage())) ;
	    }
		catch (IOException e) 
		{
	    	Log.d("Upload",String.valueOf(e.getMessage())) ;
	    }	
	}

	/**
	 * Reads the stream line by line with the default charset, logs each line, and returns the
	 * lines joined with "\n". A CRLF reply such as "a\r\nb" therefore comes back as "a\nb\n", and
	 * an empty stream gives "". If a read fails, the text gathered so far is returned, and the
	 * stream is closed in every case.
	 */
	private static String convertStreamToString(InputStream is) 
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try 
		{
			while ((line = reader.readLine()) != null) 
			{
				Log.e("XML",line);
				sb.append(line + "\n");
			}
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally 
		{
			try 
			{
				// Closing in finally releases the stream even when readLine throws partway
				// through.
				is.close();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}

		return sb.toString();
	}
	
	/*MENSAJE POST*/
	
	public void MensajePost(HttpURLConnection connection,String metodo)
	{
		// Reads the whole reply body of a connection whose request is already complete, then
		// passes the text and the caller's label to XML.onRecibeData. If getInputStream or a read
		// throws IOException, the stack trace is printed and onRecibeData is not called.
		// HttpURLConnection throws such an exception for error statuses of 400 and above.
		byte[] buffer2;
		String texto = "";
		try 
		{
			//Obtenemos reference para pasar el flujo de bytes de la respuesta
	        InputStream  input2 = connection.getInputStream();
	      
	              //Reservamos 4k para leer los datos en bloques
	        buffer2 = new byte[4096];
	              //Contiene el numero de bytes reeibidos 
	        int read = input2.read(buffer2, 0, buffer2.length);

	        Log.v("Bytes leidos","Read: " + read);
	              //Mientras los bytes leidos tengan algun valor, seguimos leyendo

	        while (read != -1) 
	        {
	                // Only the read count of bytes is copied, so leftover bytes from an earlier,
	                // longer chunk in buffer2 are never appended. For example, chunks of 4096 and
	                // then 10 bytes add 4096 and then 10 bytes of text.
	                byte[] tempdata = new byte[read];
	                System.arraycopy(buffer2, 0, tempdata, 0, read);
	               	// The next read happens before the current chunk is appended, and the loop
	               	// ends when it returns -1 at the end of the reply.
	               	read = input2.read(buffer2, 0, buffer2.length);
	                // Each chunk is turned into text on its own with the platform default charset
	                // and appended to texto.
	                texto += new String(tempdata);
	        }	        

	        Log.e("Respuesta:", texto);
	        XML xml = new XML();
        	// The label lets the receiving method tell which request this reply belongs to, for
        	// example "PublicarAudio" or "PublicarPerfil".
        	xml.onRecibeData(texto,metodo);
	        
		} 
		catch (IOException e1) 
		{
			e1.printStackTrace();
		}
	}
}
