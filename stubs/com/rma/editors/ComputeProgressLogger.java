/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A compute's log file: setupLogFile begins the
 * computable's log file anew (getComputable().getLogFile(), its folders made); until closeLogFile
 * each message is appended to it as a line (warnings as "Warning: ", errors as "Error: ").
 * getComputable() is given by subclasses; without a log file set up nothing is written.
 */
package com.rma.editors;

public class ComputeProgressLogger implements com.rma.model.ComputeProgressListener {
    private java.io.File _log;
    public ComputeProgressLogger() {}
    public void setupLogFile() {
        com.rma.model.Computable c = getComputable();
        java.lang.String log = c == null ? null : c.getLogFile();
        if (log == null || log.isEmpty()) return;
        java.io.File file = new java.io.File(log);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try {
            java.nio.file.Files.write(file.toPath(), new byte[0]);
            _log = file;
        } catch (java.io.IOException e) {
            System.out.println("ComputeProgressLogger: cannot make the log " + file + ": " + e);
        }
    }
    public void addErrorMessage(java.lang.String message) { log("Error: " + message); }
    public com.rma.model.Computable getComputable() { return null; }
    public synchronized void closeLogFile() { _log = null; }
    public void addMessage(java.lang.String message) { log(message); }
    public void addLogMessage(java.lang.String message) { log(message); }
    public void addWarningMessage(java.lang.String message) { log("Warning: " + message); }
    public void addErrorMessage(java.lang.Object message) { addErrorMessage(java.lang.String.valueOf(message)); }
    private synchronized void log(java.lang.String s) {
        if (_log == null) return;
        try {
            java.nio.file.Files.write(_log.toPath(), (s + System.lineSeparator()).getBytes(),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        } catch (java.io.IOException e) {
            System.out.println("ComputeProgressLogger: cannot write the log " + _log + ": " + e);
        }
    }
}
