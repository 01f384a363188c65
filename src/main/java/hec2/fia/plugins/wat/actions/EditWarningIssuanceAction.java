/*
 * Opens the warning issuance editor for a model alternative. It warns and stops when no
 * alternative was resolved or the alternative defines no warning issuance file. Otherwise it reads
 * that file into a WarningIssuanceManager and passes the manager to the editor action.
 */
package hec2.fia.plugins.wat.actions;

import com.rma.io.RmaFile;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.plugins.wat.ModelAlternativeUtil;
import hec2.fia.warningissuance.model.WarningIssuanceManager;
import hec2.plugin.model.ModelAlternative;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import rma.util.RMAIO;

public class EditWarningIssuanceAction extends AbstractAction
{
    Alternative mAlternative;

    public EditWarningIssuanceAction(ModelAlternative modelAlt)
    {
        mAlternative = ModelAlternativeUtil.getAlternative(modelAlt);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (mAlternative == null)
        {
            String msg = "No Model Alternative has been selected.\nPlease select a Model Alternative to continue.";
            RMAIO.postWarning(WindowManager.getDefault().getMainWindow(), msg);
            return;
        }

        RmaFile warningIssuancePath = mAlternative.getWarningIssuancePath();

        if (warningIssuancePath == null)
        {
            // This warning is posted with a null parent, unlike the main-window warning above.
            RMAIO.postWarning(null, "There is no warning issuance defined for alternative: "
                    + mAlternative.getName());
            return;
        }

        WarningIssuanceManager mgr = new WarningIssuanceManager();
        mgr.setFile(warningIssuancePath);
        mgr.readData();

        // The name is fully qualified because the editor action shares this class's simple name.
        Action action = new hec2.fia.warningissuance.nf.ui.EditWarningIssuanceAction(mgr);

        action.actionPerformed(e);
    }
}
