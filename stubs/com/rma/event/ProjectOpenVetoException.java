/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.event;

public class ProjectOpenVetoException extends java.lang.RuntimeException {
    public ProjectOpenVetoException() {}
    public ProjectOpenVetoException(java.lang.String message) { super(message); }
}
