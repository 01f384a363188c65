/*
 * Lets a source panel be asked to add a substitute-file button.
 */
package hec2.rts.editors.extract;

public interface ExtractGroupSourceFilePanel {
    void addSubstituteFileButton();
}
