package hec2.fia.cookies;

// TODO gap: written from its callers; give it its real behaviour
public interface Validate {
    public default void isValid() {}
}
