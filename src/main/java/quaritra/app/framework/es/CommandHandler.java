package quaritra.app.framework.es;

/**
 * CommandHandler
 * 
 *
 */
public @interface CommandHandler {

	
}
