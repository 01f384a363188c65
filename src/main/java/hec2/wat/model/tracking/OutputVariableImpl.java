/*
 * Wraps a paired data output variable whose curves live in DSS records and, when the frequency
 * flag is set, redirects reads to a frequency record derived from the base path.
 * getPairedDataContainer switches on hasFrequency, so the collection, 05, 95, full and thin
 * accessors all start from the frequency path rather than the base one. Frequency records are
 * located by rewriting DSS pathname parts: the C part swaps its X parameter for Probability and
 * the D part becomes a curve label. A missing frequency record is replaced by an empty one-curve
 * container that carries the base display settings. Graphic element name and type strings are
 * stored as child elements next to the parent's XML.
 */
package hec2.wat.model.tracking;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.util.XMLUtilities;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.model.ScalarOutputVariable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

/**
 * A paired data output variable (ScalarOutputVariable), optionally with frequency curves.
 */
public class OutputVariableImpl extends PairedDataVariable implements ScalarOutputVariable
{

	
  private static final long serialVersionUID = -7346742124980449213L;


  public final static String ELEMENT_NAME = "OutputVariable";

  public final static String TYPE = "Output Variable";
  public final static String TYPE_FREQ = "Frequency Variable";

  /**
   * D part values for the uncertainty curves; the 05, 95, full and thin labels are set on the
   * frequency pathname to locate those records.
   */
  public final static String LABEL_FREQ = "Frequency";
  public final static String LABEL_FREQ_05 = "Frequency 05";
  public final static String LABEL_FREQ_95 = "Frequency 95";
  public final static String LABEL_FREQ_FULL = "Frequency Full";
  public final static String LABEL_FREQ_THIN = "Frequency Thin";
  
  /**
   * Axis settings forced onto every frequency container: PROBABILITY as the x type and
   * EXCEEDANCE_PROB as the x units.
   */
  public final static String PROBABILITY = "PROB";
  public final static String EXCEEDANCE_PROB = "Exceedance";
    

  /**
   * Switches getType, getPairedDataContainer and the list accessors between the base record and
   * the frequency records; false by default.
   */
  private boolean _hasFrequency = false;
  
  /**
   * Optional names written as child elements by saveData and restored by loadData; they are plain
   * strings, not a live graphic element.
   */
  private String _graphicElementType;
  
  private String _graphicElementName;
  

  @Override
  public String getElementName()
  {
    return ELEMENT_NAME;
  }
  

  @Override
  public String getType()
  {
    // A frequency variable reports TYPE_FREQ, otherwise TYPE, so the type label follows the flag.
    if(hasFrequency())
    {
      return TYPE_FREQ;
    }//if(hasFrequency())
    return TYPE;
  }
  
  @Override
  public OutputVariableImpl clone()
  {
    // The frequency flag is set on the copy explicitly after the superclass clone.
    OutputVariableImpl other = (OutputVariableImpl) super.clone();
    other.setHasFrequency(hasFrequency());
    return other;
  }
  
  public void setHasFrequency(boolean hasFrequncy)
  {
    _hasFrequency = hasFrequncy;
  }
  
  public boolean hasFrequency()
  {
    return _hasFrequency;
  }
  
  
  @Override
  public PairedDataContainer getPairedDataContainer()
  {
    // With frequency on, callers get the frequency record instead of the base one, which also
    // changes the path the 05, 95, full, thin and collection lookups start from.
    if(hasFrequency())
    {
      return getFreqPairedDataContainer();
    }
    return super.getPairedDataContainer();
  }
  
  /**
   * Gets the Paired Data Container for the expected frequency location in the DSS file.
   */
  private PairedDataContainer getFreqPairedDataContainer()
  {
    // Starts from the superclass container, since this.getPairedDataContainer would call back into
    // this method.
    PairedDataContainer pdc = super.getPairedDataContainer();

    // Example: a C part of Stage-Flow with X parameter Stage gives Probability-Flow, and the D
    // part becomes Frequency; the file name stays the same.
    String freqPath = getFreqPathFromOutputPath(pdc.fullName);
    DSSIdentifier dssId = new DSSIdentifier(pdc.fileName, freqPath);
    DssFileManager dssFileManager = DssFileManagerImpl.getDssFileManager();
    // The record is read only when the DSS file exists; a record that comes back with no curves
    // counts as missing.
    boolean fileExists = dssFileManager.doesDSSFileExist(pdc.fileName);
    boolean recordExists = false;
    PairedDataContainer freqPdc = null;

    if (fileExists)
    {
      freqPdc = dssFileManager.readPairedDataContainer(dssId);
      recordExists = freqPdc != null && freqPdc.numberCurves > 0;
    }

    if (!recordExists)
    {
      // Placeholder when no frequency record exists: base metadata is cloned and copied, with one
      // curve of zero ordinates, no labels and the frequency path as its name, so displays get an
      // empty but consistent container.
      freqPdc = new PairedDataContainer();
      ((DataContainer) pdc).clone(freqPdc);
      freqPdc.ytype = pdc.ytype;
      freqPdc.yunits = pdc.yunits;
      freqPdc.xprecision = pdc.xprecision;
      freqPdc.yprecision = pdc.yprecision;
      freqPdc.switchXyAxis = pdc.switchXyAxis;
      freqPdc.yparameter = pdc.yparameter;
      freqPdc.other = pdc.other;
      freqPdc.date = pdc.date;
      freqPdc.datum = pdc.datum;
      freqPdc.shift = pdc.shift;
      freqPdc.offset = pdc.offset;
      freqPdc.transformType = pdc.transformType;
      freqPdc.numberOrdinates = 0;
      freqPdc.numberCurves = 1;
      freqPdc.xOrdinates = new double[0];
      freqPdc.yOrdinates = new double[1][0];
      freqPdc.labels = new String[0];
      freqPdc.fullName = freqPath;
    }//if(!recordExists)
    // Applied to both read and placeholder containers so the x axis always reads as exceedance
    // probability.
    freqPdc.xunits = EXCEEDANCE_PROB;
    freqPdc.xparameter = "Probability";
    freqPdc.labelsUsed = true;
    freqPdc.xtype = PROBABILITY;
    
    DSSPathname path = new DSSPathname(freqPdc.fullName);
    String pairedDataY = path.getPairedDataY();
    // The Y parameter from the pathname is parsed only when present and not undef; if it is flow,
    // the y axis is made logarithmic, and a name that cannot be parsed is logged at FINEST and
    // leaves ytype unchanged.
    if(pairedDataY != null  && !pairedDataY.isEmpty() 
        && !("undef".equalsIgnoreCase(pairedDataY)))
    {
      try
      {
        Parameter dataYParameter = new Parameter(pairedDataY);

        if(Parameter.PARAMID_FLOW == dataYParameter.getParameterId())
        {
          freqPdc.ytype = "Log";
        }
      }
      catch (DataSetIllegalArgumentException ex)
      {
        Logger.getLogger(OutputVariableImpl.class.getName()).log(Level.FINEST, null, ex);
      }
    }
    return freqPdc;
  }//PairedDataContainer getFreqPairedDataContainer()
  
  
  /**
   * Get the list of paired data for this variable.  If frequency is here all curves 
   * will be loaded
   * 
   * @return the list containing a single pdc if no frequency, or multiple if frequency
   */
  @Override
  public List<PairedDataContainer> getPairedDataList()
  {
    // Frequency list order: every collection curve first, then the 05, 95 and thin curves; the
    // full curve is not added here.
    if(hasFrequency())
    {     
      List<PairedDataContainer> pdcList = new ArrayList<PairedDataContainer>();
  
      pdcList.addAll(getAllFrequencyPairedDataList());
      
      pdcList.add(get05FrequencyPairedData());
      pdcList.add(get95FrequencyPairedData());
      pdcList.add(getThinFrequencyPairedData());
      
  
      for (int i = 0; i < pdcList.size(); i++)
      {
        PairedDataContainer pdc = pdcList.get(i);
        DSSIdentifier dssId = new DSSIdentifier(pdc.fileName, pdc.fullName);
        pdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
  
      }
  
      return pdcList;
  
    }//if(hasFrequncy())
    
    return super.getPairedDataList();
  }//List<PairedDataContainer> getPairedDataList()
  
  /**
   *  Get all collection curves in this file when there is no frequency
   *
   * 
   * @return List containing all curve PairedData, or null if this variable has frequency
   */
  public List<PairedDataContainer> getAllPairedDataList()
  {
    // Without frequency, reads one container per collection member of the base record; a null
    // collection list gives an empty list, and a frequency variable gets null.
    if(! hasFrequency())
    {
      List<PairedDataContainer> pdcList = new ArrayList<PairedDataContainer>();
      PairedDataContainer pdc = this.getPairedDataContainer();
      DSSIdentifier dssId = new DSSIdentifier(pdc.fileName, pdc.fullName);
      String[] collPaths = DssFileManagerImpl.getDssFileManager().getCollectionList(dssId);
      int colSize = collPaths == null ? 0 : collPaths.length;
      for (int i = 0; i < colSize; i++)
      {
        dssId.setDSSPath(collPaths[i]);
        PairedDataContainer freqPdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
        pdcList.add(freqPdc);
      }
      return pdcList;
      
    }// if(! hasFrequency())
    
    return null;
    
  }//List<PairedDataContainer> getAllPairedDataList()
  
  public void deleteAllFrequencyPairedData()
  {
    // Removes all collection members and the four labelled curves from the DSS file of the current
    // container in one delete call.
    Vector<String> pathVec = getFreqCurveDssPaths();
    PairedDataContainer pdc = this.getPairedDataContainer();
    String fileName = pdc.fileName;
    DssFileManagerImpl.getDssFileManager().delete(fileName, pathVec);
  }//void deleteAllFrequencyPairedData()
  
  /**
   * Get a vector of paths to delete.
   * 
   * All collection members plus the 05, 95, full and thin curves
   */
  public Vector<String> getFreqCurveDssPaths()
  {
    // Collection members of the current record come first; each labelled path is then made by
    // swapping only the D part of the same pathname object, so each add must come right after its
    // setDPart.
    PairedDataContainer pdc = this.getPairedDataContainer();
    String fileName = pdc.fileName;
    DSSPathname pathname = new DSSPathname(pdc.fullName);
  
    DSSIdentifier dssId = new DSSIdentifier(fileName, pathname.getPathname());
    String[] collPaths = DssFileManagerImpl.getDssFileManager().getCollectionList(dssId);
  
    Vector<String> pathVec = collPaths == null ? new Vector<String>()
        : new Vector<String>( Arrays.asList(collPaths) );
  
    pathname.setDPart(LABEL_FREQ_05);
    pathVec.add(pathname.getPathname(true));
    pathname.setDPart(LABEL_FREQ_95);
    pathVec.add(pathname.getPathname(true));
    pathname.setDPart(LABEL_FREQ_FULL);
    pathVec.add(pathname.getPathname(true));
    pathname.setDPart(LABEL_FREQ_THIN);
    pathVec.add(pathname.getPathname(true));    
    
    return pathVec;
  }//Vector<String> getFreqCurveDssPaths()
  

  /**
   * Get curves in this file for uncertainty analysis displays
   * 
   * @return List containing only collection curve PairedData
   */
  public List<PairedDataContainer> getAllFrequencyPairedDataList()
  {
    // Under frequency the current container is the frequency record, so the collection members
    // listed are those of the frequency path; null when frequency is off.
    if(hasFrequency())
    {
      List<PairedDataContainer> pdcList = new ArrayList<PairedDataContainer>();

      PairedDataContainer pdc = this.getPairedDataContainer();
      
      DSSIdentifier dssId = new DSSIdentifier(pdc.fileName, pdc.fullName);

      String[] collPaths = DssFileManagerImpl.getDssFileManager().getCollectionList(dssId);

      int colSize = collPaths == null ? 0 : collPaths.length;

      for (int i = 0; i < colSize; i++)
      {
        dssId.setDSSPath(collPaths[i]);

        PairedDataContainer freqPdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
        

        pdcList.add(freqPdc);
      }
      return pdcList;
    }// if(hasFrequncy())
    
    return null;
  }//List<PairedDataContainer> getAllFrequencyPairedDataList()
  
  /**
   * Get the 05 freq curve; if the pathname does not exist then return the 
   * original non frequency version.
   * 
   * @return the curve
   */
  public PairedDataContainer get05FrequencyPairedData()
  {

    if (hasFrequency())
    {
      // The container from getPairedDataContainer is the frequency record or placeholder, and its
      // fullName is overwritten with the 05 path. If that record exists with curves it is
      // returned, otherwise this renamed container is returned as the fallback.
      PairedDataContainer pdc = this.getPairedDataContainer();

      DSSPathname pathname = new DSSPathname(pdc.fullName);

      pathname.setDPart(LABEL_FREQ_05);

      pdc.fullName = pathname.getPathname(true);

      PairedDataContainer freqPdc = null;
      DSSIdentifier dssId = new DSSIdentifier(pdc.fileName, pdc.fullName);
      freqPdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
      boolean recordExists = freqPdc != null && freqPdc.numberCurves > 0;
      if (recordExists)
      {
        return freqPdc;
      }
      return pdc;
    }// if(hasFrequncy())
    return null;
  }
  
  public PairedDataContainer get95FrequencyPairedData()
  {
    
    // Same lookup as get05FrequencyPairedData with the 95 label as D part; null when frequency is
    // off.
    if (hasFrequency())
    {
      PairedDataContainer pdc = this.getPairedDataContainer();

      DSSPathname pathname = new DSSPathname(pdc.fullName);

      pathname.setDPart(LABEL_FREQ_95);

      pdc.fullName = pathname.getPathname(true);

      PairedDataContainer freqPdc = null;
      DSSIdentifier dssId = new DSSIdentifier(pdc.fileName, pdc.fullName);
      freqPdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
      boolean recordExists = freqPdc != null && freqPdc.numberCurves > 0;
      if (recordExists)
      {
        return freqPdc;
      }
      return pdc;
    }// if(hasFrequncy())
    return null;
  }
  
  public PairedDataContainer getFullFrequencyPairedData()
  {
    // Same lookup with the full label; this curve is among the deletion paths but not in
    // getPairedDataList.
    if (hasFrequency())
    {
      PairedDataContainer pdc = this.getPairedDataContainer();

      DSSPathname pathname = new DSSPathname(pdc.fullName);

      pathname.setDPart(LABEL_FREQ_FULL);

      pdc.fullName = pathname.getPathname(true);

      PairedDataContainer freqPdc = null;
      DSSIdentifier dssId = new DSSIdentifier(pdc.fileName, pdc.fullName);
      freqPdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
      boolean recordExists = freqPdc != null && freqPdc.numberCurves > 0;
      if (recordExists)
      {
        return freqPdc;
      }
      return pdc;
    }// if(hasFrequncy())
    return null;
  }

  public PairedDataContainer getThinFrequencyPairedData()
   {
     // Same lookup with the thin label; the fallback again carries the thin path on the frequency
     // container.
     if (hasFrequency())
     {
       PairedDataContainer pdc = this.getPairedDataContainer();

       DSSPathname pathname = new DSSPathname(pdc.fullName);

       pathname.setDPart(LABEL_FREQ_THIN);

       pdc.fullName = pathname.getPathname(true);

       PairedDataContainer freqPdc = null;
       DSSIdentifier dssId = new DSSIdentifier(pdc.fileName, pdc.fullName);
       freqPdc = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
       boolean recordExists = freqPdc != null && freqPdc.numberCurves > 0;
       if (recordExists)
       {
         return freqPdc;
       }
       return pdc;
     }// if(hasFrequncy())
     return null;
   }
  
  
  private String getFreqPathFromOutputPath(String outputPath)
  {
    // Only the first occurrence of the X parameter in the C part is replaced, and the D part is
    // set to the plain frequency label.
    DSSPathname pathname = new DSSPathname(outputPath);
    String cPart = pathname.getCPart();
    String oldPDX = pathname.getPairedDataX();
    cPart = cPart.replaceFirst(oldPDX, "Probability");
    pathname.setCPart(cPart);
    pathname.setDPart("Frequency");
    return pathname.getPathname();
  }

  public String getGraphicElementType()
  {
    return _graphicElementType;
  }

  public void setGraphicElementType(String graphicElementType)
  {
    this._graphicElementType = graphicElementType;
  }
  
  
  
  
  /**
   * @return the graphicElementName
   */
  public String getGraphicElementName()
  {
    return _graphicElementName;
  }

  /**
   * @param graphicElementName the graphicElementName to set
   */
  public void setGraphicElementName(String graphicElementName)
  {
    this._graphicElementName = graphicElementName;
  }
  
  
  @Override
  public boolean saveData(Element cvElem)
  {
    // Children are written only when the parent save succeeded; a null name or type is left out,
    // and the result is false whenever the parent fails.
    if(super.saveData(cvElem))
    {
      if(_graphicElementType != null)
      {
        XMLUtilities.addChildContent(cvElem, "GraphicElementType", _graphicElementType);
      }
      if(_graphicElementName != null)
      {
        XMLUtilities.addChildContent(cvElem, "GraphicElementName", _graphicElementName);
      }
      
      return true;
    }//if(super.saveData(cvElem))
    return false;
  }//public boolean saveData(Element cvElem)
  
  
    @Override
  public boolean loadData(Element cvElem)
  {
    
    boolean retval = super.loadData(cvElem);
    if(retval)
    {
      // The current field value is passed as the default, so a missing child keeps whatever was
      // already set.
      _graphicElementType = XMLUtilities.getChildElementAsString(cvElem, "GraphicElementType", 
              _graphicElementType);
      
      _graphicElementName = XMLUtilities.getChildElementAsString(cvElem, "GraphicElementName", 
        _graphicElementName);
    }//if(retval)
    return retval;

  }//public boolean loadData(Element cvElem)
  
  public void setPairedDataDssFile(String dssFile)
  {
    // Works on the superclass container, not the frequency one, so the change moves the base
    // record that frequency paths are later derived from; a null container is ignored.
    PairedDataContainer pdc = super.getPairedDataContainer();
    if(pdc != null)
    {
      pdc.fileName = dssFile;
    }
  }//public void setPairedDataDssFile(String dssFile)
  
  public void setPairedDatatDssPath(String pathname)
  {
    // Same as setPairedDataDssFile but replaces the DSS pathname of the base container.
    PairedDataContainer pdc = super.getPairedDataContainer();
    if(pdc != null)
    {
      pdc.fullName = pathname;
    }
  }//public void setPairedDatatDssPath(String pathname)
  
  
}//public class OutputVariableImpl extends PairedDataVariable implements ScalarOutputVariable
