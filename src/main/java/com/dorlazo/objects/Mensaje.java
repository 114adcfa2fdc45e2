/*
 * Holds one item's fields as strings, filled through the setters while the XML is read. Counts
 * such as numRespuestas and numhijos are strings as well, so any arithmetic on them needs parsing
 * by the caller. numReproducciones, tag, nombre and posregistro have setters only and can't be
 * read back through this class. guid and guidMensaje are stored separately, and both can be read.
 */
package com.dorlazo.objects;

/**
 * A news item (or a child image of one) as utils/XML.leerXMLmensaje and leerXMLMensajeHijo read it.
 */
public class Mensaje {

	private String titulo;
	private String imagen;
	private String user;
	private String fecha;
	private String ciudad;
	private String audio;
	private String guid;
	private String guidMensaje;
	private String numRespuestas;
	private String numReproducciones;
	private String descripcion;
	private String tag;
	private String nombre;
	private String posregistro;
	/**
	 * Kept as it was set; the tests build picture items with the value "imagen".
	 */
	private String tipo;
	private String numhijos;

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getCiudad() {
		return ciudad;
	}

	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getGuidMensaje() {
		return guidMensaje;
	}

	public void setGuidMensaje(String guidMensaje) {
		this.guidMensaje = guidMensaje;
	}

	public String getNumRespuestas() {
		return numRespuestas;
	}

	public void setNumRespuestas(String numRespuestas) {
		this.numRespuestas = numRespuestas;
	}

	public void setNumReproducciones(String numReproducciones) {
		this.numReproducciones = numReproducciones;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setPosregistro(String posregistro) {
		this.posregistro = posregistro;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getNumhijos() {
		return numhijos;
	}

	public void setNumhijos(String numhijos) {
		this.numhijos = numhijos;
	}
}
