/*
 * Edits a DSS file name and pathname in two text fields, with a button that opens a
 * DssFileSelector and copies its first selected data reference into both fields. When fillPanel
 * binds the panel to a TimeSeriesOperator, savePanel copies the field texts back onto it. Without
 * one, savePanel does nothing, and the fields are read and written only through the public getters
 * and setters, as TableLookupPanel does. Holding Alt, Ctrl and Shift over the panel shows its
 * class name as a tooltip.
 */
package hec2.rts.skiprules.editors;

import com.rma.examples.DssFileSelector;

import hec.appInterface.AppDaddy;
import hec.appInterface.Workspace;
import hec.heclib.dss.DataReference;

import hec2.rts.skiprules.client.SkipRulesI18n;
import hec2.rts.skiprules.model.AbstractExpressionOperator;
import hec2.rts.skiprules.model.TimeSeriesOperator;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

/**
 * DSS File Path Panel
 */
public class TimeSeriesDssPanel extends AbstractOperatorPanel {
    private RmaJTextField _fileFld;
    private JButton _selectPathBtn;
    private RmaJTextField _pathFld;
    private TimeSeriesOperator _operator;

/**
 * TimeSeriesDssPanel Constructor
 */
public TimeSeriesDssPanel() {
    buildControls();
    addListeners();
}

protected void buildControls() {
    // An empty but non-null tooltip registers the panel with Swing's tooltip manager, which lets
    // getToolTipText(MouseEvent) below be consulted.
    setToolTipText("");

    JLabel label = SkipRulesI18n.getI18n("DssFilePathPanel.Label.File").createJLabel();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    add(label, gbc);

    _fileFld = new RmaJTextField();
    label.setLabelFor(_fileFld);
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    // The file field keeps gridwidth 1 so the select button shares its row; the button's REMAINDER
    // then ends that row.
    gbc.gridwidth = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    add(_fileFld, gbc);

    _selectPathBtn = SkipRulesI18n.getI18n("DssFilePathPanel.Button.Select").createJButton();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    add(_selectPathBtn, gbc);

    label = SkipRulesI18n.getI18n("DssFilePathPanel.Label.Path").createJLabel();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    add(label, gbc);

    _pathFld = new RmaJTextField();
    label.setLabelFor(_pathFld);
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    // The tiny weighty gives this last row all the spare vertical space. With the NORTHWEST
    // anchor, the fields stay packed at the top instead of being centred.
    gbc.weighty = 0.0001;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    add(_pathFld, gbc);
}

private void addListeners() {
    _selectPathBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            selectFilePathAction();
        }
    });
}

/**
 * Shows the class name when Alt, Ctrl and Shift are held down.
 */
public String getToolTipText(MouseEvent e) {
    if (e.isAltDown() && e.isControlDown() && e.isShiftDown()) {
        return getClass().getName();
    }
    // Returning null shows no tooltip for any other modifier state.
    return null;
}

/**
 * Lets the user pick a DSS file and time series path from the enclosing dialog.
 */
protected void selectFilePathAction() {
    // Walks up the parent chain to the nearest JDialog, which becomes the selector's owner.
    // Outside a dialog the button does nothing.
    Container dialog = this;
    while (dialog != null && !(dialog instanceof JDialog)) {
        dialog = dialog.getParent();
    }
    if (dialog == null) {
        return;
    }
    final JDialog jDialog = (JDialog) dialog;

    String title = "Select Time Series";
    final DssFileSelector selector = new DssFileSelector(jDialog, 
        title, true);
    selector.setOkButtonText("Select");

    // Browsing starts in the workspace directory when a workspace is available.
    Workspace workspace = AppDaddy.getWorkspace();
    if (workspace != null) {
        selector.setDirectory(workspace.getWorkspacePath());
    }

    String file = _fileFld.getText();
    if (file != null && !file.isEmpty()) {
        selector.setSelectedFile(file);
    }

    // Deferred with invokeLater so the path filter is applied on a later event-queue pass, after
    // the selector has begun showing.
    EventQueue.invokeLater(new Runnable() {
        public void run() {
            String path = _pathFld.getText();
            if (path != null && !path.isEmpty()) {
                selector.setDssPathFilter(path);
            }
        }
    });
    selector.setLocationRelativeTo(jDialog);
    selector.setVisible(true);
    // The result is read right after setVisible, so this relies on setVisible blocking until the
    // selector closes. A cancel leaves both fields unchanged.
    if (selector.isCanceled()) {
        return;
    }

    List<DataReference> dataRefs = null;
    dataRefs = selector.getSelectedPaths();
    if (dataRefs != null && dataRefs.size() > 0) {
        // Only the first reference is used. A null file is shown as empty and a null path as the
        // seven-slash string.
        DataReference dataRef = dataRefs.get(0);
        file = dataRef.getFilename();
        _fileFld.setText(file == null ? "" : file);
        String dsspath = dataRef.getPath();
        _pathFld.setText(dsspath == null ? "///////" : dsspath);
        _fileFld.setModified(true);
    }	
    else {
        // An empty or null selection clears the file and resets the path to the same seven-slash
        // string. In both branches only the file field is marked modified.
        _fileFld.setText("");
        _pathFld.setText("///////");
        _fileFld.setModified(true);
    }
}

/**
 * save/cache the data on screen
 */
public void savePanel() {
    if (_operator == null) {
        return;
    }
    // Copies whatever text is on screen, with no check of the file or path.
    _operator.setFilename(getDssFilename());
    _operator.setPathname(getDssPathname());
}

/**
 * display the specified operator
 */
public void fillPanel(AbstractExpressionOperator operator) {
    // Any other operator, including null, unbinds the panel so later saves are skipped. The fields
    // keep their current text.
    if (!(operator instanceof TimeSeriesOperator)) {
        _operator = null;
        return;
    }
    _operator = (TimeSeriesOperator) operator;

    String fileName = _operator.getFilename();
    setDssFilename(fileName);

    String pathName = _operator.getPathname();
    setDssPathname(pathName);
}

public void setEnabled(boolean enabled) {
    // JComponent.setEnabled does not cascade to children, so each control is switched explicitly.
    super.setEnabled(enabled);
    _fileFld.setEnabled(enabled);
    _pathFld.setEnabled(enabled);
    _selectPathBtn.setEnabled(enabled);
}

/**
 * get dssFilename property value.
 * @return java.lang.String
 */
public String getDssFilename() {
    return _fileFld.getText();
}

/**
 * set dssFilename property value.
 * @param dssFilename java.lang.String
 */
public void setDssFilename(String dssFilename) {
    // Null is shown as an empty field rather than passed to setText.
    if (dssFilename == null) {
        _fileFld.setText("");
        return;
    }
    _fileFld.setText(dssFilename);
}

/**
 * get dssPathname property value.
 * @return java.lang.String
 */
public String getDssPathname() {
    return _pathFld.getText();
}

/**
 * set dssPathname property value.
 * @param dssPathname java.lang.String
 */
public void setDssPathname(String dssPathname) {
    // Null is shown as an empty field, the same as setDssFilename.
    if (dssPathname == null) {
        _pathFld.setText("");
        return;
    }
    _pathFld.setText(dssPathname);
}

}
