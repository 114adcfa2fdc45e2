/*
 * Stand-in for GreenDroid's QuickAction, which no package registry serves: one action (icon and
 * title) of a QuickActionWidget.
 */
package greendroid.widget;

import android.content.Context;

public class QuickAction {

	final int icono;
	final CharSequence titulo;

	public QuickAction(Context context, int drawableId, CharSequence title) {
		// The drawable id is kept and the context ignored, where GreenDroid loads the Drawable
		// through the context.
		icono = drawableId;
		titulo = title;
	}
}
