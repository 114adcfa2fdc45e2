/*
 * A plain holder of one channel's text fields, filled through the setters while the XML is read
 * and read back by the lists. idcategoria has a setter but no getter, so the category id is stored
 * yet can't be read through this class. Ids are kept as strings and are never parsed here.
 */
package com.dorlazo.objects;

/**
 * A channel of a category as utils/XML.leerXMLCanales reads it.
 */
public class Canal {

	private String titulo;
	private String descripcion;
	private String idcategoria;
	private String idcanal;
	private String urlimagen;
	private String urlimagensmall;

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

	public void setIdcategoria(String idcategoria) {
		this.idcategoria = idcategoria;
	}

	public String getIdcanal() {
		return idcanal;
	}

	public void setIdcanal(String idcanal) {
		this.idcanal = idcanal;
	}

	public String getUrlimagen() {
		return urlimagen;
	}

	public void setUrlimagen(String urlimagen) {
		this.urlimagen = urlimagen;
	}

	public String getUrlimagensmall() {
		return urlimagensmall;
	}

	public void setUrlimagensmall(String urlimagensmall) {
		this.urlimagensmall = urlimagensmall;
	}
}
