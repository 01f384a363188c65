/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package hec2.wat.plugin.lang;

public class NoWatershedOpenedException  extends RuntimeException {

    public NoWatershedOpenedException(String msg) {
        super(msg);
    }

   
}
