/*
 * Fragment that shows the vacio layout and keeps a reference to its hosting avisaRadar activity.
 */
package es.selvarel.radares;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class VacioFragment extends Fragment {
	avisaRadar fragmentactivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentactivity=(avisaRadar)super.getActivity();
		// Not attached here; the fragment manager adds the returned view to the container.
		final View view = inflater.inflate(R.layout.vacio, container,false);
		return view;
	}

}
