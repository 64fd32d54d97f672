/*
 * Listens for configuration broadcasts and applies them to the running avisaRadar activity, which
 * must first be handed over through setMainActivityHandler. A "CERRAR#" payload closes the app. A
 * payload containing "VACIO#" is acted on only while the activity's gear checkbox is on: it
 * updates the distance bar, stores the settings in the default shared preferences and forwards
 * each value to the gear.
 */
package es.selvarel.radares;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.SeekBar;

public class RadarDataReceiverExternal extends BroadcastReceiver {

	// handler a la instancia de la activity avisaRadar
	avisaRadar activity = null;
	
	/**
	 * Until this is called, every broadcast is only logged.
	 */
	void setMainActivityHandler(avisaRadar main) {
		activity = main;
	}
	
/* Posibles acciones
1.- salir de la aplicacion.
2.- almacena configuracion --> actualiza barra, reenvio al gear, mantenimiento camufladosgear.
*/

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (activity == null) {
				Log.v("activity null", "activity null");
			} else {
			Log.v("activity NO null", "activity NO null");	
				// A missing action throws here and ends in the outer catch.
				if (intent.getAction().equals("es.selvarel.avisaradares.CONFIG")) {
					String data=intent.getStringExtra("dataconfig");
					if (data!=null) {
						Log.v("datos recibidos en radares", "datos: "+ data);
						// CERRAR#
						if (data.contentEquals("CERRAR#")) activity.salir();
						// VACIO#1#paginagear#backgroundgear#tiempovibragear#distancia#
						// solo si checkboxgear esta activo y se reciben datos de configuracion
						else if (activity.checkboxgear && (data.contains("VACIO#"))){
							try {
								// Fields sit at fixed positions after the tag; e.g.
								// "VACIO#1#2#0#500#300#" gives camufladosgear true (anything but
								// "0"), pantallagear "2", background "0", vibration "500" and
								// distance 300. Fewer than six fields throws before the activity
								// is changed.
								String[] configuracion=data.split("#");
								// comprobar si hay que marcar el check camufladosgear "1"
								final boolean camufladosgear;
								if (configuracion[1].trim().contentEquals("0")) camufladosgear=false; else camufladosgear=true;
								final String pantallagearconf=configuracion[2].trim();
								final String backgroundgearconf=configuracion[3].trim();
								final String tiempovibragearconf=configuracion[4].trim();
								final String distanciaaviso=configuracion[5].trim();
								//Actualizamos barra distancia
								final SeekBar barradistancia=(SeekBar)(activity.findViewById(R.id.barradistancia));
								activity.avisoa=Integer.parseInt(distanciaaviso.trim());
								// The bar is offset by 100, so a distance of 300 becomes progress
								// 200; setProgress clamps the value to the bar's range.
								barradistancia.setProgress(activity.avisoa-100);
								// actualizamos variables globales y cargamos en memoria de trabajo
								activity.pantallagear = pantallagearconf;
								activity.tiempovibragear = tiempovibragearconf;
								activity.backgroundgear = backgroundgearconf;
								SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
								SharedPreferences.Editor editor=pref.edit();
								// Read back from the bar rather than the parsed text, so a clamped
								// distance is the one that gets saved and sent.
								editor.putInt("distancia", barradistancia.getProgress()+100);
								editor.putString("pantallagear",activity.pantallagear);
								editor.putString("tiempovibragear",activity.tiempovibragear);
								editor.putString("backgroundgear",activity.backgroundgear);
								editor.commit();
								// Reenviamos valores al gear
								activity.enviodatosGear("distancia,"+String.valueOf(barradistancia.getProgress()+100).trim());
								activity.enviodatosGear("pantallagear,"+activity.pantallagear);
								activity.enviodatosGear("tiempovibragear,"+activity.tiempovibragear);
								activity.enviodatosGear("backgroundgear,"+activity.backgroundgear);
								activity.ActualizaRadaresCamu(camufladosgear);
								
							}
							catch (Exception e) {
								e.printStackTrace();
							}
							
					}
				}
			
			}
		    } 
		} 
		    catch (Exception e) {
			e.printStackTrace();
		}
	}
}
