/*
 * Holds one text message as strings. Only titulo, descripcion and fecha can be read back. The id
 * and the three GUID fields have setters only, and those setters spell GUID in capitals while the
 * fields themselves do not.
 */
package com.dorlazo.objects;

/**
 * A text message as utils/XML.leerXMLMensajeTexto reads it.
 */
public class MensajeTexto {

	private String titulo;
	private String descripcion;
	private String fecha;
	private String idMensaje;
	private String guidOrigen;
	private String guidDestino;
	private String guidFichRes;

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public void setIdMensaje(String idMensaje) {
		this.idMensaje = idMensaje;
	}

	public void setGUIDOrigen(String guidOrigen) {
		this.guidOrigen = guidOrigen;
	}

	public void setGUIDDestino(String guidDestino) {
		this.guidDestino = guidDestino;
	}

	public void setGUIDFichRes(String guidFichRes) {
		this.guidFichRes = guidFichRes;
	}
}
