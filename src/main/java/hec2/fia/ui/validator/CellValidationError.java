package hec2.fia.ui.validator;

// TODO gap: written from its callers; give it its real behaviour
public class CellValidationError extends java.lang.RuntimeException {
    public CellValidationError() {}
    public CellValidationError(int a0, int a1, java.lang.String a2) {}
    public java.lang.Integer getRow() { return null; }
    public java.lang.Integer getColumn() { return null; }
}
