/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Colors are written and read as
 * the name of a java.awt.Color constant ("red") or as "r,g,b".
 */
package rma.swing;

public class RmaColor {
    /**
     * Never assigned, so this constant is null in this stub, whereas the library supplies an
     * actual dark magenta Color.
     */
    public static java.awt.Color darkmagenta;
    public RmaColor() {}
    public static java.awt.Color parseColorString(java.lang.String colorString) {
        if (colorString == null) return null;
        String s = colorString.trim();
        try {
            java.lang.reflect.Field f = java.awt.Color.class.getField(s.toLowerCase());
            if (f.getType() == java.awt.Color.class) return (java.awt.Color) f.get(null);
        } catch (ReflectiveOperationException e) {
            // not a color name
        }
        String[] rgb = s.split("\\s*,\\s*");
        try {
            return rgb.length == 3 ? new java.awt.Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2])) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
    public static java.lang.String color2String(java.awt.Color color) {
        if (color == null) return null;
        for (java.lang.reflect.Field f : java.awt.Color.class.getFields()) {
            try {
                if (f.getType() == java.awt.Color.class && f.getName().equals(f.getName().toLowerCase()) && color.equals(f.get(null))) return f.getName();
            } catch (IllegalAccessException e) {
                // public constants only
            }
        }
        return color.getRed() + "," + color.getGreen() + "," + color.getBlue();
    }
    public static java.awt.Color getColor(java.lang.String colorString) { return parseColorString(colorString); }
}
