package quaritra.json;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the maker's JSON library, which no registry serves: a JSON array as a list, read
 * and written by Jackson.
 */
public class JSONArray extends ArrayList<Object> {

	private static final long serialVersionUID = 1L;

	/**
	 * From a Collection (a JSONArray included) or a JSON text; nested maps and lists become
	 * JSONObject and JSONArray.
	 */
	public static JSONArray fromObject(Object object) {
		if (object instanceof String) {
			object = JSONObject.read((String) object);
		}
		JSONArray array = new JSONArray();
		for (Object value : (Collection<?>) object) {
			array.add(JSONObject.wrap(value));
		}
		return array;
	}

	public JSONObject getJSONObject(int index) {
		return JSONObject.fromObject(get(index));
	}

	@Override
	public String toString() {
		return JSONObject.write(this, 0);
	}
}
