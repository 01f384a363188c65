/*
 * Stand-in for a library that no package registry serves: the application's log handler, one
 * shared instance; it keeps whether logged errors should carry their stack trace.
 */
package com.rma.client;

public class BrowserLogHandler {
    private static final BrowserLogHandler INSTANCE = new BrowserLogHandler();
    private boolean appendStack = true;
    public BrowserLogHandler() {}
    public static com.rma.client.BrowserLogHandler getInstance() { return INSTANCE; }
    public void setAppendStack(boolean b) { appendStack = b; }
    public boolean isAppendStack() { return appendStack; }
}
