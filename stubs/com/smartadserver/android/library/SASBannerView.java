// Stand-in for the Smart AdServer SDK: a banner view that stays empty and loads nothing.
package com.smartadserver.android.library;

import android.content.Context;
import android.view.View;

public class SASBannerView extends View {

	public SASBannerView(Context context) {
		super(context);
	}

	public void loadAd(int siteId, String pageId, int formatId, boolean master, String target) {
	}
}
