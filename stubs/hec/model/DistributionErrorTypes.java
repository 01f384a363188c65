/*
 * Stand-in for a library that no package registry serves, written from this project's callers: the
 * names of the error distribution types, indexed by type code (0 none, 1 normal, 2 log normal,
 * 3 triangular, 4 uniform).
 */
package hec.model;

public interface DistributionErrorTypes {
    public static final java.lang.String[] TYPES_STRING = {"None", "Normal", "Log Normal", "Triangular", "Uniform"};
}
