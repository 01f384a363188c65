/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.util;

public class XMLUtilities {
    public XMLUtilities() {}
    public static int getAttributeValueAsInt(org.jdom.Element a0, java.lang.String a1, int a2) { return 0; }
    public static void saveDescription(org.jdom.Element a0, java.lang.Object a1) {}
    public static void setDescription(org.jdom.Element a0, java.lang.Object a1) {}
    public static java.lang.String getChildElementAsString(org.jdom.Element a0, java.lang.String a1, java.lang.String a2) { return null; }
    public static boolean saveDocument(org.jdom.Document a0, com.rma.io.RmaFile a1) { return false; }
    public static boolean getAttributeValueAsBoolean(org.jdom.Element a0, java.lang.String a1, java.lang.Object a2) { return false; }
    public static double getAttributeValueAsDouble(org.jdom.Element a0, java.lang.String a1, double a2) { return 0d; }
    public static org.jdom.Element getOrCreateChild(org.jdom.Element a0, java.lang.String a1) { return null; }
    public static long getAttributeValueAsLong(org.jdom.Element a0, java.lang.String a1, long a2) { return 0L; }
    public static java.lang.String getChildElementAsString(org.jdom.Element a0, java.lang.String a1, boolean a2, java.lang.String a3) { return null; }
    public static org.jdom.Element addChildContent(org.jdom.Element a0, java.lang.String a1, java.lang.Object a2) { return null; }
    public static java.lang.String toXmlString(org.jdom.Element a0) throws java.io.IOException { return null; }
    public static void loadNamedType(org.jdom.Element a0, java.lang.Object a1) {}
    public static void saveNamedType(org.jdom.Element a0, java.lang.Object a1) {}
    public static org.jdom.Document loadDocument(java.lang.Object a0) { return null; }
    public static java.awt.Color getChildElementAsColor(org.jdom.Element a0, java.lang.String a1, java.awt.Color a2) { return null; }
    public static int getChildElementAsInt(org.jdom.Element a0, java.lang.String a1, int a2) { return 0; }
    public static void setChildElementAsColor(org.jdom.Element a0, java.lang.String a1, java.awt.Color a2) {}
    public static void setChildElementAsInt(org.jdom.Element a0, java.lang.String a1, int a2) {}
    public static void setChildElementAsDouble(org.jdom.Element a0, java.lang.String a1, double a2) {}
    public static void setAttributeValueAsLong(org.jdom.Element a0, java.lang.String a1, long a2) {}
    public static boolean getChildElementAsBoolean(org.jdom.Element a0, java.lang.String a1, boolean a2) { return false; }
    public static java.lang.String toXmlString(org.jdom.Element a0, org.jdom.output.Format a1) throws java.io.IOException { return null; }
    public static double getContentAsDouble(org.jdom.Element a0, double a1) { return 0d; }
    public static int getContentAsInt(org.jdom.Element a0, int a1) { return 0; }
    public static boolean getContentAsBoolean(org.jdom.Element a0, boolean a1) { return false; }
    public static void setAttributeValueAsDouble(org.jdom.Element a0, java.lang.String a1, double a2) {}
    public static void createArrayElements(org.jdom.Element a0, double[] a1) {}
    public static double[] getDoubleArrayElements(org.jdom.Element a0) { return null; }
    public static void saveChildElement(org.jdom.Element a0, java.lang.String a1, java.lang.Object a2) {}
    public static rma.util.RMAIO getContentAsString(org.jdom.Element a0, java.lang.String a1) { return null; }
    public static org.jdom.Element getChildElement(org.jdom.Element a0, java.lang.String a1) { return null; }
    public static double getChildElementAsDouble(org.jdom.Element a0, java.lang.String a1, double a2) { return 0d; }
    public static void loadWorldLine(org.jdom.Element a0, hec.map.WorldLine a1) {}
    public static void loadWorldRegion(org.jdom.Element a0, hec.map.WorldRegion a1) {}
    public static void saveColor(org.jdom.Element a0, java.lang.String a1, java.awt.Color a2) {}
    public static void saveWorldRegion(org.jdom.Element a0, hec.map.WorldRegion a1) {}
    public static float getAttributeValueAsFloat(org.jdom.Element a0, java.lang.String a1, float a2) { return 0f; }
    public static void saveWorldLine(org.jdom.Element a0, hec.map.WorldLine a1) {}
}
