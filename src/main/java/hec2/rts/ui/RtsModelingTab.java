/*
 * Contract for a tab that reacts to model-tree selections and reports its name.
 */
package hec2.rts.ui;

import javax.swing.tree.TreePath;

public interface RtsModelingTab
{
	
	void modelTreeSelected(TreePath path);
	
	String getTabName();

}
