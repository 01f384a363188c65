/*
 * Project-tree container for warning issuance scenarios; its popup offers only a new-scenario
 * action, and getManagerType ties it to WarningIssuanceManager by fully qualified class name.
 */
package hec2.fia.warningissuance.nf.ui;

import com.rma.ui.AbstractContainerNode;

import hec2.fia.warningissuance.model.WarningIssuanceManager;

import javax.swing.JPopupMenu;

public class WarningIssuanceContainerNode extends AbstractContainerNode
{




    public WarningIssuanceContainerNode()
    {
        super("Warning Issuance Scenario");
    }


  @Override
  protected void createMenus(JPopupMenu menu)
  {
      menu.add(new NewWarningIssuanceAction());
  }




    @Override
    public String getManagerType()
    {
        return WarningIssuanceManager.class.getName();
    }


}
