/*
 * Builds the right-click menu of the dependency graph panel from the graph's state at the moment
 * it opens. Undo is enabled only when the panel's undo manager can undo, and cut, copy and delete
 * only when something is selected; paste and select all are added without a selection check. The
 * Connection submenu gets its two dependency items only when the primary selected cell is an edge.
 */
package hec2.wat.editors.dependency;

import com.mxgraph.swing.util.mxGraphActions;

import java.awt.Point;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;

public class EditorPopupMenu extends JPopupMenu
{
	public EditorPopupMenu(DependencyGraphPanel panel, Point pt)
	{
		super();
		
		boolean selected = !panel.getGraphComponent().getGraph().isSelectionEmpty();
		Object selCell = panel.getGraphComponent().getGraph().getSelectionCell();
		boolean isEdge = panel.getGraphComponent().getGraph().getModel().isEdge(selCell);

		JMenuItem item = add(panel.bind("Undo", new EditorActions.HistoryAction(true), "/Images/undo.gif"));
		item.setEnabled(panel.getUndoManager().canUndo());
		addSeparator();
		add(panel.bind("Cut", TransferHandler.getCutAction(), 
				"/Images/Cut.gif")).setEnabled(selected);
		add(panel.bind("Copy", TransferHandler.getCopyAction(),
			"/Images/Copy.gif")).setEnabled(selected);
		add(panel.bind("Paste", TransferHandler.getPasteAction(),
				"/Images/paste.gif"));
		addSeparator();
		add(panel.bind("Delete", mxGraphActions.getDeleteAction(),
				"/Images/delete.gif")).setEnabled(selected);
		addSeparator();

		JMenu menu = new JMenu("Connection");
		add(menu);
		if (isEdge)
		{
			menu.add(new JMenuItem("Model Linking Dependency"));
			menu.add(new JMenuItem("Time Window Dependency"));
		}
		add(panel.bind("Select All", mxGraphActions.getSelectAllAction()));

	}

	
}
