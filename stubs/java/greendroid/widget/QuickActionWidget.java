/*
 * Stand-in for GreenDroid's QuickActionWidget, which no package registry serves. Only the
 * members the app calls: it holds the actions and the listener told of a click by position.
 */
package greendroid.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickActionWidget {

	public interface OnQuickActionClickListener {
		void onQuickActionClicked(QuickActionWidget widget, int position);
	}

	protected final List<QuickAction> acciones = new ArrayList<QuickAction>();
	protected OnQuickActionClickListener listener;

	/**
	 * The context is ignored and no PopupWindow is extended, unlike GreenDroid's widget, so
	 * nothing is ever shown.
	 */
	protected QuickActionWidget(Context context) {
	}

	public void addQuickAction(QuickAction action) {
		acciones.add(action);
	}

	public void setOnQuickActionClickListener(OnQuickActionClickListener listener) {
		this.listener = listener;
	}
}
