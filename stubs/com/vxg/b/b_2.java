// Stand-in for com.vxg.b.b_2, the cloud service library's permission helper (obfuscated:
// com.vxg.b.b in the binaries; not served by any registry).
package com.vxg.b;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * a(Application) lets the helper follow the app's activities; a(permissions) then asks the
 * activity created or resumed last, whose onRequestPermissionsResult gets the answer.
 */
public class b_2 {

	public static final int REQUEST_CODE = 1;

	private static WeakReference<Activity> current = new WeakReference<Activity>(null);

	public static void a(Application application) {
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				current = new WeakReference<Activity>(activity);
			}

			@Override
			public void onActivityResumed(Activity activity) {
				current = new WeakReference<Activity>(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * Before Android 6 permissions are granted at install, so nothing is asked.
	 */
	public static void a(String[] permissions) {
		Activity activity = current.get();
		if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			activity.requestPermissions(permissions, REQUEST_CODE);
	}
}
