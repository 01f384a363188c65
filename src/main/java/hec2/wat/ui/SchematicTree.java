package hec2.wat.ui;

import com.rma.model.Project;
import com.rma.ui.ContentTree;
import com.rma.ui.DnDMapDropListener;
import com.rma.ui.ProjectTree;
import com.rma.ui.ProjectTreeModel;
import com.rma.ui.ProjectTreeNode;

import java.awt.dnd.DropTarget;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

public class SchematicTree extends ProjectTree
{	
	public SchematicTree(ContentTree contentTree)
	{
		super(contentTree);
		// The root is hidden, so its children show as the top-level entries.
		this.setRootVisible(false);

		// Add a drop target listener to the tree.
		new DropTarget(this,new DnDMapDropListener(this));
	}

	
    /**
     * Create the root node.
     */
    protected ProjectTreeNode createRootNode()
    {
        // The root is built from whichever project is current when the tree is created.
        return new SchematicTreeNode(Project.getCurrentProject(),null);
    }


    /**
     * Create the project tree model.
     * @param root the root node
     * @return the project tree model
     */
    protected ProjectTreeModel createModel(TreeNode root)
    {
        ProjectTreeModel model = new ProjectTreeModel((ProjectTreeNode)root)
        {
            protected ProjectTreeNode createProjectTreeNode(Project proj,MutableTreeNode node)
            {                
                // Every project node this model creates is a SchematicTreeNode. The given tree
                // node is not used, and the parent is always null.
                return new SchematicTreeNode(proj,null);
            }
        };
        // The model is stored in the inherited field as well as returned.
        _model = model;
        return model;
    }


    /**
     * Create the project tree cell renderer.
     * @return the cell renderer
     */
    protected TreeCellRenderer createCellRenderer()
    {
        _cellRenderer = new SchematicTreeRenderer(this);
        return _cellRenderer;
    }
}
