// Stand-in for the Samsung Look (Edge) SDK: the Edge sub-window; off an Edge device there is
// none, so the layout is not shown anywhere.
package com.samsung.android.sdk.look.cocktailbar;

import android.app.Activity;

public final class SlookCocktailSubWindow {

	public static void setSubContentView(Activity activity, int layoutResId) {
	}
}
