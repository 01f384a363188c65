/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. An XML text (an authentication source's toXml()); replaceAll works
 * as String.replaceAll on the text (Watershed writes it on one line that way).
 */
package hec.serversuite.data;

public class Xml {
    private final java.lang.String text;
    public Xml() { this(""); }
    public Xml(java.lang.String a0) { this.text = a0 == null ? "" : a0; }
    public java.lang.Object replaceAll(java.lang.String a0, java.lang.String a1) { return text.replaceAll(a0, a1); }
    public java.lang.String toString() { return text; }
}
