/*
 * Checks event sourcing in a deployed app. The scan registers this class's annotated handlers, and
 * events posted on the bus reach every handler for their name. The event store saves events and
 * commands in Cassandra and reads events back by name, by key and by time range. HANDLED records
 * the handler instances that ran. Setup empties es_event_store so the counts start from zero.
 */
package quaritra.app.framework.es;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.datastax.driver.core.Row;
import com.datastax.driver.core.Session;

import quaritra.app.framework.TestPlatform;
import quaritra.app.framework.context.AppContext;
import quaritra.app.framework.db.cassandrda.CassandraNative;
import quaritra.json.JSONObject;

public class EventSourcingTest {

	/**
	 * Holds handler instances, not calls; distinct() in the posting test counts how many separate
	 * objects the bus invoked.
	 */
	static final List<Object> HANDLED = new CopyOnWriteArrayList<Object>();

	public static class OrderHandlers {

		@Command("create_order")
		public void create(JSONObject body) {
		}

		/**
		 * Two handlers share one event name, so the factory's list for order_created holds two
		 * entries.
		 */
		@OnEvent("order_created")
		public void audit(Event event) {
			HANDLED.add(this);
		}

		@OnEvent("order_created")
		public void notify(Event event) {
			HANDLED.add(this);
		}
	}

	private static Tomcat tomcat;

	private static Session session;

	@BeforeClass
	public static void start() throws Exception {
		tomcat = TestPlatform.start();
		session = new CassandraNative().getSession();
		session.execute("TRUNCATE app.es_event_store");
	}

	@AfterClass
	public static void stop() throws Exception {
		TestPlatform.stop(tomcat);
	}

	@Test
	public void scanRegistersCommandAndEventHandlers() {
		assertEquals(OrderHandlers.class, CommandFactory.getInstance().getMap().get("create_order").getClazz());
		assertEquals(2, EventHandlerFactory.getInstance().getMap().get("order_created").size());
	}

	@Test
	public void postedEventsReachTheirHandlersAndAreReadBack() throws Exception {
		long now = System.currentTimeMillis();
		JSONObject payload = JSONObject.fromObject("{\"item\":\"book\"}");
		EventBus bus = AppContext.getInstance().getEventBus();
		bus.post(new Event("order_created", "o1", now - 60000, payload));
		bus.post(new Event("order_created", "o2", now, payload));
		bus.post(new Event("order_shipped", "o1", now, payload));
		// Two order_created posts times two handlers make four calls, and four distinct instances
		// means a new handler object serves each call; order_shipped has no handler here.
		assertEquals(4, HANDLED.stream().distinct().count());

		EventStore store = AppContext.getInstance().getEventStore();
		// Polled because the store's writes can land after post returns.
		TestPlatform.await(() -> store.getEventListByName("order_created").size() == 2 && store.getEventListByName("order_shipped").size() == 1);
		// The window from now minus one second to now plus one second leaves out the event stamped
		// a minute earlier, so only o2 is left.
		List<Event> recent = store.getEventListByName("order_created", new Timestamp(now - 1000), new Timestamp(now + 1000));
		assertEquals(1, recent.size());
		assertEquals("o2", recent.get(0).getKey());
		List<Event> o1 = store.getEventListByNameAndKey("order_created", "o1");
		assertEquals(1, o1.size());
		// The stored time and payload must come back exactly as posted.
		assertEquals(now - 60000, o1.get(0).getTimestamp());
		assertEquals(payload, o1.get(0).getPayload());
	}

	@Test
	public void savedCommandIsStored() throws Exception {
		long now = System.currentTimeMillis();
		// The headers map is expected back as a text-to-text map, and the payload as its JSON
		// text. The row is looked up by command and the same millisecond, given as a Date so the
		// driver binds it as a timestamp.
		AppContext.getInstance().getEventStore().saveCommand("create_order", Map.of("user", "kim"), now, JSONObject.fromObject("{\"item\":\"pen\"}"));
		String cql = "SELECT headers, payload FROM app.es_command_store WHERE command = 'create_order' AND timestamp = ?";
		TestPlatform.await(() -> session.execute(cql, new Date(now)).one() != null);
		Row row = session.execute(cql, new Date(now)).one();
		assertEquals(Map.of("user", "kim"), row.getMap("headers", String.class, String.class));
		assertEquals("{\"item\":\"pen\"}", row.getString("payload"));
	}
}
