/*
 * Panel for a simulation tied to one analysis period event. It wraps a DefaultModelAltListEditor
 * whose name part has the event name added. Editor callbacks are forwarded to the inner editor.
 * The panel's enabled state decides whether the event's simulation is built or refreshed,
 * validated and saved, or removed from the container. buildSimulations reuses the container's
 * simulation for the event when there is one, and otherwise creates a new simulation named after
 * the event.
 */
package hec2.wat.editors.simulation;

import com.rma.commands.DeleteManagerCmd;

import hec.lang.NamedType;

import hec2.model.ProgramOrder;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatAnalysisPeriodEvent;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rma.swing.RmaInsets;
import rma.swing.RmaJPanel;

/**
 * Implementation for the SoM version of the Simulation Creation/Edit dialog 
 * when an Event is being created.
 */
public class EventModelAltListEditor extends RmaJPanel implements ModelAltListEditor
{
	DefaultModelAltListEditor _editor; 
	private ModelAlternative _hsAlt;
	private ProgramOrder _po;
	/**
	 * May be null, in which case getFPartName adds no event suffix.
	 */
	WatAnalysisPeriodEvent _event = null;
	Dialog _parent;
	private WatAnalysisPeriod _analysisPeriod;
	
	/**
	 * Leaves the parent, period, alternative, program order and event null, so the inner editor is
	 * built with all of them null.
	 */
	public EventModelAltListEditor()
	{
		buildComponents();
	}
	
	public EventModelAltListEditor(Dialog parent, WatAnalysisPeriod analysisPeriod, ModelAlternative hsAlt, ProgramOrder po,
			WatAnalysisPeriodEvent event)
	{
		_parent = parent;
		_hsAlt = hsAlt;
		_po = po;
		_event = event;
		_analysisPeriod = analysisPeriod;
		// The component name is set to the event name only when an event is given.
		if (event != null)
		{
			this.setName(event.getName());
		}		
		buildComponents();
	}
	
	private void buildComponents()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		_editor = new DefaultModelAltListEditor(_parent, _analysisPeriod, _hsAlt, _po)
		{
			@Override
			public String getFPartName(WatAlternative alt, WatAnalysisPeriod period)
			{
				// Reads _event when called, not when built, so a later setEvent changes the next
				// name part computed.
				return EventModelAltListEditor.getFPartName(_event, alt, period);
			}
		};
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RmaInsets.INSETS5505;
		add(_editor,gbc);
	}
	
	/**
	 * Builds the WatSimulation objests for this panel.
	 * @param factory used to build simulations
	 * @param name name of final simulation
	 * @param container the parent container being updated.
	 * @return list of simulations 
	 */
	@Override
	public List<WatSimulation> buildSimulations(WatSimulationFactory factory, 
			String name, WatSimulationContainer container)
	{
		List<WatSimulation> retval = new ArrayList<WatSimulation>();
		WatSimulation sim = null;
		// With no container there is no lookup, so an enabled panel always creates a new
		// simulation.
		if (container != null)
		{
			sim = container.getSimulationForEvent(_event);
		}
		if (isEnabled())
		{
			// A new simulation is named after the given name and the event, so Sim1 and event
			// Flood give Sim1-Flood, and it is linked to the event. An existing simulation keeps
			// its name and is refreshed in place.
			if (sim==null)
			{
				List<WatSimulation> sims = _editor.buildSimulations(factory, name, container);
				for (WatSimulation simulation : sims)
				{
					String eventName = name + "-" + _event.getName();
					System.out.println("saveForm:creating new Sim " + eventName);
					simulation.setName(eventName);
					simulation.setAnalysisPeriodEvent(_event);
				}
				retval.addAll(sims);
			}
			else
			{
				_editor.populateSimulation(factory, sim.getName(), container, sim);
				retval.add(sim);
			}
		}
		else if (sim != null)
		{
			new DeleteManagerCmd(sim);
			container.deleteSimulation(sim);
		}
		return retval;
	}
	
	@Override
	public boolean isValidPanel()
	{
		// A disabled panel always passes, so its empty name part does not block saving.
		if (isEnabled())
		{
			return _editor.isValidPanel();
		}
		else
		{
			return true;
		}
	}
	
	public List<String> getWarningMessages()
	{
		if (isEnabled())
		{
			return _editor.getWarningMessages();
		}
		else
		{
			return Collections.emptyList();
		}
	}

	@Override
	public void fillPanel(WatAlternative alt, WatAnalysisPeriod period, WatSimulationContainer simContainer)
	{
		_editor.fillPanel(alt, period, simContainer);
		
	}

	@Override
	public void analysisPeriodChanged(WatAnalysisPeriod oldVal,
			WatAnalysisPeriod newVal)
	{
		_editor.analysisPeriodChanged(oldVal, newVal);
	}

	@Override
	public void hsAltChanged(ModelAlternative oldVal, ModelAlternative newVal)
	{
		_hsAlt = newVal;
		_editor.hsAltChanged(oldVal, newVal);
	}

	@Override
	public void programOrderChanged(ProgramOrder oldVal, ProgramOrder newVal)
	{
		_po = newVal;
		_editor.programOrderChanged(oldVal, newVal);
	}

	@Override
	public void watAlternativeChanged(WatAlternative oldVal,
			WatAlternative newVal)
	{
		_editor.watAlternativeChanged(oldVal, newVal);
	}

	@Override
	public void savePanel(NamedType dobj)
	{
		if (isEnabled())
		{
			_editor.savePanel(dobj);
		}
	}

	/**
	 * @return the event
	 */
	public WatAnalysisPeriodEvent getEvent()
	{
		return _event;
	}

	/**
	 * @param event the event to set
	 */
	public void setEvent(WatAnalysisPeriodEvent event)
	{
		_event = event;
	}
	
	/**
	 * Builds the same name part as the default editor and, when an event is given, adds a colon
	 * and up to the first 10 characters of the event name. Base, Annual and Flood give
	 * Base:Annual:Flood. With a null alternative or period but an event present, the result starts
	 * with the colon, as in :Flood.
	 */
	public static String getFPartName(WatAnalysisPeriodEvent event, WatAlternative alt, WatAnalysisPeriod period)
	{
		String fpart;
		if (alt == null || period == null)
		{
			fpart = "";
		}
		else
		{
			final int altLen = Math.min(alt.getName().length(), 10);
			final int periodLen = Math.min(period.getName().length(), 10);
			fpart = alt.getName().substring(0, altLen).concat(":");
			fpart = fpart.concat(period.getName().substring(0, periodLen));
		}
		if (event != null)
		{
			int eventLen = Math.min(event.getName().length(), 10);
			fpart = fpart.concat(":").concat(event.getName().substring(0, eventLen));
		}
		return fpart;
	}
	
	@Override
	public void setEnabled(boolean b)
	{
		// Passes the same state to the inner editor, so its controls follow the state that
		// buildSimulations, isValidPanel, getWarningMessages and savePanel check here.
		super.setEnabled(b);
		_editor.setEnabled(b);
	}

	@Override
	public void setCopyFromSimulation(WatSimulation existingSim)
	{
		System.out.println("setCopyFromSimulation TODO implement me");
		
	}

	@Override
	public void setTableEnabled(boolean enabled)
	{
		_editor.setTableEnabled(enabled);
	}
}
