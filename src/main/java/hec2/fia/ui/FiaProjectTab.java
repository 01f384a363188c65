/*
 * Replaces the default project tree with one whose project nodes carry an extra popup menu entry
 * for the global data editor. createProjectTree builds a FiaProjectTree, which supplies a
 * FiaProjectTreeNode as root and wraps it in a FiaProjectTreeModel. That model also returns
 * FiaProjectTreeNode from createProjectTreeNode, so project nodes created through either path get
 * the customized menu.
 */
package hec2.fia.ui;

import com.rma.model.Project;
import com.rma.ui.ContentTree;
import com.rma.ui.ProjectTab;
import com.rma.ui.ProjectTree;
import com.rma.ui.ProjectTreeModel;
import com.rma.ui.ProjectTreeNode;

import hec2.fia.action.GlobalDataEdtitorAction;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

public class FiaProjectTab extends ProjectTab
{
	protected ProjectTree createProjectTree(ContentTree contentTree)
	{
		return new FiaProjectTree(contentTree);
	}
	
    private class FiaProjectTree extends ProjectTree {
        public FiaProjectTree(ContentTree contentTree ) {
            super( contentTree );
        }

        protected ProjectTreeNode createRootNode() {
            return new FiaProjectTreeNode(Project.getCurrentProject(), null);
        }
        
        protected TreeModel createModel (TreeNode root) {
            // The cast assumes the root came from createRootNode. The root and the model are
            // cached in _rootNode and _model before the model is returned.
            _rootNode = (ProjectTreeNode)root;
            _model = new FiaProjectTreeModel(_rootNode);
            return _model;
        }
        
    }

    
    private class FiaProjectTreeModel extends ProjectTreeModel {
        public FiaProjectTreeModel(ProjectTreeNode projectNode) {
            super(projectNode);
        }
        
        protected ProjectTreeNode createProjectTreeNode(Project project, MutableTreeNode parent) {
            return new FiaProjectTreeNode(project, parent);
        }
                
    }

    private class FiaProjectTreeNode extends ProjectTreeNode {
        public FiaProjectTreeNode(Project prj, MutableTreeNode parent) {
            super(prj, parent);
        }
        
        public JPopupMenu createPopupMenu() {
            JPopupMenu menu = super.createPopupMenu();
            Project prj = getProject();
            // The placeholder "no project" gets only the base menu, so the global data editor is
            // offered only for an actual project.
            if (prj != Project.getNoProject()) {
	            Action showGlobalSpecs = new GlobalDataEdtitorAction();
	            // With more than two base entries, the action goes in at index 1, directly after
	            // the first entry. With two or fewer, it is appended: a five-entry menu makes it
	            // second, a two-entry menu makes it third.
	            if (menu.getComponentCount() > 2) {
	            		menu.insert(showGlobalSpecs, 1);
	            }
	            else {
	            		menu.add(showGlobalSpecs);
	            }            
            }
            return menu;
        }
        
    }

	
	
}
