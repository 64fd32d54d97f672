package es.selvarel.radares;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part, run by the README's start command: launches splash, lets it open avisaRadar and
 * the detection service, feeds the fixes of -Dfixes ("lat,lon,bearing,km/h;...") through the
 * location manager and after each one prints the main screen and saves it as a PNG under target/.
 */
@RunWith(Arranque.Ejecutor.class)
public class Arranque {

	// Robolectric's native graphics, which draw the screen, exist for some machines only.
	static final boolean DIBUJA = Arranque.class.getClassLoader().getResource("native/"
			+ System.getProperty("os.name").toLowerCase().replaceAll("\\s.*", "") + "/"
			+ System.getProperty("os.arch").replace("amd64", "x86_64") + "/") != null;

	/** Sets the graphics mode as JUnit makes the runner, before Robolectric reads it. */
	public static class Ejecutor extends RobolectricTestRunner {
		static {
			if (DIBUJA) {
				System.setProperty("robolectric.graphicsMode", "NATIVE");
			}
		}

		public Ejecutor(Class<?> clase) throws InitializationError {
			super(clase);
		}
	}

	@Test
	public void arranca() throws Exception {
		avisaRadar a = Escenario.arranca();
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
			Escenario.fix(Double.parseDouble(v[0].trim()), Double.parseDouble(v[1].trim()),
					Float.parseFloat(v[2].trim()), Float.parseFloat(v[3].trim()));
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
		if (!DIBUJA) {
			System.out.println("imagen: ninguna, no hay gráficos nativos de Robolectric para esta máquina");
			return;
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
