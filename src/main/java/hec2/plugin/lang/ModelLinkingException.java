/*
 * Checked exception whose message can grow: addMessage appends newline-separated lines to the
 * stored text, and getMessage returns that accumulated text instead of the constructor's message.
 */
package hec2.plugin.lang;

public class ModelLinkingException extends java.lang.Exception {

    private static final long serialVersionUID = -5360344296627093910L;
    private String _msg;

    public ModelLinkingException(String msg) {
        super(msg);
        _msg = msg;
    }

    public void addMessage(String newMsg) {
        String msg = _msg;
        msg = msg.concat("\n").concat(newMsg);
        _msg = msg;
    }

    @Override
    public String getMessage() {
        return _msg;
    }
}
