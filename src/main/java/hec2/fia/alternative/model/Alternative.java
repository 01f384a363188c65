/*
 * Holds one alternative's settings: name and path pairs for the inputs it draws on (impact areas,
 * boundaries, inundation configuration, structure and agriculture inventories, critical
 * infrastructure, impact response, warning issuance), flags for which computations to run, and
 * uncertainty, reconstruction and ECAM parameters. Fields are persisted as XML through JAXB:
 * saveData marshals this object with path adapters rooted at the target file's folder, and
 * readData unmarshals into a temporary instance and copies its fields back onto this one.
 * checkData reads the referenced inundation configuration and its watershed configuration to
 * reject incompatible option combinations, using error and warning dialogs. getDependentManagers
 * resolves the stored paths to project managers.
 */
package hec2.fia.alternative.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.io.jaxb.RmaFileRelativePathAdapter;
import com.rma.model.AbstractManager;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;

import hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration;
import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration;
import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration;
import hec2.fia.model.TimeOfDay;
import hec2.fia.model.lifesim.Time;
import hec2.fia.inundationConfiguration.jaxb.RelativeFilePathAdapter;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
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
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Files written by saveData carry this exact root element name, and readData only accepts a root
 * with this name, so changing it makes existing alternative files unreadable.
 */
@XmlRootElement(name = "Alterantive")
@XmlAccessorType(XmlAccessType.NONE)
public class Alternative extends AbstractManager implements MapObjectInterface {

    @XmlTransient
    public static final String EXTENSION = "alternative";

    /**
     * The reconstruction accessors read and write the fields declared further down without any
     * validation; for example setMaximumReconsructionEvents(-3) stores -3 as given.
     */
    public boolean getComputeReconstruction() {
        return mComputeReconstruction;
    }

    public void setComputeReconstruction(boolean computeReconstruction) {
        mComputeReconstruction = computeReconstruction;
    }

    public boolean isDefineNoReconstructionZones() {
        return this.mDefineNoReconstructionZones;
    }

    public void setDefineNoReconstructionZones(boolean value) {
        mDefineNoReconstructionZones = value;
    }

    public RmaFile getNoReconstructionZonePath() {
        return mNoReconstructionZonePath;
    }

    public void setNoReconstructionZonePath(RmaFile file) {
        mNoReconstructionZonePath = file;
    }

    public boolean isDefineMaximumReconstructionEvents() {
        return this.mDefineMaximumReconstructionEvents;
    }

    public void setDefineMaximumReconstructionEvents(boolean value) {
        mDefineMaximumReconstructionEvents = value;
    }

    public int getMaximumReconsructionEvents() {
        return mMaximumReconsructionEvents;
    }

    public void setMaximumReconsructionEvents(int value) {
        mMaximumReconsructionEvents = value;
    }

    public boolean isDefineMaximumReconstructionPercent() {
        return this.mDefineMaximumReconstructionPercent;
    }

    public void setDefineMaximumReconstructionPercent(boolean value) {
        mDefineMaximumReconstructionPercent = value;
    }

    public double getMaximumReconstructionPercent() {
        return mMaximumReconstructionPercent;
    }

    public void setMaximumReconstructionPercent(double value) {
        mMaximumReconstructionPercent = value;
    }

    /**
     * Installs the default time-of-day flags so getComputeLossOfLife works before any file is
     * read; JAXB also builds instances through this no-argument constructor, so the temporary
     * object in readData starts with the same defaults.
     */
    public Alternative() {
        initializeLifeLoseForTimes();
    }

    /**
     * Each input is kept as a display name plus a file; the RmaFile paths go through
     * RmaFileRelativePathAdapter, which readData and saveData configure with the alternative
     * file's folder, so paths are stored relative to that folder.
     */
    @XmlElement(name = "ImpactAreaName")
    String mImpactAreaSetName = "";
    @XmlElement(name = "ImpactAreaPath")
    @XmlJavaTypeAdapter(RmaFileRelativePathAdapter.class)
    RmaFile mImpactAreaSetPath;
    @XmlElement(name = "BoundarySetName")
    String mBoundarySetName = "";
    @XmlElement(name = "BoundarySetPath")
    @XmlJavaTypeAdapter(RmaFileRelativePathAdapter.class)
    RmaFile mBoundarySetPath;
    @XmlElement(name = "InundationConfigurationName")
    String mInundationConfigurationName = "";
    @XmlElement(name = "InundationConfigurationPath")
    @XmlJavaTypeAdapter(RmaFileRelativePathAdapter.class)
    RmaFile mInundationConfigurationPath;
    @XmlElement(name = "StructrueInventoryName")
    String mStructureInventoryName = "";
    @XmlElement(name = "StructrueInventoryPath")
    @XmlJavaTypeAdapter(RmaFileRelativePathAdapter.class)
    RmaFile mStructureInventoryPath;
    /**
     * Unlike the other names this one has no empty-string default, so it stays null until
     * setCriticalInfrastructure or readData assigns it.
     */
    @XmlElement(name = "CriticalInfrastructureName")
    String mCriticalInfrastructureName;
    @XmlElement(name = "CriticalInfrastructurePath")
    @XmlJavaTypeAdapter(RmaFileRelativePathAdapter.class)
    RmaFile mCriticalInfrastructurePath;
    @XmlElement(name = "AgricultureInventoryName")
    String mAgricultureInventoryName = "";
    @XmlElement(name = "AgricultureInventoryPath")
    @XmlJavaTypeAdapter(RmaFileRelativePathAdapter.class)
    RmaFile mAgricultureInventoryPath;
    @XmlElement(name = "ImpactResponseName")
    String mImpactResponseName = "";
    @XmlElement(name = "ImpactResponsePath")
    @XmlJavaTypeAdapter(RmaFileRelativePathAdapter.class)
    RmaFile mImpactResponsePath;
    @XmlElement(name = "WarningIssuanceName")
    String mWarningIssuanceName = "";
    @XmlElement(name = "WarningIssuancePath")
    @XmlJavaTypeAdapter(RmaFileRelativePathAdapter.class)
    RmaFile mWarningIssuancePath;

    @XmlElement(name = "ComputeLifeLoss")
    boolean mComputeLifeLoss = false;
    @XmlElement(name = "ComputeAgriculture")
    boolean mComputeAgriculture = false;
    /**
     * Compared against mComputeEcam in checkData: the two cannot both be true, and ECAM
     * additionally requires mComputeLifeLoss.
     */
    @XmlElement(name = "ComputeWithUncertainty")
    boolean mComputeWithUncertainty = false;
    @XmlElement(name = "ComputeEcam")
    boolean mComputeEcam = false;
    @XmlElement(name = "UseConvergenceVariable")
    private boolean mUseConvergenceVariable = false;
    @XmlElement(name = "UseMaximumNumberIterations")
    private boolean mUseMaximumNumberIterations = false;
    /**
     * Default of one iteration; nothing here checks the value, so zero or negative counts are
     * stored as given.
     */
    @XmlElement(name = "MaximumNumberIterations")
    private int mMaximumNumberIterations = 1;
    /**
     * setRandomSeed keeps this in the range 0 to 1, but readData assigns the stored value directly
     * without passing it through that check.
     */
    @XmlElement(name = "RandomSeed")
    private double mRandomSeed = 0.0;
    @XmlElement(name = "ComputeLifeLossAtTimesOfDay")
    private boolean mComputeLifeLossAtTimesOfDay;
    /**
     * One flag per TimeOfDay constant, indexed by getArrayIndex(); written as a list of
     * LifeLossAtTimesOfDayTime elements inside a LifeLossAtTimesOfDayTimes wrapper.
     */
    @XmlElementWrapper(name = "LifeLossAtTimesOfDayTimes")
    @XmlElement(name = "LifeLossAtTimesOfDayTime")
    private boolean[] mLossLifeAtTimesOfDay = null;
    /**
     * Confidence and tolerance here belong to the total-damage convergence and are what
     * getConfidence and getTolerance expose.
     */
    @XmlElement(name = "Confidence")
    private double mTotalDamageConfidence = .9;
    @XmlElement(name = "ConvergenceTolerance")
    private double mTotalDamageTolerance = .05;
    /**
     * The life-loss confidence and tolerance are final and transient, so they are neither written
     * to the file nor changeable through any method shown.
     */
    @XmlTransient
    private final double mLifeLossConfidence = .9;
    @XmlTransient
    private final double mLifeLossTolerance = .05;
    /**
     * The XML element name must stay exactly as written to match existing files.
     */
    @XmlElement(name = "UseRservoirHoldoutAreas")
    boolean mUseHoldoutAreaValues = false;
    @XmlElementWrapper(name = "ReservoirHoldoutAreas")
    @XmlElement(name = "ReservoirHoldoutArea")
    List<HoldoutAreaValue> mHoldoutAreaValues = new ArrayList<>();
    /**
     * Defaults to TOTAL_DAMAGE and is accessed through setUncertaintyComputationTypes and
     * getUncertaintyComputationTypes despite the field name.
     */
    @XmlElement(name = "ConvergenceVariables")
    UncertaintyComputationTypes mConvergenceVariables = UncertaintyComputationTypes.TOTAL_DAMAGE;

    /**
     * Starts as a fresh instance, and the setter replaces null with a new one, so
     * getStoreUncertainVariables returns a usable object unless readData copies in a null.
     */
    @XmlElement(name = "StoreUncertainVariables")
    StoreUncertainVariables mStoreUncertainVariables = new StoreUncertainVariables();

    @XmlElement(name = "ComputeReconstruction")
    private boolean mComputeReconstruction = false;
    @XmlElement(name = "DefineNoReconstruction")
    private boolean mDefineNoReconstructionZones = false;
    @XmlElement(name = "NoReconstructionZonePath")
    @XmlJavaTypeAdapter(RmaFileRelativePathAdapter.class)
    private RmaFile mNoReconstructionZonePath;
    @XmlElement(name = "DefineMaximumReconstuctionEvents")
    private boolean mDefineMaximumReconstructionEvents = false;
    @XmlElement(name = "MaximumReconstructionEvents")
    private int mMaximumReconsructionEvents = 1;
    @XmlElement(name = "DefineMaximumReconstructionPercent")
    private boolean mDefineMaximumReconstructionPercent = false;
    /**
     * Default of 100.0; as with the event count, no range is enforced on assignment.
     */
    @XmlElement(name = "MaximumReconstructionPercent")
    private double mMaximumReconstructionPercent = 100.0;

    public StoreUncertainVariables getStoreUncertainVariables() {
        return mStoreUncertainVariables;
    }

    public void setStoreUncertainVariables(StoreUncertainVariables v) {
        // A null argument is swapped for a new empty instance, so the setter never stores null.
        mStoreUncertainVariables = (v == null) ? new StoreUncertainVariables() : v;
    }

    public void setComputeLifeLossAtTimesOfDay(boolean b) {
        mComputeLifeLossAtTimesOfDay = b;
    }

    public boolean getComputeLifeLossAtTimesOfDay() {
        return mComputeLifeLossAtTimesOfDay;
    }

    /**
     * Allocates one flag per TimeOfDay constant, clears them all, then turns on only TWO_AM and
     * TWO_PM; with N constants the array is N long and exactly those two entries are true.
     */
    private void initializeLifeLoseForTimes() {
        mLossLifeAtTimesOfDay = new boolean[TimeOfDay.values().length];
        Arrays.fill(mLossLifeAtTimesOfDay, false);
        mLossLifeAtTimesOfDay[TimeOfDay.TWO_AM.getArrayIndex()] = true;
        mLossLifeAtTimesOfDay[TimeOfDay.TWO_PM.getArrayIndex()] = true;
    }

    /**
     * Looks the flag up by the constant's array index; a null time of day throws
     * NullPointerException because getArrayIndex is called on it.
     */
    public boolean getComputeLossOfLife(TimeOfDay tod) {
        return mLossLifeAtTimesOfDay[tod.getArrayIndex()];
    }

    /**
     * Writes into the current array in place, so the change is kept by the next saveData.
     */
    public void setComputeLossOfLife(TimeOfDay tod, boolean compute) {
        mLossLifeAtTimesOfDay[tod.getArrayIndex()] = compute;
    }

    public void setConfidence(double confidence) {
        mTotalDamageConfidence = confidence;
    }

    public double getConfidence() {
        return mTotalDamageConfidence;
    }

    public void setTolerance(double tolerance) {
        mTotalDamageTolerance = tolerance;
    }

    public double getTolerance() {
        return mTotalDamageTolerance;
    }

    /**
     * Returns false whatever mRandomSeed holds.
     */
    public boolean isSeededCompute() {
        return false;
    }

    public double getRandomSeed() {
        return mRandomSeed;
    }

    /**
     * Accepts only values from 0 to 1 inclusive: 1.0 is stored while 1.01 and -0.5 throw
     * IllegalArgumentException; NaN fails both comparisons and is stored.
     */
    public void setRandomSeed(double seed) {
        if (seed < 0) {
            throw new IllegalArgumentException("Seed Value can't be less that 0");
        }
        if (seed > 1) {
            throw new IllegalArgumentException("Seed Value can't be greater than 1");
        }
        mRandomSeed = seed;
    }

    public void setUncertaintyComputationTypes(UncertaintyComputationTypes type) {
        mConvergenceVariables = type;
    }

    public UncertaintyComputationTypes getUncertaintyComputationTypes() {
        return mConvergenceVariables;
    }

    /**
     * Collections.unmodifiableList wraps the current list as a view, so a later
     * setHoldoutAreaValues, which swaps in a new list, is not reflected in views already handed
     * out.
     */
    public List<HoldoutAreaValue> getHoldoutAreaValues() {
        return Collections.unmodifiableList(mHoldoutAreaValues);
    }

    /**
     * Copies the caller's list so later changes to it do not reach this object; null becomes an
     * empty list.
     */
    public void setHoldoutAreaValues(List<HoldoutAreaValue> hav) {
        mHoldoutAreaValues = (hav != null) ? new ArrayList<>(hav) : new ArrayList<>();
    }

    public void setUseHoldoutAreaValues(boolean b) {
        mUseHoldoutAreaValues = b;
    }

    public boolean getUseHoldoutAreaValues() {
        return mUseHoldoutAreaValues;
    }

    /**
     * Reloads this object from getFile(): it unmarshals a temporary Alternative and copies every
     * persisted field onto this instance, so references other code holds to this object stay
     * valid. Returns true and clears the modified flag on success; a JAXBException is logged and
     * false returned, while other runtime exceptions propagate to the caller.
     */
    @Override
    public boolean readData() {
        RmaFile file = getFile();
        try {
            // The JAXB context is built on every call from the runtime class, so a subclass is
            // unmarshalled as that subclass.
            JAXBContext context = JAXBContext.newInstance(this.getClass());
            Unmarshaller marshaller = context.createUnmarshaller();
            // Both adapters are rooted at the alternative file's folder so relative paths in the
            // file resolve against that folder; setAdapter registers each instance under its own
            // class, so the second call adds a second adapter rather than replacing the first.
            marshaller.setAdapter(new RmaFileRelativePathAdapter(file.getParentFile().getAbsolutePath()));
            marshaller.setAdapter(new RelativeFilePathAdapter(file.getParentFile().getAbsolutePath()));
            Alternative temp = (Alternative) marshaller.unmarshal(file);

            // Name and description go through the setters inherited from AbstractManager; the
            // remaining fields are package-private or private members of this class and are copied
            // directly.
            this.setName(temp.getName());
            this.setDescription(temp.getDescription());
            this.mImpactAreaSetName = temp.mImpactAreaSetName;
            this.mImpactAreaSetPath = temp.mImpactAreaSetPath;
            this.mAgricultureInventoryName = temp.mAgricultureInventoryName;
            this.mAgricultureInventoryPath = temp.mAgricultureInventoryPath;
            this.mBoundarySetName = temp.mBoundarySetName;
            this.mBoundarySetPath = temp.mBoundarySetPath;
            this.mInundationConfigurationName = temp.mInundationConfigurationName;
            this.mInundationConfigurationPath = temp.mInundationConfigurationPath;
            this.mStructureInventoryName = temp.mStructureInventoryName;
            this.mStructureInventoryPath = temp.mStructureInventoryPath;
            this.mCriticalInfrastructurePath = temp.mCriticalInfrastructurePath;
            this.mCriticalInfrastructureName = temp.mCriticalInfrastructureName;
            this.mImpactResponseName = temp.mImpactResponseName;
            this.mImpactResponsePath = temp.mImpactResponsePath;
            this.mWarningIssuanceName = temp.mWarningIssuanceName;
            this.mWarningIssuancePath = temp.mWarningIssuancePath;
            this.mEvacuationTime = temp.mEvacuationTime;
            this.mComputeLifeLoss = temp.mComputeLifeLoss;
            this.mComputeAgriculture = temp.mComputeAgriculture;
            this.mComputeWithUncertainty = temp.mComputeWithUncertainty;
            this.mComputeEcam = temp.mComputeEcam;
            this.mUseConvergenceVariable = temp.mUseConvergenceVariable;
            this.mUseMaximumNumberIterations = temp.mUseMaximumNumberIterations;
            this.mMaximumNumberIterations = temp.mMaximumNumberIterations;
            this.mRandomSeed = temp.mRandomSeed;
            this.mConvergenceVariables = temp.mConvergenceVariables;
            this.mTotalDamageConfidence = temp.mTotalDamageConfidence;
            this.mTotalDamageTolerance = temp.mTotalDamageTolerance;
            this.mEcamDuration = temp.mEcamDuration;
            this.mEcamCleanup = temp.mEcamCleanup;
            this.mEcamReconstruction = temp.mEcamReconstruction;
            this.mEcamPathToHazus = temp.mEcamPathToHazus;
            // The loaded flags replace the defaults set by the constructor; if the result is null
            // the two-o'clock defaults are rebuilt just below.
            this.mLossLifeAtTimesOfDay = temp.mLossLifeAtTimesOfDay;
            if (mLossLifeAtTimesOfDay == null) {
                initializeLifeLoseForTimes();
            }
            this.mComputeLifeLossAtTimesOfDay = temp.mComputeLifeLossAtTimesOfDay;
            this.mStoreUncertainVariables = temp.mStoreUncertainVariables;
            this.mCountyShapeFileDataSource = temp.mCountyShapeFileDataSource;
            this.mCountyDataSource = temp.mCountyDataSource;
            this.mComputeReconstruction = temp.mComputeReconstruction;
            this.mDefineNoReconstructionZones = temp.mDefineNoReconstructionZones;
            this.mNoReconstructionZonePath = temp.mNoReconstructionZonePath;
            this.mDefineMaximumReconstructionEvents = temp.mDefineMaximumReconstructionEvents;
            this.mMaximumReconsructionEvents = temp.mMaximumReconsructionEvents;
            this.mDefineMaximumReconstructionPercent = temp.mDefineMaximumReconstructionPercent;
            this.mMaximumReconstructionPercent = temp.mMaximumReconstructionPercent;
            // The loaded list is taken by reference rather than copied through
            // setHoldoutAreaValues; the temporary instance is discarded afterwards.
            this.mHoldoutAreaValues = temp.mHoldoutAreaValues;
            this.mUseHoldoutAreaValues = temp.mUseHoldoutAreaValues;
            // Called after all fields are copied so the in-memory state is marked as matching the
            // file just read.
            setModified(false);
            return true;
        } catch (JAXBException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        return false;
    }

    /**
     * Prints to standard output and then shows a modal dialog with no parent, which blocks the
     * calling thread until dismissed; in a headless JVM JOptionPane throws HeadlessException.
     */
    public void showErrorMessageBox(String errmessage, String title) {
        System.out.println(title + ":\n" + errmessage);
        JOptionPane.showMessageDialog(null,
                errmessage,
                title,
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Validates the alternative against its inundation and watershed configurations. The first
     * failing rule shows an error dialog and returns false; softer problems are gathered in
     * warnings and shown together at the end, after which it still returns true. Any exception,
     * such as a null inundation configuration path reaching getPath(), is caught and reported as
     * an error with a false result.
     */
    public boolean checkData() {
        // At most one of these flags is set, recording which configuration type the file suffix
        // matched.
        boolean ccpic = false, xsic = false, gridic = false, gridxsic = false;
        boolean holdoutic = false;
        String messageDialogTitle = "";
        RmaFile wcfile = null;
        WatershedConfiguration wc = new WatershedConfiguration();
        RmaFile terrainFile = null;
        RmaFile structureInventoryFile = null;
        // Only the two grid-based branches read these, and they feed the terrain check and the
        // arrival-grid warning below.
        boolean usesInundationGrid = false, usesArrivalGrid = false;
        StringBuilder warnings = new StringBuilder();

        try {
            messageDialogTitle = "Error validating data for Alternative \"" + getName() + "\":";
            structureInventoryFile = getStructureInventoryPath();
            //get watershed configuration file to check if terrain grid file exists or not.
            RmaFile icfile = FileManagerImpl.getFileManager().getFile(this.mInundationConfigurationPath.getPath());
            String icPath = mInundationConfigurationPath.getPath();
            // The configuration type is chosen by case-sensitive file suffix; for example
            // "x.holdoutGridsIc" does not match ".gridsIc" because of its capital G, so it reaches
            // the holdout branch.
            if (icPath.endsWith(".ccpIc")) {
                System.out.println("found ccp ic");
                ccpic = true;
                CCPInundationConfiguration theCCPIC = new CCPInundationConfiguration();
                theCCPIC.setFile(icfile);
                // Loading the configuration is needed only to learn its watershed configuration
                // file and, for grid types, which grids it uses.
                theCCPIC.readData();
                wcfile = theCCPIC.getWatershedConfigurationPath();
            } else if (icPath.endsWith(".crossSectionIc")) {
                System.out.println("found xs ic");
                xsic = true;
                CrossSectionsInundationConfiguration theXSIC = new CrossSectionsInundationConfiguration();
                theXSIC.setFile(icfile);
                theXSIC.readData();
                wcfile = theXSIC.getWatershedConfigurationPath();
            } else if (icPath.endsWith(".gridsIc")) {
                System.out.println("found grids ic");
                gridic = true;
                GridsInundationConfiguration theGIC = new GridsInundationConfiguration();
                theGIC.setFile(icfile);
                theGIC.readData();
                usesInundationGrid = theGIC.useInundationGrid();
                usesArrivalGrid = theGIC.useLifeLossArrival();
                wcfile = theGIC.getWatershedConfigurationPath();
            } else if (icPath.endsWith(".gridsCsIc")) {
                System.out.println("found grids and XS ic");
                gridxsic = true;
                GridsCrossSectionsInundationConfiguration theGXSIC = new GridsCrossSectionsInundationConfiguration();
                theGXSIC.setFile(icfile);
                theGXSIC.readData();
                usesInundationGrid = theGXSIC.useInundationGrid();
                usesArrivalGrid = theGXSIC.useLifeLossArrival();
                wcfile = theGXSIC.getWatershedConfigurationPath();
            } else if (icPath.endsWith(".holdoutIc") || icPath.endsWith(".holdoutGridsIc") || icPath.endsWith(".holdoutRASIc")) {
                // Holdout types load no configuration here, so wcfile stays null when it reaches
                // the watershed read below.
                holdoutic = true;
            } else {
                showErrorMessageBox("Unrecognized Inundation Configuration:\n"
                        + mInundationConfigurationPath.getPath(),
                messageDialogTitle);
                return false;
            }
            if (wc == null) {
                showErrorMessageBox("Unable to load watershed configuration.", messageDialogTitle);
                return false;
            }
            // The watershed configuration named by the inundation configuration supplies the
            // terrain grid that decides whether flood depths can be computed for structures.
            wc.setFile(wcfile);
            wc.readData();
            terrainFile = wc.getTerrainGridFile();
            // For the two grid-based types either a terrain grid or an inundation grid is enough:
            // no terrain but useInundationGrid() true passes, both missing fails. Holdout types
            // skip the terrain check entirely.
            if (structureInventoryFile != null) {
                //structure inventory specified, so inundation configuration must have 1) terrain for CCP or CrossSections
                //or 2) depth grid or terrain for Grids
                if (ccpic || xsic) {
                    if (terrainFile == null) {
                        showErrorMessageBox("Structure Inventory specified but unable to compute flood depths, "
                                + "because no terrain grid specified in the Watershed Configuration.",
                        messageDialogTitle);
                        return false;
                    }
                } else if (gridxsic) {
                    if (terrainFile == null && !usesInundationGrid) {
                        showErrorMessageBox("Structure Inventory specified but unable to compute flood depths, "
                                + "because no depth grid or terrain grid specified in the Watershed Configuration.",
                        messageDialogTitle);
                        return false;
                    }
                } else if (gridic) {
                    if (terrainFile == null && !usesInundationGrid) {
                        showErrorMessageBox("Structure Inventory specified but unable to compute flood depths, "
                                + "because no depth grid specified in the Watershed Configuration.",
                        messageDialogTitle);
                        return false;
                    }
                } else if (!holdoutic) {
                    showErrorMessageBox("Problem with Inundation Configuration.",
                            messageDialogTitle);
                    return false;
                }
                if (!getComputeLifeLoss() && getWarningIssuancePath() != null) {
                }
            } else //structure inventory not specified
            if (getWarningIssuancePath() != null) {
                warnings.append(" - Warning Issuance specified, but no Structure Inventory, so warning issuance data will be unused.\n");
            }

            // The checks run in this fixed order and the first failure wins; for instance a CCP
            // configuration with ECAM on and life loss off fails at the ECAM check below, not
            // here.
            if (ccpic && getComputeLifeLoss()) {
                showErrorMessageBox("Unable to compute Loss of Life using CCP configuration.",
                        messageDialogTitle);
                return false;
            }

            if (getComputeEcam() && !getComputeLifeLoss()) {
                showErrorMessageBox("Must compute Life Loss in order to run ECAM.",
                        messageDialogTitle);
                return false;
            }

            // Missing arrival data only weakens the life-loss result, so it is a warning and
            // validation continues.
            if (gridic && getComputeLifeLoss() && !usesArrivalGrid) {
                warnings.append(" - No arrival grid specified in the grids-only configuration, so Life Loss computations will not consider mobilization.\n");
            }

            if (getComputeEcam() && getComputeWithUncertainty()) {
                showErrorMessageBox("Unable to compute ECAM and Uncertainty at the same time - please choose one option or the other.",
                        messageDialogTitle);
                return false;
            }

            if (ccpic && getWarningIssuancePath() != null) {
                warnings.append(" - Warning Issuance data will be unused due to CCP Inundation Configuration.\n");
            }

        } catch (Exception ex) {
            showErrorMessageBox("Something wrong with Alternative data: " + ex.getMessage(), messageDialogTitle);
            return false;
        }
        // Every appended warning is far longer than two characters, so this is true as soon as one
        // warning exists.
        if (warnings.length() > 2) {
            String warningStr = warnings.toString();
            // Each warning ends in exactly one newline, so the length lost by removing newlines
            // counts them; two warnings give a difference of 2 and the title "2 warnings
            // validating data...".
            int warnlines = warningStr.length() - warningStr.replace("\n", "").length();
            messageDialogTitle = String.format("%d warnings validating data for Alternative \"", warnlines) + getName() + "\":";
            System.out.println(messageDialogTitle + ":\n" + warnings.toString());
            JOptionPane.showMessageDialog(null,
                    warnings.toString(),
                    messageDialogTitle,
                    JOptionPane.WARNING_MESSAGE);
        }
        return true;
    }

    /**
     * Writes this object to the given file with indented output; the adapters are rooted at that
     * file's folder, so saving to another folder rewrites every stored path relative to the new
     * location. Clears the modified flag and returns true on success, or logs a JAXBException and
     * returns false.
     */
    @Override
    public boolean saveData(RmaFile file) {
        try {
            JAXBContext context = JAXBContext.newInstance(this.getClass());
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.setAdapter(new RmaFileRelativePathAdapter(file.getParentFile().getAbsolutePath()));
            marshaller.setAdapter(new RelativeFilePathAdapter(file.getParentFile().getAbsolutePath()));
            marshaller.marshal(this, file.getAbsoluteFile());
            setModified(false);
            return true;
        } catch (JAXBException ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        return false;
    }

    /**
     * Each of these setters stores the name and file together so the pair stays consistent; no
     * check is made that the file exists or matches the name.
     */
    public void setCriticalInfrastructure(String name, RmaFile file) {
        mCriticalInfrastructureName = name;
        mCriticalInfrastructurePath = file;
    }

    public RmaFile getCriticalInfrastructurePath() {
        return mCriticalInfrastructurePath;
    }

    public String getCriticalInfrastructureName() {
        return mCriticalInfrastructureName;
    }

    public void setImpactAreaSet(String name, RmaFile file) {
        mImpactAreaSetName = name;
        mImpactAreaSetPath = file;
    }

    public RmaFile getImpactAreaSetPath() {
        return mImpactAreaSetPath;
    }

    public String getImpactAreaSetName() {
        return mImpactAreaSetName;
    }

    public void setBoundarySet(String name, RmaFile file) {
        mBoundarySetName = name;
        mBoundarySetPath = file;
    }

    public String getBoundarySetName() {
        return mBoundarySetName;
    }

    public RmaFile getInundationConfigurationPath() {
        return mInundationConfigurationPath;
    }

    public void setInundationConfiguration(String name, RmaFile file) {
        this.mInundationConfigurationName = name;
        this.mInundationConfigurationPath = file;
    }

    public String getInundationConfigurationName() {
        return mInundationConfigurationName;
    }

    public void setStructureInventory(String name, RmaFile file) {
        mStructureInventoryName = name;
        mStructureInventoryPath = file;
    }

    public String getStructureInventoryName() {
        return mStructureInventoryName;
    }

    public void setAgricultureInventory(String name, RmaFile file) {
        mAgricultureInventoryName = name;
        mAgricultureInventoryPath = file;
    }

    public String getAgricultureInventoryName() {
        return mAgricultureInventoryName;
    }

    public RmaFile getAgricultureInventoryPath() {
        return mAgricultureInventoryPath;
    }

    public void setImpactResponse(String name, RmaFile file) {
        mImpactResponseName = name;
        mImpactResponsePath = file;
    }

    public String getImpactResponseName() {
        return mImpactResponseName;
    }

    public RmaFile getImpactResponsePath() {
        return mImpactResponsePath;
    }

    /**
     * Assigns path and name together like the other pair setters; the order of the two assignments
     * has no effect.
     */
    public void setWarningIssuanceScenario(String name, RmaFile file) {
        mWarningIssuancePath = file;
        mWarningIssuanceName = name;
    }

    public String getWarningIssuanceName() {
        return mWarningIssuanceName;
    }

    public RmaFile getWarningIssuancePath() {
        return mWarningIssuancePath;
    }

    public Time getEvacuationTime() {
        return mEvacuationTime;
    }

    public void setEvacuationTime(Time t) {
        mEvacuationTime = t;
    }

    // lifeloss
    @XmlElement(name = "EvacuationTime")
    Time mEvacuationTime = new Time();

    public void setComputeLifeLoss(boolean selected) {
        mComputeLifeLoss = selected;
    }

    public void setComputeAgriculture(boolean computeAgriculture) {
        this.mComputeAgriculture = computeAgriculture;
    }

    public void setComputeWithUncertainty(boolean computeWithUncertainty) {
        this.mComputeWithUncertainty = computeWithUncertainty;
    }

    public void setComputeEcam(boolean computeEcam) {
        this.mComputeEcam = computeEcam;
    }

    public boolean getComputeLifeLoss() {
        return mComputeLifeLoss;
    }

    public boolean getComputeAgriculture() {
        return mComputeAgriculture;
    }

    public boolean getComputeWithUncertainty() {
        return this.mComputeWithUncertainty;
    }

    public boolean getComputeEcam() {
        return this.mComputeEcam;
    }

    /**
     * ECAM county data comes either from manual definition, the default, or from the shapefile
     * source below; both values are persisted and copied by readData.
     */
    @XmlElement(name = "EcamCountyDataSource")
    CountyDataSourceOptions mCountyDataSource = CountyDataSourceOptions.MANUALLY_DEFINE;
    @XmlElement(name = "EcamCountyShapeFileDataSource")
    EcamCountyShapefileDataSource mCountyShapeFileDataSource = new EcamCountyShapefileDataSource();

    /**
     * The three ECAM durations default to zero and are stored without range checks.
     */
    @XmlElement(name = "EcamDuration")
    double mEcamDuration = 0;
    @XmlElement(name = "EcamCleanup")
    double mEcamCleanup = 0;
    @XmlElement(name = "EcamReconstruction")
    double mEcamReconstruction = 0;
    @XmlElement(name = "EcamPathToHazus")
    @XmlJavaTypeAdapter(RmaFileRelativePathAdapter.class)
    RmaFile mEcamPathToHazus = null;

    public CountyDataSourceOptions getCountyDataSource() {
        return this.mCountyDataSource;
    }

    public void setCountyDataSource(CountyDataSourceOptions countyDataSource) {
        this.mCountyDataSource = countyDataSource;
    }

    public EcamCountyShapefileDataSource getCountyShapeFileDataSource() {
        return this.mCountyShapeFileDataSource;
    }

    public void setCountyShapeFileDataSource(EcamCountyShapefileDataSource data) {
        this.mCountyShapeFileDataSource = data;
    }

    public double getEcamDuration() {
        return mEcamDuration;
    }

    public double getEcamCleanup() {
        return mEcamCleanup;
    }

    public RmaFile getEcamPathToHauzs() {
        return mEcamPathToHazus;
    }

    public double getEcamReconstruction() {
        return mEcamReconstruction;
    }

    public void setEcamPathToHazus(RmaFile hazusPath) {
        mEcamPathToHazus = hazusPath;
    }

    /**
     * Writes mEcamDuration, the field read back by getEcamDuration.
     */
    public void setEcamDurationTime(double evacuationDuration) {
        mEcamDuration = evacuationDuration;
    }

    public void setEcamReconstruction(double reconstuction) {
        mEcamReconstruction = reconstuction;
    }

    public void setEcamCleanup(double cleanup) {
        mEcamCleanup = cleanup;
    }

    public RmaFile getStructureInventoryPath() {
        return mStructureInventoryPath;
    }

    /**
     * Replaces only the path, leaving mStructureInventoryName as it was, unlike
     * setStructureInventory, which sets both.
     */
    public void setStructureInventoryPath(RmaFile mStructureInventoryPath) {
        this.mStructureInventoryPath = mStructureInventoryPath;
    }

    public boolean isUseConvergenceVariable() {
        return this.mUseConvergenceVariable;
    }

    public void setUseConvergenceVariable(boolean value) {
        this.mUseConvergenceVariable = value;
    }

    public boolean isUseMaximumNumberIterations() {
        return this.mUseMaximumNumberIterations;
    }

    public void setUseMaximumNumberIterations(boolean value) {
        this.mUseMaximumNumberIterations = value;
    }

    public int getMaximumNumberIterations() {
        return this.mMaximumNumberIterations;
    }

    public void setMaximumNumberIterations(int value) {
        this.mMaximumNumberIterations = value;
    }

    /**
     * Maps each stored input path to the project's manager for that absolute path, in the order
     * impact area set, structure inventory, critical infrastructure, impact response, inundation
     * configuration, agriculture inventory, warning issuance. The boundary set, no-reconstruction
     * zone and ECAM paths are not looked up. Null paths and paths with no registered manager are
     * skipped, no de-duplication is done, and with no project the result is an empty list.
     */
    @Override
    public List getDependentManagers() {
        super.getDependentManagers();
        List<Manager> dependentManagers = new ArrayList<>();
        if (getProject() == null) {
            return dependentManagers;
        }
        Manager managerByPath;
        Project p = getProject();
        // lookup impact area set
        RmaFile filePath = getImpactAreaSetPath();
        if (filePath != null) {
            managerByPath = p.getManagerByPath(filePath.getAbsolutePath(), null);
            if (managerByPath != null) {
                dependentManagers.add(managerByPath);
            }
        }

        // lookup structure inventory
        filePath = getStructureInventoryPath();
        if (filePath != null) {
            managerByPath = p.getManagerByPath(filePath.getAbsolutePath(), null);
            if (managerByPath != null) {
                dependentManagers.add(managerByPath);
            }
        }

        // lookup critical infrastructure
        filePath = getCriticalInfrastructurePath();
        if (filePath != null) {
            managerByPath = p.getManagerByPath(filePath.getAbsolutePath(), null);
            if (managerByPath != null) {
                dependentManagers.add(managerByPath);
            }
        }

        // lookup impact respose scenario
        filePath = getImpactResponsePath();
        if (filePath != null) {
            managerByPath = p.getManagerByPath(filePath.getAbsolutePath(), null);
            if (managerByPath != null) {
                dependentManagers.add(managerByPath);
            }
        }

        filePath = getInundationConfigurationPath();
        if (filePath != null) {
            managerByPath = p.getManagerByPath(filePath.getAbsolutePath(), null);
            if (managerByPath != null) {
                dependentManagers.add(managerByPath);
            }
        }

        // lookup agriculture inventory
        filePath = getAgricultureInventoryPath();
        if (filePath != null) {
            managerByPath = p.getManagerByPath(filePath.getAbsolutePath(), null);
            if (managerByPath != null) {
                dependentManagers.add(managerByPath);
            }
        }

        // lookup warning issuance scenario
        filePath = getWarningIssuancePath();
        if (filePath != null) {
            managerByPath = p.getManagerByPath(filePath.getAbsolutePath(), null);
            if (managerByPath != null) {
                dependentManagers.add(managerByPath);
            }

        }

        return dependentManagers;
    }

    /**
     * The map methods keep no state: setters ignore their argument and getters return null, so
     * this object supplies no map identifier, extent or coordinate system.
     */
    @Override
    public void setMapIdentifier(MapIdentifier id) {

    }

    @Override
    public MapIdentifier getMapIdentifier() {
        return null;
    }

    @Override
    public void setExtent(WorldRect rc) {
    }

    @Override
    public WorldRect getExtent() {
        return null;
    }

    /**
     * load and unload do nothing; load never throws its declared IOException.
     */
    @Override
    public void load() throws IOException {
    }

    @Override
    public void unload() {

    }

    @Override
    public CoordinateReferenceSystem getCoordinateReferenceSystem() {
        return null;
    }
}
