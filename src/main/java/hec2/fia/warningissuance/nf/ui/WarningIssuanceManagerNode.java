/*
 * Project-tree node for one warning issuance manager, with no icon and no child nodes. Editing
 * goes through editManager, which opens the edit dialog for the node's manager; getEditor returns
 * null even though hasEditor reports true. The nested mapping provider pairs
 * WarningIssuanceManager with this node class for ProjectNodeFactory.
 */
package hec2.fia.warningissuance.nf.ui;

import com.rma.editors.DataEditor;
import com.rma.factories.ProjectNodeFactory;
import com.rma.ui.ManagerNode;

import hec2.fia.warningissuance.model.WarningIssuanceManager;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class WarningIssuanceManagerNode extends ManagerNode
{

  public WarningIssuanceManagerNode()
  {
      super("");
  }


    @Override
  public DataEditor getEditor()
  {
      return null;
  }

    @Override
  public List getContentNodes()
  {
      return Collections.EMPTY_LIST;
  }

    @Override
  public Icon getIcon()
  {
    return null;
  }

    @Override
  public boolean hasEditor()
  {
    return true;
  }



    @Override
 public void editManager()
 {
   // Passing null works because EditWarningIssuanceAction.actionPerformed never reads its event
   // argument.
   new EditWarningIssuanceAction((WarningIssuanceManager)getManager()).actionPerformed(null);

 }

 public static class WarningIssuanceProjectNodeMappingProvider implements ProjectNodeFactory.ProjectNodeMappingProvider
 {
     @Override
     public Class getObjectClass()
     {
         return WarningIssuanceManager.class;    
     }

     @Override
     public Class getProjectNodeClass()
     {
         return WarningIssuanceManagerNode.class;
     }
 }

}
