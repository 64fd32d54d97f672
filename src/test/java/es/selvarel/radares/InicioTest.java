/*
 * Drives a launch under Robolectric from splash to avisaRadar. The splash starts avisaRadar only
 * after a second of main-looper time. avisaRadar is then built from the very intent the splash
 * sent, so it sees the same extras a real launch would. The test checks the four-page home
 * flipper, the four tab buttons and the initial GPS text, then reads the service that the
 * application was asked to start.
 */
package es.selvarel.radares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	@Test
	public void splashAbreLaPantallaPrincipalYElServicio() {
		Escenario.sinConexion();
		splash s = Robolectric.buildActivity(splash.class).setup().get();
		// The splash hands over through delayed work on the main looper. Without advancing the
		// clock, getNextStartedActivity would still be null.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent siguiente = shadowOf(s).getNextStartedActivity();
		assertEquals(avisaRadar.class.getName(), siguiente.getComponent().getClassName());

		avisaRadar a = Robolectric.buildActivity(avisaRadar.class, siguiente).setup().get();
		ShadowLooper.idleMainLooper();
		ViewFlipper flipper = a.findViewById(R.id.flipperhome);
		assertEquals(4, flipper.getChildCount());
		assertNotNull(a.findViewById(R.id.LayoutTabPrincipal));
		assertNotNull(a.findViewById(R.id.LayoutTabMapa));
		assertNotNull(a.findViewById(R.id.LayoutTabNoche));
		assertNotNull(a.findViewById(R.id.LayoutTabConfig));
		TextView texto = a.principalfrag.view.findViewById(R.id.textodireccion);
		assertEquals("Buscando señal\nGPS...", texto.getText().toString());

		Application app = RuntimeEnvironment.getApplication();
		// The service start is recorded on the application's shadow rather than the activity's, so
		// that is where it is read.
		Intent servicio = shadowOf(app).getNextStartedService();
		assertEquals(ServicioDeteccion.class.getName(), servicio.getComponent().getClassName());
	}
}
