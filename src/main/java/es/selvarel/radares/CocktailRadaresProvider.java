/*
 * Fills the cocktail bar panel with a tap-to-launch prompt and blank radar fields. It then makes
 * both the panel layout and its button open an activity chosen by Utilidades.HasSalidoApp:
 * avisaRadar when it returns false, splash when it returns true. onUpdate builds one RemoteViews
 * and sends that same instance to every panel id it receives.
 */
package es.selvarel.radares;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailProvider;

public class CocktailRadaresProvider extends SlookCocktailProvider {
	static String TAG = "CocktailRadaresProvider";

	
	@SuppressWarnings("deprecation")
	@Override
	public void onUpdate(Context context, SlookCocktailManager cocktailBarManager, int[] cocktailIds) {
		final RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.panel_lateral_radares);
		rv.setTextViewText(R.id.textoinforadarlateral,"Pulsa para lanzar la aplicación");
		// The signal image is set to R.drawable.vacio and both radar text fields become empty
		// strings, so the prompt is the only text shown.
		rv.setImageViewResource(R.id.imagensenalinfolateral,R.drawable.vacio);
		rv.setTextViewText(R.id.senalinfolateral,"");
		rv.setTextViewText(R.id.textodistanciaradarlateral,"");
		setPendingIntent(context,rv);
		for (int i = 0; i < cocktailIds.length; i++) {
			cocktailBarManager.updateCocktail(cocktailIds[i], rv);
		}
	
	}

	private void setPendingIntent(Context context, RemoteViews rv) {
		boolean salido = Utilidades.HasSalidoApp(context);
		if(!salido) {
			Log.v(TAG,"en background - salida");
			setPendingIntent(context, R.id.LayoutLateralWG,
					new Intent(context, avisaRadar.class), rv);
			setPendingIntent(context, R.id.btn_app,
					new Intent(context, avisaRadar.class), rv);
		} else {
			Log.v(TAG,"NO en background - salida");
			setPendingIntent(context, R.id.LayoutLateralWG,
					new Intent(context, splash.class), rv);
			setPendingIntent(context, R.id.btn_app,
					new Intent(context, splash.class), rv);
		}
	}

	/**
	 * Request code 0 with FLAG_UPDATE_CURRENT makes intents for the same activity class resolve to
	 * one PendingIntent. The layout and the button therefore share it, and a later call replaces
	 * its extras instead of creating a second one.
	 */
	private void setPendingIntent(Context context, int rscId, Intent intent, RemoteViews rv) {
		PendingIntent itemClickPendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(rscId, itemClickPendingIntent);
	}

}
