// Stand-in for Android Maps Extensions: the look of a cluster marker (its icon; the anchor is
// accepted but not kept, as nothing is drawn).
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;

public class ClusterOptions {

	BitmapDescriptor icon;

	public ClusterOptions anchor(float u, float v) {
		return this;
	}

	public ClusterOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
