package quaritra.app.framework.es;

/**
 * EventHandler
 * 
 *
 */
public @interface EventHandler {

	
}
