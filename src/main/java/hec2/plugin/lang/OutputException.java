package hec2.plugin.lang;

// TODO gap: written from its callers; give it its real behaviour
public class OutputException extends java.lang.RuntimeException {
    public OutputException() {}
}
