/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Each member passes on to the same member of
 * com.rma.util.XMLUtilities.
 */
package hec.util;

public class XMLUtilities {
    public XMLUtilities() {}
    public static java.lang.String getChildElementAsString(org.jdom.Element a0, java.lang.String a1, boolean a2, java.lang.String a3) { return com.rma.util.XMLUtilities.getChildElementAsString(a0, a1, a2, a3); }
    public static boolean getChildElementAsBoolean(org.jdom.Element a0, java.lang.String a1, boolean a2) { return com.rma.util.XMLUtilities.getChildElementAsBoolean(a0, a1, a2); }
    public static java.lang.String getChildElementAsString(org.jdom.Element a0, java.lang.String a1, java.lang.String a2) { return com.rma.util.XMLUtilities.getChildElementAsString(a0, a1, a2); }
    public static void saveNamedType(org.jdom.Element a0, com.rma.model.AbstractXMLManager a1) { com.rma.util.XMLUtilities.saveNamedType(a0, a1); }
    public static boolean getAttributeValueAsBoolean(org.jdom.Element a0, java.lang.String a1, boolean a2) { return com.rma.util.XMLUtilities.getAttributeValueAsBoolean(a0, a1, a2); }
    public static java.lang.String toXmlString(org.jdom.Element a0, org.jdom.output.Format a1) throws java.io.IOException { return com.rma.util.XMLUtilities.toXmlString(a0, a1); }
    public static double getAttributeValueAsDouble(org.jdom.Element a0, java.lang.String a1, double a2) { return com.rma.util.XMLUtilities.getAttributeValueAsDouble(a0, a1, a2); }
    public static int getChildElementAsInt(org.jdom.Element a0, java.lang.String a1, int a2) { return com.rma.util.XMLUtilities.getChildElementAsInt(a0, a1, a2); }
    public static void addChildContent(org.jdom.Element a0, java.lang.String a1, boolean a2) { com.rma.util.XMLUtilities.addChildContent(a0, a1, a2); }
    public static void saveChildElement(org.jdom.Element a0, java.lang.String a1, java.lang.Object a2) { com.rma.util.XMLUtilities.saveChildElement(a0, a1, a2); }
}
