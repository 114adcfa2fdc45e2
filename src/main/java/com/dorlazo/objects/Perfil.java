/*
 * Profile fields as strings, except latitud and longitud, which are doubles and so read 0.0 rather
 * than null until they are set. The counters and coordinates have setters only. EditarPerfil reads
 * and overwrites name, email, web, telefono, ciudad and bio in place, and OpcionesMenu reads
 * urlimagen to fetch the picture.
 */
package com.dorlazo.objects;

/**
 * A user profile as utils/XML.leerXMLperfil and leerXMLperfilSeguidores read it.
 */
public class Perfil {

	private String name;
	private String username;
	private String email;
	private String guid;
	private String numseguidores;
	private String numseguidos;
	private String numMensajes;
	private String urlimagen;
	private String telefono;
	private String web;
	private String bio;
	private double latitud;
	private double longitud;
	private String ciudad;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setNumseguidores(String numseguidores) {
		this.numseguidores = numseguidores;
	}

	public void setNumseguidos(String numseguidos) {
		this.numseguidos = numseguidos;
	}

	public void setNumMensajes(String numMensajes) {
		this.numMensajes = numMensajes;
	}

	public String getUrlimagen() {
		return urlimagen;
	}

	public void setUrlimagen(String urlimagen) {
		this.urlimagen = urlimagen;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}

	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}

	public String getCiudad() {
		return ciudad;
	}

	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}
}
