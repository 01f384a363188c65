package hec2.wat.editors;

// TODO gap: written from its callers; give it its real behaviour
public class GraphicElementViewer {
    public GraphicElementViewer() {}
    public GraphicElementViewer(hec2.wat.client.WatFrame a0) {}
    public void fillForm() {}
    public void setVisible(boolean a0) {}
}
