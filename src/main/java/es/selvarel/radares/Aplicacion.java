/*
 * Stores the application context statically in onCreate for callers that hold no Context.
 */
package es.selvarel.radares;

import android.app.Application;
import android.content.Context;

public class Aplicacion extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getAppContext() {
		return context;
	}
}
