/*
 * Edits a list of crops one at a time. fill hands the dialog the list and fills both crop
 * selectors; picking a crop in the selector panel runs fillForm, which copies that crop's planting
 * costs, substitute crop, harvest values and loss-by-duration data into three tables. saveForm
 * validates the three dates and writes the tables back into the same Crop object. It runs from OK,
 * from the save prompts before plotting or tabulating, and when the user switches crops with
 * unsaved edits. The modified flag, set by edits and cleared after each load or save, decides when
 * OK is enabled and when those prompts appear. fill must be called before any crop can be selected
 * or shown.
 */
package hec2.fia.agriculture.agricultureapi.ui;

import hec.client.LookAndFeel;
import hec.gui.SelectorPanel;

import hec2.fia.agriculture.agricultureapi.model.Crop;
import hec2.fia.agriculture.agricultureapi.model.CropImpl;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.xml.bind.JAXB;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * saveForm writes into the Crop object the selector returned, so edits live in those objects
 * rather than in a copy kept by the dialog; isCanceled tells the caller whether Cancel closed it.
 */
public class CropLossFunctionDialog extends RmaJDialog {

    /**
     * Three rows: row 0 holds the monthly fixed costs, rows 1 and 2 hold the first and last plant
     * dates in column 1, and columns 2 to 13 hold the twelve monthly costs.
     */
    private RmaJTable _cropCostTable;
    /**
     * One row of six cells: harvest date, harvest cost, yield, unit, unit price and percent loss
     * from late planting, in that column order.
     */
    private RmaJTable _cropYieldTable;
    /**
     * Shows _cropLossTableModel; each row pairs a duration with twelve monthly values in columns 1
     * to 12.
     */
    private RmaJTable _cropLossTable;
    /**
     * Holds an empty entry followed by every crop name; the selected string is saved as the
     * current crop's substitute crop.
     */
    private RmaJComboBox _cropCombo;
    private RmaJComboBox _unitComobo;
    private JButton _addDurationButton;
    private SelectorPanel _selectCropPanel;
    private JButton _plotButton;
    private JButton _tabulateButton;
    private JButton _cancelButton;
    private JButton _okButton;
    /**
     * Set by fill and null until then, so setSelectdedCrop needs fill to have run first.
     */
    private List<Crop> _cropList;
    /**
     * The crop the form shows and saves into; null until a crop is selected, and while null, save,
     * plot and tabulate return without doing anything.
     */
    private Crop _currentCrop = null;
    /**
     * Set only by Cancel and never cleared, so it stays true if the dialog is shown again.
     */
    private boolean _canceled = false;
    /**
     * True from a refused crop switch until the deferred restore has run; while it is true the
     * selector's item events are ignored.
     */
    private boolean _restoring = false;
    /**
     * Kept as a field so Add Duration and saveCropLossTable can work on the model directly.
     */
    private CropLossTableModel _cropLossTableModel;

    /**
     * buildControls must run before addActionListeners, because the listeners attach to the
     * components it creates.
     */
    public CropLossFunctionDialog(Frame owner) {
        super(owner, "Crop Loss Editor");
        buildControls();
        addActionListeners();
        setSize(900, 400);
    }

    /**
     * Lays out seven grid rows: crop selector, cost table, substitute combo, yield table, loss
     * table, Add Duration button, and the button panel. The weighty values 0.75, 0.5 and 1 share
     * extra height among the three tables, with the loss table getting the most.
     */
    private void buildControls() {

        setLayout(new GridBagLayout());


        GridBagConstraints gbc = new GridBagConstraints();
        ////////////////////////////////////////////////////////////////////
        // Crop Select Panel
        ////////////////////////////////////////////////////////////////////
        _selectCropPanel = new SelectorPanel();
        _selectCropPanel.setNameLabel("Crop:");
        _selectCropPanel.setDescriptionPanelVisible(false);

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 5, 5);

        add(_selectCropPanel,gbc);
        
        ////////////////////////////////////////////////////////////////////
        // Panting Cost Table
        ////////////////////////////////////////////////////////////////////
        _cropCostTable = new RmaJTable();
        _cropCostTable.setModel(new CropCostTableModel());
        // Column 1 holds the plant dates; columns 2 to 13 get currency editors, one per month,
        // matching the i+2 columns used by fill and save.
        _cropCostTable.setDateCellEditor(1, "DDMMM", true);
        _cropCostTable.setColumnWidth(0, 250);
        _cropCostTable.setColumnWidth(1, 175);
        _cropCostTable.setCurrencyCellEditor(2);
        _cropCostTable.setCurrencyCellEditor(3);
        _cropCostTable.setCurrencyCellEditor(4);
        _cropCostTable.setCurrencyCellEditor(5);
        _cropCostTable.setCurrencyCellEditor(6);
        _cropCostTable.setCurrencyCellEditor(7);
        _cropCostTable.setCurrencyCellEditor(8);
        _cropCostTable.setCurrencyCellEditor(9);
        _cropCostTable.setCurrencyCellEditor(10);
        _cropCostTable.setCurrencyCellEditor(11);
        _cropCostTable.setCurrencyCellEditor(12);
        _cropCostTable.setCurrencyCellEditor(13);
        _cropCostTable.setPopupMenuEnabled(false);
        // fillPlantingCostTable and savePlantingCostTable address rows 0 to 2, so three rows are
        // needed.
        _cropCostTable.appendRows(3);

        // A fresh constraints object for each component keeps settings such as weights and
        // gridwidth from carrying over from the one before.
        gbc = new RmaGridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 0.75;
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 5, 5, 5);

        add(_cropCostTable.getScrollPane(), gbc);

        ////////////////////////////////////////////////////////////////////
        // Substitute Crop Combo Box
        ////////////////////////////////////////////////////////////////////

            JPanel comboPanel = new JPanel(new GridBagLayout());
            JLabel label = new JLabel("Substitute Crop:");
            
            gbc = new RmaGridBagConstraints();
            
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(5, 5, 5, 5);
            
            comboPanel.add(label, gbc);
            
            _cropCombo = new RmaJComboBox();

            gbc = new RmaGridBagConstraints();

            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(5, 0, 0, 5);

            comboPanel.add(_cropCombo, gbc);

            gbc = new RmaGridBagConstraints();

            gbc.gridx = 0;
            gbc.gridy = 2;
            gbc.gridwidth = 1;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            // fill NONE keeps the combo panel at its preferred width instead of stretching across
            // the row.
            gbc.insets = new Insets(0, 0, 0, 5);

            add(comboPanel, gbc);

        ////////////////////////////////////////////////////////////////////
        // Crop Yield Table
        ////////////////////////////////////////////////////////////////////
        _cropYieldTable = new RmaJTable(this,
                                       new String[]{"Harvest Date",
                                                    "Harvest Cost",
                                                    "Yield",
                                                    "Unit",
                                                    "Unit Price",
                                                    "% Loss from \nLate Plant"});
        // one row: the harvest of the selected crop
        _cropYieldTable.setNumRows(1);
        
        // The unit cell is chosen from these five strings and saved as-is through setUnit.
        _cropYieldTable.setComboBoxEditor(3,
                new String[]{"LBS", "BU", "Ton", "CWT", "Boxes"});
        // Same day-and-month form that validateForm parses with "ddMMM".
        _cropYieldTable.setDateCellEditor(0, "DDMMM", true);
        _cropYieldTable.setPopupMenuEnabled(false);
        _cropYieldTable.setMlHeaderRenderer();
        _cropYieldTable.setCurrencyCellEditor(1);
        _cropYieldTable.setCurrencyCellEditor(4);
        // Column 5 is the percent loss from late planting, so its editor is bounded to 0 to 100.
        RmaJDecimalField decField = _cropYieldTable.setDoubleCellEditor(5);
                decField.setMinValue(0.0);
                decField.setMaxValue(100.0);
        
        gbc = new RmaGridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 0.75;
        gbc.weighty = 0.5;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(5, 5, 5, 5);

        add(_cropYieldTable.getScrollPane(), gbc);

        ////////////////////////////////////////////////////////////////////
        // Crop Loss Table
        ////////////////////////////////////////////////////////////////////
        _cropLossTable = new RmaJTable();
        _cropLossTableModel = new CropLossTableModel();
        _cropLossTable.setModel(_cropLossTableModel);
        _cropLossTable.setColumnWidth(0, 175);
        _cropLossTable.setHorizontalAlignment(0, JLabel.CENTER);
        // These four empty rows show only before a crop is chosen; fillCropLossTable clears the
        // model and sets it from the crop's durations.
        _cropLossTable.appendRows(4);
        _cropLossTable.setPopupMenuEnabled(false);
        // Each of columns 1 to 12 gets a 0 to 100 editor, one for each of the twelve monthly
        // values per row built in fillCropLossTable.
        decField = _cropLossTable.setDoubleCellEditor(1);
                    decField.setMinValue(0.0);
                    decField.setMaxValue(100.0);
        decField = _cropLossTable.setDoubleCellEditor(2);
                    decField.setMinValue(0.0);
                    decField.setMaxValue(100.0);
        decField = _cropLossTable.setDoubleCellEditor(3);
                    decField.setMinValue(0.0);
                    decField.setMaxValue(100.0);
        decField = _cropLossTable.setDoubleCellEditor(4);
                    decField.setMinValue(0.0);
                    decField.setMaxValue(100.0);
        decField = _cropLossTable.setDoubleCellEditor(5);
                    decField.setMinValue(0.0);
                    decField.setMaxValue(100.0);
        decField = _cropLossTable.setDoubleCellEditor(6);
                    decField.setMinValue(0.0);
                    decField.setMaxValue(100.0);
        decField = _cropLossTable.setDoubleCellEditor(7);
                    decField.setMinValue(0.0);
                    decField.setMaxValue(100.0);
        decField = _cropLossTable.setDoubleCellEditor(8);
                    decField.setMinValue(0.0);
                    decField.setMaxValue(100.0);
        decField = _cropLossTable.setDoubleCellEditor(9);
                    decField.setMinValue(0.0);
                    decField.setMaxValue(100.0);
        decField = _cropLossTable.setDoubleCellEditor(10);
                    decField.setMinValue(0.0);
                    decField.setMaxValue(100.0);
        decField = _cropLossTable.setDoubleCellEditor(11);
                    decField.setMinValue(0.0);
                    decField.setMaxValue(100.0);
        decField = _cropLossTable.setDoubleCellEditor(12);
                    decField.setMinValue(0.0);
                    decField.setMaxValue(100.0);
        
        

        gbc = new RmaGridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.gridwidth = 4;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(5, 5, 5, 5);

        add(_cropLossTable.getScrollPane(), gbc);

        ////////////////////////////////////////////////////////////////////
        // Add Duration Button
        ////////////////////////////////////////////////////////////////////

            _addDurationButton = new JButton("Add Duration");
            
            gbc = new RmaGridBagConstraints();
            
            gbc.gridx = 0;
            gbc.gridy = 5;
            gbc.anchor = GridBagConstraints.SOUTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(5, 5, 5, 5);
            
            add(_addDurationButton, gbc);

        ////////////////////////////////////////////////////////////////////
        // Button Panel
        ////////////////////////////////////////////////////////////////////
        JPanel buttonPanel = new JPanel(new GridBagLayout());

            gbc = new RmaGridBagConstraints();

            // Plot
            _plotButton = new JButton("Plot");

            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.anchor = GridBagConstraints.SOUTHEAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(5, 5, 5, 5);

            buttonPanel.add(_plotButton, gbc);

            // Tabulate
            gbc = new RmaGridBagConstraints();
            
            _tabulateButton = new JButton("Tabulate");

            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.anchor = GridBagConstraints.SOUTHEAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(5, 5, 5, 5);

            buttonPanel.add(_tabulateButton, gbc);

            // OK
            _okButton = new JButton("OK");
            // OK starts disabled; setModified enables it only while there are unsaved edits.
            _okButton.setEnabled(false);

            gbc = new RmaGridBagConstraints();

            gbc.gridx = 2;
            gbc.gridy = 0;
            gbc.anchor = GridBagConstraints.SOUTHEAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(5, 5, 5, 5);

            buttonPanel.add(_okButton, gbc);

            // Cancel
            _cancelButton = new JButton("Cancel");

            gbc = new RmaGridBagConstraints();

            gbc.gridx = 3;
            gbc.gridy = 0;
            gbc.anchor = GridBagConstraints.SOUTHEAST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(5, 5, 5, 5);

            buttonPanel.add(_cancelButton,gbc);


        gbc = new RmaGridBagConstraints();
        
        gbc.gridx = 1;
        gbc.gridy = 6;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 0, 5);

        add(buttonPanel, gbc);

    }

    /**
     * programatically select a crop
     * @param cropName
     */
    public void setSelectdedCrop(String cropName) {
        // Name match ignores case and the first match wins; with no match nothing changes.
        // Selecting goes through the item listener, so pending edits to the current crop trigger
        // the save prompt.
        for (Crop crop : _cropList) {
            if (crop.getName().equalsIgnoreCase(cropName)){
                _selectCropPanel.setSelectedItem(crop);
                break;
            }
        }
    }

    /**
     * Maps all the action events to the desired elements.
     */
    private void addActionListeners() {

        // Add Duration Button
        _addDurationButton.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e) {
                addDurationButtonAction();
            }
        });

        // Plot Button
        _plotButton.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e) {
                plotButtonAction();
            }
        });

        // Crop Combo Box
        // This is needed to signal modification when the Substitute Crop changes
        _cropCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Programmatic changes also fire this, such as addItem in fill and setSelectedItem
                // in fillForm, which is why both end with setModified(false).
                setModified(true);
            }
        });

        // Tabulate Button
        _tabulateButton.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e) {
                tabulateButtonAction();
            }
        });

        // OK Button
        _okButton.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e) {
                okButtonAction();
            }
        });

        // Cancel Button
        _cancelButton.addActionListener( new ActionListener() {

            public void actionPerformed( ActionEvent e){
                cancelButtonAction();
            }
        });

        // Crop select Component
        _selectCropPanel.addItemListener(new ItemListener() {

            // Switching crops fires DESELECTED for the old crop and then SELECTED for the new one.
            // Example: with unsaved edits to Corn, picking Wheat and answering Cancel makes
            // askToSave return false. The restore is then queued and _restoring is set, so the
            // SELECTED event for Wheat is skipped and Corn's edits stay in the form.
            public void itemStateChanged(ItemEvent e) {
                
                if (_restoring) {
                    return;
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    if (!askToSave()) {
                        
                        // Setup variables to restore from cancel
                        final Crop previousCrop = _currentCrop;
                        // Captured now, before the switch and restore run, because this is the
                        // state the form has to return to.
                        final boolean modified = isModified();
                        _restoring = true;
                        
                        // The previous selection is restored later, on the event queue, because
                        // changing the selection from inside its own item event would nest item
                        // events. The item events of the switch and of the restore are ignored,
                        // so the form keeps the unsaved edits and they stay marked.
                        EventQueue.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                _selectCropPanel.setSelectedItem(previousCrop);
                                // Cleared only after the reselect, so that reselect's own item
                                // events are still skipped; clearing it first would make fillForm
                                // reload Corn's saved values over the edits.
                                _restoring = false;
                                if (modified) {
                                    setModified(true);
                                }
                            }
                        });
                    }
                    // A DESELECTED event never loads anything; the SELECTED event that follows
                    // does the loading.
                    return;
                }
                // Runs for every SELECTED event not skipped above; a null selection leaves
                // _currentCrop null.
                fillForm((Crop)_selectCropPanel.getSelectedItem());
            }
        });

    }

    /**
     * OK button Action.
     * This will save the control information.
     */
    public void okButtonAction() {
        // When validation fails the dialog stays open so the user can correct the date, and
        // _canceled stays false.
        if (saveForm()) {
            setVisible(false);
        }
    }

    /**
     * Cancel button actions. Closes the dialog without any changes.
     */
    public void cancelButtonAction() {
        // Only sets the flag and hides the dialog; crops already saved through the OK, plot,
        // tabulate or switch prompts keep those saved values.
        _canceled = true;
        setVisible(false);
    }

    /**
     * Returns true if the user canceled the dialog.
     * @return	True if user canceled
     */
    public boolean isCanceled() {
        return _canceled;
    }

    /**
     * Returns the list of crops for this dialog.
     */
    public List<Crop> getCropList() {
        // Returns the same list passed to fill, or null before fill.
        return _cropList;
    }

    /**
     * Add Duration Action. 
     * Adds a row to the crop loss table.
     */
    public void addDurationButtonAction() {
        // The new row reaches the crop only when saveForm runs saveCropLossTable.
        _cropLossTableModel.addRow();
    }

    /**
     * Plot button action. Shows a dialog with the plot of the current crop function.
     */
    public void plotButtonAction() {
        if (_currentCrop == null) {
            return;
        }
        
        // Offer to save pending changes first
        if (isModified() && _currentCrop!=null){
            // YES saves first and stops if validation fails; CANCEL aborts. NO, and closing the
            // prompt, which returns CLOSED_OPTION, both plot the crop's last saved values, because
            // the panel is given the Crop object and not the table contents.
            int opt = JOptionPane.showConfirmDialog(this,
                    _currentCrop.getName() + " has changed. Save the changes before plotting?", "Save",
                    JOptionPane.YES_NO_CANCEL_OPTION);
            
            switch (opt) {
                case JOptionPane.YES_OPTION:
                    if (!saveForm()) {
                        return;
                    }
                    break;
                
                case JOptionPane.CANCEL_OPTION: return;
                default: // NO_OPTION
                    break;
            }
        }
        
        // Modeless, so the editor stays usable while the plot is open.
        JDialog frame = new JDialog(this, Dialog.ModalityType.MODELESS);
        CropFunctionPlotPanel panel = new CropFunctionPlotPanel();
        frame.getContentPane().add(panel, BorderLayout.CENTER);
        frame.setLocationRelativeTo(this);
        frame.setSize(400, 450);
        panel.setData(Collections.singletonList(_currentCrop));
        frame.setTitle("Crop - " + _currentCrop.getName());
        frame.setVisible(true);
    }

    /**
     * Tabulate button action
     */
    public void tabulateButtonAction() {
        if (_currentCrop == null) {
            return;
        }
        
        // Offer to save pending changes first
        if (isModified() && _currentCrop!=null){
            // Same prompt rules as plotButtonAction: YES must save successfully, CANCEL aborts,
            // and NO or closing tabulates the last saved values.
            int opt = JOptionPane.showConfirmDialog(this,
                    _currentCrop.getName() + " has changed. Save the changes before tabulating?", "Save",
                    JOptionPane.YES_NO_CANCEL_OPTION);
            
            switch (opt) {
                case JOptionPane.YES_OPTION:
                    if (!saveForm()) {
                        return;
                    }
                    break;
                
                case JOptionPane.CANCEL_OPTION: return;
                
                default: // NO_OPTION
                    break;
            }
        }
        
        // Modeless, like the plot window, so the editor stays usable while the table is open.
        JDialog frame = new JDialog(this,Dialog.ModalityType.MODELESS);
        CropTabulatePanel panel = new CropTabulatePanel();
        frame.getContentPane().add(panel,BorderLayout.CENTER);
        frame.setLocationRelativeTo(this);
        frame.setSize(400, 450);
        panel.setData(_currentCrop);
        frame.setTitle("Crop - " + _currentCrop.getName());
        frame.setVisible(true);
        
    }

    /**
     * Enables the okButton if the crop has been modified
     * @param modified
     */
    @Override
    public void setModified(boolean modified) {
        // The super call is still made, so isModified, which the save prompts check, stays in step
        // with the button.
        _okButton.setEnabled(modified);
        super.setModified(modified);
    }

    /**
     * Prompt to user for save changes.
     * Returns false if the user canceled or the changes could not be saved
     * @return
     */
    protected boolean askToSave() {
        // Returns true when there is nothing to save, when YES saves successfully, or on NO, in
        // which case the edits are dropped when the next crop loads. CANCEL, closing the prompt,
        // or a failed save return false.
        if (isModified() && _currentCrop != null) {
            int opt = JOptionPane.showConfirmDialog(this,
                                                    _currentCrop.getName() + " has changed. Save Changes?",
                                                    "Save", JOptionPane.YES_NO_CANCEL_OPTION);
            if (opt == JOptionPane.YES_OPTION) {
                return saveForm();
            } else if (opt == JOptionPane.NO_OPTION) {
                return true; // do not check fields, user does not want to save.
            }
            return false;
        }
        return true;
    }

    /**
     * Shows message if form is not valid
     * @return false if the form is not valid
     */
    private boolean validateForm() {
        // Commits any cell still in its editor so the dates being checked are the ones on screen.
        _cropCostTable.commitEdit(true);
        _cropYieldTable.commitEdit(true);
        
        // Check Dates
        String msg;
        // Only whether each date parses is checked; the parsed value is thrown away and the cell
        // text is what gets saved. An empty cell becomes the text "null" through String.valueOf,
        // which does not parse, so an unset date is reported like an invalid one.
        DateFormat df = new SimpleDateFormat("ddMMM");
        try {
            df.parse(String.valueOf((String)_cropYieldTable.getValueAt(0,0)));
        } catch (ParseException e) {
            msg = "The Haverest Date is not set or invalid.\nPlease enter a correct date.";
            RMAIO.postError(this,msg);
            return false;
        }
        
        try {
            // Dates are checked in the order harvest, first plant, last plant, and only the first
            // failure is reported.
            df.parse(String.valueOf((String)_cropCostTable.getValueAt(1,1)));
        } catch (ParseException e) {
            msg = "The First Plant Date is not set or invalid.\nPlease enter a correct date.";
            RMAIO.postError(this,msg);
            return false;
        }
        
        try {
            df.parse(String.valueOf((String)_cropCostTable.getValueAt(2,1)));
        } catch (ParseException e) {
            msg = "The Last Plant Date is not set or invalid.\nPlease enter a correct date.";
            RMAIO.postError(this,msg);
            return false;
        }
        
        return true;
        
    }

    /**
     * Commits all table editors and saves form data.
     */
    private boolean saveForm() {
        // Validation runs before any write, so a rejected form leaves the crop unchanged.
        if (_currentCrop==null) {
            return false;
        }
        if (!validateForm()) {
            return false;
        }

        savePlantingCostTable();
        // The empty first entry in the combo saves an empty substitute crop.
        _currentCrop.setSubstituteCrop((String)_cropCombo.getSelectedItem());
        saveHavestYieldTable();
        saveCropLossTable();

        // Clears the flag and disables OK, so the next prompt sees no pending edits.
        setModified(false);
        return true;
    }

    /**
     * Sets the list of available crops. The list is kept by reference, so changes made to it are seen by this dialog.
     * @param cropList
     */
    public void fill(List<Crop> cropList) {
        _cropList = cropList;
        // The empty first item lets the user choose no substitute crop.
        _cropCombo.addItem("");
        for (int i = 0; i< _cropList.size(); i++){
            _cropCombo.addItem(_cropList.get(i).getName());
        }
        _selectCropPanel.setSelectionList(cropList);
        // Clears any modified mark left by the combo's action events while the items were added.
        setModified(false);
    }

    /**
     * Fills the form with the given crop information.
     * @param crop
     */
    private void fillForm(Crop crop) {
        // Assigned before the null check, so a null selection clears the current crop and turns
        // save, plot and tabulate into no-ops.
        _currentCrop = crop;
        if (_currentCrop == null) {
            return;
        }
        fillPlantingCostTable();
        _cropCombo.setSelectedItem(_currentCrop.getSubstituteCrop());
        fillHavestYieldTable();
        fillCropLossTable(_currentCrop);
        // Must come after the combo and tables are set, because setting the combo marks the dialog
        // modified.
        setModified(false);
        repaint();
    }

    /**
     * Loads the Planting Cost Table with _currentCrop values.
     */
    private void fillPlantingCostTable() {
        // To Catch any incomplete edit
        _cropCostTable.commitEdit(true);
        // Date Cells
        _cropCostTable.setValueAt(_currentCrop.getFirstPlantDate(), 1, 1);
        // Row 1 pairs the first plant date with first-plant costs, and row 2 pairs the last plant
        // date with last-plant costs.
        _cropCostTable.setValueAt(_currentCrop.getLastPlantDate(), 2, 1);
        // Monthly Cost Cells
        for (int i = 0; i < 12; i++){
            // Month index i goes to column i+2; for example, index 0 lands in column 2 and index
            // 11 in column 13.
            _cropCostTable.setValueAt(_currentCrop.getMonthlyFixedCost(i), 0, i+2);
            _cropCostTable.setValueAt(_currentCrop.getMonthlyFirstPlantCost(i), 1, i+2);
            _cropCostTable.setValueAt(_currentCrop.getMonthlyLastPlantCost(i), 2, i+2);
        }
    }

    /**
     * Saves the Planting Cost Table to the _currentCrop object
     */
    private void savePlantingCostTable() {
        // To Catch any incomplete edit
        _cropCostTable.commitEdit(true);
        // Date Cells
        _currentCrop.setFirstPlantDate((String)_cropCostTable.getValueAt(1, 1));
        // Reads the same cells fillPlantingCostTable wrote, so the row and column mapping has to
        // match in both methods.
        _currentCrop.setLastPlantDate((String)_cropCostTable.getValueAt(2, 1));
        // Monthly Cost Cells
        for (int i = 0; i < 12; i++){
            _currentCrop.setMonthlyFixedCost(i,(Float)_cropCostTable.getValueAt(0, i+2));
            _currentCrop.setMonthlyFirstPlantCost(i,(Float)_cropCostTable.getValueAt(1, i+2));
            _currentCrop.setMonthlyLastPlantCost(i,(Float)_cropCostTable.getValueAt(2, i+2));
        }
    }

    /**
     * Loads the Haverst Yield Table with _currentCrop values
     */
    private void fillHavestYieldTable() {
        // Row 0 columns 0 to 5 are written here and read back at the same positions by
        // saveHavestYieldTable.
        _cropYieldTable.setValueAt(_currentCrop.getHarvestDate(),0,0);
        _cropYieldTable.setValueAt(_currentCrop.getHarvestCost(),0,1);
        _cropYieldTable.setValueAt(_currentCrop.getYield(), 0, 2);
        _cropYieldTable.setValueAt(_currentCrop.getUnit(), 0, 3);
        _cropYieldTable.setValueAt(_currentCrop.getUnitPrice(), 0, 4);
        _cropYieldTable.setValueAt(_currentCrop.getLossFromLatePlant(), 0, 5);
        _cropYieldTable.repaint();
    }

    /**
     * Saves the Haverst Yield table to the _currentCrop object
     */
    private void saveHavestYieldTable(){
        // to catch uncommited edit, most normaly if user uses the tab key
        Object obj = null;
        // Reused for each numeric column and reset before every read.
        float value = 0;
        
        _cropYieldTable.commitEdit(true);
        
        _currentCrop.setHarvestDate((String)_cropYieldTable.getValueAt(0,0));
        
        // A cell can hold either a String typed by the user or the Float loaded by
        // fillHavestYieldTable, so both cases are handled. A String that is not a number, or is
        // empty, is saved as zero.
        obj = _cropYieldTable.getValueAt(0, 1);
        if (obj instanceof String){
            try {
                value = Float.parseFloat((String)obj);
            } catch (NumberFormatException nfe) {
                value = 0;
            }
        } else if (obj instanceof Float){
            value = (Float)obj;
        }
        _currentCrop.setHarvestCost(value);
        
        obj = _cropYieldTable.getValueAt(0, 2);
        // value is reset for each column. If a cell is neither a String nor a Float, for example
        // when it is empty, it is saved as zero.
        value = 0;
        if (obj instanceof String){
            try {
                value = Float.parseFloat((String)obj);
            } catch (NumberFormatException nfe) {
                value = 0;
            }
        } else if (obj instanceof Float){
            value = (Float)obj;
        }
        _currentCrop.setYield(value);
        // The unit cell is stored as the string chosen from the combo editor.
        _currentCrop.setUnit((String)_cropYieldTable.getValueAt(0,3));

        obj = _cropYieldTable.getValueAt(0, 4);
        // Same parsing as above: "12.5" saves 12.5, while "abc" or an empty cell saves 0.
        value = 0;
        if (obj instanceof String){
            try {
                value = Float.parseFloat((String)obj);
            } catch (NumberFormatException nfe) {
                value = 0;
            }
        } else if (obj instanceof Float){
            value = (Float)obj;
        }
        _currentCrop.setUnitPrice(value);

        obj = _cropYieldTable.getValueAt(0, 5);
        value = 0;
        if (obj instanceof String) {
            try {
                value = Float.parseFloat((String) obj);
            } catch (NumberFormatException nfe) {
                value = 0;
            }
        } else if (obj instanceof Float) {
            value = (Float) obj;
        }

        // The 0 to 100 limit comes only from the cell editor; this method stores whatever number
        // it reads.
        _currentCrop.setLossFromLatePlant(value);
    }

    /**
     * Loads the Crop Loss Table with _currentCrop values
     */
    private void fillCropLossTable(Crop currentCrop) {
        // Builds one row of twelve monthly values for each duration. Example: with durations {1,
        // 3, 5}, values is 3 by 12, and values[1][0] holds getMonthlyDuration(0, 3), the first
        // month for the 3-day duration.
        _cropLossTableModel.clearData();
        int[] durationDays = currentCrop.getDurationDays();
        float[][] values = new float[durationDays.length][12];
        for (int i = 0; i < durationDays.length; i++){
            for (int j = 0; j <= 11; j++){
                values[i][j] = currentCrop.getMonthlyDuration(j, durationDays[i]);
            }
        }
        _cropLossTableModel.setData(durationDays,values);
    }

    /**
     * Save the Crop Loss Table to _currentCrop
     */
    private void saveCropLossTable() {
        _cropLossTable.commitEdit(true);
        // Reads from the model rather than the crop, so rows added with Add Duration are saved
        // too, and the crop's durations are replaced by whatever the table holds.
        int[] durationDays = _cropLossTableModel.getDurationDays();
        float[][] values = _cropLossTableModel.getMonthlyDurations();
        _currentCrop.setMonthlyDuration(durationDays,values);

    }

    /////////////////////////////////////////////////////////////////////////
    ////////////////    TESTING STUFF BELOW /////////////////////////////////

    /**
     * Test Main.
     * @param args
     */
    public static void main(String[] args) {
        // Stand-alone harness: builds a crop list from a classpath resource and several in-memory
        // crops, then shows the dialog.
        LookAndFeel.setLookAndFeel();
        
        InputStream is = ClassLoader.getSystemClassLoader()
                .getResourceAsStream("hec2/fia/agriculture/agricultureapi/model/corn.crop");
        // Reads the resource with JAXB into a CropImpl, the same model type the in-memory crops
        // use.
        Crop corn = JAXB.unmarshal(is,CropImpl.class);        
        // Five durations, each with twelve monthly values that start at zero.
        int[] days = new int[]{1, 3, 5, 7, 14};
        float[][] values = new float[days.length][12];

        CropLossFunctionDialog crpDialog = new CropLossFunctionDialog(null);
        // Create Demmy objects
        Crop dumb = new CropImpl();

        dumb.setMonthlyDuration(days, values);
        dumb.setName("Corn");
        Crop dumb1 = new CropImpl();
        dumb1.setName("Wheat");
        Crop dumb2 = new CropImpl();
        dumb2.setMonthlyDuration(0,1,555f);
        dumb2.setName("Rice");
        Crop dumb3 = new CropImpl();
        dumb3.setName("Sunflowers");
        Crop dumb4 = new CropImpl();
        dumb4.setName("Peach");

        // Build List
        List<Crop> cropList = new ArrayList<Crop>();
        cropList.add(corn);
        cropList.add(dumb);
        cropList.add(dumb1);
        cropList.add(dumb2);
        cropList.add(dumb3);
        cropList.add(dumb4);
        // Fill dialog
        crpDialog.fill(cropList);

        // Disposing on close ends the harness when the dialog window is closed.
        crpDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        crpDialog.setVisible(true);
    }
}
