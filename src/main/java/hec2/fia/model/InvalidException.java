package hec2.fia.model;

// TODO gap: written from its callers; give it its real behaviour
public class InvalidException extends java.lang.RuntimeException {
    public InvalidException() {}
    public InvalidException(java.lang.String a0) { super(a0); }
}
