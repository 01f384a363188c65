/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.server;

public class RmiRegistryUtils {
    public RmiRegistryUtils() {}
    public static boolean bindObjectInRegistry(java.rmi.Remote a0, java.lang.String a1, int a2) { return false; }
    public static boolean hasRmiRegistry(java.lang.String a0, int a1) { return false; }
}
