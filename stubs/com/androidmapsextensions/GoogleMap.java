// Stand-in for Android Maps Extensions: a map that draws nothing but keeps its markers, type and
// camera, groups markers into clusters on a grid and calls the adapter and listeners it is given.
package com.androidmapsextensions;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;

	/** Side of a clustering grid cell at zoom 0, in degrees; each zoom level halves it. */
	private static final double CELL_AT_ZOOM_0 = 45.0;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Marker> displayed = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CameraPosition camera = CameraPosition.builder().build();
	private int mapType = MAP_TYPE_NORMAL;
	private ClusteringSettings clustering;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMapClickListener onMapClickListener;
	private boolean dirty;

	GoogleMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/** Moves the camera at once: there is nothing to animate. */
	public void animateCamera(CameraUpdate update) {
		camera = update.getCameraPosition();
		invalidate();
	}

	public void setClustering(ClusteringSettings settings) {
		clustering = settings;
		invalidate();
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		invalidate();
		return marker;
	}

	public void clear() {
		markers.clear();
		invalidate();
	}

	/** Every marker added and not removed, in the order added. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** What the map shows: clusters and the markers left out of any cluster. */
	public List<Marker> getDisplayedMarkers() {
		if (dirty) {
			cluster();
		}
		return new ArrayList<Marker>(displayed);
	}

	/** Simulates a tap on the map: calls the map-click listener. */
	public void clickMap(LatLng point) {
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(point);
		}
	}

	/** Simulates a tap on a marker or cluster: returns the info window the adapter builds. */
	public View clickMarker(Marker marker) {
		View view = null;
		if (infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				view = infoWindowAdapter.getInfoContents(marker);
			}
		}
		return view;
	}

	void remove(Marker marker) {
		if (markers.remove(marker)) {
			invalidate();
		}
	}

	/** Marks the clusters stale; they are rebuilt on the next main-loop pass, like a redraw. */
	void invalidate() {
		if (!dirty) {
			dirty = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (dirty) {
						cluster();
					}
				}
			});
		}
	}

	/**
	 * Groups markers of the same cluster group whose positions fall in the same grid cell; each
	 * group of two or more becomes a cluster whose icon comes from the ClusterOptionsProvider.
	 */
	private void cluster() {
		dirty = false;
		displayed.clear();
		if (clustering == null) {
			displayed.addAll(markers);
			return;
		}
		double cell = CELL_AT_ZOOM_0 / Math.pow(2, camera.zoom);
		Map<String, List<Marker>> cells = new LinkedHashMap<String, List<Marker>>();
		for (Marker m : markers) {
			String key = m.clusterGroup + ":" + (long) Math.floor(m.position.latitude / cell)
					+ ":" + (long) Math.floor(m.position.longitude / cell);
			List<Marker> members = cells.get(key);
			if (members == null) {
				members = new ArrayList<Marker>();
				cells.put(key, members);
			}
			members.add(m);
		}
		ClusterOptionsProvider provider = clustering.clusterOptionsProvider;
		for (List<Marker> members : cells.values()) {
			if (members.size() == 1) {
				displayed.add(members.get(0));
			} else {
				ClusterOptions options = provider == null ? null
						: provider.getClusterOptions(new ArrayList<Marker>(members));
				displayed.add(new Marker(this, members, options == null ? null : options.icon));
			}
		}
	}
}
