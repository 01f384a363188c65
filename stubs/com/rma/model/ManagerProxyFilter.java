/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Chooses manager entries (Project.getManagerList(filter)).
 */
package com.rma.model;

public interface ManagerProxyFilter {
    public default boolean accept(com.rma.model.ManagerProxy a0) { return true; }
    public default java.lang.String getDescription() { return ""; }
}
