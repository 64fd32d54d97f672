/*
 * Builds the icon for a group of map markers. It picks a base image from how many markers in the
 * group are camouflaged, scales that image for large groups, draws the marker count in the centre
 * and caches the result by image and count. Every call returns the same ClusterOptions instance
 * with its icon replaced, or null if anything throws.
 */
package es.selvarel.radares;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.androidmapsextensions.ClusterOptions;
import com.androidmapsextensions.ClusterOptionsProvider;
import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.List;

public class DemoClusterOptionsProvider implements ClusterOptionsProvider {

	/**
	 * Holds up to 128 icons keyed by base image and marker count. The least recently used icons
	 * are evicted first.
	 */
	private LruCache<String, BitmapDescriptor> cache = new LruCache<String, BitmapDescriptor>(128);
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect bounds = new Rect();
	Resources resources;
	/**
	 * Shared by all calls; the anchor at 0.5, 0.5 centres the icon on the cluster position.
	 */
	private ClusterOptions clusterOptions = new ClusterOptions().anchor(0.5f, 0.5f);
	Bitmap baseBitmap;
	BitmapFactory.Options options = new BitmapFactory.Options();

	public DemoClusterOptionsProvider(Resources res) {
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		resources = res;
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(resources.getDimension(R.dimen.text_size));
	}

	@Override
	public ClusterOptions getClusterOptions(List<Marker> markers) {


		try {
			int markersCount = markers.size();
			Log.v("Marcador","num marcadores: "+markersCount+" - camuflados: "+ Utilidades.CuentaCamus(markers));
			int numcamuflados = Utilidades.CuentaCamus(markers);

			int baseId;
			// A pair in which either title is " -2" uses R.drawable.vacio. Otherwise, some but not
			// all camouflaged gives variosradares, all camouflaged gives variosradarescamu, and
			// none gives variosradaresfijos; for example, 5 markers with 2 camouflaged picks
			// variosradares.
			if (markersCount == 2 && (markers.get(0).getTitle().contentEquals(" -2") || markers.get(1).getTitle().contentEquals(" -2"))) {
				baseId = R.drawable.vacio;
			} else {
				if (numcamuflados > 0) {
					if (numcamuflados < markersCount) {
						baseId = R.drawable.variosradares; // varios radares
					} else {
						baseId = R.drawable.variosradarescamu; // varios radares camuflados
					}
				} else {
					baseId = R.drawable.variosradaresfijos; // varios radares fijos
				}
			}
			baseBitmap = BitmapFactory.decodeResource(resources, baseId, options);
			// The key joins the resource id and the count, so 5 markers on two different bases are
			// cached as two entries. The base image is decoded before this lookup, even when the
			// cache then hits.
			String clave = baseId + "/" + markersCount;
			BitmapDescriptor icon = cache.get(clave);
			if (icon != null) {
				return clusterOptions.icon(icon);
			}
			Bitmap base = null;
			try {
				// Counts of 1000 or more scale the base to 46x49 dp, and counts from 100 to 999
				// scale it to 40x43 dp; for example, 150 markers gets 40x43 dp. Smaller counts use
				// the decoded bitmap unchanged.
				if (markersCount > 999) {
					base = Bitmap.createScaledBitmap(baseBitmap,Utilidades.convertDpToPixel(Aplicacion.getAppContext(),46.0f),Utilidades.convertDpToPixel(Aplicacion.getAppContext(),49.0f),false);
				} else {
					if (markersCount > 99) {
						base = Bitmap.createScaledBitmap(baseBitmap,Utilidades.convertDpToPixel(Aplicacion.getAppContext(),40.0f),Utilidades.convertDpToPixel(Aplicacion.getAppContext(),43.0f),false);
					} else {
						base = baseBitmap;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				base = baseBitmap;
			}
			if (base == null)
				base = BitmapFactory.decodeResource(resources, R.drawable.vacio, options);
			// The canvas needs a mutable bitmap, and copying also leaves base unchanged.
			Bitmap bitmap = base.copy(Config.ARGB_8888, true); // copia mutable, luego se graba al caché
			String text = String.valueOf(markersCount);
			paint.getTextBounds(text, 0, text.length(), bounds);
			float x = bitmap.getWidth() / 2.0f;
			// bounds.top is negative above the baseline, so subtracting it centres the text
			// vertically. For a bitmap 60 px tall with text bounds from -20 to 0, y = (60 - 20) /
			// 2 + 20 = 40, which places the text between 20 and 40.
			float y = (bitmap.getHeight() - bounds.height()) / 2.0f - bounds.top;
			Canvas canvas = new Canvas(bitmap);
			canvas.drawText(text, x, y, paint);
			icon = BitmapDescriptorFactory.fromBitmap(bitmap);
			cache.put(clave, icon);
			return clusterOptions.icon(icon);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
