/*
 * Browser action that builds terrain model groups by reusing the grid group import action with a
 * NewTerrainModelGroupFactory. The no-argument constructor gives the base an empty name and a null
 * icon, then sets Action.NAME and SMALL_ICON from the i18n entry; the other constructor takes them
 * from the caller.
 */
package hec2.fia.ui.terrain;

import com.rma.util.I18n;

import hec2.fia.action.ImportGridGroupBrowserAction;
import hec2.fia.factories.NewTerrainModelGroupFactory;
import hec2.fia.util.FiaI18n;

import javax.swing.Icon;

/**
 * Browser action that adds a new terrain model group.
 */
public class AddTerrainGroupBrowserAction extends ImportGridGroupBrowserAction {

  public AddTerrainGroupBrowserAction() {
    super("", null, null, "AddTerrainGroupBrowserAction");
    I18n i18n = FiaI18n.getI18n("Fia.TerrainDataContainerNode.AddTerrainModelGroup");
    String name = i18n.getText();
    javax.swing.Icon icon = i18n.getIcon();
    putValue(javax.swing.Action.NAME, name);
    putValue(javax.swing.Action.SMALL_ICON, icon);
    // Both constructors install this factory, so every instance creates terrain model groups.
    setFactory(new NewTerrainModelGroupFactory());
  }

  /**
   * Constructor for AddTerrainGroupBrowserAction.
   * 
   * @param name
   * @param icon
   * @param methodContainer
   * @param methodName
   */
  public AddTerrainGroupBrowserAction(String name, Icon icon,
      Object methodContainer, String methodName) {
    super(name, icon, methodContainer, methodName);
    setFactory(new NewTerrainModelGroupFactory());
  }
}
