/*
 * Represents a single Alternative in the project tree, with no child nodes, no icon and no
 * DataEditor; editing goes through EditAlternativeAction instead. The nested mapping provider
 * pairs the Alternative class with this node class for ProjectNodeFactory.
 */
package hec2.fia.alternative.nf.ui;

import com.rma.editors.DataEditor;
import com.rma.factories.ProjectNodeFactory;
import com.rma.model.Manager;
import com.rma.ui.ManagerNode;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.alternative.ui.EditAlternativeAction;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class AlternativeManagerNode extends ManagerNode {
  public AlternativeManagerNode() {
    super("");
  }

  @Override
  public boolean isMapDisplayable() {
    return true;
  }

  @Override
  public DataEditor getEditor() {
    return null;
  }

  @Override
  public List getContentNodes() {
    return Collections.EMPTY_LIST;
  }

  @Override
  public Icon getIcon() {
    return null;
  }


  /**
   * Reports an editor even though getEditor returns null, since editManager supplies one through
   * EditAlternativeAction.
   */
  @Override
  public boolean hasEditor() {
    return true;
  }


  @Override
  protected void displayManager(Manager mgr) {
    super.displayManager(mgr);
  }


  @Override
  public void editManager() {
    // getManager must return an Alternative, or the cast throws ClassCastException.
    EditAlternativeAction newAlternativeFrame = new EditAlternativeAction((Alternative) getManager());
    newAlternativeFrame.actionPerformed(null);
  }

  public static class AlternativeProjectNodeMappingProvider implements ProjectNodeFactory.ProjectNodeMappingProvider {
    @Override
    public Class getObjectClass() {
      return Alternative.class;
    }

    @Override
    public Class getProjectNodeClass() {
      return AlternativeManagerNode.class;
    }
  }

}
