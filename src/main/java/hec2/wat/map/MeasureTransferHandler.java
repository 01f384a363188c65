/*
 * Lets a content tree act as a drag source. When a drag starts on that tree and its selected node
 * is a StudyProjectContentNode, the node's DataObject is wrapped in a MeasureInfo transferable.
 * Any other component or node yields null, which means nothing is dragged. Only copy is offered.
 */
package hec2.wat.map;

import com.rma.ui.ContentTree;

import hec.model.DataObject;

import hec2.watershed.ui.StudyProjectContentNode;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.tree.MutableTreeNode;

public class MeasureTransferHandler extends TransferHandler
	{
	static final long serialVersionUID = -8388300688537269171L;
	private ContentTree _tree;

	public MeasureTransferHandler(ContentTree tree)
	  {
		_tree = tree;
	  }

	protected Transferable createTransferable(JComponent c)
	  {
		// Only the tree given to the constructor can start a drag.
		if(c != _tree)
			return null;

		MutableTreeNode dragNode = _tree.getSelectedNode();

		if(dragNode instanceof StudyProjectContentNode)
		{
			return dragMeasure((StudyProjectContentNode)dragNode);
		}

		return null;
	}

	private Transferable dragMeasure(StudyProjectContentNode measureNode)
	  {
		// The node's content is cast to DataObject, so other content types throw
		// ClassCastException here.
		DataObject dobj = (DataObject)measureNode.getContent();

		if(dobj == null)
			return null;

		Transferable transferable = new MeasureInfo(dobj);
		if(transferable == null)
			return null;
		return transferable;
	}

	/**
	 * @see javax.swing.TransferHandler#getSourceActions(JComponent c)
	 */
	public int getSourceActions(JComponent c)
  	{
		return COPY;
	}
}
