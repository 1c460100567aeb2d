/*
 * An EventBus whose post does nothing: events are neither saved nor passed to handlers, and
 * nothing is logged.
 */
package quaritra.app.framework.es.bus;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import quaritra.app.framework.es.Event;
import quaritra.app.framework.es.EventBus;

/**
 * DummyEventBus
 * 
 *
 */
public class DummyEventBus implements EventBus{

	private static final Log log = LogFactory.getLog(DummyEventBus.class);

	public DummyEventBus(){
		
	}
	
	@Override
	public void post(Event event) {
	}
	
}
