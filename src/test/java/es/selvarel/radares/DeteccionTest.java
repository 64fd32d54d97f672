/*
 * Checks the path from a GPS fix to the screens: Escenario.arranca starts splash, avisaRadar and
 * ServicioDeteccion, and Escenario.fix feeds a location and idles. The asserts then read what the
 * service computed and what the activity shows, against fixed numbers for one nearby radar. Other
 * tests drive the service through EnviaDatosServicio codes and ReproducirAviso, the shadow media
 * player, touch events and the GPS provider state, and read its fields directly.
 */
package es.selvarel.radares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class DeteccionTest {

	// A fix 243 m west of the F100 radar "M-30 Km 8 Madrid" of assets/radares.txt.
	static final double LAT = 40.4695, LON = -3.6680;

	@After
	public void restaura() {
		Utilidades.tipoRadares = 1;
		Utilidades.publicidadactivada = true;
	}

	private static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int imagen(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void unFijoCercaDeUnRadarMuestraSuDistanciaSenalYAviso() {
		avisaRadar a = Escenario.arranca();
		// Heading east, toward the radar, at 80 km/h.
		Escenario.fix(LAT, LON, 90, 80);
		View v = a.principalfrag.view;
		assertEquals("M-30 Km 8 Madrid", texto(v, R.id.textodireccion));
		assertEquals(" 243 m ", texto(v, R.id.textokm));
		assertEquals("100", texto(v, R.id.details));
		assertEquals("Velocidad máxima 100 km/h", texto(v, R.id.bocadillo));
		assertEquals(R.drawable.senal, imagen(v, R.id.details_img));
		// The bar is the warning distance minus the distance: 400 − 243 = 157, so it fills as the
		// radar nears.
		assertEquals(400 - 243, ((ProgressBar) v.findViewById(R.id.distanciaaviso_progressbar)).getProgress());
		// This edition plays no warning.
		assertNull(Escenario.servicio.get().mp);
		// The service handed over the radars around.
		assertTrue(a.ArrayTipoT.contains("F100"));
		assertFalse(a.ArrayTipoT.contains("60"));

		// About 2.1 km further west, so the radar is about 2.36 km off, shown in whole kilometres.
		Escenario.fix(LAT, LON - 0.025, 90, 80);
		assertEquals(" 2 Km ", texto(v, R.id.textokm));
		assertEquals("Radar a 2 Km", texto(v, R.id.bocadillo));
		assertEquals(R.drawable.aviso, imagen(v, R.id.details_img));
		// Beyond the 400 m warning distance the bar does not go negative but shows 400 / 20 = 20.
		assertEquals(400 / 20, ((ProgressBar) v.findViewById(R.id.distanciaaviso_progressbar)).getProgress());
	}

	@Test
	public void elServicioRecargaAjustesYTablaCuandoLaActividadLoPide() {
		avisaRadar a = Escenario.arranca();
		ServicioDeteccion s = Escenario.servicio.get();
		// Written after start, so the running service still holds the old values until told to
		// reload.
		PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("distancia", 600)
				.putBoolean("checkboxcamuflados", true).commit();
		// Code -2 reloads the settings only: avisoa becomes 600 while the table still lacks type
		// 60; code -1 then reloads the table.
		a.EnviaDatosServicio(-2);
		// The request is handled on the main looper, so it must be idled before reading the
		// service.
		ShadowLooper.idleMainLooper();
		assertEquals(600, s.avisoa);
		assertFalse(s.arrayradares.ArrayTipo.contains("60"));
		a.EnviaDatosServicio(-1);
		ShadowLooper.idleMainLooper();
		assertTrue(s.arrayradares.ArrayTipo.contains("60"));
	}

	@Test
	public void laPruebaDeSonidoSuenaElSonidoElegido() {
		// Gives every data source a 500 ms length so the shadow player can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		avisaRadar a = Escenario.arranca();
		// Code 0 is the sound test: the service picks the beep clip and starts it.
		a.EnviaDatosServicio(0);
		ShadowLooper.idleMainLooper();
		ServicioDeteccion s = Escenario.servicio.get();
		assertEquals(R.raw.beep, s.avisoRaw);
		assertTrue(s.mp.isPlaying());
	}

	@Test
	public void alPararseElServicioSueltaElGpsLasOrdenesYElSonido() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		avisaRadar a = Escenario.arranca();
		a.EnviaDatosServicio(0);
		ShadowLooper.idleMainLooper();
		ServicioDeteccion s = Escenario.servicio.get();
		MediaPlayer sonido = s.mp;
		// Destroying the service releases the player, removes the GPS listener and stops it acting
		// on later requests: -2 then leaves avisoa at 400.
		Escenario.servicio.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sonido).getState());
		LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
		assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(s.mLocationListener));
		PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("distancia", 600).commit();
		a.EnviaDatosServicio(-2);
		ShadowLooper.idleMainLooper();
		assertEquals(400, s.avisoa);
	}

	@Test
	public void laVersionCompletaAvisaConLaVozDeLaVelocidad() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		Escenario.arranca();
		ServicioDeteccion s = Escenario.servicio.get();
		// Edition 2 with the voice sound makes a warning at 100 pick the clip for that speed,
		// radar100.
		Utilidades.tipoRadares = 2;
		s.sonido = "Voz";
		s.ReproducirAviso(100, true);
		assertEquals(R.raw.radar100, s.avisoRaw);
		assertTrue(s.mp.isPlaying());
	}

	private static void toca(View v, long t, int accion) {
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, accion, 10, 10, 0));
	}

	@Test
	public void elDobleToqueMuestraLaVelocidadYCierraLaAyuda() {
		avisaRadar a = Escenario.arranca();
		Escenario.fix(LAT, LON, 90, 80);
		View ayuda = a.findViewById(R.id.LayoutAyudaVelocidad);
		assertEquals(View.VISIBLE, ayuda.getVisibility());

		View v = a.principalfrag.view;
		View senal = v.findViewById(R.id.details_img);
		long t = SystemClock.uptimeMillis();
		// Two taps 150 ms apart count as a double tap on the sign.
		toca(senal, t, MotionEvent.ACTION_DOWN);
		toca(senal, t + 50, MotionEvent.ACTION_UP);
		toca(senal, t + 150, MotionEvent.ACTION_DOWN);
		toca(senal, t + 200, MotionEvent.ACTION_UP);
		// The flipper moves to child 1, the speed view, and the help closes and is stored as done.
		assertEquals(1, ((ViewFlipper) v.findViewById(R.id.FlipperAvisos)).getDisplayedChild());
		assertEquals(View.GONE, ayuda.getVisibility());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("ayudavelocidadactiva", true));

		// A fix at 72 km/h is stored as 20 m/s and shown back as 72.
		Escenario.fix(LAT, LON + 0.001, 90, 72);
		assertEquals("72\nkm/h", texto(v, R.id.bocadillovelocidad));
	}

	@Test
	public void laPestanaNocheMuestraElRadarYLuegoInvitaAActualizar() {
		avisaRadar a = Escenario.arranca();
		PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("ayudavelocidadactiva", false).commit();
		Escenario.fix(LAT, LON, 90, 80);
		a.findViewById(R.id.LayoutTabNoche).performClick();
		// Child 3 of the home flipper is the night screen, which shows the same radar with its
		// night sign.
		assertEquals(3, ((ViewFlipper) a.findViewById(R.id.flipperhome)).getDisplayedChild());
		View v = a.principalnocturnofrag.view;
		assertEquals("M-30 Km 8 Madrid", texto(v, R.id.textodireccion));
		assertEquals(R.drawable.senal_n, imagen(v, R.id.details_img));

		// The upgrade prompt on the night tab comes only after 5 s of fake time.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		AlertDialog compra = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Actualiza a la versión completa", shadowOf(compra).getTitle().toString());
	}

	@Test
	public void losEstadosDelGpsSeMuestran() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// GPS is off before launch, so start-up already shows the disabled dialog and text.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		avisaRadar a = Escenario.arranca();
		AlertDialog gps = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(gps);
		assertEquals("GPS DESACTIVADO", shadowOf(gps).getTitle().toString());
		View v = a.principalfrag.view;
		assertTrue(texto(v, R.id.textodireccion).startsWith("GPS DESACTIVADO"));

		// Enabling it again reaches the service through the provider callback once the looper
		// runs.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ShadowLooper.idleMainLooper();
		assertEquals("GPS ACTIVADO. BUSCANDO SEÑAL.", texto(v, R.id.textodireccion));
		LocationListener gpsListener = Escenario.servicio.get().mLocationListener;
		// Status changes are sent to the service's listener by hand, one per state.
		gpsListener.onStatusChanged(LocationManager.GPS_PROVIDER, LocationProvider.OUT_OF_SERVICE, null);
		ShadowLooper.idleMainLooper();
		assertEquals("GPS FUERA DE SERVICIO.", texto(v, R.id.textodireccion));
		gpsListener.onStatusChanged(LocationManager.GPS_PROVIDER, LocationProvider.TEMPORARILY_UNAVAILABLE, null);
		ShadowLooper.idleMainLooper();
		assertEquals("GPS TEMPORALMENTE NO DISPONIBLE", texto(v, R.id.textodireccion));
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ShadowLooper.idleMainLooper();
		assertTrue(texto(v, R.id.textodireccion).startsWith("GPS DESACTIVADO"));
	}

	@Test
	public void enModoRutaSinRadarEnRutaSeMuestraElEscaneo() {
		avisaRadar a = Escenario.arranca();
		Utilidades.tipoRadares = 2;
		a.checkboxmodoruta = true;
		// Heading west, away from the radar behind: it is not on the route.
		Escenario.fix(LAT, LON, 270, 80);
		View v = a.principalfrag.view;
		assertEquals("Escaneando...\nSIN RADARES EN RUTA", texto(v, R.id.textodireccion));
		assertEquals(R.drawable.radar, imagen(v, R.id.details_img));
	}
}
