package hec2.rts.editors;

// Only lets callers that no job reaches compile.
public class ForecastExtractEditor {
    /**
     * Holds no state and does nothing; only a no-argument constructor exists.
     */
    public ForecastExtractEditor() {}
}
