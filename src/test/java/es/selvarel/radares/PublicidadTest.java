/*
 * Checks the free edition's banners on the day screen (principalfrag) and the night screen
 * (principalnocturnofrag). Offline, the app's own banners rotate on a 15-second timer. Online,
 * publiPropia downloads images from a local HttpServer while the main looper keeps running. Once a
 * banner arrives, each fragment's static gChCadenaFinLink changes from " " to its link. XMLParser
 * is read against a served document. Because Robolectric lacks the native parser behind
 * android.util.Xml, the XmlSax shadow registered in @Config supplies the JDK's SAX parser for
 * every test here.
 */
package es.selvarel.radares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/** The free edition's banners: the own banners offline and the ad server's XML document. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PublicidadTest.XmlSax.class)
public class PublicidadTest {

	@Test
	public void sinConexionRotanLosBannersPropiosCada15Segundos() {
		avisaRadar a = Escenario.arranca();
		ImageView dia = a.principalfrag.view.findViewById(R.id.imagenpubli);
		ImageView noche = a.principalnocturnofrag.view.findViewById(R.id.imagenpubli);
		assertEquals(View.VISIBLE, a.principalfrag.view.findViewById(R.id.LayoutPubli).getVisibility());
		int[] banners = {R.drawable.banner1, R.drawable.banner2, R.drawable.banner3};
		// Four checks over three banners: at i = 3 the index wraps to banners[0], so after 45 s
		// the rotation is back at the first. The day and night screens advance together.
		for (int i = 0; i <= 3; i++) {
			assertEquals(banners[i % 3], shadowOf(dia.getDrawable()).getCreatedFromResId());
			assertEquals(banners[i % 3], shadowOf(noche.getDrawable()).getCreatedFromResId());
			ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		}
		// No banner link is set while offline, so the link keeps the value " ".
		assertEquals(" ", PrincipalFragment.gChCadenaFinLink);
	}

	@Test
	public void losBannersDelServidorSeBajanSinDetenerLaPantalla() throws Exception {
		avisaRadar a = Escenario.arranca();
		CountDownLatch suelta = new CountDownLatch(1);
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.setExecutor(Executors.newCachedThreadPool());
		// The handler waits on the latch for up to 10 s, then answers with a 48×8 PNG. The cached
		// pool lets requests from both fragments wait at the same time.
		servidor.createContext("/banners/", intercambio -> {
			try {
				suelta.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(48, 8, BufferedImage.TYPE_INT_RGB), "png", png);
			intercambio.sendResponseHeaders(200, png.size());
			intercambio.getResponseBody().write(png.toByteArray());
			intercambio.close();
		});
		servidor.start();
		try {
			// Reports a connected mobile network, so the fragments see a connection when
			// publiPropia runs.
			shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
					ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
							0, true, NetworkInfo.State.CONNECTED));
			String ruta = "http://127.0.0.1:" + servidor.getAddress().getPort() + "/banners/";
			a.principalfrag.publiPropia(ruta);
			a.principalnocturnofrag.publiPropia(ruta);
			// The screen goes on while the server holds the banners back.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			// The latch is released only after a second of looper time has passed while the server
			// held the banners back. Had the downloads blocked the main thread, that idle would
			// have stalled until the latch timed out.
			suelta.countDown();
			// Polls up to 100 times at 50 ms, about 5 s, idling the looper each time so results
			// posted back to the main thread are applied, until neither link is " ".
			for (int i = 0; i < 100 && (PrincipalFragment.gChCadenaFinLink.equals(" ")
					|| PrincipalNocturnoFragment.gChCadenaFinLink.equals(" ")); i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
			}
			assertEquals("http://www.anuncios.example", PrincipalFragment.gChCadenaFinLink);
			assertEquals("http://www.avisador-radares.example", PrincipalNocturnoFragment.gChCadenaFinLink);
		} finally {
			servidor.stop(0);
		}
	}

	@Test
	public void alCerrarLaPantallaAcabanLaRotacionYLaEsperaDeLaAyuda() {
		avisaRadar a = Escenario.arranca();
		View ayuda = a.findViewById(R.id.LayoutAyudaVelocidad);
		// The activity is paused, stopped and destroyed before the log is cleared, so any banner
		// request logged afterwards comes from work that outlived the screen.
		Escenario.actividad.pause().stop().destroy();
		ShadowLog.clear();
		// posicionlocalizada is forced true, so any pending task that checks it would take its
		// full path. Thirty seconds covers two rotation periods.
		a.principalfrag.posicionlocalizada = true;
		a.principalnocturnofrag.posicionlocalizada = true;
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals(View.GONE, ayuda.getVisibility());
		assertTrue(ShadowLog.getLogsForTag("Flurry").stream()
				.noneMatch(l -> l.msg.equals("Flurry - Propia - Banner Solicitado")));
	}

	@Test
	public void xmlParserLeeElDocumentoDelServidor() throws Exception {
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/publi.xml", intercambio -> {
			byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<BODY>\n<activo>SELVAREL</activo>\n"
					+ "<urlbanner>http://127.0.0.1/banners/</urlbanner>\n</BODY>").getBytes(StandardCharsets.UTF_8);
			intercambio.sendResponseHeaders(200, xml.length);
			intercambio.getResponseBody().write(xml);
			intercambio.close();
		});
		servidor.start();
		String base = "http://127.0.0.1:" + servidor.getAddress().getPort();
		try {
			// parse fetches the document from the URL and fills esquemaXML from its activo and
			// urlbanner elements.
			esquemaXML esquema = new XMLParser(base + "/publi.xml").parse();
			assertEquals("SELVAREL", esquema.getActivo());
			assertEquals("http://127.0.0.1/banners/", esquema.getBanner());
			// No document: the parser throws, and CompruebaPublicidad falls back on the own banners.
			assertThrows(RuntimeException.class, () -> new XMLParser(base + "/nada.xml").parse());
		} finally {
			servidor.stop(0);
		}
	}

	/**
	 * android.util.Xml hands the document to the platform's native Expat parser, which Robolectric
	 * lacks; this gives it the JDK's SAX parser, namespace-aware as Expat is there.
	 */
	@Implements(Xml.class)
	public static class XmlSax {
		/**
		 * Same signature as Xml.parse(InputStream, Encoding, ContentHandler), so Robolectric
		 * routes those calls here.
		 */
		@Implementation
		protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler)
				throws IOException, SAXException {
			try {
				SAXParserFactory fabrica = SAXParserFactory.newDefaultInstance();
				fabrica.setNamespaceAware(true);
				XMLReader lector = fabrica.newSAXParser().getXMLReader();
				lector.setContentHandler(handler);
				InputSource fuente = new InputSource(in);
				// Encoding constant names such as UTF_8 become charset names such as UTF-8 when
				// the underscore is replaced.
				fuente.setEncoding(encoding.toString().replace('_', '-'));
				lector.parse(fuente);
			} catch (javax.xml.parsers.ParserConfigurationException e) {
				// The shadowed method may throw only IOException and SAXException, so a
				// configuration failure is wrapped in a SAXException.
				throw new SAXException(e);
			}
		}
	}
}
