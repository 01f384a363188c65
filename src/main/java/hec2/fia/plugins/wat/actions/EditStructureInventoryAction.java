package hec2.fia.plugins.wat.actions;

import com.rma.io.RmaFile;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.client.action.EditStructureFormAction;
import hec2.fia.model.StructureManager;
import hec2.fia.plugins.wat.ModelAlternativeUtil;
import hec2.plugin.model.ModelAlternative;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import rma.util.RMAIO;

/**
 * Loads the editor frame for editing Structure Inventory objects using the 
 * selected ModelAlternative. It is assumed that _if_ the specified
 * ModelAlternative has a Structure Inventory defined, that Structure Inventory
 * object will be used when the Editor is populated.
 */
public class EditStructureInventoryAction extends AbstractAction
{
    Alternative mAlternative;

    public EditStructureInventoryAction(ModelAlternative modelAlt)
    {
        mAlternative = ModelAlternativeUtil.getAlternative(modelAlt);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // ModelAlternativeUtil may return null; the user is asked to select an alternative instead
        // of the action failing.
        if (mAlternative == null)
        {
            String msg = "No Model Alternative has been selected.\nPlease select a Model Alternative to continue.";
            RMAIO.postWarning(WindowManager.getDefault().getMainWindow(), msg);
            return;
        }

        // The name is misleading: this holds the structure inventory path, not a warning issuance
        // path.
        RmaFile warningIssuancePath = mAlternative.getStructureInventoryPath();

        if (warningIssuancePath == null)
        {
            // A null parent means the warning is not attached to the main window, unlike the
            // warning for no selected alternative.
            RMAIO.postWarning(null, "There is no structure inventory defined for alternative: "
                    + mAlternative.getName());
            return;
        }

        StructureManager sm = new StructureManager();
        sm.setFile(warningIssuancePath);
        // The inventory is loaded before the form action is built so the editor is populated from
        // the file.
        sm.readData();

        Action action = new EditStructureFormAction(sm);

        action.actionPerformed(e);
    }
}
