package hec2.rts.editors.extract;

import hec.dataexchange.services.data.DataExchangeSet;

import java.awt.Window;
import java.util.Map;
import java.util.function.Consumer;

import rma.swing.RmaJCheckBox;

/**
 * Dialog for a new post group. It uses the post version of the editor panel and the post wording
 * for the default checkbox.
 */
public final class PostGroupDlg extends ExtractGroupDlg {


    public PostGroupDlg(final Window parent, final Consumer<NodeExchangeConfigurationData> saveCallback) {
        super(parent, saveCallback);
        setTitle("New Post Group");
        pack();
    }

    @Override
    void initStorageOptions(final DataExchangeSet newSet1, final DataExchangeSet newSet2) {
        Map<String, String> storageMap = _extractGroupEditorPanel.getStorageMap();
        for (Map.Entry<String, String> entry : storageMap.entrySet()) {
            newSet1.getDataStoreRefA().setStoreRule(entry.getKey(), entry.getValue());
            newSet2.getDataStoreRefA().setStoreRule(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Overrides the superclass implementation so that _extractGroupEditorPanel
     * is set to the post group version of the class.
     */
    @Override
    NewExtractGroupEditorPanel buildExtractGroupEditorPanel() {
        return new NewPostGroupEditorPanel();
    }

    /**
     * Overrides the superclass implementation so that the checkbox denotes if
     * the group is to be selected in the post group list.
     */
    @Override
    RmaJCheckBox buildRunAsDefaultCheckbox() {
        // Checked by default, so a new post group is selected in the Run Post List.
        RmaJCheckBox runAsDefaultCheckbox = new RmaJCheckBox("Select in Run Post List");
        runAsDefaultCheckbox.setToolTipText("<html>Selects the Post Group in the Run Post List.<br> The Post Group will run when the Post is<br>triggered in the Modeling Tab for Forecast Runs");
        runAsDefaultCheckbox.setSelected(true);
        return runAsDefaultCheckbox;
    }



}
