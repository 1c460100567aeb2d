package quaritra.app.framework;

/**
 * Build constants: VERSION is logged at startup and COMPANY is printed in the start banner.
 */
public class Meta {
	
	public static final  String VERSION = "7.5.0";
	public static final String COMPANY = "KOPENS";

}
