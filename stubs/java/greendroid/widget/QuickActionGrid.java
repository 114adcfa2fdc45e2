/* Stand-in for GreenDroid's QuickActionGrid (not served by any registry): a QuickActionWidget. */
package greendroid.widget;

import android.content.Context;

public class QuickActionGrid extends QuickActionWidget {

	public QuickActionGrid(Context context) {
		// No content view is set and no grid is built, unlike GreenDroid's QuickActionGrid.
		super(context);
	}
}
