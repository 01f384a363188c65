package hec2.plugin.factories;

// TODO gap: written from its callers; give it its real behaviour
public class GraphicElementEditActionFactory {
    public GraphicElementEditActionFactory() {}
    public static hec2.plugin.action.GraphicElementAction createEditAction(hec2.map.GraphicElement a0) { return null; }
    public static void setGraphicElementActionClass(java.lang.String a0) {}
}
