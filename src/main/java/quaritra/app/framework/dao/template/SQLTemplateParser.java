package quaritra.app.framework.dao.template;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import freemarker.template.Configuration;
import freemarker.template.Template;

/**
 * SQLTemplateParser
 * 
 * Applies the bind map to the text of an sql element as a FreeMarker template, for example
 * <#if name??> AND name = :name</#if>. Values are meant to stay in named markers (:name), which the
 * database binds as parameters.
 */
public class SQLTemplateParser {

	private static final Configuration CONFIG = new Configuration(Configuration.VERSION_2_3_33);

	public static String parseSQL(String sql, Map<String, Object> bind) throws Exception {
		Template template = new Template("sql", new StringReader(sql), CONFIG);
		StringWriter out = new StringWriter();
		template.process(bind, out);
		return out.toString();
	}

}
