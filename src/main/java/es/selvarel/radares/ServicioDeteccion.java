/*
 * Tracks the device's location, finds the nearest radar from a loaded radar list, and reacts with
 * broadcasts, sounds, vibration and an optional side-panel view. onCreate loads preferences and
 * the full radar list, registers for location fixes, and starts a first detection. Each fix runs
 * DetectaVisualiza: in the background it rebuilds the nearby subset (the *T lists) when needed and
 * asks Utilidades.ActualizarPosicion for the nearest radar; back on the main thread it decides on
 * alerts, broadcasts the state and refreshes the panel. The detection result fields are written by
 * background tasks and read on the main thread. Commands arrive as DATOSACTIVITY broadcasts
 * handled by miReceptorServicio.
 */
package es.selvarel.radares;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.look.Slook;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;

import java.util.ArrayList;

/**
 * A started service that passes itself to requestAudioFocus as the focus listener, which is why it
 * implements OnAudioFocusChangeListener.
 */
public class ServicioDeteccion extends Service implements AudioManager.OnAudioFocusChangeListener {
	public ServicioDeteccion() {
	}

	public static LocationManager mLocationManager;
	public MyLocationListener mLocationListener;
	/**
	 * The seven *T lists are parallel: index i in every list describes the same nearby radar.
	 * ActualizaArraysTemporales fills them, ActualizarPosicion reads them, and
	 * EnviaArrayRadares(false) broadcasts them.
	 */
	public ArrayList<Double> ArrayLongitudT = new ArrayList<Double>();
	public ArrayList<Double> ArrayLatitudT = new ArrayList<Double>();
	public ArrayList<String> ArrayDescripcionT = new ArrayList<String>();
	public ArrayList<Integer> ArrayVeloT = new ArrayList<Integer>();
	public ArrayList<String> ArrayTipoT = new ArrayList<String>();
	public ArrayList<Double> ArrayAngulo1T = new ArrayList<Double>();
	public ArrayList<Double> ArrayAngulo2T = new ArrayList<Double>();
	/**
	 * Full radar list from Utilidades.CargaRadaresRobser; the *T subset is copied out of it, so it
	 * must be loaded before the first subset rebuild.
	 */
	DatosArrayRadares arrayradares;
	private Vibrator vibrator;
	/**
	 * Vibrator pattern in milliseconds, alternating off and on times from a 0 ms start, which
	 * gives three pairs of 300 ms pulses; every vibrate call passes repeat -1, so it plays once.
	 */
	long[] pattern = { 0, 300, 50, 300, 400, 300, 50, 300, 400, 300, 50, 300 };
	public AudioManager am;
	/**
	 * Centre of the last subset rebuild; null until the first rebuild, which forces that rebuild.
	 */
	LatLng UltimaPosicionArraysTemporales = null;
	/**
	 * Distance limit for the main alert, compared with dist in SoloSonidos; loaded from the
	 * "distancia" preference, default 400.
	 */
	int avisoa = 400;
	/**
	 * Percentage; divided by 100 before MediaPlayer.setVolume, so 90 becomes 0.9f.
	 */
	int volumenaudio = 90;
	String sonido = "Car Alarm";
	/**
	 * Raw resource id looked up by name with getIdentifier, which returns 0 when no resource has
	 * that name.
	 */
	public int avisoRaw;
	boolean checkboxsonido;
	boolean checkboxvibra;
	boolean checkboxbeeps;
	boolean checkboxbeepspasado;
	boolean checkboxaudiocoche;
	boolean checkboxcamu;
	boolean checkboxsuspension;
	boolean checkboxmodoruta;
	boolean vectorcompleto = true;
	static Context c;
	/**
	 * Detection results copied from DatosDeteccion, sent by EnviaDatos and read by SoloSonidos and
	 * the side panel; they keep their old values when detection returns null.
	 */
	String radarDesc = "";
	int velocidad = 0;
	int dist = 0;
	int speed = 0;
	boolean onRoute = false;
	Location mLocation;
	int radarId = 0;
	boolean isCamu = false;
	LatLng pRadarProximo;
	LatLng pPosicionActual;
	/**
	 * Passed unchanged to every ActualizarPosicion call in this class.
	 */
	double rutaanterior = -1000;
	MediaPlayer mp = null;
	/**
	 * Each beep flag lets its beep play once per approach; SoloSonidos clears all four once dist
	 * goes past DistanciaCritica.
	 */
	boolean beep100play = false;
	boolean beep1play = false;
	boolean beep2play = false;
	boolean beep3play = false;
	/**
	 * Toggled by each 400 alert, so consecutive 400 alerts alternate between the tramo and
	 * tramofin sounds.
	 */
	boolean tramoini = false;
	/**
	 * Set once a delayed Bluetooth start has run, so the next start is immediate; cleared when
	 * playback completes or fails.
	 */
	boolean lanzosonido = false;
	/**
	 * Last "datogear" string from the activity; ReproducirAviso resends it with "false" replaced
	 * by "true".
	 */
	String cadenaenviogear = "";

	/**
	 * Set in onCreate only when the package name contains "edge" and Slook reports the feature;
	 * actualizaBarraLateral does nothing while it is false.
	 */
	static boolean edge = false;
	/**
	 * Radius in metres (100 km) around the rebuild centre within which radars are copied into the
	 * subset.
	 */
	static int AreaMaximaArraysTemporales = 100000;
	/**
	 * Distance in metres within which SoloSonidos plays beeps and alerts.
	 */
	static int DistanciaCritica = 1000;
	/**
	 * Whether Bluetooth HFP routing is active; set and cleared by Utilidades.BluetoothHFP.
	 */
	boolean btconectado = false;

	// Constantes
	private static final String TAG = "ServicioDeteccion";
	/**
	 * Broadcast action for DatosServicio status updates sent by EnviaDatos.
	 */
	static final String DATOS = "DATOS";
	/**
	 * Broadcast action for radar lists sent by EnviaArrayRadares.
	 */
	static final String RADARES = "RADARES";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "onStartCommand");

		super.onStartCommand(intent, flags, startId);

		Log.v("ServicioDeteccion", "EnviaArrayRadares - Completo");
		// START_STICKY asks the system to recreate the service after it is killed; the intent may
		// then be null, which this method does not read.
		return START_STICKY;
	}

	/**
	 * Packs the status code and the current detection fields into one DatosServicio and broadcasts
	 * it under DATOS.
	 */
	void EnviaDatos(int estado) {
		Intent intent = new Intent();
		intent.setAction(DATOS);
		intent.putExtra("datosservicio", new DatosServicio(estado, mLocation,
				radarDesc, velocidad, dist, speed, onRoute, radarId, isCamu,
				pRadarProximo, pPosicionActual));
		sendBroadcast(intent);
	}

	/**
	 * With completo true it sends the full list from arrayradares; with false it sends the nearby
	 * *T subset.
	 */
	void EnviaArrayRadares(boolean completo) {
		Log.v("EnviaArrayRadares",
				"EnviaArrayRadares - Servicio - " + completo);
		Intent intent = new Intent();
		intent.setAction(RADARES);
		DatosArrayRadares datosarray;
		if (completo)
			datosarray = new DatosArrayRadares(arrayradares.ArrayLongitud,
					arrayradares.ArrayLatitud, arrayradares.ArrayDescripcion,
					arrayradares.ArrayVelo, arrayradares.ArrayTipo,
					arrayradares.ArrayAngulo1, arrayradares.ArrayAngulo2,
					completo);
		else
			datosarray = new DatosArrayRadares(ArrayLongitudT, ArrayLatitudT,
					ArrayDescripcionT, ArrayVeloT, ArrayTipoT, ArrayAngulo1T,
					ArrayAngulo2T, completo);

		intent.putExtra("arrayradares", datosarray);
		sendBroadcast(intent);
	}

	/**
	 * Posts a notification that opens avisaRadar; it uses the static c, so it works only after
	 * onCreate has set it.
	 */
	void Notificacion() {
		try {
			String pTitulo = "Avisador de Radares";
			String pTexto = "Aplicación en segundo plano.";

			Context context = getApplicationContext();
			String ns = Context.NOTIFICATION_SERVICE;
			int icon = R.drawable.icobarraon;
			CharSequence tickerText = pTitulo;
			long when = System.currentTimeMillis();

			Notification notification = new Notification(icon, tickerText, when);

			CharSequence contentTitle = pTitulo;
			CharSequence contentText = pTexto;

			Intent notificationIntent = new Intent(c, avisaRadar.class);

			// SINGLE_TOP reuses the activity if it is already on top instead of starting a second
			// copy.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			PendingIntent contentIntent = PendingIntent.getActivity(c, 0,
					notificationIntent, 0);
			final int ID_NOTIFICACION = 0;
			notification.setLatestEventInfo(context, contentTitle, contentText,
					contentIntent);
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
			mNotificationManager.notify(ID_NOTIFICACION, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets mLocation from the last known GPS fix, falling back to the network provider, then
	 * registers a single listener for every update.
	 */
	void ReiniciaLocation() {
		LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		String locationProvider = LocationManager.GPS_PROVIDER;
		Location ultimaposicion = mLocationManager
				.getLastKnownLocation(locationProvider);
		if (ultimaposicion == null) {
			locationProvider = LocationManager.NETWORK_PROVIDER;
			ultimaposicion = mLocationManager
					.getLastKnownLocation(locationProvider);
		}
		// Stays null when neither provider has a last fix; detection then keeps its old results
		// until the first real fix arrives.
		mLocation = ultimaposicion;
		EnviaDatos(Utilidades.PROVIDER_ENABLED);
		try {
			Log.v("--------------------- > ServicioDeteccion", "ServicioDeteccion");
			mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// A listener from an earlier call is removed, so only one keeps receiving updates.
			if (mLocationListener != null)
				mLocationManager.removeUpdates(mLocationListener);
			mLocationListener = new MyLocationListener();

			// Network updates are requested only when that provider is on; GPS updates are always
			// requested, and both use minTime 0 and minDistance 0, so every fix reaches the
			// listener.
			if (mLocationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
				mLocationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0, 0,
						mLocationListener);
			if (!mLocationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				Log.v("--------------------- > Entra GPS desactivado","Entra GPS desactivado");
				enviodatosGear("GPSOFF#");
			}
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
			Log.v("--------------------- > ServicioDeteccion", "ServicioDeteccion - fin");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		Log.v("ServicioDeteccion","onCreate Servicio");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("DATOSACTIVITY");
		registerReceiver(miReceptorServicio, intentFilter);

		// SsdkUnsupportedException leaves edge false, so the side panel stays off on devices
		// without the SDK.
		if (getApplicationContext().getPackageName().contains("edge")) {
			Slook slook = new Slook();
			try {
				slook.initialize(this);
				if (slook.isFeatureEnabled(6)) {
					edge = true;
					Log.v("ServicioDeteccion", "IniciarActividad - es edge");
				} else {
					edge = false;
					Log.v("ServicioDeteccion", "IniciarActividad - no edge");
				}
			} catch (SsdkUnsupportedException e) {
				e.printStackTrace();
			}
		}

		CargaConfiguracion();
		CargarRadares();
		c = this;

		am = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Silent mode only shows a warning toast here; ReproducirAviso checks the ringer mode
		// again before each alert.
		switch (am.getRingerMode()) {

		case AudioManager.RINGER_MODE_SILENT:
			Toast.makeText(
					getBaseContext(),
					"DISPOSITIVO EN MODO SILENCIO.\n"
							+ "NO SE REPRODUCEN AVISOS SONOROS.",
					Toast.LENGTH_LONG).show();

			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			break;
		}
		ReiniciaLocation();
		new DetectaVisualiza().execute();
		Log.v("ServicioDeteccion","onCreate - actualizaBarraLateral");
		// Distance -1 leaves the distance text blank, and speed 1000 is not a listed case, so the
		// sign image is cleared.
		actualizaBarraLateral(c, "Pulsa para lanzar la aplicación",	-1, 1000, true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy Servicio");
		unregisterReceiver(miReceptorServicio);
		if (mLocationListener != null)
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
		if (mp != null)
			mp.release();
	}

	// recibe las órdenes enviadas desde la actividad
	private BroadcastReceiver miReceptorServicio = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle data = intent.getExtras();
			int accion = data.getInt("accionservicio");
			// Overwritten on every command, so ReproducirAviso always resends the latest string.
			cadenaenviogear = data.getString("datogear");
			Log.v("Receptor desde Activity a Servicio - onReceive","onReceive - accion: " + accion + " - cadenagear: " + cadenaenviogear);
			switch (accion) {

				case -3:
					if (mLocation == null)
						ReiniciaLocation();
					new DetectaVisualiza().execute();
					break;
				case -2:
					CargaConfiguracion();
					break;
				case -1:
					new ReiniciaRadares().execute();
					break;
				default:
					ReproducirTest(accion);
					break;
			}

		}
	};

	/**
	 * Every fix replaces mLocation and starts a fresh DetectaVisualiza; execute() runs AsyncTasks
	 * one after another on a single background thread on current Android releases.
	 */
	private class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {
			Log.v("onLocationChanged", "onLocationChanged - Servicio");
			mLocation = loc;
			new DetectaVisualiza().execute();
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.v("onProviderDisabled", "onProviderDisabled - Servicio");
			// Provider changes are reported both to the activity and to the GEAR broadcast
			// channel.
			EnviaDatos(Utilidades.PROVIDER_DISABLED);
			enviodatosGear("GPSOFF#");
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.v("onProviderEnabled", "onProviderEnabled - Servicio");
			EnviaDatos(Utilidades.PROVIDER_ENABLED);
			enviodatosGear("GPSON#");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
				Log.v("OUT_OF_SERVICE", "OUT_OF_SERVICE - Servicio");
				EnviaDatos(Utilidades.OUT_OF_SERVICE);
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				Log.v("TEMPORARILY_UNAVAILABLE", "TEMPORARILY_UNAVAILABLE - Servicio");
				EnviaDatos(Utilidades.TEMPORARILY_UNAVAILABLE);
				break;
			case LocationProvider.AVAILABLE:
				Log.v("Statuschanged","entra en onstatuschanged - available - Servicio");
				EnviaDatos(Utilidades.AVAILABLE);
				break;
			}
		}
	}

	/**
	 * Loads the full list, including camouflaged radars when checkboxcamu is set; any failure is
	 * printed and leaves arrayradares unchanged.
	 */
	public void CargarRadares() {
		try {
			arrayradares = Utilidades.CargaRadaresRobser(checkboxcamu, true);
			Log.v("radares","entra en carga radares - inicializacion");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ARRAYS TEMPORALES DONDE PASAMOS LOS RADARES CERCANOS UTILES PARA NO
	// TENER QUE HACER LA NARICES EN UN PASO U OTRO.
	// LA VARIABLE AreaMaximaArraysTemporales INDICA A LA FUNCION EL AREA CON
	// RADIO MAXIMO DESDE LA POSICION INICIAL
	void ActualizaArraysTemporales(boolean fuerzaactualizacion) {
		// ultimadistancia stays -1 on the first call, which forces a rebuild. Later rebuilds
		// happen when forced, when the distance from the last centre truncates to 0, or at 25000 m
		// or more. Example: after moving 12 km from the centre there is no rebuild, and the 100 km
		// subset still covers at least 88 km around the device; at 30 km it rebuilds. A null
		// mLocation throws at the next line and is only logged, leaving the subset unchanged.
		try {
			int ultimadistancia = -1;
			pPosicionActual = new LatLng(mLocation.getLatitude(),mLocation.getLongitude());
			if (UltimaPosicionArraysTemporales != null
					&& pPosicionActual != null) {// la primera vez no hay
													// posicion anterior
				Location locationB = new Location("point B");
				locationB.setLatitude(UltimaPosicionArraysTemporales.latitude);
				locationB.setLongitude(UltimaPosicionArraysTemporales.longitude);
				ultimadistancia = (int) mLocation.distanceTo(locationB);
			}

			Log.v("Arrays Temporales","Arrays Temporales - ultima distancia" + ultimadistancia);
			// LA VARIABLE AreaMaximaArraysTemporales INDICA A LA FUNCION EL
			// AREA CON RADIO MAXIMO DESDE LA POSICION INICIAL
			if (fuerzaactualizacion || ultimadistancia <= 0
					|| ultimadistancia >= 25000) {// distancia para refrescar
				Log.v("Arrays Temporales","Arrays Temporales - despues return sin movimiento");
				// Borramos arrays
				if (ArrayLongitudT.size() > 0)
					ArrayLongitudT.clear();
				if (ArrayLatitudT.size() > 0)
					ArrayLatitudT.clear();
				if (ArrayDescripcionT.size() > 0)
					ArrayDescripcionT.clear();
				if (ArrayTipoT.size() > 0)
					ArrayTipoT.clear();
				if (ArrayVeloT.size() > 0)
					ArrayVeloT.clear();
				if (ArrayAngulo1T.size() > 0)
					ArrayAngulo1T.clear();
				if (ArrayAngulo2T.size() > 0)
					ArrayAngulo2T.clear();
				// After being cleared, the fields are pointed at new empty lists before refilling.
				ArrayLongitudT = new ArrayList<Double>();
				ArrayLatitudT = new ArrayList<Double>();
				ArrayDescripcionT = new ArrayList<String>();
				ArrayTipoT = new ArrayList<String>();
				ArrayVeloT = new ArrayList<Integer>();
				ArrayAngulo1T = new ArrayList<Double>();
				ArrayAngulo2T = new ArrayList<Double>();

				UltimaPosicionArraysTemporales = new LatLng(pPosicionActual.latitude,pPosicionActual.longitude);
				Log.v("Arrays Temporales","Arrays Temporales - latitud actual: " + pPosicionActual.latitude);

				// Assumes every arrayradares list has at least as many entries as ArrayLatitud,
				// because index x is read from all of them.
				for (int x = 0; x < arrayradares.ArrayLatitud.size(); x++) {
					double latitudradar = arrayradares.ArrayLatitud.get(x);
					double longitudradar = arrayradares.ArrayLongitud.get(x);
					LatLng pRadar = new LatLng(latitudradar, longitudradar);
					float distanciaaradar[] = new float[1];
					// distanceBetween writes the distance in metres into element 0, which is then
					// truncated to an int.
					Location.distanceBetween(pPosicionActual.latitude, pPosicionActual.longitude,pRadar.latitude, pRadar.longitude, distanciaaradar);
					int distancia = (int) distanciaaradar[0];
					// Si dist < AreaMaximaArraysTemporales lo incluimos en el
					// array temporal.
					if (distancia < AreaMaximaArraysTemporales) {
						ArrayLongitudT.add(arrayradares.ArrayLongitud.get(x));
						ArrayLatitudT.add(arrayradares.ArrayLatitud.get(x));
						ArrayDescripcionT.add(arrayradares.ArrayDescripcion.get(x));
						ArrayTipoT.add(arrayradares.ArrayTipo.get(x));
						ArrayVeloT.add(arrayradares.ArrayVelo.get(x));
						ArrayAngulo1T.add(arrayradares.ArrayAngulo1.get(x));
						ArrayAngulo2T.add(arrayradares.ArrayAngulo2.get(x));
					}
				}		
				// The nearby subset is broadcast only when it has been rebuilt.
				EnviaArrayRadares(false);
				Log.v("Arrays Temporales","Arrays Temporales - "+ ArrayLongitudT.size());
			}
		} catch (Exception e) {
			Log.v("Arrays Temporales", "Arrays Temporales - excepcion: "+ e.getMessage());
		}
	}

	/**
	 * The defaults depend on Utilidades.tipoRadares: for 2, sound "Voz" and camouflaged radars on;
	 * otherwise "Car Alarm" and off. sonido changes only when the stored name matches one of the
	 * six checked names; otherwise it keeps its previous value, which starts as "Car Alarm", a
	 * name ReproducirAviso2 does not map, so it plays the default beep.
	 */
	void CargaConfiguracion() {
		SharedPreferences pref = PreferenceManager	.getDefaultSharedPreferences(this);
		avisoa = pref.getInt("distancia", 400);
		volumenaudio = pref.getInt("volumen", 90);
		String nombreAlarma;
		if (Utilidades.tipoRadares == 2) 
			nombreAlarma = pref.getString("nombrealarma", "Voz");
		else
			nombreAlarma = pref.getString("nombrealarma", "Car Alarm");
		if (nombreAlarma.equals("Alarma coche"))
			sonido = "Alarma coche";
		if (nombreAlarma.equals("Radar"))
			sonido = "Radar";
		if (nombreAlarma.equals("Radar corto"))
			sonido = "Radar corto";
		if (nombreAlarma.equals("Despertador"))
			sonido = "Despertador";
		if (nombreAlarma.equals("Música"))
			sonido = "Música";
		if (nombreAlarma.equals("Voz"))
			sonido = "Voz";
		checkboxsonido = pref.getBoolean("checkboxsonido", true);
		checkboxvibra = pref.getBoolean("checkboxvibracion", false);
		checkboxbeeps = pref.getBoolean("checkboxbeeps", false);
		checkboxbeepspasado = pref.getBoolean("checkboxbeepspasado", false);
		checkboxaudiocoche = pref.getBoolean("checkboxaudiocoche", false);
		if (Utilidades.tipoRadares == 2)
			checkboxcamu = pref.getBoolean("checkboxcamuflados", true);
		else
			checkboxcamu = pref.getBoolean("checkboxcamuflados", false);
		checkboxmodoruta = pref.getBoolean("checkboxruta", false);
		checkboxsuspension = pref.getBoolean("checkboxsuspension", false);

	}

	/**
	 * Plays only when Utilidades.publicidadactivada is false or tipoRadares is 2. Silent mode
	 * plays nothing, vibrate mode runs the pattern, and normal mode takes transient music focus
	 * (an API from FROYO on), rereads the volume preference and hands off to ReproducirAviso2.
	 */
	public void ReproducirAviso(int pVelocidad, boolean esfijo) {
		// reproducimos aviso en funcion de configuracion
		if (Utilidades.publicidadactivada == false
				|| Utilidades.tipoRadares == 2) {

			// An empty string means the activity has sent no GEAR data yet, so nothing is resent.
			if (!cadenaenviogear.contentEquals(""))
			{
				cadenaenviogear=cadenaenviogear.replace("false", "true");
				enviodatosGear(cadenaenviogear);
			}
			
			switch (am.getRingerMode()) {

			case AudioManager.RINGER_MODE_SILENT:

				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				vibrator.vibrate(pattern, -1);
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					am.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
							AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
				if (mp != null) {
					SharedPreferences pref = PreferenceManager
							.getDefaultSharedPreferences(this);
					volumenaudio = pref.getInt("volumen", 90);
					float volumenplayer = (float) volumenaudio / 100;
					Log.v("sonido - xxxxxxxxxxxxxxxxxxxxxxxxxx",
							"volumen player sonido: " + volumenplayer);
					mp.setVolume(volumenplayer, volumenplayer);
				}
				ReproducirAviso2(pVelocidad, esfijo);
				break;
			}
		}
	}

	/**
	 * Picks a raw resource and plays it. sonido gives sound number 1–6; for 6 ("Voz") the resource
	 * also depends on pVelocidad and esfijo. Values 0–3 of pVelocidad then replace the choice with
	 * a beep, whatever the sound setting. A new player is created only when none exists or the
	 * last one has finished, so a running alert is never cut off.
	 */
	public void ReproducirAviso2(int pVelocidad, boolean esfijo) {
		int numerosonido = 0;

		if (sonido.contentEquals("Alarma coche"))
			numerosonido = 1;
		if (sonido.contentEquals("Radar"))
			numerosonido = 2;
		if (sonido.contentEquals("Radar corto"))
			numerosonido = 3;
		if (sonido.contentEquals("Despertador"))
			numerosonido = 4;
		if (sonido.contentEquals("Música"))
			numerosonido = 5;
		if (sonido.contentEquals("Voz"))
			numerosonido = 6;

		if (sonido.contentEquals("ninguno")) {

		} else {

			try {

				switch (numerosonido) {
				case 1:
					avisoRaw = getResources().getIdentifier("caralarm", "raw",
							getBaseContext().getPackageName());
					break;

				case 2:
					avisoRaw = getResources().getIdentifier("beep", "raw",
							getBaseContext().getPackageName());
					break;

				case 3:
					avisoRaw = getResources().getIdentifier("beepcorto", "raw",
							getBaseContext().getPackageName());
					break;

				case 4:
					avisoRaw = getResources().getIdentifier("alarmbeep", "raw",
							getBaseContext().getPackageName());
					break;

				case 5:
					avisoRaw = getResources().getIdentifier("music", "raw",
							getBaseContext().getPackageName());
					break;

				case 6:

					// 30–100 and 120 pick radarNN, or radarcamuNN when esfijo is false; 200, 300,
					// 400, 500 and 600 pick fixed names; any other value plays "radar".
					switch (pVelocidad) {
					case 30:
						if (esfijo)
							avisoRaw = getResources().getIdentifier("radar30",
									"raw", getBaseContext().getPackageName());
						else
							avisoRaw = getResources().getIdentifier(
									"radarcamu30", "raw",
									getBaseContext().getPackageName());
						break;
					case 40:
						if (esfijo)
							avisoRaw = getResources().getIdentifier("radar40",
									"raw", getBaseContext().getPackageName());
						else
							avisoRaw = getResources().getIdentifier(
									"radarcamu40", "raw",
									getBaseContext().getPackageName());
						break;
					case 50:
						if (esfijo)
							avisoRaw = getResources().getIdentifier("radar50",
									"raw", getBaseContext().getPackageName());
						else
							avisoRaw = getResources().getIdentifier(
									"radarcamu50", "raw",
									getBaseContext().getPackageName());
						break;
					case 60:
						if (esfijo)
							avisoRaw = getResources().getIdentifier("radar60",
									"raw", getBaseContext().getPackageName());
						else
							avisoRaw = getResources().getIdentifier(
									"radarcamu60", "raw",
									getBaseContext().getPackageName());
						break;
					case 70:
						if (esfijo)
							avisoRaw = getResources().getIdentifier("radar70",
									"raw", getBaseContext().getPackageName());
						else
							avisoRaw = getResources().getIdentifier(
									"radarcamu70", "raw",
									getBaseContext().getPackageName());
						break;
					case 80:
						if (esfijo)
							avisoRaw = getResources().getIdentifier("radar80",
									"raw", getBaseContext().getPackageName());
						else
							avisoRaw = getResources().getIdentifier(
									"radarcamu80", "raw",
									getBaseContext().getPackageName());
						break;
					case 90:
						if (esfijo)
							avisoRaw = getResources().getIdentifier("radar90",
									"raw", getBaseContext().getPackageName());
						else
							avisoRaw = getResources().getIdentifier(
									"radarcamu90", "raw",
									getBaseContext().getPackageName());
						break;
					case 100:
						if (esfijo)
							avisoRaw = getResources().getIdentifier(
									"radar100", "raw",
									getBaseContext().getPackageName());
						else
							avisoRaw = getResources().getIdentifier(
									"radarcamu100", "raw",
									getBaseContext().getPackageName());
						break;
					case 120:
						if (esfijo)
							avisoRaw = getResources().getIdentifier(
									"radar120", "raw",
									getBaseContext().getPackageName());
						else
							avisoRaw = getResources().getIdentifier(
									"radarcamu120", "raw",
									getBaseContext().getPackageName());
						break;

					case 200:
						avisoRaw = getResources().getIdentifier("radartunel",
								"raw", getBaseContext().getPackageName());
						break;
					case 300:
						avisoRaw = getResources().getIdentifier(
								"radarsemaforo", "raw", getBaseContext()
										.getPackageName());
						break;
					case 400:
						// tramoini persists across calls, so the first 400 plays tramo and the
						// next one tramofin.
						if (!tramoini) {
							avisoRaw = getResources().getIdentifier("tramo",
									"raw", getBaseContext().getPackageName());
							tramoini = true;
						} else {
							avisoRaw = getResources().getIdentifier(
									"tramofin", "raw", getBaseContext()
											.getPackageName());
							tramoini = false;
						}
						break;
					case 500:
						avisoRaw = getResources().getIdentifier("radarcamu",
								"raw", getBaseContext().getPackageName());
						break;
					case 600:
						avisoRaw = getResources().getIdentifier("radarfijo",
								"raw", getBaseContext().getPackageName());
						break;
					default:
						avisoRaw = getResources().getIdentifier("radar", "raw",
								getBaseContext().getPackageName());
						break;
					}
					break;

				default:
					avisoRaw = getResources().getIdentifier("beep", "raw",
							getBaseContext().getPackageName());
					break;
				}

				// SoloSonidos passes 0–3 for its distance beeps. Example: ReproducirAviso(3,
				// false) first resolves some sound above, then beep3 replaces it here.
				if (pVelocidad >= 0 && pVelocidad <= 3)
					switch (pVelocidad) {
					case 0:
						avisoRaw = getResources().getIdentifier("beep100",
								"raw", getBaseContext().getPackageName());
						break;
					case 1:
						avisoRaw = getResources().getIdentifier("beep1", "raw",
								getBaseContext().getPackageName());
						break;
					case 2:
						avisoRaw = getResources().getIdentifier("beep2", "raw",
								getBaseContext().getPackageName());
						break;
					case 3:
						avisoRaw = getResources().getIdentifier("beep3", "raw",
								getBaseContext().getPackageName());
						break;
					default:
						break;
					}

				if (checkboxsonido) {
					// Reduces to "no player, or the player is idle".
					if ((checkboxsonido && mp != null && !mp.isPlaying()) || (mp == null)) {

						// HFP routing is tried before each alert until it succeeds.
						if (checkboxaudiocoche && !btconectado)
							btconectado = Utilidades.BluetoothHFP(am, mp, true);

						if (mp != null && !mp.isPlaying()) {
							mp.reset();
							mp.release();
						}
						// If create fails and returns null, the next call throws and the catch
						// shows the message as a toast.
						mp = MediaPlayer.create(this, avisoRaw);
						// Returning true marks the error as handled, so the completion listener is
						// not called as well; both listeners undo routing and focus.
						mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
							public boolean onError(MediaPlayer mplayer, int what,	int extra) {
								if (checkboxaudiocoche)
									btconectado = Utilidades.BluetoothHFP(am, mp, false);
								lanzosonido = false;
								abandonAudioFocus();
								return true;
							}
						});
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mplayer) {
								if (checkboxaudiocoche)
									btconectado = Utilidades.BluetoothHFP(am, mp, false);
								lanzosonido = false;
								abandonAudioFocus();
							}
						});

						float volumenplayer = (float) volumenaudio / 100;
						Log.v("sonido - xxxxxxxxxxxxxxxxxxxxxxxxxx","voluen player sonido: " + volumenplayer);
						mp.setVolume(volumenplayer, volumenplayer);
						// When audio goes to a connected Bluetooth device for the first time, the
						// start is delayed 4000 ms through a Handler on the calling thread's
						// looper, here the main thread.
						if (checkboxaudiocoche && Utilidades.HayDispositivosBluetoothConectados() && !mp.isPlaying() && btconectado) {
							if (lanzosonido)
								mp.start();
							else {
								final Handler handlerBT = new Handler();
								Runnable taskBT = new Runnable() {
									public void run() {
										mp.start();
										lanzosonido = true;
									}
								};
								handlerBT.postDelayed(taskBT, 4000);
							}
						} else {
							mp.start();
						}
					}
				}
				// Vibration is separate from sound and follows only checkboxvibra.
				if (checkboxvibra) {
					vibrator.vibrate(pattern, -1);
				}
			} catch (Exception ex) {
				Toast.makeText(getBaseContext(), ex.getMessage(),Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void abandonAudioFocus() {
		am.abandonAudioFocus(this);
	}

	/**
	 * Chooses alerts from the latest detection fields. It needs the GPS provider on, a fix and
	 * radarId >= 0. Route mode allows alerts only within DistanciaCritica and on route. Each call
	 * plays at most one beep, checking the nearest threshold first: at 150 m on route beep2 plays
	 * if it has not yet; at 80 m beep3 follows. The main alert plays once per radar id within
	 * avisoa; beyond 1000 m all beep flags reset.
	 */
	void SoloSonidos() {
		Log.v("SoloSonidos", "entra en SoloSonidos - inicio");
		LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if ((mLocationManager == null) || (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
			// AQUI ESTAMOS SUPONEMOS QUE YA TENEMOS LOS PUNTOS LATITUD Y
			// LONGITUD EN ARRAY
			if (mLocation != null && radarId >= 0) {
				Log.v("SoloAvisos","entra en SoloAvisos - mlocation distinto null");
				boolean showAllInfo = false;
				if ((checkboxmodoruta && dist <= DistanciaCritica && onRoute) || !checkboxmodoruta)
					showAllInfo = true;
				if (showAllInfo) {
					if (dist <= DistanciaCritica) {
						// Beeps need an existing, idle player, so none plays before a first alert
						// or test has created one.
						if (mp != null && !mp.isPlaying()) {
							if (dist <= 20 && onRoute && beep100play == false	&& checkboxbeepspasado) {
								ReproducirAviso(0, false);
								beep100play = true;
							} else if (dist <= 100 && onRoute && beep3play == false && checkboxbeeps) {
								ReproducirAviso(3, false);
								beep3play = true;
							} else if (dist <= 200 && onRoute && beep2play == false && checkboxbeeps) {
								ReproducirAviso(2, false);
								beep2play = true;
							} else if (dist <= 300 && onRoute && beep1play == false && checkboxbeeps) {
								ReproducirAviso(1, false);
								beep1play = true;
							}
						}
						if (dist <= avisoa && posicionradaranterior != radarId && onRoute) {
							ReproducirAviso(velocidad, !isCamu);
							// Recording the id stops the main alert from repeating while the same
							// radar remains the nearest.
							posicionradaranterior = radarId;
						}
					} else {
						beep100play = false;
						beep1play = false;
						beep2play = false;
						beep3play = false;

					}
				}
			} else {
				if (mLocation == null)
					Log.v("SoloSonidos","entra en SoloVisualiza - mlocation = null");
				else
					Log.v("SoloSonidos","entra en SoloVisualiza - radarId<0");
			}
		}
	}

	/**
	 * Background step: refreshes the subset and runs detection; a null result keeps the previous
	 * values. Main-thread step: plays alerts, broadcasts REFRESCA_PANTALLA and redraws the side
	 * panel with the same values.
	 */
	public class DetectaVisualiza extends AsyncTask<String, Void, String> {

		// Buscamos el radar mas proximo en un thread a parte.
		@Override
		protected String doInBackground(String... params) {
			Log.v("DetectaVisualiza---------------->","Entra en DetectaVisualiza - doInBackground");

			// AQUI ACTUALIZAMOS LOS ARRAYS TEMPORALES
			ActualizaArraysTemporales(false);

			DatosDeteccion datosdet = Utilidades.ActualizarPosicion(mLocation,	rutaanterior, ArrayLatitudT, ArrayLongitudT,
																	ArrayAngulo1T, ArrayAngulo2T, ArrayVeloT,
																	ArrayDescripcionT, ArrayTipoT, Utilidades.tipoRadares);

			if (datosdet != null) {
				Log.v("datos devueltos de ActualizarPosicion NO NULO","datos devueltos de ActualizarPosicion NO NULO");
				dist = datosdet.distancia;
				radarId = datosdet.radaridentificador;
				onRoute = datosdet.enruta;
				velocidad = datosdet.velocidad;
				radarDesc = datosdet.radardescripcion;
				pRadarProximo = datosdet.pRadarProximo;
				isCamu = datosdet.escamu;
			} else
				Log.v("datos devueltos de ActualizarPosicion NULO","datos devueltos de ActualizarPosicion NULO");
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.v("AsyncTask---------------->","Entra en AsyncTask - onPostExecute - solovisualiza");
			SoloSonidos();
			EnviaDatos(Utilidades.REFRESCA_PANTALLA);
			Log.v("ServicioDeteccion","onLocationChanged - actualizaBarraLateral");
			actualizaBarraLateral(c, radarDesc, dist, velocidad, isCamu);
		}
	}

	/**
	 * Reloads preferences on the main thread first so checkboxcamu is current, reloads the full
	 * list in the background, and then starts a DetectaVisualiza against the new data.
	 */
	public class ReiniciaRadares extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			Log.v("ReiniciaRadares ---------------->","Entra en ReiniciaRadares - onPreExecute");
			CargaConfiguracion();
		}

		@Override
		protected String doInBackground(String... params) {
			Log.v("ReiniciaRadares ---------------->","Entra en ReiniciaRadares - doInBackground");
			if (checkboxcamu) {
				Log.v("RADARES CAMUFLADOS y FIJOS","RADARES CAMUFLADOS y FIJOS");
			} else {
				Log.v("RADARES FIJOS","RADARES FIJOS");
			}
			// Only the result of CargaRadaresRobser survives these three assignments.
			arrayradares = null;
			arrayradares = new DatosArrayRadares();
			arrayradares = Utilidades.CargaRadaresRobser(checkboxcamu, true);
			// Detection here still uses the old subset, because the forced rebuild comes after it;
			// the DetectaVisualiza started in onPostExecute detects against the new one.
			DatosDeteccion datosdet = Utilidades.ActualizarPosicion(mLocation,	rutaanterior, ArrayLatitudT, ArrayLongitudT,
																	ArrayAngulo1T, ArrayAngulo2T, ArrayVeloT,
																	ArrayDescripcionT, ArrayTipoT, Utilidades.tipoRadares);
			if (datosdet != null) {
				dist = datosdet.distancia;
				radarId = datosdet.radaridentificador;
				onRoute = datosdet.enruta;
				velocidad = datosdet.velocidad;
				radarDesc = datosdet.radardescripcion;
				pRadarProximo = datosdet.pRadarProximo;
				isCamu = datosdet.escamu;
			}
			ActualizaArraysTemporales(true);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.v("ReiniciaRadares ---------------->","Entra en ReiniciaRadares - onPostExecute - solovisualiza");
			EnviaDatos(Utilidades.OCULTAPROGRESSDIALOG);
			// The new task reruns detection and alerts on the rebuilt subset.
			new DetectaVisualiza().execute();
		}

	}

	@Override
	public void onAudioFocusChange(int focusChange) {

	}

	/**
	 * Id of the radar that last got a main alert; -1 means none, so the first radar id >= 0
	 * differs.
	 */
	int posicionradaranterior = -1;

	/**
	 * Plays a sample of the configured sound after reloading preferences. Unlike ReproducirAviso2,
	 * "Voz" always plays radar100, codes 1000 and 1001 pick beep100 and beep1, and any existing
	 * player is reset and released even if it is playing. The focus listener passed is c, which
	 * onCreate sets to this service.
	 */
	public void ReproducirTest(int numerotest) {
		CargaConfiguracion();
		switch (am.getRingerMode()) {

		case AudioManager.RINGER_MODE_SILENT:

			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			vibrator.vibrate(pattern, -1);
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				am.requestAudioFocus(
						(AudioManager.OnAudioFocusChangeListener) c,
						AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			int numerosonido = 0;

			if (sonido.contentEquals("Alarma coche"))
				numerosonido = 1;
			if (sonido.contentEquals("Radar"))
				numerosonido = 2;
			if (sonido.contentEquals("Radar corto"))
				numerosonido = 3;// alarma sobre radar corto
			if (sonido.contentEquals("Despertador"))
				numerosonido = 4;
			if (sonido.contentEquals("Música"))
				numerosonido = 5;
			if (sonido.contentEquals("Voz"))
				numerosonido = 6;
			// "ninguno" leaves the switch without playing anything.
			if (sonido.contentEquals("ninguno")) {
				break;
			}
			Log.v("sonido - xxxxxxxxxxxxxxxxxxxxxxxxxx", "sonido: " + sonido + " - numsonido: " + numerosonido);

			try {
				switch (numerosonido) {
				case 1:
					avisoRaw = getResources().getIdentifier("caralarm", "raw", getBaseContext().getPackageName());
					break;
				case 2:
					avisoRaw = getResources().getIdentifier("beep", "raw", getBaseContext().getPackageName());
					break;
				case 3:
					avisoRaw = getResources().getIdentifier("beepcorto","raw", getBaseContext().getPackageName());
					break;
				case 4:
					avisoRaw = getResources().getIdentifier("alarmbeep","raw", getBaseContext().getPackageName());
					break;
				case 5:
					avisoRaw = getResources().getIdentifier("music", "raw",	getBaseContext().getPackageName());
					break;
				case 6:
					avisoRaw = getResources().getIdentifier("radar100", "raw", getBaseContext().getPackageName());
					break;

				default:
					avisoRaw = getResources().getIdentifier("beep", "raw",
							getBaseContext().getPackageName());
					break;
				}
				switch (numerotest) {
				case 1000:
					avisoRaw = getResources().getIdentifier("beep100", "raw",
							getBaseContext().getPackageName());
					break;
				case 1001:
					avisoRaw = getResources().getIdentifier("beep1", "raw",
							getBaseContext().getPackageName());
					break;
				}
				if (checkboxsonido) {
					if (checkboxaudiocoche && !btconectado)
						btconectado = Utilidades.BluetoothHFP(am, mp, true);
					if (mp != null) {
						mp.reset();
						mp.release();
					}
					mp = MediaPlayer.create(this, avisoRaw);
					// Returning false makes the player call the completion listener after the
					// error as well.
					mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mplayer, int what, int extra) {
							if (checkboxaudiocoche && btconectado)
								btconectado = Utilidades.BluetoothHFP(am, mp, false);
							lanzosonido = false;
							abandonAudioFocus();
							return false;
						}
					});

					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							if (checkboxaudiocoche && btconectado)
								btconectado = Utilidades.BluetoothHFP(am, mp, false);
							lanzosonido = false;
							abandonAudioFocus();
						}
					});
					float volumenplayer = (float) volumenaudio / 100;
					Log.v("sonido - xxxxxxxxxxxxxxxxxxxxxxxxxx", "volumen player sonido: " + volumenplayer);
					mp.setVolume(volumenplayer, volumenplayer);
					if (checkboxaudiocoche && Utilidades.HayDispositivosBluetoothConectados() && !mp.isPlaying() && btconectado) {
						if (lanzosonido)
							mp.start();
						else {
							final Handler handlerBT = new Handler();
							Runnable taskBT = new Runnable() {
								@Override
								public void run() {
									mp.start();
									lanzosonido = true;
								}
							};
							handlerBT.postDelayed(taskBT, 4000);
						}
					} else {
						mp.start();
					}
				}
			} catch (Exception ex) {
				Toast.makeText(getBaseContext(), ex.getMessage(),Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Broadcasts the string only if the "checkboxgear" preference is on, the string is FIN# or
	 * DESCONEXION#, or it contains one of the configuration keys. Example: "GPSOFF#" with the
	 * preference off is dropped, while a string containing "distancia" is always sent.
	 */
	public void enviodatosGear(String datosgear) {
		boolean envioconfiguracion = false;
		if (datosgear.contains("checkboxcamu") || datosgear.contains("checkboxgear") || 
		    datosgear.contains("distancia") || datosgear.contains("pantallagear")  || 
		    datosgear.contains("tiempovibragear") || datosgear.contains("backgroundgear")  )
				envioconfiguracion = true;
		boolean checkboxgear = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkboxgear", false);
		if (checkboxgear || datosgear.contentEquals("FIN#")	|| datosgear.contentEquals("DESCONEXION#")|| envioconfiguracion) {
			Log.v("Envio datos", "Envio datos");
			Intent intent = new Intent("es.selvarel.avisaradares.serviciogear.DATOSRADARES");
			intent.putExtra("data", datosgear);
			sendBroadcast(intent);
		}
	}

	/**
	 * Static so it can be called without a service instance; does nothing unless edge is set, and
	 * any exception is only printed.
	 */
	public static void actualizaBarraLateral(Context context, String inforadar,	int distancia, int velocidad, boolean camuflado) {
		try {
			if (edge) {
				SlookCocktailManager cocktailBarManager = SlookCocktailManager
						.getInstance(context);
				RemoteViews remoteViews = new RemoteViews(
						context.getPackageName(),
						R.layout.panel_lateral_radares);
				remoteViews.setTextViewText(R.id.textoinforadarlateral,
						inforadar);
				// 0 and -1 leave the distance blank. Below 1000 it shows metres; otherwise integer
				// division gives whole kilometres, so 1999 shows "1 Km ".
				if (distancia != -1 && distancia != 0) {
					int distkm;
					String strDist;
					if (distancia < 1000) {
						strDist = (distancia + " m");
					} else {
						distkm = distancia / 1000;
						strDist = (distkm + " Km ");
					}
					remoteViews.setTextViewText(R.id.textodistanciaradarlateral,
							strDist);

				} else {
					remoteViews.setTextViewText(R.id.textodistanciaradarlateral,
							"");
				}

				// Speeds from 30 to 120 in steps of 10 draw a sign with the number, using the
				// camouflaged image when camuflado is true; 200 and 300 draw icons with no text;
				// any other value clears the sign.
				switch (velocidad) {
				case 30:
				case 40:
				case 50:
				case 60:
				case 70:
				case 80:
				case 90:
				case 100:
				case 110:
				case 120:
					if (camuflado)
						remoteViews
								.setImageViewResource(
										R.id.imagensenalinfolateral,
										R.drawable.senalpequecamu);
					else
						remoteViews.setImageViewResource(
								R.id.imagensenalinfolateral,
								R.drawable.senalpeque);
					remoteViews.setTextViewText(R.id.senalinfolateral,
							Integer.toString(velocidad));
					break;
				case 200:
					remoteViews.setImageViewResource(R.id.imagensenalinfolateral,
							R.drawable.tunel_peq);
					remoteViews.setTextViewText(R.id.senalinfolateral, "");
					break;
				case 300:
					remoteViews.setImageViewResource(R.id.imagensenalinfolateral,
							R.drawable.semaforo_peq);
					remoteViews.setTextViewText(R.id.senalinfolateral, "");
					break;
				default:
					remoteViews.setImageViewResource(R.id.imagensenalinfolateral,
							R.drawable.vacio);
					remoteViews.setTextViewText(R.id.senalinfolateral, "");
					break;
				}
				setPendingIntent(context, remoteViews);

				// Every panel instance of CocktailRadaresProvider gets the same view.
				int[] ids = SlookCocktailManager.getInstance(context)
						.getCocktailIds(
								new ComponentName(context,
										CocktailRadaresProvider.class));

				for (int i = 0; i < ids.length; i++)
					cocktailBarManager.updateCocktail(ids[i], remoteViews);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both tappable areas open avisaRadar when HasSalidoApp returns false, or splash when it
	 * returns true.
	 */
	static void setPendingIntent(Context context, RemoteViews rv) {
		if (!Utilidades.HasSalidoApp(context)) {
			Log.v("ServicioDeteccion","en background - salida");
			setPendingIntent(context, R.id.LayoutLateralWG, new Intent(context,avisaRadar.class), rv);
			setPendingIntent(context, R.id.btn_app, new Intent(context,avisaRadar.class), rv);
		} else {
			Log.v("ServicioDeteccion","NO en background - salida");
			setPendingIntent(context, R.id.LayoutLateralWG, new Intent(context,splash.class), rv);
			setPendingIntent(context, R.id.btn_app, new Intent(context,splash.class), rv);
		}
	}

	private static void setPendingIntent(Context context, int rscId, Intent intent, RemoteViews rv) {
		// Request code 0 with FLAG_UPDATE_CURRENT: intents for the same activity count as equal,
		// so both views share one PendingIntent, which is updated instead of duplicated.
		PendingIntent itemClickPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(rscId, itemClickPendingIntent);
	}

}
