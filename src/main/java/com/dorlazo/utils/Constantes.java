/*
 * Static fields that carry data between screens, plus the labels of the side menu. Because they
 * are static, they last as long as the process: a value set by one screen stays until another
 * overwrites it. For that reason the tests reset several of them before each run.
 */
package com.dorlazo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorlazo.objects.Mensaje;

import java.util.ArrayList;

/**
 * State the screens share. itemsMenu holds the side menu's rows: row 0 is its header, the others
 * follow the order of MenuSuperior.accionItemPulsado and Adaptador_ListaMenu.obtenerIcono.
 */
public class Constantes {

	public static Context contextoactual;
	public static String username;
	public static String numnotifnoticias;
	public static String numnotifprivados;
	/** Start screen after login: "Canales" opens the categories, anything else the news. */
	public static String pantallainicio = "Noticias";
	public static ArrayList<Mensaje> arraymensajeshijos;
	public static Bitmap ImagenCompletaActual;
	public static Bitmap ImagenPerfil;
	/**
	 * ImageDownloader hands each loaded view and its list position to
	 * Adapter_ListaImagenes.actualizarListaCargados, which records it in these lists.
	 */
	public static ArrayList<Boolean> ListaCargados;
	public static ArrayList<ImageView> ListaImagenes;
	public static String[] itemsMenu = { "Menú", "Noticias", "Buscar", "Mensajes", "Enviar mensaje",
			"Canales", "Perfil", "Web", "Logout" };

	/** One picture for every instance: the list sets it, the details screen reads it. */
	private static Bitmap bitmapActual;

	public Bitmap getBitmapActual() {
		return bitmapActual;
	}

	public void setBitmapActual(Bitmap bitmap) {
		bitmapActual = bitmap;
	}
}
