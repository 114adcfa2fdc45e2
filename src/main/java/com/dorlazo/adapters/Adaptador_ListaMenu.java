/*
 * Feeds the side menu from the static Constantes.itemsMenu array. Row 0 uses its own layout with
 * no text or icon bound, and every later row gets its title from the array and an icon chosen by
 * position. The array reference is captured once in the constructor, so later changes to its
 * contents show but a new array assigned to Constantes.itemsMenu does not.
 */
package com.dorlazo.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlazo.R;
import com.dorlazo.utils.Constantes;

public class Adaptador_ListaMenu extends BaseAdapter{
    String[] items;
    LayoutInflater li;
    Context context;

    public Adaptador_ListaMenu(Context c){
        this.context = c;
        this.li = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = Constantes.itemsMenu;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Length of the captured array; a null Constantes.itemsMenu at construction makes this
        // throw.
        return items.length;
    }

    @Override
    public Object getItem(int arg0) {
        return items[arg0];
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Inflates a new row on each call; the recycled view arg1 is not read. Row 0's layout is used
     * as it is.
     */
    @Override
    public View getView(int position, View arg1, ViewGroup parent) {
        View vista;
        if(position == 0){
            vista = li.inflate(R.layout.celda_menu_pos0, null);
        }else{
            vista = li.inflate(R.layout.celda_menu, null);
            TextView Titulo = (TextView)vista.findViewById(R.id.ci_name);
            ImageView imgIcono = (ImageView)vista.findViewById(R.id.ci_icono);
            String tit = items[position];
            Drawable icono = obtenerIcono(position);
            imgIcono.setImageDrawable(icono);
            Titulo.setText(tit);
        }

        return vista;
    }

    /**
     * Positions 1 to 8 each map to one tab icon, for example position 6 gives perfil_tab; position
     * 0 and anything past 8 fall back to iconohostgreen, so an array longer than nine items shows
     * that icon on the extra rows.
     */
    private Drawable obtenerIcono(int pos){
        Drawable res = context.getResources().getDrawable(R.drawable.iconohostgreen);

        if(pos == 1){
            res = context.getResources().getDrawable(R.drawable.noticias_tab);
        }else if(pos == 2){
            res = context.getResources().getDrawable(R.drawable.lupa_tab);
        }else if(pos == 3){
            res = context.getResources().getDrawable(R.drawable.mensajes_tab);
        }else if(pos == 4){
            res = context.getResources().getDrawable(R.drawable.enviar_tab);
        }else if(pos == 5){
            res = context.getResources().getDrawable(R.drawable.canal_tab);
        }else if(pos == 6){
            res = context.getResources().getDrawable(R.drawable.perfil_tab);
        }else if(pos == 7){
            res = context.getResources().getDrawable(R.drawable.web_tab);
        }else if(pos == 8){
            res = context.getResources().getDrawable(R.drawable.logout_tab);
        }else{
            res = context.getResources().getDrawable(R.drawable.iconohostgreen);
        }

        return res;
    }
}
