package quaritra.app.framework.es;

import java.util.concurrent.atomic.AtomicLong;

/**
 * EventId
 *
 */
public class EventId {

	
	private static final AtomicLong last = new AtomicLong();

	/**
	 * Current time in milliseconds, or one more than the last id when that is not yet past it, so
	 * calls within one millisecond return distinct ids.
	 */
	public long getEventId() {
		return last.updateAndGet(previous -> Math.max(previous + 1, System.currentTimeMillis()));
	}
	
}
