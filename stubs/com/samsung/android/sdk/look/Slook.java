// Stand-in for the Samsung Look (Edge) SDK: this is no Edge device, so initialising fails and no
// feature is enabled.
package com.samsung.android.sdk.look;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public final class Slook {

	public void initialize(Context context) throws SsdkUnsupportedException {
		throw new SsdkUnsupportedException("Not a Samsung Edge device");
	}

	public boolean isFeatureEnabled(int type) {
		return false;
	}
}
