/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.message;

public interface MessageTaker {
    public default void addMessage(java.lang.Object a0) {}
    public default void addMessage(java.lang.String a0, java.lang.Object a1) {}
    public default void addMessage(java.lang.String a0, java.lang.String a1, boolean a2) {}
}
