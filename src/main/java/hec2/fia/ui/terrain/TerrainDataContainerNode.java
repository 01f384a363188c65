package hec2.fia.ui.terrain;

import com.rma.model.ManagerProxy;
import com.rma.ui.AbstractSortableContainerNode;

import hec2.fia.action.ImportTerrainDataAction;
import hec2.fia.model.TerrainModelGroupManager;
import hec2.fia.model.TerrainModelManager;
import hec2.fia.util.FiaI18n;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import rma.swing.event.ReflectMultiListener;

/**
 *
 *  Terrain Data View in the Browswer
 *
 */
public class TerrainDataContainerNode extends AbstractSortableContainerNode {

	private ReflectMultiListener _listener;

	/**
	 * Constructor for TerrainDataContainerNode.
	 */
	public TerrainDataContainerNode() {
		super(FiaI18n.getI18n("Fia.TerrainDataContainerNode").getText());	//$NON-NLS-1$
    _listener = new ReflectMultiListener();
	}

	/* (non-Javadoc)
	 * @see com.rma.ui.ContainerNode#getManagerType()
	 */
	public String getManagerType() {
		// A null type means membership is decided by canHoldManager instead of by one class name.
		return null; // this container can hold multiple manager types
	}

	/**
	 * Accepts terrain models and terrain model groups by class name; a null proxy is never held.
	 */
	public boolean canHoldManager(ManagerProxy manager) {
		boolean canHoldManager = false;

		if (manager != null) {
			canHoldManager = TerrainModelManager.class.getName().equals(manager.getClassName()) || TerrainModelGroupManager.class.getName().equals(manager.getClassName());
		}

		return canHoldManager;
	}

	/**
	 * Replace the MSECO defuault popup menu
	 */
	protected void createMenus(final JPopupMenu popup) {
    // import terrain model from file
    JMenuItem menuItem = new JMenuItem(new ImportTerrainDataAction());
    // The item text is set again from the i18n entry and overrides whatever name the action
    // carries.
    menuItem.setText(FiaI18n.getI18n("Fia.TerrainDataContainerNode.AddTerrainModel").getText());	//$NON-NLS-1$
    popup.add(menuItem);

    // Add terrain model group
    menuItem = new JMenuItem(new AddTerrainGroupBrowserAction());
    menuItem.setText(FiaI18n.getI18n("Fia.TerrainDataContainerNode.AddTerrainModelGroup").getText());	//$NON-NLS-1$
    popup.add(menuItem);
    
    // Sort menus are created first and then added, so they appear after the two add items.
    createSortMenus();
    addSortMenus();
  }
}
