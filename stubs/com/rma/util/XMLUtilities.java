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
    public static org.jdom.Document loadDocument(java.lang.Object source) {
        if (source == null) return null;
        org.jdom.input.SAXBuilder builder = new org.jdom.input.SAXBuilder();
        try {
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (RuntimeException e) {
            // parser without these features
        }
        try {
            if (source instanceof java.io.Reader) return builder.build((java.io.Reader) source);
            if (source instanceof java.io.InputStream) return builder.build((java.io.InputStream) source);
            if (source instanceof java.net.URL) return builder.build((java.net.URL) source);
            if (source instanceof String && ((String) source).trim().startsWith("<")) return builder.build(new java.io.StringReader((String) source));
            java.io.File f = source instanceof java.io.File ? (java.io.File) source : new java.io.File(source.toString());
            if (!f.isFile()) return null;
            try (java.io.InputStream in = new java.io.FileInputStream(f)) {
                return builder.build(in);
            }
        } catch (org.jdom.JDOMException | java.io.IOException e) {
            System.out.println("XMLUtilities.loadDocument:failed to read " + source + " " + e);
            return null;
        }
    }

    /** Writes the document to the file (creating its folder); false on failure. */
    public static boolean saveDocument(org.jdom.Document document, com.rma.io.RmaFile file) {
        if (document == null || file == null) return false;
        java.io.BufferedWriter writer = file.getBufferedWriter();
        if (writer == null) return false;
        try {
            new org.jdom.output.XMLOutputter(org.jdom.output.Format.getPrettyFormat()).output(document, writer);
            return true;
        } catch (java.io.IOException e) {
            System.out.println("XMLUtilities.saveDocument:failed to write " + file.getPath() + " " + e);
            return false;
        } finally {
            try { writer.close(); } catch (java.io.IOException e) { }
        }
    }

    public static java.lang.String toXmlString(org.jdom.Element element) throws java.io.IOException {
        return toXmlString(element, org.jdom.output.Format.getPrettyFormat());
    }
    public static java.lang.String toXmlString(org.jdom.Element element, org.jdom.output.Format format) throws java.io.IOException {
        if (element == null) return null;
        java.io.StringWriter w = new java.io.StringWriter();
        new org.jdom.output.XMLOutputter(format == null ? org.jdom.output.Format.getPrettyFormat() : format).output(element, w);
        return w.toString();
    }

    // ---------------------------------------------------------------- attributes
    public static int getAttributeValueAsInt(org.jdom.Element element, java.lang.String attributeName, int defaultValue) {
        java.lang.String v = attr(element, attributeName);
        if (v == null) return defaultValue;
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return defaultValue; }
    }
    public static long getAttributeValueAsLong(org.jdom.Element element, java.lang.String attributeName, long defaultValue) {
        java.lang.String v = attr(element, attributeName);
        if (v == null) return defaultValue;
        try { return Long.parseLong(v.trim()); } catch (NumberFormatException e) { return defaultValue; }
    }
    public static double getAttributeValueAsDouble(org.jdom.Element element, java.lang.String attributeName, double defaultValue) {
        java.lang.String v = attr(element, attributeName);
        if (v == null) return defaultValue;
        try { return Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return defaultValue; }
    }
    public static float getAttributeValueAsFloat(org.jdom.Element element, java.lang.String attributeName, float defaultValue) {
        java.lang.String v = attr(element, attributeName);
        if (v == null) return defaultValue;
        try { return Float.parseFloat(v.trim()); } catch (NumberFormatException e) { return defaultValue; }
    }
    /** "true"/"false" (any case) of the attribute; otherwise the default (a Boolean, else false). */
    public static boolean getAttributeValueAsBoolean(org.jdom.Element element, java.lang.String attributeName, java.lang.Object defaultValue) {
        return toBoolean(attr(element, attributeName), defaultValue instanceof Boolean ? (Boolean) defaultValue : false);
    }
    public static void setAttributeValueAsLong(org.jdom.Element element, java.lang.String attributeName, long value) { element.setAttribute(attributeName, String.valueOf(value)); }
    public static void setAttributeValueAsDouble(org.jdom.Element element, java.lang.String attributeName, double value) { element.setAttribute(attributeName, String.valueOf(value)); }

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
    public static org.jdom.Element getChildElement(org.jdom.Element parent, java.lang.String childName) {
        return parent == null || childName == null ? null : parent.getChild(childName);
    }
    public static org.jdom.Element getOrCreateChild(org.jdom.Element parent, java.lang.String childName) {
        org.jdom.Element c = parent.getChild(childName);
        if (c == null) {
            c = new org.jdom.Element(childName);
            parent.addContent(c);
        }
        return c;
    }
    /** Adds a new child element holding the value's text (nothing for a null value) and returns it. */
    public static org.jdom.Element addChildContent(org.jdom.Element parent, java.lang.String childName, java.lang.Object value) {
        org.jdom.Element c = new org.jdom.Element(childName);
        if (value != null) c.setText(value.toString());
        parent.addContent(c);
        return c;
    }
    /** Sets the named child's text to the value (creating the child; a null value leaves it empty). */
    public static void saveChildElement(org.jdom.Element parent, java.lang.String childName, java.lang.Object value) {
        org.jdom.Element c = getOrCreateChild(parent, childName);
        c.setText(value == null ? "" : value.toString());
    }
    /** The named child's text, or the default when the child is missing. */
    public static java.lang.String getChildElementAsString(org.jdom.Element parent, java.lang.String childName, java.lang.String defaultValue) {
        org.jdom.Element c = getChildElement(parent, childName);
        return c == null ? defaultValue : c.getText();
    }
    /** As above; with trim true the text is trimmed (and an empty text gives the default). */
    public static java.lang.String getChildElementAsString(org.jdom.Element parent, java.lang.String childName, boolean trim, java.lang.String defaultValue) {
        org.jdom.Element c = getChildElement(parent, childName);
        if (c == null) return defaultValue;
        if (!trim) return c.getText();
        java.lang.String t = c.getTextTrim();
        return t.isEmpty() ? defaultValue : t;
    }
    public static int getChildElementAsInt(org.jdom.Element parent, java.lang.String childName, int defaultValue) {
        return getContentAsInt(getChildElement(parent, childName), defaultValue);
    }
    public static double getChildElementAsDouble(org.jdom.Element parent, java.lang.String childName, double defaultValue) {
        return getContentAsDouble(getChildElement(parent, childName), defaultValue);
    }
    public static boolean getChildElementAsBoolean(org.jdom.Element parent, java.lang.String childName, boolean defaultValue) {
        return getContentAsBoolean(getChildElement(parent, childName), defaultValue);
    }
    public static void setChildElementAsInt(org.jdom.Element parent, java.lang.String childName, int value) { saveChildElement(parent, childName, value); }
    public static void setChildElementAsDouble(org.jdom.Element parent, java.lang.String childName, double value) { saveChildElement(parent, childName, value); }

    public static double getContentAsDouble(org.jdom.Element element, double defaultValue) {
        if (element == null) return defaultValue;
        try { return Double.parseDouble(element.getTextTrim()); } catch (NumberFormatException e) { return defaultValue; }
    }
    public static int getContentAsInt(org.jdom.Element element, int defaultValue) {
        if (element == null) return defaultValue;
        try { return Integer.parseInt(element.getTextTrim()); } catch (NumberFormatException e) { return defaultValue; }
    }
    public static boolean getContentAsBoolean(org.jdom.Element element, boolean defaultValue) {
        return element == null ? defaultValue : toBoolean(element.getTextTrim(), defaultValue);
    }
    /** The element's trimmed text, or the default when the element is missing or its text empty. */
    public static java.lang.String getContentAsString(org.jdom.Element element, java.lang.String defaultValue) {
        if (element == null) return defaultValue;
        java.lang.String t = element.getTextTrim();
        return t.isEmpty() ? defaultValue : t;
    }

    // ---------------------------------------------------------------- colours and arrays
    public static java.awt.Color getChildElementAsColor(org.jdom.Element parent, java.lang.String childName, java.awt.Color defaultColor) {
        java.lang.String t = getChildElementAsString(parent, childName, true, null);
        if (t == null) return defaultColor;
        java.lang.String[] p = t.split(",");
        try {
            if (p.length == 1) return new java.awt.Color(Integer.parseInt(p[0].trim()), true);
            int a = p.length > 3 ? Integer.parseInt(p[3].trim()) : 255;
            return new java.awt.Color(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()), a);
        } catch (RuntimeException e) {
            return defaultColor;
        }
    }
    public static void setChildElementAsColor(org.jdom.Element parent, java.lang.String childName, java.awt.Color color) {
        if (color == null) return;
        saveChildElement(parent, childName, color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + color.getAlpha());
    }
    public static void saveColor(org.jdom.Element parent, java.lang.String childName, java.awt.Color color) { setChildElementAsColor(parent, childName, color); }

    /** One <Value> child per number. */
    public static void createArrayElements(org.jdom.Element parent, double[] values) {
        if (values == null) return;
        for (double d : values) addChildContent(parent, "Value", String.valueOf(d));
    }
    public static double[] getDoubleArrayElements(org.jdom.Element parent) {
        if (parent == null) return null;
        java.util.List<?> kids = parent.getChildren("Value");
        double[] out = new double[kids.size()];
        for (int i = 0; i < out.length; i++) out[i] = getContentAsDouble((org.jdom.Element) kids.get(i), Double.NaN);
        return out;
    }

    // ---------------------------------------------------------------- named types
    /** Writes the object's getName()/getDescription() as <Name> and <Description> children. */
    public static void saveNamedType(org.jdom.Element element, java.lang.Object object) {
        java.lang.Object name = call(object, "getName");
        if (name != null) saveChildElement(element, "Name", name);
        saveDescription(element, object);
    }
    /** Reads <Name> and <Description> children back into the object's setName/setDescription. */
    public static void loadNamedType(org.jdom.Element element, java.lang.Object object) {
        java.lang.String name = getChildElementAsString(element, "Name", null);
        if (name == null) name = attr(element, "Name");
        if (name != null) call(object, "setName", name);
        setDescription(element, object);
    }
    public static void saveDescription(org.jdom.Element element, java.lang.Object object) {
        java.lang.Object desc = call(object, "getDescription");
        if (desc != null) saveChildElement(element, "Description", desc);
    }
    public static void setDescription(org.jdom.Element element, java.lang.Object object) {
        java.lang.String desc = getChildElementAsString(element, "Description", null);
        if (desc != null) call(object, "setDescription", desc);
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
