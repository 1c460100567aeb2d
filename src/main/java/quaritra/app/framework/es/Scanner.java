/*
 * Fills the two handler registries from annotations. scan looks through the classpath URLs for the
 * given package. It registers each @Command method in CommandFactory under its command name, and
 * appends each @OnEvent method to the EventHandlerFactory list for its event name. Dispatch only
 * reads those maps, so a handler is found only once scan has registered it.
 */
package quaritra.app.framework.es;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.reflections.Reflections;
import org.reflections.scanners.MethodAnnotationsScanner;
import org.reflections.scanners.SubTypesScanner;
import org.reflections.scanners.TypeAnnotationsScanner;
import org.reflections.util.ClasspathHelper;
import org.reflections.util.ConfigurationBuilder;

/**
 * Scanner for command and event handler methods
 * 
 *
 */
public class Scanner {

	private static final Log log = LogFactory.getLog(Scanner.class);
	
	
	public static void scan(String scan_package){
		try {
			
			log.info("Command and Event handler scanning ... : package=[" + scan_package + "]");
			
			// ClasspathHelper.forPackage yields URLs, not a package filter, so annotated methods
			// in other packages on those URLs may be registered too.
			Reflections reflections = new Reflections(new ConfigurationBuilder()
			.setUrls(ClasspathHelper.forPackage(scan_package)).setScanners(
					new SubTypesScanner(),
					new MethodAnnotationsScanner(),
					new TypeAnnotationsScanner()));
			
			// Two methods with the same command value overwrite each other in the map; which one
			// remains depends on the set's iteration order.
			Set<Method> command_methods = reflections.getMethodsAnnotatedWith(Command.class);
			for (Method method: command_methods) {
				String class_name = method.getDeclaringClass().getName();
				String method_name  = method.getName();
				Command annotation =  method.getAnnotation(Command.class);
				if(annotation != null){
					ReflactionInfo ccm = new ReflactionInfo();
					ccm.setClazz(method.getDeclaringClass());
					ccm.setMethod(method);
					log.info("Command finded : [" + annotation.value() + "], " + class_name + "." + method_name + "() ");
					CommandFactory.getInstance().getMap().put(annotation.value(), ccm);
				}
			}
			
			
			Set<Method> onevent_methods = reflections.getMethodsAnnotatedWith(OnEvent.class);
			for (Method method: onevent_methods) {
				String class_name = method.getDeclaringClass().getName();
				String method_name  = method.getName();
				OnEvent annotation =  method.getAnnotation(OnEvent.class);
				if(annotation != null){
					ReflactionInfo ccm = new ReflactionInfo();
					ccm.setClazz(method.getDeclaringClass());
					ccm.setMethod(method);
					log.info("EventHandler finded : [" + annotation.value() + "], " + class_name + "." + method_name + "() ");
					// Creates the list the first time a name is seen, so an event can have any
					// number of handlers, kept in scan order.
					if(EventHandlerFactory.getInstance().getMap().containsKey(annotation.value())){
						EventHandlerFactory.getInstance().getMap().get(annotation.value()).add(ccm);
					} else {
						EventHandlerFactory.getInstance().getMap().put(annotation.value(), new ArrayList<ReflactionInfo>());
						EventHandlerFactory.getInstance().getMap().get(annotation.value()).add(ccm);
					}
				}
			}
			
			log.info("Command and Event handler scan completed.");
			
		} catch (Exception ex) {
			// Errors are logged, not rethrown, and entries registered before the failure stay in
			// the maps.
			log.error("Command and Event handler scanning error : " + ex.getMessage(), ex);
		}
	}
	
	
}
