/*
 * Builds an AlternativePanel for the AlternativeEditorPanel that will host it.
 */
package hec2.fia.alternative.ui;

public interface AlternativePanelFactory {
    public AlternativePanel createPanel(AlternativeEditorPanel parent);
}
