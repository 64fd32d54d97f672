/*
 * Tests the radar rules in Utilidades. CargaRadaresRobser reads the radares.txt asset into
 * DatosArrayRadares, ActualizarPosicion picks the radar to warn of, and DireccionEntreAngulos
 * checks whether a heading lies inside an arc. The Parcel round trips of DatosServicio and
 * DatosArrayRadares are checked too. tabla writes the table into a zip, opens it with a new
 * AssetManager and places a ContextWrapper returning that manager into Aplicacion's static
 * context, so the loader reads that table. restaura puts the application context back after every
 * test.
 */
package es.selvarel.radares;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.location.Location;
import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReglasDeteccionTest {

	@After
	public void restaura() throws Exception {
		// Runs after every test, including failed ones; otherwise the static context would keep
		// the wrapper from tabla.
		contexto(RuntimeEnvironment.getApplication());
	}

	/**
	 * context is a private static field, so it is made accessible and written with a null target.
	 */
	private static void contexto(Context c) throws Exception {
		Field f = Aplicacion.class.getDeclaredField("context");
		f.setAccessible(true);
		f.set(null, c);
	}

	/** Makes CargaRadaresRobser read the given radares.txt. */
	private static void tabla(String... lineas) throws Exception {
		File apk = File.createTempFile("tabla", ".zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk))) {
			z.putNextEntry(new ZipEntry("assets/radares.txt"));
			// The header line comes first, then one record per line. Each record ends with its
			// quoted description followed by ";".
			z.write(("Tipo,Id,Longitud,Latitud,Descripcion\n" + String.join("\n", lineas) + "\n").getBytes("UTF-8"));
		}
		final AssetManager assets = AssetManager.class.getConstructor().newInstance();
		// Adding the zip's path lets this manager open radares.txt from the assets/ entry written
		// above.
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
		contexto(new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		});
	}

	@Test
	public void laTablaSeparaFijosYCamufladosDoblaLosDeNueveCamposYLeeLaVelocidad() throws Exception {
		tabla("F100,1,-3.66512,40.46958,\"M-30 Km 8\";",
				"60,2,-3.68,40.44,\"Movil\";",
				"CVAR,3,2.19,41.41,\"Variable\";",
				"TUCE,4,-0.39,39.48,\"Tunel\";",
				"T100,5,-3.74,40.43,10,50,190,230,\"A-6, doble\";",
				"S80,6,2.12,41.40,\"Diagonal\";",
				"SEM,7,-3.69,40.42,\"Semaforo\";",
				"ITRA,8,-3.77,40.37,250,290,\"Tramo\";",
				"FVAR,9,-3.59,40.42,80,100,0,\"Panel\";",
				"FIJOS,10,-3.59,40.42,\"Tipo largo\";");

		DatosArrayRadares fijos = Utilidades.CargaRadaresRobser(false, true);
		// With (false, true), the 60, CVAR, TUCE and FIJOS records are left out. The nine-field
		// T100 record appears twice, once for the arc 10–50 and once for 190–230. The seven-field
		// ITRA and FVAR records take their angles from the two fields after the position, for
		// example ITRA gets 250 and 290. Records without angles get 0.0.
		assertEquals(Arrays.asList("F100", "T100", "T100", "S80", "SEM", "ITRA", "FVAR"), fijos.ArrayTipo);
		assertEquals(Arrays.asList(100, 100, 100, 80, 300, 400, 600), fijos.ArrayVelo);
		assertEquals(Arrays.asList(0.0, 10.0, 190.0, 0.0, 0.0, 250.0, 80.0), fijos.ArrayAngulo1);
		assertEquals(Arrays.asList(0.0, 50.0, 230.0, 0.0, 0.0, 290.0, 100.0), fijos.ArrayAngulo2);
		assertEquals("M-30 Km 8", fijos.ArrayDescripcion.get(0));
		// The comma inside the quoted description comes back as a period: "A-6, doble" becomes
		// "A-6. doble".
		assertEquals("A-6. doble", fijos.ArrayDescripcion.get(2));
		assertEquals(40.46958, fijos.ArrayLatitud.get(0), 1e-5);
		assertEquals(-3.66512, fijos.ArrayLongitud.get(0), 1e-5);

		// With (true, false), all nine known types are kept, including 60, CVAR and TUCE. T100
		// appears only once, so there are nine entries.
		DatosArrayRadares todos = Utilidades.CargaRadaresRobser(true, false);
		assertEquals(Arrays.asList("F100", "60", "CVAR", "TUCE", "T100", "S80", "SEM", "ITRA", "FVAR"), todos.ArrayTipo);
		assertEquals(Arrays.asList(100, 60, 500, 200, 100, 80, 300, 400, 600), todos.ArrayVelo);
		assertEquals(9, todos.ArrayAngulo1.size());
	}

	@Test
	public void unRegistroMalFormadoDescartaLaTabla() throws Exception {
		tabla("F100,1,-3.66512,40.46958,\"Bien\";", "F100,2,longitud,40.4,\"Mal\";");
		// One unreadable longitude makes the whole load return null rather than a partial table.
		assertNull(Utilidades.CargaRadaresRobser(true, true));
	}

	private static Location sitio(double lat, double lon, Float rumbo) {
		Location l = new Location("gps");
		l.setLatitude(lat);
		l.setLongitude(lon);
		if (rumbo != null) {
			l.setBearing(rumbo);
		}
		return l;
	}

	private static DatosDeteccion detecta(Location l, int tipo, DatosArrayRadares t) {
		return Utilidades.ActualizarPosicion(l, -1000, t.ArrayLatitud, t.ArrayLongitud, t.ArrayAngulo1,
				t.ArrayAngulo2, t.ArrayVelo, t.ArrayDescripcion, t.ArrayTipo, tipo);
	}

	private static void radar(DatosArrayRadares t, String tipo, double lat, double lon, double a1, double a2) {
		t.ArrayTipo.add(tipo);
		t.ArrayLatitud.add(lat);
		t.ArrayLongitud.add(lon);
		t.ArrayAngulo1.add(a1);
		t.ArrayAngulo2.add(a2);
		// Limit 60 only for type "60", otherwise 100. Each description is numbered by its position
		// from 1.
		t.ArrayVelo.add(tipo.equals("60") ? 60 : 100);
		t.ArrayDescripcion.add("radar " + t.ArrayTipo.size());
	}

	// Along the parallel 40.4, 0.001 degrees of longitude is about 85 m.
	@Test
	public void laEdicionGratuitaEligeElRadarMasCercano() {
		DatosArrayRadares t = new DatosArrayRadares();
		radar(t, "F100", 40.4, -3.700, 0, 0);
		radar(t, "60", 40.4, -3.710, 0, 0);
		// The car at -3.709 is 0.001° (about 84 m) from radar 1 at -3.710 and 0.009° (about 760 m)
		// from radar 0. Edition 1 picks radar 1, the nearest, and marks it camouflaged because its
		// type is "60".
		DatosDeteccion d = detecta(sitio(40.4, -3.709, 90f), 1, t);
		assertEquals(1, d.radaridentificador);
		// A tolerance of 2 m absorbs the difference between the distance formula and the rough 85
		// m per 0.001° figure.
		assertEquals(84, d.distancia, 2);
		assertEquals(60, d.velocidad);
		assertTrue(d.escamu);
		assertTrue(d.enruta);
		assertEquals(new LatLng(40.4, -3.710), d.pRadarProximo);
	}

	@Test
	public void laEdicionCompletaMiraElSentidoElArcoYLaRuta() {
		// A camera watching the traffic going east (arc 240 to 300), 250 m east of the car.
		DatosArrayRadares t = new DatosArrayRadares();
		// The camera is 0.003° east of the car, about 255 m, straight ahead at heading 90.
		radar(t, "F100", 40.4, -3.697, 240, 300);
		Location coche = sitio(40.4, -3.700, 90f);
		DatosDeteccion delante = detecta(coche, 2, t);
		assertEquals(0, delante.radaridentificador);
		assertTrue(delante.enruta);
		// Going west the same camera is behind: the nearest, but not on the route.
		assertFalse(detecta(sitio(40.4, -3.700, 270f), 2, t).enruta);
		// With no heading at all the nearest counts as on the route.
		assertTrue(detecta(sitio(40.4, -3.700, null), 2, t).enruta);

		// A closer camera behind loses to the one ahead on the route.
		DatosArrayRadares dos = new DatosArrayRadares();
		// The closer camera at -3.7018 is 0.0018° west, about 153 m, behind the eastbound car. The
		// camera about 255 m ahead (index 1) is chosen instead.
		radar(dos, "F100", 40.4, -3.7018, 240, 300);
		radar(dos, "T100", 40.4, -3.697, 240, 300);
		DatosDeteccion ruta = detecta(coche, 2, dos);
		assertEquals(1, ruta.radaridentificador);
		assertTrue(ruta.enruta);

		// A radar without angles counts only within 400 m and straight ahead.
		DatosArrayRadares sin = new DatosArrayRadares();
		radar(sin, "F100", 40.4, -3.697, 0, 0);
		assertTrue(detecta(coche, 2, sin).enruta);
		// Heading 0 (north) leaves the radar 255 m off to the side, so nothing is returned at all.
		assertNull(detecta(sitio(40.4, -3.700, 0f), 2, sin));
	}

	@Test
	public void sinPosicionOSinRadaresNoHayDeteccion() {
		DatosArrayRadares t = new DatosArrayRadares();
		// An empty table gives null, and so does a null location with a radar present.
		assertNull(detecta(sitio(40.4, -3.7, 90f), 1, t));
		radar(t, "F100", 40.4, -3.697, 0, 0);
		assertNull(detecta(null, 1, t));
	}

	@Test
	public void elArcoPuedeCruzarElCero() {
		// The arc from 350 to 10 wraps through 0: 355 and 5 lie inside, while 10 itself and 180
		// are outside. For the plain arc 30–90, 60 is inside and 100 is not.
		assertTrue(Utilidades.DireccionEntreAngulos(355, 350, 10));
		assertTrue(Utilidades.DireccionEntreAngulos(5, 350, 10));
		assertFalse(Utilidades.DireccionEntreAngulos(10, 350, 10));
		assertFalse(Utilidades.DireccionEntreAngulos(180, 350, 10));
		assertTrue(Utilidades.DireccionEntreAngulos(60, 30, 90));
		assertFalse(Utilidades.DireccionEntreAngulos(100, 30, 90));
	}

	@Test
	public void losDatosDelServicioViajanEnUnParcel() {
		Location l = sitio(40.4695, -3.668, 90f);
		// The arguments, read from the assertions below, are: state, location, description, limit
		// 100, distance 243, speed 80, on-route true, radar id 3, camouflaged false, then the
		// radar and vehicle positions.
		DatosServicio d = new DatosServicio(8, l, "M-30", 100, 243, 80, true, 3, false,
				new LatLng(40.46958, -3.66512), new LatLng(40.4695, -3.668));
		Parcel p = Parcel.obtain();
		d.writeToParcel(p, 0);
		// Writing leaves the parcel positioned at its end, so it is rewound to 0 before being read
		// back.
		p.setDataPosition(0);
		DatosServicio r = DatosServicio.CREATOR.createFromParcel(p);
		assertEquals(8, r.estadoservicio);
		assertEquals(40.4695, r.mLocation.getLatitude(), 1e-9);
		assertEquals(90f, r.mLocation.getBearing(), 0);
		assertEquals("M-30", r.radarDesc);
		// The four ints are compared together, so two of them swapped in writeToParcel or the
		// reader would show here.
		assertArrayEquals(new int[] {100, 243, 80, 3}, new int[] {r.velocidad, r.dist, r.speed, r.radarId});
		assertTrue(r.onRoute);
		assertFalse(r.isCamu);
		assertEquals(new LatLng(40.46958, -3.66512), r.pRadarProximo);
		assertEquals(new LatLng(40.4695, -3.668), r.pPosicionActual);
		// Neither holds a file descriptor, so an Intent may carry them.
		assertEquals(0, d.describeContents());

		DatosArrayRadares t = new DatosArrayRadares();
		radar(t, "60", 40.4, -3.697, 240, 300);
		// This constructor takes longitudes before latitudes. The final true sets completo.
		DatosArrayRadares a = new DatosArrayRadares(t.ArrayLongitud, t.ArrayLatitud, t.ArrayDescripcion,
				t.ArrayVelo, t.ArrayTipo, t.ArrayAngulo1, t.ArrayAngulo2, true);
		p = Parcel.obtain();
		a.writeToParcel(p, 0);
		p.setDataPosition(0);
		DatosArrayRadares b = DatosArrayRadares.CREATOR.createFromParcel(p);
		assertEquals(t.ArrayLongitud, b.ArrayLongitud);
		assertEquals(t.ArrayLatitud, b.ArrayLatitud);
		assertEquals(t.ArrayDescripcion, b.ArrayDescripcion);
		assertEquals(t.ArrayVelo, b.ArrayVelo);
		assertEquals(t.ArrayTipo, b.ArrayTipo);
		// An explicit ArrayList of 240.0 checks that the angles come back as a list of Double
		// values.
		assertEquals(new ArrayList<>(Arrays.asList(240.0)), b.ArrayAngulo1);
		assertEquals(t.ArrayAngulo2, b.ArrayAngulo2);
		assertTrue(b.completo);
		assertEquals(0, a.describeContents());
	}
}
