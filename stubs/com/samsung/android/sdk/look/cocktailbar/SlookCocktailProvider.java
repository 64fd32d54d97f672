// Stand-in for the Samsung Look (Edge) SDK: a receiver that turns the cocktail-update broadcast
// (ids in the int-array extra "cocktailIds") into an onUpdate call.
package com.samsung.android.sdk.look.cocktailbar;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class SlookCocktailProvider extends BroadcastReceiver {

	private static final String ACTION_COCKTAIL_UPDATE = "com.samsung.android.cocktail.action.COCKTAIL_UPDATE";
	private static final String EXTRA_COCKTAIL_IDS = "cocktailIds";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ACTION_COCKTAIL_UPDATE.equals(intent.getAction())) {
			return;
		}
		int[] ids = intent.getIntArrayExtra(EXTRA_COCKTAIL_IDS);
		if (ids == null) {
			ids = new int[0];
		}
		SlookCocktailManager manager = SlookCocktailManager.getInstance(context);
		// The ids now belong to this provider, as getCocktailIds will report.
		manager.setCocktailIds(new ComponentName(context, getClass()), ids);
		onUpdate(context, manager, ids);
	}

	public void onUpdate(Context context, SlookCocktailManager cocktailManager, int[] cocktailIds) {
	}
}
