package hec2.fia.simulation.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.io.jaxb.RmaFileRelativePathAdapter;
import com.rma.model.AbstractManager;
import com.rma.model.Computable;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Project;

import hec.model.Conditional;
import hec.model.ConditionalItem;
import hec.model.ConditionalValue;
import hec.model.DataObject;
import hec.model.RunTimeWindow;

import hec2.ecam.EcamModelCompute;
import hec2.ecam.HazusPointToFips;
import hec2.ecam.PointToFipsEntryMap;
import hec2.ecam.ShapefilePointToFips;
import hec2.fia.agriculture.agricultureapi.model.AgricultureManager;
import hec2.fia.agriculture.agricultureapi.model.AgricultureManagerDataProvider;
import hec2.fia.agriculture.agricultureapi.model.AgricultureManagerPointProvider;
import hec2.fia.alternative.model.Alternative;
import hec2.fia.alternative.model.CountyDataSourceOptions;
import hec2.fia.alternative.model.EcamCountyShapefileDataSource;
import hec2.fia.alternative.model.EconomicShapeLossRecord;
import hec2.fia.alternative.model.UncertaintyComputationTypes;
import hec2.fia.computations.Computation;
import hec2.fia.computations.DataProvider;
import hec2.fia.computations.EventProvider;
import hec2.fia.computations.PointProvider;
import hec2.fia.computations.events.EventGenerator;
import hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager;
import hec2.fia.impactresponse.model.ImpactResponseManager;
import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.fullHydraulics.model.FullHydraulicsEvent;
import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.holdout.model.HoldoutComputeType;
import hec2.fia.inundationConfiguration.holdout.model.HoldoutEvent;
import hec2.fia.inundationConfiguration.holdout.model.IHoldoutEvent;
import hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsEvent;
import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfigurationEvent;
import hec2.fia.inundationConfiguration.model.InundationConfigurationLoader;
import hec2.fia.model.DamageFunction;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.OccupancyTypeManager;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;
import hec2.fia.model.TimeOfDay;
import hec2.fia.model.TimeWindow;
import hec2.fia.model.errordistribution.ErrorDistributionType;
import hec2.fia.model.lifesim.LifeSimModel;
import hec2.fia.model.lifesim.MobilizationFunction;
import hec2.fia.model.lifesim.Time;
import hec2.fia.model.lifesim.TimeSeriesConditional;
import hec2.fia.model.lifesim.WarningSystemFunction;
import hec2.fia.model.lifesim.output.LifeSimOutputService;
import hec2.fia.model.lifesim.warningRule.WarningRule;
import hec2.fia.model.lifesim.warningRule.WarningRuleRepository;
import hec2.fia.model.structDamComp.StructDamage;
import hec2.fia.model.structDamComp.output.StructureComputeOutputService;
import hec2.fia.output.OutputSimulationInfo;
import hec2.fia.simulation.computation.ComputeLoggerHandler;
import hec2.fia.simulation.computation.CriticalInfrastructureCompute;
import hec2.fia.simulation.computation.CriticalInfrastructureDataProvider;
import hec2.fia.simulation.computation.DepthAtStructureMap;
import hec2.fia.simulation.computation.HoldoutComputationTitleComputation;
import hec2.fia.simulation.computation.HoldoutEventJoinComputeObject;
import hec2.fia.simulation.computation.ImpactResponseComputeObject;
import hec2.fia.simulation.computation.LifeSimCarDamageProvider;
import hec2.fia.simulation.computation.LifeSimComputation;
import hec2.fia.simulation.computation.LifeSimImpactAreaProviderImpl;
import hec2.fia.simulation.computation.LifeSimParameters;
import hec2.fia.simulation.computation.LifeSimWarningIssuanceProvider;
import hec2.fia.simulation.computation.ReconstructionDbfReader;
import hec2.fia.simulation.computation.ReconstructionProvider;
import hec2.fia.simulation.computation.ReconstructionProviderImpl;
import hec2.fia.simulation.computation.StructureDamageComputation;
import hec2.fia.simulation.computation.StructureDataProvider;
import hec2.fia.simulation.computation.StructurePointProvider;
import hec2.fia.simulation.computation.UncertainParameters;
import hec2.fia.simulation.computation.UncertainParametersImpl;
import hec2.fia.simulation.computation.agriculture.AgricultureCompute;
import hec2.fia.simulation.computation.output.FileOutputNameMap;
import hec2.fia.simulation.computation.output.LifeSimAggregateService;
import hec2.fia.simulation.computation.output.SimulationOutputFiles;
import hec2.fia.simulation.computation.output.SimulationOutputService;
import hec2.fia.simulation.computation.output.StructureDamageAggregateService;
import hec2.fia.simulation.computation.structure.ReconstructionFeature;
import hec2.fia.ui.lifesim.MobilizationTableModel;
import hec2.fia.ui.validator.CellValidationError;
import hec2.fia.ui.validator.MonitonicallyIncreasingSampleValidator;
import hec2.fia.ui.validator.MonitonicallyIncreasingValidator;
import hec2.fia.ui.validator.Validator;
import hec2.fia.ui.validator.ValuesGreaterThanEqualToZeroAndLessThanOneHundredValidator;
import hec2.fia.warningissuance.model.WarningIssuanceManager;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import rma.util.RMAIO;

/**
 * With XmlAccessType.NONE only annotated members are marshalled, so listeners, compute objects,
 * the CPL and the output directory providers never reach the XML file.
 */
@XmlRootElement(name="Simulation")
@XmlAccessorType(XmlAccessType.NONE)
public class Simulation extends AbstractManager implements Computable {
	/**
	 * These two strings are the only values setSimulationType accepts. With the multi-event type
	 * and reconstruction enabled, createComputeObject reads the reconstruction output of the
	 * previous alternative record.
	 */
	public final static String SIMULATION_TYPE_SINGLE_EVENT = "SingleEvent";
	public final static String SIMULATION_TYPE_MULTI_EVENT = "MultiEvent";
	
	public static String EXTENSION = "simulation";
	
	/**
	 * Order matters: compute keeps index iAlt aligned across this list and its alternatives, time
	 * windows and event names, and multi-event reconstruction reads the record at iAlt-1.
	 */
	@XmlElementWrapper(name="Alternatives")
	@XmlElement(name="Alternative")
	List<AlternativeRecord> mAlternativeList = new ArrayList<AlternativeRecord>();
	
	/**
	 * Written only at the end of a compute that reaches the reporting step, formatted as two-digit
	 * day, three-letter month, four-digit year, then hours and minutes.
	 */
	@XmlElement(name="LastRunTime")
	String mLastRunTime;
	
	/**
	 * readData copies this string straight from the XML, so a value loaded from disk does not pass
	 * through the check in setSimulationType.
	 */
	@XmlElement(name="SimulationType")
	String mSimulationType = SIMULATION_TYPE_SINGLE_EVENT;
	
	/**
	 * Any string other than the two constants, including null, throws IllegalArgumentException.
	 * Unlike setAlternativeList, this setter does not mark the simulation modified.
	 */
	public void setSimulationType(final String type)
	{
		if (!(SIMULATION_TYPE_MULTI_EVENT.equals(type)) && !(SIMULATION_TYPE_SINGLE_EVENT.equals(type)))
		{
			throw new IllegalArgumentException("Invalid Simulation Type in Simulation.setSimulationType() : " + type);
		}
		mSimulationType = type;
	}
	
	public String getSimulationType()
	{
		return mSimulationType;
	}
	
	/**
	 * Null becomes an empty list, so the loops in compute never meet null. A non-null list is
	 * stored as the same reference the caller passed.
	 */
	public void setAlternativeList(List<AlternativeRecord> alternativeList)
	{
		mAlternativeList = (alternativeList != null)?alternativeList:
			new ArrayList<AlternativeRecord>();
		setModified(true);
	}
	
	/**
	 * Callers get a read-only view, so changes must go through setAlternativeList, which also sets
	 * the modified flag.
	 */
	public List<AlternativeRecord> getAlternativeList()
	{
		return Collections.unmodifiableList(mAlternativeList);
	}

	/**
	 * JAXB builds a new Simulation rather than filling this one, so the fields are copied over one
	 * by one and the modified flag is cleared. On a JAXBException the error is logged, nothing is
	 * copied, and false is returned.
	 */
	public boolean readData() 
	{
		try
		{
			JAXBContext context = JAXBContext.newInstance(Simulation.class);
			Unmarshaller marshaller = context.createUnmarshaller();
			// File paths were written relative to the simulation file's folder by saveData, so
			// they must be resolved against the same folder here.
			marshaller.setAdapter(new RmaFileRelativePathAdapter(getFile().getParent()));
			Simulation simulation = (Simulation) marshaller.unmarshal(getFile());
			setName(simulation.getName());
			setDescription(simulation.getDescription());
			mAlternativeList = simulation.mAlternativeList;
			mLastRunTime = simulation.mLastRunTime;
			mSimulationType = simulation.mSimulationType;
			setModified(false);
			return true;
		}
		catch (JAXBException ex)
		{
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
		}
		return false;
	}

	/**
	 * Marshals this object as indented XML and writes RmaFile paths relative to the target file's
	 * parent folder. It returns false after logging a JAXBException and leaves the modified flag
	 * as it was.
	 */
	public boolean saveData(RmaFile file) 
	{
		try
		{
			JAXBContext context = JAXBContext.newInstance(Simulation.class);
			Marshaller marshaller = context.createMarshaller();
			marshaller.setAdapter(new RmaFileRelativePathAdapter(file.getParent()));
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			marshaller.marshal(this, file);
			setModified(false);
			return true;
		}
		catch (JAXBException p_ex)
		{
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, p_ex.getMessage(), p_ex);
		}
		return false;
	}
	
	@Override
	public boolean isComputable()
	{
		return true;
	}
	
	/**
	 * Shared by every message method below. During compute a CPL is also added here, and the
	 * finally block removes the current one.
	 */
	@XmlTransient
	List<ComputeProgressListener> mComputeListeners = new ArrayList<ComputeProgressListener>();

	/**
	 * Null is ignored, but duplicates are not, so a listener added twice receives every message
	 * twice.
	 */
	public void addComputeListener(ComputeProgressListener listener)
	{
		if (listener != null)
		{
			mComputeListeners.add(listener);
		}
	}

	@Override
	public void removeComputeProgressListener(ComputeProgressListener listener)
	{
		if (listener != null)
		{
			mComputeListeners.remove(listener);
		}
	}

	@Override
	public int getModelCount()
	{
		return 1;
	}

	/**
	 * Cancels the compute objects of the alternative being run at that moment. COMPUTE_OBJECTS is
	 * null before a compute and after a complete one, and then the loop does nothing. The method
	 * returns true in every case.
	 */
	@Override
	public boolean cancelCompute()
	{
		for (int i = 0; COMPUTE_OBJECTS != null && i < COMPUTE_OBJECTS.length; i++)
		{
			COMPUTE_OBJECTS[i].cancelCompute();
		}
		
		return true;
	}

	@Override
	public String getLogFile()
	{
		return "";
	}

	@Override
	public boolean needToCompute()
	{
		return true;
	}

	/**
	 * The boolean from compute is discarded here, so callers of run learn the outcome only through
	 * listener messages.
	 */
	@Override
	public void run()
	{
		compute();
	}
	
	/**
	 * Replaced for each alternative, and includes holdout title computations. cancelCompute reads
	 * it, and it is reset to null once every alternative has finished.
	 */
	Computation[] COMPUTE_OBJECTS = null;
	/**
	 * Each alternative's CPL wraps that alternative's StructureManager. Only the one current when
	 * compute exits is removed and completed in the finally block.
	 */
	private CPL cpl;

	/**
	 * The validators for a warning system function are a monotonic check and a range check. When
	 * uncertainty is on and a distribution type is named, a sample validator built from that type
	 * and the probabilities 1E-5 and 0.99999 is added.
	 */
	private List<String> validate(WarningSystemFunction f, boolean computeUncertainty)
	{
		List<Validator> asList = Arrays.asList(
				new MonitonicallyIncreasingValidator(),
				new ValuesGreaterThanEqualToZeroAndLessThanOneHundredValidator()
				);
		String errorDistributionTYpe = f.getErrorDistributionType();
		MonitonicallyIncreasingSampleValidator daySampleV = null;
		List<Validator> list = new ArrayList<Validator>(asList);
		// A null distribution type skips the sample check even when uncertainty is computed.
		if(errorDistributionTYpe != null && computeUncertainty)
		{
			int etype = ErrorDistributionType.getErrorDistributionType(errorDistributionTYpe);
			daySampleV = new MonitonicallyIncreasingSampleValidator(
					etype,
					new double[]{1E-5, 0.99999}
			);
			list.add(daySampleV);
		}
		return runValidators(f.getWarningSystemFunctionData(), f.getName(), list);
	}
	
	/**
	 * Uses the same validators as warning functions, plus a rule that the table starts at zero
	 * minutes. A null function returns a single message instead of throwing.
	 */
	private List<String> validate(MobilizationFunction f, boolean computeUncertainty)
	{
		if(f == null)
		{
			return Collections.singletonList("Undefined Mobilization Function");
		}
		List<Validator> asList = Arrays.asList(
				new MonitonicallyIncreasingValidator(),
				new MobilizationTableModel.MustStartAtZeroMinutesValidator(),
				new ValuesGreaterThanEqualToZeroAndLessThanOneHundredValidator()
				);
		List<Validator> list = new ArrayList<Validator>(asList);
		String errorDistributionType = f.getErrorDistributionType();
		MonitonicallyIncreasingSampleValidator daySampleV = null;
		if(errorDistributionType != null && computeUncertainty)
		{
			int etype = ErrorDistributionType.getErrorDistributionType(errorDistributionType);
			daySampleV = new MonitonicallyIncreasingSampleValidator(
						etype, new double[] {1E-5, 0.99999});
			list.add(daySampleV);
		}
		// Mobilization tables are validated by the function itself, so this method only chooses
		// which validators run.
		return f.runValidators(list);
	}
	/**
	 * Expects the table indexed as [column][row]. A null table, or one with no columns or no rows,
	 * yields a single "Undefined Function" message. The check stops at the first failing cell of
	 * any validator, so each function reports at most one validation message.
	 */
	private List<String> runValidators(final double[][] function, final String functionName, final List<Validator> validators)
	{
		List<String> errorMessages = new ArrayList<String>();
		int numColumns = function != null?function.length:0;
		// The row count comes from column 0 alone, so every column is assumed to be at least that
		// long.
		int numRows = function != null && numColumns > 0?function[0].length:0;
		if (numColumns == 0 || numRows == 0)
		{
			errorMessages.add("Undefined Function for : " + functionName);
			return errorMessages;
		}
		// Validators run in list order, and each checks every cell column by column. For example,
		// with 2 columns and 3 rows, if the first validator passes all 6 cells and the second
		// fails at column 0, row 2, one message is returned and the remaining cells are skipped.
		for (Validator validator : validators)
		{
			for (int column = 0; column < numColumns; column++)
			{
				for (int row = 0; row < numRows; row++)
				{
					try
					{
						validator.validateValue(function, column, row);
					}
					catch (CellValidationError ex)
					{
						errorMessages.add("Validation error for function " + functionName + " : " + ex.getMessage());
						return errorMessages;
					}
				}					
			}
		}
		return errorMessages;
	}

	/**
	 * Returns true only when every alternative finishes. Validation errors, a failed prepare or
	 * compute, cancellation, an IOException from the non-holdout setup, or any exception all
	 * return false, and the finally block still runs on each of those paths.
	 */
	public boolean compute() 
	{
		boolean success = true;	
		// Each listener gets a handler on the root logger at Level.ALL, so every log record raised
		// during the compute reaches it. The handlers are removed in finally so they do not
		// outlive this call.
		List<ComputeLoggerHandler> handlers = new ArrayList<ComputeLoggerHandler>();
		Logger ROOT_LOGGER = Logger.getLogger("");
		for (ComputeProgressListener computeListener : mComputeListeners)
		{
			ComputeLoggerHandler logHandler = new ComputeLoggerHandler(computeListener);
			ROOT_LOGGER.addHandler(logHandler);
			logHandler.setLevel(Level.ALL);
			handlers.add(logHandler);
		}
		try
		{
			List<Alternative> alternatives = new ArrayList<Alternative>();
			List<TimeWindow> timeWindows  = new ArrayList<TimeWindow>();
			List<String> eventName = new ArrayList<String>();
			// Every alternative and time window is read before validation, and the three lists
			// fill in step, so index iAlt means the same record in each.
			for (AlternativeRecord altRecord : mAlternativeList)
			{
				RmaFile altFile = altRecord.getAlternativeFile();
				RmaFile twFile = altRecord.getTimeWindowFile();
				eventName.add(altRecord.getEventName());
				Alternative alt = new Alternative();
				alt.setFile(altFile);
				alt.readData();
				TimeWindow tw = new TimeWindow();
				tw.setFile(twFile);
				tw.readData();
				alternatives.add(alt);
				timeWindows.add(tw);
			}
			// First pass: validation only. Nothing is computed until every alternative has passed,
			// so an error in the last alternative also blocks the first one.
			int nAlt = alternatives.size();
			// TreeSets keep occupancy type names sorted and unique across all alternatives. They
			// are reported only after every compute: structure and content gaps as errors, car and
			// other gaps as warnings.
			Set<String> occupancyTypeNamesWithUndefinedStructureDamageFunctions = new TreeSet<String>();
			Set<String> occupancyTypeNamesWithUndefinedContentDamageFunctions = new TreeSet<String>();
			Set<String> occupancyTypeNamesWithUndefinedCarDamageFunctions = new TreeSet<String>();
			Set<String> occupancyTypeNamesWithUndefinedOtherDamageFunctions = new TreeSet<String>();
			for (int iAlt = 0; iAlt < nAlt; iAlt++)
			{
				Alternative alternative = alternatives.get(iAlt);
				
				// ECAM together with uncertainty is rejected here, before anything runs. The later
				// branch that warns about skipping ECAM is therefore reached only if these flags
				// change after this check.
				if (alternative.getComputeEcam() && alternative.getComputeWithUncertainty())
				{
					addErrorMessage("Unable to compute ECAM and Uncertainty at the same time.");
					addErrorMessage(MessageFormat.format("Please update Alternative: {0} to compute one option or the other.", 
							alternative.getName()));
					return false;
				}
				
				List<String> errorMessages = new ArrayList<String>();
				//need to verify life loss
				String impactAreaManagerName = alternative.getImpactAreaSetName();
				Project p = Project.getCurrentProject();
				ImpactAreaSetManager iam = (ImpactAreaSetManager) p.getManager(impactAreaManagerName, ImpactAreaSetManager.class);
				LifeSimModel lifeSimModel;
				if (iam != null)
				{
					
					if (alternative.getComputeLifeLoss())
					{
						lifeSimModel = LifeSimModel.getLifeSimModel(p, iam.getName());
						List<ImpactArea2> impactAreas = iam.getImpactAreas();
						for(ImpactArea2 impactArea : impactAreas)
						{
							List<String> impactAreaErrors = new ArrayList<String>();
							String impactAreaName = impactArea.getName();
							MobilizationFunction mobilizationFunction = lifeSimModel.getMobilizationFunction(impactAreaName);
							if(mobilizationFunction == null)
							{
								impactAreaErrors.add("Has an undefined protective action initiation.");
							}
							else
							{
								impactAreaErrors.addAll(validate(mobilizationFunction, alternative.getComputeWithUncertainty()));
							}
							// Warning functions are looked up by the impact area name plus a
							// suffix; for example, area "North" needs "North-Night" and
							// "North-Day".
							WarningSystemFunction nightWarningSystemBase = lifeSimModel.getWarningSystemFunction(impactAreaName + "-Night");
							WarningSystemFunction dayWarningSystemBase = lifeSimModel.getWarningSystemFunction(impactAreaName + "-Day");
							if(nightWarningSystemBase == null)
							{
								impactAreaErrors.add("Has an undefined night first alert system.");
							}
							else
							{
								impactAreaErrors.addAll(validate(nightWarningSystemBase, alternative.getComputeWithUncertainty()));
							}
							if(dayWarningSystemBase == null)
							{
								impactAreaErrors.add("Has an undefined day first alert system.");
							}
							else
							{
								impactAreaErrors.addAll(validate(dayWarningSystemBase, alternative.getComputeWithUncertainty()));
							}
							// Each impact area's errors are grouped under one heading line that
							// names the area.
							if(!impactAreaErrors.isEmpty())
							{
								errorMessages.add("The following errors occured for Emergency Planning Zone : " + impactAreaName);
								errorMessages.addAll(impactAreaErrors);
							}
						}
					}
				}
				// Occupancy types are checked only when a structure inventory is set. Damage
				// function index 0 feeds the structure set, 1 content, 2 other and 4 car.
				OccupancyTypeManager manager =  (OccupancyTypeManager) p.getManager("OccupancyTypeManager", OccupancyTypeManager.class);
				RmaFile inventoryFile = alternative.getStructureInventoryPath();
				boolean hasStructureInventory = (inventoryFile != null);
				if(hasStructureInventory)
				{
					// Having no occupancy types is an error that stops the compute, while
					// undefined functions inside existing types only produce messages at the end.
					if (manager == null || manager.getObjects() == null || manager.getObjects().length == 0)
					{
						errorMessages.add("There are no occupancy types defined. Please define your occupancy types before computing damages.");
					}
					else
					{
						DataObject[] objects = manager.getObjects();
						for (DataObject object : objects)
						{
							OccupancyType ot = (OccupancyType) object;
							DamageFunction contentFunction = ot.getDamageFunction(1);
							DamageFunction carFunction = ot.getDamageFunction(4);
							DamageFunction otherFunction = ot.getDamageFunction(2);
							DamageFunction structureFunction = ot.getDamageFunction(0);
							if (structureFunction.isDefined() == false)
							{
								occupancyTypeNamesWithUndefinedStructureDamageFunctions.add(ot.getName());
							}
							if (contentFunction.isDefined() == false)
							{
								occupancyTypeNamesWithUndefinedContentDamageFunctions.add(ot.getName());
							}
							if (carFunction.isDefined() == false)
							{
								occupancyTypeNamesWithUndefinedCarDamageFunctions.add(ot.getName());
							}
							if (otherFunction.isDefined() == false)
							{
								occupancyTypeNamesWithUndefinedOtherDamageFunctions.add(ot.getName());
							}
						}
					}
				}
				// All messages gathered for this alternative go out before returning false, so the
				// user sees every life-loss and occupancy problem at once.
				if (!errorMessages.isEmpty())
				{
					for (String errorMessage : errorMessages)
					{
						addErrorMessage(errorMessage);
					}
					return false;
				}
			}
			
			// One adapter spans every alternative. Each compute object reports through a
			// SegmentProgressPublisher that maps its own progress into its slice of 0 to 100.
			ComputeProgressAdapter cpa = new ComputeProgressAdapter(mComputeListeners);
			
			cpa.setModelPosition(0);
			for (int iAlt = 0; iAlt < nAlt; iAlt++)
			{
				Alternative alternative = alternatives.get(iAlt);
				//need to set the inventory
				StructureManager sm = new StructureManager();
				// The CPL is registered before readData, so the structure manager's data storage
				// can be closed by computeComplete on any exit path.
				sm.setFile(alternative.getStructureInventoryPath());
				cpl = new CPL(sm);
				addComputeListener(cpl);
				sm.readData();
				
				if(timeWindows.get(iAlt) == null)
				{
					RMAIO.postError(null, "There is an undefined time window and cannot compute " + alternative.getName());
				}
				Project p = Project.getCurrentProject();
				RmaFile outputDirectory = null;
				
				// Without a provider the path is <project
				// folder>/runs/<simulation>/<alternative>/<event>/<time window>. A provider set by
				// setSimulationOutputDirectoryProvider supplies the same folder for every
				// alternative.
				if (mSimulationOutputDirectoryProvider == null)
				{
					String projectRootDirectory = p.getProjectFile().getParentFile().getAbsolutePath();
					SimpleDefaultOutputDirectoryProvider simpleDefaultOutputDirectoryProvider = new SimpleDefaultOutputDirectoryProvider(
							projectRootDirectory, getName(), alternative.getName(), eventName.get(iAlt), timeWindows.get(iAlt).getName());
					outputDirectory = simpleDefaultOutputDirectoryProvider.getSimulationOutputDirectory();
				}
				else
				{
					outputDirectory = mSimulationOutputDirectoryProvider.getSimulationOutputDirectory();
				}
				if (!outputDirectory.exists())
				{
					outputDirectory.mkdirs();
				}
				// iterate chooses between a single pass and Monte Carlo repetition in the loop
				// below.
				boolean iterate = alternative.getComputeWithUncertainty() && 
				!isSeededCompute();
				boolean checkIter = alternative.isUseMaximumNumberIterations();
				// without a maximum number of iterations the compute runs until the alternative's
				// convergence variable converges
				boolean useConvVariable = alternative.isUseConvergenceVariable() || !checkIter;
				boolean covergeOnTotalDamage = useConvVariable && alternative.getUncertaintyComputationTypes() == UncertaintyComputationTypes.TOTAL_DAMAGE;
				boolean covergeOnLOL = useConvVariable && alternative.getUncertaintyComputationTypes() == UncertaintyComputationTypes.LOSS_OF_LIFE;
				boolean checkConv = covergeOnTotalDamage || covergeOnLOL;
				final int MINIMUM_NUMBER_MC_ITERATIONS = 20; //iterations run before convergence is checked
				// Integer.MAX_VALUE when no maximum is set. In that case checkIter is false, so
				// only convergence can end the loop.
				int maxIter = alternative.isUseMaximumNumberIterations()?alternative.getMaximumNumberIterations():Integer.MAX_VALUE;
				
				// This single parameters object is shared by every compute object of the
				// alternative. Its iteration number starts at 0 and is set to 1, 2 and so on by
				// the loop.
				UncertainParametersImpl upi = new UncertainParametersImpl(
						alternative.getStoreUncertainVariables(),
						alternative.getComputeWithUncertainty(),
						alternative.isSeededCompute(),
						0,
						alternative.getConfidence(),
						alternative.getTolerance(),
						alternative.getRandomSeed(),
						Collections.singletonList(alternative.getUncertaintyComputationTypes()));
				// Without a maximum, the parameters are given 10000 as the estimated iteration
				// count.
				int maxEstimatedIterations = (checkIter?alternative.getMaximumNumberIterations():10000);
				upi.setEstimatedMaximumNumberIterations(maxEstimatedIterations);
				// Lists, in enum order, the times of day for which the alternative computes loss
				// of life; every output service receives this list.
				List<TimeOfDay> tods = new ArrayList<TimeOfDay>();
				for (TimeOfDay timeOfDay : TimeOfDay.values()) {
					if (alternative.getComputeLossOfLife(timeOfDay)) {
						tods.add(timeOfDay);
					}
				}
				
				RmaFile file = alternative.getInundationConfigurationPath();
				InundationConfiguration inundationConfiguration = null;
				try
				{
					// The loader picks the configuration type from the file. A null result means
					// no type matched, and that is reported as an IOException.
					inundationConfiguration = InundationConfigurationLoader.getDefault().loadInundationConfiguration(file);
				}
				catch (IOException ex)
				{
					throw new IOException(ex.getMessage(), ex);
				}
				if (inundationConfiguration == null)
				{
					throw new IOException("Unknown Inundation configuration type for file: " + file.getAbsolutePath());
				}
				// The event is found by this record's name, so an event renamed in the
				// configuration raises an IOException that the outer catch reports.
				InundationConfigurationEvent ice = inundationConfiguration.getEvent(eventName.get(iAlt));
				if(ice == null)
				{
					throw new IOException("Unknown inundation configuration event: " + eventName);
				}
				List<SimulationOutputService> simOutputServiceList = new ArrayList<SimulationOutputService>();
				// Holdout events run four passes: regulated, unregulated, regulated without levee
				// and unregulated without levee. Each pass gets its own output service, its own
				// aggregate services, a new event object, a title computation and a file-name
				// prefix.
				if (ice instanceof IHoldoutEvent)
				{
					List<StructureComputeOutputService> scosList = new ArrayList<StructureComputeOutputService>();
					List<LifeSimOutputService> lsosList = new ArrayList<LifeSimOutputService>();
					SimulationOutputService simulationOutputService = new SimulationOutputService();
					simOutputServiceList.add(simulationOutputService);
					StructureDamageAggregateService sdas = new StructureDamageAggregateService(simulationOutputService);
					LifeSimAggregateService lsas = new LifeSimAggregateService(simulationOutputService);
					simulationOutputService.setOutputDirectory(outputDirectory);
					simulationOutputService.setCrs(Project.getCurrentProject().getCoordinateReferenceSystem());
					simulationOutputService.setTimesOfDay(tods.toArray(new TimeOfDay[0]));
					simulationOutputService.setStoreHydraulicInputData(alternative.getStoreUncertainVariables().getStoreHydraulicInputs());
					simulationOutputService.setStoreLifeLossData(alternative.getComputeLifeLoss());
					simulationOutputService.setStoreReconstuctionData(alternative.getComputeReconstruction());
					simulationOutputService.setFileOutputNameNam(new HoldoutPrefixFileOutputNameMap(REG_PREFIX));
					scosList.add(sdas);
					lsosList.add(lsas);
					
					
					
					
					Computation[] tempComputeObjects = null;
					List<Computation> tempComptueObjsList = new ArrayList<Computation>();
					InundationConfigurationEvent inundationConfigurationEvent = null;
					// A new event is built from ice for each pass, so each pass can set its own
					// compute type. Only a HoldoutEvent also gets a RAS event name: the regulated
					// name for the two regulated passes and the unregulated name for the other
					// two.
					if (ice instanceof HoldoutEvent) {
						inundationConfigurationEvent = new HoldoutEvent((HoldoutEvent) ice);
						((IHoldoutEvent)inundationConfigurationEvent).setComputeEventName(((HoldoutEvent)ice).getRegulatedRasEventName());
					} else
					if (ice instanceof HoldoutGridsEvent) {
						inundationConfigurationEvent = new HoldoutGridsEvent((HoldoutGridsEvent) ice);
					} else 
					if (ice instanceof FullHydraulicsEvent) {
						inundationConfigurationEvent = new FullHydraulicsEvent((FullHydraulicsEvent) ice);
					}
					tempComptueObjsList.add(new HoldoutComputationTitleComputation(" \n \nComputing Regulated Damage"));
					((IHoldoutEvent)inundationConfigurationEvent).setHoldoutComputeType(HoldoutComputeType.REGULATED);
					// Each create...OutputPath method returns the absolute base path, so all four
					// passes write into one folder and are told apart only by their file prefixes.
					RmaFile regulatedOutputDirectory = createRegulatedOutputPath(outputDirectory.getAbsolutePath());
					tempComputeObjects = createComputeObject(iAlt, regulatedOutputDirectory, alternative, sm, 
							timeWindows.get(iAlt), inundationConfiguration, inundationConfigurationEvent, upi, scosList, lsosList, simulationOutputService);
					tempComptueObjsList.addAll(Arrays.asList(tempComputeObjects));
					
					scosList = new ArrayList<StructureComputeOutputService>();
					lsosList = new ArrayList<LifeSimOutputService>();
					simulationOutputService = new SimulationOutputService();
					simOutputServiceList.add(simulationOutputService);
					sdas = new StructureDamageAggregateService(simulationOutputService);
					lsas = new LifeSimAggregateService(simulationOutputService);
					simulationOutputService.setOutputDirectory(regulatedOutputDirectory);
					simulationOutputService.setCrs(Project.getCurrentProject().getCoordinateReferenceSystem());
					simulationOutputService.setTimesOfDay(tods.toArray(new TimeOfDay[0]));
					simulationOutputService.setStoreHydraulicInputData(alternative.getStoreUncertainVariables().getStoreHydraulicInputs());
					simulationOutputService.setStoreLifeLossData(alternative.getComputeLifeLoss());
					simulationOutputService.setStoreReconstuctionData(alternative.getComputeReconstruction());
					simulationOutputService.setFileOutputNameNam(new HoldoutPrefixFileOutputNameMap(UNREG_PREFIX));
					scosList.add(sdas);
					lsosList.add(lsas);
					if (ice instanceof HoldoutEvent) {
						inundationConfigurationEvent = new HoldoutEvent((HoldoutEvent) ice);
						((IHoldoutEvent)inundationConfigurationEvent).setComputeEventName(((HoldoutEvent)ice).getUnregulatedRasEventName());
					} else
					if (ice instanceof HoldoutGridsEvent) {
						inundationConfigurationEvent = new HoldoutGridsEvent((HoldoutGridsEvent) ice);
					} else 
					if (ice instanceof FullHydraulicsEvent) {
						inundationConfigurationEvent = new FullHydraulicsEvent((FullHydraulicsEvent) ice);
					}
					tempComptueObjsList.add(new HoldoutComputationTitleComputation(" \n \nComputing Unregulated Damage"));
					((IHoldoutEvent)inundationConfigurationEvent).setHoldoutComputeType(HoldoutComputeType.UNREGULATED);
					RmaFile unregOutputDirectory = createUnregulatedOutputPath(outputDirectory.getAbsolutePath());
					simulationOutputService.setOutputDirectory(unregOutputDirectory);
					tempComputeObjects = createComputeObject(iAlt, unregOutputDirectory, alternative, sm, 
							timeWindows.get(iAlt), inundationConfiguration, inundationConfigurationEvent, upi, scosList, lsosList, simulationOutputService);
					tempComptueObjsList.addAll(Arrays.asList(tempComputeObjects));
					
					scosList = new ArrayList<StructureComputeOutputService>();
					lsosList = new ArrayList<LifeSimOutputService>();
					simulationOutputService = new SimulationOutputService();
					simOutputServiceList.add(simulationOutputService);
					sdas = new StructureDamageAggregateService(simulationOutputService);
					lsas = new LifeSimAggregateService(simulationOutputService);
					simulationOutputService.setCrs(Project.getCurrentProject().getCoordinateReferenceSystem());
					simulationOutputService.setTimesOfDay(tods.toArray(new TimeOfDay[0]));
					simulationOutputService.setStoreHydraulicInputData(alternative.getStoreUncertainVariables().getStoreHydraulicInputs());
					simulationOutputService.setStoreLifeLossData(alternative.getComputeLifeLoss());
					simulationOutputService.setStoreReconstuctionData(alternative.getComputeReconstruction());
					simulationOutputService.setFileOutputNameNam(new HoldoutPrefixFileOutputNameMap(REGWOL_PREFIX));
					scosList.add(sdas);
					lsosList.add(lsas);
					if (ice instanceof HoldoutEvent) {
						inundationConfigurationEvent = new HoldoutEvent((HoldoutEvent) ice);
						((IHoldoutEvent)inundationConfigurationEvent).setComputeEventName(((HoldoutEvent)ice).getRegulatedRasEventName());
					} else
					if (ice instanceof HoldoutGridsEvent) {
						inundationConfigurationEvent = new HoldoutGridsEvent((HoldoutGridsEvent) ice);
					} else 
					if (ice instanceof FullHydraulicsEvent) {
						inundationConfigurationEvent = new FullHydraulicsEvent((FullHydraulicsEvent) ice);
					}
					tempComptueObjsList.add(new HoldoutComputationTitleComputation(" \n \nComputing Regulated Without Levee Damage"));
					((IHoldoutEvent)inundationConfigurationEvent).setHoldoutComputeType(HoldoutComputeType.REGULATED_WITHOUT_LEVEE);
					RmaFile regWithOutLeveeOutputDirectory = createRegulatedWithoutLeveeOutputPath(outputDirectory.getAbsolutePath());
					simulationOutputService.setOutputDirectory(regWithOutLeveeOutputDirectory);
					tempComputeObjects = createComputeObject(iAlt, regWithOutLeveeOutputDirectory, alternative, sm, 
							timeWindows.get(iAlt), inundationConfiguration, inundationConfigurationEvent, upi, scosList, lsosList, simulationOutputService);
					tempComptueObjsList.addAll(Arrays.asList(tempComputeObjects));
					
					scosList = new ArrayList<StructureComputeOutputService>();
					lsosList = new ArrayList<LifeSimOutputService>();
					simulationOutputService = new SimulationOutputService();
					simOutputServiceList.add(simulationOutputService);
					sdas = new StructureDamageAggregateService(simulationOutputService);
					lsas = new LifeSimAggregateService(simulationOutputService);
					simulationOutputService.setCrs(Project.getCurrentProject().getCoordinateReferenceSystem());
					simulationOutputService.setTimesOfDay(tods.toArray(new TimeOfDay[0]));
					simulationOutputService.setStoreHydraulicInputData(alternative.getStoreUncertainVariables().getStoreHydraulicInputs());
					simulationOutputService.setStoreLifeLossData(alternative.getComputeLifeLoss());
					simulationOutputService.setStoreReconstuctionData(alternative.getComputeReconstruction());
					simulationOutputService.setFileOutputNameNam(new HoldoutPrefixFileOutputNameMap(UNREGWOL_PREFIX));
					scosList.add(sdas);
					lsosList.add(lsas);
					if (ice instanceof HoldoutEvent) {
						inundationConfigurationEvent = new HoldoutEvent((HoldoutEvent) ice);
						((IHoldoutEvent)inundationConfigurationEvent).setComputeEventName(((HoldoutEvent)ice).getUnregulatedRasEventName());
					} else
					if (ice instanceof HoldoutGridsEvent) {
						inundationConfigurationEvent = new HoldoutGridsEvent((HoldoutGridsEvent) ice);
					} else 
					if (ice instanceof FullHydraulicsEvent) {
						inundationConfigurationEvent = new FullHydraulicsEvent((FullHydraulicsEvent) ice);
					}
					tempComptueObjsList.add(new HoldoutComputationTitleComputation(" \n \nComputing Unregulated Without Levee Damage"));
					((IHoldoutEvent)inundationConfigurationEvent).setHoldoutComputeType(HoldoutComputeType.UNREGULATED_WITHOUT_LEVEE);
					RmaFile unregWithOutLeveeOutputDirectory = createUnRegulatedWithoutLeveeOutputPath(outputDirectory.getAbsolutePath());
					simulationOutputService.setOutputDirectory(unregWithOutLeveeOutputDirectory);
					tempComputeObjects = createComputeObject(iAlt, unregWithOutLeveeOutputDirectory, alternative, sm, 
							timeWindows.get(iAlt), inundationConfiguration, inundationConfigurationEvent, upi, scosList, lsosList, simulationOutputService);
					tempComptueObjsList.addAll(Arrays.asList(tempComputeObjects));
					
					// Every pass's computations, title computations included, go into one array,
					// so each Monte Carlo iteration runs all four passes in order.
					COMPUTE_OBJECTS = tempComptueObjsList.toArray(new Computation[0]);
					
					
				}
				else
				{
					
					try
					{
						// A single event needs one output service. An IOException from
						// createComputeObject, such as a missing warning issuance scenario, ends
						// the compute with its message.
						SimulationOutputService simulationOutputService = new SimulationOutputService();
						simOutputServiceList.add(simulationOutputService);
						StructureDamageAggregateService sdas = new StructureDamageAggregateService(simulationOutputService);
						LifeSimAggregateService lsas = new LifeSimAggregateService(simulationOutputService);
						simulationOutputService.setOutputDirectory(outputDirectory);
						simulationOutputService.setCrs(Project.getCurrentProject().getCoordinateReferenceSystem());
						simulationOutputService.setTimesOfDay(tods.toArray(new TimeOfDay[0]));
						simulationOutputService.setStoreHydraulicInputData(alternative.getStoreUncertainVariables().getStoreHydraulicInputs());
						simulationOutputService.setStoreLifeLossData(alternative.getComputeLifeLoss());
						simulationOutputService.setStoreReconstuctionData(alternative.getComputeReconstruction());
						List<StructureComputeOutputService> scosList = new ArrayList<StructureComputeOutputService>();
						scosList.add(sdas);
						List<LifeSimOutputService> lsosList = new ArrayList<LifeSimOutputService>();
						lsosList.add(lsas);
						COMPUTE_OBJECTS = createComputeObject(iAlt, outputDirectory, alternative, sm, timeWindows.get(iAlt), inundationConfiguration, ice, upi, scosList, lsosList, simulationOutputService);
					}
					catch (IOException ioe)
					{
						addErrorMessage(ioe.getMessage());
						return false;
					}
				}
				
				// Reserves one extra progress slot for the holdout join computed after the loop.
				int numExtraComputeObjects = 0;
				
				if (ice instanceof IHoldoutEvent)
				{
					numExtraComputeObjects ++;
				}
				
				if(COMPUTE_OBJECTS != null && COMPUTE_OBJECTS.length > 0)
				{
					for (int i = 0; i < COMPUTE_OBJECTS.length; i++)
					{
						// For example, with 2 alternatives and 3 compute objects, no holdout:
						// numObjs is 3 and totalPositions is 6. Object 2 of alternative 1 covers
						// (3+2)/6*100 = 83 to (3+3)/6*100 = 100.
						double numObjs = COMPUTE_OBJECTS.length + numExtraComputeObjects;
						double position = numObjs * iAlt;
						double totalPositions = (nAlt * (numObjs));
						double computeObjIdx = (i);
						COMPUTE_OBJECTS[i].setComputeListeners(Collections.<ComputeProgressListener>singletonList(
								new SegmentProgressPublisher(cpa, (int)((position + computeObjIdx)/totalPositions * 100.0), (int)((position + computeObjIdx + 1.0)/totalPositions * 100.0))));
					}
					for (int i = 0; COMPUTE_OBJECTS != null && i < COMPUTE_OBJECTS.length; i++)
					{
						// Every object is prepared before any is computed, and one failure ends
						// the whole simulation with completion reported as done.
						if (!COMPUTE_OBJECTS[i].prepareCompute())
						{
							cpa.setModelPosition(100);
							computeComplete(true);
							success = false;
							return false;
						}
					}
					int itr = 0;
					boolean convergeFlag = false;
					boolean reachedMaxFlag = false;
					// Without uncertainty the loop runs exactly once. With uncertainty it repeats
					// Monte Carlo iterations until convergence or the iteration cap is reached.
					// isSeededCompute always returns false, so iterate depends only on the
					// alternative's uncertainty flag. Without checkIter, checkConv is set, so
					// convergence ends the loop.
					while ((!iterate && itr==0) || (iterate && !reachedMaxFlag && !convergeFlag))
					{
						// The counter is incremented before it is handed to the parameters, so the
						// first iteration is number 1 and the final itr equals the number of
						// iterations run.
						itr++;
						upi.setIterationNumber(itr);
						// Objects run in array order within each iteration. A canceled object
						// makes compute return false without calling computeComplete in this loop.
						for (int computeIndex = 0; computeIndex < COMPUTE_OBJECTS.length; computeIndex++) {
							if (!COMPUTE_OBJECTS[computeIndex].compute())
							{
								cpa.setModelPosition(100);
								computeComplete(true);
								success = false;
								return false;
							}
							else if (COMPUTE_OBJECTS[computeIndex].isCanceled())
							{
								success = false;
								return false;
							}
						}
						// Convergence is not tested before iteration 20. After that, every object
						// must report convergence.
						if (checkConv && itr >= MINIMUM_NUMBER_MC_ITERATIONS)
						{
							convergeFlag = true;
							for (int convIndex = 0; COMPUTE_OBJECTS != null && convIndex < COMPUTE_OBJECTS.length; convIndex++)
							{
								// The non-short-circuit & calls convergedMC on every object, even
								// after one has already returned false.
								convergeFlag = convergeFlag & COMPUTE_OBJECTS[convIndex].convergedMC();
							}
						}
						// Only updated when a maximum is set; for example, with a maximum of 50,
						// the loop stops after iteration 50 unless it converged earlier.
						if(checkIter)
						{
							reachedMaxFlag = itr >= maxIter;
						}
					}
					addLogMessage("Running computation cleanup and storing and necessary data.");
					// postCompute runs once, after the last iteration. Each output service then
					// stores results with the final iteration count and is torn down.
					for (int postIndex = 0; postIndex < COMPUTE_OBJECTS.length; postIndex++) {
						COMPUTE_OBJECTS[postIndex].postCompute();
					}
					try 
					{
						// An IOException here is shown and logged, but the compute goes on to the
						// join, ECAM and the next alternative.
						for (SimulationOutputService simulationOutputService : simOutputServiceList) {
							simulationOutputService.storeResults(itr);
							simulationOutputService.tearDownSimulation();
						}
						
					} catch (IOException ex) {
						RMAIO.postError(null, ex.getMessage());
						Logger.getLogger(Simulation.class.getName()).log(Level.WARNING, "Error Storing Results.", ex);
					}
				}
				// The join reads the four prefixed econ results files and writes
				// FloodDamageReduced.shp in the base output folder.
				if (ice instanceof IHoldoutEvent)
				{
					String bp = outputDirectory.getAbsolutePath();
					String regulatedPath = createRegulatedOutputPath(bp).getAbsolutePath();
					String unRegulatedPath = createUnregulatedOutputPath(bp).getAbsolutePath();
					String regWithoutLeveePath = createRegulatedWithoutLeveeOutputPath(bp).getAbsolutePath();
					String unregWithoutLeveePath = createUnRegulatedWithoutLeveeOutputPath(bp).getAbsolutePath();
					HoldoutEventJoinComputeObject join = new HoldoutEventJoinComputeObject(
							unRegulatedPath + "/" + UNREG_PREFIX + SimulationOutputFiles.ECON_RESULTS.getFileName(), 
							regulatedPath + "/" + REG_PREFIX + SimulationOutputFiles.ECON_RESULTS.getFileName(), 
							unregWithoutLeveePath + "/" + UNREGWOL_PREFIX + SimulationOutputFiles.ECON_RESULTS.getFileName(), 
							regWithoutLeveePath + "/" + REGWOL_PREFIX + SimulationOutputFiles.ECON_RESULTS.getFileName(),
							outputDirectory.getAbsolutePath() + "/" + "FloodDamageReduced.shp", p.getCoordinateReferenceSystem());
					// Uses the slot reserved by numExtraComputeObjects. For example, with 1
					// alternative and 9 compute objects: numObjs is 10, slot 9 maps to 90 through
					// 100.
					double numObjs = COMPUTE_OBJECTS.length + 1;
					double position = numObjs * iAlt;
					double totalPositions = (nAlt * (numObjs));
					double computeObjIdx = (COMPUTE_OBJECTS.length);
					join.setComputeListeners(Collections.<ComputeProgressListener>singletonList(
							new SegmentProgressPublisher(
									cpa, 
									(int) ((position + computeObjIdx)
											/ totalPositions * 100.0),
									(int) ((position + computeObjIdx + 1.0)
											/ totalPositions * 100.0))));
					join.compute();
				}
				
				// ECAM runs only without uncertainty, so its inputs come from a single
				// deterministic pass.
				if(alternative.getComputeEcam() && !alternative.getComputeWithUncertainty())
				{
					CountyDataSourceOptions countyDataSource = alternative.getCountyDataSource();
					PointToFipsEntryMap o;
					// County data comes either from a Hazus path or from shapefile loss records.
					if (countyDataSource == CountyDataSourceOptions.HAZUS)
					{
						o = new HazusPointToFips(alternative.getEcamPathToHauzs());
					}
					else
					{
						EcamCountyShapefileDataSource src = alternative.getCountyShapeFileDataSource();
						List<EconomicShapeLossRecord> lossRecords = src.getLossRecords();
						Map<String, ShapefilePointToFips.FipsData> data = new HashMap<String, ShapefilePointToFips.FipsData>();
						for(EconomicShapeLossRecord economicShapeLossRecord : lossRecords)
						{
							// Records are keyed by FIPS id, so when two records share an id, the
							// later one replaces the earlier.
							data.put(economicShapeLossRecord.getFipsId(), new ShapefileDataAdapter(economicShapeLossRecord));
						}
						o = new ShapefilePointToFips(src.getShapefilePath(), src.getFipsIdAttributeName() , data);
					}
					
					ReconstructionInformationProvider reconstructionProvider = null;
					ReconstructionDbfReader reader = null;
					// For holdout events this is the first service created, the regulated pass. An
					// empty list gives null.
					SimulationOutputService sos = simOutputServiceList.isEmpty()?null:simOutputServiceList.get(0);
					// Reconstruction times come from the first source available: the
					// reconstruction file computed into the output folder; otherwise the duration,
					// cleanup and reconstruction days typed on the alternative, multiplied by 24
					// to give hours (for example, 2 days becomes 48) and used only when their sum
					// is positive; otherwise a provider built from the structures and the output
					// service.
					if (alternative.getComputeReconstruction())
					{
						reader = new ReconstructionDbfReader();
						File reconstructionFile = new File(outputDirectory.getAbsolutePath()
								+ File.separator + SimulationOutputFiles.RECONSTRUCTION.getFileName());
						reader.open(reconstructionFile);
						reconstructionProvider = new ComputedReconstructionInformationProvider(reader);
					}
					else if (alternative.getEcamDuration() + alternative.getEcamCleanup() + alternative.getEcamReconstruction() > 0)
					{
						// the times typed on the alternative's ECAM tab, in days
						reconstructionProvider = new DefaultReconstructionInformationProvider(alternative.getEcamDuration() * 24,
								alternative.getEcamCleanup() * 24, alternative.getEcamReconstruction() * 24);
					}
					else
					{
						reconstructionProvider = new HydraulicReconstructionInformationProvider(sm, sos);
					}
					LifeSimToEcamDataProvider service = new LifeSimToEcamDataProvider(sos, reconstructionProvider);
					// ECAM runs prepare, compute and postCompute in sequence with the simulation's
					// listeners. The reconstruction reader is closed afterwards only if it was
					// opened.
					EcamModelCompute ecamCompute = new hec2.ecam.EcamModelCompute(service, o, getName(), alternative.getName(), outputDirectory.getAbsolutePath());
					ecamCompute.addComputeListeners(mComputeListeners);
					ecamCompute.prepareCompute();
					ecamCompute.compute();
					ecamCompute.postCompute();
					if (reader != null)
					{
						reader.close();
					}
				}
				else if(alternative.getComputeEcam() && alternative.getComputeWithUncertainty())
				{
					addWarningMessage("Skipping ECAM compute due to running computation with Uncertainty");
				}
				
				// Impact response runs after the other computes of this alternative, using the
				// event's compute event name and the time window's start and end.
				RmaFile impactResponsePath = alternative.getImpactResponsePath();
				if(impactResponsePath != null)
				{
					ImpactResponseManager irMgr = new ImpactResponseManager();
					irMgr.setFile(impactResponsePath);
					irMgr.readData();
					TimeWindow tw = timeWindows.get(iAlt);
					ImpactResponseComputeObject irc = new ImpactResponseComputeObject( 
								irMgr, 
								ice.getComputeEventName(),
								alternative.getName(),
								outputDirectory,
								tw.getStartTime(),
								tw.getEndTime());
					irc.addComputeListeners(mComputeListeners);
					irc.compute();
				}
			}
			
			// Undefined damage function names are reported once, after every alternative has run,
			// rather than once per alternative.
			cpa.setModelPosition(100);
			if (!occupancyTypeNamesWithUndefinedStructureDamageFunctions.isEmpty())
			{
				String msg = "There were undefined Structure Damage Functions in the following Occupancy Types: ";
				boolean start = true;
				for (String occupancyTypeNamesWithUndefinedDamageFunction : occupancyTypeNamesWithUndefinedStructureDamageFunctions)
				{
					// Names are joined with ", ", so a set holding "A" and "B" gives "...Types: A,
					// B".
					msg += (start?"":", ") + occupancyTypeNamesWithUndefinedDamageFunction;
					start = false;
				}
				msg += "\nStructure damage results could be affected.";
				addErrorMessage(msg);
			}
			if (!occupancyTypeNamesWithUndefinedContentDamageFunctions.isEmpty())
			{
				String msg = "There were undefined Content Damage Functions in the following Occupancy Types: ";
				boolean start = true;
				for (String occupancyTypeNamesWithUndefinedDamageFunction : occupancyTypeNamesWithUndefinedContentDamageFunctions)
				{
					msg += (start?"":", ") + occupancyTypeNamesWithUndefinedDamageFunction;
					start = false;
				}
				msg += "\nStructure content results could be affected.";
				addErrorMessage(msg);
			}
			if (!occupancyTypeNamesWithUndefinedCarDamageFunctions.isEmpty())
			{
				String msg = "There were undefined Car Damage Functions in the following Occupancy Types: ";
				boolean start = true;
				for (String occupancyTypeNamesWithUndefinedDamageFunction : occupancyTypeNamesWithUndefinedCarDamageFunctions)
				{
					msg += (start?"":", ") + occupancyTypeNamesWithUndefinedDamageFunction;
					start = false;
				}
				msg += "\nStructure car results could be affected.";
				addWarningMessage(msg);
			}
			if (!occupancyTypeNamesWithUndefinedOtherDamageFunctions.isEmpty())
			{
				String msg = "There were undefined Other Damage Functions in the following Occupancy Types: ";
				boolean start = true;
				for (String occupancyTypeNamesWithUndefinedDamageFunction : occupancyTypeNamesWithUndefinedOtherDamageFunctions)
				{
					msg += (start?"":", ") + occupancyTypeNamesWithUndefinedDamageFunction;
					start = false;
				}
				msg += "\nStructure other results could be affected.";
				addWarningMessage(msg);
			}
			// Stamps the run time and saves, so a completed run is recorded in the simulation
			// file.
			DateFormat df = new SimpleDateFormat("ddMMMyyyy HHmm");
			mLastRunTime = df.format(new Date(System.currentTimeMillis()));
			setModified(true);
			saveData();
			computeComplete(true);
			// Cleared so that a later cancelCompute does nothing.
			COMPUTE_OBJECTS = null; //clean up when done
		}
		catch (Exception ex)
		{
			// Any exception, including an IOException for an unknown event or configuration, stops
			// the remaining alternatives and reports the message to the listeners.
			addErrorMessage(ex.getMessage());
			computeComplete(true);
			ex.printStackTrace();
			success = false;
		}
		finally
		{
			// Runs on every exit path, early returns included: it closes the current structure
			// workspace through the CPL and detaches the log handlers.
			if (cpl != null)
			{
				removeComputeProgressListener(cpl);
				cpl.computeComplete(true);
			}
			for (ComputeLoggerHandler handler : handlers)
			{
				ROOT_LOGGER.removeHandler(handler);
			}
			addLogMessage("FIA Compute Complete");
		}
		return success;
	}
	
	/**
	 * All four path builders return the absolute form of the base path unchanged.
	 */
	private RmaFile createUnregulatedOutputPath(final String basePath) {
		return new RmaFile(new File(basePath).getAbsolutePath());
	}

	private RmaFile createRegulatedOutputPath(final String basePath) {
		return new RmaFile(new File(basePath).getAbsolutePath());
	}
	
	private RmaFile createRegulatedWithoutLeveeOutputPath(final String basePath) {
		return new RmaFile(new File(basePath).getAbsolutePath());
	}

	private RmaFile createUnRegulatedWithoutLeveeOutputPath(final String basePath) {
		return new RmaFile(new File(basePath).getAbsolutePath());
	}

	/**
	 * Deletes depth-first, so each folder is emptied before its own delete. File.delete cannot
	 * remove a folder that still holds files.
	 */
	private void deleteFiles(File[] p_files) {
		if (p_files == null) {
			return;
		}
		for (File f : p_files) {
			if (f.isDirectory()) {
				deleteFiles(f.listFiles());
			}
			f.delete();
		}
	}
	
	/**
	 * Prepended to the econ results and hydraulic input file names of each holdout pass. The join
	 * builds its input paths from the same prefixes.
	 */
	private static final String UNREGWOL_PREFIX = "UnregWOL_";
	private static final String REGWOL_PREFIX = "RegWOL_";
	private static final String UNREG_PREFIX = "Unreg_";
	private static final String REG_PREFIX = "Reg_";

	/**
	 * Builds one structure damage computation, then adds critical infrastructure, life sim and
	 * agriculture computations as the alternative asks. It throws IOException when life loss lacks
	 * a warning issuance scenario or agriculture lacks a grid.
	 */
	protected Computation[] createComputeObject(int iAlt, RmaFile outputDirectory, Alternative alt, StructureManager sm,
			TimeWindow tw, InundationConfiguration inundationConfiguration, InundationConfigurationEvent ice, 
			UncertainParameters up, List<StructureComputeOutputService> structureDmgService, List<LifeSimOutputService> lifeSimService, 
			SimulationOutputService simOutputService) throws IOException
	{
		// A null time window is reported and yields an empty array, which skips this pass.
		if(tw == null)
		{
			addErrorMessage("Undefined Time Window in Simulation: " + getName());
			return new Computation[0];
		}
		List<Computation> computeObjecs = new ArrayList<Computation>();
		
		// Removes the alternative's .dss and .dsc files left in the output folder by an earlier
		// run.
		new File(outputDirectory +"/" + alt.getName() +".dss").delete();
		new File(outputDirectory +"/" + alt.getName() +".dsc").delete();
		RmaFile impactAreaSetPath = alt.getImpactAreaSetPath();
		ImpactAreaSetManager impactAreaSetManager = new ImpactAreaSetManager();
		impactAreaSetManager.setFile(impactAreaSetPath);
		impactAreaSetManager.readData();
		impactAreaSetManager.setName(alt.getImpactAreaSetName());
		
		// The text from dateAndTime(4) must match "ddMMMyyyy, HH:mm" exactly; otherwise
		// LocalDateTime.parse throws and the outer catch ends the compute.
		String startDateAndTime = tw.getStartTime().dateAndTime(4);
		String endDateAndTime = tw.getEndTime().dateAndTime(4);
		LocalDateTime startLocalDateTime = LocalDateTime.parse(
			startDateAndTime, DateTimeFormatter.ofPattern("ddMMMyyyy, HH:mm"));
		LocalDateTime endLocalDateTime = LocalDateTime.parse(
			endDateAndTime, DateTimeFormatter.ofPattern("ddMMMyyyy, HH:mm"));
		EventGenerator ep;

		// The structure event generator is given only the output folder. Agriculture later builds
		// its own generator with explicit depth, arrival and duration options.
		EventGeneratorOptions options = new EventGeneratorOptions();
		options.putValue(EventGeneratorOptions.SIMULATION_DIRECTORY, outputDirectory.getAbsolutePath());
		ep = EventGeneratorFactory.getDefault().createEventGenerator(
				inundationConfiguration, ice, this, alt, tw, options);
		
		DataProvider<Structure, Long> sdp = null;
		PointProvider<Long> spp = null;
		EventProvider eventProvider = null;
		
		// The default provider returns one shared feature for every structure: the time window
		// start and end and the record's start offset in days, with 0 passed as the parse default.
		ReconstructionProvider rpi = new EmptyReconstructionReader(startLocalDateTime, endLocalDateTime, RMAIO.parseInt(this.mAlternativeList.get(iAlt).getStartOffset(), 0));
		ReconstructionDbfReader reconstructionReader = new ReconstructionDbfReader();
		// The same map instance goes to the structure damage computation and, wrapped in
		// DepthAtStructureMap, to life sim, so both work on one set of entries.
		HashMap<Long, Double> structureToDepthAtStructreMap = new HashMap<Long, Double>();
		
		sdp = new StructureDataProvider(sm);
		spp = new StructurePointProvider(sm);
		eventProvider = new FixedListEventProvider(ep);
		
		// Reconstruction is chained only for multi-event simulations: this alternative reads the
		// reconstruction file written by the previous one, using its output folder.
		if (alt.getComputeReconstruction() && SIMULATION_TYPE_MULTI_EVENT.equals(getSimulationType()))
		{
			RmaFile previousReconstructionOutputDirectory = null;
			if (mPreviousSimulationOutputDirectoryProvider == null)
			{
				// Without a provider, the first record has no predecessor and keeps the empty
				// provider; later records rebuild the default folder of record iAlt-1.
				if (iAlt > 0)
				{
					AlternativeRecord prevAltRec = mAlternativeList.get(iAlt-1);
					String prevAltName = prevAltRec.getAlternativeName();
					String prevTwName = prevAltRec.getTimeWindowName();	
					String prevEventName = prevAltRec.getEventName();
					String absolutePath = Project.getCurrentProject().getProjectFile().getParentFile().getAbsolutePath();
					SimpleDefaultOutputDirectoryProvider simpleDefaultOutputDirectoryProvider = 
						new SimpleDefaultOutputDirectoryProvider(absolutePath, getName(), prevAltName, prevEventName, prevTwName);
					previousReconstructionOutputDirectory = simpleDefaultOutputDirectoryProvider.getSimulationOutputDirectory();

				}
			}
			else
			{
				previousReconstructionOutputDirectory = mPreviousSimulationOutputDirectoryProvider.getSimulationOutputDirectory();
			}
			if(previousReconstructionOutputDirectory != null)
			{
				File rFile = new File(previousReconstructionOutputDirectory.getAbsolutePath()
						+ File.separator + SimulationOutputFiles.RECONSTRUCTION.getFileName());
				reconstructionReader.open(rFile);
				AlternativeRecord currentAltRec = mAlternativeList.get(iAlt);
				rpi = new ReconstructionProviderImpl(reconstructionReader, startLocalDateTime, endLocalDateTime, RMAIO.parseInt(currentAltRec.getStartOffset(), 0));
			}
		}
		
		StructureDamageComputation sdc = new StructureDamageComputation(
			outputDirectory, 
			getName(), alt.getName(), spp, eventProvider, sdp, up, rpi, structureToDepthAtStructreMap);
		for(StructureComputeOutputService sdeService: structureDmgService)
		{
			sdc.addOutputService(sdeService);
		}
		// Added after the caller's services. It does nothing but close the reconstruction reader
		// when the simulation is torn down.
		sdc.addOutputService(new StructureComputeOutputService() {
			@Override
			public void setOutputDirectory(File outputDir) {}
			@Override
			public void setupSimulation(OutputSimulationInfo info){}
			@Override
			public void setupCompute(){}
			@Override
			public void writeRecord(StructDamage record){}
			public void tearDownCompute(){}
			@Override
			public void tearDownSimulation()
			{
				try
				{
					reconstructionReader.close();
				}
				catch (IOException ex)
				{
					Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
				}
			}
		});
		// The structure damage computation is always first in the array, so it runs before
		// critical infrastructure, life sim and agriculture in each iteration.
		computeObjecs.add(sdc);
		RmaFile ciPath = alt.getCriticalInfrastructurePath();
		if(ciPath != null)
		{
			CriticalInfrastructureManager ci = new CriticalInfrastructureManager();
			ci.setFile(ciPath);
			ci.readData();
			// Critical infrastructure gets its own event generator with default options.
			EventGenerator ciep = EventGeneratorFactory.getDefault()
					.createEventGenerator(inundationConfiguration, ice, this, alt, tw, new EventGeneratorOptions());
			CriticalInfrastructureDataProvider provider = new CriticalInfrastructureDataProvider(ci);
			CriticalInfrastructureCompute compute = new CriticalInfrastructureCompute(
					outputDirectory,
					getName(), 
					alt.getName(), 
					provider, 
					ciep, 
					provider);
			computeObjecs.add(compute);
		}
		if(alt.getComputeLifeLoss())
		{
			
			// Life loss without a warning issuance scenario is an IOException, so the compute
			// stops rather than skipping life loss.
			if(alt.getWarningIssuancePath() == null)
			{
				throw new IOException("There is no Warning Issuance Scenario defined for Alternative: " 
							+ alt.getName() + ".\nLife Loss cannot be computed.");
			}
			else
			{
				WarningIssuanceManager warningIssuanceManager = new WarningIssuanceManager();
				warningIssuanceManager.setFile(alt.getWarningIssuancePath());
				warningIssuanceManager.readData();
				final hec2.fia.model.lifesim.Time evacuationTime = alt.getEvacuationTime();
				final Alternative alternativeCopy = alt;
				WarningRuleRepository wrr = warningIssuanceManager.getWarningRuleRepository();
				Collection<WarningRule> warningRules = wrr.getWarningRules();
				for(WarningRule warningRule : warningRules)
				{
					// Every warning rule is set to run over the time window: lookback equal to the
					// start, the window's end, and time step (1, 1). A missing run time window is
					// created first.
					RunTimeWindow rtw = warningRule.getRunTimeWindow();
					if(rtw == null)
					{
						rtw = new RunTimeWindow();
					}
					rtw.setStartTime(tw.getStartTime());
					rtw.setLookbackTime(tw.getStartTime());
					rtw.setEndTime(tw.getEndTime());
					rtw.setTimeStep(1, 1);
					warningRule.setRunTimeWindow(rtw);
					// Rules without a conditional keep the new run window but get no DSS setup.
					Conditional conditional = warningRule.getConditional();
					if (conditional == null)
					{
						continue;
					}
					List conditionalItems = conditional.getConditionalItems();
					String eventName = ice.getComputeEventName();
					for (Object object : conditionalItems)
					{
						ConditionalItem ci = (ConditionalItem) object;
						// Both conditional values are checked. Only time series values are pointed
						// at the DSS file, E part and event name, and only for the two
						// cross-section configuration types; other types leave them unchanged.
						ConditionalValue conditionalValue = ci.getConditionalValue(0);
						ConditionalValue conditionalValue2 = ci.getConditionalValue(1);
						if (conditionalValue != null && conditionalValue.getValue() instanceof TimeSeriesConditional)
						{
							if (inundationConfiguration instanceof CrossSectionsInundationConfiguration)
							{
								(  (TimeSeriesConditional) conditionalValue.getValue()).setDssFileInformation(
										((CrossSectionsInundationConfiguration) inundationConfiguration).getDssFilePath().getAbsolutePath(),
										((CrossSectionsInundationConfiguration) inundationConfiguration).getEPart(),
										eventName);
							}
							else if (inundationConfiguration instanceof GridsCrossSectionsInundationConfiguration)
							{
								(  (TimeSeriesConditional) conditionalValue.getValue()).setDssFileInformation(
										((GridsCrossSectionsInundationConfiguration) inundationConfiguration).getDssFilePath().getAbsolutePath(),
										((GridsCrossSectionsInundationConfiguration) inundationConfiguration).getEPart(),
										eventName);
							}
						}
						if (conditionalValue2 != null && conditionalValue2.getValue() instanceof TimeSeriesConditional)
						{
							if (inundationConfiguration instanceof CrossSectionsInundationConfiguration)
							{
								(  (TimeSeriesConditional) conditionalValue2.getValue()).setDssFileInformation(
										((CrossSectionsInundationConfiguration) inundationConfiguration).getDssFilePath().getAbsolutePath(),
										((CrossSectionsInundationConfiguration) inundationConfiguration).getEPart(),
										eventName);
							}
							else if (inundationConfiguration instanceof GridsCrossSectionsInundationConfiguration)
							{
								(  (TimeSeriesConditional) conditionalValue2.getValue()).setDssFileInformation(
										((GridsCrossSectionsInundationConfiguration) inundationConfiguration).getDssFilePath().getAbsolutePath(),
										((GridsCrossSectionsInundationConfiguration) inundationConfiguration).getEPart(),
										eventName);
							}
						}
					}
				}
				// Life sim gets its own FixedListEventProvider around the same generator as
				// structure damage, while also sharing eventProvider, the structure providers and
				// the reconstruction provider.
				LifeSimComputation lfComputation = new LifeSimComputation(
					outputDirectory,
					getName(), 
					alt.getName(), 
					spp, 
					eventProvider, 
					new FixedListEventProvider(ep),
					sdp, 
					up, 
					LifeSimModel.getLifeSimModel(getProject(), impactAreaSetManager.getName()),
					new LifeSimParameters()
					{
						@Override
						public Time getEvacuationTime()
						{
							return evacuationTime;
						}

						@Override
						public boolean getComputeLossOfLife(TimeOfDay tod)
						{
							if(alternativeCopy.getComputeLifeLossAtTimesOfDay())
							{
								return alternativeCopy.getComputeLossOfLife(tod);
							}
							// When the alternative does not choose times of day, loss of life is
							// computed for 2 AM and 2 PM only.
							return tod.equals(TimeOfDay.TWO_AM) || tod.equals(TimeOfDay.TWO_PM);
						}
					}, 
				
					tw, 
					new LifeSimImpactAreaProviderImpl(impactAreaSetManager),
					simOutputService != null?new LifeSimCarDamageProvider(simOutputService):null,
					simOutputService != null?new DepthAtStructureMap(structureToDepthAtStructreMap):null,
					new LifeSimWarningIssuanceProvider(warningIssuanceManager.getWarningIssuanceTime())
					, rpi
				);
				// Output services are attached in list order; the holdout and single-event callers
				// each pass one aggregate service.
				for(LifeSimOutputService lfservice: lifeSimService)
				{
					lfComputation.addOutputService(lfservice);
				}
				computeObjecs.add(lfComputation);
			}
		}
		
		// A missing agriculture grid is an IOException, as with the warning issuance check above.
		if(alt.getComputeAgriculture())
		{
			RmaFile agFile = alt.getAgricultureInventoryPath();
			if(agFile == null)
			{
				throw new IOException("Undefined Agriculture Grid in the Alternative: " + alt.getName());
			}
			else
			{
				AgricultureManager am = new AgricultureManager();
				am.setFile(agFile);
				am.readData();
				options = new EventGeneratorOptions();
				// The agriculture event generator computes depth, plus arrival and duration at
				// ground elevation. Plain arrival, plain duration and depth-velocity are turned
				// off.
				options.putValue(EventGeneratorOptions.COMPUTE_ARRIVAL, false);
				options.putValue(EventGeneratorOptions.COMPUTE_ARRIVAL_AT_GROUND_ELEVATION, true);
				options.putValue(EventGeneratorOptions.COMPUTE_DEPTH, true);
				options.putValue(EventGeneratorOptions.COMPUTE_DEPTH_VELOCITY, false);
				options.putValue(EventGeneratorOptions.COMPUTE_DURATION, false);
				options.putValue(EventGeneratorOptions.COMPUTE_DURATION_AT_GROUND_ELEVATION, true);
				
				ep = EventGeneratorFactory.getDefault().createEventGenerator( inundationConfiguration, ice, this, alt, tw, options);
				
				// The window's local times are converted to Dates as if they were UTC, so no zone
				// shift is applied.
				computeObjecs.add(new AgricultureCompute(
						outputDirectory,
						am, 
						ep,
						Date.from(startLocalDateTime.toInstant(ZoneOffset.UTC)),
						Date.from(endLocalDateTime.toInstant(ZoneOffset.UTC))));
				
				AgricultureManagerPointProvider ap = new AgricultureManagerPointProvider(am);
			
				AgricultureManagerDataProvider adp = new AgricultureManagerDataProvider(am);
			}
			
			
		}
		
		return computeObjecs.toArray(new Computation[computeObjecs.size()]);
	} 

	/**
	 * Exposes an EconomicShapeLossRecord's FIPS id, county name, capital and labor totals through
	 * the FipsData interface that ShapefilePointToFips expects.
	 */
	private class ShapefileDataAdapter implements ShapefilePointToFips.FipsData
	{
		private final EconomicShapeLossRecord mRecord;
		public ShapefileDataAdapter(EconomicShapeLossRecord record)
		{
			mRecord = record;
		}
		@Override
		public String getFips()
		{
			return mRecord.getFipsId();
		}

		@Override
		public String getCountyName()
		{
			return mRecord.getCountyName();
		}

		@Override
		public double getTotalCapital()
		{
			return mRecord.getTotalCapital();
		}

		@Override
		public double getTotalLabor()
		{
			return mRecord.getTotalLabor();
		}
		
	}
	
	/**
	 * Notifies each listener in the order it was added.
	 */
	private void computeComplete(boolean b) 
	{
		for (int i = 0; i < mComputeListeners.size(); i++)
		{
			mComputeListeners.get(i).computeComplete(b);
		}
	}
	/**
	 * Forwards the message to every listener; with none registered, the message is dropped.
	 */
	public void addErrorMessage(String message)
	{
		for (int i = 0; i < mComputeListeners.size(); i++)
		{
			mComputeListeners.get(i).addErrorMessage(message);
		}
	}
	public void addLogMessage(String message)
	{
		for (int i = 0; i < mComputeListeners.size(); i++)
		{
			mComputeListeners.get(i).addLogMessage(message);
		}
	}

	public void addWarningMessage(String message)
	{
		for (int i = 0; i < mComputeListeners.size(); i++)
		{
			mComputeListeners.get(i).addWarningMessage(message);
		}
	}
	private boolean isSeededCompute()
	{
		return false;
	}

	@Override
	public String getLastRunTime()
	{
		return mLastRunTime;
	}

	/**
	 * Ignores every message. Its only effect is closing the structure manager's data storage
	 * workspace when computeComplete is called.
	 */
	private class CPL implements ComputeProgressListener 
	{
		StructureManager sm;
		public CPL(StructureManager sm)
		{
			this.sm = sm;
			
		}

		@Override
		public void setStatusMessage(String msg){}

		@Override
		public void setModelPosition(int currentLocation) {}

		@Override
		public void addMessage(String msg) {}

		@Override
		public void addWarningMessage(String msg) {}

		@Override
		public void addErrorMessage(String msg) {}

		@Override
		public void setComputePosition(int computePosition) {}

		@Override
		public void addLogMessage(String msg) {}

		@Override
		public void addImage(String imageFile) {}

		/**
		 * Safe to call when the manager or its storage is absent; the null checks skip the close.
		 */
		@Override
		public void computeComplete(boolean successful)
		{
			if (sm != null && sm.getDataStorage() != null)
			{
				sm.getDataStorage().workspaceClosing();
			}
		}
	}
	
	/**
	 * Whatever these providers return is used for every alternative in the list, not just one.
	 */
	public void setSimulationOutputDirectoryProvider(SimulationOutputDirectoryProvider provider)
	{
		mSimulationOutputDirectoryProvider = provider;
	}
	public void setPreviousSimulationOutputDirectoryProvider(SimulationOutputDirectoryProvider provider)
	{
		mPreviousSimulationOutputDirectoryProvider = provider;
	}
	/**
	 * Not annotated, so never written to or read from the XML file; they must be set again before
	 * each compute.
	 */
	transient SimulationOutputDirectoryProvider mSimulationOutputDirectoryProvider = null;
	transient SimulationOutputDirectoryProvider mPreviousSimulationOutputDirectoryProvider = null;

	/**
	 * Resolves a fixed folder once, at construction, through the project's file manager.
	 */
	private class SimpleDefaultOutputDirectoryProvider implements 
			SimulationOutputDirectoryProvider
	{
		private RmaFile mOutputDirectory;

		public SimpleDefaultOutputDirectoryProvider(String baseDirectory, String simulationName, String alternativeName, String eventName, String timeWindowName)
		{
			// For example, a base of "proj", simulation "S1", alternative "A", event "E1" and time
			// window "TW" give proj/runs/S1/A/E1/TW.
			baseDirectory = baseDirectory + File.separator + "runs" + File.separator + simulationName
			+ File.separator + alternativeName + File.separator + eventName + File.separator + timeWindowName;
			mOutputDirectory = FileManagerImpl.getFileManager().getFile(baseDirectory);
			
		}
		
		@Override
		public RmaFile getSimulationOutputDirectory()
		{
			return mOutputDirectory;
		}
		
	}
	
	public interface SimulationOutputDirectoryProvider{
		public RmaFile getSimulationOutputDirectory();
	}
	
	/**
	 * Returns the same feature object for any structure name, carrying only the time window and
	 * the event offset.
	 */
	private static class EmptyReconstructionReader implements ReconstructionProvider
	{
		ReconstructionFeature feature = new ReconstructionFeature();
		public EmptyReconstructionReader(LocalDateTime startTime, LocalDateTime endTime, long eventOffsetDays)
		{
			feature.putValue(ReconstructionFeature.TIME_WINDOW_START_ID, startTime);
			feature.putValue(ReconstructionFeature.TIME_WINDOW_END_ID, endTime);
			// The offset is a whole number of days; for example, 3 becomes a Duration of 72 hours.
			feature.putValue(ReconstructionFeature.EVENT_OFFSET_ID, Duration.ofDays(eventOffsetDays));
		}
		@Override
		public ReconstructionFeature getReconstructionValues(String structureName)
		{
			return feature;
		}
		
	}
	
	/**
	 * Maps output file names for one holdout pass so the four passes sharing a folder do not
	 * overwrite each other.
	 */
	private class HoldoutPrefixFileOutputNameMap implements FileOutputNameMap
	{
		String _prefix = "";
		public HoldoutPrefixFileOutputNameMap(String prefix)
		{
			_prefix = prefix;
		}
		
		@Override
		public String transformFileName(String input)
		{
			String outputName = input;
			// Only the econ results and hydraulic input names get the prefix, for example "Reg_"
			// plus the econ results file name; every other name passes through unchanged.
			if (SimulationOutputFiles.ECON_RESULTS.getFileName().equals(outputName) || 
					SimulationOutputFiles.HYDRAULIC_INPUT.getFileName().equals(outputName))
			{
				outputName = _prefix + outputName;
			}
			return outputName;
		}
		
	}
	
}
