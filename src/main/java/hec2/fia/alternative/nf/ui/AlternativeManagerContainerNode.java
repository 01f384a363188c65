/*
 * Provides the tree container node labelled "Alternatives" that groups managers of the Alternative
 * class and offers popup actions to create or import one. The nested factory builds this node for
 * callers of ContainerNodeFactoryService.
 */
package hec2.fia.alternative.nf.ui;

import com.rma.ui.AbstractContainerNode;
import com.rma.ui.ContainerNodeFactoryService;

import hec2.fia.alternative.aimport.action.ImportAlternativeAction;
import hec2.fia.alternative.model.Alternative;
import hec2.fia.alternative.ui.NewAlternativeAction;

import javax.swing.JPopupMenu;

public class AlternativeManagerContainerNode extends AbstractContainerNode {
  public AlternativeManagerContainerNode() {
    super("Alternatives");
  }

  @Override
  public String getManagerType() {
    // The Alternative class name is the manager type this container reports.
    return Alternative.class.getName();
  }

  @Override
  protected void createMenus(JPopupMenu popup) {
    // Menu items appear in the order added, so New comes before Import.
    popup.add(new NewAlternativeAction());
    popup.add(new ImportAlternativeAction());
  }

  public static class AlternativeManagerContainerNodeFactory implements ContainerNodeFactoryService {

    public AlternativeManagerContainerNodeFactory() {
      System.out.println("");
    }

    @Override
    public AbstractContainerNode createContainerNode() {
      return new AlternativeManagerContainerNode();
    }
  }
}
