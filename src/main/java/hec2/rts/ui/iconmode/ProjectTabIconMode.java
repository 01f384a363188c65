/*
 * Supplies the icon mode tied to an RTS project tab: it names itself after the tab and builds the
 * right-click menu and double-click behaviour for icon nodes on a map. The popup built in
 * createPopupMenu combines shared icon actions with an inline rename dialog and a local Copy
 * action. Copy only records a node name in mCopyNode, and a later popup reads that name to build
 * its Paste action, so copy and paste span two menus. Paste and Delete appear only after
 * setProject has supplied a project that holds at least one IconLocationSet manager.
 */
package hec2.rts.ui.iconmode;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.MapSchematic;
import com.rma.model.Project;

import hec.appInterface.AppDaddy;
import hec.gui.RenameDlg;
import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.UpdateServiceListener;
import hec.iconlocationset.action.DeleteNodePropertiesAction;
import hec.iconlocationset.action.EditNodePropertiesAction;
import hec.iconlocationset.action.MoveIconAction;
import hec.iconlocationset.action.PasteIconAction;
import hec.iconlocationset.cookies.Mode;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;
import hec.map.MapPanel;
import hec.map.appInterface.MapApplicationFrame;

import hec2.rts.ui.RtsProjectTab;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import rma.swing.RmaJPopupMenu;

public class ProjectTabIconMode implements Mode
{
	RtsProjectTab mProjectTab = null;
	
	public ProjectTabIconMode(RtsProjectTab projectTab)
	{
		mProjectTab = projectTab;		
	}
	
	@Override
	public String getName()
	{	
		return mProjectTab.getTabTitle();		
	}
	
	/**
	 * Set through setProject; while it is null, createPopupMenu offers no Paste or Delete entries.
	 */
	Project mCurrentProject = null;
	public void setProject(Project project)
	{
		mCurrentProject = project;		
	}
	
	public JPopupMenu createPopupMenu(IconGlyph iconGlyph, IconNode node)
	{
		MapApplicationFrame frame = (MapApplicationFrame) AppDaddy.getFrame();
		// Prefers the glyph's own map panel and falls back to the application frame's panel, so
		// the actions and the repaint after a rename target the map the glyph is drawn on when it
		// has one.
		final MapPanel mapPanel = (iconGlyph.getMapPanel() != null ? iconGlyph.getMapPanel() : frame.getMapPanel());
	
		RmaJPopupMenu menu = new RmaJPopupMenu(node.getName());
		// A plain item with no listener, showing the node name as a menu header.
		menu.add(new JMenuItem(node.getName()));
		menu.addSeparator();

		menu.add(new EditNodePropertiesAction(mapPanel, this, node));
		
		final IconNode renameNode = node;
		final IconGlyph glyph = iconGlyph;
		JMenuItem menuItem = new JMenuItem("Rename");
		Mode currentMode = iconGlyph.getMode();
		IconLocationSet iLocationSet = iconGlyph.getIconLocationSet();
		
		// Records the glyph's mode and icon type on its location set when the menu is built,
		// before any action in this menu runs.
		iLocationSet.setCurrentModule(currentMode);
		
		final String iconType = iconGlyph.getIconType();
		iLocationSet.setCurrentIconType(iconType);
		
		menuItem.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				RenameDlg rD = new RenameDlg(Browser.getBrowserFrame(), true);			
				rD.setTitle( "Rename Time Series Icon");
				rD.removeFileComponents();
				
				rD.setName(renameNode.getName()); 
				rD.setDescription(renameNode.getDescription());
				
				rD.setHelpCommandVisible(false); //This will remove the help button from the panel.
				
				List<IconNode> iconNodes = glyph.getIconLocationSet().getIconNodes();
				
				List<String> nodes = new ArrayList<String>();
				
				// Collects every other node's name as the set the dialog rejects, leaving out the
				// current name so that keeping it unchanged is not seen as a clash.
				for( IconNode n: iconNodes)
				{
					if( !n.getName().equals(renameNode.getName()))
					{
						nodes.add(n.getName());
					}
				}
				
				rD.setExistingNames(nodes);
				rD.setEmptyNameAllowed(false);
				rD.setShowConfirmMsg(false);
				String name = renameNode.getName();
				String description = renameNode.getDescription();
				rD.setVisible(true);
				
				if (rD.getCanceled())
				{
					return;
				}

				name = rD.getName();
				description = rD.getDescription();

				// A blank description or name from the dialog leaves the old value in place rather
				// than clearing it, and only a name change triggers a repaint.
				if (description != null && !description.isEmpty())
				{
					renameNode.setDescription(description);
				}

				if (name != null && !name.isEmpty())
				{				
					renameNode.setName(name);
					if (mapPanel != null)
					{
						mapPanel.paintMap();
					}
				}
			}
		});
		menu.add(menuItem);
		
		menu.add(new MoveIconAction(mapPanel, this, node));
		
		// Without a project an empty list is used, so the Paste and Delete entries below are
		// skipped.
		List<IconLocationSet> managerListForType = 
				(mCurrentProject != null ? mCurrentProject.getManagerListForType(IconLocationSet.class) : Collections.<IconLocationSet>emptyList());
		menu.add(new CopyAction(node.getName()));		
		if( managerListForType != null && !managerListForType.isEmpty() )
		{
			IconLocationSet iconLocationSet = managerListForType.get(0);
			// The paste source is looked up by the name recorded at the last Copy when this menu
			// is built, not when Paste is clicked; both actions use only the first IconLocationSet
			// manager.
			menu.add(new PasteIconAction( iconLocationSet.findNode(mCopyNode), node));
			menu.add(new DeleteNodePropertiesAction(managerListForType.get(0),node));
		}
		return menu;
	}
	String mCopyNode = "";
	
	private class CopyAction extends AbstractAction
	{
		private final String mNodeName;
		
		public CopyAction(String nodeName)
		{
			this.putValue(NAME, "Copy");
			mNodeName = nodeName; 
		}
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			// Only remembers the name; a later menu's Paste action is what uses it.
			mCopyNode = mNodeName;			
		}		
	}
	public TimeWindowProvider getTimeWindowProvider() 
	{
		return null;
	}
	public boolean canCreateNodes() 
	{
		return true;
	}
	public void doubleClickAction(IconGlyph iconGlyph, IconNode tsnode)
	{
		EditNodePropertiesAction action = new EditNodePropertiesAction(iconGlyph.getMapPanel(), this, tsnode);
		// Runs the same edit action the menu offers, invoked directly with a null event.
		action.actionPerformed(null);
	}

	/**
	 * An inner class to handle requests from the Icon Plot windows to update any open MapWindows.
	 */
	public static class IconUpdateServiceListenerImpl implements UpdateServiceListener
	{
		/**
		 * Repaints only the active map window; when none is active the update has no effect.
		 */
		public void iconsUpdated()
		{
			BrowserFrame browserFrame = Browser.getBrowserFrame();
			MapSchematic activeMapWindow = browserFrame.getActiveMapWindow();

			if (activeMapWindow != null)
			{
				activeMapWindow.paintMap();
			}
		}		
	}
};
