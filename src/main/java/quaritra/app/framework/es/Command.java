/*
 * Marks a method as the handler of the command named by value; it is kept at runtime so Scanner
 * can find it.
 */
package quaritra.app.framework.es;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Command
 * 
 *
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Command {
	
	public String value();
	
}
