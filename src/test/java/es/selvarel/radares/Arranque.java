package es.selvarel.radares;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part, run by the README's start command: launches splash, lets it open avisaRadar and
 * the detection service, feeds the fixes of -Dfixes ("lat,lon,bearing,km/h;...") through the
 * location manager and after each one prints the main screen and saves it as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

	@Test
	public void arranca() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Offline, so the banners are the app's own and no ad server is called.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		splash s = Robolectric.buildActivity(splash.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent principal = shadowOf(s).getNextStartedActivity();
		avisaRadar a = Robolectric.buildActivity(avisaRadar.class, principal).setup().get();
		Intent servicio = shadowOf(app).getNextStartedService();
		Robolectric.buildService(ServicioDeteccion.class, servicio).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		String fixes = System.getProperty("fixes", "").trim();
		int n = 0;
		if (fixes.isEmpty()) {
			muestra(a, n);
		}
		for (String fix : fixes.split(";")) {
			if (fix.trim().isEmpty()) {
				continue;
			}
			String[] v = fix.split(",");
			Location loc = new Location(LocationManager.GPS_PROVIDER);
			loc.setLatitude(Double.parseDouble(v[0].trim()));
			loc.setLongitude(Double.parseDouble(v[1].trim()));
			loc.setBearing(Float.parseFloat(v[2].trim()));
			loc.setSpeed(Float.parseFloat(v[3].trim()) / 3.6f);
			loc.setTime(System.currentTimeMillis());
			loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(lm).simulateLocation(loc);
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			muestra(a, ++n);
		}
	}

	private static void muestra(avisaRadar a, int n) throws Exception {
		View pantalla = a.getWindow().getDecorView();
		System.out.println("== Pantalla " + n);
		for (int id : new int[] {R.id.textodireccion, R.id.textokm, R.id.bocadillo, R.id.details}) {
			TextView t = a.principalfrag.view.findViewById(id);
			System.out.println(a.getResources().getResourceEntryName(id) + ": "
					+ t.getText().toString().replace('\n', ' '));
		}
		Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(),
				Bitmap.Config.ARGB_8888);
		pantalla.draw(new Canvas(imagen));
		File png = new File("target/pantalla-" + n + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("imagen: " + png.getPath());
	}
}
