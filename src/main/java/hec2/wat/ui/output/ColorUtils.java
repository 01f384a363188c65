package hec2.wat.ui.output;

// TODO gap: written from its callers; give it its real behaviour
public class ColorUtils {
    public ColorUtils() {}
    public static java.util.List excludeByColor(java.util.List a0, java.awt.Color a1, float a2) { return null; }
    public static java.util.List excludeByHsvDist(java.util.List a0, java.awt.Color a1, float a2) { return null; }
}
