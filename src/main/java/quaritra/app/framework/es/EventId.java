package quaritra.app.framework.es;

/**
 * EventId
 *
 */
public class EventId {

	
	/**
	 * Current time in milliseconds, so calls within one millisecond return equal ids.
	 */
	public long getEventId() {
		return System.currentTimeMillis();
	};
	
}
