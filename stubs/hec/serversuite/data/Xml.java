/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. An XML text (an authentication source's toXml()); replaceAll works
 * as String.replaceAll on the text (Watershed writes it on one line that way).
 */
package hec.serversuite.data;

public class Xml {
    private final java.lang.String text;
    public Xml() { this(""); }
    public Xml(java.lang.String xml) { this.text = xml == null ? "" : xml; }
    public java.lang.Object replaceAll(java.lang.String regex, java.lang.String replacement) { return text.replaceAll(regex, replacement); }
    public java.lang.String toString() { return text; }
}
