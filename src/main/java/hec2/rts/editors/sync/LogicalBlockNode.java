package hec2.rts.editors.sync;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.swing.tree.DefaultCheckBoxNode;
import com.rma.ui.IconNode;

import hec.io.HecFile;
import hec.io.Identifier;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.ui.synchronize.RootCheckBoxNode;
import hec2.rts.util.sync.RevisionUtilities;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeModel;

import rma.swing.tree.RmaJTree;
import rma.util.RMAIO;

/**
 * Check box tree node for one or more local folders, showing their local and master revision
 * numbers as "(local/remote)".
 */
public class LogicalBlockNode extends DefaultCheckBoxNode implements PropertyChangeListener,IconNode
{
	/**
	 * Shown in the tooltip when no master revision has been read.
	 */
	private static String NO_REVISION_AVAIL="No Revision information available";
	public static final String REVISION_FILE=".revisionHistory.dss";
	private static final String NO_REVISION_STRING="Na"; // used in setting up the text of the node
	private static final int NO_REVISION=-1; // used to return revision numbers
	
	private String[] _folders;
	private boolean _recurseFolders;
	/**
	 * These ints are only written here and never read; callers use the Revision objects.
	 */
	private int __localRevision;
	private int __remoteRevision;
	
	private String _revisionString;
	/**
	 * This is the server watershed folder. If null there is no matching server watershed.
	 * It is used in the getLatestServer methods
	 */
	private String _serverWatershedFolder;

	private Revision _remoteRevision;
	private Revision _localRevision;

	private RmaJTree _rmaTree;

	private String _latestRemotePathname;

	private boolean _isIncomplete;
	private Icon _icon;
	private boolean _updateWkspFile;
	/**
	 * @param name
	 * @param recurseFolders
	 * @param folder A logical block can be a single folder or combined folders
	 */
	public LogicalBlockNode(String name,boolean recurseFolders,RmaJTree tree,String ...folder)
	{
		super(name,tree);
		_rmaTree = tree;
		_folders = folder;
		_recurseFolders = recurseFolders;
		// This runs during construction, so the node's tree must already have a model, or the cast
		// and nodeChanged call will fail.
		getRevisionNumbers();
	}

	public String getToolTipText()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("<html>");
		builder.append("<b>Folders: </b><br>");
		for (int i=0;i<_folders.length;++i)
		{
			builder.append(_folders[i]);
			builder.append("<br>");
		}
		if (_serverWatershedFolder != null)
		{
			builder.append("<b>Master Folders: </b><br>");
			// Each master folder is the server watershed folder plus the last path element of the
			// local folder.
			for (int i=0;i<_folders.length;++i)
			{
				String dirPart = RMAIO.getFileFromPath(_folders[i]);
				String serverFolder = RMAIO.concatPath(_serverWatershedFolder, dirPart);
				builder.append(serverFolder);
				builder.append("<br>");
			}
		}


		builder.append("<b>Local Version: </b>");
		if (_localRevision != null) builder.append(_localRevision.toString());
		builder.append("<br>");
		builder.append("<b>Master Watershed Version: </b>");
		if (_remoteRevision != null) builder.append(_remoteRevision.toString());
		builder.append("<br>");
		if (_isIncomplete)
		{
			builder.append("<b>The last synchronization was incomplete</b><br>");
		}

		builder.append("<b>Latest Comment: </b>");
		if (_remoteRevision == null)
			builder.append(NO_REVISION_AVAIL);
		else
		{
			String tip = _remoteRevision.getDescription();
			tip = hec2.rts.util.sync.RevisionUtilities.getDescriptionFromComments(tip);
			builder.append(RMAIO.toHtmlString(tip));
		}
		return builder.toString();
	}
	private void getRevisionNumbers()
	{
		if (_folders == null || _folders.length == 0)
		{
			__localRevision = 0;
			__remoteRevision = 0;
		}
		else
		{
			// Only the first folder that has a .block.revision file is read; the rest are ignored.
			for (int i = 0; i < _folders.length; i++)
			{
				String revisionPath = RMAIO.concatPath(_folders[i], ".block.revision");
				if (FileManagerImpl.getFileManager().fileExists(revisionPath))
				{
					RmaFile revisionFile = FileManagerImpl.getFileManager().getFile(revisionPath);
					loadLocalRevision(revisionFile);
					break; // we don't care about the other folders
				}
			}
		}
		_revisionString = getRevisionString();
		DefaultTreeModel treeModel = (DefaultTreeModel) getTree().getModel();
		// Refreshes the tree so the rebuilt revision suffix shows up in toString.
		treeModel.nodeChanged(this);

	}
	private String getRevisionString()
	{
		// For example " (3/5)", or " (Na/Na)" when neither revision is known.
		return " (" + getLocalRevisionString() + "/" + getRemoteRevisionString() + ")";
	}
	private void loadLocalRevision(RmaFile revisionFile)
	{
		Revision rev = hec2.rts.util.sync.RevisionUtilities.loadLocalRevision(revisionFile);
		_localRevision = rev;
	}
	@Override
	public String toString()
	{
		// Display text carries the revision suffix; use getName for the bare name.
		return super.toString()+ _revisionString;
	}
	/**
	 * @return the folders
	 */
	public String[] getFolders()
	{
		return _folders;
	}
	public boolean shouldRecurse()
	{
		return _recurseFolders;
	}
	public String getRemoteRevisionString()
	{
		if (_remoteRevision == null)
			return NO_REVISION_STRING;
		else
			return String.valueOf(_remoteRevision.getRevision());
	}
	private String getLocalRevisionString()
	{
		if (_localRevision == null)
			return NO_REVISION_STRING;
		else
			return String.valueOf(_localRevision.getRevision());
	}
	public int getRemoteRevision()
	{
		if (_remoteRevision == null)
			return NO_REVISION;
		else
			return _remoteRevision.getRevision();
	}
	public int getLocalRevision()
	{
		if (_localRevision == null)
			return NO_REVISION;
		else
			return _localRevision.getRevision();
	}
	/**
	 * @return Every tree node should return its name here, rather than
	 * the string with the revision
	 */
	public String getName()
	{
		// Assumes the user object is a String, as set by the constructor.
		return (String) getUserObject();
	}
	/**
	 * @param serverWatershedFolder The folder that this logical block is mapped to on the
	 * central master server
	 */
	public void setServerWatershedFolder(String serverWatershedFolder)
	{
		_serverWatershedFolder = serverWatershedFolder;
		// A null folder only clears the mapping; the revisions already read stay as they were.
		if (_serverWatershedFolder != null)
		{
			getLatestServerRevision();
			getRevisionNumbers();
		}
	}
	/**
	 * @return the folder that this revision node maps to on the master server, or null if there is no mapping
	 */
	public String getServerWatershedFolder() { return _serverWatershedFolder;}
	
	/**
	 * Overrides the {@link #setSelected(boolean)} method so an incomplete
	 * node can not be selected.
	 * Also sets the tree modified to true
	 */
	@Override
	public void setSelected(boolean selected)
	{
		// An incomplete node can be unchecked but never checked.
		if (_isIncomplete && selected == true)
			return;
		super.setSelected(selected);
		_rmaTree.setModified(true);
	}
	/**
	 * This method should be called AFTER the client has had a chance to 
	 * call {@link #setServerWatershedFolder(String)}
	 */
	public boolean isCurrentOrNewerRevision()
	{
		int local = getLocalRevision();
		int remote = getRemoteRevision();
		// With no revisions both values are -1, so this returns true; a local revision with no
		// remote one also counts as current.
		if (local >= remote)
		{
			return true;
		}
		return false;
	}
	public Revision getLatestServerRevision() { return getLatestServerRevision(true);}
	public Revision getLatestServerRevision(boolean forceReread)
	{
		// The cached revision is reused only when a reread is not forced and one was already read.
		if (forceReread == false && _remoteRevision != null)
		{
			_latestRemotePathname = _remoteRevision.getPathname();
			return _remoteRevision; // don't have to reread it as it has not changed
		}
		String serverFile = _serverWatershedFolder;
		// the foldername is going to be the same as the local unless we are the root
		if (! (this instanceof RootCheckBoxNode))
		{
			// Assumes at least one folder; the root instead uses the server folder itself.
			String lastFolder = RMAIO.getFileFromPath(_folders[0]);
			serverFile = RMAIO.concatPath(serverFile, lastFolder);
		}
		_remoteRevision =  RevisionUtilities.getLatestServerRevision(serverFile);
		if (_remoteRevision != null)
		{
			_latestRemotePathname = _remoteRevision.getPathname();
		}
		return _remoteRevision;
	}
	/**
	 * When a "complete" property change arrives, re-reads the latest revisions
	 * for the server watershed folder and refreshes the node in the tree.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt == null) return;
		if ("complete".equals(evt.getPropertyName()))
		{
			// Passing the current folder back in forces a reread of both revisions.
			setServerWatershedFolder(_serverWatershedFolder);
			// The node change event is sent on the event dispatch thread, because the property
			// event may come from another thread.
			EventQueue.invokeLater(new Runnable()
			{
				public void run()
				{
					DefaultTreeModel treeModel = (DefaultTreeModel) getTree().getModel();
					treeModel.nodeChanged(LogicalBlockNode.this);
				}});
		}
	}
	public String getLatestRemoteRevisionDssPath()
	{
		return _latestRemotePathname;
	}
	public boolean isIncomplete(boolean isDownload)
	{
		String dir = null;
		// A block whose first folder is empty never counts as incomplete.
		if (_folders[0] == null || _folders[0].isEmpty())
		{
			_isIncomplete = false;
			return _isIncomplete;
		}
		if (isDownload)
		{
			// For a download the marker is checked on the server, under the folder that matches
			// the local folder's name.
			dir = _serverWatershedFolder;
			dir = RMAIO.concatPath(dir, RMAIO.getFileFromPath(_folders[0]));
		}
		else
			dir = _folders[0];

		dir = RMAIO.concatPath(dir,".incomplete");
		if (dir == null)
			return false;

		HecFile file = null;
		if (isDownload)
		{
			Identifier id = new Identifier(dir);
			Identifier openId = ServerSuiteUtil.getRemoteFileOpener().openFile(id, false);
			if (openId != null)
				file = openId.getFile();
		}
		else
		{
			file = FileManagerImpl.getFileManager().getFile(dir);
		}
		if (file != null)
		{
			_isIncomplete = file.exists();
		}
		else
			_isIncomplete = false;
		return _isIncomplete;
	}
	/**
	 * <p>This method should be called AFTER the client has had a chance to 
	 * call {@link #setServerWatershedFolder(String)}
	 * @return true if there is no remote revision or the remote revision
	 * number is less than 1
	 */
	public boolean hasNeverBeenUploaded()
	{
		// Revision 0 or any negative number counts as never uploaded.
		if (_remoteRevision != null && _remoteRevision.getRevision() >= 1)
			return false;
		return true;
	}
	public void setIcon(Icon icon)
	{
		_icon = icon;
	}

	@Override
	public Icon getIcon()
	{
		return _icon;
	}

	public void updateRevisionInfo()
	{
		String wkspDir = getServerWatershedFolder();
		// we get the latest revision differently depending
		// on if we are a normal logical block or the root
		String localDir = getFolders()[0];
		String masterPath;
		// isRoot is the tree-node test, unlike the RootCheckBoxNode check used in
		// getLatestServerRevision.
		if (isRoot()) 
		{
			masterPath = wkspDir;
		}
		else
		{
			String subDir = RMAIO.getFileFromPath(localDir);
			masterPath = RMAIO.concatPath(wkspDir, subDir);
		}
		Revision masterRev = RevisionUtilities.getLatestMasterRevision(masterPath);
		// A null master revision replaces the old one, but a null local revision keeps the
		// previous one.
		_remoteRevision = masterRev;
		if (_remoteRevision != null)
		{
			__remoteRevision = _remoteRevision.getRevision();
		}

		// load the local revision from file
		String localRevPath  = RMAIO.concatPath(localDir, ".block.revision");
		RmaFile localRevFile = FileManagerImpl.getFileManager().getFile(localRevPath);
		Revision localRev = RevisionUtilities.loadLocalRevision(localRevFile);
		if (localRev != null)
		{
			_localRevision = localRev;
			__localRevision = _localRevision.getRevision();
		}

		_revisionString = getRevisionString();
		DefaultTreeModel treeModel = (DefaultTreeModel) _rmaTree.getModel();
		treeModel.nodeChanged(this);
	}
	public void setUpdateWkspFile(boolean updateWkspFile)
	{
		_updateWkspFile = updateWkspFile;
	}
	public boolean shouldUpdateWkspFile()
	{
		return _updateWkspFile;
	}

}
