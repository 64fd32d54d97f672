package es.selvarel.radares;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class Utilidades {

	final static int LOCATION_CHANGED = 1;
	final static int PROVIDER_DISABLED = 2;
	final static int PROVIDER_ENABLED = 3;
	final static int OUT_OF_SERVICE = 4;
	final static int TEMPORARILY_UNAVAILABLE = 5;
	final static int AVAILABLE = 6;
	final static int REINICIO_MAPA = 7 ;
	final static int REFRESCA_PANTALLA = 8 ;
	final static int OCULTAPROGRESSDIALOG = 9; 
	
	/**
	 * A value of 2 selects the direction-aware path in ActualizarPosicion; any other value takes
	 * the plain nearest radar.
	 */
	public static int tipoRadares = 2;
	public static int tipoPro = 0;
	public static boolean versionfull = true ;
	public static boolean publicidadactivada = true ;
	static String TAG = "Utilidades";

	/**
	 * Picks the radar to report for the current fix. The seven lists are parallel, with index x in
	 * each describing the same radar, so they must all have the same length. Returns null when
	 * location is null. It also returns null when no index is chosen, because index -1 makes the
	 * list reads throw and the catch turns that into null; an empty list always ends this way.
	 */
	public static DatosDeteccion ActualizarPosicion(Location location, double rutaante, 
			ArrayList<Double> ArrayLatitudTempo, ArrayList<Double> ArrayLongitudTempo, ArrayList<Double> ArrayAngulo1Tempo, ArrayList<Double> ArrayAngulo2Tempo,
			ArrayList<Integer> ArrayVeloTempo, ArrayList<String> ArrayDescripcionTempo, ArrayList<String> ArrayTipoTempo, int tiporadares) {

		Log.v("Actualizando", "entra en actualizar posicion");
		DatosDeteccion deteccion = null;
		try {
			int distanciaradar = 9999999 ; // mucho
			int distanciaradarenarco = 9999999 ;
			int distanciaradarensierra = 9999999 ;
			int distanciaradarenruta = 9999999 ;
			
			int x = -1;
			int indicex = -1;
			int indicexenarco = -1;
			int indicexensierra = -1;
			int indicexenruta = -1;

			if (location != null) {
				Log.v("radares", "entra en actualizar - hay location");
				double latitud = location.getLatitude();
				double longitud = location.getLongitude();
				// Rounded to 5 decimals, about 1.1 m of latitude, before measuring distances.
				double latitudround = (Math.round(latitud * Math.pow(10, 5))) / Math.pow(10, 5);
				double longitudround = (Math.round(longitud * Math.pow(10, 5))) / Math.pow(10, 5);

				double angulorutaactual = 0;
				boolean dirAvailable = false;

				// A bearing is used when reported or nonzero. Otherwise rutaante stands in unless
				// it is -1000, which means no previous heading.
				if (location.hasBearing() || location.getBearing() > 0 ){
					angulorutaactual = location.getBearing();
					dirAvailable = true;
				} else {  // si tenemos la direccion anterior y el nuevo sitio no la tiene, ejecutamos. 
					if (rutaante != -1000  ){
						angulorutaactual = rutaante;
						dirAvailable = true;
					}					
				}
				// Normalized to [0,360) and then turned 180 degrees, so from here on
				// angulorutaactual holds the reverse of the heading: 90 becomes 270 and 200
				// becomes 20. The radar angles and angulohaciaradar below are compared against
				// this reversed value.
				if (dirAvailable){
					if (angulorutaactual < 0)
						angulorutaactual = 360 - Math.abs(angulorutaactual);
					if (angulorutaactual >= 360)
						angulorutaactual = angulorutaactual - 360;


					// ESTABLEZCO UNA ZONA AMPLIADA 180 GRADOS POR DETRAS Y POR DELANTE  PARA DETECTAR RADARES QUE ESTAN EN LOS DOS SENTIDOS DE LA CALZADA
					if (angulorutaactual >= 180)
						angulorutaactual = angulorutaactual - 180;
					else
						angulorutaactual = angulorutaactual + 180;
				}
				// COMPRUEBO ESTOS MISMOS DATOS CON TODOS LOS ARRAYS DE RADARES TEMPORALES

				Log.v("radares", "entra en actualizar - antes for - array temporal size: " + ArrayLatitudTempo.size());
				for (x = 0; x < ArrayLatitudTempo.size(); x++) {

					double latitudRadar1 = ArrayLatitudTempo.get(x);
					double longitudRadar1 = ArrayLongitudTempo.get(x);

					final double R = 6371; // km

					double lat1 = latitudRadar1;
					double lon1 = longitudRadar1;
					double lat2 = latitudround;
					double lon2 = longitudround;

					double latitud1 = Math.toRadians(lat1);
					double longitud1 = Math.toRadians(lon1);
					double latitud2 = Math.toRadians(lat2);
					double longitud2 = Math.toRadians(lon2);

					double dLat = latitud2 - latitud1;
					double dLon = longitud2 - longitud1;

					// Haversine distance on a 6371 km sphere, truncated to whole metres; 0.01
					// degrees of latitude gives about 1112 m.
					double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(latitud1) * Math.cos(latitud2)
							* Math.sin(dLon / 2) * Math.sin(dLon / 2);

					double angulocentral = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
					double distanciakm = R * angulocentral;
					int distancia = (int) (distanciakm * 1000);

					
					// For types other than 2 only the nearest radar counts, with no direction
					// test.
					if (tiporadares != 2){ // son radares de tramo, moviles o de seguridad
						if (distanciaradar > distancia){
							distanciaradar = distancia;
							indicex = x;
						}
					} else { // son camuflados
						Location locorigen = new Location("radar");
						locorigen.setLatitude(ArrayLatitudTempo.get(x));
						locorigen.setLongitude(ArrayLongitudTempo.get(x));

						// bearingTo gives -180..180 from the device to the radar. After the
						// normalizing and the 180 degree turn below, it is the bearing from the
						// radar back to the device, so a radar due north (0) ends up as 180.
						double angulohaciaradar = location.bearingTo(locorigen);

						if (angulohaciaradar < 0)
							angulohaciaradar = 360 - Math.abs(angulohaciaradar);
						if (angulohaciaradar >= 360)
							angulohaciaradar = angulohaciaradar - 360;

						if (angulohaciaradar >= 180)
							angulohaciaradar = angulohaciaradar - 180;
						else
							angulohaciaradar = angulohaciaradar + 180;
						
						double arrayangulo1 = ArrayAngulo1Tempo.get(x);
						double arrayangulo2 = ArrayAngulo2Tempo.get(x);
						
						if (arrayangulo1 < 0)
							arrayangulo1 = 360 - Math.abs(arrayangulo1);	
						if (arrayangulo2 >= 360)
							arrayangulo2 = arrayangulo2 - 360;
						
						if (dirAvailable){
							// A zero in either angle means the record has no angle data, since the
							// loader stores 0,0 in that case. The else branch then applies the
							// short-range rule instead.
							if (arrayangulo1 != 0 && arrayangulo2 != 0){
								// Speed 300 is the loader's marker for SEM records; those only
								// count within 2000 m.
								if (( ArrayVeloTempo.get(x) == 300 && distancia < 2000) || ( ArrayVeloTempo.get(x) != 300 )){	
										
									// Priority of the result is: a radar on the route, then a
									// sierra one, then an arc one, then the plain nearest. Each
									// category keeps its own best distance, so a later and closer
									// radar of a lower category never displaces a higher one.
									if (indicexenruta != -1){ // si hay en ruta no me guardo los de arco
										indicex = indicexenruta;
										distanciaradar = distanciaradarenruta;
									} else if (indicexensierra != -1){  // si hay de seccion prefiero ese a los de medio
										indicex = indicexensierra;
										distanciaradar = distanciaradarensierra;									
									} else if (indicexenarco != -1){  // si hay de arco prefiero ese a los de medio
										indicex = indicexenarco;
										distanciaradar = distanciaradarenarco;
									} else if  (distancia < distanciaradar){
										distanciaradar = distancia;
										indicex = x;							
									} 									
									
									int angulocompensacion = 45;

									// CALCULO EL ARCO EN EL QUE DETECTAR ARCO DE CAMARAS. PARTO DE 45 GRADOS
									// A PARTIR DE AHI LO AJUSTO SEGUN LA DISTANCIA Y LA DIRECCION
									
									boolean entreangulos = DireccionEntreAngulos(angulorutaactual, arrayangulo1, arrayangulo2); 
									int angulo11 ;
									
									// Width of the camera arc going clockwise from angulo1 to
									// angulo2: 30 to 90 gives 60, and 300 to 60 gives 120.
									if (arrayangulo1 < arrayangulo2){
										angulo11 = (int) arrayangulo2 - (int) arrayangulo1;
									}
									else{
										angulo11 = 360 - (int) arrayangulo1 + (int) arrayangulo2;	
									}
									
									if (distancia < 2000 && entreangulos && angulo11 > 90){
										
										int arcoangulo1 ;
										int arcoangulo2;
										
										if (angulorutaactual < angulohaciaradar){
											arcoangulo1 = (int) angulohaciaradar - (int) angulorutaactual;
										}
										else{
											arcoangulo1 = 360 - (int) angulorutaactual + (int) angulohaciaradar;	
										}
										
										if (angulohaciaradar < angulorutaactual){
											arcoangulo2 = (int) angulorutaactual - (int) angulohaciaradar;
										}
										else{
											arcoangulo2 = 360 - (int) angulohaciaradar + (int) angulorutaactual;	
										}	
										
										int minimo = arcoangulo1;
										if (arcoangulo1 < arcoangulo2)
											minimo = arcoangulo1;
										else
											minimo = arcoangulo2;
													
										if (minimo > 45){
											if (minimo > 90)
												angulocompensacion = 90;
											else
												angulocompensacion = minimo;
										}
										
									} else if (distancia < 10000){  // a menos de 10 km lo amplio

										angulocompensacion = (int) (angulocompensacion * (2 - distancia / 10000.0));	
										if (angulocompensacion > 80)
											angulocompensacion = 80;
									}
									
									// SACAR ANGULO QUE ENMARCA EL RADAR PARA SABER SI ESTOY DENTRO DEL ARCO EL RADAR

									int bisectriz = 0;
									// Bisector of the camera arc, handling the wrap past 0. For
									// 350 and 30 it is 350 + 40/2 = 370, reduced to 10; for 30 and
									// 90 it is 60. The window used below is the bisector ±80
									// degrees, wrapped into [0,360).
									if (arrayangulo1 > arrayangulo2){
										bisectriz = (int) arrayangulo1 +  (360 - (int) arrayangulo1 + (int) arrayangulo2) / 2;
									} else { 	
										bisectriz = ((int) arrayangulo1 + (int) arrayangulo2) / 2;
									}
									// ok. obtengo la bisectriz de los dos angulos
									if (bisectriz > 360)
										bisectriz = bisectriz - 360;
									float angulo1bis = bisectriz - 80 ;
									float angulo2bis = bisectriz + 80 ;
									
									// gabarra para cuando el angulo de 2 es negativo

									if (angulo1bis < 0) {
										angulo1bis = 360 - Math.abs(angulo1bis);
									}
									if (angulo2bis >= 360) {
										angulo2bis = angulo2bis - 360;
									}						
									
									// Detection cone of ±angulocompensacion around the reversed
									// heading, wrapped into [0,360).
									float angulo1nuevo = (float) angulorutaactual - angulocompensacion;
									float angulo2nuevo = (float) angulorutaactual + angulocompensacion ;

									// gabarra para cuando el angulo de 2 es negativo

									if (angulo1nuevo < 0) {
										angulo1nuevo = 360 - Math.abs(angulo1nuevo);
									}
									if (angulo2nuevo >= 360) {
										angulo2nuevo = angulo2nuevo - 360;
									}
									
									if (DireccionEntreAngulos(angulohaciaradar, angulo1nuevo, angulo2nuevo)){
										// SACO EL OPUESTO DE RUTA ACTUAL
										// elimino camaras de arco que esten en sentido contrario porque nunca los voy a pisar ya que voy a 180 grados del arco
										double angulorutainvertido;
										
										if (angulorutaactual >= 180)
											angulorutainvertido =  angulorutaactual - 180;
										else
											angulorutainvertido = angulorutaactual + 180;
										
										// angulorutainvertido undoes the earlier 180 degree turn
										// and is the real heading again. Cameras whose ±80 window
										// around the bisector contains that heading are not
										// considered.
										if (!DireccionEntreAngulos(angulorutainvertido, angulo1bis, angulo2bis)){
											
											if (indicexenruta != -1){ // si hay en ruta no me guardo los de arco
												indicex = indicexenruta;
												distanciaradar = distanciaradarenruta;
											} else if (indicexensierra != -1){  // si hay de seccion prefiero ese a los de medio
												indicex = indicexensierra;
												distanciaradar = distanciaradarensierra;
											} else if  (distancia < distanciaradarenarco){ // ahora comparo los encontrados en arco con los encontrados con zona amplia
												distanciaradarenarco = distancia; // si hubiera mas de uno en arco cojo el mas cercano
												indicexenarco = x;
												indicex = indicexenarco;
												distanciaradar = distanciaradarenarco;
											} 		
																													
											// miro en un radio de 5000 metros
											if (distancia < 5000){ 
												// Between 300 and 5000 m the radar must also sit
												// inside its own camera arc. At 300 m or less only
												// the route-arc test entreangulos applies.
												if (distancia > 300){
													if (DireccionEntreAngulos(angulohaciaradar, arrayangulo1, arrayangulo2)){
														
														// CONTROL DE SIERRAS SI VOY CIRCULANDO AL MISMO ANGULO QUE LA CAMARA
														
														if (indicexenruta != -1){ // si hay en ruta no me guardo los de arco
															indicex = indicexenruta;
															distanciaradar = distanciaradarenruta;
														} else if  (distancia < distanciaradarensierra){
															distanciaradarensierra = distancia; // si hubiera mas de uno en arco cojo el mas cercano
															indicexensierra = x;
															indicex = indicexensierra;
															distanciaradar = distanciaradarensierra;
														} 		
														
														// RADARES QUE ME VIENEN AL VUELO Y PISO

														if (entreangulos){ 
															if (distancia < distanciaradarenruta){ // ahora comparo los encontrados en sierra con los encontrados en ruta
																distanciaradarenruta = distancia; // si hubiera mas de uno en arco cojo el mas cercano
																indicexenruta = x;
																indicex = indicexenruta;
																distanciaradar = distanciaradarenruta;
															} // camara del mismo angulo que la ruta
														}											
													}
												} 
												else if (distancia <= 300){ 	// SI LA CAMARA ESTA MUY CERQUITA LA PISO AUNQUE NO SEA EN ESE ANGULO
													if (entreangulos){
														if (distancia < distanciaradarenruta){ // ahora comparo los encontrados en sierra con los encontrados en ruta
															distanciaradarenruta = distancia; // si hubiera mas de uno en arco cojo el mas cercano
															indicexenruta = x;
															indicex = indicexenruta;
															distanciaradar = distanciaradarenruta;
														}
													} // camara del mismo angulo que la ruta												
												}
											}
										}							
									}
								}
							} else {   // si la camara no tiene angulos y voy dentro de un determinado angulo la considero como en ruta
								// Without angle data, a camera counts as on the route only within
								// 400 m and within ±25 degrees of the reversed heading.
								if (distancia <= 400){ 
									float angulo1nuevo = (float) angulorutaactual - 25;
									float angulo2nuevo = (float) angulorutaactual + 25 ;

									// gabarra para cuando el angulo de 2 es negativo

									if (angulo1nuevo < 0) {
										angulo1nuevo = 360 - Math.abs(angulo1nuevo);
									}
									if (angulo2nuevo >= 360) {
										angulo2nuevo = angulo2nuevo - 360;
									}

									if (DireccionEntreAngulos(angulohaciaradar, angulo1nuevo, angulo2nuevo)){
										if (distancia < distanciaradarenruta){ // ahora comparo los encontrados en sierra con los encontrados en ruta
											distanciaradarenruta = distancia; // si hubiera mas de uno en arco cojo el mas cercano
											indicexenruta = x;
											indicex = indicexenruta;
											distanciaradar = distanciaradarenruta;
										}
									} // camara del mismo angulo que la ruta											
								}
							}
						}  else {
							// With no heading at all, the nearest radar is recorded as on the
							// route.
							if (distancia < distanciaradar){ // en caso de no tener referencia de direccion me pillo el mas cercano
								distanciaradarenruta = distancia; // si hubiera mas de uno en arco cojo el mas cercano
								indicexenruta = x;
								indicex = indicexenruta;
								distanciaradar = distanciaradarenruta;
							}							
						}
					}
				} // FIN FOR ARRAYLATITUD
				Log.v("radares", "entra en actualizar - fin for - indexradar: " + indicex);

				deteccion = new DatosDeteccion();
				deteccion.distancia = distanciaradar;
				deteccion.radaridentificador = indicex ;
				// enruta is true only when the final pick came from the route category.
				if (indicex == indicexenruta) {
					deteccion.enruta = true;
				} else
					deteccion.enruta = false;
				
				if (tiporadares != 2){
					deteccion.enruta = true; //  si son Tramo, moviles o de seguridad los consideramos como estando en ruta para que salgan todos cuando exploremos una zona
				}
					
				// Throws when indicex is -1, and the catch turns that into a null result.
				deteccion.velocidad = ArrayVeloTempo.get(indicex);
				deteccion.radardescripcion = ArrayDescripcionTempo.get(indicex);
				deteccion.pRadarProximo = new LatLng( ArrayLatitudTempo.get(indicex), ArrayLongitudTempo.get(indicex));
				
				
				// An empty type string also throws here and yields null.
				if (Character.isDigit(ArrayTipoTempo.get(indicex).charAt(0))){ // SI EL PRIMER CARACTER ES UN DIGITO LO MARCAMOS COMO CAMU
					deteccion.escamu = true;
				} else {
					deteccion.escamu = false;
				}
				
				
				Log.v("Actualizando", "fin actualizar x= " + indicex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			deteccion = null;
		}
		return deteccion;

	}

	/**
	 * True when direccion lies strictly between angulo1 and angulo2 going clockwise, with both
	 * bounds excluded. When angulo1 >= angulo2 the range wraps through 0: 350 to 10 accepts 355
	 * and 5 but not 10. With equal bounds every angle except that bound passes. Inputs are
	 * expected in [0,360).
	 */
	static boolean  DireccionEntreAngulos(double direccion, double angulo1, double angulo2){
		if (angulo1 < angulo2) {
			// probamos si la direccion se encuentra entre los dos angulos
			if ((direccion > angulo1) && (direccion < angulo2)) {
				return true;
			}
		} else {
			// el angulo pasa por 360,0 para continuar en 0 detecto por debajo del 360
			// detecto por encima de 0
			if (((direccion > angulo1) && (direccion < 360))
					|| ((direccion >= 0) && (direccion < angulo2))) {
				return true;
			}
		}
		return false;
	}	
		
	/**
	 * contexto must be an avisaRadar activity, because the Accept button casts it to open the
	 * location settings with request code 1.
	 */
	public static void AbrirAjustesGps(final Context contexto) {
		Log.v("AbrirAjustesGps", "entra en AbrirAjustesGps");

		String lChTextoAcuerdo = new String();

		lChTextoAcuerdo = "La aplicación solo avisará de los radares si el GPS está activo.\n¿Desea abrir la configuración de ubicación para activarlo?";
		AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
		builder.setTitle("GPS DESACTIVADO");
		builder.setMessage(lChTextoAcuerdo);

		builder.setPositiveButton("Aceptar",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						Intent settingsIntent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						((avisaRadar) contexto).startActivityForResult(
								settingsIntent, 1);
					}
				});

		builder.setNegativeButton("Cancelar", null);

		AlertDialog dialog = builder.create();
		dialog.show();

		// Looked up only after show(), since the message view exists only once the dialog has been
		// shown.
		TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);

	}
	
	/**
	 * Classifies the real screen size into a label, trying both orientations. Later matches
	 * override earlier ones and the tablet checks come last, so a tablet is always TAB7 or TAB10.
	 * Unmatched sizes, and a failed measurement that leaves 0x0, fall back to WVGA. Orientation is
	 * locked only when ensplash is true: portrait for phones, landscape for tablets.
	 */
	@SuppressLint("NewApi")
	public static String ResolucionPantalla(Activity activ, boolean ensplash){
		int screenHeight = 0 ;
		int screenWidth  = 0 ;
		String abrtamanoapantalla = "";
	    DisplayMetrics metrics = new DisplayMetrics();
	    Display display = activ.getWindowManager().getDefaultDisplay();
	    try {

	      // getRealMetrics includes the system bars. Before API 16, the hidden getRawWidth and
	      // getRawHeight are reached by reflection.
	      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

	        display.getRealMetrics(metrics);
	        screenWidth = metrics.widthPixels;
	        screenHeight = metrics.heightPixels;

	      }
	      else {

	        Method mGetRawH = Display.class.getMethod("getRawHeight");
	        Method mGetRawW = Display.class.getMethod("getRawWidth");

	        try {
	            screenWidth = (Integer) mGetRawW.invoke(display);
	        	screenHeight = (Integer) mGetRawH.invoke(display);
	        } catch (IllegalArgumentException e) {
	            e.printStackTrace();
	        } catch (IllegalAccessException e) {
	            e.printStackTrace();
	        } catch (InvocationTargetException e) {
	            e.printStackTrace();
	        }
	      }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }

		abrtamanoapantalla = "WVGA" ;
		if (screenHeight == 320 && screenWidth == 240 || screenHeight == 240 && screenWidth == 320 ){
				abrtamanoapantalla = "QVGA" ;
				if (ensplash)
					activ.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		if (screenHeight == 480 && screenWidth == 320 || screenHeight == 320 && screenWidth == 480 ){
			abrtamanoapantalla = "HVGA" ;
			if (ensplash)
				activ.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if (screenHeight == 480 && screenWidth >= 800 && screenWidth < 900 || screenHeight >= 800 && screenHeight < 900 && screenWidth == 480 ){
			abrtamanoapantalla = "WVGA" ;
			if (ensplash)
				activ.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if (screenHeight == 720 && screenWidth > 1100 || screenHeight > 1100 && screenWidth == 720){
			abrtamanoapantalla = "WXGA_S3" ;
			if (ensplash)
				activ.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);			
		}
		if (screenHeight == 800 && screenWidth == 1280 || screenHeight == 1280 && screenWidth == 800 || 
				screenHeight == 1200 && screenWidth == 1920 || screenHeight == 1920 && screenWidth == 1200 ){
			abrtamanoapantalla = "WXGA_NOTE" ;
			if (ensplash)
				activ.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		if (screenHeight == 1080 && screenWidth == 1920 || screenHeight == 1920 && screenWidth == 1080){			
			abrtamanoapantalla = "FHD" ;
			if (ensplash)
				activ.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);						
		}
		if (esTablet(activ, 7)){
			abrtamanoapantalla = "TAB7" ;
			
			if (ensplash)
				activ.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		if (esTablet(activ, 10)){
			abrtamanoapantalla = "TAB10" ;
			
			if (ensplash)
				activ.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		Log.i("Resolucion pantalla - xxxxxxxxxxxxxxxxxxxxxxxxxx --->",
				abrtamanoapantalla + " - " + screenWidth + "x" + screenHeight);

		return abrtamanoapantalla;
	}
	
	/**
	 * Decided by the screen_type string resource rather than by measurement. tamtablet must be
	 * exactly 7 or 10.
	 */
	static boolean esTablet(Context contexto, float tamtablet){	
		if (contexto.getString(R.string.screen_type).contentEquals("tab10") && tamtablet == 10 ||
		   (contexto.getString(R.string.screen_type).contentEquals("tab7") && tamtablet == 7))
				return true;
		
		return false;
	}
	
	 /**
	  * Any active network that is not WiFi counts as connected without checking its state. WiFi
	  * must be both connected and available. No active network gives false.
	  */
	 static boolean checkConex() {
         boolean result = false;
         ConnectivityManager conMgr = (ConnectivityManager) Aplicacion
                       .getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo i = conMgr.getActiveNetworkInfo();
         if (i != null) {
               if (i.getType() != ConnectivityManager.TYPE_WIFI) {
                     result = true;
               } else if ((i.isConnected()) && (i.isAvailable())) {
                     result = true;
               } else {
                     result = false;
               }

         }

         return result;
   }

	/**
	 * Accepts anything Float.parseFloat does, including "NaN", "Infinity" and a trailing f or d.
	 * Only NumberFormatException is caught, so a null argument throws.
	 */
	public static boolean EsNumero(String num) {
	    boolean resultado = true;
	    try {
	        Float.parseFloat(num);
	    } catch (NumberFormatException e) {
	        resultado = false;
	    }
	    return resultado;
	}
	
	static void MostrarMail(Activity activ){
		Toast.makeText(activ.getBaseContext(),"Preparando e-mail",Toast.LENGTH_LONG).show();
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		// The subject joins day, month, year, hour and minute with no separators. Calendar.MONTH
		// is zero-based, so March is 2.
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // current year
		int mMonth = c.get(Calendar.MONTH); // current month
		int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
		int mHour = c.get(Calendar.HOUR_OF_DAY); // current hour
		int mMinute = c.get(Calendar.MINUTE); // current minute
	

		String textoEnvio = "Muchas gracias por utilizar RADARES. \n\n";
		
		textoEnvio = textoEnvio + "Indíquenos su consulta o sugerencia y estaremos encantados de atenderle: \n";
			
		String aEmailList[] = { "soporte@app.example"};

		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"SatRAnd" + mDay + mMonth + mYear + mHour + mMinute);
		
		try {
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, textoEnvio);
			activ.startActivity(Intent.createChooser(emailIntent,
					"Envio de Correo"));
		} catch (Exception e) {
			Toast.makeText(activ.getBaseContext(),"Error aplicación correo:" + e.getMessage(),Toast.LENGTH_LONG).show();
		}
	}	
	
	/**
	 * With activar, audio moves to Bluetooth SCO in call mode only if a bonded device exists, and
	 * mp is switched to the voice-call stream so its output follows. Returns true only in that
	 * case. Without activar, mp is stopped before its stream goes back to music, then the mode is
	 * reset and SCO released, and the result is always false. Any exception is swallowed and
	 * yields false.
	 */
	static boolean BluetoothHFP(AudioManager am, MediaPlayer mp, boolean activar){
		
		boolean btconec = false;
		
		try {
			if (activar){
				// comprobamos si hay un dipositivo conectado y emparejado
				if (HayDispositivosBluetoothConectados()){  // si no hay ninguno no cambiamos el audio por BTsco
						am.startBluetoothSco(); 
						am.setBluetoothScoOn(true);
						am.setMode(AudioManager.MODE_IN_CALL);
						if (mp != null)
							mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
					btconec = true;
				}
			}	
			else{
				if (mp != null){
					mp.stop();
					mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				}
				am.setMode(AudioManager.MODE_NORMAL);
				am.setBluetoothScoOn(false);
				am.stopBluetoothSco();
				btconec = false;
			}
		} catch (Exception e) {
		}	
		return btconec;
	}

	// Comprobamos si hay dispositivos bluetooth emparejados
	public static boolean HayDispositivosBluetoothConectados() {

		// getBondedDevices lists only bonded devices, so the result is true as soon as one exists
		// while the adapter is on. The link itself is not checked.
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {

			// Obtenemos el listado de dispositivos emparejados
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
					.getBondedDevices();

			if (pairedDevices.size() > 0) {
				// y los comprobamos
				int conectados = 0;
				for (BluetoothDevice device : pairedDevices) {

					if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
						conectados++;
					}

				}
				if (conectados > 0) {
					
					Log.v("comprueba bluetooth --------------------- >",
							"HAY DISPOSITIVOS CONECTADOS Y EMPAREJADOS");
					return true;
				}
			}
		}
		Log.v("comprueba bluetooth --------------------- >",
				"NO HAY DISPOSITIVOS CONECTADOS Y EMPAREJADOS");
		return false;
	}	

	/**
	 * Builds the radar table from the asset radares.txt, one comma-separated record per line after
	 * a header line. With ponerdobles, a 9-field record adds a second entry. Any exception
	 * discards the whole table and returns null.
	 */
	public static DatosArrayRadares CargaRadaresRobser(boolean camu, boolean ponerdobles) {
		DatosArrayRadares arrayradares = null;


		int contregistros = 0;
		int contcampos = 0;
		BufferedReader br = null;

		try {
			Context contexto = Aplicacion.getAppContext();
			contregistros = 0;
			arrayradares = new DatosArrayRadares();
			// ABRO EL ARCHIVO DE ASSETS
			InputStream is = contexto.getAssets().open("radares.txt");
			br = new BufferedReader(new InputStreamReader(is));

			String registro;
			String campo;

			String campo1 = null;
			String campo3 = null;
			String campo4 = null;
			String campo5 = null;
			String campo6 = null;
			String campo7 = null;
			String campo8 = null;
			String campo9 = null;
			
			double lLongitud;
			double lLatitud;
			
			// The first line holds the field names and is read only to skip it.
			registro = br.readLine(); //  tabla de nombres de campos
			while ((registro = br.readLine()) != null) {

				if (registro.startsWith("Type"))
					continue;
				
				// StringTokenizer treats consecutive commas as one, so an empty field shifts every
				// later field down one position.
				StringTokenizer tokens = new StringTokenizer(registro, ",");

				contcampos = 0;
				boolean muestraflip = true;
				while (tokens.hasMoreTokens()) {
					campo = tokens.nextToken();
					// Field 2 (Id) is never stored. Field 3 is read as the longitude, field 4 as the
					// latitude, and the last field as the quoted description.
					switch (contcampos) {
						case 0:{
							campo1 = campo;
							// si no cargo las camaras solo dejo los registros que empiezan por F,I,S,T salvo TUCE, TUCI y CVAR
							if(!camu && (campo1.charAt(0) != 'F' && campo1.charAt(0) != 'I' && campo1.charAt(0) != 'S' && campo1.charAt(0) != 'T' || 
									campo1.contentEquals("TUCE") || campo1.contentEquals("TUCI") || campo1.contentEquals("CVAR"))){
								muestraflip = false;
							}
							break;
						}
						case 2:{
							campo3 = campo;
							break;
						}
						case 3: {
							campo4 = campo;
							break;
						}
						case 4: {
							campo5 = campo;
							break;
						}		
						case 5: {
							campo6 = campo;
							break;
						}
						case 6: {
							campo7 = campo;
							break;
						}						
						case 7: {
							campo8 = campo;
							break;
						}					
						case 8: {
							campo9 = campo;
							break;
						}							
						case 9: {
							String campo10 = campo;
							// si hay un campo mas se une al anterior con un punto
							campo9 = campo9 + "." + campo10;
							// The decrement keeps contcampos at 9, so every further token is also
							// folded into campo9. After the loop contcampos is the field count,
							// capped at 9.
							contcampos = contcampos -1;
							break;
						}									
					}	
					contcampos++;
					
					if (muestraflip == false)
						break; // corto el bucle e ignoro el registro
				}
				// Records with fewer than four fields are skipped, as they have no description.
				if (muestraflip && contcampos >= 4){
					// Types longer than 4 characters are skipped.
					if (campo1.trim().length() <= 4){
						// TIPO
						arrayradares.ArrayTipo.add(contregistros, campo1); 

						// LONGITUD
						
						lLongitud = new Float(campo3.trim()).floatValue();

						// LATITUD
						
						lLatitud = new Float(campo4.trim()).floatValue();

						// Positions were parsed as float, so they keep only float precision.
						arrayradares.ArrayLongitud.add(contregistros, lLongitud);
						arrayradares.ArrayLatitud.add(contregistros, lLatitud);

						// Speed is taken from the end of the type code: "T100" gives "100",
						// "S80" gives "80" and "50" gives "50".
						String sacavelocidad;
						// VELOCIDAD
						if (campo1.length() == 2 || (campo1.length() == 3 && !Character.isDigit(campo1.charAt(0))))
							sacavelocidad = campo1.substring(campo1.length() - 2, campo1.length());
						else
							sacavelocidad = campo1.substring(campo1.length() - 3, campo1.length());
						int velocidad = 0;
	
						try {
							velocidad = new Integer(sacavelocidad.trim());
						} catch (Exception e) {
						} // si no es numero no retorna error 

						// The codes below overwrite the parsed speed with marker values rather
						// than limits: SEM 300, urban sections 200, section radars 400, CVAR 500,
						// FVAR 600. ActualizarPosicion treats 300 specially.
						if (campo1.contentEquals("SEM"))
							velocidad = 300;
	
						if (campo1.contentEquals("TUFI") || campo1.contentEquals("TUFE") || campo1.contentEquals("TUCE") || campo1.contentEquals("TUCI"))
							velocidad = 200; // identificador para los tramos urbanos
	
						if (campo1.contentEquals("ITRA") || campo1.contentEquals("FTRA"))
							velocidad = 400; // identificador para los radares de tramo
						
						if (campo1.contentEquals("CVAR"))
							velocidad = 500;
						
						if (campo1.contentEquals("FVAR"))
							velocidad = 600;
						
						arrayradares.ArrayVelo.add(contregistros, velocidad);
	
						// DESCRIPCION .... AHORA SI ES TIPO COMUN O CAMU
	
						double angulo1 = 0;
						double angulo2 = 0;
						String descripcion = null;
						
						// Each case adds the description and both angles at the same index
						// contregistros as the type, position and speed added above.
						switch (contcampos) {
							case 4:
								// The description drops its first character and its last two. With
								// 4 to 6 fields both angles are 0, which ActualizarPosicion reads
								// as no angle data.
								descripcion = campo4.substring(1, campo4.length() - 2);
								arrayradares.ArrayDescripcion.add(contregistros,descripcion);
								arrayradares.ArrayAngulo1.add(contregistros, angulo1);
								arrayradares.ArrayAngulo2.add(contregistros, angulo2);
								break;
							case 5:
								descripcion = campo5.substring(1, campo5.length() - 2); // descartamos comillas
								arrayradares.ArrayDescripcion.add(contregistros,descripcion);
								arrayradares.ArrayAngulo1.add(contregistros, angulo1);
								arrayradares.ArrayAngulo2.add(contregistros, angulo2);
								break;
							case 6:
								descripcion = campo6.substring(1, campo6.length() - 2);
								arrayradares.ArrayDescripcion.add(contregistros,descripcion);
								arrayradares.ArrayAngulo1.add(contregistros, angulo1);
								arrayradares.ArrayAngulo2.add(contregistros, angulo2);
								break;
							case 7: {
	
								// Angles come from fields 5 and 6 only when both parse as numbers;
								// otherwise 0,0 is stored.
								if (EsNumero(campo5) && EsNumero(campo6)) {
									angulo1 = Float.valueOf(campo5.trim()).floatValue();
									angulo2 = Float.valueOf(campo6.trim()).floatValue();
									arrayradares.ArrayAngulo1.add(contregistros, angulo1);
									arrayradares.ArrayAngulo2.add(contregistros, angulo2);
								} else {
									arrayradares.ArrayAngulo1.add(contregistros, angulo1);
									arrayradares.ArrayAngulo2.add(contregistros, angulo2);
								}
	
								descripcion = campo7.substring(1, campo7.length() - 2);
	
								arrayradares.ArrayDescripcion.add(contregistros,descripcion);
	
								break;
							}				
							case 8: {
	
								if (EsNumero(campo5) && EsNumero(campo6)) {
									angulo1 = Float.valueOf(campo5.trim()).floatValue();
									angulo2 = Float.valueOf(campo6.trim()).floatValue();
									arrayradares.ArrayAngulo1.add(contregistros, angulo1);
									arrayradares.ArrayAngulo2.add(contregistros, angulo2);
								} else {
									arrayradares.ArrayAngulo1.add(contregistros, angulo1);
									arrayradares.ArrayAngulo2.add(contregistros, angulo2);
								}
	
								descripcion = campo8.substring(1, campo8.length() - 2);
	
								arrayradares.ArrayDescripcion.add(contregistros,descripcion);
	
								break;
							}
							case 9: {
	
								if (EsNumero(campo5) && EsNumero(campo6)) {
									angulo1 = Float.valueOf(campo5.trim()).floatValue();
									angulo2 = Float.valueOf(campo6.trim()).floatValue();
									arrayradares.ArrayAngulo1.add(contregistros, angulo1);
									arrayradares.ArrayAngulo2.add(contregistros, angulo2);
								} else { // no hay angulo
									arrayradares.ArrayAngulo1.add(contregistros, angulo1);
									arrayradares.ArrayAngulo2.add(contregistros, angulo2);
								}

								descripcion = campo9.substring(1, campo9.length() - 2);

								arrayradares.ArrayDescripcion.add(contregistros,descripcion);

								// The second entry shares type, position, speed and description,
								// but takes its angles from fields 7 and 8.
								if (ponerdobles){ // SI SE PONEN DUPLICADOS
									contregistros = contregistros + 1;
	
									arrayradares.ArrayTipo.add(contregistros, campo1);
	
									// LONGITUD
									arrayradares.ArrayLongitud.add(contregistros, lLongitud);
	
									// LATITUD
									arrayradares.ArrayLatitud.add(contregistros, lLatitud);
	
									arrayradares.ArrayVelo.add(contregistros, velocidad);
	
									if (EsNumero(campo7) && EsNumero(campo8)) {
										angulo1 = Float.valueOf(campo7.trim()).floatValue();
										angulo2 = Float.valueOf(campo8.trim()).floatValue();
										arrayradares.ArrayAngulo1.add(contregistros, angulo1);
										arrayradares.ArrayAngulo2.add(contregistros, angulo2);
									} else {
										arrayradares.ArrayAngulo1.add(contregistros, 0.0);
										arrayradares.ArrayAngulo2.add(contregistros, 0.0);
									}
	
									descripcion = campo9.substring(1, campo9.length() - 2);
	
									arrayradares.ArrayDescripcion.add(contregistros, descripcion);
								}
								break;
							}
						} // final del switch
	
						// Moves past the record just written, including its second entry when one
						// was added.
						contregistros = contregistros + 1;
					}	
				}
				
			}
			br.close();

			Log.v("numero registros agregado - xxxxxxxxxxxxxxxxxxxxxxxxxx",
					"Hay " + contregistros + " registros");

		} catch (Exception e) {
			arrayradares = null;
			try {
				if (br != null)
					br.close();
			} catch (IOException e2) {
			}
		}
		return arrayradares;
	}

	/**
	 * Returns null when fetching or decoding throws.
	 */
	static Drawable  ImageOperations(String url, String saveFilename) {
		Drawable d = null;
		try {
	        InputStream is = PeticionServidor(url);

	        d = Drawable.createFromStream(is, "src");
	        if (is != null)
	        	is.close();
		    
		} catch (Exception e) {
			e.printStackTrace();
			d = null;
		}
		return d;
	}
	/**
	 * Opens the URL with 5 s connect and read timeouts. Returns null on any failure; the caller
	 * owns the returned stream and must close it.
	 */
	static InputStream  PeticionServidor(String enlace) {
		InputStream content = null;
		try {
			Log.v("PeticionServidor", "url: " + enlace );
			URL url = new URL(enlace);
			URLConnection dc = url.openConnection();  
			
			dc.setConnectTimeout(5000);
			dc.setReadTimeout(5000);					
			Log.v("PeticionServidor - conexion ok", "conexion ok");
			content = dc.getInputStream();

			
		} catch (Exception e) {
			
			e.printStackTrace();
			Log.v("PeticionServidor - conexion error", "conexion error - reintento");
		}
		return content;
	}	
	/**
	 * Compares every marker's position to the first one; empty and one-element lists give true.
	 */
	static boolean TodosIguales(List<Marker> markersForPoint) {
		boolean resultado = true;

		for (int x = 1; x < markersForPoint.size(); x++) {

			if (markersForPoint.get(0).getPosition().equals(markersForPoint.get(x).getPosition()) == false ){
				
				resultado = false;
				break;
			}			
		}
		return resultado;
	}
	
	/**
	 * Counts markers whose title starts with "camu". Titles shorter than 4 characters are skipped
	 * so that substring cannot throw.
	 */
	static int CuentaCamus(List<Marker> markersForPoint) {
			int cuentacamus = 0 ;
			for (int x = 0; x < markersForPoint.size(); x++) {						
				if (markersForPoint.get(x).getTitle().length() > 3 ){
					if (markersForPoint.get(x).getTitle().substring(0, 4).contentEquals("camu") ){
						cuentacamus++;
					}					
				}
			}
			return cuentacamus;
	}
	
	public static Object fetch(String address) throws MalformedURLException,IOException {
		
		URL url = new URL(address);
		Object content = url.getContent();
		return content;
	}	
	/**
	 * Copies each src= value that starts with h. The test at indice looks back for s, r, c and =,
	 * allowing any single character, usually the quote, between = and the h. Copying stops after
	 * the first space, which is itself kept, and quote marks are dropped, so the value usually
	 * ends with one trailing space. Several matches are concatenated.
	 */
	public static String ExtraerImagenUrl (String pUrl){
    	String	lChCadenaFin = ""; 
    	Boolean	lBolDentro = false; 
    	String lChCadenaFinLink = ""; 
    	Boolean	lBolDentro2 = false; 
    	
    	for (int indice = 0 ; indice < pUrl.length(); indice++){
    		if (indice >= 5 && pUrl.charAt(indice) == 'h' && pUrl.charAt(indice-5) == 's' && pUrl.charAt(indice-4) == 'r' && pUrl.charAt(indice-3) == 'c' && pUrl.charAt(indice-2) == '='){
    			lBolDentro = true;
    		}	
    		if (lBolDentro == true && pUrl.charAt(indice) != '\"'){
    			lChCadenaFin = lChCadenaFin + pUrl.charAt(indice);
    		}
  
    		if (lBolDentro == true && pUrl.charAt(indice) == ' '){
    			lBolDentro = false;
    		}
    		

    		if (indice >= 5 && pUrl.charAt(indice) == 'h' && pUrl.charAt(indice-5) == 'r' && pUrl.charAt(indice-4) == 'e' && pUrl.charAt(indice-3) == 'f' && pUrl.charAt(indice-2) == '='){
    			lBolDentro2 = true;
    		}	    		
    		if (lBolDentro2 == true && pUrl.charAt(indice) != '\"'){
    			lChCadenaFinLink = lChCadenaFinLink + pUrl.charAt(indice);
    		}    		    		
    		if (lBolDentro2 == true && pUrl.charAt(indice) == '\"'){
    			lBolDentro2 = false;
    		}    	     		
    	}
    	
    	return lChCadenaFin;
	}	
	
	/**
	 * Same src= scan as ExtraerImagenUrl, including the trailing space.
	 */
	public static String ExtraerLink (String pUrl){
    	String	lChCadenaFin = ""; 
    	Boolean	lBolDentro = false; 
    	
    	for (int indice = 0 ; indice < pUrl.length(); indice++){
    		if (indice >= 5 && pUrl.charAt(indice) == 'h' && pUrl.charAt(indice-5) == 's' && pUrl.charAt(indice-4) == 'r' && pUrl.charAt(indice-3) == 'c' && pUrl.charAt(indice-2) == '='){
    			lBolDentro = true;
    		}	
    		if (lBolDentro == true && pUrl.charAt(indice) != '\"'){
    			lChCadenaFin = lChCadenaFin + pUrl.charAt(indice);
    		}
  
    		if (lBolDentro == true && pUrl.charAt(indice) == ' '){
    			lBolDentro = false;
    		}
    	}	    		

    	return lChCadenaFin;
	}	
		
	/**
	 * Any state other than disconnected, including connecting, counts as connected. A device
	 * without Bluetooth throws inside the try and gives false.
	 */
	public boolean isBTDeviceConnected() {
	    boolean retval;
	    try {
	        retval = android.bluetooth.BluetoothAdapter
	                .getDefaultAdapter() //gets the default bluetooth adapter
	                .getProfileConnectionState(BluetoothProfile.HEADSET) != BluetoothProfile.STATE_DISCONNECTED; //gets its profile connection state to headSet profile and compares it to disconnected state
	    } catch (Exception exc) {
	        exc.printStackTrace();
	        retval = false;
	    }
	    Log.v("isBTDeviceConnected", "Conectado al bluetooth: " + retval);
	    return retval;
	}
		
	void ActivaAudioBT(){
		// ACTIVO EL BLUETOOOTH EN MODO MANOS LIBRES
		try {
			 AudioManager audioManager = (AudioManager)Aplicacion.getAppContext().getSystemService(Context.AUDIO_SERVICE);  
			 // me aseguro de que se ponga en modo manos libres en el coche. 
			 audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);   
			 audioManager.startBluetoothSco(); 
			 audioManager.setBluetoothScoOn(true);  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void DesactivaAudioBT(boolean salida){
		// DESACTIVO EL BLUETOOOTH EN MODO MANOS LIBRES
		try {
			 AudioManager audioManager = (AudioManager)Aplicacion.getAppContext().getSystemService(Context.AUDIO_SERVICE);  
			 audioManager.setMode(AudioManager.MODE_NORMAL);  
			 audioManager.stopBluetoothSco(); 
			 audioManager.setBluetoothScoOn(false);  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	static boolean IsActivityRunning(Context c, String paq){
		
		// compruebo si alguna de las tareas en ejecucion tiene como actividad base el paquete indicado
		
		boolean resultado = false;

        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);

        // Only the first 10 tasks are examined. On API 21 and later, getRunningTasks returns
        // little beyond the caller's own tasks.
        List< ActivityManager.RunningTaskInfo > runningTaskInfo = am.getRunningTasks(10); 

        Log.v("package actual", c.getPackageName());

        for (ActivityManager.RunningTaskInfo task : runningTaskInfo) {

            Log.v("packages ejecutandose", task.baseActivity.getPackageName());
            
            		if((task.baseActivity.getPackageName()).contentEquals(paq)) {
                	// there is an activity of your package in stack
                	resultado = true;
                	break;
            		}
        }
        return resultado;
    }

	
	// DEVUELVE TRUE SI LA ACTIVIDAD EN PRIMER PLANO NO ES DEL PAQUETE INDICADO
	
    static boolean isApplicationInBackground(Context c, String paq) {

                // Only the top task is checked; an empty list reads as foreground (false).
                ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);

                //Fetch the first (current) activity of the task stack list. 

                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

                if (!tasks.isEmpty()) {

	                ComponentName topActivity = tasks.get(0).topActivity;
	
	                if (!topActivity.getPackageName().equals(paq)) {
	                    return true;
	                }
                }

                return false;
            }
    /**
     * px = dp * densityDpi / 160, truncated: 10 dp at 480 dpi is 30 px, and 1.5 dp at 240 dpi is
     * 2.25, returned as 2.
     */
    public static int convertDpToPixel(Context contexto, float dp){
        Resources resources = contexto.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return (int)px;
    }
    
	/**
	 * A missing or unreadable asset clears the image instead of throwing.
	 */
	public static void CargaImagenAsset(Context contexto, ImageView img, String rutaimg) {
		
		Drawable d;
		try {
			InputStream is = contexto.getAssets().open(rutaimg);
			d = Drawable.createFromStream(is, null);// nombre de la imagen en assets
			is.close();
			img.setImageDrawable(d);
		} catch (IOException e) {
			img.setImageDrawable(null);
		}
	}
	
	/**
	 * commit writes synchronously, so HasSalidoApp sees the new value straight after.
	 */
	static void GuardoSalida(Context c, boolean estadosalidaapp){
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("salidaapp", estadosalidaapp);            	
        editor.commit();
        Log.v(TAG, "guardo salida: " + estadosalidaapp);
	}	
	
	/**
	 * Defaults to true when nothing has been saved, so a first run reads as exited.
	 */
	static boolean HasSalidoApp(Context c){
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
		boolean salida = prefs.getBoolean("salidaapp", true);	
		Log.v(TAG, "Estado salida: " + salida);
		return salida;
	}	
}
