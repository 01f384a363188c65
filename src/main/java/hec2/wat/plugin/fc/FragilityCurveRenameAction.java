/*
 * Renames the structure selected in a combo box through a rename dialog that rejects blank names.
 * actionPerformed gathers the other structures' names, shows the dialog and reads its fields.
 * renameStructure then changes the matching structure in the combo. The parent panel re-sorts its
 * structures with its structure-change handling switched off and is marked as modified.
 */
package hec2.wat.plugin.fc;

import com.rma.editors.RenameDlg;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import rma.swing.RmaJComboBox;

public class FragilityCurveRenameAction extends AbstractAction
{
    private RmaJComboBox<FragilityCurveStructure> _structureCombo;
    private FragilityCurvePanel2 _parent;

    public FragilityCurveRenameAction( RmaJComboBox<FragilityCurveStructure> structureCombo, FragilityCurvePanel2 parent )
    {
    	super( FragilityCurveI18n.getI18n("FragilityCurvePanel.MenuItem.Rename").getText() );
        _structureCombo = structureCombo;
        _parent = parent;
        // Alt+R is the menu mnemonic.
        putValue( MNEMONIC_KEY, (int)'R' );
    }

    public void actionPerformed( ActionEvent e )
    {
    	Object selectedStructureItem = _structureCombo.getSelectedItem();
        if (selectedStructureItem == null) {
            return;
        }
        final FragilityCurveStructure structure = (FragilityCurveStructure) selectedStructureItem;
        final String name = structure.getName();
        List<String> existingNames = FragilityCurveStructureUtil.convertStructureComboToStringList(_structureCombo);
        // The current name is removed from the taken names, so keeping it is not reported as a
        // duplicate.
        existingNames.remove(name);
        RenameDlg renameDlg = new RenameDlg(_parent.getEditor(), structure, "Structure", existingNames) {
            // A name that is blank after trimming shows an error and leaves the dialog open; only
            // a non-blank name reaches the dialog's own OK handling.
            protected void okCmdAction() {
                String newName = getNameField().getText();
                newName = newName.trim();
                if (newName.length() > 0) {
                    super.okCmdAction();
                } else {
                    JOptionPane.showMessageDialog(this, FragilityCurveI18n.getI18n("FragilityCurvePanel.Msg.EmptyNameError").getText(),
                                                  FragilityCurveI18n.getI18n("FragilityCurvePanel.Title.RenameError").getText(),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        };
        String title = FragilityCurveI18n.getI18n("FragilityCurvePanel.RenameDlg.Title").format(name);
        renameDlg.setTitle(title);
        // The name field starts empty, so the user types the new name from scratch.
        renameDlg.getNameField().setText("");
        renameDlg.setVisible(true);

        // The fields are read after setVisible returns, which depends on the dialog blocking until
        // it closes.
        String newDesc = renameDlg.getDescriptionField().getText();
        String newName = renameDlg.getNameField().getText();
        newName = newName.trim();
        // Only a non-blank trimmed name causes a rename.
        if (newName.length() > 0) 
        {
            renameStructure(structure, newName, newDesc);
        }
    }

    /**
     * Renames the first structure in the combo box whose name matches the structure passed in,
     * then re-sorts the combo box and selects the renamed structure.
     * @param structureToChange The structure to be renamed.
     * @param newName The new name for the structure.
     * @param newDesc The new description of the structure.
     */
    private void renameStructure( FragilityCurveStructure structureToChange, String newName, String newDesc )
    {
    	List<FragilityCurveStructure> structures = FragilityCurveStructureUtil.convertComboToStructureList(_structureCombo);
    	FragilityCurveStructure selectedStructure = structureToChange;
        for (FragilityCurveStructure structure : structures)
        {
        	// The match ignores case and stops at the first structure found.
        	if (!structure.getName().equalsIgnoreCase(structureToChange.getName()))
        	{
        		continue;
        	}
            structure.setName(newName);
            structure.setDescription(newDesc);
            selectedStructure = structure;

            // The renamed structure is recorded in the parent's rename list.
            _parent.addStructureToRenameList( structure );
            break;
        }

        // Structure-change handling is switched off while the combo is re-sorted and re-selected,
        // then switched back on.
        _parent.setIgnoreStructureChange(true);
        _parent.sortAndAddStructures(structures);

        // If no name matched, the structure passed in is selected.
        _structureCombo.setSelectedItem(selectedStructure);
        _parent.setStructureDesc(newDesc);
        _parent.setIgnoreStructureChange(false);

        _parent.getStructureDescriptionCombo().setModified(true);
        _parent.setModified(true);
    }
}
