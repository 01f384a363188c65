/*
 * A Save As dialog for an alternative with one added choice: keep using the original alternative's
 * schematic (its Condition) or copy it. createControls adds two radio buttons in one group to the
 * base dialog's controls, and createCopyOfSchematic reports which one is selected. okToSave runs
 * before the save and checks the new name against conditions that already exist.
 */
package hec2.wat.editors;

import com.rma.editors.SaveAsDialog;
import com.rma.model.Manager;

import hec.watershed.model.Condition;

import hec2.wat.model.WatAlternative;
import hec2.wat.util.WatI18n;
import hec2.watershed.model.ConditionManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

import rma.swing.RmaInsets;

public class AlternativeSaveAsDialog extends SaveAsDialog 
{
    private JRadioButton _useExistingSchematicRadio;
    private JRadioButton _createCopyOfSchematicRadio;
    
    public AlternativeSaveAsDialog(Frame frame, Manager mgr, String mgrType) {
        super(frame, mgr, mgrType);
    }

    /**
     * The added panel sits at row 10 of the content grid, spanning two columns and taking extra
     * space. Both radio labels are formatted with the current condition's name, and getName is
     * called on it directly, so the alternative must already have a condition.
     */
    @Override
    protected void createControls(String mgrType) {
        super.createControls(mgrType);        
        
        String title = WatI18n.getI18n("AltSaveAsDialog.Title").getText();
        this.setTitle(title);
        
        this.setResizable(true);
        JPanel panel = new JPanel(new GridBagLayout());
        Border border = BorderFactory.createTitledBorder("");
        panel.setBorder(border);
        GridBagConstraints gbc = new GridBagConstraints();
        
        gbc.gridx       = 0;
        gbc.gridy       = 10;
        gbc.weightx     = 1;
        gbc.weighty     = 1;
        gbc.gridwidth   = 2;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        gbc.fill        = GridBagConstraints.BOTH;
        gbc.insets      = RmaInsets.INSETS5505;
        getContentPane().add(panel,gbc);
        // get a pointer to the existing schematic.        
        Condition c = ((WatAlternative)_manager).getCondition();
        Object[] args = {c.getName()}; // The schematic to use/duplicate
        _useExistingSchematicRadio = WatI18n.getI18n("AltSaveAsDialog.UseExistingRadio").createJRadioButton(args);
        // "Use existing" starts selected, so createCopyOfSchematic returns false unless the user
        // changes it.
        _useExistingSchematicRadio.setSelected(true);
        gbc.gridx       = 0;
        gbc.gridy       = 1;
        gbc.weightx     = 1;
        gbc.weighty     = 0;
        gbc.gridwidth   = 1;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        gbc.insets      = RmaInsets.INSETS5505;
        panel.add(_useExistingSchematicRadio, gbc);
        _createCopyOfSchematicRadio = WatI18n.getI18n("AltSaveAsDialog.CreateCopyRadio").createJRadioButton(args);
        gbc.gridx       = 0;
        gbc.gridy       = 0;
        gbc.weightx     = 1;
        gbc.weighty     = 0;
        gbc.anchor      = GridBagConstraints.NORTHWEST;
        gbc.fill        = GridBagConstraints.HORIZONTAL;
        gbc.insets      = RmaInsets.INSETS5505;
        panel.add(_createCopyOfSchematicRadio, gbc);
        
        // The group makes the two choices exclusive.
        ButtonGroup bg = new ButtonGroup();
        bg.add(_useExistingSchematicRadio);
        bg.add(_createCopyOfSchematicRadio);
    }
    
    // run before the save actually takes place
    protected int okToSave() {
        // Returns OK_OPTION when the project has no ConditionManager or when the first one has no
        // condition with the new name. If the name is taken, Yes returns OK_OPTION and No or
        // Cancel returns NO_OPTION; for example, picking Cancel for a taken name gives NO_OPTION.
        String newName = getSaveAsName();
        List			l = ((WatAlternative)getOriginalManager()).getProject().getManagerListForType( ConditionManager.class );			
        if ( l.size() == 0 )
        	return JOptionPane.OK_OPTION;
        
        ConditionManager cm = (ConditionManager) l.get(0);
        Object obj = cm.getObject(newName);
        if(obj != null) {
            String msg = WatI18n.getI18n("AltSaveAsDialog.ConditionAlreadyExists.Msg").format(newName);
            String title = WatI18n.getI18n("AltSaveAsDialog.ConditionAlreadyExists.Msg.Title").getText();
            int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION);
            if(opt == JOptionPane.YES_OPTION) return JOptionPane.OK_OPTION;
            return JOptionPane.NO_OPTION;
        }
        
        return JOptionPane.OK_OPTION;
    }
    
    /**
     * True only when the copy radio is selected.
     */
    public boolean createCopyOfSchematic()
    {
    	return(_createCopyOfSchematicRadio.isSelected());
    }
}
