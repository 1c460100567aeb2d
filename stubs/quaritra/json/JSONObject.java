package quaritra.json;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.util.DefaultIndenter;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the maker's JSON library, which no registry serves: a JSON object as an ordered
 * map, read and written by Jackson.
 */
public class JSONObject extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * From a Map (a JSONObject included) or a JSON text; nested maps and lists become JSONObject
	 * and JSONArray.
	 */
	public static JSONObject fromObject(Object object) {
		if (object instanceof String) {
			object = read((String) object);
		}
		JSONObject json = new JSONObject();
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
			json.put(String.valueOf(entry.getKey()), wrap(entry.getValue()));
		}
		return json;
	}

	public String getString(String key) {
		if (!containsKey(key)) {
			throw new IllegalArgumentException("JSONObject[" + key + "] not found.");
		}
		return String.valueOf(get(key));
	}

	@Override
	public String toString() {
		return write(this, 0);
	}

	public String toString(int indent) {
		return write(this, indent);
	}

	static Object read(String text) {
		try {
			return MAPPER.readValue(text, Object.class);
		} catch (IOException ex) {
			throw new IllegalArgumentException("Invalid JSON : " + ex.getMessage(), ex);
		}
	}

	static Object wrap(Object value) {
		if (value instanceof Map) {
			return fromObject(value);
		}
		if (value instanceof List) {
			return JSONArray.fromObject(value);
		}
		return value;
	}

	static String write(Object value, int indent) {
		try {
			if (indent <= 0) {
				return MAPPER.writeValueAsString(value);
			}
			DefaultIndenter indenter = new DefaultIndenter(" ".repeat(indent), DefaultIndenter.SYSTEM_LINEFEED_INSTANCE.getEol());
			return MAPPER.writer(new DefaultPrettyPrinter().withObjectIndenter(indenter).withArrayIndenter(indenter)).writeValueAsString(value);
		} catch (JsonProcessingException ex) {
			throw new IllegalStateException("JSON write error : " + ex.getMessage(), ex);
		}
	}
}
