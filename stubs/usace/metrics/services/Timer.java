/*
 * Stand-in for a library that no package registry serves (usage metrics): only the members
 * this project calls. A timer whose context records nothing.
 */
package usace.metrics.services;

public class Timer {
    public Timer() {}
    public usace.metrics.services.Timer.Context start() { return new Context(); }

    public static class Context implements java.lang.AutoCloseable {
        public Context() {}
        public void close() {}
    }
}
