// Stand-in for the Samsung Look (Edge) SDK: keeps each provider's panel ids and the last views
// sent to each panel, so they can be read back.
package com.samsung.android.sdk.look.cocktailbar;

import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.Map;

public final class SlookCocktailManager {

	private static SlookCocktailManager instance;

	private final Map<ComponentName, int[]> ids = new HashMap<ComponentName, int[]>();
	private final Map<Integer, RemoteViews> views = new HashMap<Integer, RemoteViews>();

	private SlookCocktailManager() {
	}

	public static synchronized SlookCocktailManager getInstance(Context context) {
		if (instance == null) {
			instance = new SlookCocktailManager();
		}
		return instance;
	}

	/** The ids last delivered to the provider's onUpdate; none until then. */
	public synchronized int[] getCocktailIds(ComponentName provider) {
		int[] given = ids.get(provider);
		return given == null ? new int[0] : given.clone();
	}

	public synchronized void updateCocktail(int cocktailId, RemoteViews remoteViews) {
		views.put(cocktailId, remoteViews);
	}

	/** The views last sent to a panel with updateCocktail, or null. */
	public synchronized RemoteViews getCocktailViews(int cocktailId) {
		return views.get(cocktailId);
	}

	synchronized void setCocktailIds(ComponentName provider, int[] cocktailIds) {
		ids.put(provider, cocktailIds.clone());
	}
}
