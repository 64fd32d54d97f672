/*
 * Plays the panel host. actualiza broadcasts the cocktail update action for one panel id and idles
 * the main looper so the app's provider handles it. It then inflates the remote views the cocktail
 * manager holds for that id into a plain FrameLayout. toca clicks a view of that copy and reads
 * which activity the click started. The test checks the panel before avisaRadar runs, when a tap
 * opens splash, and after Escenario.arranca, when taps return to avisaRadar.
 */
package es.selvarel.radares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The Edge side panel: the host's cocktail updates reach CocktailRadaresProvider. */
@RunWith(RobolectricTestRunner.class)
public class PanelEdgeTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void laActualizacionDelHostLlenaElPanel() {
		// Before the app ever ran (or after it was exited) a tap opens splash.
		View panel = actualiza(5);
		assertEquals("Pulsa para lanzar la aplicación",
				((TextView) panel.findViewById(R.id.textoinforadarlateral)).getText().toString());
		// With the app not running, the sign image is the blank vacio drawable and the speed text
		// is empty.
		assertEquals(R.drawable.vacio, shadowOf(((ImageView) panel.findViewById(R.id.imagensenalinfolateral))
				.getDrawable()).getCreatedFromResId());
		assertEquals("", ((TextView) panel.findViewById(R.id.senalinfolateral)).getText().toString());
		assertEquals(splash.class.getName(), toca(panel, R.id.btn_app));

		// While the app runs, taps on the panel bring back avisaRadar. No Edge package: no side tabs.
		avisaRadar a = Escenario.arranca();
		// edge is false because no Edge package is present, so the in-app tab bar LayoutTabs stays
		// visible.
		assertFalse(avisaRadar.edge);
		assertEquals(View.VISIBLE, a.findViewById(R.id.LayoutTabs).getVisibility());
		// Id 6 instead of 5 keeps this update's stored views apart from those left by the first
		// update.
		panel = actualiza(6);
		assertEquals(avisaRadar.class.getName(), toca(panel, R.id.LayoutLateralWG));
		assertEquals(avisaRadar.class.getName(), toca(panel, R.id.btn_app));
	}

	private View actualiza(int id) {
		app.sendBroadcast(new Intent("com.samsung.android.cocktail.action.COCKTAIL_UPDATE")
				.putExtra("cocktailIds", new int[] {id}));
		ShadowLooper.idleMainLooper();
		// apply inflates a fresh view tree each time, so clicks on it fire the intents that the
		// provider set on the remote views.
		return SlookCocktailManager.getInstance(app).getCocktailViews(id).apply(app, new FrameLayout(app));
	}

	private String toca(View panel, int vista) {
		panel.findViewById(vista).performClick();
		ShadowLooper.idleMainLooper();
		// The panel's clicks start activities from outside any activity, so the start is read from
		// the application's shadow.
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}
}
