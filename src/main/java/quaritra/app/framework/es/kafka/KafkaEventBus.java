package quaritra.app.framework.es.kafka;

import java.lang.reflect.Method;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import quaritra.app.framework.context.AppContext;
import quaritra.app.framework.es.Event;
import quaritra.app.framework.es.EventBus;
import quaritra.app.framework.es.EventHandlerFactory;
import quaritra.app.framework.es.ReflactionInfo;

public class KafkaEventBus implements EventBus {
	
	private static final Log log = LogFactory.getLog(KafkaEventBus.class);
	

	/**
	 * Saves the event first, then runs its handlers in order. Any exception is logged and rethrown
	 * unchecked, so the caller sees it; handlers after a failing one are skipped.
	 */
	@Override
	public void post(Event event) {
		try {
			String event_name = event.getName();
			
			/** 이벤트 저장 */
			AppContext.getInstance().getEventStore().saveEvent(event);
			
			/** 핸들러가 없는 경우 */
			if(!EventHandlerFactory.getInstance().getMap().containsKey(event_name)){
				return;
			}
			/** 핸들러 실행 */
			List<ReflactionInfo> ccml = EventHandlerFactory.getInstance().getMap().get(event_name);
			for (ReflactionInfo ccm : ccml) {
				// A new handler instance is created for every event. The handler class needs an
				// accessible no-arg constructor.
				Object obj = ccm.getClazz().newInstance();
				Method method = ccm.getMethod();
				method.invoke(obj, event);
			}
		} catch (Exception ex) {
			log.error("Kafka event bus error : " + ex.getMessage(), ex);
			throw new RuntimeException(ex);
		}
	}

}
