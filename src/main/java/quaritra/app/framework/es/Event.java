package quaritra.app.framework.es;

import quaritra.json.JSONObject;

/**
 * Event
 * 
 * An event as the buses post it and the stores keep it: its name (which handlers receive it), its
 * key, its time in epoch milliseconds and its payload.
 */
public class Event {

	private String name;

	private String key;

	private long timestamp;

	private JSONObject payload;

	public Event(String name, String key, long timestamp, JSONObject payload) {
		this.name = name;
		this.key = key;
		this.timestamp = timestamp;
		this.payload = payload;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public JSONObject getPayload() {
		return payload;
	}

	@Override
	public String toString() {
		return "name=" + name + ", key=" + key + ", timestamp=" + timestamp + ", payload=" + payload;
	}

}
