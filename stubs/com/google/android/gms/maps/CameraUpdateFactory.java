// Stand-in for the Google Maps Android API: builds camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position);
	}

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		// Bearing becomes 0; the real update keeps it.
		return new CameraUpdate(CameraPosition.builder().target(target).zoom(zoom).build());
	}
}
