package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.Project;
import com.rma.util.I18n;
import com.rma.util.globalcontextprovider.GlobalContext;

import hec.dataui.summary.awt.DataStatusSummary;
import hec.db.DataAccessFactory;
import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.cookies.IconTimeWindowService;
import hec.iconlocationset.model.IconLocationSet;
import hec.serversuite.ServerSuiteUtil;

import hec2.io.DssFileManagerBridge;
import hec2.rts.client.RtsFrame;

import java.util.List;
import java.util.prefs.Preferences;

/**
 * Abstract <code>BrowserAction</code> class for invoking HEC Validation application.
 */
public abstract class AbstractValidationAction extends RtsBrowserAction
{
	/**
	 * Constructor for sub classes to utilize
	 * 
	 * @see hec2.rts.action.RtsBrowserAction#RtsBrowserAction(com.rma.util.I18n, Object, String)
	 */
	public AbstractValidationAction(I18n i18n, Object methodContainer, String methodName)
	{
		super(i18n, methodContainer, methodName);
		setNeedsProject(true);
	}

	/**
	 * This action should only be available on the RTS perspective with an Icon Location Set in the current project
	 * <p>
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled()
	{
		// This is false outside the RTS frame, even when the project has an icon location set.
		BrowserFrame frame = Browser.getBrowserFrame();
		if(!(frame instanceof RtsFrame))
		{
			return false;
		}

		// Get the IconLocationSet...if it exists the action should be available
		Project project = Project.getCurrentProject();
		List<IconLocationSet> managerListForType = project.getManagerListForType(IconLocationSet.class);
		if(managerListForType == null || managerListForType.isEmpty())
		{
			return false;
		}

		return true;
	}

	/**
	 * Obtain provider of the time window for the icon location set.
	 * 
	 * @return the time window provider, or null if no service is available
	 */
	protected TimeWindowProvider getTimeWindowProvider()
	{
		// This is null when no IconTimeWindowService is registered in the global lookup, so
		// callers must handle null.
		TimeWindowProvider timeWindowProvider;
		// Get the time window from cookie service
		IconTimeWindowService lookup = GlobalContext.getDefault().getLookup().lookup(IconTimeWindowService.class);
		if(lookup != null)
		{
			timeWindowProvider = lookup.getTimeWindowProvider();
		}
		else
		{
			timeWindowProvider = null;
		}
		return timeWindowProvider;
	}

	/**
	 * Obtain methods for accessing the current Data Base
	 * 
	 * @return DataAccessFactory
	 */
	protected DataAccessFactory getDataAccessFactory()
	{
		return ServerSuiteUtil.getDataAccessFactory();
	}

	/**
	 * Obtain a bridge to access DSS file for modules in CWMS suite
	 * 
	 * @return the DSS File Manager Bridge
	 */
	protected DssFileManagerBridge getDssFileManagerBridge()
	{
		// Get the dss file manager and wrap it in a bridge
		DssFileManager dssFileManager = DssFileManagerImpl.getDssFileManager();
		// A new bridge wraps the shared DSS file manager on every call.
		DssFileManagerBridge dssFileManagerBridge = new DssFileManagerBridge(dssFileManager);
		return dssFileManagerBridge;
	}

	/**
	 * Obtain the preferences node named after <code>DataStatusSummary</code> from the frame's preferences.
	 * 
	 * @param frame The BrowserFrame for the current layout object to determine user preference settings.
	 * @return Preferences to persist filter information
	 */
	protected Preferences getPreferences(BrowserFrame frame)
	{
		// The node is named after the DataStatusSummary class, so every caller shares the same
		// stored preferences.
		String preferencesNodeName = DataStatusSummary.class.getSimpleName();
		return frame.getPreferences().getNode(preferencesNodeName);

	}

	/**
	 * Obtain the first icon location set of the current project
	 * 
	 * @return the icon location set to display, or null if there is none
	 */
	protected IconLocationSet getIconLocationSet()
	{
		// Load the first icon location set from current project
		Project project = Project.getCurrentProject();
		// When a project has several icon location sets, only the first one in the list is used.
		List<IconLocationSet> managerListForType = project.getManagerListForType(IconLocationSet.class);
		if(managerListForType != null && !managerListForType.isEmpty())
		{
			IconLocationSet manager = managerListForType.get(0);
			return manager;
		}
		return null;
	}
}
