/*
 * Servlet filter that logs the client address, servlet path and HTTP method of each request before
 * passing it down the chain, with the query string added for GET. Paths matching the exclusion
 * patterns are not logged. Both branches forward the request, so the filter logs but never stops a
 * request.
 */
package quaritra.app.framework.web.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.PatternMatchUtils;

/**
 * HTTP LoggingFilter
 * 
 * 
 */
public class LoggingFilter implements Filter {

	private static final Log log = LogFactory.getLog(LoggingFilter.class);

	/**
	 * simpleMatch treats the trailing star as any suffix, so "/static/app.js" and "/publicity" are
	 * both excluded.
	 */
	private static final String[] EXCLUDE_PATTERN = { "/static*", "/public*", };

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {

	}

	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {

		// The servlet path leaves out the context path, so patterns are matched against the path
		// inside the application.
		String uri = ((HttpServletRequest) servletRequest).getServletPath();
		boolean uri_match = PatternMatchUtils.simpleMatch(EXCLUDE_PATTERN, uri);

		if (!uri_match) {
			HttpServletRequest httpRequest = (HttpServletRequest) servletRequest;

			StringBuffer message = new StringBuffer();
			message.append("HTTP LOG : ");
			message.append("IP = [" + httpRequest.getRemoteAddr() + "], ");
			message.append("URL = [" + httpRequest.getServletPath() + "], ");
			message.append("METHOD = [" + httpRequest.getMethod() + "]");
			if (httpRequest.getMethod().equals("GET")) {
				// A GET with no query string logs empty brackets rather than "null".
				message.append(", QUERY = [" + (httpRequest.getQueryString() != null ? httpRequest.getQueryString() : "") + "]");
			} else if (httpRequest.getMethod().equals("POST")) {
			}

			log.info(message.toString());
			// The log line is written before the chain runs, so it appears even if later
			// processing throws.
			filterChain.doFilter(servletRequest, servletResponse);
		} else {
			filterChain.doFilter(servletRequest, servletResponse);
		}
	}
}
