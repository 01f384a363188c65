package hec2.rts.editors;

// TODO gap: written from its callers; give it its real behaviour
public class ForecastExtractEditor {
    public ForecastExtractEditor() {}
}
