/*
 * Tree node for a single ComputationPointManager. Loading the class registers the delete, rename
 * and save-as commands for that manager type, and the node's popup item and edit entry point open
 * the rating-curve and computation-point editors for the manager it wraps.
 */
package hec2.fia.computationpoints.nf.ui;

import com.rma.editors.DataEditor;
import com.rma.factories.DeleteManagerFactory;
import com.rma.factories.RenameManagerFactory;
import com.rma.factories.SaveManagerAsFactory;
import com.rma.ui.ManagerNode;

import hec2.fia.computationpoints.commands.DeleteComputationPointManagerCommand;
import hec2.fia.computationpoints.commands.RenameComputationPointsCommand;
import hec2.fia.computationpoints.commands.SaveAsComputationPointManagerCommand;
import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.computationpoints.ui.action.EditComputationPointsAction;
import hec2.fia.computationpoints.ui.action.EditRatingCurvesAction;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ComputationPointManagerNode extends ManagerNode

{
	static {
		// Runs once when the class loads, so these mappings are in place before any delete, rename
		// or save-as request for a ComputationPointManager reaches the factories.
		DeleteManagerFactory.addMapping(ComputationPointManager.class,
				DeleteComputationPointManagerCommand.class.getName());
		RenameManagerFactory.addMapping(ComputationPointManager.class,
                RenameComputationPointsCommand.class.getName());
		SaveManagerAsFactory.addMapping(ComputationPointManager.class,
                SaveAsComputationPointManagerCommand.class.getName());
	}
	
	/**
	 * CTOR
	 */
	public ComputationPointManagerNode() {
		super("");
	}
	
	 @Override
	 protected void buildEditMenus(JPopupMenu _tablePopup) {
	        super.buildEditMenus(_tablePopup);

	        // setText comes after setAction because setAction takes the item's text from the
	        // action, and this fixed label must replace it.
	        JMenuItem menuItem = new JMenuItem();
	        menuItem.setAction(new EditRatingCurvesAction((ComputationPointManager) getManager()));
	        menuItem.setText("Define/Edit Rating Curves");
	        
	        _tablePopup.add(menuItem);
	    }

	public void editManager() {
		// Runs the edit action at once with a null event; getManager must return a
		// ComputationPointManager or the cast throws.
		new EditComputationPointsAction((ComputationPointManager) getManager()).actionPerformed(null);
	}

	public boolean hasEditor() {
		return true;
	}

	public DataEditor getEditor() {
		return null;
	}

	public List getContentNodes() {
		return Collections.EMPTY_LIST;
	}

	public Icon getIcon() {
		return null;
	}

}
