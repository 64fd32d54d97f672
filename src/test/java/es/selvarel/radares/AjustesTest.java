/*
 * Drives the settings tab, menu, exit dialog and upgrade prompts: each test starts the app with
 * Escenario.arranca, clicks views or menu items and runs the paused main looper. It then checks
 * preferences, views, the latest dialog, started activities and broadcasts to the watch. The
 * helpers chain together: ajustes opens screen 2, idle runs queued work, dialogo gets the newest
 * dialog, pulsa presses a button and idles, and responde repeats pulsa over stacked prompts.
 */
package es.selvarel.radares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The settings screen (ConfigFragment), the menu, exit, rate/share and the upgrade prompts. */
@RunWith(RobolectricTestRunner.class)
public class AjustesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void restaura() {
		// Static and shared across tests; reset even when a test fails after switching it to 0.
		Utilidades.tipoRadares = 1;
	}

	private static avisaRadar ajustes() {
		avisaRadar a = Escenario.arranca();
		a.findViewById(R.id.LayoutTabConfig).performClick();
		// Idled before the check so anything the click queued has run; screen 2 is where the
		// settings tab leads.
		idle();
		assertEquals(2, a.numpantalla);
		return a;
	}

	private static void idle() {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private static AlertDialog dialogo() {
		// The newest dialog Robolectric recorded, possibly already dismissed or null, hence the
		// isShowing check in responde.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void pulsa(int boton) {
		dialogo().getButton(boton).performClick();
		idle();
	}

	/** Answers each upgrade prompt shown with its button; returns how many there were. */
	private static int responde(int boton) {
		int n = 0;
		// Re-read on each pass because a button can open another prompt; the cap of 5 stops a
		// self-reopening prompt from looping forever.
		while (dialogo() != null && dialogo().isShowing() && n < 5) {
			// A dialog that is not an upgrade prompt fails the test here rather than being pressed
			// away.
			assertEquals("Cerrar", dialogo().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
			pulsa(boton);
			n++;
		}
		return n;
	}

	private static int imagen(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void ajustesSeGuardanYSeLeenAlVolver() {
		avisaRadar a = ajustes();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(a);
		View v = a.configfrag.view;
		assertEquals("Alarma coche", ((TextView) v.findViewById(R.id.textoalarma)).getText().toString());
		assertEquals("400 m", ((TextView) v.findViewById(R.id.textodistancia)).getText().toString());

		// Distance bar: stored, and the day and night screens take the new maximum.
		SeekBar distancia = v.findViewById(R.id.barradistancia);
		// The stored distance is the bar position plus 100: progress 400 saves 500, and 500 later
		// reads back as 400.
		distancia.setProgress(400);
		// setProgress does not call onStopTrackingTouch, so the test calls the listener itself,
		// the point at which the value is expected to be stored.
		shadowOf(distancia).getOnSeekBarChangeListener().onStopTrackingTouch(distancia);
		assertEquals(500, pref.getInt("distancia", 0));
		for (View p : new View[] {a.principalfrag.view, a.principalnocturnofrag.view}) {
			assertEquals("500 m", ((TextView) p.findViewById(R.id.textodistanciamax)).getText().toString());
			assertEquals(500, ((ProgressBar) p.findViewById(R.id.distanciaaviso_progressbar)).getMax());
		}

		// Gear: stored and sent to the watch, the full message with the prefix of this package.
		v.findViewById(R.id.checkgear).performClick();
		assertTrue(pref.getBoolean("checkboxgear", false));
		assertTrue(Escenario.enviosGear().contains("checkboxgear,true"));
		assertTrue(Escenario.enviosGear().contains("VACIOL#0#0#0#2#500"));
		assertEquals("Samsung Gear", shadowOf(dialogo()).getTitle().toString());
		// A second click turns the link off; the last broadcast is then FIN#.
		v.findViewById(R.id.checkgear).performClick();
		assertEquals("FIN#", Escenario.enviosGear().get(Escenario.enviosGear().size() - 1));

		// Sound off: stored, and the alarm list stays closed.
		((CompoundButton) v.findViewById(R.id.checksonido)).setChecked(false);
		assertFalse(pref.getBoolean("checkboxsonido", true));
		v.findViewById(R.id.LayoutTabAlarmas).performClick();
		idle();
		assertEquals(2, a.numpantalla);

		// Volume: the bar sets the music stream, the volume keys move the bar.
		AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		SeekBar volumen = v.findViewById(R.id.barravolumen);
		volumen.setProgress(6);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		// Each volume key moves the bar one step: 6 to 5 on down, back to 6 on up.
		assertEquals(5, volumen.getProgress());
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, volumen.getProgress());

		// Read back: the screen is built again from the stored preferences.
		v.findViewById(R.id.LayoutAyuda).performClick();
		idle();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals(2, a.numpantalla);
		// Re-read from configfrag so the asserts look at the view built after returning from help.
		v = a.configfrag.view;
		assertEquals("500 m", ((TextView) v.findViewById(R.id.textodistancia)).getText().toString());
		assertEquals(400, ((SeekBar) v.findViewById(R.id.barradistancia)).getProgress());
		assertFalse(((CompoundButton) v.findViewById(R.id.checksonido)).isChecked());
		assertFalse(((CompoundButton) v.findViewById(R.id.checkgear)).isChecked());
	}

	@Test
	public void opcionesDePagoPidenActualizarYQuedanSinMarcar() {
		avisaRadar a = ajustes();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(a);
		View v = a.configfrag.view;
		// Each pair is a paid option's check box and the lock image next to it.
		int[][] opciones = {
				{R.id.checkvibracion, R.id.imagencandadovibra},
				{R.id.checkbluetooth, R.id.imagencandadobt},
				{R.id.checkcamuflados, R.id.imagencandadocamu},
				{R.id.checkruta, R.id.imagencandadoruta},
				{R.id.checksuspension, R.id.imagencandadosuspension}};
		for (int[] o : opciones) {
			assertEquals(R.drawable.candado, imagen(v, o[1]));
			CompoundButton check = v.findViewById(o[0]);
			check.performClick();
			idle();
			assertEquals("Actualiza a la versión completa", shadowOf(dialogo()).getTitle().toString());
			// At least one prompt opened; all are closed with the negative button before the box
			// is read.
			assertTrue(responde(AlertDialog.BUTTON_NEGATIVE) > 0);
			assertFalse(check.isChecked());
		}
		assertEquals(R.drawable.candado, imagen(v, R.id.imagencandadosegundo));
		// None of the five keys is written, not even as false.
		for (String clave : new String[] {"checkboxvibracion", "checkboxaudiocoche", "checkboxcamuflados",
				"checkboxruta", "checkboxsuspension"}) {
			assertFalse(clave, pref.contains(clave));
		}

		// Background mode, from the settings and from the menu: the prompt, the app stays.
		v.findViewById(R.id.LayoutSegundoPlano).performClick();
		idle();
		// Exactly one prompt from the settings row, and one again from the menu item at index 3.
		assertEquals(1, responde(AlertDialog.BUTTON_NEGATIVE));
		shadowOf(a).clickMenuItem(3);
		idle();
		assertEquals(1, responde(AlertDialog.BUTTON_NEGATIVE));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void actualizarAbreLaTiendaYDeshaceLaEleccion() {
		avisaRadar a = ajustes();
		CompoundButton ruta = a.configfrag.view.findViewById(R.id.checkruta);
		ruta.performClick();
		idle();
		// The purchase button opens the full edition's store page and unchecks the box again.
		pulsa(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=es.selvarel.avisaradares",
				shadowOf(a).getNextStartedActivity().getDataString());
		assertFalse(ruta.isChecked());
		// Closes any prompt still showing so the next click starts with none open.
		responde(AlertDialog.BUTTON_NEGATIVE);

		// "Más info" then "Comprar" takes the same way.
		ruta.performClick();
		idle();
		// The neutral button leads to a second dialog whose positive button takes the same way.
		pulsa(AlertDialog.BUTTON_NEUTRAL);
		pulsa(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=es.selvarel.avisaradares",
				shadowOf(a).getNextStartedActivity().getDataString());
		assertFalse(ruta.isChecked());
		responde(AlertDialog.BUTTON_NEGATIVE);

		// The Samsung free edition, by this test's own call: Samsung Apps.
		Utilidades.tipoRadares = 0;
		ruta.performClick();
		idle();
		assertEquals("Actualiza a la versión PRO", shadowOf(dialogo()).getTitle().toString());
		pulsa(AlertDialog.BUTTON_POSITIVE);
		assertEquals("samsungapps://ProductDetail/es.selvarel.avisaradares",
				shadowOf(a).getNextStartedActivity().getDataString());
		assertFalse(ruta.isChecked());

		// The night tab: its prompt after 5 s, then back to the day screen.
		Utilidades.tipoRadares = 1;
		responde(AlertDialog.BUTTON_NEGATIVE);
		a.findViewById(R.id.LayoutTabNoche).performClick();
		// The night prompt comes on a delay, so 5 s of fake time are run; screen 11 is asserted
		// while it is open, screen 0 after it is closed.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(11, a.numpantalla);
		assertEquals(1, responde(AlertDialog.BUTTON_NEGATIVE));
		assertEquals(0, a.numpantalla);
	}

	@Test
	public void puntuarYCompartir() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
		// A start count of 4 stored before launch makes the rating prompt show within the 3 s
		// idled below; accepting stores 10.
		pref.edit().putInt("cuentainicios", 4).commit();
		avisaRadar a = Escenario.arranca();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("Valora nuestra aplicación", shadowOf(dialogo()).getTitle().toString());
		pulsa(AlertDialog.BUTTON_POSITIVE);
		assertEquals(10, pref.getInt("cuentainicios", 0));
		// Rating opens the free edition's page, while the upgrade prompts open the full edition's.
		assertEquals("market://details?id=es.selvarel.avisaradarsfree",
				shadowOf(a).getNextStartedActivity().getDataString());

		a.findViewById(R.id.LayoutTabConfig).performClick();
		idle();
		a.configfrag.view.findViewById(R.id.LayoutPuntuar).performClick();
		pulsa(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=es.selvarel.avisaradarsfree",
				shadowOf(a).getNextStartedActivity().getDataString());

		a.configfrag.view.findViewById(R.id.LayoutCompartirAmigos).performClick();
		// Sharing starts a chooser wrapping a mailto intent whose text carries the free edition's
		// store link.
		Intent selector = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		Intent correo = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:", correo.getDataString());
		assertTrue(correo.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
				.contains("https://play.google.com/store/apps/details?id=es.selvarel.avisaradarsfree"));
	}

	@Test
	public void salirPideConfirmacionYParaElServicio() {
		avisaRadar a = Escenario.arranca();
		// Back on the main screen asks for confirmation; declining keeps salir false and stops no
		// service.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("¿Desea cerrar completamente la aplicación?",
				shadowOf(dialogo()).getMessage().toString());
		pulsa(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(a.salir);
		assertNull(shadowOf(app).getNextStoppedService());

		shadowOf(a).clickMenuItem(4);
		// Menu item 4 opens a dialog whose positive button calls System.exit(0), which salida
		// refuses and reports as 0.
		assertEquals(Integer.valueOf(0), Escenario.salida(() -> pulsa(AlertDialog.BUTTON_POSITIVE)));
		Intent parado = shadowOf(app).getNextStoppedService();
		assertNotNull(parado);
		// Accepting also stops the detection service, sends DESCONEXION# to the watch and starts
		// the home screen.
		assertEquals(ServicioDeteccion.class.getName(), parado.getComponent().getClassName());
		assertTrue(Escenario.enviosGear().contains("DESCONEXION#"));
		assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
