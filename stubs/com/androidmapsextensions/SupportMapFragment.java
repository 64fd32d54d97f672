// Stand-in for Android Maps Extensions: a support Fragment whose view is an empty placeholder
// and which hands out its stand-in GoogleMap.
package com.androidmapsextensions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMapOptions;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	/** A map fragment whose map starts at the options' camera. */
	public static SupportMapFragment newInstance(GoogleMapOptions options) {
		SupportMapFragment fragment = new SupportMapFragment();
		fragment.map.animateCamera(CameraUpdateFactory.newCameraPosition(options.getCamera()));
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	public GoogleMap getExtendedMap() {
		return map;
	}
}
