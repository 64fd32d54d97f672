package es.selvarel.radares;

import android.content.Context;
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

public class PrincipalNocturnoFragment extends Fragment{
	
	/**
	 * These statics are reassigned by AsignaControles on every inflation, so they always refer to
	 * the most recent layout.
	 */
	public static ImageView cabeceralogoradares;
	public static ImageView cabeceralogodigital;
	public static LinearLayout cabecera;
	public static ImageView carteldireccion;
	public static ImageView carteldireccion1;
	public static ImageView carteldireccion2;
	public static ImageView cartelkm;
	public static ImageView imagentubosh;
	public static ImageView imagentubo;
	public static TextView textodireccion;
	public static TextView textokm;
	public static RelativeLayout LayoutLupa;
	public static TextView indicadorgrande;
	public static ImageView indicadorgrande_img;
	public static TextView indicadorpeq;
	public static ImageView indicadorpeq_img;
	public static TextView bocadillo;
	public static ImageView bocadillo_img;
	public static ImageView efectoestela;
	public static RelativeLayout lyFondoGlobal;
	
	public static ImageView imagenmarcador;
	public static ImageView imagenaguja;
	public static TextView bocadillovelocidad;
	public static ImageView bocadillovelocidad_img;

	/**
	 * A single space means there is no link. The publicity touch handler ignores strings of 5
	 * characters or fewer.
	 */
	public static String gChCadenaFinLink=" ";
	
	avisaRadar fragmentactivity;
	LayoutInflater inflater;
	View view;
	
	/**
	 * In metres. Up to this distance the screen shows metres and detailed warnings; beyond it,
	 * whole kilometres.
	 */
	static int DistanciaCritica=1000;//1km
	
	//Banner YOC Publicidad
	private SASBannerView yocView;
	
	boolean velocimetroactivado=true;
	
	int tipobanner=0;
	
	FrameLayout frameLayoutnocturno;
	
	//se usa para mostrar los nuevos banners propios
	int contapubli=0;
	/**
	 * Stays null until publiPropia first runs; CompruebaPublicidad checks for this before
	 * cancelling.
	 */
	Handler handlerpubli=null;
	
	//espera a tener posicion para mostrar la ayuda del velocimetro
	Handler handlerAyudaVelocidad=null;
	
	GestureDetector gestureDetector;
	
	//indica si la publicidad que se muestra es de yoc
	boolean publiyoc=false;
	
	//indica si la publicidad que se muestra es de admob
	boolean publiadmob=false;
	
	private AdView adView;
	
	//sirve para cargar los datos
	esquemaXML datosXML;
	
	//graficos y textos
	String imageNameAviso=null;
	String imageNameAvisoEncima=null;
	String imageNameAviso_n=null;
	String imageNameAvisoEncima_n=null;
	String imageNameCercano=null;
	String imageNameBocadillo=null;
	String imageNameCercano_n=null;
	String imageNameBocadillo_n=null;
	String textDireccion="";
	String textDistancia="";
	String textBocadillo="";
	String cadenaenviogear="";
	
	//indica si durante la ejecucion se ha llegado a localizar la posicion de busqueda, se usa para la etiqueta de ayuda
	boolean posicionlocalizada=false;
	
	//indicadores de los beep de aviso
	boolean beep100play=false;
	boolean beep1play=false;
	boolean beep2play=false;
	boolean beep3play=false;
	
	//marcador velocidad
	float velocidadanteriorgrados=0;
	
	//se utiliza para recuperar el estado en el que estaba el flipper que visualiza el velocimetro
	int estadoflippervel=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The host activity must be avisaRadar; any other host fails this cast.
		fragmentactivity=(avisaRadar)super.getActivity();

		//layout contenedor donde se infla el contenido
		frameLayoutnocturno = new FrameLayout(getActivity());
		
		// Inflation is deferred to onActivityCreated. The frame returned here is the container
		// that InicializaFragment empties and refills, including after rotation.
		this.inflater=inflater;
		  
		return frameLayoutnocturno;

	}
		

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		InicializaFragment(inflater, frameLayoutnocturno);
		
		// InicializaFragment has already run SoloVisualiza. This placeholder is only used if that
		// left the direction text empty.
		if (textDireccion!=null) if (textDireccion.isEmpty()) {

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
		if (handlerpubli!=null) handlerpubli.removeCallbacksAndMessages(null);
		handlerpubli=null;
		if (handlerAyudaVelocidad!=null) handlerAyudaVelocidad.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Rebuilds the whole view. The old content is removed first so a rotation does not stack a
	 * second layout on top of the first.
	 */
	void InicializaFragment(LayoutInflater inflater,ViewGroup viewGroup) {
		
		//borro el contenido grafico anterior
		viewGroup.removeAllViewsInLayout();
		
		
		view = null;

		try {

			// With a non-null root the inflated layout is attached to viewGroup, and view refers
			// to that container, so every findViewById below searches the new layout.
			view=inflater.inflate(R.layout.principal_general, viewGroup);
			
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		//datos iniciales para los fondos y tipos de letra
	
		AsignaControles();
		
		// InicioPubli runs SoloVisualiza, which writes to the static views, so AsignaControles
		// must come before it.
		InicioPubli();

		InicioBotones();
		
		CambiarNocturno();
		
		
		AsignaFondos();

		ViewFlipper FlipperAvisos=(ViewFlipper)view.findViewById(R.id.FlipperAvisos);
		FlipperAvisos.setInAnimation(null);
		FlipperAvisos.setOutAnimation(null);
		// Restores, without animation, the flipper child saved in onConfigurationChanged; on first
		// creation it is child 0.
		FlipperAvisos.setDisplayedChild(estadoflippervel);

	}

	
	void InicioPubli()
	{
		
		//************************************************
		//carga la publicidad

		
		gChCadenaFinLink=" "; //global - contiene el enlace web, que se muestra a cualquier acceso
		

			//carga el valor por defecto, aun sin icono, para que no salpique a la vista mientras se cargan las nuevas imagenes
			SoloVisualiza();
			
			//velocidad inicial
			try {
				bocadillovelocidad.setText("0\nkm/h");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			//inicializacion basica principal y demas
			try {

				if (Utilidades.publicidadactivada==true) {
					
					Log.v("--------------------- > Entra Publi", "Entra Publi");
					
					Publicidad();
					
					// convertir dps a pixeles
					
					float scale = this.getResources().getDisplayMetrics().density;
					
					// Converts dp to px, rounding to nearest. At density 1.5, 53 dp gives 79.5 +
					// 0.5, stored as 80 px.
					int pixeles=(int) (53 * scale + 0.5f); //tamaño para smartphone
					
					//redimensiona el layout que se va a rellenar
					if (Utilidades.esTablet(fragmentactivity,7.0f)) pixeles=(int) (79 * scale + 0.5f); //tamaño para tablet7 
					// Checked after the 7-inch test, so a device that passes both gets the 10-inch
					// height.
					if (Utilidades.esTablet(fragmentactivity,10.0f)) pixeles=(int) (106 * scale + 0.5f); //tamaño para tablet10 
	
					try {
						LinearLayout layoutbarrahome=(LinearLayout) fragmentactivity.findViewById(R.id.layoutbarrahome);
						RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,pixeles);

						layoutbarrahome.setLayoutParams(params);
					} 
					catch ( Exception e) {
					}
					
					//añade el indicador LITE a la barra inferior publicitaria
					
					ImageView imagenlite=(ImageView) fragmentactivity.findViewById(R.id.imagenlite);
					imagenlite.setImageResource(R.drawable.lite);
				}


				else {
					
					Log.v("--------------------- > No entra Publi", "No entra Publi");
					
					//oculta la zona de publicidad
					
					RelativeLayout LayoutPubli=(RelativeLayout) view.findViewById(R.id.LayoutPubli);
					LayoutPubli.setVisibility(View.GONE);

				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			//**************************************************

			try {
				if (Utilidades.publicidadactivada==false) {
					
					RelativeLayout LayoutPubli=(RelativeLayout) view.findViewById(R.id.LayoutPubli);
					LayoutPubli.setBackgroundResource(R.drawable.vacio);

					ImageView imagenlite=(ImageView) fragmentactivity.findViewById(R.id.imagenlite);
					imagenlite.setImageResource(R.drawable.vacio);

				}
				else {

					// publiyoc is set only by publiYOC, so the banner is added again only when an
					// earlier pass chose YOC, for example when rotation rebuilds the layout.
					if (publiyoc) {

						yocView = null;
						yocView = new SASBannerView(fragmentactivity);

						int dpHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50, getResources().getDisplayMetrics());



						yocView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpHeight));


						RelativeLayout LayoutPubli=(RelativeLayout) view.findViewById(R.id.LayoutPubli);
						LayoutPubli.addView(yocView);

						yocView.loadAd(0, "YOUR_PAGE_ID",15838, true, "");

					}
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}

	}

	void InicioBotones() {

		gestureDetector=new GestureDetector(fragmentactivity,new GestureListener());
		
		LinearLayout LayoutBarra=(LinearLayout) view.findViewById(R.id.LayoutBarra);

		if (avisaRadar.edge) {
			LayoutBarra.setVisibility(View.GONE);
		} else {
			LayoutBarra.setVisibility(View.VISIBLE);

		}
		
		indicadorgrande_img=(ImageView) view.findViewById(R.id.details_img);
		indicadorgrande_img.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		
		//boton para cambiar a velocimetro
		imagenmarcador=(ImageView) view.findViewById(R.id.imagenmarcador);
		imagenmarcador.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		
		RelativeLayout LayoutPubli=(RelativeLayout) view.findViewById(R.id.LayoutPubli);

		LayoutPubli.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A single space means there is no link, so only strings longer than 5 characters
				// are opened.
				if (gChCadenaFinLink.length()>5)
				{
					try
					{
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(gChCadenaFinLink));
						startActivity(myIntent);
					}
					catch(Exception e)
					{
						//Si entra por aqui es porque el link no se ha aplicado correctamente 
						Toast.makeText(fragmentactivity.getBaseContext(), "Error de Conexión", Toast.LENGTH_LONG).show();
					}

				}

				// The touch is always consumed, whether or not a link is opened.
				return true;

			}
		});

		//obtengo mi handler para los mensajes ayuda
				if (velocimetroactivado) {
					
					// A wait started before the layout was rebuilt is dropped first.
					if (handlerAyudaVelocidad!=null) handlerAyudaVelocidad.removeCallbacksAndMessages(null);
					handlerAyudaVelocidad=new Handler();
					
					// Polls every 1000 ms until posicionlocalizada is true, then decides once and
					// stops rescheduling.
					final Runnable taskAyudaVelocidad=new Runnable() {
						
						@Override
						public void run() {

							// hasta que no haya posicion localizada no pasa
							
							if (posicionlocalizada) {
								//verifica si su preferencia de mostrar ayuda esta activada
								SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(fragmentactivity);
								boolean ayudavelocidadactiva=pref.getBoolean("ayudavelocidadactiva", true);
								
								RelativeLayout LayoutAyudaVelocidad=(RelativeLayout)fragmentactivity.findViewById(R.id.LayoutAyudaVelocidad);
								ViewFlipper flipperhome=(ViewFlipper)fragmentactivity.findViewById(R.id.flipperhome);
								
								// The help is shown only if the preference is on (default true)
								// and flipperhome is on its first child.
								if (ayudavelocidadactiva && (flipperhome.getDisplayedChild()==0)) { 
									LayoutAyudaVelocidad.setVisibility(View.VISIBLE);
								} else LayoutAyudaVelocidad.setVisibility(View.GONE);
									
								

							}
							else handlerAyudaVelocidad.postDelayed(this, 1000);
							
						}
					};
					
					handlerAyudaVelocidad.postDelayed(taskAyudaVelocidad, 100);

				}

				///////////// distancia aviso ////////////////////////////////////////////////////////////
				
				SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(fragmentactivity);
				
				// Falls back to 400 m when no distance preference is stored. The bar maximum and
				// the label both follow this value.
				fragmentactivity.avisoa=pref.getInt("distancia", 400);
				TextView textodistanciamax=(TextView)view.findViewById(R.id.textodistanciamax);
				textodistanciamax.setTextColor(Color.parseColor("#00FF00"));
				textodistanciamax.setText(fragmentactivity.avisoa+" m");
				TextView textodistancia0=(TextView)view.findViewById(R.id.textodistancia0);
				textodistancia0.setTextColor(Color.parseColor("#00FF00"));
				
				ProgressBar distanciaaviso_progressbar=(ProgressBar)view.findViewById(R.id.distanciaaviso_progressbar);

				//adapta el progress a la orientacion
				
				//ajuste distancia
				distanciaaviso_progressbar.setMax(fragmentactivity.avisoa );
				// Resting progress is one twentieth of the maximum; with avisoa 400 it is 20.
				distanciaaviso_progressbar.setProgress(fragmentactivity.avisoa/20);
				
				if (avisaRadar.gOrientation!=Configuration.ORIENTATION_PORTRAIT) 
					distanciaaviso_progressbar.setProgressDrawable(this.getResources().getDrawable(R.drawable.vertical_progress_bar_noche));
					else distanciaaviso_progressbar.setProgressDrawable(this.getResources().getDrawable(R.drawable.horizontal_progress_bar_noche));
			
	}
	
	void AsignaControles() {
		
		//asigna todos los handler de los distintos controles
		try {
			lyFondoGlobal= (RelativeLayout) view.findViewById(R.id.LayoutPrincipal); // FONDO
			cabecera= (LinearLayout) view.findViewById(R.id.LayoutCabecera); // CABECERA
			cabeceralogoradares= (ImageView) view.findViewById(R.id.imagenlogoradares); // CABECERA TIPO RADARES
			cabeceralogodigital= (ImageView) view.findViewById(R.id.imagenlogodigital); // CABECERA TIPO TUNEL
			
			LayoutLupa= (RelativeLayout) view.findViewById(R.id.LayoutLupa); 
			
			carteldireccion= (ImageView) view.findViewById(R.id.carteldireccion); //    CARTEL
			carteldireccion1= (ImageView) view.findViewById(R.id.carteldireccion1); //    CARTEL - BOCADILLO DE COTA
			carteldireccion2= (ImageView) view.findViewById(R.id.carteldireccion2); //    CARTEL - BOCADILLO DE DISTANCIA
			imagentubosh=(ImageView) view.findViewById(R.id.imagentubosh);
			imagentubo= (ImageView) view.findViewById(R.id.tubocercano); // BARRA TUBO
			
			textodireccion= (TextView) view.findViewById(R.id.textodireccion); // TEXTO CARTEL
			textokm= (TextView) view.findViewById(R.id.textokm); // TEXTO KILOMETROS
			cartelkm=(ImageView) view.findViewById(R.id.cartelkm);
			
			indicadorgrande= (TextView) view.findViewById(R.id.details); // CARTEL GRANDE
			indicadorgrande_img= (ImageView) view.findViewById(R.id.details_img); // CARTEL GRANDE IMAGEN 
			indicadorpeq= (TextView) view.findViewById(R.id.cercano); // CARTEL PEQUE
			indicadorpeq_img= (ImageView) view.findViewById(R.id.cercano_img); // CARTEL PEQUE IMAGEN
			
			bocadillo=(TextView)view.findViewById(R.id.bocadillo);
			bocadillo_img=(ImageView)view.findViewById(R.id.bocadillo_img);
			
			efectoestela=(ImageView) view.findViewById(R.id.estela); // ESTELA
			
			//velocimetro
			
			//bocadillo velocidad
			imagenmarcador=(ImageView) view.findViewById(R.id.imagenmarcador);
			
			//aguja
			imagenaguja=(ImageView) view.findViewById(R.id.imagenaguja);
			
			bocadillovelocidad=(TextView)view.findViewById(R.id.bocadillovelocidad);
			bocadillovelocidad_img=(ImageView)view.findViewById(R.id.bocadillovelocidad_img);
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}
	
	void Publicidad() {
		
		CompruebaPublicidad llamadaWEB=new CompruebaPublicidad();
    	llamadaWEB.execute();
		
	}
	
	/**
	 * Rotates through banners 1, 2 and 3, the first after 1000 ms and then every 15000 ms. Each
	 * pass replaces handlerpubli, so CompruebaPublicidad can cancel the rotation that is running.
	 */
	void publiPropia(final String rutapubli) {
		
		handlerpubli=new Handler();
		final Handler handlerrotacion=handlerpubli;
		
		final Runnable task=new Runnable() {
			
			// Online, each pass downloads its banner on a thread of its own, then goes on on the
			// UI thread.
			Drawable rBanner=null;
			boolean descargado=false;
			
			@Override
			public void run() {

				// A rotation whose handler was replaced or released ends here.
				if (handlerrotacion!=handlerpubli) return;
				
				if (!descargado && Utilidades.checkConex()) {
					final Runnable pasada=this;
					new Thread(new Runnable() {
						@Override
						public void run() {
							rBanner=null;
							if (Utilidades.checkConex()) {
						
								switch (contapubli) {
								case 0: {
									//url del banner para la descarga
									rBanner=Utilidades.ImageOperations(rutapubli+"banner1.png", "banner.png");
									Log.v("ruta descarga1", rutapubli+"banner1.png");
									break;
								}
								case 1: {
									//url del banner para la descarga
									rBanner=Utilidades.ImageOperations(rutapubli+"banner2.png", "banner.png");
									Log.v("ruta descarga2", rutapubli+"banner2.png");
									break;
								}

								case 2: {
									//url del banner para la descarga
									rBanner=Utilidades.ImageOperations(rutapubli+"banner3.png", "banner.png");
									Log.v("ruta descarga3", rutapubli+"banner3.png");
									break;
								}

								default:
									break;
								}
							}
							descargado=true;
							handlerrotacion.post(pasada);
						}
					}).start();
					return;
				}
				descargado=false;

				//informe flurry
				FlurryAgent.onEvent("Propia - Banner Solicitados");
				Log.v("Flurry","Flurry - Propia - Banner Solicitado");
			
				RelativeLayout LayoutPubli=(RelativeLayout) view.findViewById(R.id.LayoutPubli);
				LayoutPubli.setVisibility(View.VISIBLE);
				
				ImageView imagenpubli=(ImageView)view.findViewById(R.id.imagenpubli);
				
				try {

					//comprueba si se ha descargado el banner
					
					if ((rBanner!=null) && Utilidades.checkConex()) {
						float scalef=getResources().getDisplayMetrics().density;
						
						
						// Banner size is 480×80 dp; at density 1.5 this is 720×120 px.
						int anchuraEnPixeles=(int)(480*scalef);
						int alturaEnPixeles=(int)(80*scalef);
						
						
				        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(anchuraEnPixeles,alturaEnPixeles);

				        imagenpubli.setLayoutParams(layoutParams);

						imagenpubli.setImageDrawable(rBanner);
						// Only a downloaded banner gets a link; local banners set the link back to
						// a single space so touches are ignored.
						gChCadenaFinLink="http://www.avisador-radares.example";
					
						FlurryAgent.onEvent("Propia - Banner recibido");
						Log.v("Flurry","Flurry - Propia - Banner recibido");

					}
					else { //rBanner es null
	
							switch (contapubli) {
							case 0: {
								
								
								//banner por defecto
								imagenpubli.setImageResource(R.drawable.banner1);
								break;
								
							}
							case 1: {
								
								//banner por defecto
								imagenpubli.setImageResource(R.drawable.banner2);
								break;
								
							}

							case 2: {
								
								//banner por defecto
								imagenpubli.setImageResource(R.drawable.banner3);
								break;
								
							}

							default:
								break;
							}
	
							//para que no aparezcan las webs los enlaces de publi imagenes solo local
							gChCadenaFinLink=" ";
							
							FlurryAgent.onEvent("Propia - Banner no recibido - carga de banner local");
							Log.v("Flurry","Flurry - Propia - Banner no recibido - carga de banner local");
							

							if (Utilidades.checkConex() && rutapubli.trim().length()>0) {
								//no ha podido recuperar publicidad: se deja vacio y no se vuelve a programar
								imagenpubli.setImageResource(R.drawable.vacio);
								// When connected but no banner arrives from a remote route, the
								// area is left empty and returns before rescheduling, which ends
								// the rotation. Offline, or with the blank local route, local
								// banners keep cycling.
								return;
							}
	
							
						}
				}
				catch (Exception e1) {
					
					RelativeLayout LayoutPubliEx=(RelativeLayout) view.findViewById(R.id.LayoutPubli);
					
					LayoutPubliEx.setBackgroundResource(R.drawable.vacio);
					
					imagenpubli.setImageResource(R.drawable.vacio);
				}
				
				// Wraps the counter as 0, 1, 2, 0.
				contapubli++;
				
				if (contapubli>2) contapubli=0;
				
				handlerpubli.postDelayed(this, 15000);

			}
		};
		
		handlerpubli.postDelayed(task, 1000);
		
	}

	
	
    void publiYOC()
	{
		 //comprueba la conexion a internet
		
		if (Utilidades.checkConex()) {
			
			Log.v("yoc publi ------dddddddddddd-------", "yoc publi - entra");

			publiyoc=true;
			
			try {
				
				// A banner added when the layout was rebuilt gives way to this one.
				if (yocView!=null && yocView.getParent()!=null) ((ViewGroup) yocView.getParent()).removeView(yocView);
				yocView = null;
				yocView = new SASBannerView(fragmentactivity);


				int dpHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50, getResources().getDisplayMetrics());



				yocView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpHeight));


			
				RelativeLayout LayoutPubli=(RelativeLayout) view.findViewById(R.id.LayoutPubli);
				
				LayoutPubli.addView(yocView);
				LayoutPubli.setVisibility(View.VISIBLE);

				yocView.loadAd(0, "YOUR_PAGE_ID",15838, true, "");


					
			} 
			catch (Exception e1) {
			}

		}
		
	}

   void publiAdmob() {
	   
	//comprueba la conexion a internet
		
		if (Utilidades.checkConex()) {
			
			Log.v("admob publi ------dddddddddddd-------", "admob publi - entra");

			publiadmob=true;
			
			try {
				
				String IDpubli=new String();
				
				// Only tipoRadares 0 and 1 pick an ad unit; any other value leaves IDpubli empty.
				switch (Utilidades.tipoRadares) {
					
					case 0: {
						IDpubli="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
						break;
					}
								
					case 1: {
						IDpubli="ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
						break;
					}
					
					default:
						break;
				
				}
				
				
				
				adView = null;
				adView = new AdView(fragmentactivity);
				
				adView.setAdSize(AdSize.BANNER);
				
				adView.setAdUnitId(IDpubli);
			
				RelativeLayout LayoutPubli=(RelativeLayout) view.findViewById(R.id.LayoutPubli);
				
				LayoutPubli.setBackgroundResource(R.drawable.barra_n);
				
				LayoutPubli.addView(adView);
				LayoutPubli.setVisibility(View.VISIBLE);


				
				// Initiate a generic request to load it with an ad
		    	AdRequest adRequest = new AdRequest.Builder().build();
		    			    	
			    adView.loadAd(adRequest);
			    
			  //Anotacion Flurry
				FlurryAgent.onEvent("Banner Solicitados");
				Log.v("Flurry","Flurry - Admob - Banner Solicitado");

					
			} catch (Exception e2) 
			{
	
			}
			
		
		
		}
	   
   }
	
	

	public void MostrarEscaneoRuta() {
		
		boolean mostrarestela=false;
				
		//solo arranca la animacion si no se estaba mostrando ya el escaneo
		
		if ((!indicadorgrande.getText().toString().contentEquals(" ")) || (!textDistancia.contentEquals("SUPERIOR A\n1 KM"))) {
			// The rotation restarts unless both the big indicator is a single space and the
			// distance already shows the scanning text. After borrarflippers the distance is a
			// single space, so the rotation starts again.
			mostrarestela=true;
		}

		Log.v("mostrar escaneo", "mostrar escaneo - dentro mostrar estela");

		if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT) {

			imageNameBocadillo="bocadillolimpio6";
			imageNameBocadillo_n="bocadillolimpio_n";
		}
		else  {

			imageNameBocadillo="bocadillolimpio6_h";
			imageNameBocadillo_n="bocadillolimpio_h_n";
		}
		
		textokm.setTextColor(Color.WHITE);
		
		textDistancia="SUPERIOR A\n1 KM";
		textDireccion="Escaneando...\nSIN RADARES EN RUTA";
		
		indicadorgrande.setText(" ");
		textBocadillo=getString(R.string.avisoporelmomento);
		
		indicadorpeq.setText(" ");
		
		imageNameCercano="vacio";
		imageNameCercano_n="vacio";
		
		imageNameAviso="radar";
		imageNameAviso_n="radar_n";
		imageNameAvisoEncima="estela";
		imageNameAvisoEncima_n="estela_n";

		//ANIMACION
		if (mostrarestela) {
			
			Log.v("mostrar escaneo---------------->", "Entra en anim estela");
			
			// One full turn about the image centre every 5000 ms, repeated forever at constant
			// speed.
			RotateAnimation animestela=new RotateAnimation(0, 359,
					Animation.RELATIVE_TO_SELF,
					0.5f,Animation.RELATIVE_TO_SELF,0.5f);

			animestela.setInterpolator(new LinearInterpolator());
			animestela.setRepeatCount(RotateAnimation.INFINITE);
			animestela.setDuration(5000);

			efectoestela.startAnimation(animestela);
			
		}
		
	}
	
	public void CambiarNocturno()
	{	
		try {
		
			if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT) {

				carteldireccion.setImageResource(R.drawable.carteldireccion_n);
				cartelkm.setImageResource(R.drawable.cartelkm_n);
				bocadillovelocidad_img.setImageResource(R.drawable.bocadillolimpio_n);



			}
			else {

				carteldireccion1.setImageResource(R.drawable.cartel_h2_n);
				carteldireccion2.setImageResource(R.drawable.cartel_h1_n);
				imagentubosh.setImageResource(R.drawable.cartel_tubos_n);
				bocadillovelocidad_img.setImageResource(R.drawable.bocadillolimpio_h_n);



			}

			cabecera.setBackgroundResource(R.drawable.barra_n);
			
			cabeceralogoradares.setImageResource(R.drawable.logoradares_n);
			cabeceralogodigital.setImageResource(R.drawable.logodigital_n);
			
			efectoestela.setImageResource(R.drawable.vacio);
			
			imagenmarcador.setImageResource(R.drawable.velocidad_n);
			imagenaguja.setImageResource(R.drawable.km10_n);

			
			RelativeLayout LayoutPubli=(RelativeLayout) view.findViewById(R.id.LayoutPubli);
			
			if (Utilidades.publicidadactivada==true) LayoutPubli.setBackgroundResource(R.drawable.barra_n);

			MuestraAvisos();
		
			AsignaFondos();
		}

		catch (Exception e1) {
			e1.printStackTrace();
		}

		

	}
	
	void AsignaFondos() {
		
		RelativeLayout LayoutPrincipal=(RelativeLayout) view.findViewById(R.id.LayoutPrincipal);
		
		//ruta del fondo general
		String rutagrafico = null;
		
		// Several resolution names share the same backgrounds. If none matches, rutagrafico stays
		// null.
		if (fragmentactivity.resolucion.equals("FHD")) {if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT)  
		rutagrafico="graficos/fondo720x1280";
		else rutagrafico="graficos/fondo720x1280_h";}

		if (fragmentactivity.resolucion.equals("WXGA_S3")) {if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT)  
		rutagrafico="graficos/fondo720x1280";
		else rutagrafico="graficos/fondo720x1280_h";}
		
		if (fragmentactivity.resolucion.equals("WXGA_NOTE")) {if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT)  
		rutagrafico="graficos/fondo800x1280";
		else rutagrafico="graficos/fondo800x1280_h";}

		if (fragmentactivity.resolucion.equals("WVGA")) { if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT)
		rutagrafico="graficos/fondoprincipal"; else rutagrafico="graficos/fondoprincipal_h";}

		if (fragmentactivity.resolucion.equals("HVGA")||fragmentactivity.resolucion.equals("QVGA")) { if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT)
		rutagrafico="graficos/fondo320x480"; else rutagrafico="graficos/fondo320x480_h";}
		
		if (fragmentactivity.resolucion.equals("TAB10")||fragmentactivity.resolucion.equals("TAB7")) { if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT)
		rutagrafico="graficos/fondo800x1280"; else rutagrafico="graficos/fondo800x1280_h";}

		try{
		
			// Only the night variant, ending in _n.jpg, is loaded. If the file cannot be
			// opened, the error is logged and the previous background is kept.
			InputStream fondo = fragmentactivity.getAssets().open(rutagrafico+"_n.jpg");
			Bitmap bitmapfondonoche = BitmapFactory.decodeStream(fondo, null, fragmentactivity.options);
			fondo.close();

			BitmapDrawable bitmapDrawableNoche=new BitmapDrawable(bitmapfondonoche);

			//asigna las imagenes al fondo

			LayoutPrincipal.setBackgroundDrawable(bitmapDrawableNoche);
		}
		catch (Exception e1) {
			e1.printStackTrace();
		}

	}
	

	void MuestraAvisos() {

		try {
			
			LinearLayout LayoutBarraDistancia=(LinearLayout) view.findViewById(R.id.LayoutBarraDistancia);
			
			// The distance bar is hidden while no warning image is set, whether it is null or
			// vacio.
			if (imageNameAviso!=null && !imageNameAviso.contentEquals("vacio")) LayoutBarraDistancia.setVisibility(View.VISIBLE);
				else LayoutBarraDistancia.setVisibility(View.GONE);
			
			indicadorpeq.setTextColor(Color.WHITE);

			indicadorgrande.setTextColor(Color.WHITE);

			//asigna los graficos correspondientes a nocturno
				
				String nombrerecursoaviso=imageNameAviso_n;
				// Only the night (_n) names are resolved below; the day names are kept but only
				// logged.
				String nombrerecursocercano=imageNameCercano_n;
				String nombrerecursobocadillo=imageNameBocadillo_n;
				String nombrerecursoavisoencima=imageNameAvisoEncima_n;
				String nombrerecursotubo="tubo_n";
				
				Log.v("graficos -->", "imageNameAviso = "+imageNameAviso+" - imageNameCercano = "+imageNameCercano+" - imageNameBocadillo = "+imageNameBocadillo+" - imageNameAvisoEncima = "+imageNameAvisoEncima);
				
				//sin comprobar si existe el id
				int recursoaviso=this.getResources().getIdentifier("drawable/"+nombrerecursoaviso, null, fragmentactivity.getPackageName());
				int recursocercano=this.getResources().getIdentifier("drawable/"+nombrerecursocercano, null, fragmentactivity.getPackageName());
				int recursobocadillo=this.getResources().getIdentifier("drawable/"+nombrerecursobocadillo, null, fragmentactivity.getPackageName());
				int recursoavisoencima=this.getResources().getIdentifier("drawable/"+nombrerecursoavisoencima, null, fragmentactivity.getPackageName());
				int recursotubo=this.getResources().getIdentifier("drawable/"+nombrerecursotubo, null, fragmentactivity.getPackageName());
				
				// getIdentifier returns 0 when no drawable has the given name, so every name
				// assigned elsewhere in this class has to exist as a drawable.
				indicadorgrande_img.setImageResource(recursoaviso);
				
				bocadillo_img.setImageResource(recursobocadillo);
				
				indicadorpeq_img.setImageResource(recursocercano);
				
				// The tube image is shown only when there is a nearby indicator.
				if (nombrerecursocercano.contentEquals("vacio")) imagentubo.setImageResource(R.drawable.vacio);
				else imagentubo.setImageResource(recursotubo);
				
				efectoestela.setImageResource(recursoavisoencima);
				
				Log.v("muestra grafico km ---------------->", "direccion: "+textDireccion);
				Log.v("muestra grafico km ---------------->", "textview direccion: "+textodireccion.getText());

				// As with the distance below, the text is only set when it has changed.
				if (!textDireccion.contentEquals(textodireccion.getText())) textodireccion.setText(textDireccion);
				
				
				Log.v("muestra grafico km ---------------->", "km: "+textDistancia);
				Log.v("muestra grafico km ---------------->", "textokm: "+textokm.getText());
				
				//solo se refresca si el texto ha cambiado
				if (!textDistancia.contentEquals(textokm.getText())) textokm.setText(textDistancia);

				
				Log.v("muestra grafico km ---------------->", "bocadillo: "+textBocadillo);
				Log.v("muestra grafico km ---------------->", "bocadillo anterior: "+bocadillo.getText());

				if (!textBocadillo.contentEquals(bocadillo.getText())) bocadillo.setText(textBocadillo);
				
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		
	}
	
	//Solo Visualiza
	void SoloVisualiza()
	{
		
		try {
			
			Log.e("orientacion:","orientacion recursos: "+fragmentactivity.getResources().getConfiguration().orientation+" - orientation anterior: "+avisaRadar.gOrientation);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Log.v("SoloVisualiza","entra en SoloVisualiza - inicio");

		//comprueba si el gps está desactivado
		
		try {
			LocationManager mLocationManager=(LocationManager)fragmentactivity.getSystemService(Context.LOCATION_SERVICE);

			// With GPS off, the method sends GPSOFF# to enviodatosGear and returns before any
			// location handling, so posicionlocalizada keeps its previous value.
			if (mLocationManager!=null) if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

				//si el gps está desactivado borra los datos y coloca uno que indique que se necesita activar
				borrarflippers();

				textDireccion="GPS DESACTIVADO\n(acceda a los ajustes de localización para activarlo)";
				MuestraAvisos();

				fragmentactivity.enviodatosGear("GPSOFF#");

				return;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// Both a location and a radarId of 0 or more are needed. Missing either one shows the GPS
		// search text and clears posicionlocalizada.
		if ((fragmentactivity.mLocation!=null)&&(fragmentactivity.radarId>=0)) {

			posicionlocalizada=true;
			
			Log.v("SoloVisualiza","entra en SoloVisualiza - mlocation distinto null");

			
			boolean showAllInfo=false;
			
			// In route mode, full detail is shown only when the radar is on the route and within
			// DistanciaCritica. Otherwise the scanning display is used.
			if (fragmentactivity.checkboxmodoruta&&fragmentactivity.dist<=DistanciaCritica&&fragmentactivity.onRoute) showAllInfo=true;
			
			// Outside route mode, full detail is always shown for the nearest radar.
			if (fragmentactivity.checkboxmodoruta==false) showAllInfo=true;
			
			ProgressBar distanciaaviso_progressbar=(ProgressBar)view.findViewById(R.id.distanciaaviso_progressbar);
					
						
			if (showAllInfo) {
				
				borrarflippers();
				
				CambiarFlipperCercano();
				
				int distkm;
				
				textDireccion=fragmentactivity.radarDesc;
				
				textDireccion.length();
				
				//radar dentro de la distancia critica
				if (fragmentactivity.dist<=DistanciaCritica) {
				
		
					// Red marks a radar on the route; off-route radars keep white text.
					if (fragmentactivity.onRoute) textokm.setTextColor(Color.RED);
					
					else textokm.setTextColor(Color.WHITE);
					
					textDistancia=" "+fragmentactivity.dist+" m ";
					
					
					//  BBBBBBBBBBBBBBBBBBBBBBBBBBBBB  ACERCAMIENTO  BBBBBBBBBBBBBBBBBBBBBBBBBBBBBB
					
					if (fragmentactivity.dist<=fragmentactivity.avisoa) {
																	
						//vuelca la distancia restante en el progressbar
						
						int progreso=fragmentactivity.avisoa-fragmentactivity.dist;
						
						
						// Fills the bar as the radar gets closer. With avisoa 400 and dist 150 the
						// progress is 250 of a maximum of 400. This branch only runs when dist <=
						// avisoa, so the value is never negative.
						distanciaaviso_progressbar.setProgress(progreso);
						
						
						if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT) { imageNameBocadillo="bocadillolimpio1"; imageNameBocadillo_n="bocadillolimpio_n";}
						else  { imageNameBocadillo="bocadillolimpio1_h"; imageNameBocadillo_n="bocadillolimpio_h_n";}
						
						//esta en ruta
						if (fragmentactivity.onRoute) {
						
							// velocidad doubles as a type code. 500 and 600 both select the
							// variable image, 200, 300 and 400 select tunnel, traffic light and
							// section, and any other value is shown as a speed limit number.
							if ((fragmentactivity.velocidad!=500)&&(fragmentactivity.velocidad!=600)) {
													
								if (fragmentactivity.velocidad==200) {
														
									imageNameAviso="tunel";
									imageNameAviso_n="tunel_n";
									
									textBocadillo=getString(R.string.avisotunel);
									
								} else 
								
								if (fragmentactivity.velocidad==300) {
											
									imageNameAviso="semaforo";
									imageNameAviso_n="semaforo_n";
								   
									textBocadillo=getString(R.string.avisosemaforo);
									
								} else 
								
								if (fragmentactivity.velocidad==400) {
									
									imageNameAviso="tramo";
									imageNameAviso_n="tramo_n";
									
									textBocadillo=getString(R.string.avisotramo);
									
								} else {
									
									// isCamu only changes the day image; the night image is the
									// same either way.
									if (fragmentactivity.isCamu==false) imageNameAviso="senal"; else imageNameAviso="senalcamu";
									imageNameAviso_n="senal_n";
									
									indicadorgrande.setText(Integer.toString(fragmentactivity.velocidad));
									textBocadillo=getString(R.string.avisomaxima)+Integer.toString(fragmentactivity.velocidad)+" km/h";													
							   
									
								}
								
								
							} else {
								
								imageNameAviso="variable";
								imageNameAviso_n="variable_n";
								
								textBocadillo=getString(R.string.avisovariable);
								
								}										
																								  	                  
								} //BBBBBBB Si se encuentra en ruta BBBB                    
						
						else {
								
								imageNameAviso="aviso";
								imageNameAviso_n="aviso_n";
								imageNameAvisoEncima="km1";
								imageNameAvisoEncima_n="km1_n";
								
								textBocadillo=getString(R.string.avisomenor1);
							}

						
						// posicionradaranterior is updated only while on route and within avisoa
						// of the radar.
						if (fragmentactivity.posicionradaranterior!=fragmentactivity.radarId) 
							if (fragmentactivity.onRoute) 
								fragmentactivity.posicionradaranterior=fragmentactivity.radarId;		
						
						}											 
					
					else {//BBBBBBBBB radar lejano, dentro del plazo de distancia correspondiente BBB
								
						//estas en ruta pero lejos
						if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT) { imageNameBocadillo="bocadillolimpio1"; imageNameBocadillo_n="bocadillolimpio_n";}
						else  { imageNameBocadillo="bocadillolimpio1_h"; imageNameBocadillo_n="bocadillolimpio_h_n";}
						
						textBocadillo=getString(R.string.avisomenor1);
						
						if (fragmentactivity.onRoute) {
								
								imageNameAviso="precaucion";
								imageNameAviso_n="precaucion_n";
								
							}
							else {
									
									imageNameAviso="aviso";
									imageNameAviso_n="aviso_n";
									imageNameAvisoEncima="km1";
									imageNameAvisoEncima_n="km1_n";
								}
						
						// Outside avisoa the bar returns to the resting level of avisoa/20.
						distanciaaviso_progressbar.setProgress(fragmentactivity.avisoa/20);
						
							
								
							}
						
					}
					
				//radar a mas de la distancia critica: muestra la distancia en km
				else {
					
					// The beep flags are cleared whenever the radar is beyond the critical
					// distance, so the next approach starts with no warning beep marked as played.
					beep100play=false;
					beep1play=false;
					beep2play=false;
					beep3play=false;
					
					//pasar el km a numero entero sin decimales
					distkm=fragmentactivity.dist/1000;
					
					textokm.setTextColor(Color.WHITE);
					
					// Integer division drops the metres. This branch only runs above
					// DistanciaCritica, so the value is at least 1: 1001 to 1999 m shows 1 Km, and
					// 2999 m shows 2 Km.
					textDistancia=" "+distkm+" Km ";
					
					imageNameAviso="aviso";
					imageNameAviso_n="aviso_n";
					if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT) imageNameBocadillo_n="bocadillolimpio_n";
					else imageNameBocadillo_n="bocadillolimpio_h_n";
					
					// Builds drawable names such as km3 and km3_n, which MuestraAvisos resolves by
					// name. From 10 km up, the default case below replaces them with km10.
					imageNameAvisoEncima="km"+(fragmentactivity.dist/1000);
					imageNameAvisoEncima_n="km"+(fragmentactivity.dist/1000)+"_n";
					
					textBocadillo = getString(R.string.avisoradara)+(fragmentactivity.dist/1000)+" Km";
					
						// Kilometres share bubble images in pairs: 1 uses image 1, 2–3 use 2, 4–5
						// use 3, 6 uses 4, 7–8 use 5 and 9 uses 6. Ten or more uses image 6 with
						// the "more than 10" text.
						switch (fragmentactivity.dist/1000) {
						
						case 1:
							
							if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT) imageNameBocadillo="bocadillolimpio1";
							else imageNameBocadillo="bocadillolimpio1_h";
							
							break;
							
						case 2:
							
							if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT) imageNameBocadillo="bocadillolimpio2";
							else imageNameBocadillo="bocadillolimpio2_h";
							
							break;
							
						case 3:
							
							if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT) imageNameBocadillo="bocadillolimpio2";
							else imageNameBocadillo="bocadillolimpio2_h";
							
							break;
							
						case 4:
							
							if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT) imageNameBocadillo="bocadillolimpio3";
							else imageNameBocadillo="bocadillolimpio3_h";
							
							break;
							
						case 5:
							
							if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT) imageNameBocadillo="bocadillolimpio3";
							else imageNameBocadillo="bocadillolimpio3_h";
							
							break;
							
						case 6:
							
							if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT) imageNameBocadillo="bocadillolimpio4";
							else imageNameBocadillo="bocadillolimpio4_h";
							
							break;
							
						case 7:
							
							if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT) imageNameBocadillo="bocadillolimpio5";
							else imageNameBocadillo="bocadillolimpio5_h";
							
							break;
							
						case 8:
							
							if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT) imageNameBocadillo="bocadillolimpio5";
							else imageNameBocadillo="bocadillolimpio5_h";
							
							break;
							
						case 9:
							
							if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT) imageNameBocadillo="bocadillolimpio6";
							else imageNameBocadillo="bocadillolimpio6_h";
							
							break;
							
						default:
							
							if (avisaRadar.gOrientation==Configuration.ORIENTATION_PORTRAIT) {imageNameBocadillo="bocadillolimpio6"; imageNameBocadillo_n="bocadillolimpio_n";}
							else   { imageNameBocadillo="bocadillolimpio6_h"; imageNameBocadillo_n="bocadillolimpio_h_n";}
							
							imageNameAvisoEncima="km10";
							imageNameAvisoEncima_n="km10_n";
							textBocadillo = getString(R.string.avisomasde10);
							break;
						}
						
						//ajuste distancia
						distanciaaviso_progressbar.setProgress(fragmentactivity.avisoa/20);
						
					}
			}
					
			else {
			// cuando esta en modo escaneo//////////
				
				Log.v("Solo Visualiza", "mostrar escaneo radar");

				MostrarEscaneoRuta();
											
				//ajuste distancia
				distanciaaviso_progressbar.setProgress(fragmentactivity.avisoa/20);
				
			}//FIN escaneo modo
			
			MuestraAvisos();

			RefrescaVelocidad();

		}
		else {
			
			if (fragmentactivity.mLocation==null) {
				
				Log.v("SoloVisualiza","entra en SoloVisualiza - mlocation = null");

			}
			else {
				
				Log.v("SoloVisualiza","entra en SoloVisualiza - radarId<0");

			}
			
			posicionlocalizada=false;
			
			borrarflippers();
			
			textDireccion="Buscando señal\nGPS...";									
															
			MuestraAvisos();
	
		}
		
	}

	/**
	 * Only resets the names and texts; the callers then run MuestraAvisos to put them on screen.
	 */
	public void borrarflippers() {

		try {

			imageNameAviso="vacio";
			imageNameAvisoEncima="vacio";
			imageNameAviso_n="vacio";
			imageNameAvisoEncima_n="vacio";


			imageNameCercano="vacio";
			imageNameBocadillo="vacio";
			imageNameCercano_n="vacio";
			imageNameBocadillo_n="vacio";
			
			//se coloca un espacio en el texto del icono en lugar de vacio porque en ese caso no lo asigna y se queda el anterior
			indicadorgrande.setText(" ");
			indicadorpeq.setText(" ");
			textBocadillo=" ";
			
			textodireccion.setTextColor(Color.WHITE);
			textokm.setTextColor(Color.WHITE);
			
			textDistancia=" ";
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * The tablet checks here have no effect on the result.
	 */
	void RefrescaVelocidad() {
		
		Log.v("refresca velocidad--------------->>>>>>>>>>>>>>>>>>>", "refresca velocidad: funcionando");
		
		ViewFlipper FlipperAvisos=(ViewFlipper)view.findViewById(R.id.FlipperAvisos);

		// The needle and speed bubble are only refreshed while the flipper is not on its first
		// child.
		if (!(FlipperAvisos.getDisplayedChild()==0)) {
			
			Log.v("refresca velocidad--------------->>>>>>>>>>>>>>>>>>>", "refresca velocidad: sigue funcionando");

			if (Utilidades.esTablet(fragmentactivity,7.0f)) {}
			if (Utilidades.esTablet(fragmentactivity,10.0f)) {}
			
			if (fragmentactivity.mLocation!=null) {


				final float ms=fragmentactivity.mLocation.getSpeed();
				
				// Location speed is in m/s; multiplying by 3.6 gives km/h, so 25 m/s is 90 km/h.
				float kmh=ms*(float)3.6; // conversion ms a kmh
				
				// Maps speed to needle angle at 180 degrees per 160 km/h. For example, 80 km/h
				// gives 90 degrees and 160 km/h gives 180 degrees; 10 m/s is 36 km/h, which gives
				// 40.5 degrees.
				float velocidadactualgrados= (180*kmh)/160;
				
				Log.v("refresca velocidad--------------->>>>>>>>>>>>>>>>>>>", "velocidad actual grados: "+velocidadactualgrados);
				
				RotateAnimation animaguja=new RotateAnimation(velocidadanteriorgrados, velocidadactualgrados,
						Animation.RELATIVE_TO_SELF,
						0.5f,Animation.RELATIVE_TO_SELF,0.5f);

				animaguja.setInterpolator(new LinearInterpolator());
				animaguja.setDuration(1000); //dura 1 segundo
				
				imagenaguja.startAnimation(animaguja);
				
				animaguja.setFillAfter(true);
				
				bocadillovelocidad.setText(String.valueOf((int)kmh)+"\nkm/h");
				// Keeps the angle the needle now rests at, so the next animation starts from there
				// instead of jumping back to zero.
				velocidadanteriorgrados=velocidadactualgrados;

				
			
			}
			
			else {
					
				RotateAnimation animaguja=new RotateAnimation(velocidadanteriorgrados, 0,
						Animation.RELATIVE_TO_SELF,
						0.5f,Animation.RELATIVE_TO_SELF,0.5f);

				animaguja.setInterpolator(new LinearInterpolator());
				animaguja.setDuration(1000); //dura 1 segundo
		
				imagenaguja.startAnimation(animaguja);

				animaguja.setFillAfter(true);

				bocadillovelocidad.setText("Mala recepción GPS");
				
				// With no location the needle is animated back to 0, so the next fix starts its
				// animation from rest.
				velocidadanteriorgrados=0;
				
				
			}

			}


	}
	
	/**
	 * Limits from 30 to 120 in steps of 10 show the small sign with the number. 200, 300 and 400
	 * show their own images, 500 and 600 share the variable image, and any other value clears it.
	 */
	public void CambiarFlipperCercano() {
		
		// Set before the switch, so for every case that is not a speed limit the small indicator's
		// text is a single space.
		indicadorpeq.setText(" "); //por defecto indicadorpeq no tiene gráfico
		
		indicadorpeq.setTextColor(Color.BLACK);
		
		switch (fragmentactivity.velocidad) {
			
			//se redirigen todas las opciones de velocidad para que se "reinicie" el grafico si se acerca a un punto que no lleva numero de velocidad previo
			case 30:
			case 40:
			case 50:
			case 60:
			case 70:
			case 80:
			case 90:
			case 100:
			case 110:
			case 120: {
				
				if (fragmentactivity.isCamu==false) imageNameCercano="senalpeque"; else imageNameCercano="senalpequecamu";
				imageNameCercano_n="senalpeque_n";
				
				indicadorpeq.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.cercano_size));
				indicadorpeq.setText(Integer.toString(fragmentactivity.velocidad));
				break;
			}
			
			case 200: { imageNameCercano="tunel_peq"; imageNameCercano_n="tunel_peq_n"; break;}
			
			case 300: { imageNameCercano="semaforo_peq"; imageNameCercano_n="semaforo_peq_n"; break;}
			
			case 400: { imageNameCercano="tramo_peq"; imageNameCercano_n="tramo_peq_n"; break;}
			
			case 500: {	imageNameCercano="variablepeque"; imageNameCercano_n="variablepeque_n"; break;}
			
			case 600: {	imageNameCercano="variablepeque"; imageNameCercano_n="variablepeque_n"; break;}
		
			default:
				
				imageNameCercano="vacio";
				imageNameCercano_n="vacio";
				break;
		}
		
	}
	
	// se activa al girar el dispositivo
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		Log.v("onConfigurationChanged - Principal Nocturno","onConfigurationChanged - Principal Nocturno");
		
		// Updated before re-inflating, because every portrait/landscape choice in this class reads
		// gOrientation.
		avisaRadar.gOrientation=this.getResources().getConfiguration().orientation;


		//aqui se guarda el estado del flipper para poder mantener el cambio en el inflado del fragment si un cambio de orientacion
		ViewFlipper FlipperAvisos=(ViewFlipper)view.findViewById(R.id.FlipperAvisos);
		// Must be read before InicializaFragment replaces the flipper with a new one.
		estadoflippervel=FlipperAvisos.getDisplayedChild();

		
		//vuelvo a inflar el layout correspondiente para mostrar las imagenes correspondientes a la nueva orientacion

		try {
			LayoutInflater inflater = LayoutInflater.from(getActivity());

			InicializaFragment(inflater, (ViewGroup)getView());
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	
		
	}
	  
		//consulta en la web el tipo de publicidad a mostrar; sin conexion o con error se muestra el banner local
		private class CompruebaPublicidad extends AsyncTask<Void,Void,Void>
		{

			protected void onProgressUpdate() {
			}

			protected void onPostExecute(Long result) {
			}

			@Override
			protected Void doInBackground(final Void... params) {
				
				// Only the XML download runs here, off the UI thread. The rest is posted to the UI
				// thread, because each path ends by creating or changing views; a failed download
				// is rethrown there and takes the same fallback.
				//dirección web del XML de configuracion de publicidad
				String direccionXML;

				if (Utilidades.tipoRadares==0) {

					direccionXML="http://www.avisador-radares.example/publicidad/020000059.xml";

				} else {

					direccionXML="http://www.avisador-radares.example/publicidad/020000054.xml";

				}
				RuntimeException falloXML=null;
				datosXML=null;
				try {
					if (Utilidades.checkConex()) {
						// Instantiate the parser
						XMLParser parser = new XMLParser(direccionXML);
						//vaciamos los datos obtenidos del XML en nuestro esquema
						datosXML=parser.parse();
					}
				} catch (RuntimeException e) {
					falloXML=e;
				}
				final RuntimeException fallo=falloXML;
				fragmentactivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {

							//se detiene el handler existente para la publicidad
							if (handlerpubli!=null) {

								// Stops a running banner rotation before a new one starts, so two
								// handlers never alternate images in the same area.
								handlerpubli.removeCallbacksAndMessages(null);

							}

							//comprueba la conexion a internet
							if (Utilidades.checkConex()) {

								try {
									if (fallo!=null) throw fallo;

									Log.v("saca datos XML - activo", datosXML.getActivo());
									Log.v("saca datos XML - banner", datosXML.getBanner());

									//carga de los datos en las variables
									String Activo=datosXML.getActivo();
									// Trimmed and stripped of newlines so that a value like
									// "ADMOB\n" still matches. Only SELVAREL, YOC and ADMOB start
									// a banner; any other value starts none.
									Activo=Activo.trim();
									Activo=Activo.replaceAll("\n", "");

									String Banner=datosXML.getBanner();
									Banner.trim();
									Activo.replaceAll("\n", "");

									//publicidad propia
									if (Activo.equals("SELVAREL"))
									{
										Log.v("Entra Propia Internet ------->>>>>>>>>", "Entra Propia Internet");

										//se manda el dato de rutaimagen que se ha obtenido web
										publiPropia(datosXML.getBanner().trim());

									}

									if (Activo.equals("YOC"))
									{
										Log.v("Entra YOC ------->>>>>>>>>", "Entra YOC");
										publiYOC();
									}
									if (Activo.equals("ADMOB"))
									{
										Log.v("Entra ADMOB ------->>>>>>>>>", "Entra ADMOB");
										publiAdmob();
									}

								}
								catch (Exception e) {
									e.printStackTrace();

									//Si ha ocurrido un problema en el proceso de obtencion de datos se muestra de modo local
									Log.v("Entra Propia Local - por fallo ------->>>>>>>>>", "Entra Propia Local por fallo");

									// Any failure in fetching or reading the XML falls back to
									// publiPropia with a blank route.
									publiPropia(" ");
								}

							}

							//tambien se mostrara el banner por defecto en el caso de no tener internet disponible para la descarga
							else {

								Log.v("Entra Propia Local - por no internet ------->>>>>>>>>", "Entra Propia Local por no internet");

								publiPropia(" ");
							}

						} catch (Exception e1) {

							//si la inicializacion global da error.
							publiPropia(" ");

							Log.v("Excepcion publicidad ------->>>>>>>>>", "error publi: "+e1.getMessage());

						}
					}
				});
				
				Log.v("AsyncTask---------------->", "Entra en AsyncTask Publi");
				
				return null;
			}
			
		}
	  

	  /**
	   * Only a double tap does anything; onDown is claimed so the detector keeps receiving events.
	   */
	  private class GestureListener extends GestureDetector.SimpleOnGestureListener
	  {
	      @Override
	      public boolean onDown(MotionEvent e) {
	          // onDown must return true; otherwise the touch listeners return false on the first
	          // event, receive nothing further, and double taps are never detected.
	          return true;
	      }
	      
	      @Override
	      public boolean onDoubleTap(MotionEvent e)
	      {
	    	  
	    	  // The flip only happens with the speedometer enabled and a warning image on screen,
	    	  // not while the image name is vacio.
	    	  if (velocimetroactivado) if (imageNameAviso!=null) if (!imageNameAviso.contentEquals("vacio")) {

	 	         ViewFlipper FlipperAvisos=(ViewFlipper)view.findViewById(R.id.FlipperAvisos);

	 	         AnimationFactory.flipTransition(FlipperAvisos, AnimationFactory.FlipDirection.RIGHT_LEFT);

				  //cambio el estado del flipper del fragment principal
				  try {
					  // Also advances principalfrag's flipper, without animation, so both
					  // fragments show the same side. A failure here is logged and the local flip
					  // still stands.
					  ViewFlipper FlipperAvisos2 = (ViewFlipper) fragmentactivity.principalfrag.view.findViewById(R.id.FlipperAvisos);

					  FlipperAvisos2.setInAnimation(null);
					  FlipperAvisos2.setOutAnimation(null);

					  FlipperAvisos2.showNext();

				  } catch (Exception e1) {
					  e1.printStackTrace();
				  }

	 	         //oculta la ayuda de velocidad
	 	         RelativeLayout LayoutAyudaVelocidad=(RelativeLayout)fragmentactivity.findViewById(R.id.LayoutAyudaVelocidad);

				 if (LayoutAyudaVelocidad.isShown()) {
					 LayoutAyudaVelocidad.setVisibility(View.GONE);

					 //se guarda esta ayuda como inactiva
					 SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(fragmentactivity);
					 SharedPreferences.Editor editor = pref.edit();

					 // Double-tapping while the help is visible turns it off permanently through
					 // the stored preference.
					 editor.putBoolean("ayudavelocidadactiva",false);

					 editor.commit();
				 }
	    	  }
	          return true;
	      }
	  }

}
