/*
 * Browser tree container node for stream alignment managers whose popup menu holds a single import
 * item, with sorting, new-object creation and the base class's import option all turned off. The
 * static block runs once, when the class loads and before any node exists, and registers the class
 * name of DeleteStreamAlignmentManagerCommand with DeleteManagerFactory as the delete mapping for
 * StreamAlignmentContainer.
 */
package hec2.fia.ui.streamalignment;

import com.rma.factories.DeleteManagerFactory;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.AbstractSortableContainerNode;

import hec2.fia.action.ImportStreamAlignmentTreeAction;
import hec2.fia.streamalignment.commands.DeleteStreamAlignmentManagerCommand;

import java.util.ResourceBundle;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class StreamAlignmentContainerNode extends AbstractSortableContainerNode {

	static {
		DeleteManagerFactory.addMapping(StreamAlignmentContainer.class, DeleteStreamAlignmentManagerCommand.class.getName());
	}
	/**
	 * constructor
	 */
	public StreamAlignmentContainerNode() {
		// The label comes from the package resource bundle, and ResourceBundle throws
		// MissingResourceException if the bundle or the key is absent.
		super(ResourceBundle.getBundle("hec2/fia/ui/streamalignment/Bundle").getString("StreamAlignment.ContainerNode.Text.label"));//$NON-NLS-1$ //$NON-NLS-2$
	}

	/* (non-Javadoc)
	 * @see com.rma.ui.ContainerNode#getManagerType()
	 */
	public String getManagerType() {
		return StreamAlignmentContainer.class.getName();
	}

	/* (non-Javadoc)
	 * @see com.rma.ui.AbstractContainerNode#createMenus(javax.swing.JPopupMenu)
	 */
	protected void createMenus(final JPopupMenu popup) {
		// The import entry is added directly here, so it still appears even though canImportObject
		// returns false.
		popup.add(createImportMenuItem());
	}

	private JMenuItem createImportMenuItem() {
		return new JMenuItem(new ImportStreamAlignmentTreeAction());
	}

	/* (non-Javadoc)
	 * @see com.rma.ui.AbstractSortableContainerNode#canSort()
	 */
	protected boolean canSort() {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.rma.ui.AbstractSortableContainerNode#canCreateNewObject()
	 */
	protected boolean canCreateNewObject() {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.rma.ui.AbstractSortableContainerNode#canImportObject()
	 */
	protected boolean canImportObject() {
		return false;
	}



}
