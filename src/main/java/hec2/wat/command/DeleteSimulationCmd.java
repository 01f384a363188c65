/*
 * Deletes a simulation and then cleans up after it. The cleanup removes the simulation from its
 * parent container, deletes its ".bak" file, drops its entries from the recent-compute menu and
 * deletes its simulation directory. doCommand records the simulation and its directory before
 * delegating to the base command, so that postDeleteCleanup can still reach them.
 */
package hec2.wat.command;

import com.rma.client.Browser;
import com.rma.commands.DeleteManagerCmd;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;

import hec2.wat.client.WatFrame;
import hec2.wat.model.WatSimulation;
import hec2.wat.ui.ComputeSimulationMenuItem;

import java.awt.Component;

import javax.swing.JMenu;

/**
 * Simulation delete command
 */
public class DeleteSimulationCmd extends DeleteManagerCmd
{
	/**
	 * Set only when the deleted manager is a WatSimulation; while it is null, directory removal is
	 * skipped.
	 */
	private String _simDirectory;
	private WatSimulation _sim;
	
	public DeleteSimulationCmd(Manager mgr)
	{
		super(mgr);
	}
	
	public boolean doCommand()
	{
		if (_mgr instanceof WatSimulation)
		{
			_simDirectory = (((WatSimulation)_mgr).getSimulationDirectory());
			_sim = (WatSimulation)_mgr;
		
		}
		return super.doCommand();
	}

	protected void postDeleteCleanup()
	{
		if (_sim != null)
		{
			_sim.getContainerParent().deleteSimulation(_sim);
			
		// The backup file's path is the simulation file's absolute path with ".bak" appended.
		String path = _sim.getFile().getAbsolutePath();
		path = path.concat(".bak");
		RmaFile bakFile = FileManagerImpl.getFileManager().getFile(path);
		bakFile.delete();
		}
		
		if (_simDirectory == null)
		{
			System.out.println("postDeleteCleanup:no Simulation directory to delete");
			return;
		}
		RmaFile simDir = FileManagerImpl.getFileManager().getFile(_simDirectory);
		// Menu entries are pruned only when the directory still exists.
		if (!simDir.exists())
			return;
		
		// The cast requires the browser frame to be a WatFrame.
		WatFrame frame = (WatFrame)Browser.getBrowserFrame();
		JMenu computeMenu = frame.getRecentComputeMenu();
		Component[] menuItems = computeMenu.getMenuComponents();
		for (int i = 0; i < menuItems.length; i++)
		{
			if (menuItems[i] instanceof ComputeSimulationMenuItem)
			{
				ComputeSimulationMenuItem simMenuItem = (ComputeSimulationMenuItem)menuItems[i];
				// Entries match by identity with the deleted simulation object.
				if (simMenuItem.getSimulation() == _sim)
				{
					computeMenu.remove(simMenuItem);
				}
			}
		}
		System.out.println("postDeleteCleanup:deleting simulation directory "+simDir.getAbsolutePath());
		FileManagerImpl.getFileManager().deleteDirectory(simDir);
	}

}
