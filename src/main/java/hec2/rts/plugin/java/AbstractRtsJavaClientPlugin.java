/*
 * Client half of a Java plugin: it forwards RTS operations to a plugin server over RMI and keeps
 * listeners for background imports. Each forwarding method gets the server through
 * getJavaPluginServer and then calls the matching remote method. That lookup returns null unless
 * isServerAlive succeeds and _javaServer implements RtsJavaPluginServer. Most exceptions are
 * printed to standard output and turned into false or an empty list, so callers usually see
 * failure only through the return value. setDataLocations passes ModelLinkingException on, and
 * compute also reports errors to its compute listeners. Subclasses signal import completion
 * through fireImportComplete.
 */
package hec2.rts.plugin.java;


import hec.heclib.util.HecTime;
import hec.watershed.model.Condition;

import hec2.client.ComputeFeedback;
import hec2.client.RmiComputeFeedbackImpl;
import hec2.map.GraphicElement;
import hec2.model.DataLocation;
import hec2.plugin.BackgroundImportPlugin;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.event.ImportListener;
import hec2.plugin.java.AbstractJavaClientPlugin;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsI18n;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.ui.RtsTabType;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRtsJavaClientPlugin
		extends AbstractJavaClientPlugin
		implements RtsPlugin, BackgroundImportPlugin
{
	private static final long serialVersionUID = -5712119878999938170L;
	/**
	 * Listeners are registered by addImportListener and notified by fireImportComplete;
	 * PluginImportAction adds one, which removes itself when notified.
	 */
	private List<ImportListener> _importListeners = new ArrayList<ImportListener>();
	
	public AbstractRtsJavaClientPlugin(int port)
	{
		super(port);
	}
	
	/**
	 * Passes false, so a server that is not running is not started; getModelAlternatives,
	 * setDataLocations and cancelCompute use this form.
	 */
	protected RtsJavaPluginServer getJavaPluginServer()
	{
		return getJavaPluginServer(false);
	}
	
	protected RtsJavaPluginServer getJavaPluginServer(boolean startServer)
	{
		if (!isServerAlive(startServer))
		{
			return null;
		}
		// A live server that does not implement the RTS interface is treated the same as no
		// server.
		if (_javaServer instanceof RtsJavaPluginServer)
		{
			return (RtsJavaPluginServer)_javaServer;
		}
		return null;
	}

	/**
	 * Returns an empty list, never null, when the server is down, is of the wrong type, or the
	 * call fails.
	 */
	public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt)
	{
		if (!isServerAlive(true))
		{
			return new ArrayList<GraphicElement>(0);
		}
		
		if (_javaServer instanceof RtsJavaPluginServer)
		{
			RtsJavaPluginServer server = (RtsJavaPluginServer)_javaServer;
			try
			{
				List<GraphicElement> elementList = server.getGraphicElements(modelAlt);
				return elementList;
			}
			catch(RemoteException re)
			{
				System.out.println("getGraphicElements" + getName() + ":RMI Error " + re);
			}
			catch(Exception e)
			{
				System.out.println("getGraphicElements" + getName() + ":Exception " + e);
				e.printStackTrace();
			}
			
			return new ArrayList<GraphicElement>(0);
		}
		
		return new ArrayList<GraphicElement>(0);
	}
	
	/**
	 * Starts the server if needed. RMI failures give false, while other exceptions are not caught
	 * here and reach the caller.
	 */
	public boolean copyModelFiles(ModelAlternative modelAlt, String forecastDirectory, boolean toForecastFolder)
	{
		RtsJavaPluginServer server = getJavaPluginServer(true);
		
		if (server != null)
		{
			try
			{
				return server.copyModelFiles(modelAlt, forecastDirectory, toForecastFolder);
			}
			catch (RemoteException e)
			{
				System.out.println("copyModelFiles:error copying model files " + e);
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}
	
	public boolean displayEditor(GraphicElement element)
	{
		RtsJavaPluginServer server = getJavaPluginServer(true);
		
		if (server == null)
		{
			return false;
		}
		
		try
		{
			return server.displayEditor(element);
		}
		catch(RemoteException re)
		{
			System.out.println("displayEditor " + getName() + ": RMI Error " + re);
		}
		catch(Exception e)
		{
			System.out.println("displayEditor " + getName() + ":Exception " + e);
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Allows one retry after an RMI failure.
	 */
	public boolean compute(ModelAlternative modelAlt)
	{
		return compute(modelAlt, true);
	}
	
	/**
	 * Example: with restartOnCrash true, a RemoteException sends its message to every compute
	 * listener, then compute runs again with false. If that attempt also fails with
	 * RemoteException, the messages are sent again and false is returned, so at most two attempts
	 * are made. Other exceptions are reported once and not retried.
	 */
	public boolean compute(ModelAlternative modelAlt, boolean restartOnCrash)
	{
		RtsJavaPluginServer server = getJavaPluginServer(true);
		if (server == null)
		{
			// Without a server, the failure is reported to each compute listener instead of being
			// thrown.
			if(_computeListeners != null)
			{
				for(int i=0; i<_computeListeners.size(); i++)
				{
					_computeListeners.get(i).addErrorMessage("Failed to get Server for " + getName());
				}
			}
			return false;
		}
		
		try
		{
			// Wraps the current compute listeners so the server can send progress back over RMI;
			// subclasses may change the wrapper through createComputeFeedback.
			RmiComputeFeedbackImpl computeListener = new RmiComputeFeedbackImpl(_computeListeners);
			ComputeFeedback cfb = createComputeFeedback(computeListener);
			return server.compute(modelAlt, cfb);
		}
		catch (java.rmi.RemoteException re)
		{
			System.out.println("compute " + getName() + ": network error computing " + modelAlt + " Error:" + re);
			re.printStackTrace();
			
			String msg = RtsI18n.getI18n("ForecastRun.Compute.Msg.RmiError").format(new Object[]{getName(), re});
			
			if(_computeListeners != null)
			{
				for(int i=0; i<_computeListeners.size(); i++)
				{
					_computeListeners.get(i).addErrorMessage(msg);
				}
			}
			
			if(restartOnCrash)
			{
				// The retry fetches the server again through getJavaPluginServer(true) before
				// computing.
				return compute(modelAlt, false);
			}
		}
		catch (Exception e)
		{
			System.out.println("compute " + getName() + ": Error computing " + modelAlt + " Exception " + e);
			e.printStackTrace();
			
			String msg = RtsI18n.getI18n("ForecastRun.Compute.Msg.Exception").format(new Object[]{getName(), e});
			if(_computeListeners != null)
			{
				for(int i=0; i<_computeListeners.size(); i++)
				{
					_computeListeners.get(i).addErrorMessage(msg);
				}
			}
		}
		return false;
	}
	
	/**
	 * Override point for supplying a different ComputeFeedback around the RMI feedback object.
	 */
	protected ComputeFeedback createComputeFeedback(RmiComputeFeedbackImpl computeFeedbackImpl)
	{
		return new ComputeFeedback(computeFeedbackImpl);
	}
	
	/**
	 * Returns false both when no compute is needed and when the server is unavailable or the call
	 * fails.
	 */
	public boolean needToCompute(ModelAlternative modelAlt, HecTime lastComputeTime)
	{
		RtsJavaPluginServer server = getJavaPluginServer(true);
		if (server == null)
		{
			return false;
		}
		
		try
		{
			return server.needToCompute(modelAlt, lastComputeTime);
		}
		catch(RemoteException re)
		{
			System.out.println("needToCompute " + getName() + ": RMI Error " + re);
		}
		catch(Exception e)
		{
			System.out.println("needToCompute " + getName() + ":Exception " + e);
			e.printStackTrace();
		}
		return false;
	}
	
	public List<ModelAlternative> getModelAlternatives(Condition schematic)
	{
		RtsJavaPluginServer server = getJavaPluginServer();
		if (server == null)
		{
			return new ArrayList<ModelAlternative>(0);
		}
		
		// Even with a live server, no alternatives are listed until checkProjectOpened passes.
		if (! checkProjectOpened())
		{
			return new ArrayList<ModelAlternative>(0);
		}
		
		// A null schematic is sent as an empty name, which the server interface documents as
		// allowed.
		String name = "";
		if (schematic != null)
		{
			name = schematic.getName();
		}
		
		try
		{
			return server.getModelAlternatives(name);
		}
		catch(RemoteException re)
		{
			System.out.println("getModelAlternatives" + getName() + ":RMI Error " + re);
		}
		catch(Exception e)
		{
			System.out.println("getModelAlternatives" + getName() + ":Exception " + e);
			e.printStackTrace();
		}
		return new ArrayList<ModelAlternative>(0);
	}
	
	/**
	 * Unlike the other calls, this uses _javaServer directly, so it works with any live server
	 * type. Only RemoteException is caught here; other exceptions reach the caller.
	 */
	public boolean displayApplication(ModelAlternative modelAlt)
	{
		if (!isServerAlive(true))
		{
			return false;
		}
		try
		{
			_javaServer.displayApplication(modelAlt);
			return true;
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Asks the server for its model alternative reports, starting the server if needed.
	 */
	public List<OutputElement> getOutputReports(ModelAlternative modelAlt)
	{
		RtsJavaPluginServer server = getJavaPluginServer(true);
		if (server == null)
		{
			return new ArrayList<OutputElement>(0);
		}
		
		try
		{
			return server.getModelAlternativeReports(modelAlt);
		}
		catch(RemoteException re)
		{
			System.out.println("getModelAlternativeReports " + getName() + ": RMI Error " + re);
		}
		catch(Exception e)
		{
			System.out.println("getModelAlternativeReports " + getName() + ":Exception " + e);
			e.printStackTrace();
		}
		return new ArrayList<OutputElement>(0);
	}

	public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction)
	{
		RtsJavaPluginServer server = getJavaPluginServer(true);
		if (server == null)
		{
			return new ArrayList<DataLocation>(0);
		}

		try
		{
			return server.getDataLocations(modelAlt, direction);
		}
		catch (RemoteException re)
		{
			System.out.println("getDataLocations(" + getName() + "):RemoteException " + re);
		}
		catch (Exception e)
		{
			System.out.println("getDataLocations(" + getName() + "):Exception " + e);
			e.printStackTrace();
		}
		return new ArrayList<DataLocation>(0);
	}
	
	/**
	 * A ModelLinkingException is rethrown so the caller can see why linking failed; every other
	 * failure gives false.
	 */
	public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> dataLocations) throws ModelLinkingException
	{
		RtsJavaPluginServer server = getJavaPluginServer();
		if (server == null)
		{
			return false;
		}

		try
		{
			return server.setDataLocations(modelAlt, dataLocations);
		}
		catch (RemoteException re)
		{
			System.out.println("setDataLocations" + getName() + ":RemoteException " + re);
		}
		catch (ModelLinkingException mle)
		{
			throw mle;
		}
		catch (Exception e)
		{
			System.out.println("setDataLocations" + getName() + ":Exception " + e);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Uses the non-starting lookup, so when no server is running there is nothing to cancel and
	 * false is returned.
	 */
	public boolean cancelCompute()
	{
		RtsJavaPluginServer server = getJavaPluginServer();
		if (server == null)
		{
			return false;
		}

		try
		{
			return server.cancelCompute();
		}
		catch (RemoteException re)
		{
			System.out.println("cancelCompute" + getName() + ":RemoteException " + re);
		}
		catch (Exception e)
		{
			System.out.println("cancelCompute" + getName() + ":Exception " + e);
			e.printStackTrace();
		}
		return false;
	}
	
	public List<EditAction> getEditActions(ModelAlternative modelAlt)
	{
		RtsJavaPluginServer server = getJavaPluginServer(true);
		if (server == null)
		{
			return new ArrayList<EditAction>(0);
		}
		
		try
		{
			List<EditAction> actions = server.getEditActions(modelAlt);
			// A null list from the server falls through to the empty list at the end.
			if (actions != null)
			{
				for (int i = 0; i < actions.size(); i++)
				{
					// Each returned action is tagged with the alternative it was requested for
					// before being handed back.
					actions.get(i).setModelAlternative(modelAlt);
				}
				return actions;
			}
		}
		catch(RemoteException e)
		{
			System.out.println("getEditActions" + getName() + ":RemoteException " + e);
		}
		catch(Exception e)
		{
			System.out.println("getEditActions" + getName() + ":Exception " + e);
			e.printStackTrace();
		}
		return new ArrayList<EditAction>(0);
	}
	
	public List<EditAction> getGlobalEditActions(RtsTabType tabType)
	{
		RtsJavaPluginServer server = getJavaPluginServer(true);
		if (server == null)
		{
			return new ArrayList<EditAction>(0);
		}
		
		try
		{
			return server.getGlobalEditActions(); 
		}
		catch(RemoteException e)
		{
			System.out.println("getGlobalEditActions" + getName() + ":RemoteException " + e);
		}
		catch(Exception e)
		{
			System.out.println("getGlobalEditActions" + getName() + ":Exception " + e);
			e.printStackTrace();
		}
		return new ArrayList<EditAction>(0);
	}
	
	public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts)
	{
		RtsJavaPluginServer server = getJavaPluginServer(true);
		if (server == null)
		{
			return false;
		}
		
		try
		{
			return server.displayOutput(element, otherAlts);
		}
		catch(RemoteException e)
		{
			System.out.println("displayOutput:" + getName() + ":RemoteException " + e);
		}
		catch(Exception e)
		{
			System.out.println("displayOutput:" + getName() + ":Exception " + e);
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public void removeImportListener(ImportListener listener)
	{
		_importListeners.remove(listener);
	}
	@Override
	public void addImportListener(ImportListener listener)
	{
		_importListeners.add(listener);
	}
	
	/**
	 * PluginImportAction selects its node only when this is called with true.
	 */
	protected void fireImportComplete(boolean success)
	{
		// iterate backwards so listeners may remove themselves
		for (int i = _importListeners.size()-1; i >= 0; i--)
		{
			_importListeners.get(i).importComplete(success);
		}
	}
	
	/**
	 Tell the server that this forecast folder is being closed.
	 @param forecastFolder   pathname of folder
	 */
	public boolean closeForecast(String forecastFolder)
	{
		// A null folder counts as nothing to close and returns true; a missing server or an RMI
		// failure returns false.
		if (forecastFolder == null)
		{
			return true;
		}
		
		RtsJavaPluginServer server = getJavaPluginServer(true);
		if (server != null)
		{
			try
			{
				return server.closeForecast(forecastFolder);
			}
			catch (RemoteException e)
			{
				System.out.println("closeForecast:error closing forecast " + forecastFolder + " Error:" + e);
				return false;
			}
		}
		return false;
	}

}
