/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Reads and writes JDOM 1.1 (org.jdom) documents from/to files
 * (external entities are not resolved; output is pretty-printed UTF-8), and the element helpers
 * the managers call: typed attribute/child-element getters with defaults and their setters, a
 * named type's name and description as <Name>/<Description> children, colours as "r,g,b,a",
 * double arrays as <Value> children. The map-geometry helpers (WorldLine/WorldRegion) do nothing.
 */
package com.rma.util;

public class XMLUtilities {
    public XMLUtilities() {}

    // ---------------------------------------------------------------- documents
    /** Loads a document from an RmaFile/File, a path, a Reader, an InputStream or a URL; null on failure. */
    public static org.jdom.Document loadDocument(java.lang.Object a0) {
        if (a0 == null) return null;
        org.jdom.input.SAXBuilder builder = new org.jdom.input.SAXBuilder();
        try {
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (RuntimeException e) {
            // parser without these features
        }
        try {
            if (a0 instanceof java.io.Reader) return builder.build((java.io.Reader) a0);
            if (a0 instanceof java.io.InputStream) return builder.build((java.io.InputStream) a0);
            if (a0 instanceof java.net.URL) return builder.build((java.net.URL) a0);
            if (a0 instanceof String && ((String) a0).trim().startsWith("<")) return builder.build(new java.io.StringReader((String) a0));
            java.io.File f = a0 instanceof java.io.File ? (java.io.File) a0 : new java.io.File(a0.toString());
            if (!f.isFile()) return null;
            try (java.io.InputStream in = new java.io.FileInputStream(f)) {
                return builder.build(in);
            }
        } catch (org.jdom.JDOMException | java.io.IOException e) {
            System.out.println("XMLUtilities.loadDocument:failed to read " + a0 + " " + e);
            return null;
        }
    }

    /** Writes the document to the file (creating its folder); false on failure. */
    public static boolean saveDocument(org.jdom.Document a0, com.rma.io.RmaFile a1) {
        if (a0 == null || a1 == null) return false;
        java.io.BufferedWriter writer = a1.getBufferedWriter();
        if (writer == null) return false;
        try {
            new org.jdom.output.XMLOutputter(org.jdom.output.Format.getPrettyFormat()).output(a0, writer);
            return true;
        } catch (java.io.IOException e) {
            System.out.println("XMLUtilities.saveDocument:failed to write " + a1.getPath() + " " + e);
            return false;
        } finally {
            try { writer.close(); } catch (java.io.IOException e) { }
        }
    }

    public static java.lang.String toXmlString(org.jdom.Element a0) throws java.io.IOException {
        return toXmlString(a0, org.jdom.output.Format.getPrettyFormat());
    }
    public static java.lang.String toXmlString(org.jdom.Element a0, org.jdom.output.Format a1) throws java.io.IOException {
        if (a0 == null) return null;
        java.io.StringWriter w = new java.io.StringWriter();
        new org.jdom.output.XMLOutputter(a1 == null ? org.jdom.output.Format.getPrettyFormat() : a1).output(a0, w);
        return w.toString();
    }

    // ---------------------------------------------------------------- attributes
    public static int getAttributeValueAsInt(org.jdom.Element a0, java.lang.String a1, int a2) {
        java.lang.String v = attr(a0, a1);
        if (v == null) return a2;
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return a2; }
    }
    public static long getAttributeValueAsLong(org.jdom.Element a0, java.lang.String a1, long a2) {
        java.lang.String v = attr(a0, a1);
        if (v == null) return a2;
        try { return Long.parseLong(v.trim()); } catch (NumberFormatException e) { return a2; }
    }
    public static double getAttributeValueAsDouble(org.jdom.Element a0, java.lang.String a1, double a2) {
        java.lang.String v = attr(a0, a1);
        if (v == null) return a2;
        try { return Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return a2; }
    }
    public static float getAttributeValueAsFloat(org.jdom.Element a0, java.lang.String a1, float a2) {
        java.lang.String v = attr(a0, a1);
        if (v == null) return a2;
        try { return Float.parseFloat(v.trim()); } catch (NumberFormatException e) { return a2; }
    }
    /** "true"/"false" (any case) of the attribute; otherwise the default (a Boolean, else false). */
    public static boolean getAttributeValueAsBoolean(org.jdom.Element a0, java.lang.String a1, java.lang.Object a2) {
        return toBoolean(attr(a0, a1), a2 instanceof Boolean ? (Boolean) a2 : false);
    }
    public static void setAttributeValueAsLong(org.jdom.Element a0, java.lang.String a1, long a2) { a0.setAttribute(a1, String.valueOf(a2)); }
    public static void setAttributeValueAsDouble(org.jdom.Element a0, java.lang.String a1, double a2) { a0.setAttribute(a1, String.valueOf(a2)); }

    private static java.lang.String attr(org.jdom.Element e, java.lang.String name) {
        return e == null || name == null ? null : e.getAttributeValue(name);
    }
    private static boolean toBoolean(java.lang.String v, boolean def) {
        if (v == null) return def;
        v = v.trim();
        if ("true".equalsIgnoreCase(v)) return true;
        if ("false".equalsIgnoreCase(v)) return false;
        return def;
    }

    // ---------------------------------------------------------------- child elements
    public static org.jdom.Element getChildElement(org.jdom.Element a0, java.lang.String a1) {
        return a0 == null || a1 == null ? null : a0.getChild(a1);
    }
    public static org.jdom.Element getOrCreateChild(org.jdom.Element a0, java.lang.String a1) {
        org.jdom.Element c = a0.getChild(a1);
        if (c == null) {
            c = new org.jdom.Element(a1);
            a0.addContent(c);
        }
        return c;
    }
    /** Adds a new child element holding the value's text (nothing for a null value) and returns it. */
    public static org.jdom.Element addChildContent(org.jdom.Element a0, java.lang.String a1, java.lang.Object a2) {
        org.jdom.Element c = new org.jdom.Element(a1);
        if (a2 != null) c.setText(a2.toString());
        a0.addContent(c);
        return c;
    }
    /** Sets the named child's text to the value (creating the child; a null value leaves it empty). */
    public static void saveChildElement(org.jdom.Element a0, java.lang.String a1, java.lang.Object a2) {
        org.jdom.Element c = getOrCreateChild(a0, a1);
        c.setText(a2 == null ? "" : a2.toString());
    }
    /** The named child's text, or the default when the child is missing. */
    public static java.lang.String getChildElementAsString(org.jdom.Element a0, java.lang.String a1, java.lang.String a2) {
        org.jdom.Element c = getChildElement(a0, a1);
        return c == null ? a2 : c.getText();
    }
    /** As above; with a1 true the text is trimmed (and an empty text gives the default). */
    public static java.lang.String getChildElementAsString(org.jdom.Element a0, java.lang.String a1, boolean a2, java.lang.String a3) {
        org.jdom.Element c = getChildElement(a0, a1);
        if (c == null) return a3;
        if (!a2) return c.getText();
        java.lang.String t = c.getTextTrim();
        return t.isEmpty() ? a3 : t;
    }
    public static int getChildElementAsInt(org.jdom.Element a0, java.lang.String a1, int a2) {
        return getContentAsInt(getChildElement(a0, a1), a2);
    }
    public static double getChildElementAsDouble(org.jdom.Element a0, java.lang.String a1, double a2) {
        return getContentAsDouble(getChildElement(a0, a1), a2);
    }
    public static boolean getChildElementAsBoolean(org.jdom.Element a0, java.lang.String a1, boolean a2) {
        return getContentAsBoolean(getChildElement(a0, a1), a2);
    }
    public static void setChildElementAsInt(org.jdom.Element a0, java.lang.String a1, int a2) { saveChildElement(a0, a1, a2); }
    public static void setChildElementAsDouble(org.jdom.Element a0, java.lang.String a1, double a2) { saveChildElement(a0, a1, a2); }

    public static double getContentAsDouble(org.jdom.Element a0, double a1) {
        if (a0 == null) return a1;
        try { return Double.parseDouble(a0.getTextTrim()); } catch (NumberFormatException e) { return a1; }
    }
    public static int getContentAsInt(org.jdom.Element a0, int a1) {
        if (a0 == null) return a1;
        try { return Integer.parseInt(a0.getTextTrim()); } catch (NumberFormatException e) { return a1; }
    }
    public static boolean getContentAsBoolean(org.jdom.Element a0, boolean a1) {
        return a0 == null ? a1 : toBoolean(a0.getTextTrim(), a1);
    }
    /** The element's trimmed text, or the default when the element is missing or its text empty. */
    public static java.lang.String getContentAsString(org.jdom.Element a0, java.lang.String a1) {
        if (a0 == null) return a1;
        java.lang.String t = a0.getTextTrim();
        return t.isEmpty() ? a1 : t;
    }

    // ---------------------------------------------------------------- colours and arrays
    public static java.awt.Color getChildElementAsColor(org.jdom.Element a0, java.lang.String a1, java.awt.Color a2) {
        java.lang.String t = getChildElementAsString(a0, a1, true, null);
        if (t == null) return a2;
        java.lang.String[] p = t.split(",");
        try {
            if (p.length == 1) return new java.awt.Color(Integer.parseInt(p[0].trim()), true);
            int a = p.length > 3 ? Integer.parseInt(p[3].trim()) : 255;
            return new java.awt.Color(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()), a);
        } catch (RuntimeException e) {
            return a2;
        }
    }
    public static void setChildElementAsColor(org.jdom.Element a0, java.lang.String a1, java.awt.Color a2) {
        if (a2 == null) return;
        saveChildElement(a0, a1, a2.getRed() + "," + a2.getGreen() + "," + a2.getBlue() + "," + a2.getAlpha());
    }
    public static void saveColor(org.jdom.Element a0, java.lang.String a1, java.awt.Color a2) { setChildElementAsColor(a0, a1, a2); }

    /** One <Value> child per number. */
    public static void createArrayElements(org.jdom.Element a0, double[] a1) {
        if (a1 == null) return;
        for (double d : a1) addChildContent(a0, "Value", String.valueOf(d));
    }
    public static double[] getDoubleArrayElements(org.jdom.Element a0) {
        if (a0 == null) return null;
        java.util.List<?> kids = a0.getChildren("Value");
        double[] out = new double[kids.size()];
        for (int i = 0; i < out.length; i++) out[i] = getContentAsDouble((org.jdom.Element) kids.get(i), Double.NaN);
        return out;
    }

    // ---------------------------------------------------------------- named types
    /** Writes the object's getName()/getDescription() as <Name> and <Description> children. */
    public static void saveNamedType(org.jdom.Element a0, java.lang.Object a1) {
        java.lang.Object name = call(a1, "getName");
        if (name != null) saveChildElement(a0, "Name", name);
        saveDescription(a0, a1);
    }
    /** Reads <Name> and <Description> children back into the object's setName/setDescription. */
    public static void loadNamedType(org.jdom.Element a0, java.lang.Object a1) {
        java.lang.String name = getChildElementAsString(a0, "Name", null);
        if (name == null) name = attr(a0, "Name");
        if (name != null) call(a1, "setName", name);
        setDescription(a0, a1);
    }
    public static void saveDescription(org.jdom.Element a0, java.lang.Object a1) {
        java.lang.Object desc = call(a1, "getDescription");
        if (desc != null) saveChildElement(a0, "Description", desc);
    }
    public static void setDescription(org.jdom.Element a0, java.lang.Object a1) {
        java.lang.String desc = getChildElementAsString(a0, "Description", null);
        if (desc != null) call(a1, "setDescription", desc);
    }

    private static java.lang.Object call(java.lang.Object target, java.lang.String method, java.lang.Object... args) {
        if (target == null) return null;
        try {
            java.lang.reflect.Method m = args.length == 0
                    ? target.getClass().getMethod(method)
                    : target.getClass().getMethod(method, java.lang.String.class);
            return m.invoke(target, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- map geometry (not stored)
    public static void loadWorldLine(org.jdom.Element a0, hec.map.WorldLine a1) {}
    public static void loadWorldRegion(org.jdom.Element a0, hec.map.WorldRegion a1) {}
    public static void saveWorldRegion(org.jdom.Element a0, hec.map.WorldRegion a1) {}
    public static void saveWorldLine(org.jdom.Element a0, hec.map.WorldLine a1) {}
}
