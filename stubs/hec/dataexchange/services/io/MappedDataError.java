/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. An error met in a set's exchange, as the
 * statistics list it: its message is the text (or the exception) it is made with.
 */
package hec.dataexchange.services.io;

public class MappedDataError extends java.lang.RuntimeException implements hec.dataexchange.services.io.MappedDataOperation {
    public MappedDataError() {}
    public MappedDataError(java.lang.Object a0) { super(java.lang.String.valueOf(a0)); }
}
