package hec2.wat.plugin.simulationcompute;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.model.Project;
import com.rma.util.PlugInLoader;

import hec.model.PluginAuthor;

import hec2.plugin.AbstractComputablePlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginAuthor;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public class SimulationComputeEngineManagerPlugin extends AbstractComputablePlugin implements SimpleWatPlugin, Serializable
{	
	private static final long serialVersionUID = -4229605944986608959L;

	// Main class name used when loading compute engine plugins
	private static final String MAIN_CLASS = "WatCompEngineMain";
	
	private SimulationComputeEngineManager _manager = new SimulationComputeEngineManagerImpl();
	
	private JMenuItem _menu;
	private JMenuItem _managerMenu; // compute engine manager menu item
	
	private WatPluginAuthor _pluginAuthor;
	
	/**
	 * Built eagerly, and the constructor registers the instance with WatPluginManager.
	 */
	private static SimulationComputeEngineManagerPlugin _instance = new SimulationComputeEngineManagerPlugin();
	
	
	protected SimulationComputeEngineManagerPlugin()
	{
		super();
		this.setName("Simulation Compute Engine Manager");		
		WatPluginManager.register(this);
		String wrsDiv = WatI18n.getI18n("Wat.About.WrsDivision").getText();
		_pluginAuthor = new WatPluginAuthor(wrsDiv);
	}

	protected void addMenuItems() {
		Icon i = null;
		SimulationComputeEngineManagerPlugin plugin = getInstance();
		String name = plugin.getName();

		// now add a menu item to access the compute engine manager dialog
		BrowserAction a = new BrowserAction(name.concat("..."), i, plugin,
				"displaySimulationComputeEngineManger");
		a.putValue(BrowserAction.SHORT_DESCRIPTION, name);

		BrowserFrame browserFrame = Browser.getBrowserFrame();
		if (browserFrame != null) {
			JMenu toolsMenu = browserFrame.getToolsMenu();
			if (toolsMenu != null) {
				// The manager action goes in at position 10 of the Tools menu, and only when the
				// browser frame and menu exist.
				_managerMenu = toolsMenu.insert(a, 10);
			}
		}
	}

	protected static void removeMenuItems() {
	}
	
	public static SimulationComputeEngineManagerPlugin getInstance()
	{
		// on first use, register the default engine and load the engine plugins
		if (!_instance.hasComputeEngines())
		{
			_instance.addComputeEngine(new SingleThreadedSequentialEngine());
			System.out.println("SimComEngManager calling loadPlugIns..");
			PlugInLoader.loadPlugIns(MAIN_CLASS);
		}
		return _instance;
	}
	
	public static void main(String[] args)
	{
		if (!checkForApp())
		{
			return;
		}
		SimulationComputeEngineManagerPlugin instance = getInstance();
		System.out.println("Loaded Compute Engine Manager plugin:" + instance.getName());
	}

	@Override
	public boolean createProject(Project project) {
		return true;
	}

	@Override
	public boolean openProject(Project project) {
		return true;

	}

	@Override
	public boolean saveProject() {
		return true;
	}

	@Override
	public boolean close(boolean watExiting) {
		return true;
	}

	@Override
	public String getProjectName() {
		return null;
	}

	@Override
	public String getLogfile() {
		return null;
	}

	@Override
	public boolean displayApplication() {
		return false;
	}

	@Override
	public String getVersion() {
		return null;
	}

	@Override
	public String getDirectory() {
		return null;
	}
	
	/**
	 * Adds a compute engine to the manager. When the first engine is added, the menu item
	 * is added later if any engine other than the single thread sequential engine is present.
	 */
	public void addComputeEngine(
		SimulationComputeEngine engine)
	{
		// first one being added? Add menu..
		boolean hadEngines = _manager.hasComputeEngines();
		_manager.addComputeEngine(engine);
		System.out.println("SimulationComputeEngineManager added compute engine:" + engine.getTitle());
		// The menu is scheduled only on the change from zero engines to some engines, and only
		// added if a non-sequential engine is present when the runnable runs.
		if (!hadEngines && _manager.hasComputeEngines())
		{
			SwingUtilities.invokeLater(new Runnable() 
			{				
				@Override
				public void run() 
				{
					SimulationComputeEngine engines[] = _manager.getComputeEngines();
					for (int i=0; i<engines.length; ++i)
					{
						if (!(engines[i] instanceof SingleThreadedSequentialEngine))
						{
							addMenuItems();
							return;
						}
					}
				}
			});
		}
	}

	/**
	 * Remove a compute engine from the manager.
	 */
	public void removeComputeEngine(
			SimulationComputeEngine engine) 
	{
		boolean hadEngines = _manager.hasComputeEngines();
		_manager.removeComputeEngine(engine);
		if (hadEngines && !_manager.hasComputeEngines())
		{
			SwingUtilities.invokeLater(new Runnable() 
			{				
				@Override
				public void run() 
				{
					removeMenuItems();
				}
			});
		}
	}
	
	/**
	 * @return the compute engines that are stored in this manager. Ordering may vary.
	 */
	public SimulationComputeEngine[] getComputeEngines()
	{
		return _manager.getComputeEngines();
	}
	
	public boolean hasComputeEngines()
	{
		return _manager.hasComputeEngines();
	}

	/**
	 * Called from the Tools menu item added by addMenuItems.
	 */
	public void displaySimulationComputeEngineManger()
	{
		Runnable doRun = new Runnable() 
		{			
			@Override
			public void run() 
			{
				SimulationComputeEngineSettingsDialog dialog = new SimulationComputeEngineSettingsDialog();
				dialog.setVisible(true);
			}
		};
		SwingUtilities.invokeLater(doRun);
	}
	
	@Override
	public PluginAuthor getAuthor() {
		return _pluginAuthor;
	}

	public SimulationComputeEngineManager getManager()
	{
		return _manager;
	}
}
