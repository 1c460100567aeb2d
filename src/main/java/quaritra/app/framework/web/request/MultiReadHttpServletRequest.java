/*
 * Declares a class that has no fields or methods.
 */
package quaritra.app.framework.web.request;

public class MultiReadHttpServletRequest {

}
