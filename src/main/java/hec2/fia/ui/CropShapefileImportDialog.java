/*
 * Collects the inputs for importing crop areas from a shapefile: the shapefile, a terrain model,
 * an impact area set, the field holding crop values, an elevation rounding resolution and an
 * apply-to-all-impact-areas flag. Callers pass in the candidate lists through the setters, may
 * preset an impact area set, call fillForm to load the combo boxes, show the dialog, then read
 * isCanceled and the getters. Picking a shapefile rebuilds the crop field list from that
 * shapefile's field descriptors. OK keeps the dialog open until all four required choices are
 * usable, while Cancel and the window close box mark it canceled.
 */
package hec2.fia.ui;

import com.rma.model.ManagerProxy;
import com.rma.util.I18n;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;

import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.TerrainModelMap;
import hec2.fia.util.FiaI18n;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJIntegerField;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

public class CropShapefileImportDialog extends JDialog {

    JComboBox _cropShapefileComboBox;
    JComboBox _terrainModelComboBox;
    JComboBox _impactAreaSetComboBox;
    JComboBox _cropColumnComboBox;
    ButtonCmdPanel _cmdPanel;

    /**
     * Candidate lists passed in by the setters; fillForm wraps each one in a list model, so they
     * must be set before fillForm runs.
     */
    List _cropShapefile;
    List _impactAreaSets;
    List _terrainModels;

    /**
     * Number of decimal places that elevations are rounded to; it starts at 0 and is read back by
     * getElevationResolution.
     */
    RmaJIntegerField _resolution;

    JCheckBox _applyToAllImpactAreas;

    /**
     * Builds every control at once; the combo boxes stay empty until fillForm is called.
     */
    public CropShapefileImportDialog(Frame parent, String title, boolean modal) {
        super(parent, modal);
        setTitle(title);
        buildControls();
    }

    private void buildControls() {
        Container cp = getContentPane();
        cp.setLayout(new GridBagLayout());
        // One constraints object is reused for every component, so each block below sets every
        // field again; leaving one out would carry the previous component's value over.
        GridBagConstraints gbc = new GridBagConstraints();
        JLabel label = null;

        label = new JLabel("Crop Shapefile:");
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(10, 5, 0, 5);
        cp.add(label, gbc);

        _cropShapefileComboBox = new JComboBox<>();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        cp.add(_cropShapefileComboBox, gbc);
        // A selection that is not an AiShapeMap, such as null, leaves the crop field list as it
        // was.
        _cropShapefileComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object obj = _cropShapefileComboBox.getSelectedItem();
                if(obj instanceof AiShapeMap){
                    updateDataAssignmentFields((AiShapeMap)obj);
                }
            }
        });

        label = new JLabel("Terrain Grid:");
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(10, 5, 0, 5);
        cp.add(label, gbc);

        _terrainModelComboBox = new JComboBox<>();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        cp.add(_terrainModelComboBox, gbc);

        label = new JLabel("Impact Area Set:");
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(10, 5, 0, 5);
        cp.add(label, gbc);

        _impactAreaSetComboBox = new JComboBox<>();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        cp.add(_impactAreaSetComboBox, gbc);

        label = new JLabel("Elevation resolution:");
        label.setToolTipText("Number of decimal points to round elevation data to.");
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(10, 5, 0, 5);
        cp.add(label, gbc);

        _resolution = new RmaJIntegerField();
        // With the default of 0, elevations are rounded to whole numbers, going by the label's
        // tooltip.
        _resolution.setText("0");
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        cp.add(_resolution, gbc);

        // The titled panel spans both columns and has weighty 1, so it takes the extra height when
        // the dialog grows; the crop row inside it uses the panel's own grid, which starts again
        // at row 0.
        JPanel dataAssignments = new JPanel(new GridBagLayout());
        dataAssignments.setBorder(BorderFactory.createTitledBorder("Data Assignments"));
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        cp.add(dataAssignments, gbc);

        label = new JLabel("Crop:");
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5500;
        dataAssignments.add(label, gbc);

        _cropColumnComboBox = new JComboBox<>();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0505;
        dataAssignments.add(_cropColumnComboBox, gbc);

        I18n i18n = null;
        // The checkbox is built from the I18n entry for this key rather than from a literal string
        // like the labels above.
        i18n = FiaI18n.getI18n("Import.Inventory.CropAreaElev.ApplyToAllImpactAreas");
        _applyToAllImpactAreas = i18n.createJCheckBox();
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        // Anchored SOUTHWEST with weighty 0, so the checkbox and the buttons stay below the
        // stretching panel.
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        cp.add(_applyToAllImpactAreas, gbc);

        // OK and Cancel buttons
        _cmdPanel = new ButtonCmdPanel(12);
        gbc.gridx = 0;
        gbc.gridy = 6;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        cp.add(_cmdPanel, gbc);
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
            @Override
            public void buttonCmdActionPerformed(ActionEvent e) {
                // Only these two IDs are handled; any other button event is ignored.
                switch(e.getID()){
                    case 4: // cancel
                        buttonCancelActionPerformed();
                        break;
                    case 8: // ok
                        buttonOkActionPerformed();
                        break;
                }
            }
        });

        // The close box only records the cancel; with JDialog's default HIDE_ON_CLOSE the dialog
        // is hidden, not disposed.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                _canceled = true;
            }
        });
    }

    /**
     * Starts false; OK sets it false again, and Cancel or the close box set it true.
     */
    private boolean _canceled = false;
    /**
     * These checks test whether each combo box has a usable selection, so OK cannot return with
     * nothing chosen.
     */
    private void buttonOkActionPerformed() {
        // The checks run in this order, so each click reports only the first missing choice and
        // the dialog stays open. The crop check uses instanceof, so the cleared selection left by
        // updateDataAssignmentFields fails it.
        if (!(_cropColumnComboBox.getSelectedItem() instanceof AiShapeFieldDescriptor)) {
            RMAIO.postError(this, "The Crop Data Assignment is undefined.\n"
                                  +"Please go back and select a value", "Message");
            return;
        }
        if (getSelectedImpactAreaSet() == null) {
            RMAIO.postError(this, "The Impact Area Set is undefined.\n"
                                  +"Please go back and select a value", "Message");
            return;
        }
        if (getSelectedCropShapefile() == null) {
            RMAIO.postError(this, "The Crop Shapefile is undefined.\n"
                                  +"Please go back and select a value", "Message");
            return;
        }
        if (getSelectedTerrainModel() == null) {
            RMAIO.postError(this, "The Terrain Model is undefined.\n"
                                  +"Please go back and select a value", "Message");
            return;
        }
        // Hiding the dialog lets a modal caller's setVisible(true) return, after which it reads
        // the result through isCanceled and the getters.
        _canceled = false;
        setVisible(false);
        dispose();
    }

    private void buttonCancelActionPerformed() {
        _canceled = true;
        setVisible(false);
        dispose();
    }

    public boolean isCanceled() {
        return _canceled;
    }

    /**
     * Preset impact area set; fillForm selects the list entry whose text matches it, and this
     * setter does not touch the combo box.
     */
    ImpactAreaSetManager _impactAreaSetManager = null;
    public void setSelectedImpactAreaSet(ImpactAreaSetManager manager){
        _impactAreaSetManager = manager;
    }

    public void setTerrainModels(List terrainModels) {
        _terrainModels = terrainModels;
    }

    /**
     * Returns the crop field the user picked; after a successful OK it is known to be a field
     * descriptor.
     */
    public AiShapeFieldDescriptor getSelectedFieldDescriptor(){
        return (AiShapeFieldDescriptor)_cropColumnComboBox.getSelectedItem();
    }

    public void setImpactAreaSets(List impactAreaSet) {
        _impactAreaSets = impactAreaSet;
    }

    /**
     * Returns null for no selection or a blank string. A ManagerProxy entry is first unwrapped to
     * its manager, and anything that is then not an ImpactAreaSetManager also gives null.
     */
    public ImpactAreaSetManager getSelectedImpactAreaSet() {
        Object obj = _impactAreaSetComboBox.getSelectedItem();

        if (obj == null || obj.equals("")) {
            return null;
        }

        if (obj instanceof ManagerProxy) {
            obj = ((ManagerProxy) obj).getManager();
        }

        if (obj instanceof ImpactAreaSetManager) {
            return (ImpactAreaSetManager) obj;
        }
        return null;
    }

    public boolean getApplyToAllImpactAreas() {
        return _applyToAllImpactAreas.isSelected();
    }

    /**
     * Returns the field's integer, which is 0 unless the user changed it.
     */
    public int getElevationResolution() {
        return _resolution.getValue();
    }

    /**
     * Same unwrapping as getSelectedImpactAreaSet, but it accepts a TerrainModelMap.
     */
    public TerrainModelMap getSelectedTerrainModel() {
        Object obj = _terrainModelComboBox.getSelectedItem();
        if (obj == null || obj.equals("")) {
            return null;
        }
        if (obj instanceof ManagerProxy) {
            obj = ((ManagerProxy) obj).getManager();
        }

        if (obj instanceof TerrainModelMap) {
            return (TerrainModelMap) obj;
        }
        return null;
    }

    public void setCropShapefiles(List cropShapefiles) {
        _cropShapefile = cropShapefiles;
    }

    public AiShapeMap getSelectedCropShapefile() {
        // Gives null if the selected item is not an AiShapeMap, such as the blank entry.
        Object obj = _cropShapefileComboBox.getSelectedItem();
        if (!(obj instanceof AiShapeMap)) {
            return null;
        }
        AiShapeMap shpFile = (AiShapeMap)obj;
        return shpFile;
    }

    /**
     * Replaces all four models, so any earlier selections are dropped; the crop field list stays
     * empty until a shapefile is picked.
     */
    public void fillForm() {
        _impactAreaSetComboBox.setModel(new RmaListModel(true, _impactAreaSets));
        _cropShapefileComboBox.setModel(new RmaListModel(true, _cropShapefile));
        _terrainModelComboBox.setModel(new RmaListModel(true, _terrainModels));
        _cropColumnComboBox.setModel(new RmaListModel(true));

        // Matching is by toString, not identity, so a proxy or other entry matches when its text
        // equals the preset manager's. Null entries are skipped, and there is no break, so the
        // last match wins: if entries 1 and 3 both read "Levee A", entry 3 is selected. A preset
        // manager needs _impactAreaSets to be set.
        if(_impactAreaSetManager != null){
            for(int i=0; i< _impactAreaSets.size();i++){
                Object iaSet = _impactAreaSets.get(i);
                if(iaSet!=null){
                    if(iaSet.toString().equals(_impactAreaSetManager.toString())){
                        _impactAreaSetComboBox.setSelectedItem(iaSet);
                    }
                }
            }
        }
    }

    private void updateDataAssignmentFields(AiShapeMap shapeMap) {
        // A fresh model each time keeps the fields of a previously chosen shapefile from
        // lingering; a null map gives a list with no fields.
        RmaListModel cropListModel = new RmaListModel(true);
        if(shapeMap != null){
            List descriptors = shapeMap.getFieldDescriptors();
            cropListModel.addAll(descriptors);
        }
        _cropColumnComboBox.setModel(cropListModel);
        // Clearing the selection makes the user choose a crop field for the new shapefile before
        // OK passes.
        _cropColumnComboBox.setSelectedIndex(-1);
    }

    /**
     * For testing only.
     */
    public static void main(String[] args) {
        // Shows the bare layout with no parent and no lists; fillForm is not called, so every
        // choice is empty.
        CropShapefileImportDialog dialog = new CropShapefileImportDialog((java.awt.Frame) null, "", true);
        dialog.setLocation(150, 150);
        dialog.pack();
        dialog.setVisible(true);
    }
}
