/*
 * Marks a method as a handler for the event named by value; several methods may name the same
 * event.
 */
package quaritra.app.framework.es;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * OnEvent
 * 
 *
 */
 @Target({ElementType.METHOD})
 @Retention(RetentionPolicy.RUNTIME)
public @interface OnEvent {
	
	public String value();
	
}
