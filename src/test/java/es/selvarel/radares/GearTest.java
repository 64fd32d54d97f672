/*
 * Tests the watch link both ways: outgoing messages are read from the app's broadcasts via
 * Escenario.enviosGear. Incoming ones are injected by recibe as a CONFIG broadcast with a
 * dataconfig extra, followed by an idle so the app's receiver runs. Two tests switch the link on
 * in the preferences before start.
 */
package es.selvarel.radares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The Samsung Gear watch link: what the app broadcasts to the watch and what it takes from it. */
@RunWith(RobolectricTestRunner.class)
public class GearTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Saved only by a test that changes tipoRadares, so restaura restores it only then.
	 */
	private Integer tipoGuardado;

	@After
	public void restaura() {
		if (tipoGuardado != null) {
			Utilidades.tipoRadares = tipoGuardado;
		}
	}

	@Test
	public void elEstadoDelRadarSaleHaciaElReloj() {
		pref.edit().putBoolean("checkboxgear", true).commit();
		Escenario.arranca();
		Escenario.fix(40.4695, -3.6680, 90, 80);
		// The state message carries the radar name and the distance of 243 m among its
		// '#'-separated fields.
		assertTrue(Escenario.enviosGear().toString(), Escenario.enviosGear().contains("F#1#100#false#M-30 Km 8 Madrid#243"));

		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Turning the GPS provider off and on is relayed as GPSOFF# and GPSON#.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ShadowLooper.idleMainLooper();
		assertTrue(Escenario.enviosGear().contains("GPSOFF#"));
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ShadowLooper.idleMainLooper();
		assertTrue(Escenario.enviosGear().contains("GPSON#"));
	}

	@Test
	public void elRelojCambiaLaConfiguracionYCierraLaApp() {
		pref.edit().putBoolean("checkboxgear", true).commit();
		avisaRadar a = Escenario.arranca();
		SeekBar barra = a.findViewById(R.id.barradistancia);

		// Malformed: too few fields, nothing changes.
		recibe("VACIO#1#2#");
		assertEquals(400, a.avisoa);
		// The bar sits at the distance minus 100: 400 gives 300, and 500 below gives 400.
		assertEquals(300, barra.getProgress());
		assertEquals("0", a.pantallagear);
		assertFalse(pref.contains("pantallagear"));
		assertFalse(a.checkboxcamu);

		// After VACIO come the camouflage flag 0, then the screen, background and vibration values
		// 1, 2, 3, then the distance 500; each is stored and echoed back as key,value.
		recibe("VACIO#0#1#2#3#500#");
		assertEquals(500, a.avisoa);
		assertEquals(400, barra.getProgress());
		assertEquals("1", a.pantallagear);
		assertEquals("2", a.backgroundgear);
		assertEquals("3", a.tiempovibragear);
		assertEquals(500, pref.getInt("distancia", 0));
		assertEquals("1", pref.getString("pantallagear", null));
		assertEquals("2", pref.getString("backgroundgear", null));
		assertEquals("3", pref.getString("tiempovibragear", null));
		assertTrue(Escenario.enviosGear().containsAll(List.of("distancia,500", "pantallagear,1",
				"tiempovibragear,3", "backgroundgear,2")));

		// Camouflaged radars are a full-edition setting: the watch turns them on there.
		tipoGuardado = Utilidades.tipoRadares;
		Utilidades.tipoRadares = 2;
		// The first number, now 1, turns camouflaged radars on, which this edition allows.
		recibe("VACIO#1#1#2#3#500#");
		assertTrue(a.checkboxcamu);
		assertTrue(((CompoundButton) a.configfrag.view.findViewById(R.id.checkcamuflados)).isChecked());
		assertTrue(pref.getBoolean("checkboxcamuflados", false));
		assertTrue(Escenario.enviosGear().contains("checkboxcamu,true"));
		assertFalse(a.progressDialogAviso.isShowing()); // the service reloaded the radars

		// CERRAR# ends the app with status 0 and sends it to the home screen.
		assertEquals(Integer.valueOf(0), Escenario.salida(() -> recibe("CERRAR#")));
		assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void conElGearApagadoSoloSaleLaConfiguracion() {
		avisaRadar a = Escenario.arranca();
		Escenario.fix(40.4695, -3.6680, 90, 80);
		// With the link off, every broadcast has a comma, the key,value form of the setting
		// echoes.
		assertTrue(Escenario.enviosGear().contains("checkboxgear,false"));
		for (String envio : Escenario.enviosGear()) {
			assertTrue(envio, envio.contains(","));
		}
		recibe("VACIO#0#1#2#3#500#");
		// An incoming config is ignored while the link is off: avisoa stays 400.
		assertEquals(400, a.avisoa);
	}

	private void recibe(String datos) {
		app.sendBroadcast(new Intent("es.selvarel.avisaradares.CONFIG").putExtra("dataconfig", datos));
		ShadowLooper.idleMainLooper();
	}
}
