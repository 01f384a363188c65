/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers: runs work off the event thread, a submitted
 * Callable or Runnable (its Future given back) and a SwingWorker on one growing pool of daemon
 * threads, so a worker waiting on another never waits for a free thread.
 */
package com.rma.services;

public class ExecutorServiceDelegate {
    private final java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newCachedThreadPool(r -> {
        java.lang.Thread t = new java.lang.Thread(r, "ExecutorServiceDelegate");
        t.setDaemon(true);
        return t;
    });
    public ExecutorServiceDelegate() {}
    @SuppressWarnings("unchecked")
    public java.util.concurrent.Future submit(java.lang.Object task) {
        return task instanceof java.util.concurrent.Callable ? pool.submit((java.util.concurrent.Callable) task) : pool.submit((java.lang.Runnable) task);
    }
    public void execute(javax.swing.SwingWorker worker) { pool.execute(worker); }
}
