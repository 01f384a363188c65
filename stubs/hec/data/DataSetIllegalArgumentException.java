/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. DescriptionTx throws it, with its message, for
 * text that is no time-series description.
 */
package hec.data;

public class DataSetIllegalArgumentException extends java.lang.RuntimeException {
    public DataSetIllegalArgumentException() {}
    public DataSetIllegalArgumentException(java.lang.String message) { super(message); }
}
