/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.client;

public class Console {
    public com.rma.client.ConsoleWindow _consoleWindow;
    private java.lang.String logFile;
    public Console() {}
    public java.lang.String getLogFile() { return logFile; }
    public void showConsole() {}
    public static java.lang.String updateLogFileName(java.lang.String a0) { return null; }
    public void setLogFile(java.lang.String logFile) { this.logFile = logFile; }
    public static com.rma.client.Console getConsole() { return null; }
    public void saveLogFile(java.lang.String a0) {}
}
