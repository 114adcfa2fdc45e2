/* Stand-in for GreenDroid's QuickActionBar (not served by any registry): a QuickActionWidget. */
package greendroid.widget;

import android.content.Context;

public class QuickActionBar extends QuickActionWidget {

	public QuickActionBar(Context context) {
		// No content view is set and no popup is built, unlike GreenDroid's QuickActionBar.
		super(context);
	}
}
