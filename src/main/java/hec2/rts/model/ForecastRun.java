/*
 * Holds one forecast run: an ordered list of model alternatives, a parallel list of their last
 * compute times, a run key with two characters per alternative, a program order, skip flags, skip
 * rule tables and one run-through alternative. saveData and loadDocument round-trip this state
 * through one XML document, and both rely on list position to pair alternatives with key
 * characters, compute times and program order items. getGraphicElements asks each program's plugin
 * for map elements, in parallel by default, grows the cached extents, then merges same-named
 * elements and places reaches and junctions on the project's stream alignment. Each compute call
 * builds a new ForecastRunCompute and keeps it in _compute while it runs, so cancelCompute can
 * reach it.
 */
package hec2.rts.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.model.Computable;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;
import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.iconlocationset.model.IconLocationSet;
import hec.lang.annotation.Scriptable;
import hec.map.ButtonGifStrings;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface2;
import hec.map.MapToolSet;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.IForecastRun;
import hec.model.StreamElement;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.DiversionElement;
import hec2.map.graphicElements.ImpactAreaElement;
import hec2.map.graphicElements.JunctionElement;
import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.ReservoirElement;
import hec2.map.graphicElements.XSectionElement;
import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.model.ProgramOrderManager;
import hec2.model.StreamAlignAliasManager;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.compute.ForecastRunCompute;
import hec2.rts.map.ForecastRunGlyph;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.skiprules.model.SkipRuleTable;
import hec2.rts.skiprules.model.SkipRulesContainer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * 
 * A run of a forecast: an ordered list of model alternatives with their last
 * compute times, skip settings and program order.
 * 
 */
public class ForecastRun extends AbstractXMLManager implements
		MapObjectInterface2, IForecastRun, Computable {

	private static final long serialVersionUID = 4436925559915989618L;

	static {
		// a run is drawn on a map window by a ForecastRunGlyph
		MapGlyphFactory.addMapping(ForecastRun.class.getName(), ForecastRunGlyph.class.getName());
	}

	public static final String FILE_EXT = ".frun";

	/**
	 * Ordered alternatives. Position i pairs with compute time i, with program order item i and
	 * with characters 2i and 2i+1 of the run key. An entry can be null, because loadModelAlt
	 * returns null for an empty stored name.
	 */
	private List<ModelAlternative> _modelAlts = new ArrayList<ModelAlternative>();
	/**
	 * Kept the same length as _modelAlts: setModelAlternatives adds a fresh HecTime per
	 * alternative, and loadModelAlts adds the stored ComputeTime per alternative.
	 */
	private List<HecTime> _modelLastComputeTime = new ArrayList<HecTime>();

	/**
	 * Run key, two characters per alternative in list order; with "AbCd", index 0 owns "Ab" and
	 * index 1 owns "Cd". Used for F parts, for keys missing from the file and for the log file
	 * name.
	 */
	private String _key;

	/**
	 * Saved both by name and as a full ProgramOrderInfo copy; item i belongs to alternative i.
	 */
	private ProgramOrder _programOrder;

	private boolean _selected;

	/**
	 * Built lazily by getMapIdentifier.
	 */
	private MapIdentifier _mapId;

	/**
	 * Distinct map tools of the elements found by the last getGraphicElements call; cleared only
	 * once plugins are found.
	 */
	private List<ButtonGifStrings> _graphicElementMapTools = new ArrayList<ButtonGifStrings>();

	/**
	 * the forecast this run belongs to
	 */
	protected transient Forecast _forecast;

	/**
	 * Non-null only while compute or computeModel runs, so cancelCompute has an effect only during
	 * a compute.
	 */
	private ForecastRunCompute _compute;

	/**
	 * compute(boolean) hands each listener to its new compute; computeModel does not.
	 */
	private transient List<ComputeProgressListener> _computeListeners
			= new ArrayList<ComputeProgressListener>();

	/**
	 * cached extents.
	 */
	private WorldRect _extents;

	/**
	 * keys of the model alternatives whose compute is skipped
	 */
	private Set<String> _skipModelComputeAlts = new HashSet<String>();

	/**
	 * Compared by identity in saveModelAlt; loadDocument clears it and loadModelAlt sets it from a
	 * RunThru flag.
	 */
	private ModelAlternative _runThroughModelAlt;

	/**
	 * Skip rule tables keyed "program:name" by getModelAltString, unlike the "program-name" keys
	 * of _skipModelComputeAlts.
	 */
	private transient SkipRulesContainer _skipRules = new SkipRulesContainer();

	/**
	 * Read only by the no-argument compute and reset to false after every compute(boolean).
	 */
	private transient boolean _forceRecompute;

	/**
	 * Copies the given alternatives into the run's own list and gives each a fresh compute time,
	 * so both lists end the same length. With null, both lists are left empty and the run is not
	 * marked modified.
	 */
	public void setModelAlternatives(List<ModelAlternative> modelAlts) {
		_modelAlts.clear();
		_modelLastComputeTime.clear();

		if (modelAlts == null) {
			return;
		}

		_modelAlts.addAll(modelAlts);

		// by default set last compute time for model alternatives to minimum
		// time
		// a compute will reset
		Iterator<ModelAlternative> iter = _modelAlts.iterator();
		while (iter.hasNext()) {
			ModelAlternative modelAlt = iter.next();
			_modelLastComputeTime.add(new HecTime());
		}

		for (int i = 0; i < modelAlts.size(); i++) {
		}

		setModified(true);
	}

	/**
	 * Returns the modifiable List of ModelAlternatives for this ForecastRun
	 * 
	 * @return
	 */
	@Scriptable
	public List<ModelAlternative> getModelAlternatives() {
		return _modelAlts;
	}

	@Scriptable
	public List<ModelAlternative> getModelAlternatives(String programName) {
		List<ModelAlternative> modelAlts = new ArrayList<ModelAlternative>();

		if (programName == null) {
			return modelAlts;
		}
		int size = _modelAlts.size();
		for (int i = 0; i < size; i++) {
			ModelAlternative modelAlt = _modelAlts.get(i);
			if (modelAlt == null) {
				continue;
			}
			if (programName.equalsIgnoreCase(modelAlt.getProgram())) {
				modelAlts.add(modelAlt);
			}
		}
		return modelAlts;
	}

	/**
	 * Builds a document rooted at "ForecastRun", fills it through saveData(Element) and returns
	 * the result of writing it to the file.
	 */
	public boolean saveData(RmaFile file) {
		Element root = new Element("ForecastRun");
		Document doc = new Document(root);
		saveData(root);
		return writeXMLFile(doc, file);
	}

	/**
	 * Writes the Key, ProgramOrder and Selected attributes, then the ProgramOrderInfo child, any
	 * skip rules and the ModelAlternatives child; loadDocument reads these same names back.
	 */
	protected void saveData(Element root) {
		XMLUtilities.saveNamedType(root, this);

		String key = getKey();
		if (key != null) {
			root.setAttribute("Key", key);
		}
		ProgramOrder po = getProgramOrder();
		if (po != null) {
			root.setAttribute("ProgramOrder", po.getName());
			Element programOrderElem = new Element("ProgramOrderInfo");
			root.addContent(programOrderElem);
			po.saveData(programOrderElem);
		}

		root.setAttribute("Selected", String.valueOf(_selected));

		// Skip rules are written only when present, while loadDocument calls loadData on every
		// load.
		if (_skipRules != null && !_skipRules.isEmpty()) {
			_skipRules.saveData(root);
		}

		Element models = saveModelAlts();
		root.addContent(models);

	}

	/**
	 * Writes one element per alternative in list order, so on load element i again lines up with
	 * key characters 2i and 2i+1. For a null entry the program name comes from program order item
	 * i, or is "" when the program order has fewer items.
	 */
	protected Element saveModelAlts() {
		Element models = new Element("ModelAlternatives");
		for (int i = 0; i < _modelAlts.size(); i++) {
			ModelAlternative modelAlt = _modelAlts.get(i);
			String program;
			if (modelAlt != null) {
				program = modelAlt.getProgram();
			} else {
				List<ProgramOrderItem> poList = getProgramOrder()
						.getProgramOrderItemList();
				if (poList.size() > i) {
					ProgramOrderItem po = poList.get(i);
					program = po.getName();
				} else {
					program = "";
				}
			}
			// Reads the compute time at the same index, so _modelLastComputeTime must hold at
			// least as many entries as _modelAlts.
			HecTime time = _modelLastComputeTime.get(i);
			Element modelAltElem = saveModelAlt(modelAlt, time, program);
			saveComputeTime(modelAltElem, time);
			models.addContent(modelAltElem);
		}
		return models;
	}

	protected Element saveModelAlt(ModelAlternative modelAlt, HecTime time,
			String program) {
		Element modelAltElem = new Element("ModelAlternative");
		// Same "program-name" key that setSkipModelCompute stores, so the SkipCompute flag
		// reflects the current skip setting.
		String skipKey = getKey(modelAlt);

		boolean skipped = _skipModelComputeAlts.contains(skipKey);
		// Identity, not equals: only the very object set as run-through gets the RunThru flag.
		boolean runThru = modelAlt == _runThroughModelAlt;

		Element nameElem = new Element("Name");
		if (modelAlt != null) {
			String name = modelAlt.getName();
			// Only a two-character prefix followed by ':' at index 2 is split off; "Abc:Name" or a
			// name of two characters or fewer is saved whole with no Key child.
			if (name.length() > 2 && name.charAt(2) == ':') {
				// alt name "In:Name" is saved as key="In", name="Name"
				String key = name.substring(0, 2);
				name = name.substring(3);
				Element keyElem = new Element("Key");
				keyElem.setText(key);
				modelAltElem.addContent(keyElem);
			}
			if (skipped) {
				Element skipElem = new Element("SkipCompute");
				skipElem.setText(Boolean.TRUE.toString());
				modelAltElem.addContent(skipElem);
			}

			if (runThru) {
				Element runThruElem = new Element("RunThru");
				runThruElem.setText(Boolean.TRUE.toString());
				modelAltElem.addContent(runThruElem);
			}

			nameElem.setText(name);
		} else {
			// A null entry is saved with an empty name; loadModelAlt turns that back into a null
			// entry at the same position.
			nameElem.setText("");
		}
		modelAltElem.addContent(nameElem);
		Element programElem = new Element("Program");
		programElem.setText(program);
		modelAltElem.addContent(programElem);
		return modelAltElem;
	}

	/**
	 * Adds ComputeTime only when the formatted text is non-empty; when it is missing,
	 * loadComputeTime passes null to HecTime.set.
	 */
	private void saveComputeTime(Element modelAltElem, HecTime time) {
		Element computeTimeElem = new Element("ComputeTime");
		String dateAndTimeText = time
				.dateAndTime(104);
		if (dateAndTimeText != null && !dateAndTimeText.isEmpty()) {
			computeTimeElem.setText(dateAndTimeText);
			modelAltElem.addContent(computeTimeElem);
		}
	}

	/**
	 * load the forecast run from the document
	 */
	protected boolean loadDocument(Document doc) {
		// Returns false only when the document has no root; otherwise it always reports success.
		Element root = doc.getRootElement();
		if (root == null) {
			return false;
		}

		// Cleared first because loadModelAlt only adds to the skip set and only ever sets the
		// run-through alternative.
		_skipModelComputeAlts.clear();
		_runThroughModelAlt = null;

		XMLUtilities.loadNamedType(root, this);

		String key = root.getAttributeValue("Key");
		// The key must be set before loadModelAlts, because loadModelAlt slices this key for
		// alternatives that have no Key child.
		setKey(key);
		// Keeps the current selection when the attribute is absent.
		_selected = XMLUtilities.getAttributeValueAsBoolean(root, "Selected", _selected);

		String poName = root.getAttributeValue("ProgramOrder");
		if (poName != null) {
			// Assumes the owning project is a Watershed.
			Watershed proj = (Watershed) getProject();
			ProgramOrderManager poMgr = proj.getProgramOrderManager();
			if (poMgr != null) {
				ProgramOrder po = poMgr.getProgramOrder(poName);
				if (po == null) {
					// not in the project yet, add it from the stored info
					Element poElem = root.getChild("ProgramOrderInfo");
					if (poElem != null) {
						// The new program order is added to the project's manager, and the manager
						// is saved only when the stored info reads back.
						po = poMgr.createProgramOrder(poName, "");
						if (po.readData(poElem)) {
							// if read okay save the data.
							poMgr.saveData();
						}
					}
				}
				// prefer the one saved with the forecast run.
				Element poElem = root.getChild("ProgramOrderInfo");
				// A separate ProgramOrder read from the stored info replaces the manager's object;
				// without stored info the manager's entry, which may be null, is used. When the
				// manager is null the run's program order is left unchanged.
				if (poElem != null) {
					po = new ProgramOrder();
					po.readData(poElem);
				}
				setProgramOrder(po);
			}
		}

		_skipRules.loadData(root);
		Element models = root.getChild("ModelAlternatives");
		// Expects a ModelAlternatives child, which saveData(Element) always writes.
		loadModelAlts(models);

		// A freshly loaded run matches its file, so it is marked unmodified.
		setModified(false);
		return true;
	}

	/**
	 * Rebuilds both parallel lists in stored order, passing each element's index so its key pair
	 * can be taken from the run key.
	 */
	private void loadModelAlts(Element models) {
		List<Element> altElems = models.getChildren("ModelAlternative");
		_modelLastComputeTime.clear();
		_modelAlts.clear();
		for (int i = 0; i < altElems.size(); i++) {
			Element altElement = altElems.get(i);
			ModelAlternative modelAlt = loadModelAlt(altElement, i);

			HecTime time = loadComputeTime(altElement);
			_modelLastComputeTime.add(time);
			_modelAlts.add(modelAlt);
		}
	}

	/**
	 * Key choice: a Key child wins; without one the pair at [2*idx, 2*idx+2) of the run key is
	 * used when it fits. With run key "AbCdEf", idx 1 gets "Cd", while idx 3 gets null because
	 * start 6 is not below length 6.
	 */
	protected ModelAlternative loadModelAlt(Element altElement, int idx) {
		ModelAlternative modelAlt = new ModelAlternative();
		Element nameElem = altElement.getChild("Name");
		String name = nameElem.getText();
		if ("".equals(name)) {
			return null;
		}
		String key;

		Element keyElem = altElement.getChild("Key");
		key = null;
		if (keyElem == null && _key != null) {
			// no key stored, take this alternative's pair from the run key
			int start = idx * 2;
			int end = idx * 2 + 2;
			if (start < _key.length() && end <= _key.length()) {
				key = _key.substring(start, end);
			}
		} else if (keyElem != null) {
			key = keyElem.getText();
		}
		modelAlt.setKey(key);

		if (key != null && !key.isEmpty()) {
		}

		// When several elements carry RunThru, the last one loaded wins.
		boolean runThru = XMLUtilities.getChildElementAsBoolean(altElement, "RunThru", false);
		if (runThru) {
			_runThroughModelAlt = modelAlt;
		}

		modelAlt.setName(name);

		Element programElem = altElement.getChild("Program");
		modelAlt.setProgram(programElem.getText());

		// Built after setName and setProgram, so the "program-name" key matches what
		// setSkipModelCompute and shouldSkipModelCompute use.
		boolean skipCompute = XMLUtilities.getChildElementAsBoolean(altElement, "SkipCompute", false);
		if (skipCompute) {
			String skipKey = getKey(modelAlt);
			_skipModelComputeAlts.add(skipKey);
		}

		return modelAlt;
	}

	private HecTime loadComputeTime(Element altElement) {
		HecTime time = new HecTime();
		String dateAndTimeTxt = null;
		Element computeTimeElem = altElement.getChild("ComputeTime");
		if (computeTimeElem != null) {
			dateAndTimeTxt = computeTimeElem.getText();
		}
		time.set(dateAndTimeTxt);
		return time;
	}

	public void setKey(String key) {
		_key = key;
	}

	@Scriptable
	public String getKey() {
		return _key;
	}

	@Scriptable
	public ProgramOrder getProgramOrder() {
		return _programOrder;
	}

	public void setProgramOrder(ProgramOrder po) {
		_programOrder = po;
	}

	@Scriptable
	public boolean isSelected() {
		return _selected;
	}

	/**
	 * Marks the run modified only when the value actually changes.
	 */
	@Scriptable
	public void setSelected(boolean selected) {
		boolean wasSelected = _selected;
		_selected = selected;
		if (wasSelected != _selected) {
			setModified(true);
		}
	}

	public void setMapIdentifier(MapIdentifier id) {
	}

	public MapIdentifier getMapIdentifier() {
		// The identifier takes the run's name once, when it is first created.
		if (_mapId == null) {
			_mapId = new MapIdentifier();
			_mapId.setName(getName());
			_mapId.setIsManager(true);
			_mapId.setMapShown(true);
		}
		return _mapId;
	}

	public void setExtent(WorldRect rc) {

	}

	@Override
	@Scriptable
	public WorldRect getExtent() {
		// Extents are a by-product of getGraphicElements. They stay null when no plugins are
		// registered, because that call returns before creating them.
		if (_extents == null) {
			getGraphicElements();
		}
		return _extents;
	}

	public void load() throws IOException {

	}

	@Override
	public void unload() {

	}

	@Override
	public MapToolSet getMapTools() {
		return null;
	}

	/**
	 * Collects the graphic elements of all model alternatives, grouped and
	 * sorted by element type.
	 */
	@Scriptable
	public List<GraphicElement> getGraphicElements() {
		
		// wait for copy
		if (_forecast != null) {
			_forecast.awaitCopyToForecastFolder();
		}
 
		// Merges the plugin elements of all alternatives, growing _extents with each, then sorts
		// them by type. Reservoirs, junctions and diversions are merged by name, and reaches are
		// regrouped per stream along the alignment.
		List<GraphicElement> graphicElementList = new ArrayList<GraphicElement>();
		List<SimpleRtsPlugin> pluginList = RtsPluginManager.getPlugins();
		if (pluginList == null) {
			return graphicElementList;
		}
		_graphicElementMapTools.clear();

		List<ModelAlternative> modelAlts = getModelAlternatives();
		if (modelAlts == null) {
			// nothing to do
			return graphicElementList;
		}
		// Options are built only when the run belongs to a forecast; otherwise plugins see
		// whatever options the alternatives already hold, except the sequential path sets them to
		// null.
		hec2.plugin.model.ComputeOptions co = null;
		if (_forecast != null) {
			co = new hec2.plugin.model.ComputeOptions();
			co.setSimulationName(_forecast.getName());
			co.setRunDirectory(_forecast.getForecastDirectory());
			co.setDssFilename(_forecast.getForecastDSSFilename());
			co.setRunTimeWindow(_forecast.getRunTimeWindow());
		}

		_extents = new WorldRect();
		// The system property "Simulation.OldGraphicElementRetrieve" set to true selects the
		// sequential path. There one options object is reused and its F part is set just before
		// each plugin call.
		if (Boolean.getBoolean("Simulation.OldGraphicElementRetrieve")) {
			long t1 = System.currentTimeMillis();
			for (int j = 0; j < modelAlts.size(); j++) {
				// loop through each model alternative
				ModelAlternative modelAlt = modelAlts.get(j);

				if ((modelAlt != null) && (modelAlt.getProgram() != null)) {
					// get program plugin

					SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(modelAlt
							.getProgram());

					if (plugin != null) {
						if (co != null) {
							co.setFpart(getFPart(modelAlt));
						}
						modelAlt.setComputeOptions(co);
						try {
							List<GraphicElement> tempList = ((RtsPlugin) plugin).getGraphicElements(modelAlt);
							if(tempList != null)
							{
								int geSize = tempList.size();
								for(int i=0; i<geSize; i++)
								{
									// Grow _extents from the elements.
									_extents.grow(tempList.get(i).getExtents());
								}
								graphicElementList.addAll(tempList);
							}
						} catch (Exception e) {
							System.out
									.println("getGraphicElements:error getting graphic elements from "
											+ plugin + " Error:" + e);
						}
					}
				}
			}
			long t2 = System.currentTimeMillis();
			System.out.println("getGraphicElements:(old method) took "
					+ (t2 - t1) + " ms");
		} else {
			long t1 = System.currentTimeMillis();
			// Groups alternatives by program so that each plugin gets one job holding all of its
			// alternatives. Each alternative receives its own clone of the options because the
			// jobs run later on other threads while this loop keeps changing the F part.
			Map<String, List<ModelAlternative>> altPerProgramMap = new HashMap<String, List<ModelAlternative>>();
			for (int j = 0; j < modelAlts.size(); j++) {
				// loop through each model alternative, grouping them by program
				ModelAlternative modelAlt = modelAlts.get(j);

				if ((modelAlt != null) && (modelAlt.getProgram() != null)) {
					if (co != null) {
						co.setFpart(getFPart(modelAlt));
						modelAlt.setComputeOptions(co.clone());
					}
					List<ModelAlternative> altList = altPerProgramMap
							.get(modelAlt.getProgram());
					if (altList == null) {
						altList = new ArrayList<ModelAlternative>();
						altPerProgramMap.put(modelAlt.getProgram(), altList);
					}
					altList.add(modelAlt);
				}
			}

			// get the graphic elements in parallel
			int jobCount = altPerProgramMap.size();
			// Thread count is the number of programs, capped at processors + 2 and at least 1. For
			// example, 8 programs on 4 processors give 6 threads.
			if (jobCount > Runtime.getRuntime().availableProcessors() + 2) {
				jobCount = Runtime.getRuntime().availableProcessors() + 2;
			}
			if (jobCount < 1) {
				jobCount = 1;
			}
			ExecutorService execService = Executors
					.newFixedThreadPool(jobCount);
			ExecutorCompletionService<List<GraphicElement>> cservice = new ExecutorCompletionService<List<GraphicElement>>(
					execService);
			Collection<List<ModelAlternative>> altLists = altPerProgramMap
					.values();
			Iterator<List<ModelAlternative>> iter = altLists.iterator();
			List<Future<List<GraphicElement>>> futures = new ArrayList<>();
			while (iter.hasNext()) {
				Future<List<GraphicElement>> future = cservice
						.submit(new GetGraphicElementsCallable(iter.next()));
				futures.add(future);
			}

			// Lets the submitted jobs finish while refusing new ones, so the pool's threads end
			// once the jobs are done.
			execService.shutdown();

			Iterator<Future<List<GraphicElement>>> futureIter = futures
					.iterator();
			while (futureIter.hasNext()) {
				try {
					Future<List<GraphicElement>> future = futureIter.next();
					System.out.println("getGraphicElements:waiting for "
							+ future);
					// wait at most 30 seconds for each result
					List<GraphicElement> gelements = future.get(30,
							TimeUnit.SECONDS);
					if (gelements != null) {
						for (int i = 0; i < gelements.size(); i++) {
							_extents.grow(gelements.get(i).getExtents());
						}
						graphicElementList.addAll(gelements);
					}
					futureIter.remove();
				} catch (InterruptedException e) {
					// Restores the interrupt flag so callers can still see the interruption.
					Thread.currentThread().interrupt();
					e.printStackTrace();
				} catch (ExecutionException e) {
					// not much we can do about it
					e.printStackTrace();
				} catch (TimeoutException e) {
					System.out
							.println("getGraphicElements:timeout waiting for graphicElements ");
				}
			}

			long t2 = System.currentTimeMillis();
			System.out.println("getGraphicElements:(new method) took "
					+ (t2 - t1) + " ms");
		}

		// now sort the graphic elements by type
		long startTime = System.currentTimeMillis();

		List<ReservoirElement> reservoirList = new ArrayList<ReservoirElement>();
		List<ReachElement> reachList = new ArrayList<ReachElement>();
		List<DiversionElement> diversionList = new ArrayList<DiversionElement>();
		List<JunctionElement> junctionList = new ArrayList<JunctionElement>();
		List<ImpactAreaElement> impactAreaList = new ArrayList<ImpactAreaElement>();
		List<XSectionElement> xsecList = new ArrayList<XSectionElement>();
		List<GraphicElement> otherList = new ArrayList<GraphicElement>();
		int n = graphicElementList.size();

		// The if chain puts each element in the first matching type bucket; anything else goes to
		// otherList.
		for (int i = 0; i < n; i++) {
			GraphicElement ge = graphicElementList.get(i);
			ButtonGifStrings mapTool = ge.getMapTool();
			// Map tools are kept distinct by equals, in first-seen order.
			if (mapTool != null && !_graphicElementMapTools.contains(mapTool)) {
				_graphicElementMapTools.add(mapTool);
			}
			if (ge instanceof ReservoirElement) {
				ReservoirElement re = (ReservoirElement) ge;
				reservoirList.add(re);
			} else if (ge instanceof ReachElement) {
				ReachElement re = (ReachElement) ge;
				reachList.add(re);
			} else if (ge instanceof DiversionElement) {
				DiversionElement de = (DiversionElement) ge;
				diversionList.add(de);
			} else if (ge instanceof JunctionElement) {
				JunctionElement je = (JunctionElement) ge;
				junctionList.add(je);
			} else if (ge instanceof ImpactAreaElement) {
				ImpactAreaElement iae = (ImpactAreaElement) ge;
				impactAreaList.add(iae);
			} else if (ge instanceof XSectionElement) {
				XSectionElement xse = (XSectionElement) ge;
				xsecList.add(xse);
			} else {
				otherList.add(ge);
			}
		}

		reservoirList = sortList(reservoirList);

		// Junctions are placed on the alignment before merging, so the primaries chosen by
		// sortList already carry their stream and station.
		fixJunctions(junctionList);
		junctionList = sortList(junctionList);
		// sort diversions by name and priority
		diversionList = sortList(diversionList);
		reachList = sortReaches(reachList);

		// Result order is impact areas, reaches, reservoirs, diversions, cross sections,
		// junctions, then others. Within the merged groups the order follows HashMap iteration.
		ArrayList<GraphicElement> allElements = new ArrayList<GraphicElement>();
		allElements.addAll(impactAreaList);
		allElements.addAll(reachList);
		allElements.addAll(reservoirList);
		allElements.addAll(diversionList);
		allElements.addAll(xsecList);
		allElements.addAll(junctionList);
		allElements.addAll(otherList);

		return allElements;
	}

	/**
	 * Places each junction that has no stream name or no valid station. With a name the alignment
	 * knows, the station is taken from the junction's point and the point is snapped to that
	 * station. Otherwise the nearest reach supplies both, through the point findNearestReach fills
	 * into wptBest. A junction is changed only when a reach is found.
	 */
	private void fixJunctions(List<JunctionElement> junctionList) {
		StreamAlignmentIfc alignment = getStreamAlignment();
		if (alignment == null) {
			return;
		}
		WorldPt wptBest = new WorldPt();
		for (int i = 0; i < junctionList.size(); i++) {
			JunctionElement junc = junctionList.get(i);

			if (junc.getStreamName() == null
					|| !RMAConst.isValidValue(junc.getStreamStation())) {
				double station;
				// didn't get a stream/station lets try to map it based on
				// location
				StreamElement reach = alignment.findReach(junc.getStreamName());
				// find the reach by its stream name
				if (reach == null) {
					// try nearest reach
					reach = alignment.findNearestReach(junc.getPoint(),
							wptBest);
					if (reach != null) {
						station = reach.getStationByLocation(wptBest);
					} else {
						station = Double.NEGATIVE_INFINITY;
					}
				} else {
					station = reach.getCoordByLocation(junc.getPoint());
					// also adjust the point for this one
					wptBest = reach.getLocationByStation(station);
				}
				if (reach != null) {
					junc.setPoint(wptBest);
					junc.setStreamStation(station);
					junc.setStreamName(reach.getName());

				} else {
					// ok nothing we can do with this one
					System.out
							.println("fixJunctions:didn't find Stream for "
									+ junc);
				}

			}
		}
	}

	/**
	 * Keeps one element per name, the one with the lowest priority, and adds
	 * the others to it as secondary elements.
	 * 
	 * @param geList
	 * @return
	 */
	private static <T extends GraphicElement> List<T> sortList(List<T> geList) {
		// Strict < means that among equal priorities the first seen stays primary. For priorities
		// 3, 1, 1 under one name, the second element becomes primary and the other two become its
		// secondaries. Secondary lists are cleared first so repeated calls don't pile them up.
		HashMap<String, T> sortingMap = new HashMap<String, T>();
		int n = geList.size();
		for (int i = 0; i < n; i++) {
			T ge = geList.get(i);

			ge.clearSecondaryElementList();

			T geOld = sortingMap.get(ge.getName());
			if (geOld == null) {
				sortingMap.put(ge.getName(), ge);
			} else if (ge.getPriority() < geOld.getPriority()) {
				sortingMap.put(ge.getName(), ge);
			}
		}
		// now add the other elements as secondary elements of the primary ones
		for (int i = 0; i < n; i++) {
			T ge = geList.get(i);
			GraphicElement primaryGe = sortingMap.get(ge.getName());

			if (primaryGe != ge) {
				primaryGe.addSecondaryElement(ge);
			}
		}
		// One element per distinct name; the order follows HashMap iteration.
		ArrayList<T> sortedList = new ArrayList<T>(sortingMap.values());

		return sortedList;
	}

	private List<ReachElement> sortReaches(List<ReachElement> oldReachList) {
		// Reach grouping: reaches with no stream go through findReachStream and are dropped if
		// that fails. Stream names are mapped through the alias manager when one exists, and each
		// group becomes a new primary reach with all members as secondaries.
		StreamAlignAliasManager aliasMgr = (StreamAlignAliasManager) Project
				.getCurrentProject().getManager("StreamAlignAliasMgr",
						StreamAlignAliasManager.class);

		HashMap<String, List<ReachElement>> sortingMap = new HashMap<String, List<ReachElement>>();
		List<ReachElement> streamReachList = null;

		Object obj;
		int n = oldReachList.size();
		StreamAlignmentIfc alignment = getStreamAlignment();
		ReachElement reach;
		String reachName;
		ArrayList<ReachElement> sortedList = new ArrayList<ReachElement>();
		List<String> messages = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			reach = oldReachList.get(i);
			reachName = reach.getStreamName();

			// if we don't have a stream, lets try to find one.
			if (reachName == null || reachName.length() < 1) {
				messages.add(reach.getProgramName() + " Reach "
						+ reach.getName() + " has no stream");
				System.out.println("sortReaches:reach " + reach.getName()
						+ " has no stream");
				if (!findReachStream(reach, messages)) {
					// couldn't find a stream for this reach nothing we can do
					// with it right now
					messages.add("Failed to find a Stream for "
							+ reach.getProgramName() + " Reach "
							+ reach.getName());
					continue;
				}
			}
			reachName = reach.getStreamName();
			if (aliasMgr != null) {
				reachName = aliasMgr.getReachNameForAlias(alignment, reachName);
			}
			obj = sortingMap.get(reachName);
			if (obj == null) {
				streamReachList = new ArrayList<ReachElement>();
				sortingMap.put(reachName, streamReachList);
			} else if (obj instanceof List) {
				streamReachList = (List) obj;
			}
			streamReachList.add(reach);
		}

		double upStation, downStation;
		ReachElement primaryReach;
		Object[] keys = sortingMap.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			String streamName = (String) keys[i];
			streamReachList = sortingMap.get(streamName);

			// now lets get the min/max station
			downStation = 10000000000.;
			upStation = -10000000000.;
			for (int k = 0; k < streamReachList.size(); k++) {
				reach = streamReachList.get(k);
				if (RMAConst.isValidValue(reach.getUpstreamStation())
						&& reach.getUpstreamStation() > upStation) {
					upStation = reach.getUpstreamStation();
				}
				if (RMAConst.isValidValue(reach.getDownstreamStation())
						&& reach.getDownstreamStation() < downStation) {
					downStation = reach.getDownstreamStation();
				}
			}

			// now we have the min max lets make a reach for this particular
			// name
			primaryReach = new ReachElement();
			primaryReach.setName(streamName);
			primaryReach.setStreamName(streamName);
			primaryReach.setUpstreamStation(upStation);
			primaryReach.setDownstreamStation(downStation);
			primaryReach.setPriority(1);
			primaryReach.setProgramName("dummy");

			sortingMap.put(streamName, streamReachList);

			for (int k = 0; k < streamReachList.size(); k++) {
				reach = streamReachList.get(k);
				primaryReach.addSecondaryElement(reach);
			}
			sortedList.add(primaryReach);
		}
		// Messages are gathered during sorting and posted together to the run's message taker.
		if (messages.size() > 0) {
			for (int i = 0; i < messages.size(); i++) {
				getMessageTaker().addMessage(
						"Forecast Run Mapping Messages", messages.get(i));
			}
		}
		return sortedList;
	}

	/**
	 * return true if able to set a name and stations for the reach.
	 * 
	 * @param reach
	 * @param messages
	 * @return
	 */
	protected boolean findReachStream(ReachElement reach,
			List<String> messages) {
		// Both ends are stationed on the stream nearest the first point. Returns false when the
		// line has fewer than two points, there is no alignment or no stream is near; on success
		// it adds a placement message.
		WorldLine line = reach.getLine();
		if (line == null || line.pts.size() < 2) {
			// can't do anything with it
			return false;
		}
		// always use the first and last pts of the reach
		WorldPt pt1 = line.getFirstPt(); // upstream point
		WorldPt pt2 = line.getLastPt(); // downstream point
		StreamAlignmentIfc alignment = getStreamAlignment();
		if (alignment == null) {
			return false;
		}

		WorldPt wptBest = new WorldPt();
		StreamElement elem = alignment.findNearestReach(pt1, wptBest);
		if (elem == null) {
			return false;
		}
		double station1 = elem.getStationByLocation(pt1);
		double station2 = elem.getStationByLocation(pt2);

		reach.setStreamName(elem.getName());
		reach.setUpstreamStation(station1);
		reach.setDownstreamStation(station2);

		messages.add("Placed " + reach.getProgramName() + " reach "
				+ reach.getName() + " on stream " + elem.getName()
				+ " at upstation " + station1 + " to downstation " + station2);

		return true;

	}

	@SuppressWarnings("unchecked")
	@Override
	public List getDependentManagers() {
		// Loads the first stream alignment container and the first icon location set found among
		// the project's manager proxies, adding each only when loading yields non-null, alignment
		// first.
		List<Manager> mgrs = new ArrayList<Manager>(0);
		List<ManagerProxy> proxies = getProject().getManagerProxyListForType(
				StreamAlignmentContainer.class);
		if (proxies.size() > 0) {
			StreamAlignmentContainer alignment = (StreamAlignmentContainer) proxies
					.get(0).loadManager();
			if (alignment != null) {
				((List) mgrs).add(alignment);
			}
		}
		proxies = getProject().getManagerProxyListForType(IconLocationSet.class);
		if (proxies.size() > 0) {
			IconLocationSet ils = (IconLocationSet) proxies.get(0)
					.loadManager();
			if (ils != null) {
				mgrs.add(ils);
			}
		}
		return mgrs;
	}

	@Scriptable
	public StreamAlignmentIfc getStreamAlignment() {
		// Reloads the dependent managers on every call and returns the first one that is a
		// StreamAlignmentIfc, or null.
		List depMgrs = getDependentManagers();
		if (depMgrs == null || depMgrs.size() == 0) {
			return null;
		}
		int size = depMgrs.size();
		Object obj;
		for (int i = 0; i < size; i++) {
			obj = depMgrs.get(i);
			if (obj instanceof StreamAlignmentIfc) {
				return (StreamAlignmentIfc) obj;
			}
		}
		return null;
	}

	public boolean computeAll(boolean forceRecompute) {

		return false;
	}

	public void setForecast(Forecast forecast) {
		_forecast = forecast;
	}

	@Override
	public boolean equals(Object obj) {
		// Runs are equal when their names are equal, matching hashCode.
		if (obj instanceof ForecastRun) {
			return equals((ForecastRun) obj);
		}
		return false;
	}

	@Scriptable
	public boolean equals(ForecastRun that) {
		if (that == null) {
			return false;
		}
		if (this == that) {
			return true;
		}
		return getName().equals(that.getName());
	}

	@Override
	public int hashCode() {
		return getName().hashCode();
	}

	/**
	 * F part for the model alternative: the run key up to and including the
	 * alternative's own two characters.
	 * 
	 * @param mAlt
	 * @return
	 */
	@Scriptable
	public String getFPart(ModelAlternative mAlt) {
		return getFPart(mAlt, _key);
	}

	public String getFPart(ModelAlternative mAlt, String key) {
		if (mAlt == null) {
			return "";
		}
		// Position is found with indexOf, so the alternative must be in this run. The F part ends
		// at (idx + 1) * 2: with key "AbCdEf", index 1 gives "AbCd", while index 3 needs 8
		// characters and gives "".
		int idx = _modelAlts.indexOf(mAlt);
		if (idx > -1) {
			int endIdx = (idx + 1) * 2;
			if (key == null || endIdx > key.length()) {
				return "";
			}
			String fpart = key.substring(0, endIdx);
			return fpart;
		}

		return "";
	}

	public void run() {
	}

	@Override
	public boolean isComputable() {
		return true;
	}

	public void addComputeListener(ComputeProgressListener listener) {
		_computeListeners.add(listener);
	}
	public void removeComputeProgressListener(ComputeProgressListener listener)
	{
		_computeListeners.remove(listener);
	}

	public void setForceRecompute(boolean force) {
		_forceRecompute = force;
	}

	@Scriptable
	public boolean compute() {
		return compute(_forceRecompute);
	}

	@Scriptable
	public boolean compute(boolean forceRecompute) {
		// A new compute is built per call and held in _compute so cancelCompute can reach it while
		// compute() runs; afterwards it is dropped and the force flag resets.
		_compute = createCompute(forceRecompute);
		for (int i = 0; i < _computeListeners.size(); i++) {
			_compute.addComputeListener(_computeListeners.get(i));
		}
		boolean rv = _compute.compute();

		_compute = null;
		_forceRecompute = false;
		return rv;
	}

	public ForecastRunCompute createCompute(boolean forceRecompute) {
		return new ForecastRunCompute(this, _forecast, forceRecompute);
	}

	@Scriptable
	public boolean computeModel(ModelAlternative modelAlt, boolean forceRecompute) {
		// Computes one alternative. The force flag goes to setModelAlternativeToCompute rather
		// than the constructor, listeners are not attached and _forceRecompute is left as is.
		_compute = new ForecastRunCompute(this, _forecast, false);
		_compute.setModelAlternativeToCompute(modelAlt, forceRecompute);
		boolean rv = _compute.compute();

		_compute = null;

		return rv;

	}

	@Scriptable
	public int getModelCount() {
		return getModelAlternatives().size();
	}

	@Scriptable
	public boolean cancelCompute() {
		// Returns false when no compute is running.
		if (_compute != null) {
			return _compute.cancelCompute();
		}
		return false;
	}

	@Override
	public String getLogFile() {
		// The log lives in the forecast directory; with no forecast there is no log path.
		if (_forecast != null) {
			String dir = _forecast.getForecastDirectory();
			String file = RMAIO.concatPath(dir, getLogFileName());
			return file;
		}
		return null;
	}

	/** "<key>.log", or "<name>.log" when no model alternative gives the run a key. */
	public String getLogFileName() {
		String key = getKey();
		// A key of only dashes, such as "--", is empty once dashes are removed, so the run's name
		// is used; a key "Ab--" gives "Ab--.log".
		return (key == null || key.replace("-", "").isEmpty() ? getName() : key).concat(".log");
	}

	@Override
	public boolean needToCompute() {
		return false;
	}

	@Scriptable
	public ProgramOrderItem getProgramOrderItemFor(ModelAlternative modelAlt) {
		if (modelAlt == null) {
			return null;
		}
		// Same index pairing as saveModelAlts. Returns null when the alternative is not in the run
		// or the program order has fewer items; _programOrder must be set.
		int idx = _modelAlts.indexOf(modelAlt);
		if (idx < 0) {
			return null;
		}
		List<ProgramOrderItem> poiList = _programOrder
				.getProgramOrderItemList();
		if (idx >= poiList.size()) {
			return null;
		}
		return poiList.get(idx);
	}

	@Override
	public CoordinateReferenceSystem getCoordinateReferenceSystem() {
		// control the projection at the project level
		Project p = getProject();
		return (p != null ? p.getCoordinateReferenceSystem() : null);
	}

	/**
	 * return modelAlt with given model and alternative name;
	 * 
	 * @param model
	 * @param modelAltName
	 * @return
	 */
	public ModelAlternative getModelAlternative(String model, String modelAltName) {
		// Matches both program and alternative name case-insensitively and returns the first
		// match.
		if (model == null || modelAltName == null) {
			return null;
		}
		List<ModelAlternative> modelAlts = getModelAlternatives(model);
		for (int i = 0; i < modelAlts.size(); i++) {
			ModelAlternative modelAlt = modelAlts.get(i);
			if (modelAlt == null) {
				continue;
			}
			if (modelAltName.equalsIgnoreCase(modelAlt.getName())) {
				return modelAlt;
			}
		}
		return null;
	}

	/**
	 * Only one alternative can be the run-through one; setting another replaces it.
	 */
	public void setRunThroughModelAlt(ModelAlternative modelAlt) {
		_runThroughModelAlt = modelAlt;
		setModified(true);
	}

	public ModelAlternative getRunThroughtModelAlt() {
		return _runThroughModelAlt;
	}

	public void setSkipModelCompute(ModelAlternative modelAlternative,
			boolean skip) {
		if (modelAlternative == null) {
			return;
		}
		String key = getKey(modelAlternative);
		// Adding always marks the run modified, even when the flag was already set; removing marks
		// it only when a flag was actually removed.
		if (skip) {
			_skipModelComputeAlts.add(key);
			setModified(true);
		} else if (_skipModelComputeAlts.remove(key)) {
			setModified(true);
		}
	}

	private String getKey(ModelAlternative modelAlternative) {
		if (modelAlternative == null) {
			return "";
		}
		// Program "Prog" with alternative "Alt" gives "Prog-Alt"; alternatives sharing program and
		// name share one skip flag.
		return modelAlternative.getProgram() + "-"
				+ modelAlternative.getName();
	}

	public boolean shouldSkipModelCompute(ModelAlternative modelAlt) {
		String key = getKey(modelAlt);
		return _skipModelComputeAlts.contains(key);
	}

	public boolean isEnsembleRun() {
		return false;
	}

	public void setSkipRulesFor(ModelAlternative mAlt, SkipRuleTable rules) {
		if (mAlt == null || rules == null) {
			return;
		}

		// Replaces any table already stored under "program:name"; null arguments are ignored.
		String key = getModelAltString(mAlt);
		_skipRules.put(key, rules);
	}

	public SkipRuleTable getSkipRulesFor(ModelAlternative modelAlt) {
		if (modelAlt == null) {
			return null;
		}
		String key = getModelAltString(modelAlt);
		SkipRuleTable rules = _skipRules.get(key);
		// Stores a new empty table when none exists, so later calls return and edit that same
		// object.
		if (rules == null) {
			rules = new SkipRuleTable();
			_skipRules.put(key, rules);
		}
		return rules;
	}

	public SkipRulesContainer getSkipRules() {
		return _skipRules;
	}

	private static String getModelAltString(ModelAlternative modelAlt) {
		if (modelAlt == null) {
			return null;
		}
		// Program "Prog" with alternative "Alt" gives "Prog:Alt".
		return modelAlt.getProgram() + ":" + modelAlt.getName();
	}

	public String getForecastDssFilename() {
		if (_forecast != null) {
			return _forecast.getForecastDSSFilename();
		}
		return null;
	}

	public ForecastRunTimeWindow getRunTimeWindow_2() {
		if (_forecast != null) {
			return _forecast.getRunTimeWindow();
		}
		return null;
	}

	public hec2.plugin.model.ComputeOptions getComputeOptions() {
		return null;
	}

	public String getManagerType() {
		// The manager type label comes from the localized "EditDashboard.Label.ForecastRun" text.
		return ModelI18n.getI18n("EditDashboard.Label.ForecastRun").getText();
	}

	@Override
	public void setModified(boolean modified) {
		super.setModified(modified);
	}
}
