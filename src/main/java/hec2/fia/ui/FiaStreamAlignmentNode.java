/*
 * Tree node for a stream alignment container. It lists the container's stream elements as content
 * nodes, supplies a lazily loaded icon, and extends the popup menu with reverse-all, load, export
 * and clear entries. The menu items send action commands back to actionPerformed here. Reverse and
 * export are handled locally, while every other command, including "loadFile", goes to the
 * superclass. getManager is cast to StreamAlignmentContainer or StreamAlignmentIfc, so the managed
 * object must be of those types.
 */
package hec2.fia.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.client.MapSchematic;
import com.rma.editors.DataEditor;
import com.rma.event.ModifiableListener;
import com.rma.model.ProjectI18n;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.EditorNode;
import com.rma.ui.HasContentNode;
import com.rma.ui.IconNode;
import com.rma.ui.ManagerNode;
import com.rma.ui.PopupMenuTreeNode;
import com.rma.ui.StreamElementContentNode;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;

import hec2.fia.action.ClearStreamAlignmentAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import rma.swing.RmaImage;

public class FiaStreamAlignmentNode extends ManagerNode implements EditorNode,
		PopupMenuTreeNode, HasContentNode, IconNode, ModifiableListener,
		ActionListener

{
	/**
	 * Cached by getIcon on first use and reused afterwards.
	 */
	private Icon _reachIcon;

	public FiaStreamAlignmentNode()
	{
		super(ProjectI18n.getI18n("StreamAlignment.Information").getText());
	}

	/**
	 * getStreamAlignment.
	 * 
	 * @return StreamAlignmentContainer
	 */
	public StreamAlignmentContainer getStreamAlignment()
	{
		return (StreamAlignmentContainer) getManager();
	}

	public DataEditor getEditor()
	{
		// This node offers no data editor.
		return null;
	}

	/**
	 * getContentNodes
	 * 
	 * @return List - returns StreamElementContentNode's
	 */
	public List getContentNodes()
	{
		StreamAlignmentContainer alignment = (StreamAlignmentContainer) getManager();
		// A node with no manager yet reports no content instead of failing on the cast result.
		if (alignment == null) return new ArrayList();
		List elements = alignment.getElementVector();
		List contentList = new ArrayList();
		// Gives one content node per stream element, in the container's vector order.
		for (int i = 0; i < elements.size(); i++)
		{
			contentList.add(new StreamElementContentNode(
					(StreamElement) elements.get(i)));
		}
		return contentList;
	}

	/**
	 * buildPopupMenu.
	 * 
	 * @return JPopupMenu
	 */
	protected JPopupMenu buildPopupMenu()
	{
		JPopupMenu popup = super.buildPopupMenu();
		JMenuItem reverseMenu = BrowserI18n.getI18n(
				"StreamAlignment.ReverseAllStreams").createMenuItem();
		// The command strings set here must match the literals compared in actionPerformed.
		reverseMenu.setActionCommand("reverseAllStreams");
		reverseMenu.addActionListener(this);
		popup.add(reverseMenu);
		popup.addSeparator();
		JMenuItem loadFileAction = BrowserI18n.getI18n(
				"StreamAlign.LoadFile").createMenuItem();
		// "loadFile" has no branch in actionPerformed, so it is handled by the superclass.
		loadFileAction.setActionCommand("loadFile");
		loadFileAction.addActionListener(this);
		popup.add(loadFileAction);
		JMenuItem exportAction = BrowserI18n.getI18n(
				"StreamAlign.ExportFile").createMenuItem();
		exportAction.setActionCommand("exportFile");
		exportAction.addActionListener(this);
		popup.add(exportAction);
		StreamAlignmentIfc sa = (StreamAlignmentIfc) getManager();
		// This entry is a self-contained Action bound to the manager, so it bypasses
		// actionPerformed.
		popup.add(new ClearStreamAlignmentAction(sa));
		popup.addSeparator();
		return popup;
	}

	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		if (src instanceof JMenuItem)
		{
			JMenuItem menuItem = (JMenuItem) src;
			if ("reverseAllStreams".equals(menuItem.getActionCommand()))
			{
				reverseAllStreamsAction();
				return;
			}
			if ("exportFile".equals(menuItem.getActionCommand()))
			{
				exportFile();
				return;
			}
		}
		// Non-menu sources and unmatched commands fall through to the inherited handling.
		super.actionPerformed(e);
	}

	private void exportFile()
	{
		Browser.getBrowserFrame().exportStreamAlignmentAction();
		
	}

	/**
	 * reverseAllStreamsAction.
	 */
	public void reverseAllStreamsAction()
	{
		StreamAlignmentContainer alignment = (StreamAlignmentContainer) getManager();
		if (alignment == null) return;
		String msg = BrowserI18n.getI18n("StreamAlignment.ReverseAllStreams.Msg")
				.getText();
		String title = BrowserI18n.getI18n(
				"StreamAlignment.ReverseAllStreams.Msg.Title").getText();
		int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), msg,
				title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		// YES_OPTION and OK_OPTION are both 0 in Swing, so only a Yes answer proceeds. No or
		// closing the dialog aborts without changes.
		if (opt != JOptionPane.OK_OPTION) return;
		List elements = alignment.getElementVector();
		int size = elements.size();
		// Each element's direction is reversed in place, in vector order.
		for (int i = 0; i < size; ++i)
		{
			StreamElement stream = (StreamElement) elements.get(i);
			stream.reverseDirection();
		}
		// The container is flagged as modified only after all elements are reversed.
		alignment.setModified(true);
		List<MapSchematic> maps = Browser.getBrowserFrame()
				.getMapSchematicsContainingManager(alignment);
		// Every map schematic that displays this container is repainted so the new directions
		// show.
		for (int i = 0; i < maps.size(); ++i)
		{
			maps.get(i).getMapPanel().paintMap();
		}
	}

	/**
	 * getIcon.
	 * 
	 * @return Icon
	 */
	public Icon getIcon()
	{
		if (_reachIcon == null)
		{
			_reachIcon = RmaImage.getImageIcon("Images/streamAlignment.gif");
		}
		return _reachIcon;
	}

	/**
	 * canDisplayReport.
	 * 
	 * @return boolean
	 */
	public boolean canDisplayReport()
	{
		// Report display is disabled for this node, while delete and rename are allowed.
		return false;
	}

	/**
	 * canDelete.
	 * 
	 * @return boolean
	 */
	public boolean canDelete()
	{
		return true;
	}

	/**
	 * canRename.
	 * 
	 * @return boolean
	 */
	public boolean canRename()
	{
		return true;
	}

}
