/*
 * Deprecated subclass that only passes its message to the exception of the same name in
 * hec2.plugin.lang.
 */
package hec2.wat.plugin.lang;

@Deprecated
public class ModelLinkingException extends hec2.plugin.lang.ModelLinkingException {

    private static final long serialVersionUID = -5360344296627093910L;

    
    
    public ModelLinkingException(String msg) {
        super(msg);
    }                                    
    
    
    
}
