package es.selvarel.radares;

import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.Attributes;

//class for parsing XML
public class XMLParser {
	
	private URL rssUrl;
	private esquemaXML esquema;
	
	//initialization of parser
	public XMLParser(String url) {
		try {
			this.rssUrl = new URL(url);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}
 
	//parse xml and creates the esquemaXML
	public esquemaXML parse() {
		//create root element
		 final RootElement body = new RootElement("BODY");
		 
		//instantiate a new esquema when element BODY <BODY> starts 
		body.setStartElementListener(new StartElementListener(){
			public void start(Attributes attributes) {
				esquema = new esquemaXML();
			}
		});
		
		body.setEndElementListener(new EndElementListener(){
			public void end() {
			}
		});
		
		//handle tag <activo>
		body.getChild("activo").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				esquema.setActivo(body);
		
			}
		});
		//handle tag <urlbanner>
		body.getChild("urlbanner").setEndTextElementListener(new EndTextElementListener(){
			public void end(String body) {
				esquema.setBanner(body);
			}
		});

		InputStream is = null;
		try {
			is = this.getInputStream();
			Xml.parse(is, Xml.Encoding.UTF_8, body.getContentHandler());
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
		}
		
		return esquema;
	}
	
	//get input stream from passed url
	private InputStream getInputStream() {
		try {
			return rssUrl.openConnection().getInputStream();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	
}
