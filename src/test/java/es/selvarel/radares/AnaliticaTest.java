package es.selvarel.radares;

import static org.junit.Assert.assertEquals;

import com.flurry.android.FlurryAgent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Analytics: the app starts its Flurry session at start-up; the agent keeps a local log. */
@RunWith(RobolectricTestRunner.class)
public class AnaliticaTest {

	@Test
	public void alArrancarSeIniciaLaSesion() {
		int antes = FlurryAgent.getEvents().size();
		Escenario.arranca();
		List<String> eventos = FlurryAgent.getEvents();
		assertEquals(List.of("session start", "inicioapponevent", "inicioapplogevent"),
				eventos.subList(antes, antes + 3));
	}
}
