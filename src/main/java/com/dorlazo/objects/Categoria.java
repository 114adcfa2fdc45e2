/*
 * Three strings per category, set while the XML is read and read back by the category list.
 * idCategoria is kept as text and is never parsed here, so it is passed on exactly as it was set.
 */
package com.dorlazo.objects;

/**
 * A channel category as utils/XML.leerXMLCategorias reads it.
 */
public class Categoria {

	private String titulo;
	private String descripcion;
	private String idCategoria;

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

	public String getIdCategoria() {
		return idCategoria;
	}

	public void setIdCategoria(String idCategoria) {
		this.idCategoria = idCategoria;
	}
}
