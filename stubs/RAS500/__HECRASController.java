/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package RAS500;

public class __HECRASController {
    public __HECRASController() {}
    public void computeProgressBar(float a0) {}
    public void computeProgressMessage(java.lang.String a0) {}
    public void computeComplete() {}
    public void computeMessageEvent(java.lang.String a0) {}
    public void computeProgressEvent(float a0) {}
}
