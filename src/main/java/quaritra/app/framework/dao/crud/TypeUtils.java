package quaritra.app.framework.dao.crud;

import java.util.Date;
import java.util.UUID;

public class TypeUtils {

	/**
	 * The CQL literal of a value: null, numbers, booleans and UUIDs as they are, dates as epoch
	 * milliseconds, anything else as a quoted string.
	 */
	public static String getTypeCondition(Object value) {
		if (value == null || value instanceof Number || value instanceof Boolean || value instanceof UUID) {
			return String.valueOf(value);
		}
		if (value instanceof Date) {
			return String.valueOf(((Date) value).getTime());
		}
		return "'" + value.toString().replace("'", "''") + "'";
	}

}
