/*
 * Loads a named SQL statement from an XML file under the web root and renders it through
 * SQLTemplateParser with the given bind values. The file is read and parsed again on every call,
 * with no caching. Lookup depends on AppContext's root having been set by the listener. It fails
 * with an exception when the file is missing or the id is not found.
 */
package quaritra.app.framework.dao;

import java.io.File;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import quaritra.app.framework.context.AppContext;
import quaritra.app.framework.dao.template.SQLTemplateParser;

public class SQL {

	private static final Log log = LogFactory.getLog(SQL.class);

	/**
	 * SQL 쿼리를 읽는다.
	 * 
	 * @param xml sql package xml name
	 * @param id sql id
	 * @param bind template bind values
	 * @return parsed sql
	 * @throws Exception
	 */
	public static String from(String xml, String id, Map<String, Object> bind) throws Exception {

		// For example, root "/srv/app" with xml "user" gives
		// "/srv/app/WEB-INF/classes/resources/sql/user.xml". A null root becomes the text "null"
		// at the start of the path.
		String file_path = AppContext.getInstance().getRoot() + "/WEB-INF/classes/resources/sql/" + xml + ".xml";

		log.debug("SQL package xml file path : " + file_path);

		File fXmlFile = new File(file_path);

		if (!fXmlFile.exists()) {
			throw new Exception("Not found sql-xml file : " + file_path);
		}

		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbFactory.setXIncludeAware(false);
		dbFactory.setExpandEntityReferences(false);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		Document doc = dBuilder.parse(fXmlFile);

		doc.getDocumentElement().normalize();

		NodeList nList = doc.getElementsByTagName("sql");

		// Checks sql elements at any depth in document order and returns the first one whose id
		// matches. A later element with the same id is never reached.
		for (int temp = 0; temp < nList.getLength(); temp++) {

			Node nNode = nList.item(temp);

			if (nNode.getNodeType() == Node.ELEMENT_NODE) {

				Element eElement = (Element) nNode;

				if (eElement.getAttribute("id").equals(id)) {
					
					log.debug("Find sql-id : " + eElement.getAttribute("id"));
					
					// getTextContent joins the text of all descendant nodes, so child elements
					// inside an sql element are flattened into plain text before template parsing.
					String sql = eElement.getTextContent();
					
					try {
						
						return SQLTemplateParser.parseSQL(sql, bind);
					}catch(Exception ex) {
						log.error(ex.getMessage(), ex);
						// The parser error is logged and then rethrown unchanged, so the caller
						// still receives the original exception.
						throw ex;
					}
				}
			}
		}

		// Reached when no id matched, including when the file contains no sql elements at all.
		throw new Exception("Not found sql-id : " + id + ", in sql-package-xml : [" + file_path + "]");
	}

}
