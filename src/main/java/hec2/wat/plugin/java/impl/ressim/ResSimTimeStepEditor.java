/*
 * Shows a dialog table with one row per model alternative from the plugin, where the user picks a
 * time step and enters a lookback length. fillForm loads each alternative's stored TimeStepInfo
 * into the table, and saveForm writes completed rows back through the plugin and persists them.
 * saveForm then lists any alternatives still lacking a time step or a positive lookback. The
 * modified flag gates saving and adds a trailing star to the dialog title. Window size and
 * location are restored when the dialog is built and stored each time it is hidden.
 */
package hec2.wat.plugin.java.impl.ressim;

import com.rma.client.Browser;

import hec2.plugin.java.TimeStepInfo;
import hec2.plugin.model.ModelAlternative;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * Provides a JDialog for editing time step information to be saved for/with model Alternatives.
 * 
 */
public class ResSimTimeStepEditor extends RmaJDialog {

    /**
     * Column 0 holds the ModelAlternative object itself, column 1 its description, column 2 a
     * time-step label and column 3 the lookback length.
     */
    private RmaJTable _lookbackTable;
    /**
     * Command panel (OK/Apply/Cancel) for dialog.
     */
    private ButtonCmdPanel _cmdPanel;
    /**
     * Plugin paradigm instance
     */
    private ResSimPluginClient _plugin;
    /**
     * Title of dialog.
     */
    private String _title;

    /**
     * buildControls must run first because it creates the table and title that fillForm and
     * setModified use, and sizing runs last so pack measures the filled table.
     */
    public ResSimTimeStepEditor(Frame parentFrame, boolean modal, ResSimPluginClient plugin) {
        super(parentFrame, modal);
        buildControls();
        fillForm(plugin);
        addListeners();
        setSizeAndLocation();
    }

    protected void buildControls() {
        getContentPane().setLayout(new GridBagLayout());

        // Kept as the base title so setModified can add or drop the star marker without it
        // building up.
        _title = ResSimI18n.getI18n("RssTimeStepEditor.Title").getText();
        setTitle(_title);

        Vector timeSteps = new Vector();
        timeSteps
                .add(ResSimI18n.getI18n("RssTimeStepEditor.Timesteps.5Minutes").getText());
        timeSteps
                .add(ResSimI18n.getI18n("RssTimeStepEditor.Timesteps.10Minutes").getText());
        timeSteps
                .add(ResSimI18n.getI18n("RssTimeStepEditor.Timesteps.15Minutes").getText());
        timeSteps
                .add(ResSimI18n.getI18n("RssTimeStepEditor.Timesteps.30Minutes").getText());
        timeSteps.add(ResSimI18n.getI18n("RssTimeStepEditor.Timesteps.1Hour").getText());
        timeSteps.add(ResSimI18n.getI18n("RssTimeStepEditor.Timesteps.2Hour").getText());
        timeSteps.add(ResSimI18n.getI18n("RssTimeStepEditor.Timesteps.3Hour").getText());
        timeSteps.add(ResSimI18n.getI18n("RssTimeStepEditor.Timesteps.4Hour").getText());
        timeSteps.add(ResSimI18n.getI18n("RssTimeStepEditor.Timesteps.6Hour").getText());
        timeSteps.add(ResSimI18n.getI18n("RssTimeStepEditor.Timesteps.12Hour").getText());
        timeSteps.add(ResSimI18n.getI18n("RssTimeStepEditor.Timesteps.1Day").getText());

        String[] headers = {ResSimI18n.getI18n("RssTimeStepEditor.TableHeader1").getText(),
                ResSimI18n.getI18n("RssTimeStepEditor.TableHeader2").getText(),
                ResSimI18n.getI18n("RssTimeStepEditor.TableHeader3").getText(),
                ResSimI18n.getI18n("RssTimeStepEditor.TableHeader4").getText()};
        _lookbackTable = new RmaJTable(this, headers);
        // Only the time-step and lookback columns stay editable; the alternative and description
        // columns are display-only.
        _lookbackTable.setColumnEnabled(false, 0);
        _lookbackTable.setColumnEnabled(false, 1);
        _lookbackTable.setComboBoxEditor(2, timeSteps);
        _lookbackTable.setDoubleCellEditor(3);
        _lookbackTable.setRowHeight(_lookbackTable.getRowHeight() + 5);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        // The table takes all extra space, while the command panel below it has zero vertical
        // weight and only stretches sideways.
        getContentPane().add(_lookbackTable.getScrollPane(), gbc);

        // button option flags for the command panel
        _cmdPanel = new ButtonCmdPanel(14);
        gbc.gridx = 0;
        gbc.gridy = 10;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        getContentPane().add(_cmdPanel, gbc);
    }

    protected void addListeners() {
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
            public void buttonCmdActionPerformed(ActionEvent e) {
                // ID 2 saves and keeps the dialog open, 4 hides it without saving, 8 saves and
                // then hides, and any other ID is ignored.
                switch (e.getID()) {
                    case 2:
                        saveForm();
                        break;
                    case 4:
                        setVisible(false);
                        break;
                    case 8:
                        saveForm();
                        setVisible(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    protected void setSizeAndLocation() {
        pack();
        setLocationRelativeTo(getParent());
        // Uses the same preference key that setVisible saves under, so the stored geometry
        // replaces the packed size.
        Browser.getBrowserFrame().getPreferences()
                .setWindowSizeLocation(this, "ResSimTimeStepEditor");
    }

    /**
     * Given a plugin instace, fill the form with data.
     */
    public void fillForm(ResSimPluginClient plugin) {
        // Clearing first means a repeat call reloads the rows rather than appending duplicates;
        // the plugin passed in also becomes the one saveForm writes to.
        _lookbackTable.deleteCells();
        _plugin = plugin;

        List modelAlts = plugin.getModelAlternatives(null);
        int size = modelAlts.size();
        for (int i = 0; i < size; i++) {
            Vector row = new Vector();
            ModelAlternative malt = (ModelAlternative) modelAlts.get(i);
            row.add(malt);
            row.add(malt.getDescription());

            TimeStepInfo ts = plugin.getTimeStepInformation(malt);
            // With no stored info, both edit cells stay empty, and saveForm will then report the
            // alternative as unset.
            if (ts == null) {
                row.add(null);
                row.add(null);
            } else {
                row.add(ts.getTimeStep());
                row.add(new Integer(ts.getLookbackLength()));
            }
            _lookbackTable.appendRow(row);
        }
        // A freshly loaded form counts as unchanged, which also removes any star from the title.
        setModified(false);
    }

    /**
     * Save the data on the form.
     */
    protected void saveForm() {
        // An unchanged form skips both saving and the missing-info message.
        if (!isModified()) {
            return;
        }
        // Ends any cell edit still in progress, so getValueAt below returns the value just typed.
        _lookbackTable.commitEdit(true); // commit data from the table if still
        // editing...

        int rowCnt = _lookbackTable.getRowCount();
        // Reset to 0 for each row, so one row's lookback cannot mask a missing lookback in the
        // next row.
        int lookback = 0;
        List<String> unsetAlts = new ArrayList();
        for (int r = 0; r < rowCnt; r++) {
            ModelAlternative malt = (ModelAlternative) _lookbackTable.getValueAt(r, 0);
            String timeStep = (String) _lookbackTable.getValueAt(r, 2);

            /* set alternatives to save: */
            lookback = 0;
            if (timeStep != null) {
                Object obj = _lookbackTable.getValueAt(r, 3);
                if (obj != null) {
                    lookback = RMAIO.parseInt(obj.toString(), 0);
                    TimeStepInfo info = new TimeStepInfo(timeStep, lookback);
                    // Each complete row is stored and persisted immediately inside the loop, not
                    // once after all rows.
                    _plugin.setTimeStepInformation(malt, info);
                    _plugin.saveTimeStepInformation();
                }
            }
            /* capture info for display when alt isn't set... */
            if ((timeStep == null) || (lookback < 1)) {
                unsetAlts.add(malt.getName());
            }
        }

        // Names are joined with "<br>" before being formatted into the message, so alternatives A
        // and B give "A<br>B<br>".
        if (unsetAlts.size() > 0) {
            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < unsetAlts.size(); i++) {
                buf.append(unsetAlts.get(i));
                buf.append("<br>");
            }
            String msg = ResSimI18n.getI18n("RssTimeStepEditor.Msg.AltsMisingTsInfo").format(buf);
            String title = ResSimI18n.getI18n("RssTimeStepEditor.Msg.AltsMisingTsInfo.Title").getText();
            JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
        }

        // Cleared even when some alternatives were listed as unset, because the complete rows have
        // already been saved.
        setModified(false);
    }

    @Override
    public void setModified(boolean modified) {
        super.setModified(modified);
        // The star shows unsaved edits; clearing the flag restores the plain title.
        if (modified) {
            setTitle(_title + " *");
        } else {
            setTitle(_title);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Geometry is stored whenever the dialog is hidden, whether through the command buttons or
        // any other call.
        if (!visible) {
            Browser.getBrowserFrame().getPreferences()
                    .saveWindowSizeLocation(this, "ResSimTimeStepEditor");
        }
    }
}
