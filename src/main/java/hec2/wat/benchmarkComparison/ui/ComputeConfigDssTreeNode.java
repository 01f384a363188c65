/*
 * Represents one DSS record in the config editor tree. The node's user object is the DSS pathname,
 * so the tree shows the path, while the file, tolerance, time-series flag and icon are carried as
 * plain fields. setDssPath updates both the field and the user object to keep the label and the
 * data in step, and getToolTipText reports the file, path, tolerance and time-series flag as HTML.
 */
package hec2.wat.benchmarkComparison.ui;

import com.rma.ui.ToolTipNode;

import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class ComputeConfigDssTreeNode extends DefaultMutableTreeNode implements ToolTipNode
{
	private static final long serialVersionUID = -3940896593014593808L;
	/**
	 * Only _dssFile starts as an empty string; _dssPath is assigned by the constructor, so the
	 * tool tip shows an empty file rather than "null" until setDssFile is called.
	 */
	private String _dssPath,_dssFile = "";
	private double _tolerance;
	private Icon _icon;
	private boolean _isTimeSeries;
	
//	ComputeConfigDssTreeNode()
//	-----------------------------------------------------------
	public ComputeConfigDssTreeNode( JTree tree, String path, double tol )
	{
		super( path );
		_dssPath = path;
		_tolerance = tol;
	}
	
//	setDssPath()
//	-----------------------------------------------------------
	public void setDssPath( String pathname )
	{
		_dssPath = pathname;
		// DefaultMutableTreeNode.toString returns the user object's text, so without this line the
		// tree would keep showing the old path.
		setUserObject( _dssPath );
	}
	
//	getDssPath()
//	-----------------------------------------------------------
	public String getDssPath()
	{
		return _dssPath;
	}
	
//	setTolerance()
//	-----------------------------------------------------------
	public void setTolerance( double tolerance )
	{
		_tolerance = tolerance;
	}
	
//	getTolerance()
//	-----------------------------------------------------------
	public double getTolerance()
	{
		return _tolerance;
	}
	
//	setDssFile()
//	-----------------------------------------------------------
	public void setDssFile( String dssFile )
	{
		_dssFile = dssFile;
	}
	
//	getDssFile()
//	-----------------------------------------------------------
	public String getDssFile()
	{
		return _dssFile;
	}

//	getToolTipText()
//	-----------------------------------------------------------
	public String getToolTipText(MouseEvent e)
	{
		StringBuilder builder = new StringBuilder();
		builder.append("<html><b>DSS File:</b> " + _dssFile );
		builder.append("<br><b>DSS Path:</b> " + _dssPath  );
		builder.append("<br><b>Tolerance:</b> " + _tolerance );
		// This prints false unless setIsTimeSeries(true) has been called, because the field is
		// never initialized elsewhere.
		builder.append("<br><b>Is TimeSeries:</b> " + _isTimeSeries );
		return builder.toString();
	}

//	getIcon()
//	-----------------------------------------------------------
	public Icon getIcon()
	{
		return _icon;
	}

//	setIcon()
//	-----------------------------------------------------------
	public void setIcon(Icon icon)
	{
		_icon = icon;
	}
	
//	setIsTimeSeries()
//	-----------------------------------------------------------
	public void setIsTimeSeries( boolean isTimeSeries )
	{
		_isTimeSeries = isTimeSeries;
	}
	
//	isTimeSeries()
//	-----------------------------------------------------------
	public boolean isTimeSeries()
	{
		return _isTimeSeries;
	}
}
