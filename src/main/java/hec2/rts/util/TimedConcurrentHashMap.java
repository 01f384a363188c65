package hec2.rts.util;

// Only lets callers that no job reaches compile.
public class TimedConcurrentHashMap<T, U> {
    public TimedConcurrentHashMap() {}
    public TimedConcurrentHashMap(long a0) {}
    /**
     * Always null; put keeps nothing and the long constructor ignores its argument.
     */
    public java.lang.Object get(T a0) { return null; }
    public void put(T a0, T a1) {}
}
