/*
 * Lazily created singleton that maps each event name to a list of handler classes and methods;
 * Scanner appends to these lists and KafkaEventBus reads them when an event is posted.
 */
package quaritra.app.framework.es;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * EventHandlerFactory
 * 
 *
 */
public class EventHandlerFactory {

	private static final Log log = LogFactory.getLog(EventHandlerFactory.class);
	
	
	private static class EventHandlerFactoryHolder { 
		static EventHandlerFactory instance = new EventHandlerFactory();
	}
	
	public static EventHandlerFactory getInstance() {
	    return EventHandlerFactoryHolder.instance;
	}
	
	public Map<String, List<ReflactionInfo>> map = new HashMap<String, List<ReflactionInfo>>();

	public Map<String, List<ReflactionInfo>> getMap() { return map; }

	public void setMap(Map<String, List<ReflactionInfo>> map) { this.map = map;}
	
}
