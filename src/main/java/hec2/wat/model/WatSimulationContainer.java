/*
 * Groups simulations under one alternative, analysis period, program order and warmup step count,
 * and stores that grouping as an XML "SimulationContainer" document. readData parses the file, and
 * loadDocument keeps the linked objects only as names; the getters later look those names up
 * through the project the first time they are asked for. Simulations are held in two lists:
 * serialized names and transient loaded objects. getSimulationList rebuilds the objects from the
 * names whenever the two lists differ in size. Removing the last simulation queues the container's
 * own deletion on the AWT event queue.
 */
package hec2.wat.model;

import com.rma.factories.DeleteManagerFactory;
import com.rma.io.RmaFile;
import com.rma.model.AbstractManager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.model.ProgramOrderManager;
import hec2.wat.command.DeleteSimulationCmd;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class WatSimulationContainer extends AbstractManager implements
		Cloneable {
	private static final long serialVersionUID = -8930241905318805322L;
	/**
	 * Loaded simulations are transient and rebuilt from _simulationNames; getSimulationList treats
	 * a size mismatch between the two lists as the sign that this cache is stale.
	 */
	private transient List<WatSimulation> _simulations = new ArrayList<WatSimulation>();
	/**
	 * Names are the persistent record; their order sets the Simulation0..SimulationN child indexes
	 * in the saved XML.
	 */
	private List<String> _simulationNames = new ArrayList<String>();
	/**
	 * The transient object fields start null after deserialization and are looked up lazily from
	 * the matching name fields.
	 */
	private transient WatAlternative _alternative;
	private transient WatAnalysisPeriod _analysisPeriod;
	private String _alternativeName;
	private String _analysisPeriodName;
	private transient ProgramOrder _programOrder;
	private String _programOrderName;
	private int _warmupTimesteps;

	/**
	 * Returns false without changing any state when the file is absent, unreadable or unparsable;
	 * the reader is closed in the finally block on every path.
	 */
	public boolean readData() {
		RmaFile file = getFile();
		if (file == null) {
			System.out.println("readData: no File for SimulationContainer");
			return false;
		}
		if (!file.exists()) {
			System.out.println("readData:Layout File " + file.getPath()
					+ " doesn't exist");
			return false;
		}
		BufferedReader reader = file.getBufferedReader();
		if (reader == null) {
			System.out.println("readData:failed to get reader for "
					+ file.getPath());
			return false;
		} // fi null reader
		Document doc = null;
		try {
			SAXBuilder builder = new SAXBuilder();
			// do not resolve external entities or DTDs
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			doc = builder.build(reader);
		}
		catch (JDOMException e) {
			System.out.println("readData:JDOMException occurred reading "
					+ file.getPath() + "Error:" + e);
			e.printStackTrace();
			return false;
		}
		catch (NullPointerException e) {
			System.out.println("readData:NullPointerException occurred reading "
					+ file.getPath() + "Error:" + e);
			e.printStackTrace();
			return false;
		}
		catch (IOException e) {
			System.out.println("loadLayout:IOException occurred reading "
					+ file.getPath() + "Error:" + e);
			e.printStackTrace(System.out);
			return false;
		}
		finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		} // end finally
		// getSimulationList runs even when loading failed. With names loaded and the cache empty,
		// the sizes differ, so every named simulation is looked up and read; setModified(false)
		// then marks the freshly read state as unchanged.
		boolean loaded = loadDocument(doc);
		getSimulationList();
		setModified(false);
		return loaded;
	}

	/**
	 * Modified events are suppressed so that setName and setDescription do not flag the container
	 * as edited; the finally block restores them even on the early returns below.
	 */
	protected boolean loadDocument(Document doc) {
		if (doc == null)
			return false;
		Element root = doc.getRootElement();
		if (!root.getName().equals("SimulationContainer")) {
			System.out
					.println("loadDocument:invalid XML document recieved");
			return false;
		} // fi
		try {
			setIgnoreModifiedEvents(true);
			setName(root.getAttributeValue("SimulationContainerName"));
			String value = root.getAttributeValue("Description");
			if (value != null) {
				setDescription(value);
			}
			// An absent attribute leaves the previous value of its field in place rather than
			// clearing it.
			value = root.getAttributeValue("AnalysisPeriod");
			if (value != null) {
				_analysisPeriodName = value;
			}
			value = root.getAttributeValue("Alternative");
			if (value != null) {
				_alternativeName = value;
			}
			value = root.getAttributeValue("ProgramOrder");
			if (value != null) {
				_programOrderName = value;
			}
			// A WarmupTimeSteps value that is not an integer is logged and skipped, while a bad
			// SimulationCount below fails the whole load.
			Attribute attr = root.getAttribute("WarmupTimeSteps");
			if (attr != null) {
				try {
					int steps = attr.getIntValue();
					setWarmupTimesteps(steps);
				} catch (DataConversionException ex) {
					System.out.println("loadDocument:Error getting warmup steps " + ex);
				}
			}
			attr = root.getAttribute("SimulationCount");
			// Without a count the existing name list is kept unchanged and the load still counts
			// as successful.
			if (attr == null)
				return true;
			int count = 0;
			try {
				count = attr.getIntValue();
			} catch (DataConversionException e) {
				System.out
						.println("loadDocument:DataConversionException on getting Simulation count "
								+ e);
				return false;
			}
			Element elem = null;
			_simulationNames.clear();
			
			// Children are read by index. For example, count 3 with Simulation1 missing yields two
			// names, from Simulation0 and Simulation2.
			for (int i = 0; i < count; i++) {
				elem = root.getChild("Simulation" + i);
				if (elem == null)
					continue;
				value = elem.getAttributeValue("SimulationName");
				if (value != null) {
					_simulationNames.add(value);
				}
			} // end for loop
		} finally {
			setIgnoreModifiedEvents(false);
		} // end finally
		return true;
	}

	/**
	 * Writes the format that loadDocument reads; the simulation list and the warmup value are
	 * written on every save.
	 */
	public boolean saveData(RmaFile file) {
		if (file == null) {
			System.out.println("SimulationContainer.saveData: No file!");
			return false;
		} // fi
		Element elem = new Element("SimulationContainer");
		Document doc = new Document(elem);
		elem.setAttribute("SimulationContainerName", getName());
		String value = getDescription();
		if (value != null) {
			elem.setAttribute("Description", value);
		}
		value = getAnalysisPeriodName();
		if (value != null) {
			elem.setAttribute("AnalysisPeriod", value);
		}
		value = getAlternativeName();
		if (value != null) {
			elem.setAttribute("Alternative", value);
		}
		value = getProgramOrderName();
		if (value != null) {
			elem.setAttribute("ProgramOrder", value);
		}
		elem.setAttribute("WarmupTimeSteps", String.valueOf(getWarmupTimesteps()));
		
		// The list comes from the loaded objects, so a name that failed to resolve is dropped.
		// With three names and one not found, SimulationCount is 2 and the children are
		// Simulation0 and Simulation1.
		List sims = getSimulationList();
		elem.setAttribute("SimulationCount", String.valueOf(sims.size()));
		WatSimulation simulation = null;
		Element child = null;
		for (int i = 0; i < sims.size(); i++) {
			simulation = (WatSimulation) sims.get(i);
			child = new Element("Simulation" + i);
			child.setAttribute("SimulationName", simulation.getName());
			elem.addContent(child);
		} // end for loop
		BufferedWriter writer = file.getBufferedWriter();
		if (writer == null) {
			System.out.println("saveData:failed to get writer for "
					+ file.getPath());
			return false;
		} // fi
		System.out.println("saveData:writing " + file.getPath());

		XMLOutputter outputter = new XMLOutputter();
		outputter.setFormat(Format.getPrettyFormat());
		try {
			outputter.output(doc, writer);
			// The container is marked unmodified only after the whole document has been written.
			setModified(false);
		} catch (IOException e) {
			System.out
					.println("saveData:IOException occurred writing to "
							+ file.getPath() + " Error:" + e);
			e.printStackTrace(System.out);
			return false;
		} finally {
			try {
				writer.close();
			} catch (IOException e) {
			}
		} // end finally
		return true;
	}

	public void setProgramOrder(ProgramOrder programOrder) {
		// The name is cleared first so that a null order also leaves a null name. Unlike
		// setAlternative and setAnalysisPeriod, this setter marks the container modified.
		_programOrderName = null;
		_programOrder = programOrder;
		if (_programOrder != null) {
			_programOrderName = _programOrder.getName();
		}
		setModified(true);
	}

	/**
	 * @param alternative
	 *            the _alternative to set
	 */
	public void setAlternative(WatAlternative alternative) {
		// Does not call setModified, so setting only the alternative does not by itself flag the
		// container for saving.
		_alternativeName = null;
		_alternative = alternative;
		if (_alternative != null) {
			_alternativeName = _alternative.getName();
		}
	}

	/**
	 * @return the _alternative
	 */
	public WatAlternative getAlternative() {
		// A failed lookup is logged and leaves the field null, so the lookup is tried again on the
		// next call.
		if (_alternative == null) {
			_alternative = (WatAlternative) getProject().getManager(
					_alternativeName, WatAlternative.class);
			if (_alternative == null)
				System.out.println(getName()
						+ ".getAlternative: failed to find alternative "
						+ _alternativeName);
		} // fi
		return _alternative;
	}

	/**
	 * @return the _alternativeName
	 */
	public String getAlternativeName() {
		// The linked object's current name wins. If it was renamed, the stored name is updated and
		// the container is marked modified so the next save records the new name.
		if (_alternative != null) {
			String name = _alternative.getName();
			if (!name.equals(_alternativeName)) {
				_alternativeName = name;
				setModified(true);
			} // fi
			return name;
		} // fi
		return _alternativeName;
	}

	/**
	 * @param period
	 *            the _analysisPeriod to set
	 */
	public void setAnalysisPeriod(WatAnalysisPeriod period) {
		_analysisPeriodName = null;
		_analysisPeriod = period;
		if (_analysisPeriod != null) {
			_analysisPeriodName = _analysisPeriod.getName();
		}
	}

	/**
	 * @return the _analysisPeriod
	 */
	public WatAnalysisPeriod getAnalysisPeriod() {
		// Looks up the period by name the same way getAlternative does, retrying on each call
		// while not found.
		if (_analysisPeriod == null) {
			_analysisPeriod = (WatAnalysisPeriod) getProject().getManager(
					_analysisPeriodName, WatAnalysisPeriod.class);
			if (_analysisPeriod == null)
				System.out.println(getName()
						+ ".getAnalysisPeriod: failed to find AnalysisPeriod "
						+ _analysisPeriodName);
		} // fi
		return _analysisPeriod;
	}
	
	public int getWarmupTimesteps() {
		return _warmupTimesteps;
	}
	
	/**
	 * Not marked as a modification; saveData still writes the value.
	 */
	public void setWarmupTimesteps(int warmupTimesteps) {
		_warmupTimesteps = warmupTimesteps;
	}

	/**
	 * @return the _analysisPeriodName
	 */
	public String getAnalysisPeriodName() {
		// Follows the same renaming rule as getAlternativeName.
		if (_analysisPeriod != null) {
			String name = _analysisPeriod.getName();
			if (!name.equals(_analysisPeriodName)) {
				_analysisPeriodName = name;
				setModified(true);
			} // fi
			return name;
		} // fi
		return _analysisPeriodName;
	}
	
	public void addSimulation(WatSimulation sim) {
		if (sim == null)
			return;
		// Duplicates are detected by name, so a second simulation with a name already listed is
		// ignored.
		if (!_simulationNames.contains(sim.getName())) {
			_simulations.add(sim);
			_simulationNames.add(sim.getName());
			setModified(true);
		} // fi
	}

	/**
	 * @return the simulations, reloaded from the project
	 */
	public List<WatSimulation> reloadSimulationList( ) {
		// Emptying the cache forces a size mismatch whenever names exist. For example, with 2
		// names the check sees 0 != 2, and each simulation is looked up and re-read.
		_simulations.clear();
		return getSimulationList();
	}

	/**
	 * @return a copy of the list of simulations
	 */
	public List<WatSimulation> getSimulationList( ) {
		// Staleness is judged only by count; a cache of the right size holding different
		// simulations is not rebuilt.
		if (_simulations.size() != _simulationNames.size()) {
			_simulations.clear(); // clear for reload
			for (int i = 0; i < _simulationNames.size(); i++) {
				String name =  _simulationNames.get(i);
				WatSimulation sim = findSimulation(name);
				if (sim != null) { // found it
					_simulations.add(sim);
				}
			} // rof
		} // fi
		// Callers get a new list, so adding to or removing from it leaves the cache untouched.
		List<WatSimulation> list = new ArrayList<WatSimulation>();
		list.addAll(_simulations);
		return list;
	}

	/**
	 * @param name
	 * @return the loaded simulation, or null if not found or not loadable
	 */
	public WatSimulation findSimulation(String name) {
		// Each successful lookup re-reads the simulation's data and pins its manager proxy. Any
		// exception is logged and turns into a null result.
		WatSimulation sim = null;
		Project project = getProject();
		if (project != null) {
			sim = (WatSimulation) project.getManager(name,
					WatSimulation.class);
		} // fi null
		if (sim != null) {
			// The container link is set before readData, so the simulation's read can already
			// refer back to this container.
			sim.setSimulationContainer(this);
			try {
				sim.readData();
				// project is non-null here, because sim can only be non-null after a project
				// lookup.
				ManagerProxy proxy = project.getManagerProxy(sim);
				if (proxy != null) proxy.setPinned(true);
			} catch (Exception e) {
				System.out
						.println("findSimulation:Exception loading simulation "
								+ name + " Error:" + e);
				e.printStackTrace();
				return null;
			}
		} else {
			System.out.println(getName()
					+ ".getSimulationList:failed to find WatSimulation "
					+ name);
		} // fi
		return sim;
		
	}

	/**
	 * @return the _programOrderName
	 */
	public String getProgramOrderName() {
		// Follows the same renaming rule as getAlternativeName.
		if (_programOrder != null) {
			String name = _programOrder.getName();
			if (!name.equals(_programOrderName)) {
				_programOrderName = name;
				setModified(true);
			} // fi
			return name;
		} // fi
		return _programOrderName;
	}

	/**
	 * @return the _programOrder
	 */
	public ProgramOrder getProgramOrder() {
		// The program order is looked up only when the project is a WatProject; otherwise the
		// field stays as it is.
		if (_programOrder == null && getProject() instanceof WatProject) {
			ProgramOrderManager pom = ((WatProject) getProject())
					.getProgramOrderManager();
			ProgramOrder po = pom.getProgramOrder(_programOrderName);
			_programOrder = po;
		}
		return _programOrder;
	}

	/**
	 * Resolving the period and the alternative here may trigger their lazy lookups and failure
	 * logs.
	 */
	public List getDependentManagers() {
		List managers = new ArrayList();
		WatAnalysisPeriod period = getAnalysisPeriod();
		if (period != null) managers.add(period);
		WatAlternative alt = getAlternative();
		if (alt != null) managers.add(alt);
		ProgramOrderManager pom = ((WatProject) getProject())
				.getProgramOrderManager();
		if (pom != null) {
			managers.add(pom);
		}
		return managers;
	}

	/**
	 * Returns null when no program order resolves.
	 */
	public ProgramOrderItem getProgramOrderItem(String programOrderItemName) {
		ProgramOrder po = getProgramOrder();
		if (po != null) {
			return po.getProgramOrderItem(programOrderItemName);
		}
		return null;
	}
	
	@Override
	public void deleting() {
		// Only simulations already loaded into _simulations get a delete command; names that never
		// resolved are not visited.
		super.deleting();
		for (int i = 0; i < _simulations.size(); i++) {
			DeleteSimulationCmd cmd = new DeleteSimulationCmd(_simulations.get(i));
			cmd.doCommand();
		}
	}
	
	public void deleteSimulation(WatSimulation sim) {
		if (sim == null)
			return;
		String name = sim.getName();
		// The simulation is removed from both lists so that their sizes stay in step for
		// getSimulationList.
		_simulationNames.remove(name);
		_simulations.remove(sim);	
		
		// The container deletes itself once it holds nothing. invokeLater runs that deletion after
		// the current event has finished instead of during this call.
		if (_simulations.size() == 0 && _simulationNames.size() == 0) {
			EventQueue.invokeLater( new Runnable() {
				
				public void run() {
					DeleteManagerFactory.deleteManager(WatSimulationContainer.this);
				}
			} );
			
		} // fi we just deleted the last one
		else setModified(true);
	}
	
	@Override
	public WatSimulationContainer clone() throws CloneNotSupportedException {
		WatSimulationContainer container = (WatSimulationContainer) super.clone();
		// Each loaded simulation is cloned into a new list, so the copy does not share the
		// original's simulation list.
		container._simulations = new ArrayList<WatSimulation>();
		for (int i = 0; i < _simulations.size(); i++) {
			WatSimulation sim = _simulations.get(i);
			WatSimulation simClone = sim.clone();
			simClone.setSimulationContainer(this);
			container._simulations.add(simClone);
		}
		return container;
	}

	/**
	 * @param name
	 * @return the simulation with the given name, or null
	 */
	public WatSimulation getSimulation(String name) {
		// Searches only simulations that resolved and loaded; the first name match is returned.
		if (name == null)
			return null;
		List sims = getSimulationList();
		WatSimulation sim = null;
		for (int i = 0; i < sims.size(); i++) {
			sim = (WatSimulation) sims.get(i);
			if (name.equals(sim.getName()))
				return sim;
		} // rof
		return null;
	}

	/**
	 * @param event
	 * @return the simulation for the given analysis period event, or null
	 */
	public WatSimulation getSimulationForEvent(WatAnalysisPeriodEvent event) {
		// The first simulation whose analysis period event name equals the event's name is
		// returned.
		if (event == null)
			return null;
		List sims = getSimulationList();
		WatSimulation sim = null;
		for (int i = 0; i < sims.size(); i++) {
			sim = (WatSimulation) sims.get(i);
			if (event.getName().equals(sim.getAnalysisPeriodEventName())) {
				return sim;
			}
		} // rof
		return null;
	}
}
