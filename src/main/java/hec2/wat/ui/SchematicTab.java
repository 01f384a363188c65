/*
 * A project tab whose project tree is a SchematicTree and whose content tree supports dragging. On
 * project open or close, it swaps the tree model's root for a new SchematicTreeNode built for the
 * opened project or the empty placeholder project. It ignores other project events.
 */
package hec2.wat.ui;

import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.model.Project;
import com.rma.ui.ContentTree;
import com.rma.ui.ContentTreeCellRenderer;
import com.rma.ui.ProjectTab;
import com.rma.ui.ProjectTree;
import com.rma.ui.ProjectTreeModel;

import hec2.wat.map.MeasureTransferHandler;

import javax.swing.JLabel;

public class SchematicTab extends ProjectTab implements ProjectListener
{
	/**
	 * Dragging needs both drag enabling and the transfer handler.
	 */
	protected ContentTree createContentTree(JLabel lbl)
	{
		ContentTree ct = new ContentTree(lbl);
        ct.setDragEnabled(true);
        ct.setTransferHandler(new MeasureTransferHandler(ct));
        ct.setCellRenderer(new ContentTreeCellRenderer());
        return ct;
	}

    
    protected ProjectTree createProjectTree(ContentTree contentTree)
    {
        return new SchematicTree(contentTree);
    }


    @Override
	public void projectOpened(ProjectEvent evt) {
        // A fresh root node is built for the opened project rather than the old one being reused.
        Project proj = evt.getProject();
		ProjectTree tree = this.getProjectTree();
        ((ProjectTreeModel)tree.getModel()).setRoot(new SchematicTreeNode(proj,null));
	}


	@Override
	public void projectClosed(ProjectEvent evt) {
        // Rooting the tree at the placeholder project clears the nodes of the closed project.
        Project proj = Project.getNoProject();
		ProjectTree tree = this.getProjectTree();
        ((ProjectTreeModel)tree.getModel()).setRoot(new SchematicTreeNode(proj,null));
	}


	@Override
	public void childProjectOpened(ProjectEvent evt) {
	}


	@Override
	public void childProjectClosed(ProjectEvent evt) {
	}


	@Override
	public void projectLoaded(ProjectEvent evt) {
	}


	@Override
	public void projectSaved(ProjectEvent evt) {
	}

}
