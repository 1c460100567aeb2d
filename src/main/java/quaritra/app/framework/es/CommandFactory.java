/*
 * Lazily created singleton, held by a nested holder class, that maps command names to the class
 * and method Scanner registered; a second registration under one name replaces the first.
 */
package quaritra.app.framework.es;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CommandFactory
 * 
 *
 */
public class CommandFactory {

	private static final Log log = LogFactory.getLog(CommandFactory.class);
	
	
	private static class CommandFactoryHolder { 
		static CommandFactory instance = new CommandFactory();
	}
	
	public static CommandFactory getInstance() {
	    return CommandFactoryHolder.instance;
	}
	
	public Map<String, ReflactionInfo> map = new HashMap<String, ReflactionInfo>();
	
	public Map<String, ReflactionInfo> getMap() {return map;}

	public void setMap(Map<String, ReflactionInfo> map) { this.map = map;}
	
}
