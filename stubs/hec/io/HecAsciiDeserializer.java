/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Reads what HecAsciiSerializer wrote, as
 * AsciiDeserializer does.
 */
package hec.io;

public class HecAsciiDeserializer extends AsciiDeserializer {
    public HecAsciiDeserializer() {}
    public HecAsciiDeserializer(java.io.BufferedReader a0) { super(a0); }
}
