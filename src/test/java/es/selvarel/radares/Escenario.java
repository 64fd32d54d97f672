package es.selvarel.radares;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app as its launcher does, offline, and feeds it GPS fixes. */
final class Escenario {

	static ActivityController<avisaRadar> actividad;
	static ServiceController<ServicioDeteccion> servicio;

	private Escenario() {
	}

	/** splash, then avisaRadar and the detection service it starts; the fragments are made. */
	static avisaRadar arranca() {
		Application app = RuntimeEnvironment.getApplication();
		// The app's AsyncTasks run on the main thread, so idling the looper finishes them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		sinConexion();
		splash s = Robolectric.buildActivity(splash.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent principal = shadowOf(s).getNextStartedActivity();
		actividad = Robolectric.buildActivity(avisaRadar.class, principal).setup();
		avisaRadar a = actividad.get();
		Intent intent = shadowOf(app).getNextStartedService();
		servicio = Robolectric.buildService(ServicioDeteccion.class, intent).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return a;
	}

	/** The messages the app has broadcast to the Gear watch, oldest first. */
	static List<String> enviosGear() {
		List<String> envios = new ArrayList<String>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("es.selvarel.avisaradares.serviciogear.DATOSRADARES".equals(i.getAction())) {
				envios.add(i.getStringExtra("data"));
			}
		}
		return envios;
	}

	/** Runs accion with System.exit refused; returns the status it asked for, or null. */
	@SuppressWarnings("removal")
	static Integer salida(Runnable accion) {
		final Integer[] estado = new Integer[1];
		SecurityManager antes = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				estado[0] = status;
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			accion.run();
		} catch (SecurityException e) {
			// the refused exit
		} finally {
			System.setSecurityManager(antes);
		}
		return estado[0];
	}

	/** Offline: the banners are the app's own and no ad server is called. */
	static void sinConexion() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** One GPS fix: position, bearing in degrees and speed in km/h. */
	static void fix(double lat, double lon, float rumbo, float kmh) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		loc.setBearing(rumbo);
		loc.setSpeed(kmh / 3.6f);
		loc.setTime(System.currentTimeMillis());
		loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(loc);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}
}
