/*
 * Exercises the map tab of avisaRadar through MapaFragment and the maps-extensions GoogleMap.
 * abreMapa opens the tab, marcador finds a marker by title among all markers, and cluster finds a
 * displayed cluster by size. The tests check the radar markers, the info balloons, the cluster
 * icons chosen by DemoClusterOptionsProvider, follow mode (seguimiento) and the bounds-to-zoom
 * arithmetic. After Escenario.fix supplies a position, the marker count rises from 15 to 18,
 * adding the vehicle marker " -1" and two markers titled " -2". The nearest radar's description
 * and limit then fill the map header.
 */
package es.selvarel.radares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.androidmapsextensions.ClusterOptions;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MapaTest {

	/** Starts the app and opens the Mapa tab. */
	private static avisaRadar abreMapa() {
		avisaRadar a = Escenario.arranca();
		a.findViewById(R.id.LayoutTabMapa).performClick();
		// The tab waits 1.5 s before the map is used, so two seconds of looper time let the map
		// become ready before any marker is read.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return a;
	}

	/**
	 * Searches every marker, including those folded inside clusters. Titles such as " -2" keep
	 * their leading space, so the match must be exact.
	 */
	private static Marker marcador(GoogleMap mapa, String titulo) {
		for (Marker m : mapa.getMarkers()) {
			if (m.getTitle().equals(titulo)) {
				return m;
			}
		}
		throw new AssertionError("sin marcador " + titulo);
	}

	/**
	 * Only displayed markers can be clusters, so only those are searched. The bounds are
	 * inclusive: cluster(mapa, 3, 3) matches a cluster of exactly three.
	 */
	private static Marker cluster(GoogleMap mapa, int minimo, int maximo) {
		for (Marker m : mapa.getDisplayedMarkers()) {
			if (m.isCluster() && m.getMarkers().size() >= minimo && m.getMarkers().size() <= maximo) {
				return m;
			}
		}
		throw new AssertionError("sin cluster de " + minimo + " a " + maximo);
	}

	private static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the drawable resource the background was created from, so pressed and unpressed
	 * button images can be compared by resource id.
	 */
	private static int fondo(View v, int id) {
		return shadowOf(v.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * A tolerance of 1e-4 degrees (about 11 m of latitude) absorbs small floating differences in
	 * the positions the map reports.
	 */
	private static void cerca(LatLng esperado, LatLng p) {
		assertEquals(esperado.latitude, p.latitude, 1e-4);
		assertEquals(esperado.longitude, p.longitude, 1e-4);
	}

	@Test
	public void elMapaMuestraLosRadaresYTrasUnaPosicionElVehiculoYElRadarProximo() {
		avisaRadar a = abreMapa();
		// Child 1 of the home flipper is the map page.
		assertEquals(1, ((ViewFlipper) a.findViewById(R.id.flipperhome)).getDisplayedChild());
		SupportMapFragment sm = (SupportMapFragment) a.mapafrag.getChildFragmentManager().findFragmentById(R.id.map);
		GoogleMap mapa = sm.getExtendedMap();
		assertEquals(a.mapafrag.mapa, mapa);
		// The free edition leaves out the 5 camouflaged records of the 20 in the table.
		assertEquals(15, mapa.getMarkers().size());
		Marker m30 = marcador(mapa, "fijo100");
		assertEquals("M-30 Km 8 Madrid", m30.getSnippet());
		cerca(new LatLng(40.46958, -3.66512), m30.getPosition());

		Escenario.fix(40.4695, -3.6680, 90, 80);
		// Three markers are added: " -1" for the vehicle and two titled " -2". The second test
		// relies on that second " -2" when it checks the pair cluster.
		assertEquals(18, mapa.getMarkers().size());
		cerca(new LatLng(40.4695, -3.6680), marcador(mapa, " -1").getPosition());
		Marker proximo = marcador(mapa, " -2");
		assertEquals("M-30 Km 8 Madrid", proximo.getSnippet());
		cerca(m30.getPosition(), proximo.getPosition());
		assertEquals("M-30 Km 8 Madrid", texto(a.mapafrag.view, R.id.hellomapa));
		assertEquals("100", texto(a.mapafrag.view, R.id.cercanomapa));
		assertEquals(View.VISIBLE, a.mapafrag.view.findViewById(R.id.cercanomapa).getVisibility());

		// The upgrade prompt comes 5 s after the map is ready (the tab waits 1.5 s for it).
		assertNull(ShadowDialog.getLatestDialog());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		AlertDialog compra = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Actualiza a la versión completa", shadowOf(compra).getTitle().toString());
	}

	@Test
	public void bocadilloDeUnRadarDeUnClusterYNingunoParaElRadarProximo() {
		avisaRadar a = abreMapa();
		GoogleMap mapa = a.mapafrag.mapa;
		// At the start camera (zoom 4) Madrid's nine radars make one cluster, Barcelona's three another.
		View v = mapa.clickMarker(cluster(mapa, 4, 99));
		assertEquals("AVISADOR DE RADARES", texto(v, R.id.balloon_item_title));
		assertEquals("A-2 Km 9 Madrid sentido Barcelona\nA-6 Km 6 Madrid doble sentido\n"
				+ "Calle de Alcala Madrid\ny 6 mas...", texto(v, R.id.balloon_item_snippet));
		// A cluster balloon hides the speed sign. The single-radar balloon below shows it with its
		// limit, 120, on the senalmapa background.
		assertEquals(View.GONE, v.findViewById(R.id.senalbocadillo).getVisibility());
		v = mapa.clickMarker(cluster(mapa, 3, 3));
		assertEquals("Avinguda Diagonal Barcelona\nGran Via de les Corts Catalanes Barcelona\n"
				+ "Ronda Litoral Km 17 Barcelona", texto(v, R.id.balloon_item_snippet));

		v = mapa.clickMarker(marcador(mapa, "fijo120"));
		assertEquals("AVISADOR DE RADARES", texto(v, R.id.balloon_item_title));
		assertEquals("A-2 Km 9 Madrid sentido Barcelona", texto(v, R.id.balloon_item_snippet));
		assertEquals("120", texto(v, R.id.senalbocadillo));
		assertEquals(R.drawable.senalmapa, fondo(v, R.id.senalbocadillo));

		// A balloon stops following, so the follow button brings the camera to the vehicle.
		Escenario.fix(40.4695, -3.6680, 90, 80);
		a.mapafrag.view.findViewById(R.id.mbtsearch2).performClick();
		v = mapa.clickMarker(marcador(mapa, " -2"));
		assertEquals("Radar mas próximo:\nM-30 Km 8 Madrid", texto(v, R.id.balloon_item_snippet));
		assertEquals("100", texto(v, R.id.senalbocadillo));
		// The radar's own marker and the second " -2" copy fall together: that cluster has none.
		Marker par = cluster(mapa, 2, 2);
		assertTrue(par.getMarkers().get(0).getTitle().equals(" -2") || par.getMarkers().get(1).getTitle().equals(" -2"));
		// clickMarker returns null for this cluster, meaning no balloon view is built for it.
		assertNull(mapa.clickMarker(par));
	}

	private static Marker nuevo(GoogleMap mapa, String titulo) {
		return mapa.addMarker(new MarkerOptions().position(new LatLng(0, 0)).title(titulo));
	}

	/**
	 * Reads the private icon field by reflection, so the two results below can be compared by
	 * identity.
	 */
	private static Object icono(ClusterOptions opciones) throws Exception {
		Field icono = ClusterOptions.class.getDeclaredField("icon");
		icono.setAccessible(true);
		return icono.get(opciones);
	}

	@Test
	public void elIconoDeUnClusterSigueAlTipoDeSusRadares() throws Exception {
		avisaRadar a = abreMapa();
		GoogleMap mapa = a.mapafrag.mapa;
		// A provider built directly on the activity's resources, so its baseBitmap reflects only
		// the two calls below.
		DemoClusterOptionsProvider p = new DemoClusterOptionsProvider(a.getResources());
		// This first pair includes " -2", the nearest-radar title. The second call must not
		// inherit the image or icon chosen here.
		Object conProximo = icono(p.getClusterOptions(Arrays.asList(nuevo(mapa, " -2"), nuevo(mapa, "fijo100"))));
		// A pair without the nearest radar gets the fixed radars' image, not the one left from
		// the pair before, nor that pair's cached icon.
		Object fijos = icono(p.getClusterOptions(Arrays.asList(nuevo(mapa, "fijo80"), nuevo(mapa, "fijo100"))));
		// baseBitmap keeps the image picked by the most recent call, which exposes the
		// fixed-radars choice.
		assertEquals(R.drawable.variosradaresfijos, shadowOf(p.baseBitmap).getCreatedFromResId());
		assertNotSame(conProximo, fijos);
	}

	@Test
	public void elSeguimientoSeQuitaTocandoElMapaYVuelveConElBoton() {
		avisaRadar a = abreMapa();
		MapaFragment f = a.mapafrag;
		GoogleMap mapa = f.mapa;
		Escenario.fix(40.4695, -3.6680, 90, 80);
		// Follow mode is on once a position has arrived.
		assertTrue(f.seguimiento);

		// A map click turns follow off, puts the hint in the header and hides the nearest-radar
		// limit.
		mapa.clickMap(new LatLng(40.5, -3.7));
		assertFalse(f.seguimiento);
		assertEquals("Toca el botón de localización\npara volver al modo de seguimiento", texto(f.view, R.id.hellomapa));
		assertEquals(View.GONE, f.view.findViewById(R.id.cercanomapa).getVisibility());

		f.view.findViewById(R.id.mbtsearch2).performClick();
		assertTrue(f.seguimiento);
		assertEquals(R.drawable.posicion_p, fondo(f.view, R.id.mbtsearch2));
		assertEquals("M-30 Km 8 Madrid", texto(f.view, R.id.hellomapa));
		assertEquals("100", texto(f.view, R.id.cercanomapa));
		// Centred between vehicle and radar, one step out from the zoom that fits them.
		cerca(new LatLng((40.4695 + 40.46958) / 2, (-3.6680 - 3.66512) / 2), mapa.getCameraPosition().target);
		// After the follow button, the camera target and zoom are recomputed from the vehicle and
		// the radar, not kept from before.
		assertEquals(15f, mapa.getCameraPosition().zoom, 0f);

		// A touch on the map (the real map view takes it; the stand-in's placeholder is made to).
		View vistamapa = f.getChildFragmentManager().findFragmentById(R.id.map).getView();
		// Making the view clickable lets it consume the DOWN/UP pair dispatched through the decor
		// view below.
		vistamapa.setClickable(true);
		int[] xy = new int[2];
		vistamapa.getLocationInWindow(xy);
		// Targets the centre of the map view in window coordinates, because the events enter at
		// the window's decor view.
		float x = xy[0] + vistamapa.getWidth() / 2f, y = xy[1] + vistamapa.getHeight() / 2f;
		View pantalla = a.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		pantalla.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// DOWN alone leaves follow on; only the UP completes the touch that clears it. The button
		// then returns to its unpressed image, posicion.
		assertTrue(f.seguimiento);
		pantalla.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		assertFalse(f.seguimiento);
		assertEquals(R.drawable.posicion, fondo(f.view, R.id.mbtsearch2));

		// Normal and hybrid map buttons: map type and pressed images; they do not stop following.
		f.view.findViewById(R.id.mbtsearch2).performClick();
		// The normal and hybrid buttons act as a pair: the active type's button shows its _p image
		// and the other shows its plain one.
		f.view.findViewById(R.id.mbtsearch4).performClick();
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, mapa.getMapType());
		assertEquals(R.drawable.botonizq, fondo(f.view, R.id.mbtsearch3));
		assertEquals(R.drawable.botonder_p, fondo(f.view, R.id.mbtsearch4));
		f.view.findViewById(R.id.mbtsearch3).performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, mapa.getMapType());
		assertEquals(R.drawable.botonizq_p, fondo(f.view, R.id.mbtsearch3));
		assertEquals(R.drawable.botonder, fondo(f.view, R.id.mbtsearch4));
		assertTrue(f.seguimiento);
	}

	@Test
	public void nivelDeZoomQueEncuadraDosCajas() {
		// getBoundsZoomLevel is pure arithmetic on the bounds and pixel sizes, so a fragment that
		// was never attached is enough.
		MapaFragment f = new MapaFragment();
		// A tall box (1 degree of latitude) is fitted by its height, a wide one by its width.
		LatLngBounds alta = new LatLngBounds.Builder().include(new LatLng(40.0, -3.70)).include(new LatLng(41.0, -3.69)).build();
		// Each assertion pins the level for one box shape: the tall box in a 1000 px square, the
		// wide box in an 800 px square. Any change to the formula shows up here.
		assertEquals(9, f.getBoundsZoomLevel(alta, 1000, 1000));
		LatLngBounds ancha = new LatLngBounds.Builder().include(new LatLng(40.40, -3.8)).include(new LatLng(40.41, -3.4)).build();
		assertEquals(10, f.getBoundsZoomLevel(ancha, 800, 800));
	}
}
