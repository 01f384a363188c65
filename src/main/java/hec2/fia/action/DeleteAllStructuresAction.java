/*
 * Menu action that deletes every structure held by the given structure manager. After an optional
 * yes/no confirmation, it runs the deletion on a new thread with a progress monitor and repaints
 * the map at once. When the thread ends, it repaints again and sends FINISHED_DELETE to observers
 * registered through addListener.
 */
package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.util.I18n;

import hec.util.ObservableClass;

import hec2.fia.model.StructureManager;
import hec2.fia.util.FiaI18n;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

import rma.util.RMAIO;

public class DeleteAllStructuresAction extends BrowserAction
{

	/**
	 * When true, actionPerformed skips the yes/no warning and starts deleting at once.
	 */
	boolean _quietDelete = false;
	private final StructureManager mStructureManager;

	public DeleteAllStructuresAction(StructureManager sm)
	{
		super("", null, "DeleteAllStructuresAction");
		mStructureManager = sm;
		
		
		I18n i18n = FiaI18n.getI18n("Fia.Inventory.AllStrcture.Delete");
		putValue(Action.NAME, i18n.getText());
		putValue(Action.SMALL_ICON, i18n.getIcon());
		
		getActionList().add(this);

		setNeedsProject(true);
	}

	public void setDeleteQuietly(boolean b)
	{
		_quietDelete = b;
	}
	boolean _waitFor = false;

	public void waitForDeleteToComplete(boolean b)
	{
		_waitFor = b;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		final JFrame parentWindow = WindowManager.getDefault().getMainWindow();
		if (!_quietDelete)
		{
			I18n i18n = FiaI18n.getI18n("Fia.Inventory.AllStrcture.Delete.Warning");
					
			int result = RMAIO.postYesNoWarning(parentWindow, i18n.getText());

			if (result != JOptionPane.YES_OPTION)
			{
				return;
			}
		}
		
		
		Runnable r = new Runnable()
		{
			@Override
			public void run()
			{

				mStructureManager.setProgressMonitor(new ProgressMonitor(parentWindow, "Deleting All Structures", "", 0, 1));

				mStructureManager.deleteAllStructures();

				finished();
			}
		};

		Thread t = new Thread(r);

		t.start();
		// This repaint runs right after the thread starts, so it may show the map before the
		// deletion is done; finished() repaints again afterwards.
		if (Browser.getBrowserFrame().getMapPanel() != null)
		{
			Browser.getBrowserFrame().getMapPanel().paintMap();
		}

	}

	/**
	 * Called at the end of the deleting thread's run, so the repaint and the observer notification
	 * happen on that thread rather than on the event thread.
	 */
	private void finished()
	{
		if (Browser.getBrowserFrame().getMapPanel() != null)
		{
			Browser.getBrowserFrame().getMapPanel().paintMap();
		}
		observable.notifyObservers("FINISHED_DELETE");
	}

	ObservableClass observable = new ObservableClass();

	public void addListener(Observer obs)
	{
		observable.addObserver(obs);
	}

}
