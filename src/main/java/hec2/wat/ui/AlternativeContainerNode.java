/*
 * Tree container node that groups WatAlternative managers, with its own icon and localized title,
 * delete and rename texts. Before a proxy is added, its alternative is loaded and its condition is
 * read and printed, then the proxy is passed on to the base class.
 */
package hec2.wat.ui;

import com.rma.model.ManagerProxy;
import com.rma.ui.AbstractContainerNode;
import com.rma.ui.IconNode;

import hec.watershed.model.Condition;

import hec2.wat.model.WatAlternative;
import hec2.wat.util.WatI18n;

import javax.swing.Icon;

import rma.swing.RmaImage;

public class AlternativeContainerNode extends AbstractContainerNode 
  implements IconNode
{
	/**
	 * Loaded once and shared by every instance of this node.
	 */
	private static Icon _icon = RmaImage.getImageIcon("Images/alternatives.gif");

	public AlternativeContainerNode() {
		super(WatI18n.getI18n("Wat.AlternativeContainerNode").getText());
	}

  /**
   * Returns the fully qualified class name of WatAlternative.
   */
  public String getManagerType() {
    return WatAlternative.class.getName();
  }

  public void addManagerProxy(ManagerProxy proxy)
  {
  	// load the Alternative and its condition before it is added
  	WatAlternative alt = (WatAlternative)proxy.loadManager();
  	// The cast assumes every proxy given to this node loads a WatAlternative; any other type
  	// throws ClassCastException before the add.
  	Condition cond = alt.getCondition();
  	System.out.println("addManager:adding Alternative with Condition  " + cond);
  	
  	super.addManager(proxy);
  }

  public Icon getIcon()
  {
  	return _icon;
  }
  
  protected Icon getNewMenuItemIcon() {
    return WatAlternativeNode.getAlternativeNodeIcon();
  }

  public String getDeleteTitlePart() {
    return WatI18n.getI18n("Wat.AlternativeContainerNode.DeleteTitle").getText();
  }

  public String getRenameTitlePart() {
    return WatI18n.getI18n("Wat.AlternativeContainerNode.RenameTitle").getText();
  }
}
