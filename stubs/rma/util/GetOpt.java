/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * Command-line options in the getopt form (e.g. "b:w:f:" - a letter followed by ':' takes an
 * argument), read by GNU getopt: getopt() gives the next option letter, -1 at the end;
 * optArgGet() the argument of the option just read.
 */
package rma.util;

public class GetOpt {
    private final gnu.getopt.Getopt _getopt;
    public GetOpt() { this(new java.lang.String[0], ""); }
    public GetOpt(java.lang.String[] args, java.lang.String options) {
        _getopt = new gnu.getopt.Getopt(GetOpt.class.getSimpleName(), args, options);
    }
    public int getopt() { return _getopt.getopt(); }
    public java.lang.String optArgGet() { return _getopt.getOptarg(); }
}
