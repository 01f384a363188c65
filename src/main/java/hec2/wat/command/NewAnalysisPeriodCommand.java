/*
 * Creates an analysis period through the shared new-manager command and fills it from the panel's
 * settings when one is given. Either constructor invokes the command at once. doCommand lets the
 * base class create the manager. With a panel, it then copies the start and end date and time and
 * copies of the selected events into the period, refreshes the period's tree node and saves it.
 * displayManager is overridden so the new period is not opened.
 */
package hec2.wat.command;

import com.rma.client.Browser;
import com.rma.commands.AbstractNewManagerCommand;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.ui.ManagerNode;

import hec.heclib.util.HecTime;

import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatAnalysisPeriodEvent;
import hec2.wat.model.WatProject;
import hec2.wat.ui.AnalysisPeriodPanel;
import hec2.wat.util.WatI18n;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a new analysis period.
 */
public class NewAnalysisPeriodCommand extends AbstractNewManagerCommand
{
	/**
	 * Null when the programmatic constructor is used, which makes doCommand skip copying from the
	 * panel.
	 */
	private AnalysisPeriodPanel _panel;
	
	public NewAnalysisPeriodCommand(WatProject project, AnalysisPeriodPanel panel)
	{
		super(project, panel.getSelectedName(), panel.getSelectedDescription(), panel.getSelectedFile());
		_panel = panel;
		cmdManager.invokeCommand(this);
	}
	
	public NewAnalysisPeriodCommand(WatProject project, String name, String description, RmaFile file)
	{
		super(project, name, description, file);
		cmdManager.invokeCommand(this);
	}

	protected void displayManager(Manager manager) { /*Do nothing*/}
	
	public boolean doCommand()
	{
		super.doCommand();
		if (_panel != null)
		{
			WatAnalysisPeriod wap = (WatAnalysisPeriod)getManager();
			// The panel receives the created period before its values are read.
			_panel.setAnalysisPeriod(wap);
			
			HecTime start = _panel.getStartTime();
			wap.setStartDate(start.date(104));
			wap.setStartTime(start.time());
			HecTime end = _panel.getEndTime();
			wap.setEndDate(end.date(104));
			wap.setEndTime(end.time());
			
			List events = _panel.getSelectedEvents();
			List<WatAnalysisPeriodEvent> l = new ArrayList<WatAnalysisPeriodEvent>(events.size());
			for (int i = 0; i < events.size(); i++)
			{
				WatAnalysisPeriodEvent event = (WatAnalysisPeriodEvent) events.get(i);
				// Each selected event is copied into a new event owned by the new period, keeping
				// only its name and run-time window.
				WatAnalysisPeriodEvent newEvent = new WatAnalysisPeriodEvent(wap);
				newEvent.setName(event.getName());
				newEvent.setRunTimeWindow(event.getRunTimeWindow());
				l.add(newEvent);
			}
			wap.setAnalysisPeriodEvents(l);
			if (l.size() > 0)
			{
				// Refresh the tree node's manager proxy now that events were added.
				ManagerNode node = (ManagerNode) Browser.getBrowserFrame().getProjectTree().getNodeForManager(wap);
				if (node != null)
				{
					ManagerProxy proxy = wap.getProject().getManagerProxy(wap);
					if (proxy != null)
						node.setManagerProxy(proxy);
				}
			}
			
			// Saved only after the events and the tree proxy are set.
			wap.saveData();
		}
		return true;
	}

	public String getExtension()
	{
		return "wap";
	}

	public String getManagerClass()
	{
		return WatAnalysisPeriod.class.getName();
	}

	public String getManagerType()
	{
		return WatI18n.getI18n("Wat.AnalysisPeriodContainerNode").getText(); 
	}
}
