/*
 * Stand-in for the hotel's backend, which can't be had here: a small REST server (XML answers in
 * the <elgg><status/><result/></elgg> envelope) on the JDK's com.sun.net.httpserver, with an
 * in-memory store seeded from stubs/backend/datos.txt and the media files in stubs/backend/media.
 * It answers whatever host a request names: the app's URLs reach it through the JVM settings
 * http.proxyHost=127.0.0.1 and http.proxyPort=<its port>. Run alone: Servidor.main(port).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public class Servidor {

	public static final int POR_PAGINA = 10;
	private static final String URL_MEDIA = "http://app.backend.example/media/";

	public static class Usuario {
		public String guid, login, password, nombre, email, web, telefono, ciudad, bio, imagen, regcgm;
	}

	public static class Noticia {
		public String guid, tipo, titulo, descripcion, autor, fecha, ciudad, fichero, tags, canal;
		public int respuestas, descargas;
		public final List<String[]> hijas = new ArrayList<>(); // titulo, fichero
	}

	public static class MensajeTexto {
		public String id, origen, destino, titulo, descripcion, fecha, respuestaA;
	}

	private final Path dir;
	private final HttpServer server;
	public final Map<String, Usuario> usuarios = new LinkedHashMap<>();
	public final Map<String, Noticia> noticias = new LinkedHashMap<>();
	public final List<String[]> categorias = new ArrayList<>(); // id, titulo, descripcion
	public final List<String[]> canales = new ArrayList<>(); // id, categoria, titulo, descripcion, imagen
	public final List<MensajeTexto> mensajesTexto = new ArrayList<>();
	private final Map<String, byte[]> media = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>(); // token -> login
	private final Set<String> sesiones = new HashSet<>(); // guids of logged-in users
	private int siguienteGuid = 1000;

	public Servidor(int puerto) throws IOException {
		this(puerto, Paths.get("stubs", "backend"));
	}

	public Servidor(int puerto, Path dir) throws IOException {
		this.dir = dir;
		cargarDatos();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		server.createContext("/", this::atender);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static void main(String[] args) throws IOException {
		Servidor s = new Servidor(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Backend stand-in on 127.0.0.1:" + s.getPuerto());
	}

	public int getPuerto() {
		return server.getAddress().getPort();
	}

	public void parar() {
		server.stop(0);
	}

	/** Forgets every session, as a restart of the real backend does. */
	public synchronized void cerrarSesiones() {
		tokens.clear();
		sesiones.clear();
	}

	public synchronized Usuario usuario(String login) {
		return usuarios.get(login);
	}

	private void cargarDatos() throws IOException {
		for (String linea : Files.readAllLines(dir.resolve("datos.txt"), StandardCharsets.UTF_8)) {
			if (linea.isEmpty() || linea.startsWith("#")) {
				continue;
			}
			String[] f = linea.split("\\|", -1);
			switch (f[0]) {
			case "usuario":
				Usuario u = new Usuario();
				u.guid = String.valueOf(siguienteGuid++);
				u.login = f[1]; u.password = f[2]; u.nombre = f[3]; u.email = f[4]; u.web = f[5];
				u.telefono = f[6]; u.ciudad = f[7]; u.bio = f[8]; u.imagen = f[9];
				usuarios.put(u.login, u);
				break;
			case "categoria":
				categorias.add(new String[] { f[1], f[2], f[3] });
				break;
			case "canal":
				canales.add(new String[] { f[1], f[2], f[3], f[4], f[5] });
				break;
			case "noticia":
				Noticia n = new Noticia();
				n.guid = f[1]; n.tipo = f[2]; n.titulo = f[3]; n.descripcion = f[4]; n.autor = f[5];
				n.fecha = f[6]; n.ciudad = f[7]; n.fichero = f[8]; n.tags = f[9]; n.canal = f[10];
				noticias.put(n.guid, n);
				break;
			case "hija":
				noticias.get(f[1]).hijas.add(new String[] { f[2], f[3] });
				break;
			case "mensajetexto":
				MensajeTexto m = new MensajeTexto();
				m.id = String.valueOf(siguienteGuid++);
				m.origen = usuarios.get(f[1]).guid; m.destino = usuarios.get(f[2]).guid;
				m.titulo = f[3]; m.descripcion = f[4]; m.fecha = f[5]; m.respuestaA = f[6];
				mensajesTexto.add(m);
				break;
			default:
				throw new IOException("Registro desconocido en datos.txt: " + linea);
			}
		}
		try (var ficheros = Files.list(dir.resolve("media"))) {
			for (Path p : (Iterable<Path>) ficheros::iterator) {
				media.put(p.getFileName().toString(), Files.readAllBytes(p));
			}
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void atender(HttpExchange ex) throws IOException {
		try {
			String ruta = ex.getRequestURI().getPath();
			if (ruta.startsWith("/media/")) {
				servirMedia(ex, ruta.substring(7), parametrosQuery(ex.getRequestURI().getRawQuery()));
				return;
			}
			Map<String, String> p = parametrosQuery(ex.getRequestURI().getRawQuery());
			Map<String, byte[]> ficheros = new HashMap<>();
			leerCuerpo(ex, p, ficheros);
			String xml;
			synchronized (this) {
				xml = responder(p, ficheros);
			}
			enviar(ex, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			enviar(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void servirMedia(HttpExchange ex, String nombre, Map<String, String> p) throws IOException {
		byte[] datos = media.get(nombre);
		if (datos == null) {
			enviar(ex, 404, "text/plain", new byte[0]);
			return;
		}
		synchronized (this) {
			Noticia n = noticias.get(p.get("guid"));
			if (n != null) {
				n.descargas++;
			}
		}
		enviar(ex, 200, tipoMime(nombre), datos);
	}

	private static String tipoMime(String nombre) {
		if (nombre.endsWith(".png")) return "image/png";
		if (nombre.endsWith(".pdf")) return "application/pdf";
		if (nombre.endsWith(".mp3")) return "audio/mpeg";
		if (nombre.endsWith(".mp4")) return "video/mp4";
		return "application/octet-stream";
	}

	private static void enviar(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(codigo, cuerpo.length == 0 ? -1 : cuerpo.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(cuerpo);
		}
	}

	private static Map<String, String> parametrosQuery(String query) {
		Map<String, String> p = new HashMap<>();
		if (query != null) {
			for (String par : query.split("&")) {
				int i = par.indexOf('=');
				if (i > 0) {
					p.put(decodificar(par.substring(0, i)), decodificar(par.substring(i + 1)).trim());
				}
			}
		}
		return p;
	}

	private static String decodificar(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** A form body adds its fields; a multipart body its fields and file parts. */
	private static void leerCuerpo(HttpExchange ex, Map<String, String> p, Map<String, byte[]> ficheros) throws IOException {
		byte[] cuerpo = ex.getRequestBody().readAllBytes();
		String tipo = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (tipo.startsWith("application/x-www-form-urlencoded")) {
			p.putAll(parametrosQuery(new String(cuerpo, StandardCharsets.ISO_8859_1).trim()));
		} else if (tipo.startsWith("multipart/form-data")) {
			String boundary = tipo.substring(tipo.indexOf("boundary=") + 9).split(";")[0].trim();
			// bytes kept one for one in the chars, so the file parts stay whole
			String todo = new String(cuerpo, StandardCharsets.ISO_8859_1);
			for (String parte : todo.split(java.util.regex.Pattern.quote("--" + boundary))) {
				int fin = parte.indexOf("\r\n\r\n");
				if (fin < 0) {
					continue;
				}
				String cabecera = parte.substring(0, fin);
				String valor = parte.substring(fin + 4);
				if (valor.endsWith("\r\n")) {
					valor = valor.substring(0, valor.length() - 2);
				}
				String nombre = atributo(cabecera, "name");
				byte[] bytes = valor.getBytes(StandardCharsets.ISO_8859_1);
				if (atributo(cabecera, "filename") != null) {
					ficheros.put(nombre, bytes);
				} else {
					p.put(nombre, new String(bytes, StandardCharsets.UTF_8).replaceAll("[\r\n]+$", ""));
				}
			}
		}
	}

	private static String atributo(String cabecera, String nombre) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + nombre + "=\"([^\"]*)\"").matcher(cabecera);
		return m.find() ? m.group(1) : null;
	}

	// ---------------------------------------------------------------- API

	private String responder(Map<String, String> p, Map<String, byte[]> ficheros) {
		String metodo = String.valueOf(p.get("method"));
		switch (metodo) {
		case "auth.gettoken": {
			Usuario u = usuarios.get(p.get("username"));
			if (u == null || !u.password.equals(p.get("password"))) {
				return error("-1", "Usuario o contraseña incorrectos");
			}
			String token = UUID.randomUUID().toString();
			tokens.put(token, u.login);
			return ok(esc(token));
		}
		case "obtenerguidusuario": {
			String login = tokens.get(p.get("sessionid"));
			if (login == null) {
				return caducada();
			}
			Usuario u = usuarios.get(login);
			sesiones.add(u.guid);
			return ok(elemento("guid", u.guid));
		}
		case "registro": {
			String login = p.getOrDefault("username", ""), pass = p.getOrDefault("password", "");
			if (login.isEmpty() || pass.isEmpty()) {
				return error("-1", "Debe indicar usuario y contraseña");
			}
			if (usuarios.containsKey(login)) {
				return error("-1", "El usuario " + login + " ya existe");
			}
			Usuario u = new Usuario();
			u.guid = String.valueOf(siguienteGuid++);
			u.login = login; u.password = pass; u.nombre = login;
			u.email = u.web = u.telefono = u.ciudad = u.bio = u.imagen = "";
			usuarios.put(login, u);
			return ok("Usuario registrado");
		}
		case "registrousuariocgm": {
			Usuario u = usuarios.get(p.get("usuario"));
			if (u == null) {
				return error("-1", "Usuario desconocido");
			}
			u.regcgm = p.get("regcgm");
			return ok("Registro guardado");
		}
		case "listar_canales_categoria": {
			StringBuilder r = new StringBuilder();
			for (String[] c : canales) {
				if (c[1].equals(p.get("idcategoria"))) {
					r.append(item("titulo", c[2], "descripcion", c[3], "idcategoria", c[1], "idcanal", c[0],
							"urlimagen", URL_MEDIA + c[4], "urlimagensmall", URL_MEDIA + c[4]));
				}
			}
			return r.length() == 0 ? error("-1", "Categoría no encontrada") : ok(r.toString());
		}
		case "listar_mensajes_canal": {
			String canal = p.get("idcanal");
			if (canales.stream().noneMatch(c -> c[0].equals(canal))) {
				return error("-1", "Canal no encontrado");
			}
			return listaNoticias(n -> canal.equals(n.canal), p);
		}
		default:
		}
		Usuario u = usuarioDeSesion(p.get("sessionid"));
		if (u == null) {
			return metodoConocido(metodo) ? caducada() : error("-1", "Método desconocido: " + metodo);
		}
		switch (metodo) {
		case "mensajes":
			return listaNoticias(n -> n.canal.isEmpty(), p);
		case "buscarmensajes": {
			String texto = p.getOrDefault("cadenabusqueda", "").toLowerCase();
			return listaNoticias(n -> (n.titulo + " " + n.descripcion + " " + n.tags).toLowerCase().contains(texto), p);
		}
		case "mensajes_hijos": {
			Noticia padre = noticias.get(p.get("guidpadre"));
			if (padre == null) {
				return error("-1", "Mensaje no encontrado");
			}
			StringBuilder r = new StringBuilder();
			for (String[] h : padre.hijas) {
				r.append(item("titulo", h[0], "guid", padre.guid, "urlfichero", URL_MEDIA + h[1]));
			}
			return ok(r.toString());
		}
		case "listar_categorias": {
			StringBuilder r = new StringBuilder();
			for (String[] c : categorias) {
				r.append(item("titulo", c[1], "descripcion", c[2], "idcategoria", c[0]));
			}
			return ok(r.toString());
		}
		case "mensajestexto": {
			StringBuilder r = new StringBuilder();
			for (MensajeTexto m : mensajesTexto) {
				if (m.origen.equals(u.guid) || m.destino.equals(u.guid)) {
					r.append(item("titulo", m.titulo, "usuario", loginDe(m.origen), "descripcion", m.descripcion,
							"fechaMensaje", m.fecha, "idmensaje", m.id, "guid_origen", m.origen,
							"guid_Destino", m.destino, "guid_fichero_respuesta", m.respuestaA));
				}
			}
			return ok(r.toString());
		}
		case "agregar_mensaje_texto_usuario":
			return agregarMensajeTexto(u, p);
		case "myperfil":
			return ok(perfil(u));
		case "actualizaPerfil":
			return actualizarPerfil(u, p, ficheros);
		default:
			return error("-1", "Método desconocido: " + metodo);
		}
	}

	private static boolean metodoConocido(String metodo) {
		return List.of("mensajes", "buscarmensajes", "mensajes_hijos", "listar_categorias", "mensajestexto",
				"agregar_mensaje_texto_usuario", "myperfil", "actualizaPerfil").contains(metodo);
	}

	private Usuario usuarioDeSesion(String sessionid) {
		if (sessionid == null || !sesiones.contains(sessionid)) {
			return null;
		}
		return usuarios.values().stream().filter(u -> u.guid.equals(sessionid)).findFirst().orElse(null);
	}

	private String loginDe(String guid) {
		return usuarios.values().stream().filter(u -> u.guid.equals(guid)).map(u -> u.login).findFirst().orElse("");
	}

	private String listaNoticias(java.util.function.Predicate<Noticia> filtro, Map<String, String> p) {
		List<Noticia> todas = new ArrayList<>();
		for (Noticia n : noticias.values()) {
			if (filtro.test(n)) {
				todas.add(n);
			}
		}
		int pagina;
		try {
			pagina = Math.max(0, Integer.parseInt(p.getOrDefault("pagina", "0")));
		} catch (NumberFormatException e) {
			return error("-1", "Página no válida");
		}
		StringBuilder r = new StringBuilder();
		for (int i = pagina * POR_PAGINA; i < Math.min(todas.size(), (pagina + 1) * POR_PAGINA); i++) {
			Noticia n = todas.get(i);
			Usuario autor = usuarios.get(n.autor);
			String url = URL_MEDIA + n.fichero + "?guid=" + n.guid;
			r.append(item("titulo", n.titulo, "imagen", "imagen".equals(n.tipo) ? url : "", "usuario", autor.login,
					"fechaHora", n.fecha, "ciudad", n.ciudad, "audio", url, "guid", autor.guid, "guidmensaje", n.guid,
					"numrespuestas", String.valueOf(n.respuestas), "numdescargas", String.valueOf(n.descargas),
					"descripcion", n.descripcion, "tags", n.tags, "nombre", autor.nombre, "posregistro", String.valueOf(i),
					"tipo", n.tipo, "numhijos", String.valueOf(n.hijas.size())));
		}
		return ok(r.toString());
	}

	private String agregarMensajeTexto(Usuario u, Map<String, String> p) {
		String titulo = p.getOrDefault("titulo", "");
		if (titulo.trim().isEmpty()) {
			return error("-1", "El título no puede estar vacío");
		}
		MensajeTexto m = new MensajeTexto();
		m.id = String.valueOf(siguienteGuid++);
		m.origen = u.guid;
		m.respuestaA = p.getOrDefault("guidficherorespuesta", "0");
		Noticia respondida = noticias.get(m.respuestaA);
		// a reply goes to the item's author, any other message to the hotel's reception
		m.destino = respondida != null ? usuarios.get(respondida.autor).guid : usuarios.get("hotel").guid;
		if (respondida != null) {
			respondida.respuestas++;
		}
		m.titulo = titulo;
		m.descripcion = p.getOrDefault("descripcion", "");
		m.fecha = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
		mensajesTexto.add(m);
		return ok("Mensaje enviado");
	}

	private String perfil(Usuario u) {
		int publicados = 0;
		for (Noticia n : noticias.values()) {
			if (n.autor.equals(u.login)) {
				publicados++;
			}
		}
		return elemento("name", u.nombre) + elemento("username", u.login) + elemento("email", u.email)
				+ elemento("guid", u.guid) + elemento("numseguidores", "0") + elemento("numseguidos", "0")
				+ elemento("numaudios", String.valueOf(publicados))
				+ elemento("urlimagen", u.imagen.isEmpty() ? "" : URL_MEDIA + u.imagen)
				+ elemento("telefono", u.telefono) + elemento("web", u.web) + elemento("bio", u.bio)
				+ elemento("ciudad", u.ciudad);
	}

	private String actualizarPerfil(Usuario u, Map<String, String> p, Map<String, byte[]> ficheros) {
		String email = p.getOrDefault("email", "");
		if (!email.isEmpty() && !email.contains("@")) {
			return error("-1", "El email no es válido");
		}
		u.nombre = p.getOrDefault("nombre", u.nombre);
		u.email = email;
		u.web = p.getOrDefault("web", u.web);
		u.telefono = p.getOrDefault("telefono", u.telefono);
		u.ciudad = p.getOrDefault("ciudad", u.ciudad);
		u.bio = p.getOrDefault("bio", u.bio);
		String nueva = p.getOrDefault("nuevapassword", "");
		if (!nueva.isEmpty()) {
			u.password = nueva;
		}
		for (byte[] imagen : ficheros.values()) {
			u.imagen = "perfil-" + u.guid + "-" + (siguienteGuid++) + ".png";
			media.put(u.imagen, imagen);
		}
		return ok("Perfil actualizado");
	}

	// ---------------------------------------------------------------- XML

	private static String ok(String resultado) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><elgg><status>0</status><result>" + resultado + "</result></elgg>";
	}

	private static String error(String status, String mensaje) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><elgg><status>" + status + "</status><message>" + esc(mensaje)
				+ "</message></elgg>";
	}

	private static String caducada() {
		return error("-2", "La sesión ha caducado, vuelva a identificarse");
	}

	private static String item(String... pares) {
		StringBuilder r = new StringBuilder("<array_item>");
		for (int i = 0; i < pares.length; i += 2) {
			r.append(elemento(pares[i], pares[i + 1]));
		}
		return r.append("</array_item>").toString();
	}

	private static String elemento(String nombre, String valor) {
		return "<" + nombre + ">" + esc(valor == null ? "" : valor) + "</" + nombre + ">";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
