/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Writes as AsciiSerializer does (HecTime
 * fields included).
 */
package hec.io;

public class HecAsciiSerializer extends AsciiSerializer {
    public HecAsciiSerializer() {}
    public HecAsciiSerializer(java.io.BufferedWriter a0) { super(a0); }
}
