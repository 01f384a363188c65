package hec2.rts.editors.sync;

import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import rma.swing.tree.RmaJTree;
import rma.util.RMAIO;

/**
 * Tree ManagerProxy wrapper node.  Holds a ManagerProxy.
 * Users should set the destination folders when creating this node {@link ForecastNode#setDestFolders(String...)}
 * When created with a forecast name the user object is "watershedName-forecastName" and {@link #getName()} will return just the forecast name.
 * When created from a ManagerProxy {@link #getName()} will return the proxy's name.
 *
 */
public class ForecastNode extends LogicalBlockNode
{
	private String[] _destFolders;
	private ManagerProxy _proxy;
	private String _name;
	private String _watershedName;

	/**
	 * 
	 * @param wkspName The name of the watershed. If null will get the current project name
	 * @param forecastName The name of the forecast
	 * @param recurseFolders
	 * @param tree The tree the node will be in.  Needed to fire the tree model node changed when the node changes
	 * @param localFolder the path to the forecast folder
	 */
	public ForecastNode(String wkspName,String forecastName,boolean recurseFolders,RmaJTree tree, String localFolder)
	{
		// The user object becomes "watershed-forecast"; if wkspName is null it reads
		// "null-forecast", although getWatershedName falls back to the project name.
		super(wkspName + "-" + forecastName,recurseFolders,tree,localFolder);
		_name = forecastName;
		_watershedName = wkspName;

	}

	public ForecastNode(ManagerProxy proxy,boolean recurseFolders,RmaJTree tree, String localFolder)
	{
		// The proxy must not be null here; _name stays null, so getName returns the proxy name.
		super(proxy.getName(),recurseFolders,tree,localFolder);
		_proxy = proxy;
	}


	public ManagerProxy getManagerProxy() {return _proxy;}

	public void setDestFolders(String... folders)
	{
		// The varargs array is stored as passed, so the caller and the node share it.
		_destFolders = folders;
	}
	public String[] getDestFolders()
	{
		return _destFolders;
	}
	@Override
	public String getName()
	{
		if (_name != null)
			return _name;
		return super.getName();
	}
	public String getWatershedName()
	{
		// The fallback is worked out on each call from whatever project is current at that time.
		if (_watershedName == null)
			return RMAIO.userNameToFileName(Project.getCurrentProject().getName());
		return _watershedName;
	}
}
