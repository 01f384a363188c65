package hec2.wat.plugin.fc;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.model.PairedValues;
import hec.model.PairedValuesExt;

import hec2.model.DataLocation;
import hec2.model.DataLocationType;
import hec2.model.GeoLocation;
import hec2.plugin.selfcontained.SelfContainedPluginAlt;
import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.fc.compute.FragilityCurveCompute;
import hec2.wat.plugin.fc.report.FcReport;
import hec2.wat.plugin.io.FragilityCurveOutput;
import hec2.wat.plugin.io.StructureBreachMethods;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Object which can generate a plot describing the breach fragility of a structure
 *
 *
 */
public class FragilityCurveAlt  extends SelfContainedPluginAlt {

    private static final Logger LOGGER = Logger.getLogger(FragilityCurveAlt.class.getName());

    public String _rdmType = RAND_TYPE_EVENT;

    public static final String RAND_TYPE_REALIZATION = "Realization";
    public static final String RAND_TYPE_LIFECYCLE = "LifeCycle";
    public static final String RAND_TYPE_EVENT = "Event";
    public static final String PFM = "PFM";
    public static final String NAME = "Name";
    public static final String DESCRIPTION = "Description";
    public static final String STRUCTURE_NAME = "StructureName";
    public static final String BREACH_METHOD = "BreachMethod";
    public static final String ERROR_DISTR_TYPE = "ErrorDistrType";
    public static final String RAND_TYPE = "RandomizeType";
    public static final String INCLUDE_DUR_THRESHOLD = "IncludeDurationThreshold";
    public static final String ERROR_DISTR_DUR_TYPE = "ErrorDistrDurationType";
    public static final String STRUCTURE = "Structure";
    public static final String STRUCTURE_DESC = "StructureDesc";
    public static final String NO_UNCERTAINTY_THRESHOLD = "NoUncertaintyThreshold";
    public static final String ROW = "Row";
    public static final String NO_UNCERTAINTY_FRAGILITY_TABLE = "NoUncertaintyFragilityTable";
    public static final String NORMAL_FRAGILITY_TABLE = "NormalFragilityTable";
    public static final String UNIFORM_FRAGILITY_TABLE = "UniformFragilityTable";
    public static final String TRIANGULAR_FRAGILITY_TABLE = "TriangularFragilityTable";
    public static final String NORMAL_THRESHOLD_TABLE = "NormalThresholdTable";
    public static final String UNIFORM_THRESHOLD_TABLE = "UniformThresholdTable";
    public static final String TRIANGULAR_THRESHOLD_TABLE = "TriangularThresholdTable";
    public static final String STRUCTURE_LIST_DATA = "StructureListData";
    public static final String PROBABILITY = "Probability";
    private static final String PFM_INDEX = "PfmIndex";

    private static final double VERSION = 3.0;

    private String _watAltName;
    // The PFMs of this alternative, loaded from the .fc file.
    private List<FragilityCurveFailureMode> _fcFailLocList = new ArrayList<>();

    private ComputeOptions _co;

    private FragilityCurveCompute _compute = new FragilityCurveCompute(this);

    private FragilityCurveStructure _structure;

    private FragilityCurvePlugin _parent;

  // Version<2.0 only the user did not select a levee. Hold a reference to the notSelected levee that
  // may have failure locations with fragility data so we can migrate the data to a levee created
  // later.
    private FragilityCurveLevee _notSelectedLevee;

  // The highest PFM index assigned so far.
    private int _pfmIndex;

    private boolean _generatedNewPfmsIndexs;

    private static final String DOT_XML_REPORT_EXTENSION = ".fcx";
    private static final String DOT_USR_REPORT_EXTENSION = ".fcr";
    private static final String STRUCTURE_ID = "StructureID";
    private static final String PFMS = "PFMs";


    /**
     * Creates a new instance of FragilityCurve
     */
    public FragilityCurveAlt() {
    }

    /**
     * Creates a new instance of FragilityCurve
     *
     * @param name name of this fragility curve
     */
    public FragilityCurveAlt(String name) {
        setName(name);
    }

    /**
     * @param randType type of randomization
     */
    public void setRandomType(String randType) {
        _rdmType = randType;
    }

    /**
     * @return type of randomization
     */
    public String getRandomType(){
        return _rdmType;
    }

    public void setWatAlternativeName(String watAltName) {
        _watAltName = watAltName;
    }

    public String getWatAlternativeName() {
        return _watAltName;
    }

    public List<FragilityCurveFailureMode> getPFMList() {
        return  _fcFailLocList;
    }

    @Override
    public FragilityCurveAlt clone() throws CloneNotSupportedException {
        FragilityCurveAlt clonedFcAlt = (FragilityCurveAlt) super.clone();
        
        clonedFcAlt.setName(getName());
        clonedFcAlt.setDescription(getDescription());
        // The clone's file path is built from this alternative's parent directory and its name
        // plus ".fc", so a renamed clone points at its own file beside the source's.
        String fcFilePath = getFile().getParent() + RmaFile.separator + getName() + ".fc";
        clonedFcAlt.setFile(FileManagerImpl.getFileManager().getFile(fcFilePath));
        clonedFcAlt.setRandomType(getRandomType());
        clonedFcAlt.setWatAlternativeName(getWatAlternativeName());
        List<FragilityCurveFailureMode> locs = new ArrayList();
        // The clone shares nothing with this list: super.clone() copies the field reference, so a
        // fresh list is needed before setFailureCurveLocations clears and refills it.
        clonedFcAlt._fcFailLocList = new ArrayList<>();
        for(int i = 0; i < _fcFailLocList.size(); i++) {
          // Each PFM is cloned so edits to the clone's failure modes do not reach this
          // alternative.
          locs.add( _fcFailLocList.get(i).clone());
        }

        clonedFcAlt.setFailureCurveLocations(locs);
        // The new compute is built from the clone and the existing compute.
        clonedFcAlt.setCompute(new FragilityCurveCompute(clonedFcAlt,_compute));

        return clonedFcAlt;
    }

    private void setCompute(FragilityCurveCompute fragilityCurveCompute) {
        _compute = fragilityCurveCompute;
    }

    /**
     * load a FragilityCurve from a .FC file.
     *
     * @param doc xml document
     *
     * @return boolean, true if loaded
     */
    @Override
    protected boolean loadDocument(Document doc) {
        if(doc == null )
          return false;
    
        Element root = doc.getRootElement();
        if(root == null ) {
          LOGGER.log(Level.SEVERE, "loadDocument:no root element");
          return false;
        }
        if( !"FragilityCurve".equals(root.getName()) ) {
          LOGGER.log(Level.SEVERE, "loadDocument:not a Fragility Curve Document");
          return false;
        }

        // Reset before loading PFMs; loadPFM sets it when a PFM on file has no index, which
        // triggers a save at the end of this method.
        _generatedNewPfmsIndexs = false;

        XMLUtilities.loadNamedType(root, this);

       // The highest index on file must be read before the PFMs load, since loadPFM hands out new
       // indexes counting up from it.
       _pfmIndex = XMLUtilities.getChildElementAsInt(root, PFM_INDEX, 0);

        // Files without a RandomType attribute are read as Realization, which differs from the
        // field's Event default.
        String randType =  root.getAttributeValue("RandomType", RAND_TYPE_REALIZATION);
        setRandomType(randType);

      // Load in the List of PFM information for this alternative.
        _fcFailLocList.clear();
        Element pfmListElem = root.getChild(PFMS);
        if( pfmListElem  != null ) {
          loadPFMElements(pfmListElem);
        }

        String watAltName = root.getAttributeValue("WatAlternative");
        setWatAlternativeName(watAltName);
        
        // Version 2 of FC has support for multiple failure locations compute. If loading
        // a version 1 fc file in a version 2 environment, some data needs to be migrated to
        // a version 2 file format.

        double version = XMLUtilities.getChildElementAsDouble(root, "Version", 1.0);
       
        // This must run after the PFMs load: for files before version 2.0 it adds old failure
        // locations to the same list, and for files from 2.0 up to but not including 3.0 it clears
        // that list and loads from FailureLocations instead.
        loadAndConvertOldVersionIfNecessary(root, version);

     // Set the structure to the first one that has at least one PFM so that something is displayed.
        _structure = getDefaultStructure();
        // New PFM indexes were assigned during load, so the file is rewritten to keep them fixed
        // across later loads.
        if (_generatedNewPfmsIndexs){
          saveData();
        }

        return true;

    } // end loadDocument(Document doc)

    /**
     * Older versions of FC need to be converted. If the version on file is prior to version 3.0, convert the
     * loaded data to the new version (3.0) to handle the fact that a structure's index (and name) can change.
     * @param root
     * @param version
     */
    private void loadAndConvertOldVersionIfNecessary(Element root, double version) {
       
        // file create after version 2.0 has the same way to store pfm data
        if (version >= 2.0 && version < 3.0){
            // Files from 2.0 up to but not including 3.0 keep PFMs under FailureLocations, so
            // anything read from a PFMs element is dropped first.
            _fcFailLocList.clear();
            Element failureLocListElement = root.getChild("FailureLocations");

            if(failureLocListElement != null ) {
                loadFailureLocations(failureLocListElement);
            }
        } else if (version < 2.0) {
            Element leveeListElem = root.getChild("Levees");
            if( leveeListElem  != null ) {
              // Before 2.0, failure locations were nested per levee; every levee's locations go
              // into the one list.
              List<Element> leveeChildren = new ArrayList(FragilityCurveStructureUtil.castCollection(    Element.class, leveeListElem.getChildren() ) );
              for(int i =0; i < leveeChildren.size(); i++) {
                Element child = leveeChildren.get(i);
                Element failureLocListElement = child.getChild("FailureLocations");

                if(failureLocListElement  != null ) {
                  loadFailureLocations(failureLocListElement);
                }
              }
            }
        } // end check to convert old version

        // Every pre-3.0 file, including one with no Version element (read as 1.0), is converted
        // into structures.
        if (version < 3.0){
            convertVersion();
        }
   
    }

    /**
     * Get the structure to select when this plugin is first opened.
     * @return Structure to select when opening this plugin.
     */
    private FragilityCurveStructure getDefaultStructure() {
        FragilityCurveStructure retval = null;

        List<FragilityCurveFailureMode> pfmsForStructure;
        // The first structure in list order with at least one PFM wins.
        for ( FragilityCurveStructure structure : FragilityCurveStructureUtil.getCopyOfStructureList() ) {
            pfmsForStructure = FragilityCurveStructureUtil.getPFMsForStructure(structure, _fcFailLocList);
            if ( !pfmsForStructure.isEmpty() ){
                retval = structure;
                break;
            }
        }
        return retval;
    }

    /**
     * Older versions of FC need to be converted. If the version on file is prior to version 3.0, convert the
     * loaded data to the new version (3.0) to handle the fact that a structure's index (and name) can change.
     */
    private void convertVersion() {
        List<FragilityCurveLevee> levees = new ArrayList();

        for (FragilityCurveFailureMode failLoc : _fcFailLocList) {
            // Conversion resets each location: the name comes from the old location name, the
            // randomization comes from the alternative, and all fragility and threshold tables are
            // replaced with empty ones.
            failLoc.setName(failLoc.getFLocName());
            failLoc.setRandomizeBy(_rdmType);
            failLoc.setNormalFragPVE(new PairedValuesExt());
            failLoc.setUniformFragPVE(new PairedValuesExt());
            failLoc.setTriangularFragPVE(new PairedValuesExt());
            failLoc.setNormalThresholdTableData(new FragilityCurveNormalThresholdData());
            failLoc.setUniformThresholdTableData(new FragilityCurveUniformThresholdData());
            failLoc.setTriangularThresholdTableData(new FragilityCurveTriangularThresholdData());

            FragilityCurveLevee failLocLevee = failLoc.getLevee();
            // A location with no levee is attached to the not-selected levee taken from the file,
            // or to a new one, so that every location ends up under a structure.
            if (failLocLevee == null) {
                failLocLevee = getFailLocLevee();
                failLoc.setLeveeParent(failLocLevee);
            }

            // Levees are matched case-insensitively by name, so two levees differing only in case
            // share one entry and one structure.
            FragilityCurveLevee leveeInList = getLeveeFromList(levees, failLocLevee);
            if (leveeInList == null){
                failLocLevee.addFailLoc(failLoc);
                levees.add(failLocLevee);
            } else {
                leveeInList.addFailLoc(failLoc);
            }
        }

        // create structures from each levee and set the failure mode index to structure index
        for (FragilityCurveLevee levee: levees) {
            FragilityCurveStructure structure = new FragilityCurveStructure(levee.getLeveeName());
            // The index returned for the new structure becomes the structure index of each
            // matching PFM; the name match here is case-sensitive, unlike the grouping above.
            int index = FragilityCurveStructureUtil.addStructure(structure);
            for (FragilityCurveFailureMode fLoc: _fcFailLocList){
                if (fLoc.getLevee().getLeveeName().equals(levee.getLeveeName())) {
                    fLoc.setIndex(index);
                    fLoc.setStructureName(structure.getName());
                }
            }
        }
    }

    private FragilityCurveLevee getFailLocLevee() {
        FragilityCurveLevee failLocLevee;
        if (_notSelectedLevee != null) {
            failLocLevee = _notSelectedLevee;
        } else {
            failLocLevee = new FragilityCurveLevee(FragilityCurveStructureUtil.NOT_SELECTED);
        }
        return failLocLevee;
    }

    private FragilityCurveLevee getLeveeFromList(List<FragilityCurveLevee> levees, FragilityCurveLevee levee) {
        FragilityCurveLevee retval = null;
        if (levee != null) {
            for (FragilityCurveLevee leveeInList : levees) {
                if (leveeInList.getLeveeName().equalsIgnoreCase(levee.getLeveeName())) {
                    retval = leveeInList;
                    break;
                }
            }
        }
        return retval;
    }

    private void loadPFMElements(Element pfmListElem) {
        FragilityCurveFailureMode loadedPfm;
        for(int i =0; i < pfmListElem.getChildren().size(); i++) {
            Element pfmElem = (Element)pfmListElem.getChildren().get(i);
            // Children are matched by "PFM" anywhere in the name, since they are saved as PFM1,
            // PFM2, and so on.
            if(pfmElem.getName().contains(PFM)){
                loadedPfm = loadPFM(pfmElem);
                _fcFailLocList.add(loadedPfm);
            }
        }
    }

    private FragilityCurveFailureMode loadPFM(Element pfmElem) {
        // The Name, Description, StructureID, BreachMethod, RandomizeType, ErrorDistrType,
        // IncludeDurationThreshold, ErrorDistrDurationType and NoUncertaintyThreshold entries are
        // read without a null check, so a PFM element lacking any of them throws.
        FragilityCurveFailureMode pfm = new FragilityCurveFailureMode( pfmElem.getAttribute(NAME).getValue() );
        pfm.setDescription(pfmElem.getAttribute(DESCRIPTION).getValue());

        pfm.setIndex(RMAIO.parseInt(pfmElem.getChild(STRUCTURE_ID).getText()));
        pfm.setStructureName(pfmElem.getAttributeValue(STRUCTURE_NAME));
        // Files without a StructureName attribute get the name by looking up the structure from
        // the PFM's index.
        if (pfm.getStructureName() == null) {
            FragilityCurveStructure structure = FragilityCurveStructureUtil.getStructureFromPfm(pfm);
            if (structure != null) {
                pfm.setStructureName(structure.getName());
            }
        }

        // A missing Probability is read as 1.0.
        pfm.setProbability(XMLUtilities.getChildElementAsDouble(pfmElem, PROBABILITY, 1.0));
        pfm.setBreachMethod( getBreachEnum(pfmElem.getChild(BREACH_METHOD).getText()) );

        pfm.setRandomizeBy(pfmElem.getChild(RAND_TYPE).getText());

        pfm.setErrorDistrType(getErrorDistrEnum(pfmElem.getChild(ERROR_DISTR_TYPE).getText()));

        pfm.setIncludeDurationThreshold(RMAIO.parseBoolean(pfmElem.getChild(INCLUDE_DUR_THRESHOLD).getText(), false));

        pfm.setErrorDistrDurationType(getErrorDistrEnum(pfmElem.getChild(ERROR_DISTR_DUR_TYPE).getText()));

        pfm.setNoUncertaintyThreshold(RMAIO.parseDouble(pfmElem.getChild(NO_UNCERTAINTY_THRESHOLD).getText()));

        pfm.loadFragTables( pfmElem );
        pfm.loadThresholdTableData( pfmElem );

        // A negative or absent PfmIndex gets the next index; for example, with a stored counter of
        // 4, two such PFMs get 5 and 6.
        int pfmIndex = (int) XMLUtilities.getChildElementAsInt(pfmElem, PFM_INDEX, -1);
        if (pfmIndex < 0) {
          pfmIndex = getNextPfmIndex();
          _generatedNewPfmsIndexs = true;
        }
        pfm.setPfmIndex(pfmIndex);

        return pfm;
    }

    private StructureBreachMethods getBreachEnum(String method) {
        StructureBreachMethods retval = StructureBreachMethods.OVERTOPPING; //Default if ~ null string

        // An empty string maps to the default because save writes "" for a null method; any other
        // unknown text makes valueOf throw.
        if (method != null && !method.isEmpty()) {
            retval = StructureBreachMethods.valueOf(method);
        }

        return retval;
    }

    private FragilityCurveErrorDistributionTypes getErrorDistrEnum(String errorDistr) {
        FragilityCurveErrorDistributionTypes retval = FragilityCurveErrorDistributionTypes.NO_UNCERTAINTY;  //Default if ~ null string

        if (errorDistr != null && !errorDistr.isEmpty()) {
            retval = FragilityCurveErrorDistributionTypes.valueOf(errorDistr);
        }

        return retval;
    }

    /**
     * For versions prior to 3.0 only
     * @param failureLocListElement
     */
    private void loadFailureLocations(Element failureLocListElement) {
        List<Element> kids = new ArrayList(    FragilityCurveStructureUtil.castCollection(    Element.class, failureLocListElement.getChildren() ) );
        for(int i =0; i < kids.size(); i++) {
            Element child = kids.get(i);
            if("FailureLocation".equals(child.getName())){
              FragilityCurveFailureMode failLoc = new FragilityCurveFailureMode("");
              if (failLoc.loadData(child)) {
                FragilityCurveLevee levee = failLoc.getLevee();
                // Only the first not-selected levee found is kept, so later orphaned locations in
                // convertVersion all join that one.
                if (levee != null && levee.getLeveeName().equals(FragilityCurveStructureUtil.NOT_SELECTED)) {
                  if (_notSelectedLevee == null) {
                    _notSelectedLevee = levee;
                  }
                }
                _fcFailLocList.add(failLoc);
              }
            }
        }
    }


    /**
     * Saves FragilityCurve as a .FC  FragilityCurve data should be valid.
     *
     * @return true if written
     * @param file where to save the fragility curve
     */
    @Override
    public boolean saveData(RmaFile file) {
      // Structures are saved through the parent before the null check, so _parent must be set
      // before any save.
      _parent.saveStructures(file);

      if (file == null) {
          return false;
      }

      Element root = new Element("FragilityCurve");

            Document doc = new Document(root);
            XMLUtilities.saveNamedType(root, this);
            XMLUtilities.saveChildElement(root, "Version", VERSION);
            
            if(_watAltName != null) {
                root.setAttribute("WatAlternative", _watAltName);
            }
            XMLUtilities.saveChildElement(root, PFM_INDEX, _pfmIndex);
            Element pfmListElem = new Element(PFMS);
            FragilityCurveFailureMode pfm;

            for(int i = 0; i < _fcFailLocList.size(); i++) {
                pfm = _fcFailLocList.get(i);

                // Element names are numbered from 1 by list position; loading only looks for "PFM"
                // in the name, so the numbers carry no meaning on read.
                Element pfmElem = new Element("PFM" + (i+1)) ;
                pfmElem.setAttribute(NAME, pfm.getName());
                pfmElem.setAttribute(DESCRIPTION, pfm.getDescription());
                XMLUtilities.saveChildElement(pfmElem, PFM_INDEX, pfm.getPfmIndex());
                if (pfm.getStructureName() != null) {
                    pfmElem.setAttribute(STRUCTURE_NAME, pfm.getStructureName());
                }

                Element structureIDElem = new Element(STRUCTURE_ID);
                structureIDElem.setText(Integer.toString(pfm.getIndex()));
                pfmElem.addContent(structureIDElem);

                Element probElem = new Element(PROBABILITY);
                probElem.setText(Double.toString(pfm.getProbability()));
                pfmElem.addContent(probElem);

                StructureBreachMethods breachMethod = pfm.getBreachMethod();
                String breachMethodString = "";
                if( breachMethod != null) breachMethodString = breachMethod.name();
                Element breachMethodElem = new Element(BREACH_METHOD);
                breachMethodElem.setText(breachMethodString);
                pfmElem.addContent(breachMethodElem);

                FragilityCurveErrorDistributionTypes errorDistrType = pfm.getErrorDistrType();
                String errorDistrTypeString = "";
                if( errorDistrType != null) errorDistrTypeString = errorDistrType.name();
                Element errorDistrTypeElem = new Element(ERROR_DISTR_TYPE);
                errorDistrTypeElem.setText(errorDistrTypeString);
                pfmElem.addContent(errorDistrTypeElem);

                String randomizeBy = pfm.getRandomizeBy();
                if( randomizeBy == null) randomizeBy = "";
                Element randomizeByElem = new Element(RAND_TYPE);
                randomizeByElem.setText(randomizeBy);
                pfmElem.addContent(randomizeByElem);

                Element includeDurThresholdElem = new Element(INCLUDE_DUR_THRESHOLD);
                includeDurThresholdElem.setText(""+pfm.getIncludeDurationThreshold());
                pfmElem.addContent(includeDurThresholdElem);

                FragilityCurveErrorDistributionTypes errorDistrDurType = pfm.getErrorDistrDurationType();
                String errorDistrDurTypeString = "";
                if( errorDistrDurType != null) errorDistrDurTypeString = errorDistrDurType.name();
                Element errorDistrDurTypeElem = new Element(ERROR_DISTR_DUR_TYPE);
                errorDistrDurTypeElem.setText(errorDistrDurTypeString);
                pfmElem.addContent(errorDistrDurTypeElem);

                Element noUncertaintyThresholdElem = new Element(NO_UNCERTAINTY_THRESHOLD);
                String noUncertaintyThresholdString = "";
                // An invalid threshold is written as empty text.
                if( RMAConst.isValidValue(pfm.getNoUncertaintyThreshold()) ) noUncertaintyThresholdString = Double.toString(pfm.getNoUncertaintyThreshold());
                noUncertaintyThresholdElem.setText(noUncertaintyThresholdString);
                pfmElem.addContent(noUncertaintyThresholdElem);

                pfm.saveFragTables(pfmElem);
                pfm.saveDurThresholdTables(pfmElem);

                pfmListElem.addContent(pfmElem);

             }

            root.addContent(pfmListElem);
            boolean b = writeXMLFile(doc,file);
          
            if(b) {
                // The flag and the modified state are cleared only when the write succeeds, so a
                // failed write after generating indexes leaves them pending.
                _generatedNewPfmsIndexs = false;
                setModified(false);
            }
      return b;
    } // end saveData

    /**
     * Check the data of the PFMs associated with the given structure.
     * @param error receives the error messages
     * @param structure structure whose PFMs are checked
     * @return True if the data is ok.
     */
    public boolean dataOK(String [] error, FragilityCurveStructure structure) {
        return dataOK(error, FragilityCurveStructureUtil.getPFMsForStructure(structure, _fcFailLocList));
    }

    public boolean dataOK(String [] error) {
        return dataOK(error, _fcFailLocList);
    }

  /**
   * Check the data.
   *
   * - The stages are in increasing order.
   * - null tables are ok
   *
   * @param error as many error messages as needed.
   *
   * @return true unless some problem with data.
   */
    private boolean dataOK(String [] error, List<FragilityCurveFailureMode> fLocs ) {
        // At least one slot is needed, because all messages are appended to error[0].
        if( error == null || error.length < 1 ) return false;

        error[0] = "";

        boolean stageOrderOK = true;
        boolean probaOrderOK = true;
        boolean probaRangeOK = true;
        boolean probMinMaxOk = true;

        for ( int j=0; j<fLocs.size(); j++ ) {
            FragilityCurveFailureMode fLoc = fLocs.get(j);
            PairedValues pv = fLoc.getFragTable();

            boolean stageOrderOKLoc = true;
            boolean probaOrderOKLoc = true;
            boolean probaRangeOKLoc = true;
            boolean probMinMaxOkLoc = true;

            if( pv != null) {
                // Both stages and probabilities must strictly increase; equal neighbours fail.
                for ( int k=1; k<pv.getPairCount(); k++ ) {
                    stageOrderOKLoc = stageOrderOKLoc && pv.getXValue(k) > pv.getXValue(k-1);
                    probaOrderOKLoc = probaOrderOKLoc && pv.getYValue(k) > pv.getYValue(k-1);
                }
                // The end-point check runs only when the probabilities are in order: the first
                // must be exactly 0 and the last exactly 1, for example 0, 0.3, 1.
                if ( probaOrderOKLoc && !(pv.getYValue(0) == 0 && pv.getYValue(pv.getPairCount()-1) == 1) ){
                    probMinMaxOkLoc = false;
                }

                for ( int k=0; k<pv.getPairCount(); k++ ) {
                    probaRangeOKLoc = probaRangeOKLoc && pv.getYValue(k) >= 0.0 && pv.getYValue(k) <= 1.0;
                }

                // build error message for failed check.
                if( !stageOrderOKLoc ) error[0] += " " + fLoc.getFLocName() + " : " + FragilityCurveI18n.getI18n("FragilityCurvePane.DataErr1.Messg").getText();
                if( !probaOrderOKLoc ) error[0] += " " + fLoc.getFLocName() + " : " + FragilityCurveI18n.getI18n("FragilityCurvePane.DataErr2.Messg").format(getProbabilityType(fLoc));
                if( !probaRangeOKLoc ) error[0] += " " + fLoc.getFLocName() + " : " + FragilityCurveI18n.getI18n("FragilityCurvePane.DataErr3.Messg").format(getProbabilityType(fLoc));
                if( !probMinMaxOkLoc ) error[0] += " " + FragilityCurveI18n.getI18n("FragilityCurvePane.NoMinMaxDataErr.Messg").format(fLoc.getFLocName());

                // A PFM with no table adds no error and does not affect the result.
                stageOrderOK = stageOrderOK && stageOrderOKLoc;
                probaOrderOK = probaOrderOK && probaOrderOKLoc;
                probaRangeOK = probaRangeOK && probaRangeOKLoc;
                probMinMaxOk = probMinMaxOk && probMinMaxOkLoc;
            }
        }

        return stageOrderOK && probaOrderOK && probaRangeOK && probMinMaxOk;
    } //end dataOK

    private String getProbabilityType(FragilityCurveFailureMode fLoc) {
        String retval = "";
        // Error distribution types other than these three give an empty label.
        switch( fLoc.getErrorDistrType()){
            case NORMAL:
               retval = FragilityCurveI18n.getI18n("FragilityCurvePane.DataErr.Normal.Messg").getText();
               break;
            case TRIANGULAR:
                retval = FragilityCurveI18n.getI18n("FragilityCurvePane.DataErr.Triang.Messg").getText();
                break;
            case UNIFORM:
                retval = FragilityCurveI18n.getI18n("FragilityCurvePane.DataErr.Uniform.Messg").getText();
                break;
        }

        return retval;
    }

    /**
     * Cancel a compute.
     *
     * @return true if being canceled.
     */
    @Override
    public boolean cancelCompute() {
        return false;
    }


    void setComputeData(ComputeOptions co) {
        _co = co;
        _compute.setComputeData( co );
    }

    private boolean checkExtrapolateOption() {
        // Unless the FC.extrapolate system property is "true", every PFM must pass its own
        // computable check, and each failure is reported before returning.
        if ( !Boolean.getBoolean( "FC.extrapolate" ) ) {
            boolean anError = false;
            for (int i = 0; i < _fcFailLocList.size(); ++i) {
                FragilityCurveFailureMode fcLoc = _fcFailLocList.get(i);
                String msg = fcLoc.isComputable();
                if (msg != null) {
                    anError = true;
                    addComputeErrorMessage(msg);
                }
            }
            if (anError) {
                return false;
            }
        }
        return true;
    }


    /**
     * Compute this payload.
     * Caller should check isComputable() before calling.
     * Caller should pass and listen to events fired.
     * @return true if the computation was successful
     */
    @Override
    public boolean compute() {
        if ( !checkExtrapolateOption() ) return false;

        String structuresProbErrorMsg = validateStructureProbabilites();
        if (structuresProbErrorMsg != null) {
            addComputeErrorMessage(structuresProbErrorMsg);
            return false;
        }
FcReport report = _compute.initializeReport();

try{
   return  _compute.compute(_fcFailLocList, report);
} catch(Exception e){
    final String err = "compute:Exception computing " + getName();
    LOGGER.log(Level.SEVERE, err, e);
    final String msg = FragilityCurveI18n.getI18n("Compute.Msg.ComputeFailed").format(new Object[]{getName(), e});
    addComputeErrorMessage(msg);
    return false;
}finally{

         // The report is written and the progress handler cleared even when the compute throws.
         writeReport(_co,  report);
         getComputeProgressHandler().clear();
}

}

    /**
     * Check if the probabilities of all PFMs for each strusture add up to 1.0. If not, return an error message, else return null.
     * @return
     */
    private String validateStructureProbabilites() {

        String retval = null;
        StringBuilder msgString =  new StringBuilder();

        List<FragilityCurveStructure> structures = FragilityCurveStructureUtil.getCopyOfStructureList();
        for (int i = 0; i < structures.size(); i++){
            // The separator depends on the structure's position among all structures, not among
            // the failing ones, so the message can end with ", ".
            String separator = (i < structures.size() - 1) ? ", ": "";
            FragilityCurveStructure structure = structures.get(i);
            List<FragilityCurveFailureMode> pfmsForStructure = FragilityCurveStructureUtil.getPFMsForStructure(structure, _fcFailLocList);
            if ( !pfmsForStructure.isEmpty() ) {
                double probabilitySum = 0.0;
                for (FragilityCurveFailureMode pfm: pfmsForStructure) {
                    probabilitySum += pfm.getProbability();
                }
                // The sum must equal 1.0 up to the rounding of adding decimals; with 0.7 + 0.2 +
                // 0.1 the double sum is not exactly 1.0, but it is accepted.
                if (Math.abs(1.0 - probabilitySum) > 1e-9) {
                    msgString.append(structure.getName() + separator);
                }
            }
        }
        String msg = msgString.toString();
        if (!msg.isEmpty()){
            retval = FragilityCurveI18n.getI18n("Compute.Msg.ProbSumError").format(msg);
        }

        return retval;

    }

    /**
     * Get the DataLocation's of the output data, one per structure that has PFMs.
     *
     * @param partF
     *
     * @return
     */

    public List<DataLocation> getOutputDataLocations(String partF) {
        List<DataLocation> dataLocations = new ArrayList();
        String parameter = FragilityCurveI18n.getI18n("FailureLocation.Parameter").getText(); //The FailureLocation Type

        List<FragilityCurveStructure> structures = getStructuresForLocations(_fcFailLocList);
        for(int l=0; l<structures.size(); l++) {
            FragilityCurveStructure fLoc = structures.get(l);
            DataLocation dl = new DataLocation();
            dl.setType(DataLocationType.PAIRED_DATA);
            dl.setName(fLoc.getName());
            dl.setParameter(parameter);
            // A new DataLocation's geo location is copied only when one is present.
            if( dl.getGeoLocation() != null)
              dl.setGeoLocation(new GeoLocation(dl.getGeoLocation()));

            String partC = "Probability-Elev";
            String partD = "";
            String partE = "Breach Elevation";
            // The path is built as "//structure/Probability-Elev//Breach Elevation/partF/", with
            // part A and part D empty.
            dl.setDssPath("//" + fLoc.getName() + "/" + partC + "/" + partD + "/" + partE + "/" +partF + "/");
            dataLocations.add(dl);
        }

        return dataLocations;
    }

    private List<FragilityCurveStructure> getStructuresForLocations(List<FragilityCurveFailureMode> failureCurveLocations) {
        List<FragilityCurveStructure> retval = new ArrayList<>();

        for (FragilityCurveFailureMode mode : failureCurveLocations) {
            FragilityCurveStructure structure = FragilityCurveStructureUtil.getStructureFromPfm(mode);
            // One entry per distinct structure, in order of first PFM; a PFM with no structure can
            // add a null entry.
            if (!retval.contains(structure)) {
                retval.add(structure);
            }
        }

        return retval;
    }

/**
 * Get the Max break elevation associated with a PFM for the given failure location name.
 *
 * @param flocName
 * @return
 */
    public Double getMaxBreachElev(String flocName) {
        return _compute.getMaxBreachElev(flocName);
    }

    public Double getBreachElev(String flocName) {
        return _compute.getBreachElev(flocName);
    }

/**
 *
 * @param fcLoc The Failure Location name, matched against the structure name of the PFMs.
 * @return The index of the PFM that was last computed, or negative infinity if none is found.
 */
public double getComputedPfmIndex(String fcLoc) {

  FragilityCurveOutput output = _compute.getOutputFor(fcLoc);

  if( output != null){
    String name = output.getFailureModeName();
    System.out.println("getComputedPfmIndex:name="+name);
    if(name != null) {
      List<FragilityCurveFailureMode> pfmList = getPFMList();
      // find the pfm with the computed name on the given structure.
      FragilityCurveFailureMode pfm;
      for( int i = 0; i < pfmList.size(); i++) {
        pfm = pfmList.get(i);
        // Both the failure mode name and the structure name must match, since PFMs on different
        // structures can share a name.
        if( name.equals( pfm.getName() ) && fcLoc.equals( pfm.getStructureName() ) ){
          return pfm.getPfmIndex();
        }
      }
    }
  }

  return Double.NEGATIVE_INFINITY;
}

    /**
     * Write out the .fcr report file containing the input fragility curve parameters and summary output information for all the PFM's that were computed.
     * @param co
     * @param report
     */
    private void writeReport(ComputeOptions co, FcReport report) {
        String reportFileName = getRptFileName(co, getName());

if( reportFileName == null) {
  LOGGER.log(Level.SEVERE,"writeReport:failed to get Report output file name");
  return;
}

        BufferedWriter writer;
        try {
            File f = new File(RMAIO.getDirectoryFromPath(reportFileName));
            f.mkdirs();
            // The output directory is created first, because FileWriter fails when the parent
            // directory is missing.
            writer = new BufferedWriter(new FileWriter(reportFileName));
        } catch (IOException e) {
            final String err = "writeReport: " + "Exception opening " + reportFileName + "Error: "  + e;
            LOGGER.log(Level.SEVERE, err, e);
            final String msg = FragilityCurveI18n.getI18n("FragilityCurve.Compute.ErrorOpeningReport").getText()
                    + " " + reportFileName
                    + FragilityCurveI18n.getI18n("FragilityCurve.Compute.Error").getText()
                    + " " + e;

            addComputeErrorMessage(msg);
            return;
        }
        report.writeReport(writer);
        try {
            writer.close();
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Error closing writer", e);
        }
    }

    /**
     * get Xml File Name
     *
     * @param co
     * @param altName
     *
     * @return name ending with ".fcx"
     */
    public static String getXmlFileName(hec2.plugin.model.ComputeOptions co, String altName) {
        String dir = getGenericSimOutputFile(co, altName);
        if (dir != null) {
            return dir + DOT_XML_REPORT_EXTENSION;
        }
        return null;
    }

    public static String getRptFileName(hec2.plugin.model.ComputeOptions co, String altName) {
        String dir = getGenericSimOutputFile(co, altName);
        if (dir != null) {
            return dir + DOT_USR_REPORT_EXTENSION;
        }
        return null;
    }
    /**
     * return path name given the same parameters as
     * FragilityCurvePluginCompute.getGenericSimOutputFile
     *
     * @param co
     * @param altName
     *
     * @return path
     */
    private static String getGenericSimOutputFile(hec2.plugin.model.ComputeOptions co, String altName) {
        if (co == null) {
            return null;
        }

        String genDir = co.getRunDirectory();

        if (genDir == null) {
            return null;
        }

        String fileName = RMAIO.userNameToFileName(altName);

        String fcDir =

                FragilityCurveI18n.getI18n("FragilityCurvePlugin.POI.Name").getText();

        // The plugin folder is appended only when the run directory does not already end with it,
        // with or without a trailing slash or backslash.
        if (!genDir.endsWith(fcDir) && !genDir.endsWith(fcDir + "/") && !genDir.endsWith(fcDir + "\\")) {
            genDir = RMAIO.concatPath(genDir, fcDir);
        }

        String path = RMAIO.concatPath(genDir, fileName);

        return path;
    }

    @Override
    public String getLogFile() {
        return null;
    }

    @Override
    public int getModelCount() {
        return 0;
    }

    @Override
    public boolean isComputable() {
        return true;
    }

    /**
     * Set the FcLocations for this fragility curve alt.
     *
     * @param fcFailLocList list of FragilityCurveFailureMode elements
     */
    public void setFailureCurveLocations(List<FragilityCurveFailureMode> fcFailLocList) {
      _fcFailLocList.clear();
      if(fcFailLocList != null) {
          _fcFailLocList.addAll(fcFailLocList);
      }
    }

    public void removeFailureCurveLocations(List<FragilityCurveFailureMode> locs2Remove) {
      if(locs2Remove != null) {
          _fcFailLocList.removeAll(locs2Remove);
      }
    }

    /**
     * List of the Failure locations associated with this info
     *
     * @return copy of the list of failure modes
     */
    public List<FragilityCurveFailureMode> getFailureCurveLocations() {
        List<FragilityCurveFailureMode> fcFailLocList = new ArrayList();
        fcFailLocList.addAll(_fcFailLocList);
        return fcFailLocList;
    }

    /**
     * remember which structure is currently selected to get data
     * To be displayed in UI.
     *
     * @param structure
     */
    public void setStructure(FragilityCurveStructure structure) {
        this._structure = structure;
    }


    public FragilityCurveStructure getStructure() {
        return this._structure;
    }

    /**
     * If a plugin has one or more children, the parent pointer should be set so that calls to getParent()
     * may resolve to the parent plugin.
     *
     * @param fragilityCurvePlugin parent plugin
     */
    public void setParent(FragilityCurvePlugin fragilityCurvePlugin) {
        this._parent = fragilityCurvePlugin;
    }


    /**
     * A null list throws here, unlike setFailureCurveLocations.
     */
    public void setPFMList(List<FragilityCurveFailureMode> updatedList) {
          _fcFailLocList.clear();
          _fcFailLocList.addAll(updatedList);
    }

    public int getNextPfmIndex() {
        // Indexes start at 1 on a fresh alternative and are never reused within it.
        _pfmIndex++;
        return _pfmIndex;
    }

}
