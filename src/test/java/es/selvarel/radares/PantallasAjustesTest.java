/*
 * Walks the settings screens of avisaRadar. ajustes starts the app and opens the settings tab,
 * toca clicks a view and then idles a second of looper time, and atras sends a Back key straight
 * to onKeyDown. After each step the tests read a.numpantalla, the activity's number for the screen
 * shown: 2 for settings, 3 for help, 6 for the guide, 8 for version, 9 for support, 10 for alarms
 * and 12 for the account. They also read views of extraconfigfrag.view. The alarm tests also read
 * the default SharedPreferences and the broadcasts the application sent.
 */
package es.selvarel.radares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The screens reached from the settings (ExtraConfigFragment), the quick guide and Back. */
@RunWith(RobolectricTestRunner.class)
public class PantallasAjustesTest {

	/**
	 * Set by ajustes, which must run first in each test because every helper below works on this
	 * activity.
	 */
	private avisaRadar a;

	private void ajustes() {
		a = Escenario.arranca();
		a.findViewById(R.id.LayoutTabConfig).performClick();
		idle();
	}

	private static void idle() {
		// One second of looper time lets posted and delayed UI work run before anything is
		// asserted.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private void toca(View v, int id) {
		v.findViewById(id).performClick();
		idle();
	}

	private void atras() {
		// Calls onKeyDown directly, so each screen's own Back handling in the activity is what
		// gets exercised.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private View extra() {
		// Re-read on every call, so each lookup uses the view the fragment holds for the screen
		// now shown.
		return a.extraconfigfrag.view;
	}

	private static int imagen(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void ayudaVersionCuentaYAtras() {
		ajustes();
		// Each row holds the entry to click on the help screen, the screen number expected, and
		// that page's return button, or 0 where Back is used instead. For example, notifications
		// (5) is left with Back.
		int[][] paginas = {{R.id.LayoutRadarProximo, 4, R.id.botonayudaradar},
				{R.id.LayoutNotificaciones, 5, 0}, {R.id.LayoutOtrosDatos, 7, R.id.botonayudaotros}};
		toca(a.configfrag.view, R.id.LayoutAyuda);
		assertEquals(3, a.numpantalla);
		for (int[] p : paginas) {
			toca(extra(), p[0]);
			assertEquals(p[1], a.numpantalla);
			if (p[2] != 0) {
				toca(extra(), p[2]);
			} else {
				atras();
			}
			assertEquals(3, a.numpantalla);
			// Finding LayoutRadarProximo again checks that the help views are really shown, not
			// only that numpantalla went back to 3.
			assertNotNull(extra().findViewById(R.id.LayoutRadarProximo));
		}
		toca(extra(), R.id.botonajustes);
		assertEquals(2, a.numpantalla);

		toca(a.configfrag.view, R.id.LayoutVersion);
		assertEquals(8, a.numpantalla);
		assertEquals("1.0", ((TextView) extra().findViewById(R.id.textoversion)).getText().toString());
		toca(extra(), R.id.botonajustesversion);
		assertEquals(2, a.numpantalla);

		// The account screen is left both ways: first with Back, then with its own button, and
		// each returns to settings (2).
		toca(a.configfrag.view, R.id.LayoutTabCuenta);
		assertEquals(12, a.numpantalla);
		atras();
		assertEquals(2, a.numpantalla);
		toca(a.configfrag.view, R.id.LayoutTabCuenta);
		toca(extra(), R.id.botonajustescuenta);
		assertEquals(2, a.numpantalla);

		// Back from the settings: to the day screen.
		atras();
		assertEquals(0, a.numpantalla);
	}

	@Test
	public void guiaRapidaPasaPaginas() {
		ajustes();
		toca(a.configfrag.view, R.id.LayoutAyuda);
		toca(extra(), R.id.LayoutGuiaRapida);
		assertEquals(6, a.numpantalla);
		ViewPager guia = extra().findViewById(R.id.viewpagerayuda);
		// The guide has four pages (0 to 3). The indicator image tracks the page: indicador1 on
		// page 0 up to indicador4 on page 3.
		assertEquals(4, guia.getAdapter().getCount());
		assertEquals(R.drawable.indicador1, imagen(extra(), R.id.indicadorpag));
		ImageView pagina = guia.getChildAt(0).findViewById(R.id.imagenayuda);
		assertNotNull(pagina.getDrawable());

		int[] indicadores = {R.drawable.indicador2, R.drawable.indicador3, R.drawable.indicador4};
		for (int i = 0; i < 3; i++) {
			guia.beginFakeDrag(); // a swipe to the left
			// Dragging left by 60% of the width, more than half a page, so the pager settles on
			// the next page instead of snapping back.
			guia.fakeDragBy(-guia.getWidth() * 0.6f);
			guia.endFakeDrag();
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			guia.computeScroll(); // what drawing does: the swipe ends, then settles
			guia.computeScroll();
			idle();
			// After swipe i the pager is on page i + 1 and shows indicadores[i], so three swipes
			// reach the last page.
			assertEquals(i + 1, guia.getCurrentItem());
			assertEquals(indicadores[i], imagen(extra(), R.id.indicadorpag));
		}
		toca(extra(), R.id.botonayudaguia);
		assertEquals(3, a.numpantalla);
		toca(extra(), R.id.LayoutGuiaRapida);
		// Back climbs one level at a time: from the guide to help (3), then from help to settings
		// (2).
		atras();
		assertEquals(3, a.numpantalla);
		atras();
		assertEquals(2, a.numpantalla);
	}

	@Test
	public void soporteAbreWebYCorreo() {
		ajustes();
		toca(a.configfrag.view, R.id.LayoutSoporte);
		assertEquals(9, a.numpantalla);
		assertEquals("1.0", ((TextView) extra().findViewById(R.id.textoversionsoporte)).getText().toString());
		toca(extra(), R.id.LayoutWeb);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.avisos-trafico.example", web.getDataString());
		toca(extra(), R.id.LayoutCorreo);
		// The mail intent is wrapped in a chooser, so the ACTION_SEND intent is read from the
		// chooser's EXTRA_INTENT.
		Intent correo = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, correo.getAction());
		assertEquals("soporte@app.example", correo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		toca(extra(), R.id.botonvolversoporte);
		assertEquals(2, a.numpantalla);
		toca(a.configfrag.view, R.id.LayoutSoporte);
		atras();
		assertEquals(2, a.numpantalla);
	}

	@Test
	public void alarmaElegidaSeGuardaYVozQuedaBloqueada() {
		ajustes();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(a);
		toca(a.configfrag.view, R.id.LayoutTabAlarmas);
		assertEquals(10, a.numpantalla);
		assertEquals(R.drawable.candado, imagen(extra(), R.id.imagencandadoalarma));
		// On entry the padlock sits next to the locked option and the check marks the car alarm.
		assertEquals(R.drawable.check, imagen(extra(), R.id.imagencheckcaralarm));

		toca(extra(), R.id.LayoutBeep);
		assertEquals("Radar", pref.getString("nombrealarma", ""));
		assertEquals(R.drawable.check, imagen(extra(), R.id.imagencheckbeep));
		assertEquals(R.drawable.vacio, imagen(extra(), R.id.imagencheckcaralarm));
		assertEquals("Radar", ((TextView) a.configfrag.view.findViewById(R.id.textoalarma)).getText().toString());
		// Takes the last DATOSACTIVITY broadcast sent. The default of -9 makes a missing
		// accionservicio extra fail rather than pass as 0.
		Intent aviso = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "DATOSACTIVITY".equals(i.getAction())).reduce((x, y) -> y).get();
		assertEquals(0, aviso.getIntExtra("accionservicio", -9));

		SeekBar volumen = extra().findViewById(R.id.barravolumenavisos);
		volumen.setProgress(40);
		// The listener's onStopTrackingTouch is called by hand, as the end of a drag would call
		// it. Only then is 40 expected under the volumen key.
		shadowOf(volumen).getOnSeekBarChangeListener().onStopTrackingTouch(volumen);
		assertEquals(40, pref.getInt("volumen", 0));

		// Voz is locked here: the prompt, and the choice stays.
		toca(extra(), R.id.LayoutVoz);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Actualiza a la versión completa", shadowOf(d).getTitle().toString());
		// The negative button dismisses the prompt. The stored name and the beep check must be
		// left as they were.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("Radar", pref.getString("nombrealarma", ""));
		assertEquals(R.drawable.check, imagen(extra(), R.id.imagencheckbeep));

		atras();
		assertEquals(2, a.numpantalla);
		assertEquals("Radar", ((TextView) a.configfrag.view.findViewById(R.id.textoalarma)).getText().toString());
	}

	@Test
	public void alVolverElFocoLaAlarmaSigueSiendoUnaConocida() {
		// The window regains focus (a prompt closed, back from the store): in this edition
		// DespuesCompra(2) takes the locked Voz back; the alarm list must still mark and keep a
		// name the app knows.
		ajustes();
		// Focus is regained before the alarm screen opens, so that screen is built from whatever
		// the focus handler left in the preferences.
		a.onWindowFocusChanged(true);
		toca(a.configfrag.view, R.id.LayoutTabAlarmas);
		assertEquals(R.drawable.check, imagen(extra(), R.id.imagencheckcaralarm));
		assertEquals("Alarma coche",
				PreferenceManager.getDefaultSharedPreferences(a).getString("nombrealarma", ""));
	}
}
