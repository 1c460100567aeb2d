/*
 * Declares an empty class with no fields or methods.
 */
package quaritra.app.framework.es.tx;

public class ReplayManager {
	
}
