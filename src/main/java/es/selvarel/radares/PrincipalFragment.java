/*
 * Shows the main radar-warning screen by inflating principal_general into a bare FrameLayout and
 * drawing warnings chosen from the host avisaRadar activity's location, radar distance, speed code
 * and route flags. SoloVisualiza decides the state and writes drawable names and texts into
 * fields. MuestraAvisos then resolves those names to images, sets only the texts that changed, and
 * sends a '#'-joined summary through enviodatosGear. RefrescaVelocidad turns the GPS speed into a
 * needle rotation. A banner area is filled according to a downloaded XML choice, falling back to
 * three local banners. A rotation change rebuilds the whole layout and restores the flipper face
 * that was showing.
 */
package es.selvarel.radares;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.smartadserver.android.library.SASBannerView;

import java.io.InputStream;

/**
 * The public static view fields are reassigned on every InicializaFragment call, so they point
 * into the most recently inflated layout. Because they are static, every instance of this fragment
 * writes to the same fields, and any code reading them gets whichever instance inflated last.
 */
public class PrincipalFragment extends Fragment {
	 
	public static RelativeLayout lyFondoGlobal;
	public static LinearLayout cabecera;
	public static ImageView cabeceralogoradares, cabeceralogodigital,carteldireccion,carteldireccion1,carteldireccion2,imagenmarcador,imagenaguja,imagentubosh;
	public static RelativeLayout LayoutLupa;
	public static TextView textodireccion,textokm,bocadillovelocidad;
	public static ImageView cartelkm,imagentubo;
	public static TextView indicadorgrande,indicadorpeq,bocadillo;
	public static ImageView efectoestela,indicadorgrande_img,indicadorpeq_img,bocadillo_img,bocadillovelocidad_img;
	/**
	 * Distance threshold in metres. At or below it, the distance is shown in metres and route mode
	 * shows full information. Above it, the distance is shown in whole kilometres.
	 */
	static int DistanciaCritica=1000;
	/**
	 * 0 selects the day drawable names and black indicator text, and any other value selects the
	 * "_n" names and white text. Nothing in this file assigns it, so it stays 0 here.
	 */
	int lBolNocturnoDiurno=0;	
	/**
	 * Gates both the wait that shows the speed help and the double-tap flip between the warning
	 * and speedometer faces.
	 */
	boolean velocimetroactivado=true;	
	FrameLayout frameLayout;
	avisaRadar fragmentactivity;
	LayoutInflater inflater;
	View view;
	int tipobanner=0;
	
	/**
	 * Address opened when the banner area is touched. It is followed only when longer than 5
	 * characters, so the single space set whenever no remote banner is shown turns the link off.
	 */
	public static String gChCadenaFinLink = " ";
	esquemaXML datosXML;
	/**
	 * Index of the own banner in rotation: 0, 1 and 2 pick banner1, banner2 and banner3, then it
	 * wraps to 0.
	 */
	int contapubli=0;
	/**
	 * Besides scheduling the own-banner rotation, its identity tells a running rotation whether it
	 * is still the current one.
	 */
	Handler handlerpubli=null;
	Handler handlerAyudaVelocidad=null;
	/**
	 * publiyoc is set once the XML has chosen the SAS banner, so that InicioPubli adds a fresh
	 * SASBannerView to each rebuilt layout.
	 */
	boolean publiyoc=false, publiadmob=false;
	private AdView adView;
	GestureDetector gestureDetector;
	
	/**
	 * Drawable resource names held in day and "_n" night pairs. They are resolved by
	 * MuestraAvisos, and "vacio" means nothing to show.
	 */
	String imageNameAviso=null;
	String imageNameAvisoEncima=null;
	String imageNameAviso_n=null;
	String imageNameAvisoEncima_n=null;
	String imageNameCercano=null;
	String imageNameBocadillo=null;
	String imageNameCercano_n=null;
	String imageNameBocadillo_n=null;
	/**
	 * Texts pushed to textodireccion, textokm and bocadillo by MuestraAvisos, and only when they
	 * differ from what the view already shows.
	 */
	String textDireccion="";
	String textDistancia="";
	String textBocadillo="";
	/**
	 * Last non-empty message passed to enviodatosGear by MuestraAvisos.
	 */
	String cadenaenviogear="";
	/**
	 * Cleared by SoloVisualiza whenever the radar is farther than DistanciaCritica. Nothing in
	 * this file sets them to true.
	 */
	boolean beep100play=false;
	boolean beep1play=false;
	boolean beep2play=false;
	boolean beep3play=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		// The host must be an avisaRadar, otherwise this cast throws ClassCastException while the
		// view is being created.
		fragmentactivity = ((avisaRadar) super.getActivity());
		// The frame is returned empty. Its content is inflated in onActivityCreated, once the
		// activity has finished creating, because setup also looks up views through
		// fragmentactivity.findViewById.
		frameLayout = new FrameLayout(getActivity());
		this.inflater = inflater;
		return frameLayout;
	}

	  @Override
	  public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 // InicializaFragment normally leaves textDireccion set through SoloVisualiza. This
		 // catches the case where it is still empty, for example when radarDesc was empty, and
		 // shows an initializing message with every warning image cleared.
		 InicializaFragment(inflater, frameLayout);	
			//inicia con texto de direccion vacio
			if (textDireccion!=null && textDireccion.isEmpty()){
				borrarflippers();
				textDireccion="INICIALIZANDO...";
				MuestraAvisos();	            	
			}
	  	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The banner rotation and the wait for a position re-post themselves; they end with the
		// fragment.
		if(handlerpubli!=null)
			handlerpubli.removeCallbacksAndMessages(null);
		// Nulling the field also ends a banner download still in progress. When its thread posts
		// back, the pass finds that its captured handler no longer equals handlerpubli and
		// returns.
		handlerpubli=null;
		if(handlerAyudaVelocidad!=null)
			handlerAyudaVelocidad.removeCallbacksAndMessages(null);
	}

	String TAG="Principal Fragment";
	/**
	 * Rebuilds the whole screen inside the given container. It runs from onActivityCreated and
	 * again from onConfigurationChanged, so every step must cope with being repeated on a fresh
	 * layout.
	 */
	void InicializaFragment(LayoutInflater inflater, ViewGroup container) {
		
		// Drops the views of any earlier inflation, so the new layout does not stack on top of the
		// old one.
		container.removeAllViewsInLayout();
		
		try {
			view = null;
			// When a root is passed, inflate attaches the layout to it and returns the root. view
			// is therefore the container itself, and later view.findViewById calls search the
			// newly inflated content.
			view = inflater.inflate(R.layout.principal_general, container); 	
			 

	    } catch (Exception e) {
	    	e.printStackTrace();
		}
		
		// The order matters. AsignaControles must fill the static view fields before InicioPubli
		// (through SoloVisualiza), InicioBotones and CambiarDiurno use them, and the background is
		// assigned once the views exist.
		AsignaControles();		
	    InicioPubli();
	    InicioBotones();	    
		CambiarDiurno();		
		AsignaFondos();
		// restaura la cara del flipper que se mostraba antes de recrear la vista
		ViewFlipper FlipperAvisos=(ViewFlipper)view.findViewById(R.id.FlipperAvisos);
		// Clearing the animations makes the restore jump straight to the saved face.
		// estadoflippervel is 0 on first creation and is set by onConfigurationChanged before a
		// rebuild.
		FlipperAvisos.setInAnimation(null);
		FlipperAvisos.setOutAnimation(null);
		FlipperAvisos.setDisplayedChild(estadoflippervel);
	    
	 	}//INICIALIZAR FRAGMENT
	

	 /**
	  * Refreshes the warning display first, then sets up the banner area according to
	  * Utilidades.publicidadactivada. With ads on, it also starts the XML check that picks the
	  * banner source.
	  */
	 void InicioPubli(){
			gChCadenaFinLink = " ";
		    
		    SoloVisualiza();
		    try {
		    	// The fresh flipper shows child 0, so any RefrescaVelocidad call made by
		    	// SoloVisualiza just now returned early. This gives the speed bubble its starting
		    	// text until the next refresh on the speed face.
		    	bocadillovelocidad.setText("0\nkm/h");
			} catch (Exception e) {
				e.printStackTrace();
			}
		    
		    try {
		    	
			if(Utilidades.publicidadactivada){	    	
		    	Log.v("--------------------- > Entra Publi","Entra Publi");
		    	
		    	Publicidad();	    	
		    	float scale = getResources().getDisplayMetrics().density;
		    	// Converts dp to pixels with rounding. For example, 53 dp at density 2.0 gives
		    	// 106.5 + 0.5 = 107, truncated to 107 px.
		    	int altura=(int) (53 * scale + 0.5f)	;
		    	
		    	if(Utilidades.esTablet(fragmentactivity, 7))
		    		altura=(int) (79 * scale + 0.5f);
		    	
		    	// This check runs after the 7-inch one, so when both report true the 106 dp height
		    	// wins.
		    	if(Utilidades.esTablet(fragmentactivity, 10))
		    		altura=(int) (106 * scale + 0.5f);
		    	
		    	try {
					// layoutbarrahome belongs to the activity's layout, not to this fragment's
					// view, so it is looked up through fragmentactivity.
					LinearLayout layoutbarrahome = (LinearLayout) fragmentactivity.findViewById(R.id.layoutbarrahome);
					layoutbarrahome.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,altura));
		    	} catch (Exception e) {
					e.printStackTrace();
				}
		    		
		    	ImageView imagenlite=(ImageView) fragmentactivity.findViewById(R.id.imagenlite);
		    	imagenlite.setImageResource(R.drawable.lite);
		    	
		    }else{
		    	Log.v("--------------------- > No entra Publi","No entra Publi");
		    	// With ads off, the whole banner area is removed from the layout.
		    	RelativeLayout LayoutPubli=(RelativeLayout)view.findViewById(R.id.LayoutPubli);
		    	LayoutPubli.setVisibility(RelativeLayout.GONE);
		    	
		    }
		    } catch (Exception e) {
				
				e.printStackTrace();
			}
			//------------ FIN PUBLICIDAD ---------------//
		    
		    try {			    	
				// A second pass over the banner area. With ads off it blanks the background and
				// the lite image. With ads on and a SAS banner already chosen by an earlier XML
				// answer, it adds a new SASBannerView, because the previous one belonged to the
				// discarded layout.
				if(!Utilidades.publicidadactivada){
					RelativeLayout LayoutPubli=(RelativeLayout)view.findViewById(R.id.LayoutPubli);
					LayoutPubli.setBackgroundResource(R.drawable.vacio);				
										
					ImageView imagenlite=(ImageView) fragmentactivity.findViewById(R.id.imagenlite);
			    	imagenlite.setImageResource(R.drawable.vacio);
				}else
				if(publiyoc){	
		
					yocView=null;
			        yocView = new SASBannerView(fragmentactivity);
			        // Converts 50 dp into pixels for the banner height.
			        int dpHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.getResources().getDisplayMetrics());
			        yocView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpHeight));
			        RelativeLayout LayoutPubli=(RelativeLayout)view.findViewById(R.id.LayoutPubli);
			        LayoutPubli.addView(yocView);
					yocView.loadAd(0, "0", 0, true, "");	
				}
			} catch (Exception e) {
				
				e.printStackTrace();
			}
	}
	
	void InicioBotones(){ 
	    
		// A single detector serves both touch listeners below, so a double-tap on either image
		// reaches GestureListener.onDoubleTap.
		gestureDetector = new GestureDetector(fragmentactivity, new GestureListener());	

			LinearLayout LayoutBarra=(LinearLayout)view.findViewById(R.id.LayoutBarra);
			// avisaRadar.edge hides LayoutBarra entirely. Otherwise the bar is made visible again,
			// which matters when the layout is rebuilt.
			if(avisaRadar.edge)
				LayoutBarra.setVisibility(LinearLayout.GONE);
			else
				LayoutBarra.setVisibility(LinearLayout.VISIBLE);

			indicadorgrande_img=(ImageView) view.findViewById(R.id.details_img);
			indicadorgrande_img.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	            	// The detector returns true for the down event because GestureListener.onDown
	            	// does. That keeps the view receiving the rest of the gesture, which
	            	// double-tap detection needs.
	            	return gestureDetector.onTouchEvent(event);
	              }
            });
			
			imagenmarcador=(ImageView) view.findViewById(R.id.imagenmarcador);
			imagenmarcador.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	            	return gestureDetector.onTouchEvent(event);
	              }
            });			
			
			RelativeLayout LayoutPubli=(RelativeLayout)view.findViewById(R.id.LayoutPubli);
			LayoutPubli.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	            	// A link longer than 5 characters exists only while a downloaded own banner is
	            	// shown. Returning true consumes every touch on the banner area either way.
	            	if(gChCadenaFinLink.length()>5){	
	    				//Al clickar el banner salta una web externa con la información de la promoción.
	    				try{
	    					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(gChCadenaFinLink));
	    					startActivity(myIntent);								    
	    					
	    				}catch(Exception e){
	    					// Covers failures to start the viewer for the address, such as no app
	    					// handling it, with a message instead of a crash.
	    					Toast.makeText(fragmentactivity.getBaseContext(),"Error de Conexión", Toast.LENGTH_LONG).show();
	    				}	
	    			}
	            	return true;
	              }
            });
		
		if(velocimetroactivado){
			// espera a tener posicion para mostrar la ayuda del velocimetro
			// A wait started before the layout was rebuilt is dropped first.
			if(handlerAyudaVelocidad!=null)
				handlerAyudaVelocidad.removeCallbacksAndMessages(null);
			handlerAyudaVelocidad = new Handler(); 
	        Runnable taskAyudaVelocidad = new Runnable() { 
	           public void run() { 
	        	 // Polls every second until SoloVisualiza has set posicionlocalizada. It then
	        	 // decides once: the help shows only if the preference is still true (default
	        	 // true) and flipperhome is on child 0. After that it does not post again.
	        	 if(posicionlocalizada){
			        	boolean ayudavelocidadactiva = PreferenceManager.getDefaultSharedPreferences(fragmentactivity).getBoolean("ayudavelocidadactiva", true);
			        	RelativeLayout LayoutAyudaVelocidad=(RelativeLayout)fragmentactivity.findViewById(R.id.LayoutAyudaVelocidad);
			        	
			        	ViewFlipper flipperhome=(ViewFlipper)fragmentactivity.findViewById(R.id.flipperhome);
			        	
			        	if(ayudavelocidadactiva && flipperhome.getDisplayedChild()==0)
			        		LayoutAyudaVelocidad.setVisibility(View.VISIBLE);
			        	else
			        		LayoutAyudaVelocidad.setVisibility(View.GONE);
		        	}else
		        		handlerAyudaVelocidad.postDelayed(this, 1000); 
	           } 
	        }; 
	        // The first check happens 100 ms after setup.
	        handlerAyudaVelocidad.postDelayed(taskAyudaVelocidad, 100);
		}	
        
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(fragmentactivity);
        // Warning radius in metres, taken from the "distancia" preference with a default of 400.
        // It is stored on the activity because SoloVisualiza compares dist against it.
        fragmentactivity.avisoa = pref.getInt("distancia", 400);
        TextView textodistanciamax = (TextView)view.findViewById(R.id.textodistanciamax);
        textodistanciamax.setText(fragmentactivity.avisoa + " m");
        ProgressBar distanciaaviso_progressbar=(ProgressBar)view.findViewById(R.id.distanciaaviso_progressbar);        
        distanciaaviso_progressbar.setMax(fragmentactivity.avisoa);
        // The bar's maximum is the radius, and avisoa/20 is its idle value. For 400 m, the bar
        // shows 20 of 400, which is 5%.
        distanciaaviso_progressbar.setProgress(fragmentactivity.avisoa/20);
        
	}
	
	/**
	 * Binds the static fields to the views of the current layout. A failed cast stops the
	 * remaining lookups inside the try, leaving later fields pointing at the previous layout's
	 * views.
	 */
	void AsignaControles(){
		
		try {
			lyFondoGlobal=(RelativeLayout)view.findViewById(R.id.LayoutPrincipal);
			cabecera=(LinearLayout)view.findViewById(R.id.LayoutCabecera);
			cabeceralogoradares=(ImageView) view.findViewById(R.id.imagenlogoradares);
			cabeceralogodigital=(ImageView) view.findViewById(R.id.imagenlogodigital);
			LayoutLupa=(RelativeLayout)view.findViewById(R.id.LayoutLupa);
			carteldireccion=(ImageView)view.findViewById(R.id.carteldireccion);
			carteldireccion1=(ImageView)view.findViewById(R.id.carteldireccion1);
			carteldireccion2=(ImageView)view.findViewById(R.id.carteldireccion2);
			imagentubosh=(ImageView)view.findViewById(R.id.imagentubosh);		
			imagentubo=(ImageView)view.findViewById(R.id.tubocercano);		
			textodireccion=(TextView)view.findViewById(R.id.textodireccion);			
			textokm=(TextView)view.findViewById(R.id.textokm);
			cartelkm=(ImageView)view.findViewById(R.id.cartelkm);
			indicadorgrande=(TextView)view.findViewById(R.id.details);
			indicadorgrande_img=(ImageView)view.findViewById(R.id.details_img);
			indicadorpeq=(TextView)view.findViewById(R.id.cercano);
			indicadorpeq_img=(ImageView)view.findViewById(R.id.cercano_img);		
			bocadillo=(TextView)view.findViewById(R.id.bocadillo);			
			bocadillo_img=(ImageView)view.findViewById(R.id.bocadillo_img);
			efectoestela=(ImageView)view.findViewById(R.id.estela);	
			imagenmarcador=(ImageView) view.findViewById(R.id.imagenmarcador);
			imagenaguja=(ImageView) view.findViewById(R.id.imagenaguja);
			bocadillovelocidad=(TextView)view.findViewById(R.id.bocadillovelocidad);
			bocadillovelocidad_img=(ImageView)view.findViewById(R.id.bocadillovelocidad_img);		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Starts a new XML check each time the layout is built while ads are on.
	 */
	void Publicidad(){
		
		new CompruebaPublicidad().execute();				
		
	}
	
	
	/**
	 * Decides which banner source to use. The download runs in doInBackground, and the choice is
	 * applied on the UI thread.
	 */
	private class CompruebaPublicidad extends AsyncTask<Void, Void, Void> {

	        @Override
	        protected Void doInBackground(Void... params) {
	        	// Only the XML download runs here, off the UI thread. The rest runs on the UI thread
	        	// through runOnUiThread, so it can touch views directly; a failed download is
	        	// rethrown there and takes the same fallback.
	        	String direccionXML;
	        	// tipoRadares 0 uses the first XML address, and any other value uses the second.
	        	if(Utilidades.tipoRadares==0)
	        		direccionXML="http://www.anuncios.example/publicidad/020000059.xml";
	        	else
	        		direccionXML="http://www.anuncios.example/publicidad/020000054.xml";
	        	RuntimeException falloXML=null;
	        	datosXML=null;
	        	try{
	        		// Offline, datosXML stays null and nothing fails here. If the UI-side check
	        		// below then finds a connection, reading the null datosXML throws, and the
	        		// inner catch falls back to local banners.
	        		if(Utilidades.checkConex()){
	        			XMLParser parser = new XMLParser(direccionXML); //creo una nueva instancia de clase XML Parser para sacar los valores del servidor
	        			datosXML=parser.parse();
	        		}
	        	}catch (RuntimeException e) {
	        		falloXML=e;
	        	}
	        	final RuntimeException fallo=falloXML;
	        	fragmentactivity.runOnUiThread(new Runnable() {
	    			public void run() {
	    			
	    			try {
	    				
	    				// Cancels the pending pass of any running rotation before a new choice is
	    				// made. A download still in progress is stopped later by the handler
	    				// identity check in publiPropia.
	    				if(handlerpubli!=null)
	    			 		handlerpubli.removeCallbacksAndMessages(null); 
	    				
		    			if(Utilidades.checkConex()){		    						    			
		    			
		    			try{	
		    				
		    				if(fallo!=null)
		    					throw fallo;
				    		
				    		Log.v("saca datos XML - activo", datosXML.getActivo());
				    		Log.v("saca datos XML - banner", datosXML.getBanner());
				    		
				    		String valorActivo=datosXML.getActivo();
				    		valorActivo = valorActivo.trim();
				    		valorActivo = valorActivo.replaceAll("\n", "");
				    		String valorBanner=datosXML.getBanner();
				    		valorBanner = valorBanner.trim();
				    		valorActivo = valorActivo.replaceAll("\n", "");
				    		// Only "SELVAREL", "YOC" and "ADMOB" (after trimming) pick a source.
				    		// Any other value leaves the banner area as it is, with the own-banner
				    		// rotation already cancelled above.
				    		if(valorActivo.equals("SELVAREL")){
				    			Log.v("Entra Propia Internet ------->>>>>>>>>","Entra Propia Internet");		
				    			// The trimmed banner value becomes the prefix to which the
				    			// rotation appends "banner1.png", "banner2.png" or "banner3.png".
				    			publiPropia(datosXML.getBanner().trim());
				    		}
				    		if(valorActivo.equals("YOC")){
				    			Log.v("Entra YOC ------->>>>>>>>>","Entra YOC");
				    			publiYOC();
				    		}
				    		if(valorActivo.equals("ADMOB")){
				    			Log.v("Entra ADMOB ------->>>>>>>>>","Entra ADMOB");
				    			publiAdmob();
				    		}				    		
		    			}catch (Exception e) {
		    				e.printStackTrace();
							Log.v("Entra Propia Local - por fallo ------->>>>>>>>>","Entra Propia Local por fallo");
							// A prefix of a single space trims to empty. The rotation therefore
							// cycles the three local banners instead of stopping at the first
							// missing download.
							publiPropia(" ");
							
						}
	    			}else{
	    				Log.v("Entra Propia Local - por no internet ------->>>>>>>>>","Entra Propia Local por no internet");
	    				publiPropia(" ");
	    			}
		    			
	    			}catch (Exception e) {
	    				// Any other failure while applying the choice also falls back to the local
	    				// banner rotation.
	    				publiPropia(" ");
						Log.v("Excepcion publicidad ------->>>>>>>>>","error publi: " + e.getMessage());
					}		    			
		    			
		    		}
	    		});
	            
	            // Logged right after the UI work is queued. doInBackground returns without waiting
	            // for that work to run.
	            Log.v("AsyncTask---------------->", "Entra en AsyncTask Publi");	
	        	return null;
	        }
		  
		  protected void onProgressUpdate(){}
		  
	      protected void onPostExecute(Long result) {
		  }
	 
	  }
	
	
	
	
	/**
	 * Shows own banners in turn, the first after 1 s and then every 15 s, each pass on the UI
	 * thread. Online, a pass runs twice: first it starts a download and returns, then the download
	 * thread posts it again to display the result. contapubli and gChCadenaFinLink are shared with
	 * the rest of the fragment.
	 */
	void publiPropia(final String rutapubli){
	   	
		// rota los tres banners propios cada 15 segundos
		handlerpubli = new Handler(); 
		// Captured so that every pass, including those posted from download threads, can check
		// whether this rotation has been replaced.
		final Handler handlerrotacion = handlerpubli;
	        Runnable task = new Runnable() { 
	        	// Online, each pass downloads its banner on a thread of its own, then goes on on the UI
	        	// thread.
	        	Drawable rBanner=null;
	        	// false means the next run starts a download. true means it shows what was
	        	// downloaded and resets the flag for the following pass.
	        	boolean descargado=false;
	           public void run() {
	        	  // A rotation whose handler was replaced or released ends here.
	        	  if(handlerrotacion!=handlerpubli)
	        		  return;
	        	  // Offline, the download step is skipped and the pass goes straight to the local
	        	  // banner for contapubli.
	        	  if(!descargado && Utilidades.checkConex()){
	        		  final Runnable pasada=this;
	        		  new Thread(new Runnable() {
	        			  public void run() {
	        				  rBanner=null;
							if(Utilidades.checkConex()){
						        	// contapubli picks the file. For example, with contapubli 1 it
						        	// fetches rutapubli + "banner2.png".
						        	switch (contapubli) {
										case 0:	
									
											rBanner=Utilidades.ImageOperations(rutapubli+"banner1.png", "banner.png");	
											Log.v("ruta descarga1",rutapubli+"banner1.png");
											break;
										case 1:	
											rBanner=Utilidades.ImageOperations(rutapubli+"banner2.png", "banner.png");
						        			Log.v("ruta descarga2",rutapubli+"banner2.png");
						        			break;
										case 2:	
											rBanner=Utilidades.ImageOperations(rutapubli+"banner3.png", "banner.png");
						        			Log.v("ruta descarga3",rutapubli+"banner3.png");
						        			break;
				        			
									}
							}
	        				  // The flag is set before the repost, so the rerun takes the display
	        				  // path instead of downloading again.
	        				  descargado=true;
	        				  // Posting to the captured handler rather than the field means a
	        				  // replaced rotation ends at its identity check instead of running in
	        				  // the new one.
	        				  handlerrotacion.post(pasada);
	        			  }
	        		  }).start();
	        		  return;
	        	  }
	        	  descargado=false;
	              	FlurryAgent.onEvent("Propia - Banner Solicitados");				    		
		    		Log.v("Flurry","Flurry - Propia - Banner Solicitado");
		    		
		    		// Views are looked up on every pass, so after a layout rebuild the rotation
		    		// draws into the new layout.
		    		RelativeLayout LayoutPubli=(RelativeLayout)view.findViewById(R.id.LayoutPubli);
		    		LayoutPubli.setVisibility(RelativeLayout.VISIBLE);  
			    	final ImageView imagenpubli = (ImageView) view.findViewById(R.id.imagenpubli);	    	
		    	try{           	
					
					if(rBanner!=null && Utilidades.checkConex()){
				    	// 480x80 dp converted to pixels by truncation. At density 1.5 that gives
				    	// 720x120 px.
				    	int anchura=(int) (480*getResources().getDisplayMetrics().density);
				    	int altura=(int) (80*getResources().getDisplayMetrics().density);
				    	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(anchura, altura);
				    	imagenpubli.setLayoutParams(layoutParams);
				    	imagenpubli.setImageDrawable(rBanner);
				    	// The link is set only while a downloaded banner is on screen.
				    	gChCadenaFinLink="http://www.anuncios.example";
				    	
				    	FlurryAgent.onEvent("Propia - Banner recibido");	    				   
						Log.v("Flurry","Flurry - Propia - Banner recibido");		    				
					}else{						
						// Falls back to the bundled banner matching contapubli, with the link
						// turned off below.
						switch (contapubli) {
						case 0:	
							imagenpubli.setImageResource(R.drawable.banner1);
		        			break;
						case 1:	
							imagenpubli.setImageResource(R.drawable.banner2);
		        			break;
						case 2:	
							imagenpubli.setImageResource(R.drawable.banner3);
		        			break;
						}					
						
						gChCadenaFinLink=" ";
					    
					    FlurryAgent.onEvent("Propia - Banner no recibido - carga de banner local");  					    
						Log.v("Flurry","Flurry - Propia - Banner no recibido - carga de banner local");
						
						
						// With a connection and a remote route but no downloaded image, this
						// return skips both the counter advance and the re-post, so rotation stops
						// until publiPropia is called again.
						if(Utilidades.checkConex() && rutapubli.trim().length()>0){
							imagenpubli.setImageResource(R.drawable.vacio);
							return;
						}
				        		       
					}
			    	
		    	}catch (Exception e) {
					// On failure the banner is blanked, and the rotation still advances and
					// reposts below.
					LayoutPubli.setBackgroundResource(R.drawable.vacio);
					imagenpubli.setImageResource(R.drawable.vacio);
	    		}
	            	    		    		
		    	// Advances 0→1→2→0, so each banner is shown in turn.
		    	contapubli++;
		    	if(contapubli>2)
		    		contapubli = 0;
		    	// Posting through the field means that if the rotation has been replaced by now,
		    	// the next run ends at the identity check.
		    	handlerpubli.postDelayed(this, 15000);
	        } 
	     }; 
	   handlerpubli.postDelayed(task, 1000); 
	}
	
	
	
	/**
	 * Kept so that a banner added earlier can be detached from its parent before a new one
	 * replaces it.
	 */
	private SASBannerView yocView; 

	/**
	 * Shows a SAS banner only when online. It sets publiyoc so that later layout rebuilds add the
	 * banner again, and any exception is swallowed.
	 */
	void publiYOC(){
           
        
        if(Utilidades.checkConex()){
        	Log.v("yoc publi ------dddddddddddd-------","yoc publi - entra");
        	publiyoc=true;
        	
        	try{
        	
        	// A banner added when the layout was rebuilt gives way to this one.
        	if(yocView!=null && yocView.getParent()!=null)
        		((ViewGroup)yocView.getParent()).removeView(yocView);
        	yocView=null;
	        yocView = new SASBannerView(fragmentactivity);
	        // Converts 50 dp into pixels for the banner height.
	        int dpHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.getResources().getDisplayMetrics());
	        yocView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpHeight));
	        RelativeLayout LayoutPubli=(RelativeLayout)view.findViewById(R.id.LayoutPubli);
            LayoutPubli.addView(yocView);
            LayoutPubli.setVisibility(View.VISIBLE);
            yocView.loadAd(0, "0", 0, true, "");
        	
        	}catch (Exception e) {
			}
        }
	}
	
	
	/**
	 * Shows an AdMob banner only when online, choosing the ad unit by tipoRadares 0 or 1.
	 */
	void publiAdmob(){	    	
        
        if(Utilidades.checkConex()){
        	
        	Log.v("admob publi ------dddddddddddd-------","admob publi - entra");
        	publiadmob=true;
        	
        	try{
        		
	        	String IDpubli=new String();
	        	switch(Utilidades.tipoRadares){
	        		case 0: IDpubli="ADMOB_BANNER_ID_PLACEHOLDER_0";break;
	        		case 1: IDpubli="ADMOB_BANNER_ID_PLACEHOLDER_1";break;
	        	}
				
				adView=null;
		        adView = new AdView(fragmentactivity);
		        adView.setAdSize(AdSize.BANNER);
		        adView.setAdUnitId(IDpubli);		        
		        RelativeLayout LayoutPubli=(RelativeLayout)view.findViewById(R.id.LayoutPubli);
		        // The banner area's background follows the day or night setting.
		        if (lBolNocturnoDiurno==1)
		        	 LayoutPubli.setBackgroundResource(R.drawable.barra_n);
		        else
		        	 LayoutPubli.setBackgroundResource(R.drawable.barra);
		        
	            LayoutPubli.addView(adView);
	            LayoutPubli.setVisibility(View.VISIBLE);
	            
		        // A default request with no targeting is used.
		        AdRequest adRequest = new AdRequest.Builder().build();	        	
	        	adView.loadAd(adRequest); 
	        	
	    		FlurryAgent.onEvent("Banner Solicitados");				    		
	    		Log.v("Flurry","Flurry - Admob - Banner Solicitado");
            
        	}catch (Exception e) {
				e.printStackTrace();
			}
        }
	}

	//***********************************************************************
	
	
	public void MostrarEscaneoRuta(){
		
		// Computed from the previous state before it is overwritten. It is true unless the screen
		// already showed this scan state (blank big indicator and the scan distance text), so the
		// sweep animation starts when the state is entered.
		boolean mostrarestela=false;
		
		if(!indicadorgrande.getText().toString().contentEquals(" ") || !textDistancia.contentEquals("SUPERIOR A\n1 KM")){
			mostrarestela=true;
		}
		
		Log.v("mostrar escaneo", "mostrar escaneo - dentro mostrar estela");
		
		if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT){
			imageNameBocadillo="bocadillolimpio6";	
			         
			imageNameBocadillo_n="bocadillolimpio_n";	
			
		}else
		{
			imageNameBocadillo="bocadillolimpio6_h";
			
			imageNameBocadillo_n="bocadillolimpio_h_n";
		}
		
		textokm.setTextColor(Color.WHITE);
		// Route-mode scanning state: no radar on route within DistanciaCritica. It sets a "more
		// than 1 km" distance and a scanning message.
		textDistancia="SUPERIOR A\n1 KM";
		textDireccion="Escaneando...\nSIN RADARES EN RUTA";
		
		indicadorgrande.setText(" ");
		textBocadillo=getString(R.string.avisoporelmomento);
		indicadorpeq.setText(" ");
		
		imageNameCercano="vacio";	
		imageNameCercano_n="vacio";
		
		imageNameAviso="radar";
		imageNameAviso_n="radar_n";
	
		// The "estela" overlay is the image the sweep animation rotates over the radar picture.
		imageNameAvisoEncima="estela";
		imageNameAvisoEncima_n="estela_n";
		if(mostrarestela){
			Log.v("mostrar escaneo---------------->", "Entra en anim estela");
			
				// giro continuo de la estela del radar sobre su centro
				RotateAnimation animestela = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				// A linear interpolator keeps the sweep at constant speed. Going from 0 to 359
				// degrees with infinite repeats gives a continuous turn every 5 s.
				animestela.setInterpolator(new LinearInterpolator());
				animestela.setRepeatCount(Animation.INFINITE);
				animestela.setDuration(5000);
				efectoestela.startAnimation(animestela);
		}
		
	}

	
	/**
	 * Picks a background asset from the activity's resolucion and the shared orientation. Each
	 * matching if overwrites rutagrafico, and with no match it stays null, so the open below looks
	 * up "null.jpg"; if that fails, the exception is caught and the background stays as it was.
	 */
	void AsignaFondos(){		
		
		RelativeLayout LayoutPrincipal=(RelativeLayout)view.findViewById(R.id.LayoutPrincipal);
		
		String rutagrafico = null;
		// FHD and WXGA_S3 share the 720x1280 backgrounds, while WXGA_NOTE, TAB10 and TAB7 share
		// the 800x1280 ones.
		if (fragmentactivity.resolucion.equals("FHD")){
			if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT)
				rutagrafico="graficos/fondo720x1280";					
			else
				rutagrafico="graficos/fondo720x1280_h";					
	    }
		
		if (fragmentactivity.resolucion.equals("WXGA_S3")){
			if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT)
				rutagrafico="graficos/fondo720x1280";					
			else
				rutagrafico="graficos/fondo720x1280_h";					
	    }
		
		if (fragmentactivity.resolucion.equals("WXGA_NOTE")){
			if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT)
				rutagrafico="graficos/fondo800x1280";					
			else
				rutagrafico="graficos/fondo800x1280_h";					
	    }
		
		if (fragmentactivity.resolucion.equals("WVGA")){
			if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT)
				rutagrafico="graficos/fondoprincipal";					
			else
				rutagrafico="graficos/fondoprincipal_h";					
	    }
				
		if(fragmentactivity.resolucion.equals("HVGA") || fragmentactivity.resolucion.equals("QVGA")){
			if(avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT)
				rutagrafico="graficos/fondo320x480";					
			else
				rutagrafico="graficos/fondo320x480_h";
		}		
		
		if (fragmentactivity.resolucion.equals("TAB10") || fragmentactivity.resolucion.equals("TAB7")){
			if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT)
				rutagrafico="graficos/fondo800x1280";					
			else
				rutagrafico="graficos/fondo800x1280_h";					
	    }
		
		try {
			
			// fragmentactivity.options controls how the background is decoded (no dithering,
			// purgeable, a 16 KB temp buffer).
			InputStream fondo=fragmentactivity.getAssets().open(rutagrafico+".jpg");
			Bitmap bitmapfondo=BitmapFactory.decodeStream(fondo,null,fragmentactivity.options);        
			// The stream is closed once decoding has consumed it.
			fondo.close();
            
			BitmapDrawable bitmapDrawable=new BitmapDrawable(bitmapfondo); 
			
			LayoutPrincipal.setBackgroundDrawable(bitmapDrawable);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	
	/**
	 * Sets the day images for the current orientation, then redraws the warnings and the
	 * background. Portrait uses carteldireccion and cartelkm, and landscape uses carteldireccion1,
	 * carteldireccion2 and imagentubosh. An exception in any step skips the rest, including
	 * MuestraAvisos and AsignaFondos.
	 */
	public void CambiarDiurno(){
		
		Log.v(TAG, "Inicio cambiar diurno");
		
		try {
			if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT){
				carteldireccion.setImageResource(R.drawable.carteldireccion);
				cartelkm.setImageResource(R.drawable.cartelkm);
				bocadillovelocidad_img.setImageResource(R.drawable.bocadillolimpio3);
		    }else
		    {
		    	carteldireccion1.setImageResource(R.drawable.cartel_h2);
		    	carteldireccion2.setImageResource(R.drawable.cartel_h1);		    		
		    	imagentubosh.setImageResource(R.drawable.cartel_tubos);
		    	bocadillovelocidad_img.setImageResource(R.drawable.bocadillolimpio3_h);	
		    }
			
			cabecera.setBackgroundResource(R.drawable.barra);
			cabeceralogoradares.setImageResource(R.drawable.logoradares);
			cabeceralogodigital.setImageResource(R.drawable.logodigital);
			efectoestela.setImageResource(R.drawable.vacio);
			imagenmarcador.setImageResource(R.drawable.velocidad);
			imagenaguja.setImageResource(R.drawable.km10);
			RelativeLayout LayoutPubli=(RelativeLayout)view.findViewById(R.id.LayoutPubli);
	    	
			// The banner area gets the bar background only when ads are on.
			if(Utilidades.publicidadactivada)
				LayoutPubli.setBackgroundResource(R.drawable.barra);
			
			
			Log.v(TAG, "cambiar diurno 2");
			
			MuestraAvisos();
			
			Log.v(TAG, "cambiar diurno 3");
	    
		AsignaFondos();
		
		Log.v(TAG, "cambiar diurno 4");
	    
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.v(TAG, "Fin cambiar diurno");
		
	}
	
	
	/**
	 * Turns the fields set by SoloVisualiza, borrarflippers and MostrarEscaneoRuta into what is on
	 * screen, then sends a summary through enviodatosGear. It reads the current velocidad, dist,
	 * onRoute and isCamu from the activity.
	 */
	void MuestraAvisos(){		
		
		try {
			LinearLayout LayoutBarraDistancia=(LinearLayout)view.findViewById(R.id.LayoutBarraDistancia);
			// The distance bar is visible only while a main warning image is set.
			if(imageNameAviso!=null && !imageNameAviso.contentEquals("vacio"))
				LayoutBarraDistancia.setVisibility(LinearLayout.VISIBLE);
			else
				LayoutBarraDistancia.setVisibility(LinearLayout.GONE);				
			
			String nombrerecursoaviso;
		    String nombrerecursocercano;
		    String nombrerecursobocadillo;
		    String nombrerecursoavisoencima;
		    String nombrerecursotubo;
		    
		    // Picks the day or night drawable names and the matching indicator text colour.
		    if(lBolNocturnoDiurno==0){
			    indicadorpeq.setTextColor(Color.BLACK);
			    indicadorgrande.setTextColor(Color.BLACK);
			    nombrerecursoaviso = imageNameAviso;
			    nombrerecursocercano = imageNameCercano;		    
				nombrerecursobocadillo = imageNameBocadillo;
				nombrerecursoavisoencima = imageNameAvisoEncima;
				nombrerecursotubo = "tubo";
		    }else{
		    	indicadorpeq.setTextColor(Color.WHITE);
			    indicadorgrande.setTextColor(Color.WHITE);
			    nombrerecursoaviso = imageNameAviso_n;
			    nombrerecursocercano = imageNameCercano_n;
			    nombrerecursobocadillo = imageNameBocadillo_n;
			    nombrerecursoavisoencima = imageNameAvisoEncima_n;
			    nombrerecursotubo = "tubo_n";
		    }
		    
		    Log.v("graficos -->", "imageNameAviso = " + imageNameAviso +  " - imageNameCercano = " + imageNameCercano + " - imageNameBocadillo = " + imageNameBocadillo + " - imageNameAvisoEncima = " + imageNameAvisoEncima);
		    
		    // Names are resolved at run time, so any name stored in the fields must match a
		    // drawable in the app package. A name with no match yields 0.
		    int recursoaviso = getResources().getIdentifier("drawable/" + nombrerecursoaviso, null, fragmentactivity.getPackageName());			
		    int recursocercano = getResources().getIdentifier("drawable/" + nombrerecursocercano, null, fragmentactivity.getPackageName());			
			int recursobocadillo = getResources().getIdentifier("drawable/" + nombrerecursobocadillo, null, fragmentactivity.getPackageName());
			int recursoavisoencima = getResources().getIdentifier("drawable/" + nombrerecursoavisoencima, null, fragmentactivity.getPackageName());			
			int recursotubo = getResources().getIdentifier("drawable/" + nombrerecursotubo, null, fragmentactivity.getPackageName());			
			
			indicadorgrande_img.setImageResource(recursoaviso);
			bocadillo_img.setImageResource(recursobocadillo);
			indicadorpeq_img.setImageResource(recursocercano);
			// The tube image appears only together with a nearby-radar indicator.
			if(nombrerecursocercano.contentEquals("vacio"))
				imagentubo.setImageResource(R.drawable.vacio);
			else
				imagentubo.setImageResource(recursotubo);
			efectoestela.setImageResource(recursoavisoencima);
			
			Log.v("muestra grafico km ---------------->", "direccion: " + textDireccion);
			Log.v("muestra grafico km ---------------->", "textview direccion: " + textodireccion.getText());
			// Texts are set only when their content differs, so refreshes that change nothing
			// leave these views alone.
			if(!textDireccion.contentEquals(textodireccion.getText()))
				textodireccion.setText(textDireccion);
			
			Log.v("muestra grafico km ---------------->", "km: " + textDistancia);
			Log.v("muestra grafico km ---------------->", "textokm: " + textokm.getText());
			if(!textDistancia.contentEquals(textokm.getText()))
				textokm.setText(textDistancia);
			
			Log.v("muestra grafico km ---------------->", "bocadillo: " + textBocadillo);
			Log.v("muestra grafico km ---------------->", "bocadillo anterior: " + bocadillo.getText());
			if(!textBocadillo.contentEquals(bocadillo.getText()))
				bocadillo.setText(textBocadillo);
			
			// Always false here, so every message carries "false" in its vibration field.
			boolean vibracionreloj=false;
			
			String Enruta="0";
			if(fragmentactivity.onRoute)
				Enruta="1";
			
			// mensaje para el reloj: tipo#enruta#[velocidad#]vibracion#direccion#distancia
			String enviogear="";
			
			// Speed limits 30–120 include the speed, prefixed C when isCamu is true and F
			// otherwise. For example, velocidad 80, onRoute true, textDireccion "X" and dist 350
			// with isCamu false give "F#1#80#false#X#350".
			switch (fragmentactivity.velocidad) {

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
				if (fragmentactivity.isCamu)
					enviogear="C#"+Enruta+"#"+Integer.toString(fragmentactivity.velocidad)+"#"+vibracionreloj+"#"+textDireccion+"#"+Integer.toString(fragmentactivity.dist);
				else															
					enviogear="F#"+Enruta+"#"+Integer.toString(fragmentactivity.velocidad)+"#"+vibracionreloj+"#"+textDireccion+"#"+Integer.toString(fragmentactivity.dist);
			break;
			
			// Codes 200–600 carry no speed: 200 sends TU, 300 sends S, 400 sends TR, and both 500
			// and 600 send IN. Any other code sends nothing.
			case 200: enviogear="TU#"+Enruta+"#"+vibracionreloj+"#"+textDireccion+"#"+Integer.toString(fragmentactivity.dist);break;
			case 300: enviogear="S#"+Enruta+"#"+vibracionreloj+"#"+textDireccion+"#"+Integer.toString(fragmentactivity.dist);break;
			case 400: enviogear="TR#"+Enruta+"#"+vibracionreloj+"#"+textDireccion+"#"+Integer.toString(fragmentactivity.dist);break;
			case 500: enviogear="IN#"+Enruta+"#"+vibracionreloj+"#"+textDireccion+"#"+Integer.toString(fragmentactivity.dist);break;
			case 600: enviogear="IN#"+Enruta+"#"+vibracionreloj+"#"+textDireccion+"#"+Integer.toString(fragmentactivity.dist);break;
			default:break;
			}
			
			Log.v("Mesaje a Gear", enviogear);
			
			// An empty message is never sent, and cadenaenviogear keeps the last one that was.
			if(!enviogear.contentEquals("")){
				fragmentactivity.enviodatosGear(enviogear);
				cadenaenviogear=enviogear;
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Set by SoloVisualiza once a location and radar are known. The speed-help wait in
	 * InicioBotones polls it.
	 */
	boolean posicionlocalizada=false;
	/**
	 * Chooses the warning state from the activity's data and then redraws. With GPS off, or with
	 * no location or radarId below 0, it shows a message and returns early. Otherwise it shows the
	 * full warning, or the route scan state, then calls MuestraAvisos and RefrescaVelocidad.
	 */
	void SoloVisualiza(){		
		
		try {
			Log.e("orientacion:","orientacion recursos: "+getResources().getConfiguration().orientation+" - orientation anterior: "+avisaRadar.gOrientation);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.v("SoloVisualiza","entra en SoloVisualiza - inicio");
		
		final LocationManager mLocationManager = (LocationManager)fragmentactivity.getSystemService(fragmentactivity.LOCATION_SERVICE);
		// A null LocationManager skips the GPS check and falls through to the location test.
		if( mLocationManager != null && !mLocationManager.isProviderEnabled( LocationManager.GPS_PROVIDER )){
			borrarflippers();
			textDireccion="GPS DESACTIVADO\n(acceda a los ajustes de localización para activarlo)";
			MuestraAvisos();	
			
			// The GPS-off notice goes straight to enviodatosGear, and the early return skips
			// RefrescaVelocidad.
			fragmentactivity.enviodatosGear("GPSOFF#");
			return;
		}
		
		if(fragmentactivity.mLocation==null || fragmentactivity.radarId<0){
			if(fragmentactivity.mLocation==null){
				Log.v("SoloVisualiza","entra en SoloVisualiza - mlocation = null");
			}else{
				Log.v("SoloVisualiza","entra en SoloVisualiza - radarId<0");
			}
			posicionlocalizada=false;
			borrarflippers();
			textDireccion="Buscando señal\nGPS...";
			MuestraAvisos();
			return;
		}
		posicionlocalizada=true;
		
		Log.v("SoloVisualiza","entra en SoloVisualiza - mlocation distinto null");
		
		boolean showAllInfo=false;
		// Full information is shown outside route mode, or in route mode when on route within
		// DistanciaCritica. For example, in route mode with onRoute true, dist 800 shows the
		// warning and dist 1500 shows the scan state.
		if((fragmentactivity.checkboxmodoruta && fragmentactivity.dist<=DistanciaCritica && fragmentactivity.onRoute) || !fragmentactivity.checkboxmodoruta)
			showAllInfo=true;
		
		ProgressBar distanciaaviso_progressbar=(ProgressBar)view.findViewById(R.id.distanciaaviso_progressbar);
		
		if(showAllInfo){
			// Starts from a cleared state, then sets the small nearby indicator from velocidad
			// before choosing the main image.
			borrarflippers();	
		
			CambiarFlipperCercano();
		
			textDireccion=fragmentactivity.radarDesc;			
			textDireccion.length();		
			
			if(fragmentactivity.dist<=DistanciaCritica){												
				
				if(fragmentactivity.onRoute)
					textokm.setTextColor(Color.RED);
				else
					textokm.setTextColor(Color.WHITE);
				// For example, dist 350 gives " 350 m ", shown in red when on route.
				textDistancia=" "+fragmentactivity.dist+" m ";
				
				if(fragmentactivity.dist<=fragmentactivity.avisoa){
					
					// The bar fills as the radar gets closer. With avisoa 400 and dist 150,
					// progress is 250 of 400.
					int progreso=fragmentactivity.avisoa-fragmentactivity.dist;
					distanciaaviso_progressbar.setProgress(progreso);
					
					if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT){
						imageNameBocadillo="bocadillolimpio1";          	
						imageNameBocadillo_n="bocadillolimpio_n";
					}
					else
					{
						imageNameBocadillo="bocadillolimpio1_h";
				        imageNameBocadillo_n="bocadillolimpio_h_n";
					}	
					
					if(fragmentactivity.onRoute){				
						
						// 500 and 600 mean variable, 200 tunnel, 300 traffic light and 400
						// section. Any other code is treated as a speed limit and shown in the big
						// indicator.
						if (fragmentactivity.velocidad==500 || fragmentactivity.velocidad==600 ){          
							imageNameAviso="variable";	
							imageNameAviso_n="variable_n";
			        		textBocadillo=getString(R.string.avisovariable);	        		
			        	}else	
			        		if (fragmentactivity.velocidad==200 ){
			        			imageNameAviso="tunel";
			        			imageNameAviso_n="tunel_n";
			        			textBocadillo=getString(R.string.avisotunel);
			        		}else	
				        		if (fragmentactivity.velocidad==300 ){
				        			imageNameAviso="semaforo";
				        			imageNameAviso_n="semaforo_n";
				        			textBocadillo=getString(R.string.avisosemaforo);
				        		}else
					        		if (fragmentactivity.velocidad==400 ){
				        			imageNameAviso="tramo";
					        		imageNameAviso_n="tramo_n";
					        		textBocadillo=getString(R.string.avisotramo);
					        		}else{
					        		
					        		if(!fragmentactivity.isCamu)
					        			imageNameAviso="senal";
					        		else
					        			imageNameAviso="senalcamu";	
					        		
					        		imageNameAviso_n="senal_n";
									indicadorgrande.setText(Integer.toString(fragmentactivity.velocidad));
					        		textBocadillo=getString(R.string.avisomaxima)+Integer.toString(fragmentactivity.velocidad)+" km/h";
					        	}
					}else{
						// Off route within the radius, a generic warning is shown with the "km1"
						// overlay.
						imageNameAviso="aviso";
						imageNameAviso_n="aviso_n";
						imageNameAvisoEncima="km1";
						imageNameAvisoEncima_n="km1_n";
						textBocadillo=getString(R.string.avisomenor1);						
						
					}
					
					// Records the radar being warned about while on route. Nothing else in this
					// file reads posicionradaranterior.
					if(fragmentactivity.posicionradaranterior!=fragmentactivity.radarId && fragmentactivity.onRoute)
						fragmentactivity.posicionradaranterior=fragmentactivity.radarId;
					
				}else{
					if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT){
						imageNameBocadillo="bocadillolimpio1";          	
						imageNameBocadillo_n="bocadillolimpio_n";
					}
					else
					{
						imageNameBocadillo="bocadillolimpio1_h";
				        imageNameBocadillo_n="bocadillolimpio_h_n";
					}
					textBocadillo=getString(R.string.avisomenor1);
					
					if(fragmentactivity.onRoute){
						// Between the warning radius and DistanciaCritica, a caution image is
						// shown on route, and the generic warning with the "km1" overlay
						// otherwise.
						imageNameAviso="precaucion";
						imageNameAviso_n="precaucion_n";
					}else{
						imageNameAviso="aviso";
						imageNameAviso_n="aviso_n";
						imageNameAvisoEncima="km1";
						imageNameAvisoEncima_n="km1_n";
					}
					
					distanciaaviso_progressbar.setProgress(fragmentactivity.avisoa/20);
				}
			}
			else{

				beep100play=false;
				beep1play=false;				
				beep2play=false;
				beep3play=false;
				
				// Integer division gives whole kilometres. For example, dist 2750 gives 2, shown
				// as " 2 Km " with overlay "km2", and any dist from 1001 to 1999 gives 1.
				int distkm=fragmentactivity.dist/1000;				
					textokm.setTextColor(Color.WHITE);						
					textDistancia=" "+distkm+" Km ";	
				
				
				imageNameAviso="aviso";
				imageNameAviso_n="aviso_n";
				
				if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT){          		
	        		imageNameBocadillo_n="bocadillolimpio_n";	
	        		
	        	}
	        	else
	        	{
	        		imageNameBocadillo_n="bocadillolimpio_h_n";
	        	}
				
	        	imageNameAvisoEncima="km"+(fragmentactivity.dist/1000);
	        	imageNameAvisoEncima_n="km"+(fragmentactivity.dist/1000)+"_n";
				textBocadillo=getString(R.string.avisoradara)+(fragmentactivity.dist/1000)+" Km";
				
				// The bubble image is chosen by kilometres: 1 uses image 1, 2–3 use 2, 4–5 use 3,
				// 6 uses 4, 7–8 use 5 and 9 uses 6. At 10 km or more, the default case uses image
				// 6 with the "km10" overlay and its own text.
				switch (fragmentactivity.dist/1000) {
					case 1: if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT){
        				imageNameBocadillo="bocadillolimpio1";          	
        			}
        			else
        			{
        				imageNameBocadillo="bocadillolimpio1_h";        				
        			}
					break;
					case 2: if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT){
        				imageNameBocadillo="bocadillolimpio2";          	
        			}
        			else
        			{
        				imageNameBocadillo="bocadillolimpio2_h";        				
        			}
					break;
					case 3: if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT){
        				imageNameBocadillo="bocadillolimpio2";          	
        			}
        			else
        			{
        				imageNameBocadillo="bocadillolimpio2_h";        				
        			}
					break;
					case 4: if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT){
        				imageNameBocadillo="bocadillolimpio3";          	
        			}
        			else
        			{
        				imageNameBocadillo="bocadillolimpio3_h";        				
        			}
					break;
					case 5: if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT){
        				imageNameBocadillo="bocadillolimpio3";          	
        			}
        			else
        			{
        				imageNameBocadillo="bocadillolimpio3_h";        				
        			}
					break;
					case 6: if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT){
        				imageNameBocadillo="bocadillolimpio4";          	
        			}
        			else
        			{
        				imageNameBocadillo="bocadillolimpio4_h";        				
        			}
					break;
					case 7: if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT){
        				imageNameBocadillo="bocadillolimpio5";          	
        			}
        			else
        			{
        				imageNameBocadillo="bocadillolimpio5_h";        				
        			}
					break;
					case 8: if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT){
        				imageNameBocadillo="bocadillolimpio5";          	
        			}
        			else
        			{
        				imageNameBocadillo="bocadillolimpio5_h";        				
        			}
					break;
					case 9: if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT){
        				imageNameBocadillo="bocadillolimpio6";          	
        			}
        			else
        			{
        				imageNameBocadillo="bocadillolimpio6_h";        				
        			}
					break;
					default: if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT){
        				imageNameBocadillo="bocadillolimpio6";  
        				imageNameBocadillo_n="bocadillolimpio_n";	
        			}
        			else
        			{
        				imageNameBocadillo="bocadillolimpio6_h";
        				imageNameBocadillo_n="bocadillolimpio_h_n";
        			}
					imageNameAvisoEncima="km10";
					imageNameAvisoEncima_n="km10_n";
					textBocadillo=getString(R.string.avisomasde10);
					break;
				}
										
				distanciaaviso_progressbar.setProgress(fragmentactivity.avisoa/20);
			}	
		}else{
			
			Log.v("Solo Visualiza", "mostrar escaneo radar");
			// Route mode with no radar close on route: the scan state is shown instead.
			MostrarEscaneoRuta();
			
			distanciaaviso_progressbar.setProgress(fragmentactivity.avisoa/20);				
		}
		
		// Every path that gets this far redraws and then refreshes the speedometer.
		MuestraAvisos();
		
		RefrescaVelocidad();
		
	}	
	
	/**
	 * Resets every image name to "vacio" and blanks the texts, except textDireccion, which callers
	 * set themselves. The names are reset before the first view call, so they are cleared even if
	 * a view field is still null; in that case the catch ends the method early and textBocadillo
	 * and textDistancia keep their old values.
	 */
	public void borrarflippers(){
		
		try {
			
			imageNameAviso="vacio";	
			imageNameAvisoEncima="vacio";
			imageNameAviso_n="vacio";
			imageNameAvisoEncima_n="vacio";
			imageNameCercano="vacio";	
			imageNameBocadillo="vacio";
			imageNameCercano_n="vacio";	
			imageNameBocadillo_n="vacio";
			indicadorgrande.setText(" ");
			indicadorpeq.setText(" ");
			textBocadillo=" ";
			textodireccion.setTextColor(Color.WHITE);
			textokm.setTextColor(Color.WHITE);
			textDistancia=" ";
			
			
		} catch (Exception e) {
		}		
	}
		

	/**
	 * Angle where the needle was left, used as the start of the next animation so the needle moves
	 * on from its last position.
	 */
	float velocidadanteriorgrados=0;	
	void RefrescaVelocidad(){	
		
		Log.v("refresca velocidad--------------->>>>>>>>>>>>>>>>>>>","refresca velocidad: funcionando");
		
		try {
			ViewFlipper FlipperAvisos=(ViewFlipper)view.findViewById(R.id.FlipperAvisos);
			
			// Child 0 is the warning face, so the needle and speed text are updated only while the
			// speedometer face is showing.
			if(FlipperAvisos.getDisplayedChild()==0)
				return;
			
			Log.v("refresca velocidad--------------->>>>>>>>>>>>>>>>>>>","refresca velocidad: sigue funcionando");
			
			if (fragmentactivity.mLocation != null) {
	                    			
				float ms = fragmentactivity.mLocation.getSpeed();
                // Converts m/s to km/h. For example, 25 m/s gives 90 km/h, which maps to 180 × 90
                // / 160 = 101.25 degrees.
                float kmh = ms * 3.6f;	                
                // el marcador abarca 180 grados para 160 km/h
                float velocidadactualgrados=180 * kmh /160;
                
                Log.v("refresca velocidad--------------->>>>>>>>>>>>>>>>>>>","velocidad actual grados: "+velocidadactualgrados);
                
                RotateAnimation animaguja = new RotateAnimation(velocidadanteriorgrados, velocidadactualgrados, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animaguja.setInterpolator(new LinearInterpolator());
				animaguja.setDuration(1000);				
				imagenaguja.startAnimation(animaguja);
				// The view itself is not rotated, so fill-after keeps the needle at the end angle
				// once the 1 s animation finishes.
				animaguja.setFillAfter(true);
				
				// The cast truncates, so 90.7 km/h shows as 90.
				bocadillovelocidad.setText((int) kmh + "\nkm/h");				
				velocidadanteriorgrados=velocidadactualgrados;					
			
	        }else{
        	// With no location, the needle swings back to 0 and the next animation starts from 0.
        	RotateAnimation animaguja = new RotateAnimation(velocidadanteriorgrados, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animaguja.setInterpolator(new LinearInterpolator());	
			animaguja.setDuration(1000);				
			imagenaguja.startAnimation(animaguja);	
			animaguja.setFillAfter(true);
			bocadillovelocidad.setText("Mala recepción GPS");
			velocidadanteriorgrados=0;
	        }	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Flipper face saved by onConfigurationChanged and restored by InicializaFragment after the
	 * layout is rebuilt.
	 */
	int estadoflippervel=0;
	/**
	 * Sets the small nearby-radar image names and text from the activity's velocidad code. Callers
	 * run MuestraAvisos afterwards to show them.
	 */
	public void CambiarFlipperCercano(){			
		
		indicadorpeq.setText(" ");
		indicadorpeq.setTextColor(Color.BLACK);
		
	    switch (fragmentactivity.velocidad) {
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
	    	
	    		if(fragmentactivity.isCamu){
	    			imageNameCercano="senalpequecamu";	    			
	    		}else{
	    			imageNameCercano="senalpeque";	    			
	    		}
	    	
	    	imageNameCercano_n="senalpeque_n";	   
	    	
	    	// Speed limits 30–120 show their number in the small indicator at the cercano_size
	    	// dimension, which is given in pixels.
	    	indicadorpeq.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.cercano_size));
	    	indicadorpeq.setText(Integer.toString(fragmentactivity.velocidad));   
	    	break;
	    	
	    case 200: 
	    	imageNameCercano="tunel_peq";
	    	imageNameCercano_n="tunel_peq_n";
	    	break;
	    case 300: 
	    	imageNameCercano="semaforo_peq";
	    	imageNameCercano_n="semaforo_peq_n";
	    	break;	    
	    case 400: 
	    	imageNameCercano="tramo_peq";
	    	imageNameCercano_n="tramo_peq_n";
	    	break;
	    case 500: 
	    	imageNameCercano="variablepeque";
	    	imageNameCercano_n="variablepeque_n";
	    	break;
	    case 600: 
	    	imageNameCercano="variablepeque";
	    	imageNameCercano_n="variablepeque_n";
	    	break;	    
	    default: 
	    	// Unknown codes leave the indicator empty, so MuestraAvisos also blanks the tube
	    	// image.
	    	imageNameCercano="vacio";
	    	imageNameCercano_n="vacio";
	    	break;
	    }	    
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {			
	    super.onConfigurationChanged(newConfig);	    
	    
	    Log.v("onConfigurationChanged - Principal", "onConfigurationChanged - Principal");
	    // Stores the new orientation where AsignaFondos, CambiarDiurno and SoloVisualiza read it,
	    // before the layout is rebuilt.
	    avisaRadar.gOrientation = getResources().getConfiguration().orientation;
	    
	    ViewFlipper FlipperAvisos=(ViewFlipper)view.findViewById(R.id.FlipperAvisos);
		// Read before the rebuild, because InicializaFragment discards this flipper and then
		// restores the saved face on the new one.
		estadoflippervel=FlipperAvisos.getDisplayedChild();
	    
	    try {
			LayoutInflater inflater = LayoutInflater.from(getActivity());		
			// getView() is the FrameLayout returned by onCreateView, so the layout is rebuilt
			// inside the same container.
			InicializaFragment(inflater, (ViewGroup)getView());
	    
	    } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * onDown returns true so the detector receives the rest of each gesture. Without that, the
	 * double-tap would never be seen.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

       // event when double tap occurs
        @Override
        public boolean onDoubleTap(MotionEvent e) {
        	 // Flips only while the speedometer is enabled and a warning image is set.
        	 if(velocimetroactivado && imageNameAviso!=null && !imageNameAviso.contentEquals("vacio")){
        		ViewFlipper FlipperAvisos=(ViewFlipper)view.findViewById(R.id.FlipperAvisos);
				AnimationFactory.flipTransition(FlipperAvisos, AnimationFactory.FlipDirection.RIGHT_LEFT);	
				try {
					// Advances principalnocturnofrag's flipper by one face, without animation,
					// alongside this one. Any failure there is caught, so this fragment's flip
					// still stands.
					ViewFlipper FlipperAvisos2=(ViewFlipper)fragmentactivity.principalnocturnofrag.view.findViewById(R.id.FlipperAvisos);
					FlipperAvisos2.setInAnimation(null);
					FlipperAvisos2.setOutAnimation(null);	
					FlipperAvisos2.showNext();					
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				
        	    RelativeLayout LayoutAyudaVelocidad=(RelativeLayout)fragmentactivity.findViewById(R.id.LayoutAyudaVelocidad);
        	    // A double-tap while the speed help is visible hides it and stores false, so the
        	    // wait in InicioBotones keeps it hidden on later layouts.
        	    if(LayoutAyudaVelocidad.isShown()){        	        	    	
        	    	LayoutAyudaVelocidad.setVisibility(View.GONE);        	    	
        	    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(fragmentactivity);
			        SharedPreferences.Editor editor = pref.edit();			        
			        editor.putBoolean("ayudavelocidadactiva", false);
			        // commit writes synchronously, so the stored value is in place before the next
			        // layout rebuild reads it.
			        editor.commit();
        	    }
        	}		    	            	 
            return true;
        }
    }
	
}
