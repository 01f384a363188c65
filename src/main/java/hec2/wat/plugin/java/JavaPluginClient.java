package hec2.wat.plugin.java;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;
import com.rma.model.Project;

import hec.heclib.util.HecTime;
import hec.watershed.model.Condition;

import hec2.client.ComputeFeedback;
import hec2.client.RmiComputeFeedbackImpl;
import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.lang.NoWatershedOpenedException;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.RmaInsets;

/**
 * Client side of an RMI plugin: each call forwards to the JavaPluginServer and turns remote
 * failures into empty lists, false or no-ops, so callers never see a RemoteException except
 * through setDataLocations.
 */
public abstract class JavaPluginClient extends SimpleJavaPluginClient implements DisplayableWatPlugin
{
	private Logger LOGGER = Logger.getLogger(this.getClass().getName());
	
	public JavaPluginClient(int requestedPort)
	{
		super(requestedPort);
	}
	
	/**
	 * Gets list of GraphicElements (left panel stuff)
	 * @param modelAlt associated model alternative (especially for multi-alt plugins)
	 * @return list of graphic elements (can be empty but not null)
	 */
	@Override
	public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt)
	{
		if(!isServerAlive(true))
		{
			return new ArrayList<GraphicElement>(0);
		}
		
		// A live server that does not implement JavaPluginServer yields an empty list rather than
		// a cast failure.
		if(_javaServer instanceof JavaPluginServer)
		{
			JavaPluginServer server = (JavaPluginServer) _javaServer;
			try
			{
				List<GraphicElement> elementList = server.getGraphicElements(modelAlt);
				if (elementList == null)
				{
					return new ArrayList<GraphicElement>(0);
				}
				
				// The elements come back over RMI without their model alternative, so it is
				// reattached here before they reach the caller.
				for(int i = 0; i < elementList.size(); i++)
				{
					elementList.get(i).setModelAlternative(modelAlt);
				}

				return elementList;
			}
			catch(RemoteException re)
			{
				LOGGER.info("getGraphicElements for " + this.getName() + " encountered RMI Error " + re);	
				re.printStackTrace();
			}
			catch(Exception e)
			{
				LOGGER.info("getGraphicElements " + this.getName() + ":Exception " + e);
				e.printStackTrace();
			}
			return new ArrayList<GraphicElement>(0);
		}
		return new ArrayList<GraphicElement>(0);
	}


	/**
	 * Gets a list of output elements for the current results of the given model alternative
	 * @param modelAlt
	 * @return list of output elements (can be empty but not null)
	 */
	@Override
	public List<OutputElement> getOutputReports(ModelAlternative modelAlt)
	{
		JavaPluginServer server = this.getJavaPluginServer();
		if(server == null)
		{
			return new ArrayList<OutputElement>(0);
		}
		try
		{
			return server.getOutputReports(modelAlt);
		}
		catch(RemoteException re)
		{
			LOGGER.info("getOutputReports" + this.getName() + ":RMI Error " + re);
		}
		catch(Exception e)
		{
			LOGGER.info("getOutputReports" + this.getName() + ":Exception " + e);
			e.printStackTrace();
		}
		return new ArrayList<OutputElement>(0);
	}

	/**
	 * Displays the page with the specified element selected
	 * @param element the GraphicElement to use
	 * @return true if displayed, false otherwise
	 */
	@Override
	public boolean displayEditor(GraphicElement element)
	{
		JavaPluginServer server = this.getJavaPluginServer(true);
		if(server == null)
		{
			return false;
		}
		
		try
		{
			return server.displayEditor(element);
		}
		catch(RemoteException re)
		{
			LOGGER.info("displayEditor" + this.getName() + ": RMI Error " + re);
		}
		catch(Exception e)
		{
			LOGGER.info("displayEditor" + this.getName() + ":Exception " + e);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Displays the given OutputElement
	 * @param element the OutputElement to display
	 * @return true if displayed, false otherwise
	 */
	@Override
	public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts)
	{
		JavaPluginServer server = getJavaPluginServer(true);
		if(server == null)
		{
			return false;
		}
		try
		{
			return server.displayOutput(element, otherAlts);
		}
		catch(RemoteException re)
		{
			LOGGER.info("displayOutput" + this.getName() + ": RMI Error " + re);
		}
		catch(Exception e)
		{
			LOGGER.info("displayOutput" + this.getName() + ":Exception " + e);
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 
	 * @param primary should be the model alternative selected (even if something else is open!)
	 * @param otherAlts should be other selected model alternatives (can be empty but not null)
	 * @returns true if we should proceed, false if things should stop
	 */
	protected boolean displayResultComparisonMsg(ModelAlternative primary, List<ModelAlternative> otherAlts, String reportName)
	{
		boolean retRv = true;
		// With no other alternatives there is nothing to compare, so the dialog is skipped and the
		// method returns true.
		if (otherAlts.size() > 0)
		{
			// Single-element array used as an out parameter: it receives the remembered answer
			// when the dialog is suppressed.
			int[] rv = new int[1];
			if (shouldDisplayResultsComparisonMsg(rv))
			{
				Object[] args = {reportName, primary.getName()};
				String msg = WatI18n.getI18n("ResultsInUse.Msg.Confirm").format(args);
				String title = WatI18n.getI18n("ResultsInUse.Msg.Confirm.Title").getText();
				
				ResultsCompMsgPanel panel = new ResultsCompMsgPanel(msg);
				int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), panel, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

				if (opt == JOptionPane.NO_OPTION)
				{
					retRv = false;
				}
				
				// Ticking the box stores both the suppression flag and this answer, so later calls
				// reuse the same yes or no without asking.
				if (panel.shouldShowMsgAgain() == false)
				{
					BrowserPreferences bprefs = Browser.getBrowserFrame().getPreferences();
					Preferences node = bprefs.getNode("ResultsComparison");
					node.putBoolean("ShowMessage", false);
					node.putBoolean("MessageRv", retRv);
				}
			}
			else if (rv[0] == JOptionPane.NO_OPTION)
			{
				retRv = false;
			}
		}
		
		return retRv;
	}
	
	/**
	 * Returns false when the user chose not to see the message again, writing the saved answer
	 * into retRv[0]; a missing saved answer counts as yes.
	 */
	private boolean shouldDisplayResultsComparisonMsg(int[] retRv)
	{
		BrowserPreferences bprefs = Browser.getBrowserFrame().getPreferences();
		Preferences node = bprefs.getNode("ResultsComparison");
		if (node.getBoolean("ShowMessage", true) == false)
		{
			boolean rv = node.getBoolean("MessageRv", true);
			retRv[0] = rv ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION;
			return false;
		}
		return true;
	}
	
	/**
	 * This instructs the plugin server to bring up its application
	 * as if you had clicked on the icon in your browser.
	 * @return true if the application displayed, false otherwise
	 */
	@Override
	public boolean displayApplication()
	{
		return this.displayApplication(null);
	}	

	/**
	 * This instructs the plugin server to bring up its application
	 * as if you had clicked on the icon in your browser.
	 * @param malt the model alternative to associate with this application
	 * @return true if the application displayed, false otherwise
	 */
	@Override
	public boolean displayApplication(ModelAlternative malt)
	{
		JavaPluginServer server = this.getJavaPluginServer(true);
		if(server == null)
		{
			return false;
		}
		try
		{
			return server.displayApplication(malt);
		}
		catch(RemoteException re)
		{
			LOGGER.info("displayApplication" + this.getName() + ":RemoteException " + re);
			return false;
		}
		catch(Exception e)
		{
			LOGGER.info("displayApplication" + this.getName() + ": Exception " + e);
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * This instructs the plugin server to compute the given model alternative
	 * @param modelAlt the model alternative to compute
	 * @return true if the model computed, false otherwise
	 */
	@Override
	public boolean compute(ModelAlternative modelAlt)
	{
		return this.compute(modelAlt, true);
	}

	/**
	 * restartOnCrash allows exactly one retry after a RemoteException; the retry passes false, so
	 * the recursion is at most one level deep.
	 */
	protected boolean compute(ModelAlternative modelAlt, boolean restartOnCrash)
	{
		JavaPluginServer server = this.getJavaPluginServer(true);
		if(server == null)
		{
			// Listeners get the error because the caller may only watch progress, not the return
			// value.
			if(_computeListeners != null)
			{
				for(int i = 0; i < _computeListeners.size(); i++)
				{
					_computeListeners.get(i).addErrorMessage("Failed to get Server for " + this.getName());
				}
			}
			
			return false;
		}
		
		try
		{
			// Wraps the local listeners so the server can report progress back across RMI.
			RmiComputeFeedbackImpl computeListener = new RmiComputeFeedbackImpl(_computeListeners);
			ComputeFeedback cfb = createComputeFeedback(computeListener);
			LOGGER.info("compute(" + this.getName() + "):computing " + modelAlt);
			boolean rv = server.compute(modelAlt, cfb);
			LOGGER.info("compute(" + this.getName() + "):computed " + modelAlt + " return=" + rv);
			return rv;
		}
		catch (NoWatershedOpenedException nwoe)
		{
			LOGGER.info("compute:server says no watershed opened" + nwoe);
			if (this.openProject(Project.getCurrentProject()))
			{
				return this.compute(modelAlt, restartOnCrash);
			}
			else
			{
				return false;
			}
		}
		catch (RemoteException re)
		{
			LOGGER.info("compute" + this.getName() + ":RMI Error " + re);
			if (_computeListeners != null)
			{
				for (int i = 0; i < _computeListeners.size(); i++)
				{
					_computeListeners.get(i).addErrorMessage("RMI Exception Computing " + modelAlt + " Exception:" + re);
				}
			}
			if (restartOnCrash)
			{
				return this.compute(modelAlt, false);
			}
			else
			{
				return (false);
			}
		}
		catch (Exception e)
		{
			LOGGER.info("compute" + this.getName() + ":Exception " + e);
			e.printStackTrace();
			if (_computeListeners != null)
			{
				for (int i = 0; i < _computeListeners.size(); i++)
				{
					_computeListeners.get(i).addErrorMessage("Exception Computing " + modelAlt + " Exception:" + e);
				}
			}
			return (false);
		}
	}
	
	protected ComputeFeedback createComputeFeedback(RmiComputeFeedbackImpl computeFeedbackImpl)
	{
		return new ComputeFeedback(computeFeedbackImpl);
	}

	/**
	 * Gets a list of model alternatives associated with the given schematic
	 * element.  If the schem is null, returns a list of alternatives associated
	 * with the entire map.
	 * @param schematic the schematic (node)
	 * @return list of alternatives associated with the schematic
	 */
	@Override
	public List<ModelAlternative> getModelAlternatives(Condition schematic)
	{
		JavaPluginServer server = this.getJavaPluginServer(true);
		if(server == null)
		{
			return new ArrayList<ModelAlternative>(0);
		}
		
		// No project means no alternatives, so the server is not asked.
		if(!checkProjectOpened())
		{
			return new ArrayList<ModelAlternative>(0);
		}
		
		// A null schematic is sent as an empty name, which the server treats as the whole map.
		String name = "";
		if(schematic != null)
		{
			name = schematic.getName();
		}
		
		try
		{
			return server.getModelAlternatives(name);
		}
		catch(RemoteException re)
		{
			LOGGER.info("getModelAlternatives" + this.getName() + ":RMI Error " + re);
		}
		catch(Exception e)
		{
			LOGGER.info("getModelAlternatives" + this.getName() + ":Exception " + e);
			e.printStackTrace();
		}
		return new ArrayList<ModelAlternative>(0);
	}
	
	/**
	 * Cancels a running compute.
	 * @return true if the compute was cancelled, false otherwise
	 */
	@Override
	public boolean cancelCompute()
	{
		// Does not start a server: if none is running there is no compute to cancel.
		JavaPluginServer server = this.getJavaPluginServer();
		if(server == null)
		{
			return false;
		}
		
		try
		{
			return server.cancelCompute();
		}
		catch(RemoteException e)
		{
			LOGGER.info("cancelCompute" + this.getName() + ":RemoteException " + e);
		}
		catch(Exception e)
		{
			LOGGER.info("cancelCompute" + this.getName() + ":Exception " + e);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Opens a dialog with editing options for the given modelAlternative
	 * @param modelAlt the model alternative to edit
	 */
	@Override
	public void editAlternative(ModelAlternative modelAlt)
	{
		JavaPluginServer server = this.getJavaPluginServer(true);
		if(server == null)
		{
			return;
		}
		
		try
		{
			server.editAlternative(modelAlt);
		}
		catch(RemoteException e)
		{
			LOGGER.info("editAlternative" + this.getName() + ":RemoteException " + e);
		}
		catch(Exception e)
		{
			LOGGER.info("editAlternative" + this.getName() + ":Exception " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Presents the user with an import dialog to import data into their project.
	 */
	@Override
	public void importData()
	{
		JavaPluginServer server = this.getJavaPluginServer();
		if(server == null)
		{
			return;
		}
		
		try
		{
			// The project check sits inside the try so any failure in it is logged like a server
			// error.
			if(!checkProjectOpened())
			{
				return;
			}
			server.importData();
		}
		catch(RemoteException e)
		{
			LOGGER.info("importData" + this.getName() + ":RemoteException " + e);
		}
		catch(Exception e)
		{
			LOGGER.info("importData" + this.getName() + ":Exception " + e);
			e.printStackTrace();
		}
	}

	/**
	 * If this method returns true, then the client should call importData()
	 * @return true if this plugin should import, false otherwise
	 */
	@Override
	public boolean canImport()
	{
		return false;
	}

	/**
	 * Gets a list of EditActions corresponding to node-specific actions
	 * @param modelAlt
	 * @return list of EditActions (can be empty but not null)
	 */
	@Override
	public List<EditAction> getEditActions(ModelAlternative modelAlt)
	{
		JavaPluginServer server = this.getJavaPluginServer(true);
		if(server == null)
		{
			return new ArrayList<EditAction>(0);
		}
		try
		{
			return server.getEditActions(modelAlt);
		}
		catch(RemoteException e)
		{
			LOGGER.info("getEditActions" + this.getName() + ":RemoteException " + e);
		}
		catch(Exception e)
		{
			LOGGER.info("getEditActions" + this.getName() + ":Exception " + e);
			e.printStackTrace();
		}
		return new ArrayList<EditAction>(0);
	}

	/**
	 * Gets a list of EditActions corresponding to actions not associated with any particular schematic element
	 * @return list of EditActions (can be empty but not null
	 */
	@Override
	public List<EditAction> getGlobalEditActions()
	{
		JavaPluginServer server = this.getJavaPluginServer(true);
		if(server == null)
		{
			return new ArrayList<EditAction>(0);
		}
		try
		{
			return server.getGlobalEditActions();
		}
		catch(RemoteException e)
		{
			LOGGER.info("getGlobalEditActions" + this.getName() + ":RemoteException " + e);
		}
		catch(Exception e)
		{
			LOGGER.info("getGlobalEditActions" + this.getName() + ":Exception " + e);
			e.printStackTrace();
		}
		return new ArrayList<EditAction>(0);
	}

	/**
	 * Activates the EditAction associated with the action name and model alternative.
	 * @param action name of action to activate
	 * @param modelAlt model alternative associated with the action
	 */
	@Override
	public void editAction(String action, ModelAlternative modelAlt)
	{
		JavaPluginServer server = this.getJavaPluginServer(true);
		if(server == null)
		{
			return;
		}
		try
		{
			server.editAction(action, modelAlt);
		}
		catch(RemoteException re)
		{
			LOGGER.info("editActions" + this.getName() + ":RemoteException " + re);
		}
		catch(Exception e)
		{
			LOGGER.info("editActions" + this.getName() + ":Exception " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Determines if plugin needs to compute given last compute time
	 * @param malt modelAlternative to check for computes
	 * @param lastComputeTime last compute time for this malt
	 * @return true if needs computing, false otherwise
	 */
	@Override
	public boolean needToCompute(ModelAlternative malt, HecTime lastComputeTime)
	{
		// Without a running server this reports false and does not start one.
		JavaPluginServer server = this.getJavaPluginServer();
		if(server == null)
		{
			return false;
		}
		try
		{
			return server.needToCompute(malt, lastComputeTime);
		}
		catch(RemoteException re)
		{
			LOGGER.info("needToCompute" + this.getName() + ":RemoteException " + re);
			// On a communication failure the alternative is reported as needing a compute, so
			// results are not treated as current.
			return true;
		}
		catch(Exception e)
		{
			LOGGER.info("needToCompute" + this.getName() + ":Exception " + e);
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * Gets a list of DataLocations that describe any data locations required
	 * from other plugins or describes needed data locations to other plugins.
	 * @param modelAlt model alternative associated with the data
	 * @param direction the POOL_DIRECTION_INPUTS | POOL_DIRECTION_OUTPUTS indicating whether we want to update the pool inputs or outputs
	 */
	@Override
	public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction)
	{
		JavaPluginServer server = this.getJavaPluginServer(true);
		if(server == null)
		{
			return new ArrayList<DataLocation>(0);
		}
		try
		{
			return server.getDataLocations(modelAlt, direction);
		}
		catch(RemoteException re)
		{
			LOGGER.info("getDataLocations(" + this.getName() + "):RemoteException " + re);
		}
		catch(Exception e)
		{
			LOGGER.info("getDataLocations(" + this.getName() + "):Exception " + e);
			e.printStackTrace();
		}
		return new ArrayList<DataLocation>(0);
	}

	/**
	 * A call to this method should result in the plugin setting its input or output
	 * data locations so that it uses or generates the data at the position
	 * that corresponds to the given locations.  The plugin pool is updated elsewhere.
	 * @param modelAlt model alternative associated with the data
	 * @param locations list of DataLocation objects to set
	 * @throws ModelLinkingException if there is a problem linking data needed by the model
	 * @return true if successful, false otherwise
	 */
	public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> locations) throws ModelLinkingException
	{
		// Does not start a server; returns false if none is running.
		JavaPluginServer server = this.getJavaPluginServer();
		if (server == null)
		{
			return false;
		}
		try
		{
			return server.setDataLocations(modelAlt, locations);
		}
		catch (RemoteException re)
		{
			LOGGER.info("setDataLocations" + this.getName() + ":RemoteException " + re);
			return false;
		}
		catch(ModelLinkingException mle)
		{
			throw mle;
		}
	}
	
	protected JavaPluginServer getJavaPluginServer()
	{
		return this.getJavaPluginServer(false);
	}
	
	/**
	 * Returns null when the server is not alive (after trying to start it if startServer is true)
	 * or does not implement JavaPluginServer; every caller must check for null.
	 */
	protected JavaPluginServer getJavaPluginServer(boolean startServer)
	{
		if(!this.isServerAlive(startServer))
		{
			return null;
		}

		if(_javaServer instanceof JavaPluginServer)
		{
			return (JavaPluginServer) _javaServer;
		}
		return null;
	}
	
	/**
	 * Confirmation body for the results-comparison dialog: the message plus a "don't show again"
	 * check box.
	 */
	public class ResultsCompMsgPanel extends JPanel
	{
		private JCheckBox _showMsgAgainCheck;
		
		public ResultsCompMsgPanel(String msg)
		{
			super(new GridBagLayout());
			
			this.buildControls(msg);
		}

		/**
		 * Inverts the check box: a ticked box means the message should not be shown again.
		 */
		public boolean shouldShowMsgAgain()
		{
			return (_showMsgAgainCheck.isSelected() ? false : true);
		}
		
		private void buildControls(String msg)
		{
			JLabel label = new JLabel(msg);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = RmaInsets.INSETS5505;
			this.add(label, gbc);
			
			_showMsgAgainCheck = WatI18n.getI18n("ResultsInUse.ShowAgainCheck").createJCheckBox();

			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			this.add(_showMsgAgainCheck, gbc);
		}
	}
}
