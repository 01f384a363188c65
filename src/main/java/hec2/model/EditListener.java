package hec2.model;

// TODO gap: written from its callers; give it its real behaviour
public class EditListener {
    public EditListener() {}
    public void editingElement(hec2.map.GraphicElement a0) {}
    public void editingPlugin(java.lang.String a0) {}
}
