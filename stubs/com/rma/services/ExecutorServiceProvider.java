/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers: the program's one ExecutorServiceDelegate.
 */
package com.rma.services;

public class ExecutorServiceProvider {
    private static final com.rma.services.ExecutorServiceDelegate INSTANCE = new com.rma.services.ExecutorServiceDelegate();
    public ExecutorServiceProvider() {}
    public static com.rma.services.ExecutorServiceDelegate getInstance() { return INSTANCE; }
}
