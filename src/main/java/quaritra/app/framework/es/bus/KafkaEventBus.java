/*
 * Records each posted event through the application's event store, then runs every handler
 * registered for the event's name in registration order.
 */
package quaritra.app.framework.es.bus;

import java.lang.reflect.Method;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import quaritra.app.framework.context.AppContext;
import quaritra.app.framework.es.Event;
import quaritra.app.framework.es.EventBus;
import quaritra.app.framework.es.EventHandlerFactory;
import quaritra.app.framework.es.ReflactionInfo;

/**
 * KafkaEventBus
 * 
 *
 */
public class KafkaEventBus implements EventBus {
	
	private static final Log log = LogFactory.getLog(KafkaEventBus.class);

	@Override
	public void post(Event event) {
		// A failing handler stops the remaining handlers for that event; the error is logged and
		// rethrown unchecked, as is a failing save.
		try{
			log.info("Event posted : event=[" + event.toString() + "]");
			String event_name = event.getName();
			// Saving comes first, so an event with no handlers is still stored, and a failed save
			// means no handler runs.
			AppContext.getInstance().getEventStore().saveEvent(event);
			if(EventHandlerFactory.getInstance().getMap().containsKey(event_name) == false) return;
			List<ReflactionInfo>  ccml = EventHandlerFactory.getInstance().getMap().get(event_name);
			for(ReflactionInfo ccm : ccml){
				// Each handler gets a fresh instance from its class's no-argument constructor, and
				// the method is called with the event as its only argument.
				Object obj = ccm.getClazz().newInstance();
				Method method = ccm.getMethod();
				method.invoke(obj, event);
			}
		}catch(Exception ex){
			log.error("Kafka event bus error : " + ex.getMessage(), ex);
			throw new RuntimeException(ex);
		}
	}
	
}
