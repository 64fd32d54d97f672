/*
 * Holds the two text values, activo and urlbanner, read from a BODY document; each field stays
 * null until its setter is called.
 */
package es.selvarel.radares;

//representation of esquema XML
public class esquemaXML {
	private String activo;
	private String urlbanner;
	
	public String getActivo() {
		return activo;
	}
	
	public String getBanner() {
		return urlbanner;
	}
	
	public void setActivo(String t) {	
		activo = t;
	}
	
	public void setBanner(String l) {
		urlbanner = l;
	}
}
