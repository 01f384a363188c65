/*
 * Lets one editor panel be bound to an Alternative, hand out its component and lookup, fill
 * itself, and save back, where saving may fail with IOException.
 */
package hec2.fia.alternative.ui;

import hec2.fia.alternative.model.Alternative;

import java.io.IOException;

import javax.swing.JComponent;

import rma.util.lookup.Lookup;

public interface AlternativePanel {

    public JComponent getComponent();

    public Lookup getLookup();

    public void setGlobalLookup(Lookup lookup);

    public void fillPanel();

    public void savePanel() throws IOException;

    public String getName();

    public void setAlternative(Alternative alternative);
}
