/*
 * Turns XML responses, given as strings, into the app's model objects and into static fields that
 * other code reads afterwards. onRecibeData picks one parser by the method name. Each parser gets
 * a new pull parser from Factory, walks its events, matches element names ignoring case and reads
 * element text with nextText. Results go into the static status, msg, session and list fields of
 * XML, which all instances share, and a few go into Constantes. The list parsers share one
 * pattern: a new list at document start, a new item at each array_item start, fields set by the
 * child tags, and the item added at the array_item end. ts_a_Fecha formats a millisecond
 * timestamp.
 */
package com.dorlazo.utils;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.dorlazo.objects.Canal;
import com.dorlazo.objects.Categoria;
import com.dorlazo.objects.Mensaje;
import com.dorlazo.objects.MensajeTexto;
import com.dorlazo.objects.Perfil;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XML {
	
	Context c;
	
	// Session
	public static String session;
	/**
	 * Every parser that meets a status tag overwrites this. It is never cleared when a parse
	 * starts, so a response without the tag leaves the value from the previous response.
	 */
	public static String status;
	/**
	 * Follows the same rule as status for message tags; leerXMLPublicarAudio also writes its
	 * result element here.
	 */
	public static String msg;
	/**
	 * leerXMLmensaje sets this from each item's imagen text, so after a parse it holds the last
	 * item's value.
	 */
	public static String UrlImagen;
	
	/**
	 * Holds 0 until onRecibeData handles a numero_notificaciones_usuario response.
	 */
	public static int numNotificaciones;
	
	public final int idUsuario = 44;
	/**
	 * onRecibeData sets this for myperfil to the new Perfil that leerXMLperfil builds, replacing
	 * the previous object.
	 */
	public static Perfil perfil;
	public static ArrayList<ImageView> ListaImageView;
	/**
	 * In this class only ActualizaMensajes assigns this, and leerListaMensajes reads it under the
	 * same class lock.
	 */
	public static ArrayList<Mensaje> ListaMensajes;
	/**
	 * ListaMensajesTexto, ListaSeguidores, ListaPosts, ListaCategorias and ListaCanales each get a
	 * new list when their parser's document starts. A reader still holding the old reference keeps
	 * the old contents.
	 */
	public static ArrayList<MensajeTexto> ListaMensajesTexto;
	public static ArrayList<Perfil> ListaSeguidores;
	public static ArrayList<String> ListaPosts;
	public static ArrayList<Categoria> ListaCategorias;
	public static ArrayList<Canal> ListaCanales;
	/**
	 * Only leerMetodoXML, leerXMLGuidUsuario, leerXMLRegistroUsuario, leerXMLsession and
	 * leerXMLEnvioMensajeTexto add to this, one per event read. It is never reset, so it keeps
	 * growing across calls on the same instance, and onRecibeData returns it.
	 */
	int time=0;
	
	/**
	 * static synchronized locks XML.class, not the instance lock that onRecibeData holds. The list
	 * reference is stored as given, not copied.
	 */
	public static synchronized void ActualizaMensajes(ArrayList<Mensaje> lm){
		
		ListaMensajes = lm;
	}
	
	/**
	 * Returns the stored reference itself: callers see later changes to that list object, but not
	 * a later replacement of the field.
	 */
	public static synchronized ArrayList<Mensaje> leerListaMensajes(){
		return ListaMensajes;
	}
	
	//Devuelve un parseador XML con namespaces activados
	public XmlPullParser Factory() throws XmlPullParserException{
		// Creamos la factoría y activamos el namespace
		// Luego creamos un parseador de XML
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// With namespaces on, getName returns the local name, so an element written as <ns:status>
		// still matches "status".
		factory.setNamespaceAware(true);
		// Each parse method gets its own new parser, so no parser state carries over between
		// calls.
		XmlPullParser xpp = factory.newPullParser();
		return xpp;
		
	}

	//Analiza el XML y devuelve TRUE si el método está
	public boolean leerMetodoXML(String sesion, String metodo) throws XmlPullParserException, IOException {
		
		// The sesion parameter carries the XML text to search.
		XmlPullParser xpp=Factory();
		boolean encontrado=false;
		// Pasamos el parseador de XML el objeto de tipo caracter ...
		xpp.setInput(new StringReader(sesion) );
		int evento = xpp.getEventType();
		
		// The loop stops after the first start tag whose name equals metodo ignoring case, so the
		// rest of the document is never read. For example, metodo "Login" matches <login> and
		// returns true, while a document without that tag runs to END_DOCUMENT and returns false.
		while (evento != XmlPullParser.END_DOCUMENT && !encontrado) {
			switch (evento) {
			case XmlPullParser.START_DOCUMENT:
				Log.i(
						"XML Metodo", "Documento _"+ metodo +"_ abierto");
				break;
			case XmlPullParser.START_TAG:
				// Obtenemos el elemento XML actual
				String tag = xpp.getName();
				if (tag.equalsIgnoreCase(metodo)) {
					encontrado = true;
				}
				break;
			case XmlPullParser.END_TAG:
					
				
				break;
			case XmlPullParser.TEXT:
				break;
			}
			// Siguiente elemento XML
			evento = xpp.next();
			// This also runs once after the match, because the flag is only checked at the loop
			// head.
			time++;
		}
		return encontrado;
	}
	

	// Analiza el XML y devuelve el guid del usuario
	public String leerXMLGuidUsuario(String string) throws XmlPullParserException, IOException {

		XmlPullParser xpp=Factory();
		// Stays an empty string when the response has no guid tag.
		String guid="";
		// Pasamos el parseador de XML el objeto de tipo caracter ...
		xpp.setInput(new StringReader(string) );
		int evento = xpp.getEventType();
		
		
		while (evento != XmlPullParser.END_DOCUMENT) {
			switch (evento) {
			case XmlPullParser.START_TAG:
				// Obtenemos el elemento XML actual
				String tag = xpp.getName();
				
				if (tag.equalsIgnoreCase("status")) {
					// nextText returns the element's text and leaves the parser on its end tag, so
					// the next() below moves past that element. It throws XmlPullParserException
					// if the element holds child elements.
					status = xpp.nextText();
				} else if (tag.equalsIgnoreCase("message")) {
					msg = xpp.nextText();
				} else if (tag.equalsIgnoreCase("guid")) {
					// A later guid tag overwrites an earlier one, so the last guid in document
					// order is returned.
					guid = xpp.nextText();
				}
				
				break;
				
			case XmlPullParser.END_TAG:
				break;
			case XmlPullParser.TEXT:
				break;
			}
			// Siguiente elemento XML
			evento = xpp.next();
			time++;
		}
		
		return guid;
	}
	
	// Analiza el XML del registro y guarda status y msg
	public void leerXMLRegistroUsuario(String string) throws XmlPullParserException, IOException {

		// Returns nothing: the outcome is available only through the static status and msg.
		XmlPullParser xpp=Factory();
		
		// Pasamos el parseador de XML el objeto de tipo caracter ...
		xpp.setInput(new StringReader(string) );
		int evento = xpp.getEventType();
	
		
		while (evento != XmlPullParser.END_DOCUMENT) {
			switch (evento) {
			case XmlPullParser.START_DOCUMENT:
				Log.i(
						"XML Session", "Documento Registro abierto");
				break;
			
			case XmlPullParser.START_TAG:
				// Obtenemos el elemento XML actual
				String tag = xpp.getName();
				Log.e(
						"TAG", tag);
				
				if (tag.equalsIgnoreCase("status")) {
					status = xpp.nextText();
				} else if (tag.equalsIgnoreCase("message")) {
					msg = xpp.nextText();
				} 
				
				
				break;
			case XmlPullParser.END_TAG:
					
				
				break;
			case XmlPullParser.TEXT:
				break;
			}
			// Siguiente elemento XML
			evento = xpp.next();
			time++;
		}
		
	}

// Analiza el XML de la session y devuelve el String
	public String leerXMLsession(String string) throws XmlPullParserException, IOException {

		XmlPullParser xpp=Factory();
		
		// Pasamos el parseador de XML el objeto de tipo caracter ...
		xpp.setInput(new StringReader(string) );
		int evento = xpp.getEventType();
		// This local hides the static session field. The value reaches the field only when
		// onRecibeData assigns the return value.
		String session=null;
		
		while (evento != XmlPullParser.END_DOCUMENT) {
			switch (evento) {
			case XmlPullParser.START_DOCUMENT:
				Log.i(
						"XML Session", "Documento Session abierto");
				break;
			
			case XmlPullParser.START_TAG:
				// Obtenemos el elemento XML actual
				String tag = xpp.getName();
				Log.e(
						"TAG", tag);
				
				if (tag.equalsIgnoreCase("status")) {
					status = xpp.nextText();
				} else if (tag.equalsIgnoreCase("message")) {
					msg = xpp.nextText();
				} else if (tag.equalsIgnoreCase("result")) {
					// With no result tag the method returns null. A result element that holds
					// child elements makes nextText throw.
					session = xpp.nextText();
					
				}
				
				break;
			case XmlPullParser.END_TAG:
					
				
				break;
			case XmlPullParser.TEXT:
				break;
			}
			// Siguiente elemento XML
			evento = xpp.next();
			time++;
		}
		
		return session;
	}

	// Analiza el XML del envío de un mensaje de texto y guarda status y msg
	public void leerXMLEnvioMensajeTexto(String string) throws XmlPullParserException, IOException {

		// Same pattern as leerXMLRegistroUsuario: only status and msg change.
		XmlPullParser xpp=Factory();
		
		// Pasamos el parseador de XML el objeto de tipo caracter ...
		xpp.setInput(new StringReader(string) );
		int evento = xpp.getEventType();
		
		
		while (evento != XmlPullParser.END_DOCUMENT) {
			switch (evento) {
			case XmlPullParser.START_DOCUMENT:
				Log.i(
						"XML Session", "Documento Session abierto");
				break;
			
			case XmlPullParser.START_TAG:
				// Obtenemos el elemento XML actual
				String tag = xpp.getName();
				Log.e(
						"TAG", tag);
				
				if (tag.equalsIgnoreCase("status")) {
					status = xpp.nextText();
				} else if (tag.equalsIgnoreCase("message")) {
					msg = xpp.nextText();
				} 
				
				
				break;
			case XmlPullParser.END_TAG:
					
				
				break;
			case XmlPullParser.TEXT:
				break;
			}
			// Siguiente elemento XML
			evento = xpp.next();
			time++;
		}
		
	}

	// Analiza el XML de la session y devuelve el Int de numNotificaciones
	public int leerXMLnumNotificaciones(String string) throws XmlPullParserException, IOException {

		XmlPullParser xpp=Factory();
		
		// Pasamos el parseador de XML el objeto de tipo caracter ...
		xpp.setInput(new StringReader(string) );
		int evento = xpp.getEventType();
		// Stays 0 when no numero tag appears.
		int numero = 0;
		
		while (evento != XmlPullParser.END_DOCUMENT) {
			switch (evento) {
			case XmlPullParser.START_DOCUMENT:
				Log.i(
						"XML Session", "Documento Numero Notificaciones abierto");
				break;
			
			case XmlPullParser.START_TAG:
				// Obtenemos el elemento XML actual
				String tag = xpp.getName();
				Log.e(
						"TAG", tag);
				
				if (tag.equalsIgnoreCase("status")) {
					status = xpp.nextText();
				} else if (tag.equalsIgnoreCase("message")) {
					msg = xpp.nextText();
				} else if (tag.equalsIgnoreCase("numero")) {
					// parseInt accepts only a plain integer, e.g. "12" gives 12. Text such as ""
					// or "12 " throws NumberFormatException, which onRecibeData does not catch, so
					// it reaches that method's caller.
					numero = Integer.parseInt(xpp.nextText());
					
				}
				
				break;
			case XmlPullParser.END_TAG:
					
				
				break;
			case XmlPullParser.TEXT:
				break;
			}
			// Siguiente elemento XML
			evento = xpp.next();
			
		}
		
		return numero;
	}

	//Rellenamos la Array de Canal a lo largo del XML
	public ArrayList<Canal> leerXMLCanales(String h) throws 
	XmlPullParserException, IOException {
		
		// Holds the Canal being built. It stays null until the first array_item, so child tags
		// before that are ignored.
		Canal mensaje= null;
		XmlPullParser xpp=Factory();
		
		xpp.setInput(new StringReader(h) );
		
		int evento = xpp.getEventType();
		
		while (evento != XmlPullParser.END_DOCUMENT) {
			switch (evento) {
			case XmlPullParser.START_DOCUMENT:
				// getEventType reports START_DOCUMENT before the first next(), so the static list
				// is replaced before any item end tag can add to it.
				ListaCanales = new ArrayList<Canal>();
				break;
			case XmlPullParser.START_TAG:
				// Obtenemos el elemento XML actual
				String tag = xpp.getName();
				// status and message are tested before array_item and the item fields, so these
				// tags update the static fields even when they sit inside an item.
				if (tag.equalsIgnoreCase("status")) {
					status = xpp.nextText();
				} else if (tag.equalsIgnoreCase("message")) {
					msg = xpp.nextText();
				} 
				else if (tag.equalsIgnoreCase("array_item")) {
					// Each array_item start begins a new object. The reference stays after the
					// item closes, so a titulo or similar tag between items writes into the item
					// already added.
					mensaje = new Canal();
				} else if (mensaje != null) {
					if (tag.equalsIgnoreCase("titulo")) {
						mensaje.setTitulo(xpp.nextText());
					} else if (tag.equalsIgnoreCase("descripcion")) {
						mensaje.setDescripcion(xpp.nextText());
					} else if (tag.equalsIgnoreCase("idcategoria")) {
						mensaje.setIdcategoria(xpp.nextText());
					}  else if (tag.equalsIgnoreCase("idcanal")) {
						mensaje.setIdcanal(xpp.nextText());
					}  else if (tag.equalsIgnoreCase("urlimagen")) {
						mensaje.setUrlimagen(xpp.nextText());
					} else if (tag.equalsIgnoreCase("urlimagensmall")) {
						mensaje.setUrlimagensmall(xpp.nextText());
					}
					
				}
				break;
			case XmlPullParser.END_TAG:
				// The array_item end tag reaches this case because the array_item start branch
				// does not call nextText, which would have consumed it.
				if (xpp.getName().equalsIgnoreCase("array_item")) {
					ListaCanales.add(mensaje);
					Log.d(
							"fin tag",
							"==========================================================");
				}
				// Nombre del elemento cerrado
				break;
			case XmlPullParser.TEXT:
				break;
			}
			// Siguiente elemento XML
			evento = xpp.next();
		}
		// This is the same list object now in ListaCanales, so the assignment in onRecibeData
		// leaves the field unchanged.
		return ListaCanales;
	}
	
	//Rellenamos la Array de Categoria a lo largo del XML
	public ArrayList<Categoria> leerXMLCategorias(String h) throws 
	XmlPullParserException, IOException {
		
		
		// Same item pattern as leerXMLCanales, reading only titulo, descripcion and idcategoria
		// into each Categoria.
		Categoria mensaje= null;
		XmlPullParser xpp=Factory();
		
		xpp.setInput(new StringReader(h) );
		
		int evento = xpp.getEventType();
		
		
		
		while (evento != XmlPullParser.END_DOCUMENT) {
			switch (evento) {
			case XmlPullParser.START_DOCUMENT:
				ListaCategorias = new ArrayList<Categoria>();
				break;
			case XmlPullParser.START_TAG:
				// Obtenemos el elemento XML actual
				String tag = xpp.getName();
				if (tag.equalsIgnoreCase("status")) {
					status = xpp.nextText();
				} else if (tag.equalsIgnoreCase("message")) {
					msg = xpp.nextText();
				} 
				else if (tag.equalsIgnoreCase("array_item")) {
					mensaje = new Categoria();
				} else if (mensaje != null) {
					if (tag.equalsIgnoreCase("titulo")) {
						mensaje.setTitulo(xpp.nextText());
					} else if (tag.equalsIgnoreCase("descripcion")) {
						mensaje.setDescripcion(xpp.nextText());
					} else if (tag.equalsIgnoreCase("idcategoria")) {
						mensaje.setIdCategoria(xpp.nextText());
					} 
				}
				break;
			case XmlPullParser.END_TAG:
				if (xpp.getName().equalsIgnoreCase("array_item")) {
					ListaCategorias.add(mensaje);
					Log.d(
							"fin tag",
							"==========================================================");
				}
				// Nombre del elemento cerrado
				break;
			case XmlPullParser.TEXT:
				break;
			}
			// Siguiente elemento XML
			evento = xpp.next();
			
		}
		return ListaCategorias;
	}
	
	// Analiza el XML y guarda el número de notificaciones en Constantes
	public Perfil leerXMLNotificacionBG(String string) throws XmlPullParserException, IOException {

		// The two counts are stored in Constantes as raw strings, without parsing.
		XmlPullParser xpp=Factory();
		
		// Pasamos el parseador de XML el objeto de tipo caracter ...
		xpp.setInput(new StringReader(string) );
		int evento = xpp.getEventType();
		// The returned Perfil is this new object. No tag here sets any of its fields, and
		// onRecibeData discards the return value.
		Perfil perfil = new Perfil();
		
		while (evento != XmlPullParser.END_DOCUMENT) {
			switch (evento) {
			case XmlPullParser.START_DOCUMENT:
				Log.i(
						"XML", "Documento abierto");
				break;
			case XmlPullParser.START_TAG:
				// Obtenemos el elemento XML actual
				String tag = xpp.getName();
				Log.v(
						"XML Perfil", tag);

				if (tag.equalsIgnoreCase("status")) {
					status = xpp.nextText();
				} else if (tag.equalsIgnoreCase("message")) {
					msg = xpp.nextText();
				} else if (tag.equalsIgnoreCase("nnotifnoticias")) {
					Constantes.numnotifnoticias = xpp.nextText();
				} else if (tag.equalsIgnoreCase("nnotifprivados")) {
					Constantes.numnotifprivados = xpp.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			case XmlPullParser.TEXT:
				break;
			}
			// Siguiente elemento XML
			evento = xpp.next();
			
		}

		return perfil;
	}


	// Analiza el XML y devuelve perfil
	public Perfil leerXMLperfil(String string) throws XmlPullParserException, IOException {

		// Field tags match at any depth, so if two elements share a name, such as a nested
		// urlimagen, the last one read wins.
		XmlPullParser xpp=Factory();
		
		// Pasamos el parseador de XML el objeto de tipo caracter ...
		xpp.setInput(new StringReader(string) );
		int evento = xpp.getEventType();
		Perfil perfil = new Perfil();
		
		while (evento != XmlPullParser.END_DOCUMENT) {
			switch (evento) {
			case XmlPullParser.START_DOCUMENT:
				Log.i(
						"XML", "Documento abierto");
				break;
			case XmlPullParser.START_TAG:
				// Obtenemos el elemento XML actual
				String tag = xpp.getName();
				Log.v(
						"XML Perfil", tag);

				if (tag.equalsIgnoreCase("status")) {
					status = xpp.nextText();
				} else if (tag.equalsIgnoreCase("message")) {
					msg = xpp.nextText();
				} else if (tag.equalsIgnoreCase("name")) {
					perfil.setName(xpp.nextText());
				} else if (tag.equalsIgnoreCase("username")) {
					perfil.setUsername(xpp.nextText());
				} else if (tag.equalsIgnoreCase("email")) {
					perfil.setEmail(xpp.nextText());
				} else if (tag.equalsIgnoreCase("guid")) {
					perfil.setGuid(xpp.nextText());
				} else if (tag.equalsIgnoreCase("numseguidores")) {
					perfil.setNumseguidores(xpp.nextText());
				} else if (tag.equalsIgnoreCase("numseguidos")) {
					perfil.setNumseguidos(xpp.nextText());
				} else if (tag.equalsIgnoreCase("numaudios")) {
					// The numaudios element fills setNumMensajes: the element name and the setter
					// name differ.
					perfil.setNumMensajes(xpp.nextText());
				} else if (tag.equalsIgnoreCase("urlimagen")) {
					perfil.setUrlimagen(xpp.nextText());
				} else if (tag.equalsIgnoreCase("telefono")) {
					perfil.setTelefono(xpp.nextText());
				} else if (tag.equalsIgnoreCase("web")) {
					perfil.setWeb(xpp.nextText());
				} else if (tag.equalsIgnoreCase("bio")) {
					perfil.setBio(xpp.nextText());
				} else if (tag.equalsIgnoreCase("latitud")) {
					// An empty tag (a user with no location) leaves the coordinate unset.
					String latitud = xpp.nextText().trim();
					// A non-empty value that is not a number, e.g. "40,4", makes parseDouble throw
					// NumberFormatException, which onRecibeData does not catch. "40.4" gives 40.4.
					if (latitud.length() > 0) perfil.setLatitud(Double.parseDouble(latitud));
				} else if (tag.equalsIgnoreCase("longitud")) {
					String longitud = xpp.nextText().trim();
					if (longitud.length() > 0) perfil.setLongitud(Double.parseDouble(longitud));
				} else if (tag.equalsIgnoreCase("ciudad")) {
					perfil.setCiudad(xpp.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			case XmlPullParser.TEXT:
				break;
			}
			// Siguiente elemento XML
			evento = xpp.next();
			
		}

		return perfil;
	}
	
	// Analiza el XML y devuelve perfil
		public Perfil leerXMLperfilSeguidores1(String string) throws XmlPullParserException, IOException {

			// Reads only name, username, email and guid into one new Perfil, plus the static
			// status and msg.
			XmlPullParser xpp=Factory();
			
			// Pasamos el parseador de XML el objeto de tipo caracter ...
			xpp.setInput(new StringReader(string) );
			int evento = xpp.getEventType();
			Perfil perfil = new Perfil();
			
			while (evento != XmlPullParser.END_DOCUMENT) {
				switch (evento) {
				case XmlPullParser.START_DOCUMENT:
					Log.i(
							"XML", "Documento abierto");
					break;
				case XmlPullParser.START_TAG:
					// Obtenemos el elemento XML actual
					String tag = xpp.getName();
					Log.v(
							"XML Perfil", tag);

					if (tag.equalsIgnoreCase("status")) {
						status = xpp.nextText();
					} else if (tag.equalsIgnoreCase("message")) {
						msg = xpp.nextText();
					} else if (tag.equalsIgnoreCase("name")) {
						perfil.setName(xpp.nextText());
					} else if (tag.equalsIgnoreCase("username")) {
						perfil.setUsername(xpp.nextText());
					} else if (tag.equalsIgnoreCase("email")) {
						perfil.setEmail(xpp.nextText());
					} else if (tag.equalsIgnoreCase("guid")) {
						perfil.setGuid(xpp.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.TEXT:
					break;
				}
				// Siguiente elemento XML
				evento = xpp.next();
				
			}

			return perfil;
	}
	
	// Analiza el XML y devuelve Array
	public ArrayList<Perfil> leerXMLperfilSeguidores(String string) throws XmlPullParserException, IOException {

		XmlPullParser xpp=Factory();
		
		// Pasamos el parseador de XML el objeto de tipo caracter ...
		xpp.setInput(new StringReader(string) );
		int evento = xpp.getEventType();
		// Stays null until the first array_item, so name tags outside an item are skipped.
		Perfil perfil = null;
		
		while (evento != XmlPullParser.END_DOCUMENT) {
			switch (evento) {
			case XmlPullParser.START_DOCUMENT:
				// The static list is replaced here, at document start, before any item can be
				// added.
				ListaSeguidores = new ArrayList<Perfil>();
				Log.i(
						"XML", "Documento Seguidores abierto_____________________");
				break;
			case XmlPullParser.START_TAG:
				// Obtenemos el elemento XML actual
				String tag = xpp.getName();
				Log.e(
						"TAG", tag);
				if (tag.equalsIgnoreCase("status")) {
					status = xpp.nextText();
				} else if (tag.equalsIgnoreCase("message")) {
					msg = xpp.nextText();
				} else if (tag.equalsIgnoreCase("array_item")) {
					perfil = new Perfil();
				} else if (perfil != null) {
					
					// List items carry the name in nombre, not name as in leerXMLperfil, and the
					// picture in imagen.
					if (tag.equalsIgnoreCase("nombre")) {
						perfil.setName(xpp.nextText());
					} else if (tag.equalsIgnoreCase("username")) {
						perfil.setUsername(xpp.nextText());
					} else if (tag.equalsIgnoreCase("email")) {
							perfil.setEmail(xpp.nextText());
					} else if (tag.equalsIgnoreCase("guid")) {
						perfil.setGuid(xpp.nextText());
					} else if (tag.equalsIgnoreCase("imagen")) {
						perfil.setUrlimagen(xpp.nextText());
					} else if (tag.equalsIgnoreCase("status")) {
						status = xpp.nextText();
					} else if (tag.equalsIgnoreCase("message")) {
						msg = xpp.nextText();
					}
					
				}
				break;
			case XmlPullParser.END_TAG:
				if (xpp.getName().equalsIgnoreCase("array_item")) {
					// Adds the Perfil that the matching array_item start created and the child
					// tags filled.
					ListaSeguidores.add(perfil);
				}
				
				break;
			case XmlPullParser.TEXT:
				break;
			}
			// Siguiente elemento XML
			evento = xpp.next();
			
		}
		// This is the same object as ListaSeguidores, so the assignment in onRecibeData leaves the
		// field unchanged.
		return ListaSeguidores;
	}


	//Rellenamos la Array de mensajes a lo largo del XML
	public ArrayList<Mensaje> leerXMLmensaje(String h) throws 
	XmlPullParserException, IOException {
		
		
		Mensaje mensaje= null;
		XmlPullParser xpp=Factory();
		
		xpp.setInput(new StringReader(h) );
		int evento = xpp.getEventType();
		// Unlike the other list parsers, this list is local: the static ListaMensajes changes only
		// when onRecibeData passes the result to ActualizaMensajes.
		ArrayList<Mensaje> ListaMAux=null;
		
		while (evento != XmlPullParser.END_DOCUMENT) {
			switch (evento) {
			case XmlPullParser.START_DOCUMENT:
				ListaMAux = new ArrayList<Mensaje>();
				Log.i(
						"XML", "Documento Mensajes abierto_____________________");
				break;
			case XmlPullParser.START_TAG:
				// Obtenemos el elemento XML actual
				String tag = xpp.getName();
				if (tag.equalsIgnoreCase("status")) {
					status = xpp.nextText();
				} else if (tag.equalsIgnoreCase("message")) {
					msg = xpp.nextText();
				} else if (tag.equalsIgnoreCase("array_item")) {
					mensaje = new Mensaje();
				} else if (mensaje != null) {
					if (tag.equalsIgnoreCase("titulo")) {
						mensaje.setTitulo(xpp.nextText());
					} else if (tag.equalsIgnoreCase("imagen")) {
						// Stored in the static field as well as the item, so UrlImagen ends as the
						// last item's imagen.
						UrlImagen = xpp.nextText();
						mensaje.setImagen(UrlImagen);
					}  else if (tag.equalsIgnoreCase("usuario")) {
						mensaje.setUser(xpp.nextText());
					} else if (tag.equalsIgnoreCase("fechaHora")) {
						mensaje.setFecha(xpp.nextText());
					} else if (tag.equalsIgnoreCase("ciudad")) {
						mensaje.setCiudad(xpp.nextText());
					} else if (tag.equalsIgnoreCase("audio")) {
						// The suffix is appended to whatever the audio text is, e.g. "a.php?id=7"
						// becomes "a.php?id=7&app=1".
						mensaje.setAudio(xpp.nextText()+"&app=1");
					} else if (tag.equalsIgnoreCase("guid")) {
						mensaje.setGuid(xpp.nextText());
					} else if (tag.equalsIgnoreCase("guidmensaje")) {
						mensaje.setGuidMensaje(xpp.nextText());
					} else if (tag.equalsIgnoreCase("numrespuestas")) {
						mensaje.setNumRespuestas(xpp.nextText());
					} else if (tag.equalsIgnoreCase("numdescargas")) {
						// The numdescargas element fills setNumReproducciones.
						mensaje.setNumReproducciones(xpp.nextText());
					} else if (tag.equalsIgnoreCase("descripcion")) {
						mensaje.setDescripcion(xpp.nextText());
					} else if (tag.equalsIgnoreCase("tags")) {
						mensaje.setTag(xpp.nextText());
					} else if (tag.equalsIgnoreCase("nombre")) {
						mensaje.setNombre(xpp.nextText());
					} else if (tag.equalsIgnoreCase("posregistro")) {
						mensaje.setPosregistro(xpp.nextText());
					} else if (tag.equalsIgnoreCase("tipo")) {
						mensaje.setTipo(xpp.nextText());
					} else if (tag.equalsIgnoreCase("numhijos")) {
						mensaje.setNumhijos(xpp.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (xpp.getName().equalsIgnoreCase("array_item")) {
					ListaMAux.add(mensaje);
					Log.d(
							"fin tag",
							"==========================================================");
				}
				// Nombre del elemento cerrado
				break;
			case XmlPullParser.TEXT:
				break;
			}
			// Siguiente elemento XML
			evento = xpp.next();
		}
		// The list is non-null here because the START_DOCUMENT case runs before any other event.
		Log.v("FIN PARSEO ","NUM ELEMENTOS: "+ListaMAux.size());
		
		return ListaMAux;
	}

	//Rellenamos la Array de mensajesTEXTO a lo largo del XML
	public ArrayList<MensajeTexto> leerXMLMensajeTexto(String h) throws 
	XmlPullParserException, IOException {
		
		
		// Null until the first array_item, so child tags before it are ignored.
		MensajeTexto mensajetexto= null;
		XmlPullParser xpp=Factory();
		
		xpp.setInput(new StringReader(h) );
		int evento = xpp.getEventType();
	
		
		
		while (evento != XmlPullParser.END_DOCUMENT) {
			switch (evento) {
			case XmlPullParser.START_DOCUMENT:
				// The static list is replaced at document start; onRecibeData uses this field
				// rather than the return value.
				ListaMensajesTexto = new ArrayList<MensajeTexto>();
				Log.i(
						"XML", "Documento Mensajes Texto abierto_____________________");
				break;
			case XmlPullParser.START_TAG:
				// Obtenemos el elemento XML actual
				String tag = xpp.getName();
				if (tag.equalsIgnoreCase("status")) {
					status = xpp.nextText();
				} else if (tag.equalsIgnoreCase("message")) {
					msg = xpp.nextText();
				} else if (tag.equalsIgnoreCase("array_item")) {
					mensajetexto = new MensajeTexto();
				} else if (mensajetexto != null) {
					if (tag.equalsIgnoreCase("titulo")) {
						mensajetexto.setTitulo(xpp.nextText());
					} else if (tag.equalsIgnoreCase("usuario")) {
						// El usuario se ignora
					} else if (tag.equalsIgnoreCase("descripcion")) {
						mensajetexto.setDescripcion(xpp.nextText());
					} else if (tag.equalsIgnoreCase("fechaMensaje")) {
						mensajetexto.setFecha(xpp.nextText());
					}  else if (tag.equalsIgnoreCase("idmensaje")) {
						mensajetexto.setIdMensaje(xpp.nextText());
					} else if (tag.equalsIgnoreCase("guid_origen")) {
						mensajetexto.setGUIDOrigen(xpp.nextText());
					} else if (tag.equalsIgnoreCase("guid_Destino")) {
						// Case is ignored, so guid_destino or GUID_DESTINO match as well.
						mensajetexto.setGUIDDestino(xpp.nextText());
					} else if (tag.equalsIgnoreCase("guid_fichero_respuesta")) {
						mensajetexto.setGUIDFichRes(xpp.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (xpp.getName().equalsIgnoreCase("array_item")) {
					ListaMensajesTexto.add(mensajetexto);
					Log.d(
							"fin tag",
							"==========================================================");
				}
				// Nombre del elemento cerrado
				break;
			case XmlPullParser.TEXT:
				break;
			}
			// Siguiente elemento XML
			evento = xpp.next();
			
		}
		Log.v("FIN PARSEO mensajes texto ","NUM ELEMENTOS: "+ListaMensajesTexto.size());
		
		return ListaMensajesTexto;
	}


	/**
	 * Returns nothing: the parsed list is published to Constantes.arraymensajeshijos at the end.
	 */
	public void leerXMLMensajeHijo(String string) throws XmlPullParserException, IOException {

		// This starts as a real object, not null, so titulo, guid or urlfichero tags before the
		// first array_item write into it. It is then dropped when the first array_item replaces
		// it.
		Mensaje mensaje = new Mensaje();
		ArrayList<Mensaje>  listamh = new ArrayList<Mensaje>();


		XmlPullParser xpp=Factory();
		// Pasamos el parseador de XML el objeto de tipo caracter ...
		xpp.setInput(new StringReader(string) );
		int evento = xpp.getEventType();


		while (evento != XmlPullParser.END_DOCUMENT) {
			switch (evento) {
				case XmlPullParser.START_DOCUMENT:
					// Replaces the list built in the declaration, which is never filled.
					listamh = new ArrayList<Mensaje>();
				break;

				case XmlPullParser.START_TAG:
					// Obtenemos el elemento XML actual
					String tag = xpp.getName();

					if (tag.equalsIgnoreCase("status")) {
						status = xpp.nextText();
					} else if (tag.equalsIgnoreCase("message")) {
						msg = xpp.nextText();
					} else if (tag.equalsIgnoreCase("array_item")) {
						mensaje = new Mensaje();
					} else if (mensaje != null) {
						if (tag.equalsIgnoreCase("titulo")) {
							mensaje.setTitulo(xpp.nextText());
						} else if (tag.equalsIgnoreCase("guid")) {
							// Here guid fills setGuidMensaje, not setGuid as in leerXMLmensaje.
							mensaje.setGuidMensaje(xpp.nextText());
						} else if (tag.equalsIgnoreCase("urlfichero")) {
							// The file URL is stored as read, with no &app=1 suffix, unlike
							// leerXMLmensaje.
							mensaje.setAudio(xpp.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (xpp.getName().equalsIgnoreCase("array_item")) {
						listamh.add(mensaje);

					}
				break;
				case XmlPullParser.TEXT:
					break;
			}
			// Siguiente elemento XML
			evento = xpp.next();
		}
		Log.v("TAG","FIN msj Hijos: "+listamh.size());
		// The list is published only after the whole document has parsed. If the parser throws,
		// this line is not reached and Constantes keeps its previous list.
		Constantes.arraymensajeshijos = listamh;
		// The load states saved for the previous list's pictures don't belong to this one
		Constantes.ListaCargados = null;
		Constantes.ListaImagenes = null;

	}

	public ArrayList<String> leerXMLposts(String string) throws XmlPullParserException, IOException {

		XmlPullParser xpp=Factory();
		
		// Pasamos el parseador de XML el objeto de tipo caracter ...
		xpp.setInput(new StringReader(string) );
		int evento = xpp.getEventType();
		String n;
		// Index of the entry just added, used only to log it.
		int i=0;
		
		while (evento != XmlPullParser.END_DOCUMENT) {
			switch (evento) {
			case XmlPullParser.START_DOCUMENT:
				ListaPosts = new ArrayList<String>();
				Log.i(
						"XML", "Documento ListaPosts abierto_____________________");
				break;
			
			case XmlPullParser.START_TAG:
				// Obtenemos el elemento XML actual
				String tag = xpp.getName();
				
				
				if (tag.equalsIgnoreCase("status")) {
					status = xpp.nextText();
				} else if (tag.equalsIgnoreCase("message")) {
					msg = xpp.nextText();
				} else if (tag.equalsIgnoreCase("array_item")) {
					Log.i(
							"XML", tag);
					// nextText requires array_item to hold only text. Each item's text becomes one
					// entry, e.g. <array_item>a</array_item><array_item>b</array_item> gives [a,
					// b].
					n = xpp.nextText();
					Log.i(
							"XML", tag);
					ListaPosts.add(n);
					Log.i(
							"XML", ListaPosts.get(i));
					i++;
				} 
				
				
				break;
			// There is no END_TAG case here; end tags match no case and do nothing.
			case XmlPullParser.TEXT:
				break;
			}
			// Siguiente elemento XML
			evento = xpp.next();
			
		}
		return ListaPosts;
	}

	// Analiza el XML de la publicación y guarda status y msg
	public void leerXMLPublicarAudio(String string) throws XmlPullParserException, IOException {

		// Updates only status and msg; nothing is returned.
		XmlPullParser xpp=Factory();
		
		// Pasamos el parseador de XML el objeto de tipo caracter ...
		xpp.setInput(new StringReader(string) );
		int evento = xpp.getEventType();
		
		while (evento != XmlPullParser.END_DOCUMENT) {
			switch (evento) {
			case XmlPullParser.START_DOCUMENT:
				Log.i(
						"XML", "Documento Publicar Audio abierto");
				break;
			case XmlPullParser.START_TAG:
				// Obtenemos el elemento XML actual
				String tag = xpp.getName();
				Log.v(
						"XML Perfil", tag);

				if (tag.equalsIgnoreCase("status")) {
					status = xpp.nextText();
				} else if (tag.equalsIgnoreCase("message")) {
					msg = xpp.nextText();
				} else if (tag.equalsIgnoreCase("result")) {
					// result also writes msg, so msg ends with whichever of message and result
					// comes later in the document.
					msg = xpp.nextText();
				 
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			case XmlPullParser.TEXT:
				break;
			}
			// Siguiente elemento XML
			evento = xpp.next();
			
		}
	}

	/**
	 * Picks one parser by metodo and stores its result in static fields. The instance lock
	 * serializes calls on the same XML object only.
	 */
	public synchronized int onRecibeData(String Txt_XML, String metodo){
		
		try {
			//Estrae perfil
			if (metodo.equalsIgnoreCase("myperfil")){
				
				XML.perfil =leerXMLperfil(Txt_XML);
				Log.v("XML Perfil", "Tengo el perfil");
				
			//Estrae Mensajes
			}else if (metodo.equalsIgnoreCase("mensajes") || 
					metodo.equalsIgnoreCase("mensajes_usuario") ||
					metodo.equalsIgnoreCase("buscarmensajes")||
					metodo.equalsIgnoreCase("mensajes_privados_usuario")||
					metodo.equalsIgnoreCase("mensajes_respuesta_fichero")||
					metodo.equalsIgnoreCase("mensajesfavoritosusuario")||
					metodo.equalsIgnoreCase("mensajes_privados_enviados_usuario") ||
					metodo.equalsIgnoreCase("mensajes_privados_usuario") ||
					metodo.equalsIgnoreCase("listar_mensajes_canal")){
				
				// The locally built list is published through the class-locked setter.
				ActualizaMensajes(leerXMLmensaje(Txt_XML));
				
				//Estrae Session
			}else if (metodo.equalsIgnoreCase("login")){
				
				// Stores the result text, or null when the response has no result tag.
				session = leerXMLsession(Txt_XML);
				Log.v("XML Session", "Session recibida");
			}else if (metodo.equalsIgnoreCase("masimagenes")){
				
				// Its output lands in Constantes, not in this class.
				leerXMLMensajeHijo(Txt_XML);
				//Estrae Session
			}else if (metodo.equalsIgnoreCase("auth.gettoken") || metodo.equalsIgnoreCase("registro")){
				
				// Handled the same way as login, without the log line.
				session = leerXMLsession(Txt_XML);
			}else if (metodo.equalsIgnoreCase("cargar_notificaciones_bg")){
				
				leerXMLNotificacionBG(Txt_XML);
			}else if (metodo.equalsIgnoreCase("ListaFicheros")){
				
				ListaPosts = leerXMLposts(Txt_XML);
			}else if (metodo.equalsIgnoreCase("seguidores") || 
					metodo.equalsIgnoreCase("buscarusuarios")||
					metodo.equalsIgnoreCase("seguidos")){
				
				// The parser already assigned this field, so the assignment keeps the same list.
				ListaSeguidores = leerXMLperfilSeguidores(Txt_XML);
				Log.v("XML Seguidores", "Tengo Los Seguidores | Busca Usuarios | Busca Mensajes");
				
			}else if (metodo.equalsIgnoreCase("PublicarAudio") ||
					metodo.equalsIgnoreCase("PublicarPerfilSinImagen") ||
					metodo.equalsIgnoreCase("PublicarPerfil")){
				
				leerXMLPublicarAudio(Txt_XML);
				
			}else if (metodo.equalsIgnoreCase("numero_notificaciones_usuario")){
				
				// A non-numeric numero throws NumberFormatException, which the catches below do
				// not handle.
				numNotificaciones = leerXMLnumNotificaciones(Txt_XML);
				
			}else if (metodo.equalsIgnoreCase("listar_categorias")){
				
				ListaCategorias = leerXMLCategorias(Txt_XML);
				
			}else if (metodo.equalsIgnoreCase("listar_canales_categoria")){
				
				ListaCanales = leerXMLCanales(Txt_XML);
				
			}//Para comprobar que se ha enviado un mensaje de texto
			else if (metodo.equalsIgnoreCase("PublicarMensajeTexto")){
				
				leerXMLEnvioMensajeTexto(Txt_XML);
				
				}//Estrae los mensajes de texto
			else if (metodo.equalsIgnoreCase("mensajestexto")){
				
				// The return value is not used; the result is read from the static
				// ListaMensajesTexto.
				leerXMLMensajeTexto(Txt_XML); 
			}
			
		} catch (XmlPullParserException e) {
			// Parse errors are printed and then swallowed. Static fields written before the
			// failure keep those values, and the method still returns time.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns the instance's running event count, not anything about the parsed data.
		return time;
	}
	
	/**
	 * timestamp is in milliseconds since the epoch. A new formatter is built on each call, so no
	 * formatter is shared between callers.
	 */
	public String ts_a_Fecha(long timestamp) {
	    String fecha = "";

	    // HH is the 0–23 hour, so 01:05 and 13:05 stay apart. The date uses the device's default
	    // time zone and locale. With time zone UTC, timestamp 0 gives "01/01/1970 00:00:00".
	    SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	    Calendar cal = Calendar.getInstance();
	    // In UTC, 86400000 gives "02/01/1970 00:00:00", one day after timestamp 0.
	    cal.setTimeInMillis(timestamp);
	    fecha = formato.format(cal.getTime());

	    return fecha;
	} 
	
}
