package hec2.fia.alternative.aimport.ui;

import hec2.fia.alternative.aimport.model.AlternativeImportOptions;

import java.awt.FlowLayout;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The import specifications of one source project's alternative: whether the source project's
 * coordinate system is copied into the study.
 */
public class AlternativeOptionsPanel extends JPanel {

    private final JCheckBox mCopyProjectionCheckBox = new JCheckBox(
            ResourceBundle.getBundle("hec2/fia/alternative/aimport/ui/Bundle").getString("Options.CopyProjection.label"));
    private AlternativeImportOptions mOptions;

    public AlternativeOptionsPanel() {
        super(new FlowLayout(FlowLayout.LEFT));
        add(mCopyProjectionCheckBox);
    }

    /**
     * Keeps the options object so saveForm writes back into it. options must not be null.
     */
    public void fillForm(AlternativeImportOptions options) {
        mOptions = options;
        mCopyProjectionCheckBox.setSelected(options.getCopyProjection());
    }

    /** Puts the choices into the options given to fillForm. */
    public void saveForm() throws IOException {
        // fillForm must be called first; mOptions is null until then.
        mOptions.setCopyProjection(mCopyProjectionCheckBox.isSelected());
    }
}
