/*
 * Main screen of a speed-camera warning app: it starts ServicioDeteccion and receives its "DATOS"
 * and "RADARES" broadcasts, copies the position, nearest-radar and radar-list data into its
 * fields, then tells the day, night and map fragments to redraw. Navigation keeps a screen id in
 * numpantalla; TransicionFlipper switches the ViewFlipper child or swaps the fragment in the
 * settings slot, while TabSeleccionada and TabSeleccionadaLateral highlight the matching tab on
 * the normal or edge-panel bar. Builds with tipoRadares 0 or 1 get delayed upgrade dialogs from
 * Compra, whose outcome DespuesCompra turns back into a free-tier screen or setting. A
 * rotation-vector sensor, corrected by magnetic declination, feeds the map's bearing in follow
 * mode. Exit goes through the f_salir dialog, which stops the service, records the exit and ends
 * the process.
 */
package es.selvarel.radares;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.model.LatLng;
import com.samsung.android.sdk.look.Slook;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailSubWindow;

import java.util.ArrayList;

/**
 * Audio focus changes are ignored (empty handler), the map-interaction callback is forwarded to
 * MapaFragment, and the sensor callbacks compute the follow-mode bearing.
 */
public class avisaRadar extends FragmentActivity implements AudioManager.OnAudioFocusChangeListener,TouchableWrapper.UpdateMapAfterUserInterection,SensorEventListener{
	private static final String TAG= "avisaRadar";
	private static final int SEGUNDO=3;
	/**
	 * Also the numpantalla value of the main settings screen, compared against in
	 * TransicionFlipper.
	 */
	private static final int CONFIG=2;
	private static final int SALIR = 4;

	public static final int MAPA = 0;
	public static final int NOCTURNO = 1;
	public static final int VOZ = 2;
	public static final int SEGUNDOPLANO = 3;
	public static final int VIBRACION = 4;
	public static final int CAMUFLADOS = 5;
	public static final int MODORUTA = 6;
	public static final int BLUETOOTH = 7;
	public static final int SUSPENSION = 8;

	public static String StringVoz="Desactivado";
	public static Boolean checkboxsonido=false;
	public static Boolean checkboxbeeps=false;
	public static Boolean checkboxbeepspasado=false;
	public static Boolean checkboxaudiocoche=false;
	public static int volumenaudio=90;
	public static String ns = Context.NOTIFICATION_SERVICE;

	/**
	 * Parallel lists indexed by radar: entry i of every list describes the same radar. The
	 * receiver replaces all seven together from a RADARES broadcast whose completo flag is false.
	 */
	public ArrayList<Double> ArrayLongitudT=new ArrayList<Double>();
	public ArrayList<Double> ArrayLatitudT=new ArrayList<Double>();
	public ArrayList<String> ArrayDescripcionT=new ArrayList<String>();
	public ArrayList<Integer> ArrayVeloT=new ArrayList<Integer>();
	public ArrayList<String> ArrayTipoT=new ArrayList<String>();
	public ArrayList<Double> ArrayAngulo1T=new ArrayList<Double>();
	public ArrayList<Double> ArrayAngulo2T=new ArrayList<Double>();
	public Boolean checkboxgear=false;
	public String pantallagear="0";
	public String tiempovibragear="2";
	public String backgroundgear="0";
	public Boolean checkboxcamu=true;
	public Boolean checkboxsuspension=false;
	public Boolean checkboxmodoruta=false;
	public Boolean checkboxvibra=false;
	public int avisoa=400;
	public String sonido="Voz";
	public int avisoRaw;
	/**
	 * Day/night choice: tab clicks set 0 for day and 1 for night, and the back key and
	 * DespuesCompra(0) read it to pick screen 0 or screen 11.
	 */
	public int lBolNocturnoDiurno=0;
	public String urlImagenPubli=null;
	int width, height;
	public ProgressDialog pd;
	double latitud1ant=0,longitud1ant=0;
	boolean actualizacionterminada=false;
	/**
	 * Current screen id: 0 day, 1 map, 2 main settings, 11 night; other values are settings
	 * sub-screens hosted in the settings fragment slot, which the back key maps to their parent
	 * screen.
	 */
	int posicionradaranterior=-1;
	int numpantalla=0;
	/**
	 * Scroll position of the settings ScrollView, captured by TransicionFlipper when leaving
	 * screen 2.
	 */
	int valorscrollajustes=0;
	int idnotifica=0;
	BitmapFactory.Options options=null;
	ProgressDialog progressDialog,progressDialogAviso;
	MapaFragment mapafrag;
	PrincipalFragment principalfrag;
	PrincipalNocturnoFragment principalnocturnofrag;
	ConfigFragment configfrag;
	ExtraConfigFragment extraconfigfrag;
	SensorManager sensorManager;//sensor
	Sensor vectorrotacion;
	/**
	 * 4x4 rotation matrix filled by the sensor; onCreate sets its diagonal to 1 so it starts as
	 * the identity.
	 */
	private float[] mRotationMatrix = new float[16];
	/**
	 * Magnetic declination in degrees at the last received location; onSensorChanged adds it to
	 * the magnetic azimuth to get a true-north bearing.
	 */
	double mDeclination=0;
	/**
	 * Receives the service's state and radar data; registered in onCreate for the "DATOS" and
	 * "RADARES" actions and unregistered on exit or in onDestroy.
	 */
	private BroadcastReceiver miReceptor= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.v(TAG, "onReceive");
			// Any action other than "DATOS" (only "RADARES" is registered) is handled as a
			// radar-list delivery in the else branch.
			if (intent.getAction().contentEquals("DATOS"))
			{
				try{
					// All service fields are copied before the switch below, so the redraw calls
					// that follow already see the new location, distance and radar values.
					DatosServicio datosservicio =intent.getExtras().getParcelable("datosservicio");

					mLocation=datosservicio.mLocation;
					dist=datosservicio.dist;
					isCamu=datosservicio.isCamu;
					onRoute=datosservicio.onRoute;
					pPosicionActual=datosservicio.pPosicionActual;
					pRadarProximo=datosservicio.pRadarProximo;
					radarDesc=datosservicio.radarDesc;
					radarId=datosservicio.radarId;
					speed=datosservicio.speed;
					velocidad=datosservicio.velocidad;

					// Declination is recomputed for every fix that carries a location, using the
					// current time; a null location keeps the previous value.
					if(mLocation!=null){
						GeomagneticField geomagnetic= new GeomagneticField((float)mLocation.getLatitude(),
								(float)mLocation.getLongitude(),(float)mLocation.getAltitude(),System.currentTimeMillis());
						mDeclination = geomagnetic.getDeclination();
					}

					switch (datosservicio.estadoservicio){
					case Utilidades.LOCATION_CHANGED:
						// principalfrag is created in IniciarActividad, which onCreate runs before
						// registering this receiver, so it is used unchecked; the night and map
						// fragments only exist once GeneraFragmentsTask has run, hence their null
						// checks.
						principalfrag.SoloVisualiza();
						if (principalnocturnofrag!=null){
							principalnocturnofrag.SoloVisualiza();
						}
						if(mapafrag!=null){
							mapafrag.RefrescaPantalla();
						}
						break;
					case Utilidades.PROVIDER_DISABLED:
						principalfrag.borrarflippers();
						principalfrag.textDireccion="GPS DESACTIVADO\n(acceda a los ajustes de localización para activarlo)";
						principalfrag.MuestraAvisos();
						if(principalnocturnofrag!=null){
							// The night fragment is touched only when its static textodireccion is
							// already non-null as well, not merely when the fragment object
							// exists.
							if(PrincipalNocturnoFragment.textodireccion!=null){
								principalnocturnofrag.borrarflippers();
								principalnocturnofrag.textDireccion="GPS DESACTIVADO\n(acceda a los ajustes de localización para activarlo)";
								principalnocturnofrag.MuestraAvisos();
							}
						}
						break;

					case Utilidades.PROVIDER_ENABLED:
						principalfrag.borrarflippers();
						principalfrag.textDireccion="GPS ACTIVADO. BUSCANDO SEÑAL.";
						principalfrag.MuestraAvisos();
						if(principalnocturnofrag!=null){
							if(PrincipalNocturnoFragment.textodireccion!=null){
								principalnocturnofrag.borrarflippers();
								principalnocturnofrag.textDireccion="GPS ACTIVADO. BUSCANDO SEÑAL.";
								principalnocturnofrag.MuestraAvisos();
							}
						}
						break;
					case Utilidades.OUT_OF_SERVICE:
						principalfrag.borrarflippers();
						principalfrag.textDireccion="GPS FUERA DE SERVICIO.";
						principalfrag.MuestraAvisos();
						if(principalnocturnofrag!=null){
							if(PrincipalNocturnoFragment.textodireccion!=null){
								principalnocturnofrag.borrarflippers();
								principalnocturnofrag.textDireccion="GPS FUERA DE SERVICIO.";
								principalnocturnofrag.MuestraAvisos();
							}
						}
						break;
					case Utilidades.TEMPORARILY_UNAVAILABLE:
						principalfrag.borrarflippers();
						principalfrag.textDireccion="GPS TEMPORALMENTE NO DISPONIBLE";
						principalfrag.MuestraAvisos();
						if(principalnocturnofrag!=null){
							if(PrincipalNocturnoFragment.textodireccion!=null){
								principalnocturnofrag.borrarflippers();
								principalnocturnofrag.textDireccion="GPS TEMPORALMENTE NO DISPONIBLE";
								principalnocturnofrag.MuestraAvisos();
							}
						}
						break;
					case Utilidades.REINICIO_MAPA:
						if(mapafrag!=null){
							mapafrag.ReinicioMapa();
						}
						break;
					case Utilidades.REFRESCA_PANTALLA:
						principalfrag.SoloVisualiza();
						if (principalnocturnofrag!=null){
							principalnocturnofrag.SoloVisualiza();
						}
						if(mapafrag!=null){
							mapafrag.RefrescaPantalla();
						}
						break;
					// Closes the progress dialog that ActualizaRadaresCamu opens while radar data
					// is rebuilt.
					case Utilidades.OCULTAPROGRESSDIALOG:
						if(progressDialogAviso!=null)
							progressDialogAviso.dismiss();
						break;

					}
					Log.v(TAG,"DATOS RECIBIDOS: ESTADO: "+datosservicio.estadoservicio);
				}catch(Exception e){e.printStackTrace();Log.v(TAG,"ERROR DATOS RECIBIDOS");}
			}else{
				Log.v(TAG,"Envio array radares");
				DatosArrayRadares datosradares =intent.getExtras().getParcelable("arrayradares");
				// Only an incomplete radar list replaces the current lists here; a complete one is
				// ignored by this activity.
				if(datosradares.completo==false){
					Log.v(TAG,"Envio array radares - temporal");
					// The old list objects are emptied before the fields are pointed at the
					// parcel's lists, so any other holder of the old lists sees them empty.
					ArrayLongitudT.clear();
					ArrayLatitudT.clear();
					ArrayDescripcionT.clear();
					ArrayTipoT.clear();
					ArrayVeloT.clear();
					ArrayAngulo1T.clear();
					ArrayAngulo2T.clear();
					ArrayLongitudT=datosradares.ArrayLongitud;
					ArrayLatitudT=datosradares.ArrayLatitud;
					ArrayDescripcionT=datosradares.ArrayDescripcion;
					ArrayVeloT=datosradares.ArrayVelo;
					ArrayTipoT=datosradares.ArrayTipo;
					ArrayAngulo1T=datosradares.ArrayAngulo1;
					ArrayAngulo2T=datosradares.ArrayAngulo2;
				}
			}				
		}
	};
	/**
	 * Receives the "es.selvarel.avisaradares.CONFIG" broadcast; onCreate hands it this activity so
	 * it can call back into it.
	 */
	RadarDataReceiverExternal receptorgear=new RadarDataReceiverExternal();
	boolean enpausa=false;
	/**
	 * Time of the last user interaction in milliseconds, compared in onUserLeaveHint to detect a
	 * Home press.
	 */
	long userInteractionTime = 0;
	/**
	 * primeraejecucion is cleared the first time IniciarActividad runs, so the orientation
	 * lock-then-unlock sequence happens only once per instance.
	 */
	boolean conectadoGPS=false,primeraejecucion=true;
	Intent Servicio;
	Context c;
	Handler handlerMsgCompra=null;
	public AudioManager am;
	private static avisaRadar instance;
	boolean mensajegear=false;
	static boolean edge=false;
	String enviovacio="VACIO#";
	/**
	 * Configuration orientation constant used to choose portrait or landscape drawables and help
	 * images; updated on rotation and on first run.
	 */
	public static int gOrientation;
	double rutaanterior=-1000;
	boolean comprobarcompra=false;
	int ID_NOTIFICACION;

	String resolucion;
	FrameLayout Framemapa;
	Location mLocation;
	public static Button botonNormal;
	public static Button botonSatelite;

	String radarDesc="";
	int velocidad=0,dist=0,speed=0;
	boolean onRoute=false;
	int radarId=0;
	boolean isCamu=false;
	float rumbo=0;
	boolean popupGPS=false;
	boolean salir=false;
	int compensafuente=0;
	LatLng pPosicionActual,pRadarProximo;
	LatLng posultimaactualizacion;
	float zoomanterior=17;
	boolean mapainicializado=false;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Two items: "Segundo plano" (move to background) and "Salir" (exit), ordered 2 and 3.
		menu.add(Menu.NONE, SEGUNDO, 2,"Segundo plano").setIcon(android.R.drawable.ic_menu_revert);
		menu.add(Menu.NONE, SALIR, 3,"Salir").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		switch (item.getItemId()){
		case SEGUNDO:
			// Only the full build (tipoRadares 2) can go to the background; other builds get the
			// upgrade dialog after 1 ms, and its action 3 matches no case in DespuesCompra, so
			// closing it changes nothing.
			if(Utilidades.tipoRadares!=2){
				Compra(3,1);
			} else {
		        // Launching the home screen leaves the service running; NotificarBarra then keeps
		        // posting the status notification while the activity stays paused.
		        Intent startMain = new Intent(Intent.ACTION_MAIN);
		        startMain.addCategory(Intent.CATEGORY_HOME);
		        startActivity(startMain);
				NotificarBarra("Avisador de Radares","Aplicación en segundo plano.");
			}
			break;
		case SALIR:
			f_salir();
			break;
		}
		return true;
	}    

	public static avisaRadar getInstance() {
		return instance;
	}

	/**
	 * Click handler for the tabs on the edge side panel, attached to every LinearLayout child of
	 * LayoutTabs_lateral; it mirrors the tab listeners set in IniciarActividad.
	 */
	View.OnClickListener mSubViewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(view.getId() == R.id.LayoutTabPrincipal_lateral)
			{
				Log.v(TAG, "clicked LayoutTabPrincipal_lateral");
				ViewFlipper flipperhome = (ViewFlipper) findViewById(R.id.flipperhome);
				// Returns without work when the day screen is already shown, so re-tapping the tab
				// does not restart the transition.
				if (flipperhome.getDisplayedChild()==0 && lBolNocturnoDiurno==0)return;
				lBolNocturnoDiurno=0;
				TransicionFlipper(0);
				TabSeleccionadaLateral(0);
			}
			if(view.getId() == R.id.LayoutTabNoche_lateral)
			{
				Log.v(TAG, "clicked LayoutTabNoche_lateral");
				ViewFlipper flipperhome = (ViewFlipper) findViewById(R.id.flipperhome);            
				if (flipperhome.getDisplayedChild()==0 && lBolNocturnoDiurno==1) return;
				lBolNocturnoDiurno=1;
				TransicionFlipper(11);
				TabSeleccionadaLateral(2);
				// On tipoRadares 1 the night screen opens but an upgrade dialog follows after 5 s;
				// its action 1 returns to the day screen.
				if (Utilidades.tipoRadares==1)
					Compra(1,5000);
			}
			if(view.getId() == R.id.LayoutTabMapa_lateral)
			{
				Log.v(TAG, "clicked LayoutTabMapa_lateral");
				ViewFlipper flipperhome = (ViewFlipper) findViewById(R.id.flipperhome);            
				if (flipperhome.getDisplayedChild()==1) return;
				TransicionFlipper(1);
				TabSeleccionadaLateral(1);
				// The map may not be ready yet: the task first runs after 1500 ms and reposts
				// itself every 1000 ms until mapainicializado is true, then enables follow mode 2
				// s later only if a location and a connection exist.
				final Handler handlercambia = new Handler();
				final Runnable taskcambia = new Runnable() {
					public void run() {
						Log.v("estado mapa ----------------->>>>>>>>>>>>>","estado mapa inicializado: "+avisaRadar.this.mapainicializado);
						if(avisaRadar.this.mapainicializado){ 
							if(avisaRadar.this.mLocation!=null){
								if(Utilidades.checkConex()){
									final Handler handlerespera = new Handler();
									final Runnable taskespera = new Runnable() {
										public void run() {
											Log.e("Seguimiento activado", "Seguimiento activado");
											avisaRadar.this.mapafrag.funcionseguimiento(false);
											return;
										}
									};
									handlerespera.postDelayed(taskespera, 2000);
								}
								else Toast.makeText(avisaRadar.this.getBaseContext(),"No hay conexión a Internet y solo se visualizarán los mapas que se encuentran almacenados anteriormente.", Toast.LENGTH_LONG).show();
							}
							else{
								if(Utilidades.checkConex())
									Toast.makeText(avisaRadar.this.c,"No hay conexión con los satélites. Se muestra la última posición recogida.", Toast.LENGTH_LONG).show();
								else Toast.makeText(avisaRadar.this.getBaseContext(),"No hay conexión a Internet y solo se visualizarán los mapas que se encuentran almacenados anteriormente.", Toast.LENGTH_LONG).show();
							}            	    		            	    		
							// Free builds show the upgrade dialog with action 0, which sends the
							// user back to the day or night screen according to
							// lBolNocturnoDiurno.
							if (Utilidades.tipoRadares!=2) Compra(0,5000);//modo mapa
						}else//el mapa aun no esta listo, se reintenta
							handlercambia.postDelayed(this, 1000);
					}
				};
				handlercambia.postDelayed(taskcambia, 1500);
			}
			if(view.getId() == R.id.LayoutTabConfig_lateral)
			{
				Log.v(TAG, "clicked LayoutTabConfig_lateral");
				TransicionFlipper(2);
				TabSeleccionadaLateral(3);
			}
		}
	};

	/**
	 * Volume keys change STREAM_MUSIC directly and return true so the system does not adjust
	 * volume a second time; the back key walks the screen tree instead of finishing the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		ViewFlipper flipperhome = (ViewFlipper) findViewById(R.id.flipperhome);            
		AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		int currentVolume;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			am.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI);
			// Obtiene el volumen
			currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
			//actualiza la barra volumen si es necesario
			if(numpantalla==2)
			{
				// The settings screen's volume bar is kept in step with the hardware keys only
				// while screen 2 is shown.
				SeekBar barravolumen=(SeekBar) configfrag.view.findViewById(R.id.barravolumen); 
				barravolumen.setProgress(currentVolume);
			}
			Log.v(TAG,"volumen sistema: "+currentVolume);
			handled = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			am.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI);
			// Obtiene el volumen
			currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
			//actualiza la barra volumen si es necesario
			if(numpantalla==2)
			{
				SeekBar barravolumen=(SeekBar) configfrag.view.findViewById(R.id.barravolumen); 
				barravolumen.setProgress(currentVolume);
			}
			Log.v(TAG,"volumen sistema: "+currentVolume);
			handled = true;
			break;
		case KeyEvent.KEYCODE_BACK:
			if(flipperhome!=null)
			{
				handled=true;
				// Back-key map: 0 and 11 open the exit dialog; 1 and 2 return to day or night; 3,
				// 8, 9, 10 and 12 return to settings; 4–7 return to screen 3; 13 returns to 12;
				// any other id is consumed with no change.
				switch(numpantalla)
				{
				case 0:
				case 11:
					f_salir();
					break;
				case 1:
				case 2:
					if(lBolNocturnoDiurno==1)//te lleva a noche
					{
						TransicionFlipper(11);
						if(edge==false)TabSeleccionada(2);
						else TabSeleccionadaLateral(2);
					}
					else//te lleva a dia
					{
						TransicionFlipper(0);
						if(edge==false)TabSeleccionada(0);
						else TabSeleccionadaLateral(0);					
					}
					break;
				case 3:
				case 8:
				case 9:
				case 10:
				case 12:
					TransicionFlipper(2);
					if(edge==false)TabSeleccionada(3);
					else TabSeleccionadaLateral(3);
					break;
				case 4:
				case 5:
				case 6:
				case 7:
					TransicionFlipper(3);
					break;
				case 13:
					TransicionFlipper(12);
					break;
				default:
					break;
				}
			}
			else handled = false;
			break;
		default:
			break;
		}

		return handled;
	}

	/**
	 * Central screen switch used by the tabs, back key and DespuesCompra; every transition passes
	 * through here so numpantalla stays in step with what is shown.
	 */
	void TransicionFlipper(int vistadestino)
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);	    	  
		boolean ayudavelocidadactiva = pref.getBoolean("ayudavelocidadactiva", true);
		RelativeLayout LayoutAyudaVelocidad = (RelativeLayout) findViewById(R.id.LayoutAyudaVelocidad);
		// While the speed-help overlay is enabled and visible, navigation is blocked entirely.
		if(ayudavelocidadactiva==true && LayoutAyudaVelocidad.isShown()) return;	
		ViewFlipper flipperhome = (ViewFlipper) findViewById(R.id.flipperhome);
		FragmentTransaction ft;

		// Settings scroll position is saved before leaving so it can be restored when screen 2 is
		// shown again.
		if(numpantalla==CONFIG && configfrag!=null){
			ScrollView scrollAjustes=(ScrollView) configfrag.view.findViewById(R.id.scrollAjustes);
			valorscrollajustes=scrollAjustes.getScrollY();
		}

		if(numpantalla!=vistadestino){

			// A pending upgrade dialog from Compra is cancelled so it cannot pop up over the new
			// screen.
			if(handlerMsgCompra!=null){Log.v(TAG,"Entra remove handler - transicionflipper");handlerMsgCompra.removeCallbacksAndMessages(null);}

			// Destinations other than 0, 1 and 11 are settings pages; they share the
			// fragmentConfig slot shown as flipper child 2.
			if(vistadestino>1 && vistadestino!=11)//se cambia el fragment que contiene
			{
				ft = getSupportFragmentManager().beginTransaction();

				// Slide animations apply only between two settings pages: going to a higher id
				// uses the anterior pair, to a lower id the siguiente pair; for example 2 to 3
				// uses anterior, 3 to 2 uses siguiente.
				if ((numpantalla>1 && numpantalla!=11))//transicion de entrar/salir cantidad
				{
					if(numpantalla<vistadestino)ft.setCustomAnimations(R.anim.anterior_in, R.anim.anterior_out);
					if(numpantalla>vistadestino)ft.setCustomAnimations(R.anim.siguiente_in, R.anim.siguiente_out);
				}


				// numpantalla is updated before the fragment is built, so the new
				// ExtraConfigFragment is created after the destination id is already stored.
				numpantalla=vistadestino;
				if(vistadestino== CONFIG)//ajustes
				{
					// The main settings fragment is reused, while a fresh ExtraConfigFragment is
					// built for every sub-page.
					if(configfrag==null)
						configfrag= new ConfigFragment();
					ft.replace(R.id.fragmentConfig, configfrag, "configfrag");
				}
				else//ajustes extra
				{
					extraconfigfrag=null;
					extraconfigfrag= new ExtraConfigFragment();
					ft.replace(R.id.fragmentConfig, extraconfigfrag, "extraconfigfrag");
				}
				ft.commit();

				if(flipperhome.getDisplayedChild()!=2)//ajustes
					flipperhome.setDisplayedChild(2);//ajustes

			}
			else{//si entra en principal, noche o mapa no hay transición y se cambia el flipperhome
				// The service is told with code -2 before a day, map or night screen is shown.
				EnviaDatosServicio(-2);
				numpantalla=vistadestino;
				flipperhome.setInAnimation(null);
				flipperhome.setOutAnimation(null);
				// Night screen id 11 lives in flipper child 3; ids 0 and 1 are the child indices
				// themselves.
				if(vistadestino==11) flipperhome.setDisplayedChild(3);
				else flipperhome.setDisplayedChild(vistadestino);
			}
			Log.v(TAG,"a pantalla: "+numpantalla);

			if(Utilidades.publicidadactivada==true)
			{
				ImageView imagenlite=(ImageView)findViewById(R.id.imagenlite);
				// With ads enabled, the banner image is blanked on screen 9 and shown on every
				// other destination.
				if(vistadestino==9)imagenlite.setImageResource(R.drawable.vacio);
				else imagenlite.setImageResource(R.drawable.lite);
			}
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.v(TAG,"oncreate");

		//Seleccion de tipo de radares segun los recursos de la compilacion
		String tiporadares_S=getResources().getString(R.string.tipo_radares);
		String tipopro_S=getResources().getString(R.string.tipo_pro);
		// The build tier comes from string resources; a non-numeric value would make parseInt
		// throw and abort onCreate.
		Utilidades.tipoRadares=Integer.parseInt(tiporadares_S);
		Utilidades.tipoPro=Integer.parseInt(tipopro_S);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		// The window feature must be requested before IniciarActividad calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.AppBaseTheme);

		options= new BitmapFactory.Options();
		options.inDither=false;
		options.inPurgeable=true;
		options.inInputShareable=true;
		options.inTempStorage=new byte[16 * 1024];

		am=(AudioManager)getSystemService(AUDIO_SERVICE);

		//Seleccion de tipo de radares
		switch(Utilidades.tipoRadares)
		{
		case 0:
			Utilidades.publicidadactivada=true;
			Utilidades.versionfull=false;
			break;
		case 1:
			Utilidades.publicidadactivada=true;
			Utilidades.versionfull=false;
			break;
		case 2:
			Utilidades.publicidadactivada=false;
			Utilidades.versionfull=true;
			break;
		}

		//Calcula tamaño pantalla
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width=dm.widthPixels;
		height=dm.heightPixels;
		Log.v(TAG, "Resolucion: "+dm.toString());

		// Order matters: IniciarActividad sets the layout and the context field c that
		// TabSeleccionada and the delayed rating dialog rely on.
		ControlIniciosPuntuar();
		IniciarActividad();

		//lanzamos pantalla main
		TabSeleccionada(0);

		// On edge devices the side-panel tabs are highlighted too.
		if(edge==true)TabSeleccionadaLateral(0);

		// Registramos el broadcastreceiver que recibe los datos del servicio.
		IntentFilter intentfilter= new IntentFilter();
		intentfilter.addAction("DATOS");
		intentfilter.addAction("RADARES");
		registerReceiver(miReceptor, intentfilter);
		receptorgear.setMainActivityHandler(this);
		registerReceiver(receptorgear, new IntentFilter("es.selvarel.avisaradares.CONFIG"));

		// Crea el servicio cuando se arranca la aplicación.
		Servicio=new Intent(this, ServicioDeteccion.class);
		startService(Servicio);

		//sensor
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vectorrotacion = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		// Diagonal of the 4x4 matrix set to 1, giving the identity until the first sensor reading.
		mRotationMatrix[ 0] = 1;
		mRotationMatrix[ 4] = 1;
		mRotationMatrix[ 8] = 1;
		mRotationMatrix[12] = 1;

		// Records that the app has not been exited; setPendingIntent later reads this to make the
		// side panel open this activity rather than the splash screen.
		Utilidades.GuardoSalida(c, false);
	}


	@Override
	public void onStart() {
		// Sensor updates are registered here and removed in onStop, so the bearing only changes
		// while the activity is visible.
		super.onStart();
		Log.v(TAG,"en onStart");
		//sensor
		sensorManager.registerListener(this, vectorrotacion, SensorManager.SENSOR_DELAY_NORMAL);
	}       

	@Override
	public void onStop() {
		super.onStop();
		Log.v(TAG,"en onStop");
		//sensor
		sensorManager.unregisterListener(this);
	}

	/**
	 * Counts launches in preferences and, on exactly the fifth, shows a rating dialog 5 s later.
	 * "¡Puntuar!" and "Cancelar" set the count to 10, so later launches count 11, 12… and never
	 * hit 5 again; "Recordar mas tarde" resets it to 0, so the dialog returns five launches later.
	 */
	void ControlIniciosPuntuar(){
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		int cuentainicios=pref.getInt("cuentainicios", 0);
		cuentainicios=cuentainicios+1;
		Log.v(TAG,"Cuenta inicios = "+cuentainicios);

		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("cuentainicios", cuentainicios);
		editor.commit();

		if (cuentainicios==5){
			final Handler handlerPuntuar = new Handler();
			final Runnable taskpuntuar = new Runnable() {
				public void run() {
					final AlertDialog.Builder builder = new AlertDialog.Builder(c);
					String lChTextoAcuerdo = new String();			
					builder.setTitle("Valora nuestra aplicación");
					lChTextoAcuerdo="Si te gusta la aplicación te agradeceríamos que la valoraras y dejaras una reseña.\nSolo te llevará unos segundos.\nGracias de antemano en nombre de todo el equipo de desarrollo de NORTEVIA.";
					builder.setMessage(lChTextoAcuerdo);
					builder.setPositiveButton("¡Puntuar!",new DialogInterface.OnClickListener() {					        	    	 							
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							int cuentainicios=10;
							SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
							SharedPreferences.Editor editor = pref.edit();
							editor.putInt("cuentainicios", cuentainicios);
							editor.commit();
							// Opens the store page for this build: tier 0 on Samsung Apps, tier 1
							// on Google Play, tier 2 by tipoPro (0 and 1 Google Play, 2 Samsung
							// Apps).
							switch(Utilidades.tipoRadares)
							{
							case 0: CompraSamsungApps(0);break;
							case 1: CompraGooglePlay(1);break;
							case 2: 
								switch(Utilidades.tipoPro)
								{
								case 0: CompraGooglePlay(2); break;
								case 1: CompraGooglePlay(3); break;
								case 2: CompraSamsungApps(2); break;
								}
							}        	    	 							
						}
					});
					builder.setNeutralButton("Recordar mas tarde",new DialogInterface.OnClickListener() {					        	    	 							
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							int cuentainicios=0;
							SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
							SharedPreferences.Editor editor = pref.edit();
							editor.putInt("cuentainicios", cuentainicios);
							editor.commit();      	    	 							
						}
					});      	    
					builder.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							int cuentainicios=10;
							SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
							SharedPreferences.Editor editor = pref.edit();
							editor.putInt("cuentainicios", cuentainicios);
							editor.commit();
						}
					});

					AlertDialog alert = builder.show();
					TextView messageText = (TextView)alert.findViewById(android.R.id.message);
					// The message view exists only after show(), so centring must follow it.
					messageText.setGravity(Gravity.CENTER);

				}
			};
			handlerPuntuar.postDelayed(taskpuntuar, 5000);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event){
		// The bearing is computed only while the map is in follow mode; at other times rumbo keeps
		// its last value.
		if(event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR){
			try{
				if(mapafrag!=null){
					if(mapafrag.seguimiento==true){

						SensorManager.getRotationMatrixFromVector(mRotationMatrix ,event.values);
						float[] orientation = new float[3];
						SensorManager.getOrientation(mRotationMatrix, orientation);
						// orientation[0] is the azimuth in radians (−π..π); for example −0.5 rad
						// gives −28.65°, and a declination of 1.2 makes rumbo −27.45. The sum is
						// not wrapped back into −180..180.
						double bearing=Math.toDegrees( orientation[0]) + mDeclination;
						rumbo = (float) bearing;
					}
				}
			}catch(Exception e){e.printStackTrace();}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {		
	}

	/**
	 * Sends an action code to the service in a "DATOSACTIVITY" broadcast together with
	 * principalfrag's cadenaenviogear string; this class uses codes −1, −2 and −3.
	 */
	void EnviaDatosServicio(int accionservicio)
	{
		Intent intent =new Intent();
		intent.setAction("DATOSACTIVITY");
		intent.putExtra("accionservicio",accionservicio);
		intent.putExtra("datogear",principalfrag.cadenaenviogear);
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy()
	{
		Log.v(TAG,"en destroy");
		super.onDestroy();
		// Failures here are caught and only printed, including unregistering a receiver that the
		// exit path already unregistered.
		try{
			stopService(Servicio);
			unregisterReceiver(miReceptor);
			unregisterReceiver(receptorgear);
		} catch(Exception e){e.printStackTrace();}
	}

	public void onPause()
	{
		Log.v(TAG,"en pausa");
		super.onPause();
		// enpausa ends or continues the NotificarBarra repeat loop; onWindowFocusChanged also sets
		// it.
		enpausa=true;

	}

	public void onResume()
	{
		Log.v(TAG,"en resume");
		super.onResume();
		enpausa=false;
	}

	public void onUserInteraction()
	{
		// Timestamp taken before the framework processes the interaction, so onUserLeaveHint can
		// measure how recently the user touched something.
		userInteractionTime = System.currentTimeMillis();
		super.onUserInteraction();
		Log.i(TAG,"Interaction");
	}

	public void onUserLeaveHint()
	{
		long uiDelta =  System.currentTimeMillis() -userInteractionTime ;
		super.onUserLeaveHint();
		// A leave hint within 100 ms of the last interaction is treated as a Home press: touched
		// at t and leaving at t+40 ms posts the notification, t+400 ms only logs.
		if (uiDelta < 100)      
		{
			Log.i(TAG,"Home Key Pressed");
			NotificarBarra("Avisador de Radares","Aplicación en segundo plano.");
		}
		else
		{
			Log.i(TAG,"We are leaving, but will probably be back shortly!");
		}     
	}
	public void IniciarActividad()
	{
		Log.v(TAG,"IniciarActividad");		
		// Only a package name containing "edge" checks for side-panel support; otherwise edge
		// keeps its current value, and an exception during the check also leaves it unchanged.
		if (getApplicationContext().getPackageName().contains("edge")) {
			Log.v(TAG,"IniciarActividad - Es package EDGE");
			Slook slook = new Slook();
			try {
				slook.initialize(this);
				if (slook.isFeatureEnabled(6)) { // check if specific device support Cocktail APIs
					edge = true;
					Log.v(TAG,"IniciarActividad - es edge");
				}
				else
				{
					edge = false;
					Log.v(TAG,"IniciarActividad - no edge");
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		else
			Log.v(TAG,"IniciarActividad - NO es package EDGE");

		// Lifts StrictMode's checks for this thread, so disk or network calls made on the main
		// thread elsewhere are not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		final FragmentTransaction ft;
		ViewFlipper flipperhome = (ViewFlipper) findViewById(R.id.flipperhome);            
		// No flipper means the layout has not been set yet, so this block builds the layout,
		// fragments and session once; later calls only refresh listeners and settings.
		if(flipperhome==null)//primera vez
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR); 
			am=(AudioManager)getSystemService(AUDIO_SERVICE);

			resolucion=Utilidades.ResolucionPantalla(this,false);
			setContentView(R.layout.home);

			if(edge==true){
				LinearLayout LayoutTabs=(LinearLayout) findViewById(R.id.LayoutTabs);
				LayoutTabs.setVisibility(View.GONE);

				// The side-panel layout is set on the edge screen, then each LinearLayout child
				// gets the shared click listener; the lock icons start blank and
				// TabSeleccionadaLateral fills them.
				SlookCocktailSubWindow.setSubContentView(this, R.layout.lateral_home);

				try{
					ViewGroup subView = (ViewGroup) findViewById(R.id.LayoutTabs_lateral);
					if (subView != null){
						final int childCount = subView.getChildCount();
						for(int i = 0; i < childCount; ++i){
							// putting the listener on each sub view.
							if(subView.getChildAt(i) instanceof LinearLayout){
								subView.getChildAt(i).setOnClickListener(mSubViewOnClickListener);
							}
						}
					}
					ImageView imagentabcandadonoche_lateral=(ImageView) findViewById(R.id.imagentabcandadonoche_lateral);
					imagentabcandadonoche_lateral.setImageResource(R.drawable.vacio);
					ImageView imagentabcandadomapa_lateral=(ImageView) findViewById(R.id.imagentabcandadomapa_lateral);
					imagentabcandadomapa_lateral.setImageResource(R.drawable.vacio);
				} catch(Exception e1 ){e1.printStackTrace();}
			}

			flipperhome = (ViewFlipper) findViewById(R.id.flipperhome);
			Log.v(TAG,"flipper contador vistas: "+flipperhome.getChildCount());
			gOrientation = getResources().getConfiguration().orientation;//asignacion orientacion

			//Se carga el principal y el resto se deja vacio hasta que se generen
			ft = getSupportFragmentManager().beginTransaction();

			// Only the day fragment is real at first; the other three slots get empty placeholders
			// that GeneraFragmentsTask replaces about 2 s later.
			principalfrag= new PrincipalFragment();
			ft.replace(R.id.fragmentPrincipal, principalfrag, "principalfrag");

			VacioFragment vaciofrag= new VacioFragment();
			ft.replace(R.id.fragmentPrincipalNocturno, vaciofrag, "vaciofrag");
			VacioFragment vacio2frag= new VacioFragment();
			ft.replace(R.id.fragmentMapa, vacio2frag, "vacio2frag");
			VacioFragment vacio3frag= new VacioFragment();
			ft.replace(R.id.fragmentConfig, vacio3frag, "vacio3frag");

			ft.commit();

			Log.v(TAG,"IniciarActividad - primera vez");
			// Inicio de FlurryAgent                
			FlurryAgent.setLogEnabled(true);
			String codigoflurry="";
			// Each build tier reports to its own analytics key.
			switch(Utilidades.tipoRadares)
			{
			case 0:codigoflurry="FLURRY_API_KEY_0";break;
			case 1:codigoflurry="FLURRY_API_KEY_1";break;
			case 2:codigoflurry="FLURRY_API_KEY_2";break;
			}
			FlurryAgent.onStartSession(this,codigoflurry );
			System.out.println("Inicio app on event");
			FlurryAgent.onEvent("inicioapponevent");
			System.out.println("Inicio app logevent");
			FlurryAgent.logEvent("inicioapplogevent");		    

			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Only silent ringer mode warns the user; vibrate and normal modes pass without a
			// message.
			switch (am.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				Toast.makeText(getBaseContext(), "DISPOSITIVO EN MODO SILENCIO.\nNO SE REPRODUCEN AVISOS SONOROS.", Toast.LENGTH_LONG).show();
				break;
			}
		}//fin primera vez

		// c must be set before any listener or TransicionFlipper call reads preferences through
		// it.
		c=this;
		try{
			//Se cargan los listener de las pestañas
			LinearLayout LayoutTabPrincipal=(LinearLayout) findViewById(R.id.LayoutTabPrincipal);
			LayoutTabPrincipal.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.v(TAG,"pulsa dia");
					ViewFlipper flipperhome = (ViewFlipper) findViewById(R.id.flipperhome);            

					// Re-tapping Day while the day screen is already shown does nothing.
					if(!(flipperhome.getDisplayedChild()==0 && lBolNocturnoDiurno==0))//te lleva a dia
					{
						lBolNocturnoDiurno=0;
						TransicionFlipper(0);
						TabSeleccionada(0);
						Log.v(TAG,"pulsa dia fin");
					}
				}
			});
			LinearLayout LayoutTabNoche=(LinearLayout) findViewById(R.id.LayoutTabNoche);
			ImageView imagentabcandadonoche=(ImageView) findViewById(R.id.imagentabcandadonoche);
			imagentabcandadonoche.setImageResource(R.drawable.vacio);//se pintara al seleccionar recuadro
			LayoutTabNoche.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.v(TAG,"pulsa noche");
					ViewFlipper flipperhome = (ViewFlipper) findViewById(R.id.flipperhome);            

					if(!(flipperhome.getDisplayedChild()==0 && lBolNocturnoDiurno==1))//te lleva a noche
					{
						lBolNocturnoDiurno=1;
						TransicionFlipper(11);
						TabSeleccionada(2);
						if(Utilidades.tipoRadares==1)Compra(1,5000);
						Log.v(TAG,"pulsa noche fin");
					}
				}
			});

			LinearLayout LayoutTabMapa=(LinearLayout) findViewById(R.id.LayoutTabMapa);
			ImageView imagentabcandadomapa=(ImageView) findViewById(R.id.imagentabcandadomapa);
			imagentabcandadomapa.setImageResource(R.drawable.vacio);//se pintara al seleccionar recuadro
			LayoutTabMapa.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {              
					Log.v(TAG,"pulsa mapa");
					ViewFlipper flipperhome = (ViewFlipper) findViewById(R.id.flipperhome);            

					// Same delayed map initialisation as the side-panel map tab, plus choosing the
					// map option bar drawable for the current orientation.
					if(flipperhome.getDisplayedChild()!=1)
					{
						TransicionFlipper(1);
						TabSeleccionada(1);
						final Handler handlercambia = new Handler();
						final Runnable taskcambia = new Runnable() {
							public void run() {
								Log.v(TAG,"estado mapa inicializado: "+avisaRadar.this.mapainicializado);
								if(avisaRadar.this.mapainicializado){ 
									if(avisaRadar.this.mLocation!=null){
										if(Utilidades.checkConex()){
											ImageView mapabarraopciones=(ImageView) avisaRadar.this.mapafrag.view.findViewById(R.id.mapabarraopciones);
											if(gOrientation==Configuration.ORIENTATION_LANDSCAPE){
												mapabarraopciones.setImageResource(R.drawable.barramapa_h);
												Log.v(TAG, "horizontal");
											}else{
												mapabarraopciones.setImageResource(R.drawable.barramapa);
												Log.v(TAG, "vertical");
											}
											final Handler handlerespera = new Handler();
											final Runnable taskespera = new Runnable() {
												public void run() {
													Log.e(TAG, "Seguimiento activado");
													avisaRadar.this.mapafrag.funcionseguimiento(false);
													return;
												}
											};
											handlerespera.postDelayed(taskespera, 2000);
										}
										else Toast.makeText(avisaRadar.this.getBaseContext(),"No hay conexión a Internet y solo se visualizarán los mapas que se encuentran almacenados anteriormente.", Toast.LENGTH_LONG).show();
									}
									else{
										if(Utilidades.checkConex()){
											Toast.makeText(avisaRadar.this.c,"No hay conexión con los satélites. Se muestra la última posición recogida.", Toast.LENGTH_LONG).show();
											ImageView mapabarraopciones=(ImageView) avisaRadar.this.mapafrag.view.findViewById(R.id.mapabarraopciones);
											if(gOrientation==Configuration.ORIENTATION_LANDSCAPE){
												mapabarraopciones.setImageResource(R.drawable.barramapa_h);
												Log.v(TAG, "horizontal");
											}else{
												mapabarraopciones.setImageResource(R.drawable.barramapa);
												Log.v(TAG, "vertical");
											}
										}else Toast.makeText(avisaRadar.this.getBaseContext(),"No hay conexión a Internet y solo se visualizarán los mapas que se encuentran almacenados anteriormente.", Toast.LENGTH_LONG).show();
									}            	    		            	    		
									if (Utilidades.tipoRadares!=2) Compra(0,5000);//modo mapa
								}else//el mapa aun no esta listo, se reintenta
									handlercambia.postDelayed(this, 1000);
							}
						};
						handlercambia.postDelayed(taskcambia, 1500);           	    		
					}
				}
			});

			LinearLayout LayoutTabConfig=(LinearLayout) findViewById(R.id.LayoutTabConfig);
			LayoutTabConfig.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.v(TAG,"ajustes");
					TransicionFlipper(2);
					TabSeleccionada(3);
				}
			});
		}catch(Exception e){Log.v(TAG,"excepcion error: "+e.getMessage());}

		// On first run the orientation is locked to landscape on 7- or 10-inch tablets and
		// portrait otherwise, then released to follow the sensor 2 s later; later runs release it
		// immediately.
		if(primeraejecucion==true){
			primeraejecucion=false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			if (Utilidades.esTablet(c,7) || Utilidades.esTablet(c,10))
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				gOrientation=Configuration.ORIENTATION_LANDSCAPE;
			}else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				gOrientation=Configuration.ORIENTATION_PORTRAIT;
			}
			Handler handlerOrientacion = new Handler();
			Runnable taskorientacion = new Runnable() {
				public void run() {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
			};
			handlerOrientacion.postDelayed(taskorientacion, 2000);
		}else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		// The remaining fragments are generated 2 s after start-up, after the first screen is
		// drawn.
		Handler handlerEspera = new Handler();
		Runnable taskespera = new Runnable() {
			public void run() {  
				new GeneraFragmentsTask().execute();
			}
		};
		handlerEspera.postDelayed(taskespera, 2000);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		boolean ayudavelocidadactiva = pref.getBoolean("ayudavelocidadactiva", true);
		// The speed-help image is loaded in the orientation-specific variant only while the help
		// is enabled.
		if(ayudavelocidadactiva==true)
		{
			ImageView imagenayudavelocidad=(ImageView)findViewById(R.id.imagenayudavelocidad);
			if(gOrientation==Configuration.ORIENTATION_PORTRAIT)Utilidades.CargaImagenAsset(c,imagenayudavelocidad,"graficos/ayudavelocidad_v.png");
			else Utilidades.CargaImagenAsset(c,imagenayudavelocidad,"graficos/ayudavelocidad_h.png");
		}

		LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// When GPS is off, the user is sent to the location settings.
		if (lm != null && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			Utilidades.AbrirAjustesGps(this);
		}

		Log.v(TAG,"FIN IniciarActividad");
	}
	/**
	 * Highlights the normal tab bar: every tab is cleared and then the one for ntab is marked (0
	 * day, 1 map, 2 night, 3 settings; these differ from numpantalla ids). Blocked, like
	 * TransicionFlipper, while the help overlay shows.
	 */
	void TabSeleccionada(int ntab)
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);	    	  
		boolean ayudavelocidadactiva = pref.getBoolean("ayudavelocidadactiva", true);
		RelativeLayout LayoutAyudaVelocidad = (RelativeLayout) findViewById(R.id.LayoutAyudaVelocidad);
		if(ayudavelocidadactiva==true && LayoutAyudaVelocidad.isShown()) return;	

		//Seleccionamos diseño según tab hacemos auto-hide (vacio)
		LinearLayout LayoutTabPrincipal=(LinearLayout) findViewById(R.id.LayoutTabPrincipal);
		LinearLayout LayoutTabNoche=(LinearLayout) findViewById(R.id.LayoutTabNoche);
		LinearLayout LayoutTabMapa=(LinearLayout) findViewById(R.id.LayoutTabMapa);
		LinearLayout LayoutTabConfig=(LinearLayout) findViewById(R.id.LayoutTabConfig);
		LayoutTabPrincipal.setBackgroundResource(R.drawable.vacio);
		LayoutTabNoche.setBackgroundResource(R.drawable.vacio);
		LayoutTabMapa.setBackgroundResource(R.drawable.vacio);
		LayoutTabConfig.setBackgroundResource(R.drawable.vacio);

		if(gOrientation==Configuration.ORIENTATION_PORTRAIT)
			switch(ntab)
			{
			case 0:
				LayoutTabPrincipal.setBackgroundResource(R.drawable.seleccion_tab);
				break;
			case 1:
				LayoutTabMapa.setBackgroundResource(R.drawable.seleccion_tab);

				break;
			case 2:
				LayoutTabNoche.setBackgroundResource(R.drawable.seleccion_tab);
				break;
			case 3:
				LayoutTabConfig.setBackgroundResource(R.drawable.seleccion_tab);
				break;
			}
		else
			switch(ntab)
			{
			case 0:
				LayoutTabPrincipal.setBackgroundResource(R.drawable.seleccion_tab_h);
				break;
			case 1:
				LayoutTabMapa.setBackgroundResource(R.drawable.seleccion_tab_h);
				break;
			case 2:
				LayoutTabNoche.setBackgroundResource(R.drawable.seleccion_tab_h);
				break;
			case 3:
				LayoutTabConfig.setBackgroundResource(R.drawable.seleccion_tab_h);
				break;
			}

		//pintado imagenes candado en modo nocturno y mapas segun version
		ImageView imagentabcandadonoche=(ImageView) findViewById(R.id.imagentabcandadonoche);
		ImageView imagentabcandadomapa=(ImageView) findViewById(R.id.imagentabcandadomapa);
		// Lock icons by tier: tier 1 locks map and night, tier 0 only the map, tier 2 shows none.
		if(Utilidades.tipoRadares==1)
		{
			imagentabcandadomapa.setImageResource(R.drawable.candado);
			imagentabcandadonoche.setImageResource(R.drawable.candado);
		}
		if(Utilidades.tipoRadares==0)
		{
			imagentabcandadomapa.setImageResource(R.drawable.candado);
		}
	}
	/**
	 * Reverts the UI after an upgrade dialog or a focus regain: 0 back to day or night, 1 to day,
	 * 2 sets the sound to "Alarma coche", 4–8 switch a locked toggle off. Other values do nothing.
	 */
	void DespuesCompra(int tipoaccion)
	{
		try{
			ViewFlipper flipper= (ViewFlipper) findViewById(R.id.flipperhome);
			switch(tipoaccion)
			{
			case 0:
				if(lBolNocturnoDiurno==0)
				{
					TransicionFlipper(0);
					if(edge==false)TabSeleccionada(0);
					else TabSeleccionadaLateral(0);
				}
				else
				{
					TransicionFlipper(11);
					if(edge==false)TabSeleccionada(2);
					else TabSeleccionadaLateral(2);
				}   
				break;
			case 1:
				TransicionFlipper(0);
				lBolNocturnoDiurno=0;
				if(edge==false)TabSeleccionada(0);
				else TabSeleccionadaLateral(0);
				break;
			case 2:
				sonido="Alarma coche";
				break;
			case 4: ((CompoundButton)findViewById(R.id.checkvibracion)).setChecked(false); break;
			case 5: ((CompoundButton)findViewById(R.id.checkcamuflados)).setChecked(false); break;
			case 6: ((CompoundButton)findViewById(R.id.checkruta)).setChecked(false); break;
			case 7: ((CompoundButton)findViewById(R.id.checkbluetooth)).setChecked(false); break; 
			case 8: ((CompoundButton)findViewById(R.id.checksuspension)).setChecked(false); break;
			}
		}catch(Exception e){}
	}
	/**
	 * Opens the Google Play listing for tipo 1, 2 or 3; any other tipo leaves the URI empty. A
	 * missing store app shows a toast.
	 */
	void CompraGooglePlay(int tipo)
	{
		String marketUrl = new String();
		switch(tipo)
		{
		case 1: marketUrl = "market://details?id=es.selvarel.avisaradarsfree"; break;
		case 2: marketUrl = "market://details?id=es.selvarel.avisaradares"; break;
		case 3: marketUrl = "market://details?id=es.example.avisaradar"; break;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(marketUrl));
		try{
			startActivity(intent);
		}catch(ActivityNotFoundException e){
			Toast.makeText(this,"Hay un problema para lanzar Google Play",Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Samsung Apps counterpart: listings exist only for tipo 0 and 2; other values leave the URI
	 * empty.
	 */
	void CompraSamsungApps(int tipo)
	{
		String samsungappsUrl = new String();
		switch(tipo)
		{
		case 0: samsungappsUrl = "samsungapps://ProductDetail/es.selvarel.avisaradars"; break;
		case 2: samsungappsUrl = "samsungapps://ProductDetail/es.selvarel.avisaradares"; break;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(samsungappsUrl));
		try{
			startActivity(intent);
		}catch(ActivityNotFoundException e){
			Toast.makeText(this,"Hay un problema para lanzar Samsung Apps",Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows the upgrade dialog after tiempoespera ms. The handler is stored in handlerMsgCompra so
	 * TransicionFlipper and TabSeleccionadaLateral can cancel the pending dialog, but only the
	 * most recent call's handler is reachable that way.
	 */
	void Compra(int tipoaccion,long tiempoespera)
	{
		final int tipo=tipoaccion;

		handlerMsgCompra = new Handler();
		Runnable taskMSG = new Runnable() {
			public void run() {
				final int tipoaccionFinal=tipo;
				AlertDialog.Builder builder = new AlertDialog.Builder(c);
				String lChTextoAcuerdo = new String();
				// Title and text depend on the tier; tier 2 gets neither.
				if(Utilidades.tipoRadares==0)
				{
					builder.setTitle("Actualiza a la versión PRO");
					lChTextoAcuerdo="Esta opción solo está disponible en la versión Avisador de Radares Pro.\n\nActualiza la App para poder disfrutar de todas las opciones disponibles en la versión profesional de Avisador de Radares.";					
				}
				if(Utilidades.tipoRadares==1)
				{
					builder.setTitle("Actualiza a la versión completa");
					lChTextoAcuerdo="Esta opción solo está disponible en la versión Avisador de Radares completa.\n\nActualiza la App para poder disfrutar de todas las opciones disponibles en la versión completa de Avisador de Radares.";					
				}

				builder.setMessage(lChTextoAcuerdo);
				builder.setPositiveButton("Actualizar",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {							
						// Tier 0 upgrades through Samsung Apps and the others through Google Play;
						// DespuesCompra then applies the free-tier fallback regardless of the
						// purchase.
						if(Utilidades.tipoRadares==0) CompraSamsungApps(2);
						else CompraGooglePlay(2);
						DespuesCompra(tipoaccionFinal);
					}
				});
				// "Más info" opens a second dialog with a feature list; its Comprar and Cerrar
				// buttons end in DespuesCompra with the same action.
				builder.setNeutralButton("Más info",new DialogInterface.OnClickListener() {					        	    	 							
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						AlertDialog.Builder builderinfo = new AlertDialog.Builder(c);
						builderinfo.setTitle("Info versión PRO");
						final int tipoaccionFinal=tipo;

						String lChTextoInfo = new String();
						if(Utilidades.tipoRadares==0)
						{
							lChTextoInfo="Con la versión PRO podrás disfrutar de las siguientes características:\n\n" +
									"* Se elimina la publicidad.\n" +
									"* Actualizaciones de la base de datos ROBSER (Premium).\n" +
									"\nNUEVOS MODOS DE DETECCION PROFESIONALES Y EXCLUSIVOS:\n" +
									"* SENTIDO DE LA MARCHA: detecta únicamente los radares que están en tu sentido, olvídate de los demás.\n" +
									"* MODO RUTA: información exclusivamente de los radares que se encuentran en tu ruta a menos de 1 km.\n"+
									"* RADARES CAMUFLADOS: aviso de posible ubicación de radares camuflados.\n" +
									"\nNUEVAS PANTALLAS:\n" +
									"* MAPA: mediante el mapa podrás ver tu posición y la del radar al mismo tiempo.\n" +
									"* Nuevo modo de seguimiento.\n" +
									"\nNUEVAS OPCIONES:\n" +
									"* SEGUNDO PLANO.\n" +
									"* PERMITE SUSPENSION.\n" +
									"* MOTO: Vibración.\n";
						}
						if(Utilidades.tipoRadares==1)
						{
							lChTextoInfo="Con la versión completa podrás disfrutar de las siguientes características:\n\n" +
									"* Se elimina la publicidad.\n" +
									"* Actualizaciones de la base de datos ROBSER (Premium).\n" +
									"\nNUEVOS MODOS DE DETECCION PROFESIONALES Y EXCLUSIVOS:\n" +
									"* SENTIDO DE LA MARCHA: detecta únicamente los radares que están en tu sentido, olvídate de los demás.\n" +
									"* MODO RUTA: información exclusivamente de los radares que se encuentran en tu ruta a menos de 1 km.\n"+
									"* RADARES CAMUFLADOS: aviso de posible ubicación de radares camuflados.\n" +
									"\nNUEVAS PANTALLAS:\n" +
									"* MAPA: mediante el mapa podrás ver tu posición y la del radar al mismo tiempo.\n" +
									"* Nuevo modo de seguimiento.\n" +
									"* MODO NOCTURNO: optimizada para situaciones de poca luz.\n" +
									"\nNUEVAS OPCIONES:\n" +
									"* SEGUNDO PLANO.\n" +
									"* PERMITE SUSPENSION.\n" +
									"* MOTO: Vibración.\n";
						}
						builderinfo.setMessage(lChTextoInfo);		
						builderinfo.setPositiveButton("Comprar",new DialogInterface.OnClickListener() {					        	    	 							
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								if(Utilidades.tipoRadares==0) CompraSamsungApps(2);
								else CompraGooglePlay(2);
								DespuesCompra(tipoaccionFinal);
							}});
						builderinfo.setNegativeButton("Cerrar",new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								DespuesCompra(tipoaccionFinal);
							}});


						builderinfo.show();
					}
				});
				builder.setNegativeButton("Cerrar",new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						DespuesCompra(tipoaccionFinal);
					}});

				AlertDialog alert = builder.show();
				// Centring requires the dialog's message view, which exists only after show().
				TextView messageText = (TextView)alert.findViewById(android.R.id.message);
				messageText.setGravity(Gravity.CENTER);
			}
		};
		handlerMsgCompra.postDelayed(taskMSG, tiempoespera);
	}

	void setKeepScreenOn(boolean keepScreenOn)
	{
		try{
			if (keepScreenOn) this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			else this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Removes the status notification posted by NotificarBarra; both use the ID_NOTIFICACION
	 * field.
	 */
	public void NotificarBarraCerrar()
	{
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(ns);
		nm.cancel(ID_NOTIFICACION);
	}
	/**
	 * Posts a "running in background" notification after 100 ms and reposts it every 15 s while
	 * the activity stays paused.
	 */
	public void NotificarBarra(String pTitulo,String pTexto)
	{
		final String pTitulo2=pTitulo;
		final String pTexto2=pTexto;

		final Handler handler = new Handler();
		final Runnable task = new Runnable() {
			public void run() {

				try{
					// A return here ends the loop, because the repost at the end of run() is
					// skipped: returning to the app or starting exit stops it.
					if(enpausa==false || salir==true)return;//se deja de repetir al volver o al salir
					// Free builds with ads never get this notification.
					if(Utilidades.publicidadactivada==true && Utilidades.tipoRadares!=2)return;//gratuita, sin aviso

					Context context = getApplicationContext();
					String ns = Context.NOTIFICATION_SERVICE;
					int icon = R.drawable.icobarraon;        // icon from resources
					CharSequence tickerText = pTitulo2;              // ticker-text
					long when = System.currentTimeMillis();         // notification time        	   
					Notification notification = new Notification(icon, tickerText, when);
					CharSequence contentTitle = pTitulo2;  // message title
					CharSequence contentText = pTexto2;      // message text

					Intent notificationIntent = new Intent(c, avisaRadar.class);
					// SINGLE_TOP brings the existing activity back on tap instead of stacking a
					// new one; AUTO_CANCEL removes the notification when tapped.
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					PendingIntent contentIntent = PendingIntent.getActivity(c, 0, notificationIntent, 0);
					notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

					NotificationManager mNotificationManager =(NotificationManager) getSystemService(ns);
					mNotificationManager.notify(ID_NOTIFICACION, notification);
				}catch(Exception e){e.printStackTrace();}
				// The next round is scheduled even after an exception inside the try block.
				handler.postDelayed(this, 15000);
			}        	
		};    	    	    	
		handler.postDelayed(task,100);

	}
	void salir()
	{
		//Salimos y cerramos servicio
		salir=true;
		try{
			unregisterReceiver(miReceptor);
			stopService(Servicio);
		}catch(Exception e){e.printStackTrace();}
		NotificarBarraCerrar();
		System.gc();
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startActivity(startMain);
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
		setResult(RESULT_OK);
		finish();
	}

	public void f_salir()
	{

		// salir is set before the dialog appears, so a running notification loop stops at its next
		// tick even if the user then cancels; Cancel or dismissal only resets the flag.
		salir=true;
		String lChTextoAcuerdo = new String();	
		final AlertDialog.Builder builder = new AlertDialog.Builder(c);
		lChTextoAcuerdo="¿Desea cerrar completamente la aplicación?";
		builder.setTitle("Aviso");
		builder.setMessage(lChTextoAcuerdo);
		builder.setPositiveButton("Aceptar",new DialogInterface.OnClickListener() {					        	    	 							
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				FlurryAgent.onEndSession(avisaRadar.this);
				// "DESCONEXION#" is always forwarded by enviodatosGear, whether or not the gear
				// option is enabled.
				enviodatosGear("DESCONEXION#");
				Utilidades.GuardoSalida(c, true);

				// velocidad 1000 falls into the default case of actualizaBarraLateral, so the side
				// panel shows the relaunch text with no sign; GuardoSalida(true) just before makes
				// its tap open the splash screen.
				try {unregisterReceiver(miReceptor);stopService(Servicio);actualizaBarraLateral(c,"Pulsa para lanzar la aplicación",1000,true);} catch (Exception e) {            				
					e.printStackTrace();}

				NotificarBarraCerrar();
				System.gc();
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startActivity(startMain);
				System.exit(0);
				android.os.Process.killProcess(android.os.Process.myPid());
				setResult(RESULT_OK);
				finish();
			}
		});
		builder.setNegativeButton("Cancelar",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				salir=false;
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				salir=false;
			}
		});

		AlertDialog alert = builder.show();
		TextView messageText = (TextView)alert.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
	}

	/**
	 * Runs on every focus change: the volume bar is resynced, and on focus gain the notification
	 * is cleared, the service gets code −3 and free-tier restrictions are re-applied.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasfocus)
	{
		super.onWindowFocusChanged(hasfocus);
		try{
			//actualiza la barra volumen si es necesario

			AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);


			int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

			if(configfrag!=null)
			{
				SeekBar barravolumen=(SeekBar) configfrag.view.findViewById(R.id.barravolumen); 
				barravolumen.setProgress(currentVolume);
			}
		}catch(Exception e){e.printStackTrace();}

		Log.v(TAG,"en windowfocus");
		if(hasfocus==true)
		{
			enpausa=false;
			try{
				NotificarBarraCerrar();
				EnviaDatosServicio(-3);
				// Free tiers force camouflaged, route, Bluetooth and suspension toggles off and
				// leave the map screen; tier 1 also turns off vibration, sets the car-alarm sound
				// and, from the day screen, resets to day.
				if(Utilidades.tipoRadares!=2)//lite
				{
					DespuesCompra(5);
					DespuesCompra(6);
					DespuesCompra(7);
					DespuesCompra(8);
					ViewFlipper flipperhome = (ViewFlipper) findViewById(R.id.flipperhome);

					if(flipperhome.getDisplayedChild()==1) DespuesCompra(0);

					if(Utilidades.tipoRadares==1)
					{
						DespuesCompra(4);
						DespuesCompra(2);

						if(flipperhome.getDisplayedChild()==0) DespuesCompra(1);
					}
					Log.v(TAG,"onWindowFocusChanged - Despuescompra");
				}
			}catch(Exception e){e.printStackTrace();}
			popupGPS=false;
		}
		else{
			// Losing focus counts as paused, so NotificarBarra's loop keeps running while a dialog
			// or another window has focus.
			enpausa=true;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);		
		Log.v(TAG,"onconfigurarionchanged");
		// Rotation is handled in place by ActualizacionOrientacion rather than by recreating the
		// activity.
		ActualizacionOrientacion();
	}

	/**
	 * Side-panel version of TabSeleccionada with the same ntab meaning and lock rules; unlike it,
	 * it cancels any pending upgrade dialog first and shows a toast when the help overlay blocks
	 * the change.
	 */
	void TabSeleccionadaLateral(int ntab)
	{
		if(handlerMsgCompra!=null){Log.v(TAG,"Entra remove handler - tabseleccionadalateral");handlerMsgCompra.removeCallbacksAndMessages(null);}

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);	    	  
		boolean ayudavelocidadactiva = pref.getBoolean("ayudavelocidadactiva", true);
		RelativeLayout LayoutAyudaVelocidad = (RelativeLayout) findViewById(R.id.LayoutAyudaVelocidad);
		if(ayudavelocidadactiva==true && LayoutAyudaVelocidad.isShown())
		{
			Toast.makeText(getBaseContext(),"Cierra la ventana ayuda para seleccionar", Toast.LENGTH_SHORT).show();
			return;
		}

		LinearLayout LayoutTabPrincipal=(LinearLayout) findViewById(R.id.LayoutTabPrincipal_lateral);
		LinearLayout LayoutTabNoche=(LinearLayout) findViewById(R.id.LayoutTabNoche_lateral);
		LinearLayout LayoutTabMapa=(LinearLayout) findViewById(R.id.LayoutTabMapa_lateral);
		LinearLayout LayoutTabConfig=(LinearLayout) findViewById(R.id.LayoutTabConfig_lateral);
		LayoutTabPrincipal.setBackgroundResource(R.drawable.vacio);
		LayoutTabNoche.setBackgroundResource(R.drawable.vacio);
		LayoutTabMapa.setBackgroundResource(R.drawable.vacio);
		LayoutTabConfig.setBackgroundResource(R.drawable.vacio);

		if(gOrientation==Configuration.ORIENTATION_PORTRAIT)
			switch(ntab)
			{
			case 0:
				LayoutTabPrincipal.setBackgroundResource(R.drawable.selectortab);
				break;
			case 1:
				LayoutTabMapa.setBackgroundResource(R.drawable.selectortab);

				break;
			case 2:
				LayoutTabNoche.setBackgroundResource(R.drawable.selectortab);
				break;
			case 3:
				LayoutTabConfig.setBackgroundResource(R.drawable.selectortab);
				break;
			}
		else
			switch(ntab)
			{
			case 0:
				LayoutTabPrincipal.setBackgroundResource(R.drawable.selectortab_h);
				break;
			case 1:
				LayoutTabMapa.setBackgroundResource(R.drawable.selectortab_h);
				break;
			case 2:
				LayoutTabNoche.setBackgroundResource(R.drawable.selectortab_h);
				break;
			case 3:
				LayoutTabConfig.setBackgroundResource(R.drawable.selectortab_h);
				break;
			}

		ImageView imagentabcandadonoche=(ImageView) findViewById(R.id.imagentabcandadonoche_lateral);
		ImageView imagentabcandadomapa=(ImageView) findViewById(R.id.imagentabcandadomapa_lateral);
		if(Utilidades.tipoRadares==1)
		{
			imagentabcandadomapa.setImageResource(R.drawable.candado);
			imagentabcandadonoche.setImageResource(R.drawable.candado);
		}
		if(Utilidades.tipoRadares==0)
		{
			imagentabcandadomapa.setImageResource(R.drawable.candado);
		}
	}
	/**
	 * Re-applies orientation-dependent state after a configuration change: it rebuilds the side
	 * panel, reloads the help image, re-centres the map, rebuilds some settings pages and resets
	 * panel heights.
	 */
	void ActualizacionOrientacion()
	{
		gOrientation = getResources().getConfiguration().orientation;	        
		Log.v(TAG,"orientacion: "+gOrientation);


		try{
			if (edge){			
				SlookCocktailSubWindow.setSubContentView(this, R.layout.lateral_home);
				ViewGroup subView = (ViewGroup) findViewById(R.id.LayoutTabs_lateral);
				if (subView != null){
					final int childCount = subView.getChildCount();
					for(int i = 0; i < childCount; ++i){
						// putting the listener on each sub view.
						if(subView.getChildAt(i) instanceof LinearLayout){
							subView.getChildAt(i).setOnClickListener(mSubViewOnClickListener);
						}
					}
				}
				ImageView imagentabcandadonoche_lateral=(ImageView) findViewById(R.id.imagentabcandadonoche_lateral);
				imagentabcandadonoche_lateral.setImageResource(R.drawable.vacio);
				ImageView imagentabcandadomapa_lateral=(ImageView) findViewById(R.id.imagentabcandadomapa_lateral);
				imagentabcandadomapa_lateral.setImageResource(R.drawable.vacio);
				// numpantalla is mapped to a side-panel tab: 0→0, 1→1, 2→3, 11→2; other screens
				// leave no tab highlighted.
				switch(numpantalla){
				case 0: TabSeleccionadaLateral(0);break;
				case 1: TabSeleccionadaLateral(1);break;
				case 2: TabSeleccionadaLateral(3);break;
				case 11: TabSeleccionadaLateral(2);break;
				}
			}
		}catch(Exception e1 ){e1.printStackTrace();}
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
		boolean ayudavelocidadactiva = pref.getBoolean("ayudavelocidadactiva", true);
		if(ayudavelocidadactiva==true && (numpantalla==0 || numpantalla==11))
		{
			ImageView imagenayudavelocidad=(ImageView)findViewById(R.id.imagenayudavelocidad);
			if(gOrientation==Configuration.ORIENTATION_PORTRAIT)Utilidades.CargaImagenAsset(c,imagenayudavelocidad,"graficos/ayudavelocidad_v.png");
			else Utilidades.CargaImagenAsset(c,imagenayudavelocidad,"graficos/ayudavelocidad_h.png");
		}

		// In follow mode the map re-centres on the position 2 s after rotating.
		if(numpantalla==1 && mapafrag.seguimiento==true)
		{
			final Handler handler = new Handler();
			final Runnable task = new Runnable() {
				public void run() {
					mapafrag.f_localizaposicion();
				}
			};    	    	    	
			handler.postDelayed(task,2000);
		}

		// Screen 9 gets a new ExtraConfigFragment for the new orientation; screen 6 only rebuilds
		// its help guide.
		if(numpantalla==9)
		{
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			extraconfigfrag= new ExtraConfigFragment();
			ft.replace(R.id.fragmentConfig, extraconfigfrag, "extraconfigfrag");
			ft.commit();
		}

		if(numpantalla==6)extraconfigfrag.CreaGuiaAyuda();


		LinearLayout LayoutTabs=(LinearLayout) findViewById(R.id.LayoutTabs);
		RelativeLayout.LayoutParams loparams=(RelativeLayout.LayoutParams) LayoutTabs.getLayoutParams();
		RelativeLayout LayoutBarraSuperiorMapa=null;
		RelativeLayout.LayoutParams loparamsbarrasup = null;
		ImageView mapabarraopciones=null;
		LinearLayout.LayoutParams loparamsmapa=null;

		try{
			if(mapafrag!=null){
				LayoutBarraSuperiorMapa=(RelativeLayout) mapafrag.view.findViewById(R.id.LayoutBarraSuperiorMapa);
				loparamsbarrasup=(RelativeLayout.LayoutParams) LayoutBarraSuperiorMapa.getLayoutParams();
				mapabarraopciones=(ImageView) mapafrag.view.findViewById(R.id.mapabarraopciones);
				loparamsmapa=(LinearLayout.LayoutParams) mapabarraopciones.getLayoutParams();
			}
		}catch(Exception e1 ){e1.printStackTrace();}

		// The tab bar and, when the map exists, its top bar and option bar all receive the same
		// height from alturapanel_size, read after the configuration change.
		loparams.height=(int) getResources().getDimension(R.dimen.alturapanel_size);
		try{
			if(mapafrag!=null){
				loparamsbarrasup.height=(int) getResources().getDimension(R.dimen.alturapanel_size);
				loparamsmapa.height=(int) getResources().getDimension(R.dimen.alturapanel_size);
			}
		}
		catch(Exception e1 ){e1.printStackTrace();}

		LinearLayout layoutbarrahome=(LinearLayout) findViewById(R.id.layoutbarrahome);
		// The home bottom bar shows only in portrait.
		if(gOrientation==Configuration.ORIENTATION_PORTRAIT)	layoutbarrahome.setVisibility(View.VISIBLE);
		else layoutbarrahome.setVisibility(View.GONE);

		LayoutTabs.setLayoutParams(loparams);

		try{
			if(mapafrag!=null){
				LayoutBarraSuperiorMapa.setLayoutParams(loparamsbarrasup);
				mapabarraopciones.setLayoutParams(loparamsmapa);
			}
		}catch(Exception e1 ){e1.printStackTrace();}
	}

	//Inicio comunicacion con gear        
	public void enviodatosGear(String datosgear)
	{
		// A message is sent when the gear option is on, when it is "FIN#" or "DESCONEXION#", or
		// when it carries a configuration key. For example "distancia,…" is sent even with
		// checkboxgear false, while an ordinary data string is not.
		boolean envioconfiguracion=false;
		if(datosgear.contains("checkboxcamu")||datosgear.contains("checkboxgear")||datosgear.contains("distancia") || datosgear.contains("pantallagear") || datosgear.contains("tiempovibragear") || datosgear.contains("backgroundgear"))
			envioconfiguracion=true;
		if(checkboxgear || datosgear.contentEquals("FIN#") || datosgear.contentEquals("DESCONEXION#") || envioconfiguracion==true)
		{
			Log.v(TAG, "Envio datos");
			Intent intent = new Intent("es.selvarel.avisaradares.serviciogear.DATOSRADARES");
			intent.putExtra("data", datosgear);//cadena envio
			sendBroadcast(intent);
		}
	}

	/**
	 * Builds the map, night and settings fragments in doInBackground and attaches them with a fade
	 * in onPostExecute on the UI thread, replacing the placeholders from IniciarActividad.
	 */
	class GeneraFragmentsTask extends AsyncTask<String, Void, String>
	{	
		@Override
		protected void onPreExecute()
		{        	
		}
		@Override
		protected String doInBackground(String... params)
		{
			Log.v(TAG,"GeneraFragmentMapaTask - doInBackground");
			//Se crean los fragments restantes
			mapafrag= new MapaFragment();			
			principalnocturnofrag= new PrincipalNocturnoFragment();
			configfrag= new ConfigFragment();
			return null;
		}
		@Override
		protected void onPostExecute(final String pRes) 
		{
			Log.v(TAG,"GeneraFragmentMapaTask - onPostExecute");
			try{
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
				ft.replace(R.id.fragmentMapa, mapafrag, "mapafrag");
				ft.replace(R.id.fragmentPrincipalNocturno, principalnocturnofrag, "principalnocturnofrag");
				ft.replace(R.id.fragmentConfig, configfrag, "configfrag");
				ft.commit();
			}catch(Exception e){e.printStackTrace();}
		}
	}

	/**
	 * Applies a camouflaged-radar setting received from the gear device; an equal value does
	 * nothing. On change the toggle and preference are updated, the value is echoed back, and a
	 * progress dialog covers the map rebuild until the service sends OCULTAPROGRESSDIALOG.
	 */
	void ActualizaRadaresCamu(boolean camufladosgear){
		if(checkboxcamu!=camufladosgear){
			ToggleButton  checkcamuflados=(ToggleButton) configfrag.view.findViewById(R.id.checkcamuflados);
			checkboxcamu=camufladosgear;
			checkcamuflados.setChecked(checkboxcamu);
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("checkboxcamuflados", checkcamuflados.isChecked());
			editor.commit();

			enviodatosGear("checkboxcamu,"+String.valueOf(checkboxcamu).trim());
			progressDialogAviso=ProgressDialog.show(c, "", "Actualizando información de los radares..."); 
			mapafrag.TareaInicioMapa();
			EnviaDatosServicio(-1);//camu
		}
	}

	@Override
	public void onUpdateMapAfterUserInterection() 
	{ 
		mapafrag.onUpdateMapAfterUserInterection();
	}

	/**
	 * Static so it can be called without an activity; it does nothing unless edge is true. The
	 * distance text is always cleared.
	 */
	public static void actualizaBarraLateral(Context context,String inforadar,int velocidad,boolean camuflado)
	{
		try{
			if(edge==true){	
				SlookCocktailManager cocktailBarManager = SlookCocktailManager.getInstance( context );
				RemoteViews remoteViews = new RemoteViews( context.getPackageName(), R.layout.panel_lateral_radares );
				remoteViews.setTextViewText(R.id.textoinforadarlateral, inforadar);
				remoteViews.setTextViewText(R.id.textodistanciaradarlateral, "");

				// Limits 30–120 in steps of 10 show a speed sign with the number (camouflaged
				// variant if flagged), 200 a tunnel, 300 a traffic light, anything else a blank
				// sign. For example 80 with camuflado true gives senalpequecamu and "80".
				switch (velocidad){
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
					if(camuflado==true)
						remoteViews.setImageViewResource(R.id.imagensenalinfolateral, R.drawable.senalpequecamu);
					else
						remoteViews.setImageViewResource(R.id.imagensenalinfolateral, R.drawable.senalpeque);

					remoteViews.setTextViewText(R.id.senalinfolateral, Integer.toString(velocidad));						
					break;
				case 200:
					remoteViews.setImageViewResource(R.id.imagensenalinfolateral, R.drawable.tunel_peq);
					remoteViews.setTextViewText(R.id.senalinfolateral, "");
					break;
				case 300:
					remoteViews.setImageViewResource(R.id.imagensenalinfolateral, R.drawable.semaforo_peq);
					remoteViews.setTextViewText(R.id.senalinfolateral, "");
					break;
				default:
					remoteViews.setImageViewResource(R.id.imagensenalinfolateral, R.drawable.vacio);
					remoteViews.setTextViewText(R.id.senalinfolateral, "");
					break;


				}

				setPendingIntent( context, remoteViews );


				// The same RemoteViews is pushed to every panel instance registered for
				// CocktailRadaresProvider; none registered means no update.
				int[] ids = SlookCocktailManager.getInstance( context ).getCocktailIds( new ComponentName( context, CocktailRadaresProvider.class ) );
				for ( int i = 0; i < ids.length; i++ ){				
					cocktailBarManager.updateCocktail( ids[i], remoteViews );
				}


			}
		}catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Panel taps open this activity while the app has not been exited, or the splash screen after
	 * an exit recorded by GuardoSalida; both the whole panel and its button get the same target.
	 */
	static void setPendingIntent(Context context, RemoteViews rv )
	{	
		if(!Utilidades.HasSalidoApp(context))
		{
			Log.v(TAG,"en background - salida");
			setPendingIntent( context, R.id.LayoutLateralWG, new Intent( context, avisaRadar.class ), rv );
			setPendingIntent( context, R.id.btn_app, new Intent( context, avisaRadar.class ), rv );
		}else{//tras salir de la app se lanza el splash
			Log.v(TAG,"NO en background - salida");
			setPendingIntent( context, R.id.LayoutLateralWG, new Intent( context, splash.class ), rv );
			setPendingIntent( context, R.id.btn_app, new Intent( context, splash.class ), rv );
		}

	}

	private static void setPendingIntent( Context context, int rscId, Intent intent,RemoteViews rv )
	{
		// Request code 0 with FLAG_UPDATE_CURRENT makes matching intents share one PendingIntent
		// whose extras are refreshed rather than creating a new one.
		PendingIntent itemClickPendingIntent = PendingIntent.getActivity( context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT );

		// associating the pending intent and a click event of the view having passed rscId.
		rv.setOnClickPendingIntent( rscId, itemClickPendingIntent );

	}	
}
