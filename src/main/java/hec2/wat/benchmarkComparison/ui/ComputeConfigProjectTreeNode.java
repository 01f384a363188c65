/*
 * Represents a project as a check-box node in the config editor tree. A node built from a
 * WatProject reads its name, path and description live from that project, while a node built from
 * plain strings has no project and answers from the stored copies. isLeaf always returns false, so
 * the node is drawn as a container even before any children are added.
 */
package hec2.wat.benchmarkComparison.ui;

import com.rma.swing.tree.DefaultCheckBoxNode;
import com.rma.ui.ToolTipNode;

import hec2.wat.model.WatProject;

import java.awt.event.MouseEvent;

import javax.swing.JTree;

public class ComputeConfigProjectTreeNode extends DefaultCheckBoxNode implements ToolTipNode
{
	private static final long serialVersionUID = -7890679705126313877L;
	private String _prjName,_prjPath,_prjDesc;
	private WatProject _project;
	
//	ComputeConfigProjectTreeNode()
//	-----------------------------------------------------------
	public ComputeConfigProjectTreeNode( JTree tree, WatProject prj )
	{
		super( prj.getName(), tree );
		_project = prj;
		_prjName = prj.getName();
		_prjPath = prj.getProjectFile().getAbsolutePath();
		_prjDesc = prj.getDescription();
	}
	
	/**
	 * Leaves _project null, so every getter below falls back to the strings passed in here.
	 */
	private ComputeConfigProjectTreeNode( JTree tree, String prjName, String prjPath, String prjDesc )
	{
		super( prjName, tree );
		_prjName = prjName;
		_prjPath = prjPath;
		_prjDesc = prjDesc;
	}
	
//	getProjectPath()
//	-----------------------------------------------------------
	public String getProjectPath()
	{
		if (_project != null)
		{
			return _project.getProjectFile().getAbsolutePath();
		}
		else
		{
			return _prjPath;
		}
	}
	
//	getProjectName()
//	-----------------------------------------------------------
	public String getProjectName()
	{
		if (_project != null)
		{
			return _project.getName();
		}
		else
		{
			return _prjName;
		}
	}
	
//	getProjectDescription()
//	-----------------------------------------------------------
	public String getProjectDescription()
	{
		if (_project != null)
		{
			return _project.getDescription();
		}
		else
		{
			return _prjDesc;
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.tree.DefaultMutableTreeNode#isLeaf()
	 */
	@Override
	public boolean isLeaf()
	{
		return false;
	}

//	getProject()
//	-----------------------------------------------------------
	public WatProject getProject()
	{
		return _project;
	}

	/* (non-Javadoc)
	 * @see com.rma.ui.ToolTipNode#getToolTipText(java.awt.event.MouseEvent)
	 */
	public String getToolTipText( MouseEvent e )
	{
		StringBuilder builder = new StringBuilder();
		builder.append("<html><b>Name:</b> " + _prjName );
		// The tool tip uses the name and path captured at construction, so it can differ from
		// getProjectName and getProjectPath if the live project is later renamed or moved.
		builder.append("<br><b>Path:</b> " + _prjPath  );
		return builder.toString();
	}
}
