/*
 * Editor window holding one user-defined field panel for the given helper.
 */
package hec2.editors;

import hec.gui.PanelEditor;

import hec2.model.UserDefinedDataLocationFieldHelper;
import hec2.util.Hec2I18n;

import java.awt.Window;

public class DataLocationUserDefinedFieldEditor extends PanelEditor
{
    public DataLocationUserDefinedFieldEditor(Window window, UserDefinedDataLocationFieldHelper helper)
    {
        super(window);
        setTitle(Hec2I18n.getI18n("DataLocationUserDefinedFieldEditor").getText());

        addPanel(new DataLocationUserDefinedFieldPanel(helper));

        pack();
        // Runs after pack, so the window opens at 300 by 300 rather than its packed size.
        setSize(300, 300);
        // Clears the modified flag so the newly built editor starts unmodified.
        setModified(false);
    }

}
