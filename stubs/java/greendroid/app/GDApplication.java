/*
 * Stand-in for GreenDroid's GDApplication, which no package registry serves: an Application
 * whose subclass names the home activity. Only the members Home calls.
 */
package greendroid.app;

import android.app.Application;
import android.content.Intent;

public class GDApplication extends Application {

	public Class<?> getHomeActivityClass() {
		return null;
	}

	public Intent getMainApplicationIntent() {
		return new Intent(this, getHomeActivityClass());
	}
}
