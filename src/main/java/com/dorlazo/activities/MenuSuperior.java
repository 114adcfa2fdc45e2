/*
 * Base activity for the menu screens. onCreate sets a shell layout with a content frame and a menu
 * button, and attaches a right-hand SlidingMenu whose list rows go to accionItemPulsado.
 * Subclasses call super.onCreate first, then put their own layout into the frame with
 * setContentMenuView or setContentMenuViewConstraintLayout. They may also override
 * accionItemPulsado to change what a row does.
 */
package com.dorlazo.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dorlazo.R;
import com.dorlazo.adapters.Adaptador_ListaMenu;
import com.dorlazo.utils.OpcionesMenu;

public class MenuSuperior extends Activity{

	/**
	 * Both act and context are set to this in onCreate and passed to OpcionesMenu. A subclass that
	 * declares fields of the same names hides these rather than sharing them.
	 */
	Activity act;
	
	SlidingMenu menu;
	
	FrameLayout msContent;
	
	Context context;
	
	ListView listv;
	Adaptador_ListaMenu alm;
	
	ImageButton btnMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.menu_superior);
		
		msContent = (FrameLayout)findViewById(R.id.layout_vista);
		btnMenu = (ImageButton)findViewById(R.id.ms_btnMenu);
		
		context=this;
		
		act=this;
		
		iniciarMenu();
		
		btnMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menu.toggle();
				
			}
		});
	}
	
	/**
	 * The inflated root must be a LinearLayout or the cast throws ClassCastException; the
	 * ConstraintLayout variant below is for layouts whose root is a ConstraintLayout. Because the
	 * parent is null, the root's own layout_ attributes are not applied when it is added to the
	 * frame.
	 */
	public void setContentMenuView(int id){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout myView = (LinearLayout)inflater.inflate(id,null);
		msContent.addView(myView);
	}
	
	public void setContentMenuViewConstraintLayout(int id){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ConstraintLayout myView = (ConstraintLayout)inflater.inflate(id,null);
		msContent.addView(myView);
	}

	
	/**
	 * Touch mode NONE disables swiping the menu open, so btnMenu's toggle is the only way in. The
	 * list lookup must follow setMenu, because the list lives in the lista_menu layout that call
	 * installs.
	 */
	public void iniciarMenu(){
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.lista_menu);
		listv = (ListView)findViewById(R.id.id_list_view);
		
		alm = new Adaptador_ListaMenu(context);
		listv.setAdapter(alm);

		Log.v("prueba", "paso4");

		listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The menu closes before the action runs, so it is not left open if the action
				// opens another screen.
				menu.toggle();
				
				accionItemPulsado(position);
			}
		});
		
	}
	
	/**
	 * Maps rows 1 to 8 to actions; row 0 and any other index do nothing. The ifs are independent,
	 * but each tests a different value, so one tap runs at most one action.
	 */
	public void accionItemPulsado(int position) {
		OpcionesMenu opmen = new OpcionesMenu();
		
		if(position == 1){
			opmen.CasoMensaje(context, act, false, "0");
		}
		if(position == 2){
			opmen.CasoMensaje(context, act, true, "0");
		}
		
		if(position == 3){
			opmen.CasoMensajeTexto(context, act, "0");
		}
		
		if(position == 4){
			Intent intpublicmen = new Intent(context, PublicarMensaje.class);
			intpublicmen.putExtra("IDMensaje", "0");  
			startActivity(intpublicmen);
		}
		
		if(position == 5){
			opmen.Canales(context, act);
		}
		
		if(position == 6){
			opmen.CasoPerfil(context, act);
		}
		
		if(position == 7){
			opmen.LanzarNavegadorWeb(act,"http://www.resort.example/");
		}
		
		if(position == 8){
			opmen.Logout(context, act);
		}
			
	}
	
	public void esconderMenu(){
		btnMenu.setVisibility(View.GONE);
	}
}
