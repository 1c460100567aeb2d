/*
 * Entry point for publishing an event; each implementation decides what post does with it.
 */
package quaritra.app.framework.es;

/**
 * EventBus
 * 
 * @see quaritra.app.framework.es.bus.KafkaEventBus
 *
 */
public interface EventBus {

	void post(Event event);
	
}
