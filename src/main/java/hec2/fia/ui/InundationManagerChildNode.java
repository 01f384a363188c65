package hec2.fia.ui;

import com.rma.ui.DefaultContainerNode;

import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * This class is used to create the container that holds the
 * Innundation Manager nodes.
 */
public class InundationManagerChildNode extends DefaultContainerNode
{

	private static final long serialVersionUID = -582413385203448890L;
	
	/**
	 * The list of actions to be shown for this container
	 */
	private List<Action> actionList;
 
  /**
   * Constructs a node with the given name.
   */
  public InundationManagerChildNode(String nodeName,
		  							List<Action> actionList)
  {
	super(nodeName, "");
	
	this.actionList = actionList;
    
    // turn on sorting
    setCanSort(true);
  }

  
  /**
   * Creates specific menu items for this container.
   */
  protected void createMenus(JPopupMenu popup)
  {
	  // Actions appear in list order, ahead of the sort menus; the list must not be null, or
	  // building the menu throws.
	  for (Action action : actionList)
	  {
		  JMenuItem menuItem = new JMenuItem(action);
		  popup.add(menuItem);
	  }
	  
	  createSortMenus();
	  addSortMenus();
  }
}
