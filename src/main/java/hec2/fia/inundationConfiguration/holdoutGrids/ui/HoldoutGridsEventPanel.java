/*
 * Lays out a name, description, two grid paths, a ResSim check box, a DSS file field and the E and
 * F part lists in a two-column grid. Choosing a DSS file, either by the chooser or through
 * setData, rescans the file and replaces both part lists. The check box enables or disables the
 * three ResSim inputs. saveData must follow setData, because it writes into the event that setData
 * stored and does nothing before then.
 */
package hec2.fia.inundationConfiguration.holdoutGrids.ui;

import com.rma.swing.RmaFileChooserField;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;

import hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsEvent;
import hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsInundationConfiguration;
import hec2.fia.util.GridFileTypesFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import rma.util.RMAFilenameFilter;

/**
 * Edits one HoldoutGridsEvent: its name and description, the regulated and unregulated grids, and
 * the optional ResSim holdout DSS file with the E and F parts read from it. setData fills the
 * fields from the event and saveData writes them back into the same event.
 */
public class HoldoutGridsEventPanel extends JPanel
{
    private final JTextField mEventNameText = new JTextField(30);
    private final JTextField mDescriptionText = new JTextField(30);
    /**
     * Both grid fields offer the grid file types from GridFileTypesFactory, with its default type
     * preselected.
     */
    private final RmaFileChooserField mRegulatedGridPath = new RmaFileChooserField();
    private final RmaFileChooserField mUnregulatedGridPath = new RmaFileChooserField();
    private final JCheckBox mUseHecResSimHoldoutCheckBox = new JCheckBox();
    /**
     * This field holds the ResSim output DSS file and accepts only .dss files.
     */
    private final RmaFileChooserField mHecResSimOutputText = new RmaFileChooserField();
    /**
     * The part lists are filled only by updateResSimParts, never typed, so a part can only be
     * picked from what the file holds.
     */
    private final JComboBox<String> mResSimOutputEPartComboBox = new JComboBox<>();
    private final JComboBox<String> mResSimOutputFPartComboBox = new JComboBox<>();

    /**
     * This is the event being edited. It stays null until setData is called, and saveData writes
     * into it in place.
     */
    private HoldoutGridsEvent mEvent;

    public HoldoutGridsEventPanel()
    {
        super(new GridBagLayout());
        ResourceBundle bundle = ResourceBundle.getBundle("hec2/fia/inundationConfiguration/holdoutGrids/ui/Bundle");
        GridFileTypesFactory factory = GridFileTypesFactory.getDefault();
        mRegulatedGridPath.setFilters(factory.getFileFilters());
        mRegulatedGridPath.setSelectedFilter(factory.getDefaultFileFilter());
        mUnregulatedGridPath.setFilters(factory.getFileFilters());
        mUnregulatedGridPath.setSelectedFilter(factory.getDefaultFileFilter());
        // The same filter object is both the only filter and the selected filter, so the chooser
        // opens on .dss files.
        RMAFilenameFilter dssFilter = new RMAFilenameFilter("dss", "DSS File(*.dss)");
        mHecResSimOutputText.setFilters(Collections.singletonList(dssFilter));
        mHecResSimOutputText.setSelectedFilter(dssFilter);
        // A newly picked ResSim file is scanned for the E and F parts offered.
        mHecResSimOutputText.addFileSelectedListener(e -> updateResSimParts(e.getSource().getText()));
        // Toggling the check box only enables or disables the ResSim inputs. The file and parts
        // already entered are kept and still saved.
        mUseHecResSimHoldoutCheckBox.setText(bundle.getString("HoldoutGridsEventPanel.UseResSimHoldout.label"));
        mUseHecResSimHoldoutCheckBox.addActionListener(e -> updateResSimEnabledState());

        addRow(0, bundle.getString("HoldoutGridsEventPanel.Name.label"), mEventNameText);
        addRow(1, bundle.getString("HoldoutGridsEventPanel.Description.label"), mDescriptionText);
        addRow(2, bundle.getString("HoldoutGridsEventPanel.Regulated.label"), mRegulatedGridPath);
        addRow(3, bundle.getString("HoldoutGridsEventPanel.Unregulated.label"), mUnregulatedGridPath);
        // A null label leaves column 0 of this row empty, so the check box lines up with the
        // fields.
        addRow(4, null, mUseHecResSimHoldoutCheckBox);
        addRow(5, bundle.getString("HoldoutGridsEventPanel.ResSimOutput.label"), mHecResSimOutputText);
        addRow(6, bundle.getString("HoldoutGridsEventPanel.ResSimEPart.label"), mResSimOutputEPartComboBox);
        addRow(7, bundle.getString("HoldoutGridsEventPanel.ResSimFPart.label"), mResSimOutputFPartComboBox);
    }

    /**
     * The label goes in the next free column of the row and the field in column 1. Only the field
     * column stretches horizontally, with weight 1.0.
     */
    private void addRow(int row, String label, JComponent field)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        // The insets give 5 pixels above each row and 10 on each side, with nothing below.
        c.insets = new Insets(5, 10, 0, 10);
        if (label != null)
        {
            add(new JLabel(label), c);
        }
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(field, c);
    }

    /**
     * Fills the fields from the event; the ResSim file is scanned first so its saved E and F parts
     * can be selected.
     */
    public void setData(HoldoutGridsInundationConfiguration configuration, HoldoutGridsEvent event)
    {
        mEvent = event;
        // Null texts from the event become empty fields, so saveData later writes "" where the
        // event held null.
        mEventNameText.setText(event.getName() != null ? event.getName() : "");
        mDescriptionText.setText(event.getDescription() != null ? event.getDescription() : "");
        mRegulatedGridPath.setText(event.getRegulatedFilePath() != null ? event.getRegulatedFilePath() : "");
        mUnregulatedGridPath.setText(event.getUnregulatedFilePath() != null ? event.getUnregulatedFilePath() : "");
        String resSimFile = event.getReservoirHoldoutFilePath() != null ? event.getReservoirHoldoutFilePath() : "";
        mHecResSimOutputText.setText(resSimFile);
        // The scan must run before the parts are selected, because selecting a part needs a list
        // that contains it.
        updateResSimParts(resSimFile);
        // These combo boxes are not editable, so a saved part missing from the scanned file leaves
        // the current choice. For example, a saved E part of 1HOUR against a file listing only
        // 1DAY keeps 1DAY selected.
        mResSimOutputEPartComboBox.setSelectedItem(event.getReservoirHoldoutEPart());
        mResSimOutputFPartComboBox.setSelectedItem(event.getReservoirHoldoutFPart());
        mUseHecResSimHoldoutCheckBox.setSelected(event.isUseResSimHoldout());
        // The enabled state is refreshed after the check box is set, because setSelected does not
        // fire the action listener.
        updateResSimEnabledState();
    }

    /**
     * Writes the fields into the event given to setData; an unselected part is stored as "".
     */
    public void saveData() throws IOException
    {
        // Before setData there is no event to write into, so the call does nothing.
        if (mEvent == null)
        {
            return;
        }
        // Only the name is trimmed, so "  Flood 1 " is stored as "Flood 1". The description and
        // paths are stored exactly as typed.
        mEvent.setName(mEventNameText.getText().trim());
        mEvent.setDescription(mDescriptionText.getText());
        mEvent.setRegulatedFilePath(mRegulatedGridPath.getText());
        mEvent.setUnregulatedFilePath(mUnregulatedGridPath.getText());
        mEvent.setUseResSimHoldout(mUseHecResSimHoldoutCheckBox.isSelected());
        mEvent.setReservoirHoldoutFilePath(mHecResSimOutputText.getText());
        Object selectedItem = mResSimOutputEPartComboBox.getSelectedItem();
        // An empty part list has no selection, so the event receives "" for that part.
        mEvent.setReservoirHoldoutEPart(selectedItem != null ? selectedItem.toString() : "");
        selectedItem = mResSimOutputFPartComboBox.getSelectedItem();
        mEvent.setReservoirHoldoutFPart(selectedItem != null ? selectedItem.toString() : "");
    }

    /**
     * The event given to setData, holding the edits once saveData ran.
     */
    public HoldoutGridsEvent getData() throws IOException
    {
        // This returns the same object given to setData, not a copy, so the caller sees the saved
        // edits there.
        return mEvent;
    }

    /**
     * The wizard offers only watersheds with reservoirs and holdout areas, so the ResSim holdout
     * inputs follow the check box alone.
     */
    private void updateResSimEnabledState()
    {
        boolean useResSim = mUseHecResSimHoldoutCheckBox.isSelected();
        // The file field and both part lists are switched together from the one check box state.
        mHecResSimOutputText.setEnabled(useResSim);
        mResSimOutputEPartComboBox.setEnabled(useResSim);
        mResSimOutputFPartComboBox.setEnabled(useResSim);
    }

    /**
     * Lists the distinct E and F parts of the records in the DSS file, sorted; a blank or missing
     * path leaves both lists empty.
     */
    private void updateResSimParts(String filePath)
    {
        // Tree sets drop repeated parts and keep them in sorted order. The combo boxes therefore
        // show each part once, in alphabetical order.
        TreeSet<String> eParts = new TreeSet<>();
        TreeSet<String> fParts = new TreeSet<>();
        // The path is checked for existence before the DSS file is opened, so a typed name of a
        // missing file only empties the lists.
        if (filePath != null && !filePath.isEmpty() && new File(filePath).exists())
        {
            Vector pathNameList = new Vector();
            HecDSSUtilities dssUtilities = new HecDSSUtilities();
            dssUtilities.setDSSFileName(filePath);
            dssUtilities.searchDSSPaths("", "", "", "", "", "", pathNameList);
            // The file is closed right after the search, and only the collected pathnames are used
            // afterwards.
            dssUtilities.close();
            // One DSSPathname is reused and re-parsed for each path in the list.
            DSSPathname dssPathName = new DSSPathname();
            for (Object pathName : pathNameList)
            {
                dssPathName.setPathname(pathName.toString());
                // Blank parts are skipped. For example, /A/B/C//1HOUR/RUN1/ and
                // /A/B/D//1HOUR/RUN2/ give an E list of 1HOUR and an F list of RUN1 and RUN2.
                if (dssPathName.ePart() != null && !dssPathName.ePart().isEmpty())
                {
                    eParts.add(dssPathName.ePart());
                }
                if (dssPathName.fPart() != null && !dssPathName.fPart().isEmpty())
                {
                    fParts.add(dssPathName.fPart());
                }
            }
        }
        // New models replace the old ones and start on their first entry. When a list is empty it
        // has no selection.
        mResSimOutputEPartComboBox.setModel(new DefaultComboBoxModel<>(eParts.toArray(new String[0])));
        mResSimOutputFPartComboBox.setModel(new DefaultComboBoxModel<>(fParts.toArray(new String[0])));
    }
}
