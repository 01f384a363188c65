/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Something kept as XML: toXmlString gives its
 * element (getElement, none here) as XML text; the other bodies return null.
 */
package hec.dataexchange.services.data;

public class XmlSerializable {
    public XmlSerializable() {}
    public java.lang.String getElementName() { return null; }
    public java.lang.String toXmlString() { return new org.jdom.output.XMLOutputter().outputString(getElement()); }
    public org.jdom.Element getElement() { return null; }
    public hec.dataexchange.services.data.XmlSerializable copy() { return null; }
}
