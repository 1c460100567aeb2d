package quaritra.app.framework.es;

import java.lang.reflect.Method;

/**
 * ReflactionInfo
 * 
 * A handler method found by Scanner and the class that declares it.
 */
public class ReflactionInfo {

	private Class<?> clazz;

	private Method method;

	public Class<?> getClazz() {
		return clazz;
	}

	public void setClazz(Class<?> clazz) {
		this.clazz = clazz;
	}

	public Method getMethod() {
		return method;
	}

	public void setMethod(Method method) {
		this.method = method;
	}

}
