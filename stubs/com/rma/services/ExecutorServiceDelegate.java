/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.services;

public class ExecutorServiceDelegate {
    public ExecutorServiceDelegate() {}
    public java.util.concurrent.Future submit(java.lang.Object a0) { return null; }
    public void execute(javax.swing.SwingWorker a0) {}
}
