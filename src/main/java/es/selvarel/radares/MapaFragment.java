/*
 * Draws radar speed cameras on a clustered Google map, tracks the vehicle and the nearest radar,
 * and keeps the map's status text, speed sign and follow button in step with the host avisaRadar
 * activity. onViewCreated adds the child map fragment, onResume fetches the map, and
 * onActivityCreated starts IniciaMapaTask. That task loads the radar list in the background, then
 * calls setUpMap to draw every radar and ReinicioMapa to place the position markers two seconds
 * later. Positions, speed and descriptions are shared through fields of fragmentactivity. The
 * seguimiento flag decides whether the camera follows the vehicle.
 */
package es.selvarel.radares;

import static java.lang.Math.PI;
import static java.lang.Math.log;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.sin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.androidmapsextensions.ClusteringSettings;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.SupportMapFragment;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the map, its tracked markers and the follow state. Marker titles double as type codes:
 * "camu" or "fijo" plus a speed for radars, " -1" for the vehicle and " -2" for the nearest radar,
 * and BocadilloAdapter decodes them.
 */
public class MapaFragment extends Fragment  { 

/**
 * Pixel size of the whole world that zoom() treats as zoom level 0: a span filling fraction 1 of
 * the world on a 512-pixel map gives log2(1) = 0.
 */
private static final int WORLD_PX_HEIGHT = 512;
private static final int WORLD_PX_WIDTH = 512;
/**
 * Upper cap for getBoundsZoomLevel; it also bounds the infinite zoom produced when both corners of
 * the bounds coincide.
 */
private static final int ZOOM_MAX = 21;
/**
 * Natural log of 2, so zoom() can turn a natural log into a base-2 log.
 */
private static final double LN2 = 0.6931471805599453D;	
	
	private SupportMapFragment mapFragment;
	/**
	 * Null until setUpMapIfNeeded obtains it in onResume; the marker and camera methods use it
	 * without a null check.
	 */
	GoogleMap mapa;
	/**
	 * Vehicle marker titled " -1"; setUpMap nulls it so ReinicioMapa or RefrescaPantalla adds a
	 * fresh one.
	 */
	Marker marcadoractual;
	/**
	 * Static, so the view last looked up by CambiarFlipperCercanoDiurnoMapa is reachable without
	 * an instance.
	 */
	public static Button flipper2;
	boolean	mapasatelite=false;
	avisaRadar fragmentactivity;
	/**
	 * Filled by IniciaMapaTask in the background and read by setUpMap; index i in each of its
	 * parallel lists describes one radar.
	 */
	DatosArrayRadares arrayradares=null;
	/**
	 * Follow mode: true keeps the camera on the vehicle and nearest radar. Map clicks, touches and
	 * opening an info window clear it, and the location button sets it again.
	 */
	boolean	seguimiento=true;
	View view;
	String TAG="MapaFragment";
	Location posicionguardada=null;
	public CameraPosition restoreCameraPosition;
	float previousZoomLevel =-1;
	/**
	 * Second marker at the nearest radar, built from the same options as marcadorradarprox but
	 * given no cluster group; both are always moved and re-described together.
	 */
	Marker marcadorradarprox2;
	Marker marcadorradarprox=null;
    /**
     * Integer zoom captured at the last user interaction with the map.
     */
    int nivelzoom=0;
 
   

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	// The cast requires the host activity to be avisaRadar; almost every method here reads its
	// fields.
	fragmentactivity=(avisaRadar) super.getActivity();
	view = inflater.inflate(R.layout.mapa, container, false);
	// The map fragment goes into a TouchableWrapper that takes the R.id.map id, so a touch on
	// the map stops following.
	ViewGroup marcomapa=(ViewGroup) view.findViewById(R.id.map);
	// With the outer frame's id cleared, the child transaction in createMapFragmentIfNeeded finds
	// the wrapper as the R.id.map container and places the map inside it.
	marcomapa.setId(View.NO_ID);
	TouchableWrapper tocamapa=new TouchableWrapper(fragmentactivity);
	tocamapa.setId(R.id.map);
	marcomapa.addView(tocamapa);
	  return view;
	}
   
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	ImageView	mapabarraopciones=(ImageView) view.findViewById(R.id.mapabarraopciones);
	
	// In edge mode the options bar image is hidden, otherwise shown.
	if (avisaRadar.edge){
		mapabarraopciones.setVisibility(View.GONE);
	}
	else{
		mapabarraopciones.setVisibility(View.VISIBLE);
	}	
	
	// Radars load off the UI thread; nothing is drawn until onPostExecute, so the map stays empty
	// until then.
	new IniciaMapaTask().execute();
	
	

	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);
	// Runs after onCreateView has put the wrapper carrying R.id.map into the view, which the child
	// transaction needs as its container.
	createMapFragmentIfNeeded();
	}

	@Override
	public void onResume() {
	super.onResume();
	// setUpMapIfNeeded acts only while mapa is null, so later resumes leave the existing map and
	// markers alone.
	setUpMapIfNeeded();
	}
	
	
	private void createMapFragmentIfNeeded() {
	// Looking the fragment up first lets a map fragment restored by the child FragmentManager, for
	// example after rotation, be reused instead of adding a second one.
	android.support.v4.app.FragmentManager fm =getChildFragmentManager(); 
	mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
	if(mapFragment==null){
		mapFragment=createMapFragment();	
		android.support.v4.app.FragmentTransaction ft= fm.beginTransaction();	
		   ft.add(R.id.map, mapFragment);
		   ft.commit();
	}
	}
	
	  
	
	/**
	 * The camera starts at 0,0 with zoom 4; the real view comes later from AnimayZoom.
	 */
	protected SupportMapFragment createMapFragment() {
		GoogleMapOptions o = new GoogleMapOptions()
		  .camera(CameraPosition.builder()
		    .target(new LatLng(0, 0))
		    .zoom(4)
		    .build());
		return SupportMapFragment.newInstance(o);
		}
	
	private void setUpMapIfNeeded() {
	    // On the first successful fetch setUpMap draws the markers, then the UI settings turn off
	    // the compass and map toolbar and show the zoom buttons.
	    if (mapa == null) {
	    	mapa = mapFragment.getExtendedMap();
	    	if (mapa != null) {
	           setUpMap();
	    	}
	    	else{
	    		Log.v(TAG, "Sigue NULO");
	    	}
	    	try{
			UiSettings uiSettings = mapa.getUiSettings();
			  uiSettings.setCompassEnabled(false);
	    	  uiSettings.setZoomControlsEnabled(true);
			  uiSettings.setMapToolbarEnabled(false);
	    	}
	    	catch(Exception e){e.printStackTrace();}
	    }
		
	}

	/**
	 * Rebuilds every marker. It removes the tracked markers and clears the map, adds one pin per
	 * radar from arrayradares with clustering, then installs the info window adapter and the click
	 * listener.
	 */
	protected void setUpMap() {
		if(mapa!=null){
		if(marcadoractual!=null){marcadoractual.remove();}
		if(marcadorradarprox!=null){marcadorradarprox.remove();}	
		if(marcadorradarprox2!=null){marcadorradarprox2.remove();}	
		// Nulling the references makes ReinicioMapa and RefrescaPantalla add new markers instead
		// of moving markers that were just removed.
		marcadoractual=null;
		marcadorradarprox=null;
		marcadorradarprox2=null;
		mapa.clear();
		}	
		
		
		try{
		ClusteringSettings settings = new ClusteringSettings();
		
		settings.clusterOptionsProvider(new DemoClusterOptionsProvider(getResources()))		
	    .addMarkersDynamically(true);
		mapa.setClustering(settings);
		
		BitmapFactory.Options opciones=new BitmapFactory.Options();
		opciones.inDither=false;					
		// Pins are decoded as 32-bit colour without dithering. The two resulting icons are shared
		// by all radar markers.
		opciones.inPreferredConfig=Bitmap.Config.ARGB_8888;
		Bitmap bmpfijos = BitmapFactory.decodeResource(fragmentactivity.getResources(),R.drawable.chinchetanaranja,opciones); 
		Bitmap bmpcamus = BitmapFactory.decodeResource(fragmentactivity.getResources(),R.drawable.chinchetaverde,opciones); 
		
		BitmapDescriptor iconfijo = BitmapDescriptorFactory.fromBitmap(bmpfijos);
		BitmapDescriptor iconcamu = BitmapDescriptorFactory.fromBitmap(bmpcamus);
		
		// A single builder is reused; each iteration sets position, title, snippet and icon before
		// addMarker, so nothing carries over between radars.
		MarkerOptions options = new MarkerOptions();
		
		

	    //add markers to map
	    for(int i=0; i < arrayradares.ArrayLatitud.size(); i++){
	    String tiporadar="";

	    // A type code starting with a digit marks a camouflaged radar, which gets the green pin.
	    // Anything else counts as fixed and gets the orange pin.
	    if(Character.isDigit(arrayradares.ArrayTipo.get(i).charAt(0)))
	    	   tiporadar="camu";
	       else
	    	   tiporadar="fijo";

	    // The title encodes type and speed. For example, a digit-led type with speed "90" gives
	    // "camu90", and BocadilloAdapter strips the prefix to get 90 back.
	    String titulo=tiporadar+arrayradares.ArrayVelo.get(i);
	    MarkerOptions marcador;
	    
        	   if(tiporadar.contentEquals("camu"))
			   marcador = options.position(new LatLng(arrayradares.ArrayLatitud.get(i), arrayradares.ArrayLongitud.get(i)))
			   .title(titulo)
			   .snippet(arrayradares.ArrayDescripcion.get(i))
			   .icon(iconcamu);
        	   else
			   marcador = options.position(new LatLng(arrayradares.ArrayLatitud.get(i), arrayradares.ArrayLongitud.get(i)))
			   .title(titulo)
			   .snippet(arrayradares.ArrayDescripcion.get(i))
			   .icon(iconfijo);

	    
	     mapa.addMarker(marcador);
	    }
		}
		catch(Exception e){e.printStackTrace(); 
			}

		
		try{
		    mapa.setInfoWindowAdapter(new BocadilloAdapter());		
		    mapa.setOnMapClickListener(new GoogleMap.OnMapClickListener(){
			public void onMapClick(LatLng point) {
				// Only the first click after leaving follow mode swaps the button, shows the toast
				// and sets the hint. Speed 0 then falls to the default case and hides the sign.
				if (seguimiento){
					  Button btseguimiento = (Button) view.findViewById(R.id.mbtsearch2);
					  btseguimiento.setBackgroundResource(R.drawable.posicion);
					  Toast.makeText(fragmentactivity,"Seguimiento del vehículo desactivado",Toast.LENGTH_SHORT).show();
	                  TextView textomapa = (TextView) view.findViewById(R.id.hellomapa);
	                  textomapa.setText("Toca el botón de localización\npara volver al modo de seguimiento");
                      CambiarFlipperCercanoDiurnoMapa(0,false);
				}
				seguimiento=false;
			}});	
		}
		catch(Exception e){e.printStackTrace(); 
			}   	
	}

	
	/**
	 * Public entry point that reloads the radars and redraws the whole map.
	 */
	public void TareaInicioMapa(){

        new IniciaMapaTask().execute();	
	}
	
	//AQUI SE INICIALIZA EL MAPA
	void ReinicioMapa(){
		Log.v("Reinicio MAPA ------zzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzz", "Reinicio MAPAzzzzzzzzzzzzzzzzzzzzz");
		// Buttons and status text are set up at once. Markers and camera wait 2000 ms on the
		// thread that created the Handler, which is the UI thread when called from onPostExecute.
		InicializaMapa();
	    Handler handler = new Handler();
 	    Runnable r=new Runnable(){
	        public void run() {
	        try{
	    	    // Looks up the nearest radar by radarId in the activity's coordinate lists; an
	    	    // exception here skips only this step, and the marker updates below still run.
	    	    CambioaMapa(fragmentactivity.ArrayLatitudT.get(fragmentactivity.radarId),fragmentactivity.ArrayLongitudT.get(fragmentactivity.radarId)); 
	        }catch(Exception e){e.printStackTrace();}
	       try{	
	       if(fragmentactivity.pPosicionActual!=null){
	    	   if(marcadoractual!=null)
	           {marcadoractual.setPosition(fragmentactivity.pPosicionActual);}
	           else{ 
	        	marcadoractual=mapa.addMarker(new MarkerOptions().position(fragmentactivity.pPosicionActual).title(" -1").snippet("Posición actual de su vehículo").icon(BitmapDescriptorFactory.fromResource(R.drawable.chincheta)));
	        	// The vehicle marker gets its own cluster group number, 777, and the nearest-radar
	        	// marker below gets 778.
	        	marcadoractual.setClusterGroup(777);
	    	   }
	    	   }
	       
	    	   // A latitude of 0 stands for no nearest radar; CambioaMapa sets 0,0 when there is
	    	   // no GPS fix.
	    	   if(fragmentactivity.pRadarProximo!=null && fragmentactivity.pRadarProximo.latitude!=0)
	    	   {
	        	   if(marcadorradarprox!=null){ 
	        		   marcadorradarprox.setPosition(fragmentactivity.pRadarProximo);
	        		   marcadorradarprox2.setPosition(fragmentactivity.pRadarProximo);
	        		   marcadorradarprox.setSnippet(fragmentactivity.radarDesc);
	        		   marcadorradarprox2.setSnippet(fragmentactivity.radarDesc);
	        	   }
	        	   else
		    	   { 	
	            	   
	        		   MarkerOptions marcador = new MarkerOptions().position(fragmentactivity.pRadarProximo)
	        		   .title(" -2")
	        		   .snippet(fragmentactivity.radarDesc)
	        		   .icon(BitmapDescriptorFactory.fromResource(R.drawable.chinchetaroja));

	        		   marcadorradarprox = mapa.addMarker(marcador);
	        		   marcadorradarprox.setClusterGroup(778);
		        	   marcadorradarprox2 =mapa.addMarker(marcador);
		    	   }
	    	   }
			   
	       // Recentres without a toast; following stays on only if there is a fix.
	       funcionseguimiento(false);
		  
	       }catch(Exception e){e.printStackTrace();}
	        }
	      };
	      handler.postDelayed(r,2000);	
	      
  	      
	}
	
    /**
     * msg decides whether a toast is shown. With a fix in mLocation it turns following on,
     * animates to the vehicle and nearest radar, and shows the radar description and sign. Without
     * a fix it shows the no-signal text and still animates to the last stored position.
     */
    void funcionseguimiento(boolean msg){
	      
	       try{
	      	     TextView textomapa = (TextView) view.findViewById(R.id.hellomapa);
	    	     Button btseguimiento = (Button) view.findViewById(R.id.mbtsearch2);
		
	    	 	 if(fragmentactivity.mLocation!=null){
	     			Log.v("seguimiento=true; ---------------> ", "seguimiento=true;");

	                seguimiento=true;
	                f_localizaposicion();
	    	        btseguimiento.setBackgroundResource(R.drawable.posicion_p);
	    	        if(msg)
	        	    Toast.makeText(fragmentactivity,"Seguimiento del vehículo activado",Toast.LENGTH_SHORT).show();
	    	        textomapa.setText(fragmentactivity.radarDesc);
	                CambiarFlipperCercanoDiurnoMapa(fragmentactivity.velocidad,fragmentactivity.isCamu);
	    	 	}
	    	 	else{
	    	         textomapa.setText("Sin señal GPS...");
	        	     if(msg)
	       	     Toast.makeText(fragmentactivity,"No hay conexión con los satélites. Se muestra la última posición recogida.",Toast.LENGTH_SHORT).show();
	        	     AnimayZoom(fragmentactivity.pPosicionActual,fragmentactivity.pRadarProximo);
	    	 	}
	    	}catch(Exception e){e.printStackTrace();}
	      
	}
	
	
	
	
    //AQUI SE INICIALIZA EL MAPA
	void InicializaMapa() {
		// Sets mapainicializado, wires the follow and map-type buttons, matches the type buttons
		// to the current map type and sets the status text for the follow mode. Any failure shows
		// a dialog asking to update Google services.
		Log.v(TAG, "Inicializa Mapa");
		try{
		fragmentactivity.mapainicializado=true;
		
  	     TextView textomapa = (TextView) view.findViewById(R.id.hellomapa);
	     Button btseguimiento = (Button) view.findViewById(R.id.mbtsearch2);
	     
	     btseguimiento.setOnClickListener(new View.OnClickListener(){
				 public void onClick(View view) {
			     // The location button re-enables following with a toast.
			     funcionseguimiento(true);}});
	     
	     Button bts3 = (Button) view.findViewById(R.id.mbtsearch3);
	     bts3.setOnClickListener(new View.OnClickListener()
	     {
			 public void onClick(View view) {
			 f_Cambio();}
			 private void f_Cambio()
			 {
				 //Restaura imagen botones 
				 mapa.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				 mapasatelite=false;
				 Button btstemporal1 = (Button) MapaFragment.this.view.findViewById(R.id.mbtsearch3);
				 btstemporal1.setBackgroundResource(R.drawable.botonizq_p);
				 Button btstemporal2 = (Button) MapaFragment.this.view.findViewById(R.id.mbtsearch4);
				 btstemporal2.setBackgroundResource(R.drawable.botonder);
			}
			});
	   	 	
	     Button bts4 = (Button) view.findViewById(R.id.mbtsearch4);
	     bts4.setOnClickListener(new View.OnClickListener() {
	   public void onClick(View view) {
				 f_Cambio();}
				 private void f_Cambio()
				 {
					 //Restaura imagen botones 
					 mapa.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					 mapasatelite=true;
					 Button btstemporal1 = (Button) MapaFragment.this.view.findViewById(R.id.mbtsearch3);
					 btstemporal1.setBackgroundResource(R.drawable.botonizq);
					 Button btstemporal2 = (Button) MapaFragment.this.view.findViewById(R.id.mbtsearch4);
					 btstemporal2.setBackgroundResource(R.drawable.botonder_p);
				}
			});
	    	 
	     // Re-applies the current type, and the branch below syncs the button drawables to it, so
	     // re-initialising keeps the type the user chose.
	     mapa.setMapType(mapa.getMapType());
	     if(mapa.getMapType()==GoogleMap.MAP_TYPE_HYBRID)
		{
	     Button btstemporal1 = (Button) view.findViewById(R.id.mbtsearch3);
	     btstemporal1.setBackgroundResource(R.drawable.botonizq);
	     Button btstemporal2 = (Button) view.findViewById(R.id.mbtsearch4);
	     btstemporal2.setBackgroundResource(R.drawable.botonder_p);
		}
	   else
		{
	     Button btstemporal1 = (Button) view.findViewById(R.id.mbtsearch3);
	     btstemporal1.setBackgroundResource(R.drawable.botonizq_p);
	     Button btstemporal2 = (Button) view.findViewById(R.id.mbtsearch4);
	     btstemporal2.setBackgroundResource(R.drawable.botonder);
		}

// When not following, speed 0 reaches the default branch of CambiarFlipperCercanoDiurnoMapa and
// hides the sign.
if(!seguimiento)
	{
		textomapa.setText("Toca el botón de localización\npara volver al modo de seguimiento");
		CambiarFlipperCercanoDiurnoMapa(0,false);
	}
else
	{
		textomapa.setText(fragmentactivity.radarDesc);
		CambiarFlipperCercanoDiurnoMapa(fragmentactivity.velocidad,fragmentactivity.isCamu);
	}
        
		}catch(Exception e){
			e.printStackTrace();
	   		 
	   		  // The message view is looked up after show(), because the dialog's views exist only
	   		  // once it is shown.
	   		  AlertDialog.Builder  builder = new AlertDialog.Builder(fragmentactivity);
	          builder.setMessage("Ha habido un error al inicializar el mapa. Actualice los servicios de Google a la última versión para acceder al mapa.");
	   		  builder.setPositiveButton("Aceptar",new DialogInterface.OnClickListener()
		            {public void onClick(DialogInterface dialog, int whichButton){}});
	          AlertDialog alert = builder.show();
	          ((TextView)alert.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
			   
		}
	}

    /**
     * Largest whole zoom at which the bounds fit a map of the given pixel size on the Mercator
     * projection, capped at ZOOM_MAX. It is computed separately for height and width, and the
     * smaller level is kept.
     */
    public int getBoundsZoomLevel(LatLngBounds bounds, int mapWidthPx, int mapHeightPx) {
        LatLng ne = bounds.northeast;
        LatLng sw = bounds.southwest;

        // latRad returns half of each latitude's projected Mercator y, so the difference divided
        // by π is the fraction of the world height the box covers.
        double latFraction = (latRad(ne.latitude) - latRad(sw.latitude)) / PI;
        double lngDiff = ne.longitude - sw.longitude;
        // Bounds crossing the antimeridian have east below west. For example, west 170 and east
        // -170 give -340 + 360 = 20 degrees.
        if (lngDiff < 0) {
            lngDiff = lngDiff + 360;
        }
        
        double lngFraction = lngDiff / 360;

        // Calculate zoom levels that would be required to fit the bounds to the map width and height.
        double latZoom = zoom(mapHeightPx, WORLD_PX_HEIGHT, latFraction);
        // Example: a width of 1024 px and a 0.35-degree span give a fraction of 0.35/360 ≈
        // 0.000972. Then 1024/512/0.000972 ≈ 2057, log2 ≈ 11.006, and the floor is 11.
        double lngZoom = zoom(mapWidthPx, WORLD_PX_WIDTH, lngFraction);

        // Snap to the max zoom level
        int result =  Math.min((int)latZoom,(int)lngZoom);
        result=Math.min(result,ZOOM_MAX);
        return result;
    }

    /**
     * ln((1+sin)/(1-sin))/2 is the Mercator y of the latitude. It is clamped to ±π so the poles
     * stay finite, then halved; for example, 0° gives 0.
     */
    private double latRad(double lat) {
        double sin = sin(lat * PI / 180.0);
        double radX2 = log((1.0 + sin) / (1 - sin)) / 2.0;
        return max(min(radX2, PI), -PI) / 2.0;
    }

    private double zoom(int mapPx, int worldPx, double fraction) {
        // Floor of log2(mapPx / worldPx / fraction): the number of times the world can double
        // before the fraction outgrows mapPx.
        return Math.floor(log((double) mapPx/worldPx/fraction) / LN2);
    }

	
	/**
	 * Animates the camera to show punto1, and punto2 as well when it holds a real radar. The
	 * camera is centred on the box around both points, turned to the travel bearing, and zoomed to
	 * fit it. Nothing happens when punto1 is null.
	 */
	public void AnimayZoom(LatLng punto1,LatLng punto2) {
		if (punto1 != null) {
			Log.v(TAG, "AnimayZoom");
			// These start values are beaten by any real coordinate, so the first max and min
			// simply take punto1. The X bounds hold latitudes and the Y bounds hold longitudes.
			double topBoundForX1 = Integer.MAX_VALUE;
			double topBoundForX2 = Integer.MIN_VALUE;

			double leftBoundForY1 = Integer.MAX_VALUE;
			double leftBoundForY2 = Integer.MIN_VALUE;
			try{
			topBoundForX2 = Math.max(punto1.latitude,topBoundForX2);
			topBoundForX1 = Math.min(punto1.latitude,topBoundForX1);
			
			leftBoundForY2 = Math.max(punto1.longitude,leftBoundForY2);
			leftBoundForY1 = Math.min(punto1.longitude,leftBoundForY1);
			
			// The camera is fitted to both points only when there is a nearest radar with a
			// non-zero latitude; otherwise it centres on punto1 at zoom 14.
			if(punto2!=null && punto2.latitude!=0){
			topBoundForX2 = Math.max(punto2.latitude,topBoundForX2);
			topBoundForX1 = Math.min(punto2.latitude,topBoundForX1);
			
			leftBoundForY2 = Math.max(punto2.longitude,leftBoundForY2);
			leftBoundForY1 = Math.min(punto2.longitude,leftBoundForY1);
			
			
			DisplayMetrics metrics = new DisplayMetrics();
			fragmentactivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Screen height is passed as both the map width and the map height to
			// getBoundsZoomLevel.
			int altura=metrics.heightPixels;
			
			LatLngBounds bounds = new LatLngBounds.Builder()
			    .include(new LatLng(topBoundForX2, leftBoundForY2))
			    .include(new LatLng(topBoundForX1, leftBoundForY1))
			    .build();
					
			// Bearing comes from the GPS fix. A bearing of 0 falls back to the activity's rumbo,
			// turned by +90 or -90 when the display is rotated to 90 or 270 degrees.
			float rumbosegunorientacion=fragmentactivity.mLocation.getBearing();
			if(rumbosegunorientacion==0){rumbosegunorientacion=fragmentactivity.rumbo;
			Display display = ((WindowManager) fragmentactivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		    int rotacion = display.getRotation();
		    Log.i(TAG, "Orientacion: "+rotacion+" zzzzzzzzzzzzzzzzzzzzzzzzzz");
		    if(rotacion==Surface.ROTATION_90)
		    	rumbosegunorientacion=fragmentactivity.rumbo+90;
		    if(rotacion==Surface.ROTATION_270)
    	        rumbosegunorientacion=fragmentactivity.rumbo-90;
			}
// Zoom 14 stays for QVGA and HVGA screens. Other sizes use the fitted level minus zoom_compensa,
// so 11 becomes 10, and edge portrait takes two more off, giving 8.
float zoombueno=14;
		     
			int zoom_compensa=1;
		    
			String lStringTamanoPantalla=Utilidades.ResolucionPantalla(fragmentactivity,false);
			if(!lStringTamanoPantalla.contentEquals("QVGA") && !lStringTamanoPantalla.contentEquals("HVGA"))
 		    {
			zoombueno=getBoundsZoomLevel(bounds,altura,altura)-zoom_compensa;
 		    }
		    
		    if(avisaRadar.edge && avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT){
		    zoombueno=zoombueno-2;}
		    
				  CameraPosition cp = new CameraPosition.Builder()
				  .bearing(rumbosegunorientacion)			       				 
				  .target(bounds.getCenter()) // Sets the center of the map
				  .zoom(zoombueno)             // Sets the zoom
                  .build();                  // Creates a CameraPosition from the builder	
				  CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cp);
				  mapa.animateCamera(cu);

			
			}	
			else{
			    mapa.animateCamera(CameraUpdateFactory.newLatLngZoom(punto1, 14));
			}}
		    catch(Exception e){e.printStackTrace();
		    // Any failure, including a missing fix in mLocation when the bearing is read, falls
		    // back to centring on punto1 at zoom 14.
		    mapa.animateCamera(CameraUpdateFactory.newLatLngZoom(punto1, 14));
		    }
			
		}
	}
	
	public void f_localizaposicion() {
		// Recentres only while a GPS fix exists.
		if(fragmentactivity.mLocation!=null){
		AnimayZoom(fragmentactivity.pPosicionActual,fragmentactivity.pRadarProximo);
		}	
	}	
	
	/**
	 * Shows the small sign matching a speed code: 300 shows the traffic light, 200 the tunnel, and
	 * 30 to 120 in steps of 10 the limit sign labelled with the number. Any other value hides the
	 * view.
	 */
	public void CambiarFlipperCercanoDiurnoMapa(int pVelocidad,boolean camuflado) {
		MapaFragment.flipper2 = (Button) this.view.findViewById(R.id.cercanomapa);
        MapaFragment.flipper2.setVisibility(View.VISIBLE);
		MapaFragment.flipper2.setText(" ");
		
		// For example, 90 with camuflado true shows the camouflaged sign labelled "90". 0, which
		// callers pass when not following, hides it.
		switch (pVelocidad) {

		case 300:
			MapaFragment.flipper2.setBackgroundResource(R.drawable.semaforo_peq);
			break;
		case 200:
			MapaFragment.flipper2.setBackgroundResource(R.drawable.tunel_peq);
			break;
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
			if(camuflado){MapaFragment.flipper2.setBackgroundResource(R.drawable.senalpequecamu);}
			else{
			MapaFragment.flipper2.setBackgroundResource(R.drawable.senalpeque);}
			MapaFragment.flipper2.setText(Integer.toString(pVelocidad));
			break;
		default:
			MapaFragment.flipper2.setBackgroundResource(R.drawable.vacio);
			MapaFragment.flipper2.setVisibility(View.GONE);
			break;
		}

	}
		
	 /**
	  * Builds custom info windows. For a cluster it lists up to three marker descriptions; for a
	  * single marker it decodes the title into a sign image and shows the snippet.
	  */
	 class BocadilloAdapter implements GoogleMap.InfoWindowAdapter {
			private Collator collator = Collator.getInstance();
			/**
			 * Orders markers by snippet with the locale collator; null snippets sort after all
			 * others.
			 */
			private Comparator<Marker> comparator = new Comparator<Marker>() {
				@Override
				public int compare(Marker lhs, Marker rhs) {
					String leftTitle = lhs.getSnippet();
					String rightTitle = rhs.getSnippet();
					
					

					return leftTitle == null && rightTitle == null ? 0 : leftTitle == null ? 1
							: rightTitle == null ? -1 : collator.compare(leftTitle,
									rightTitle);
				}
			};

			@Override
			public View getInfoWindow(final Marker marker) {

				View v = null;
				try{
				if (marker == null) {
				} 
				else {

				LayoutInflater inflater = (LayoutInflater) 		 
			      	       fragmentactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				v = inflater.inflate(R.layout.bocadillo_item, null);
				

				    
					// Opening any info window ends follow mode, without the button and toast
					// changes that a map click makes.
					seguimiento=false;
					
					if (marker.isCluster()) {
						final List<Marker> markers = marker.getMarkers();
						// No balloon for the cluster made of the nearest radar's two markers
						if(markers.size()==2 && (markers.get(0).getTitle().contentEquals(" -2") || markers.get(1).getTitle().contentEquals(" -2") ) )
						{
						return null;}
						
						String text = "";
						int n=0;

						// Takes up to three snippets in collator order, removing each from
						// markers. A null snippet ends the loop, because nulls sort last and only
						// null snippets remain then.
						while(n<3  && markers.size()>0){
							Marker m = Collections.min(markers, comparator);
							String title = m.getSnippet();
							if (title == null) {
								break;
							}
							text += title + "\n";
							markers.remove(m);
							n++;
						}

						// Five markers with snippets give three lines plus "y 2 mas..."; when all
						// were listed the trailing newline is cut; with none, "Marcadores" is
						// shown.
						if (text.length() == 0) {
							text = "Marcadores";
						}
						else if (markers.size()>0) {
							text += "y " + markers.size() + " mas...";
						}
						else{
							text = text.substring(0,text.length()-1);
						}	
						TextView title = (TextView) v.findViewById(R.id.balloon_item_title);
				  	    TextView snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
				  	    Button senalbocadillo = (Button) v.findViewById(R.id.senalbocadillo);
				  	    senalbocadillo.setText(" ");
				  	    title.setText("AVISADOR DE RADARES");
				  	    snippet.setText(text);
				  	    senalbocadillo.setVisibility(View.GONE);
						return v;
					
					} else {

				  	Log.v("info bocadillo Window", "info bocadillo Window: "+ marker.getTitle());
				  	
				  	TextView title = (TextView) v.findViewById(R.id.balloon_item_title);
				  	TextView snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
				  	Button senalbocadillo = (Button) v.findViewById(R.id.senalbocadillo);
				  	senalbocadillo.setText(" ");
				  	boolean escamu=false;
				  	int velo=0;
				  	String vel="";
				  	String descripcion="";
				  	// Decodes the title set in setUpMap: "camu" or "fijo" followed by a speed. "
				  	// -1" and " -2" do not parse, so velo stays 0 unless the " -2" case below
				  	// replaces it.
				  	String tipo=marker.getTitle();

				  	if(tipo.startsWith("camu"))
			    	   escamu=true;
			       
			       vel=tipo.replace("fijo", "");
			  	   vel=vel.replace("camu", "");
			  	   descripcion=marker.getSnippet();
			  	   
			  	  // parseInt does not trim, so " -1" and " -2" throw here and are caught.
			  	  try{
				  	   velo=Integer.parseInt(vel);}
			  	  catch(Exception e){e.printStackTrace();}
			  	  
			  	  // For the nearest radar the speed comes from the activity and the description is
			  	  // prefixed.
			  	  if(tipo.contentEquals(" -2")){velo=fragmentactivity.velocidad;
	 			  		  descripcion="Radar mas próximo:\n"+descripcion;
			  	   }
			  	   if(tipo.contentEquals(" -1")){
			  		  senalbocadillo.setBackgroundResource(R.drawable.posicion); 	
			  	   }
			  	   
			  	   
				  	 	 // For example, "fijo400" shows the section image and "camu120" shows the
				  	 	 // camouflaged sign labelled 120. 0 and unlisted speeds keep the layout's
				  	 	 // default, or the position image set above for " -1".
				  	 	 switch (velo) {
						 	case 0:break;
							case 200: senalbocadillo.setBackgroundResource(R.drawable.tunel_peq);break;
							case 300: senalbocadillo.setBackgroundResource(R.drawable.semaforo_peq);break;
							case 400: senalbocadillo.setBackgroundResource(R.drawable.tramo_peq);break;
							case 500: senalbocadillo.setBackgroundResource(R.drawable.variablepeque);break;
							case 600: senalbocadillo.setBackgroundResource(R.drawable.variablepeque);break;	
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
								senalbocadillo.setText(Integer.toString(velo));
								if(escamu){senalbocadillo.setBackgroundResource(R.drawable.senalcamumapa);}
								else{
								senalbocadillo.setBackgroundResource(R.drawable.senalmapa);}
								break;
						}
				  	 	 
				  	 	
				  	    title.setText("AVISADOR DE RADARES");
				  	    snippet.setText(descripcion);

					}
				}
			  	}catch(Exception e){e.printStackTrace();
			 		  	// On any error the map receives null.
			 		  	return null;
			  	}
			  	return v;
			}

			@Override
			public View getInfoContents(final Marker marker) {
			   	// When getInfoWindow also returns null, returning null here leaves the map's
			   	// default info window.
			   	return null;
			}
			
		}	
	
	/**
	 * Refreshes the vehicle and nearest-radar positions, using latitudextra and longitudextra as
	 * the radar, and updates the status text and sign. It acts only while the activity is not
	 * paused and its flipperhome shows child 1.
	 */
	void CambioaMapa(double latitudextra,double longitudextra) {
	if(!fragmentactivity.enpausa){	
		
       	ViewFlipper flipperhome = (ViewFlipper) fragmentactivity.findViewById(R.id.flipperhome);
      	if(flipperhome.getDisplayedChild()==1){ 
      		if (fragmentactivity.mLocation==null){
      	 	 //estamos Sin señal y la última localización
     	    LocationManager mLocationManager=(LocationManager) fragmentactivity.getSystemService(Context.LOCATION_SERVICE);
     	    String locationProvider=LocationManager.GPS_PROVIDER;
     	    // Without a fix it falls back to the last known GPS location, then the network one,
     	    // then 0,0 when neither exists.
     	    Location ultimaposicion=mLocationManager.getLastKnownLocation(locationProvider);
       		 if(ultimaposicion==null)
  	    		{
  	    	     locationProvider=LocationManager.NETWORK_PROVIDER;
   	     		 ultimaposicion=mLocationManager.getLastKnownLocation(locationProvider);
  	    		}
     		 double latitud1=0.0;
     		 double longitud1=0.0;
     		 
     		 if(ultimaposicion!=null){
     		 latitud1=ultimaposicion.getLatitude();
     		 longitud1=ultimaposicion.getLongitude();
     		 }
     		 fragmentactivity.pPosicionActual=new LatLng(latitud1, longitud1);
         	 
     		if(fragmentactivity.pPosicionActual!=null){
     			if(marcadoractual!=null)
     			marcadoractual.remove();
     			// Replaces the vehicle marker at the fallback position.
     			marcadoractual=mapa.addMarker(new MarkerOptions().position(fragmentactivity.pPosicionActual).title(" -1").snippet("Posición actual de su vehículo").icon(BitmapDescriptorFactory.fromResource(R.drawable.chincheta)));
     		}
     	 
     	    //BOTONES DISTANCIA Y SEGUIMIENTO	
    	   	fragmentactivity.pRadarProximo= new LatLng(0, 0);

    	   	// pRadarProximo was just set to 0,0, so RefrescaPantalla and ReinicioMapa skip the
    	   	// nearest-radar marker and AnimayZoom centres on the vehicle alone.
    	   	TextView btstemporaldes = (TextView) view.findViewById(R.id.hellomapa);

    	   	if(seguimiento){
    	   		btstemporaldes.setText("Sin señal GPS...");
    	        CambiarFlipperCercanoDiurnoMapa(0,false);
    	   	}
    	   	else{
    	   		btstemporaldes.setText("Toca el botón de localización\npara volver a la última posición obtenida");
    	       	CambiarFlipperCercanoDiurnoMapa(0,false);
    	   	}
       		
      	}
      	
      	  
      	else{ 
     		//estamos tenemos señal y la última localización real
     		
     	   	//BOTONES DISTANCIA Y SEGUIMIENTO	
     	   	if(fragmentactivity.pRadarProximo!=null)
     		Log.v("CAMBIAAMAPA - POSICION RADAR ANTERIOR", "RADAR: "+fragmentactivity.pRadarProximo.latitude+", "+fragmentactivity.pRadarProximo.longitude);

        	TextView btstemporaldes = (TextView) view.findViewById(R.id.hellomapa);
     	  
        	double lat=latitudextra;
        	double lng=longitudextra;        	
        	// With a fix, the vehicle position comes from mLocation and the nearest radar from the
        	// passed coordinates.
        	fragmentactivity.pPosicionActual=new LatLng(fragmentactivity.mLocation.getLatitude(), fragmentactivity.mLocation.getLongitude());
        	Log.v("CAMBIAAMAPA - POSICION RADAR ACTUAL", "RADAR: "+lat+", "+lng);
    	   	fragmentactivity.pRadarProximo= new LatLng(lat, lng);

    	    if(seguimiento)
            {
            	btstemporaldes.setText(fragmentactivity.radarDesc);
            	CambiarFlipperCercanoDiurnoMapa(fragmentactivity.velocidad,fragmentactivity.isCamu);
            	// Recentres only in follow mode.
            	f_localizaposicion();
            }  
            else 
            {
            	btstemporaldes.setText("Toca el botón de localización\npara volver al modo de seguimiento");
            	CambiarFlipperCercanoDiurnoMapa(0,false);
            }
      	}
	
      	}   
	}
	}
	
	/*
	 * Llamado cuando se hace algún uso del mapa que lo deben alejar del punto de partida
	 */
	public void onUpdateMapAfterUserInterection() {
		// Runs the same follow-off steps as a map click, then stores the integer zoom and hides
		// the vehicle and nearest-radar info windows.
		Log.v("Toque MAPA ----------------->>>>>>>>>>>>>", "Toque MAPA - seguimiento = false");
		try{
	    if(seguimiento){
		  Button btseguimiento = (Button) view.findViewById(R.id.mbtsearch2);
		  btseguimiento.setBackgroundResource(R.drawable.posicion);
		  Toast.makeText(fragmentactivity,"Seguimiento del vehículo desactivado",Toast.LENGTH_SHORT).show();
          TextView textomapa = (TextView) view.findViewById(R.id.hellomapa);
          textomapa.setText("Toca el botón de localización\npara volver al modo de seguimiento");
          CambiarFlipperCercanoDiurnoMapa(0,false);
	    }
	    seguimiento=false;
			
			 // Truncates, so 13.7 becomes 13.
			 nivelzoom=(int) mapa.getCameraPosition().zoom;
			 Log.v("Toque MAPA ----------------->>>>>>>>>>>>>", "Toque MAPA - zoom = " + nivelzoom);
              if (marcadoractual != null ) {
                marcadoractual.hideInfoWindow();
                }
              if (marcadorradarprox != null ) {
                marcadorradarprox.hideInfoWindow();
                }
		
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Synchronous counterpart of the delayed step in ReinicioMapa. It updates positions through
	 * CambioaMapa, then moves or creates the vehicle and nearest-radar markers, without calling
	 * funcionseguimiento.
	 */
	void RefrescaPantalla(){
        try{	
	    	   CambioaMapa(fragmentactivity.ArrayLatitudT.get(fragmentactivity.radarId),fragmentactivity.ArrayLongitudT.get(fragmentactivity.radarId));
        }catch(Exception e){e.printStackTrace();}
	       
           if(fragmentactivity.pPosicionActual!=null){
        	   if(marcadoractual!=null){marcadoractual.setPosition(fragmentactivity.pPosicionActual);}
        	   else{
        	marcadoractual=mapa.addMarker(new MarkerOptions().position(fragmentactivity.pPosicionActual).title(" -1").snippet("Posición actual de su vehículo").icon(BitmapDescriptorFactory.fromResource(R.drawable.chincheta)));
        	marcadoractual.setClusterGroup(777);
        	    }
    	   }
        // A latitude of 0.0 means no nearest radar, as set by CambioaMapa without a fix.
        if(fragmentactivity.pRadarProximo!=null && fragmentactivity.pRadarProximo.latitude!=0.0)
		{
     	   if(marcadorradarprox!=null){
		    
     		  marcadorradarprox.setPosition(fragmentactivity.pRadarProximo);
     		  marcadorradarprox2.setPosition(fragmentactivity.pRadarProximo);
		      marcadorradarprox.setSnippet(fragmentactivity.radarDesc);
		      marcadorradarprox2.setSnippet(fragmentactivity.radarDesc);
		    }
		    else
		    { 	 
		      MarkerOptions marcador = new MarkerOptions().position(fragmentactivity.pRadarProximo)
		       .title(" -2")
		       .snippet(fragmentactivity.radarDesc)		    		   				
		       .icon(BitmapDescriptorFactory.fromResource(R.drawable.chinchetaroja));

		      marcadorradarprox = mapa.addMarker(marcador);
		      marcadorradarprox.setClusterGroup(778);

              marcadorradarprox2 =mapa.addMarker(marcador);
		    }
           Log.v("entra punto pRadarProximo ----------------->>>>>>>>>>>>>", "entra punto pRadarProximo");
           
		}
        
        
	}
	
	
	/**
	 * Loads preferences and radars in doInBackground, then draws on the UI thread in
	 * onPostExecute; setUpMap reads arrayradares only after this load.
	 */
	public class IniciaMapaTask extends AsyncTask<String, Void, String> {
		 
        @Override
        protected void onPreExecute() { }
 
        @Override
        protected String doInBackground(String... s) {
        Log.v("IniciaMapaTask---------------->", "Entra en IniciaMapaTask - doInBackground");

        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(fragmentactivity);
        // The camouflaged-radar preference defaults to true when Utilidades.tipoRadares is 2 and
        // to false otherwise; a stored value takes precedence.
        if(Utilidades.tipoRadares==2)
        {fragmentactivity.checkboxcamu=settings.getBoolean("checkboxcamuflados",true);}
        else{fragmentactivity.checkboxcamu=settings.getBoolean("checkboxcamuflados",false);}
        
	     arrayradares=null;
  	     arrayradares = new DatosArrayRadares();
  	     // Loads the radar list using the preference value just read.
  	     arrayradares=Utilidades.CargaRadaresRobser(fragmentactivity.checkboxcamu,false);

        return null;
        }
 
        @Override
        protected void onPostExecute(String result) {
        // On the UI thread it draws the radars, schedules the position markers, then sends -3 to
        // the activity's EnviaDatosServicio.
        setUpMap();
   	    ReinicioMapa();
        fragmentactivity.EnviaDatosServicio(-3);
        }
	}



}
