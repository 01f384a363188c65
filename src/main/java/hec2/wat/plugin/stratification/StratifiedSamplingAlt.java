/*
 * Plugin alternative that owns stratification settings and a cached set of stratification bins
 * built from them. Settings come in through setStratificationSettings or loadDocument, and each
 * path marks the cache stale. They go out only as copies. getStratifier rebuilds the bins when
 * they are stale, missing, or built for a different bin count. getBinWeight, getBinWeights and
 * writeBinWeightsToDss read whatever bins the last getStratifier call left. Bin weights are
 * addressed in DSS by a pathname made from BINWEIGHT, the alternative's name and a caller-supplied
 * F part.
 */
package hec2.wat.plugin.stratification;

import com.rma.io.DssFileManagerImpl;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;

import hec2.model.DataLocation;
import hec2.plugin.selfcontained.SelfContainedPluginAlt;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;

import rma.stats.ContDist;
import rma.stats.sampling.StratificationBinContainer;
import rma.stats.sampling.StratificationBinCreator;

public abstract class StratifiedSamplingAlt extends SelfContainedPluginAlt implements StratificationSettingsProvider {

  private static final Logger LOGGER = Logger.getLogger(StratifiedSamplingAlt.class.getName());
  public static final String BINWEIGHT = "Bin Weight";
  private StratificationSettings _settings = new StratificationSettings();
  private StratificationBinContainer _stratifier;
  private boolean _reloadStratifier = true;

  @Override
  public SelfContainedPluginAlt clone() throws CloneNotSupportedException {
    // Gives the clone its own copy of the settings and sets the clone's reload flag, so it
    // rebuilds its bins before using them.
    StratifiedSamplingAlt retval = (StratifiedSamplingAlt) super.clone();
    retval.setStratificationSettings(getCopyOfStratificationSettings());
    return retval;
  }

  public boolean isPerformStratifiedSampling() {
    return _settings.applyStratification();
  }

  @Override
  public StratificationSettings getCopyOfStratificationSettings() {
    return new StratificationSettings(_settings);
  }

  @Override
  public void setStratificationSettings(StratificationSettings settings) {
    // Keeps the passed object as given, without copying it, and forces a rebuild on the next
    // getStratifier call.
    _settings = settings;
    _reloadStratifier = true;
  }

  /**
   * Returns 0 when stratification is off or no bins have been built yet; otherwise the index goes
   * straight to the bin container.
   */
  public double getBinWeight(int index) {
    double retval = 0;
    if (_settings.applyStratification() && _stratifier != null) {
      retval = _stratifier.getBinWeight(index);
    }
    return retval;
  }

  /**
   * For example, bins built for 10 are rebuilt when 20 are requested; a second request for 20
   * returns the cached bins unless the settings changed in between.
   */
  public StratificationBinContainer getStratifier(int nBins) {
    if (_stratifier == null || _stratifier.getNumberOfBins() != nBins || _reloadStratifier) {
      StratificationBinCreator creator = getStratifierForSettings(nBins, _settings);
      _stratifier = creator.createBins();
      _reloadStratifier = false;
    }
    return _stratifier;
  }

  /**
   * Builds only the creator; the caller must call createBins. The third argument is the exceedance
   * probability of the minimum value: if the CDF there is 0.3, then 0.7 is passed.
   */
  public static StratificationBinCreator getStratifierForSettings(int nBins, StratificationSettings settings) {

    ContDist dist = settings.getDistribution();
    return new StratificationBinCreator(dist, settings.getMinimumExceedanceProbability(),
            1 - dist.getCDF(settings.getMinimumValueInDistributionSpace()), nBins);
  }

  /**
   * Uses the same getPathname layout as writeBinWeightsToDss, so the location refers to the
   * bin-weight record for this F part.
   */
  public DataLocation getBinWeightDataLocation(String fPart) {
    DataLocation dl = new DataLocation();
    dl.setName(BINWEIGHT);
    dl.setParameter("Probability");
    DSSPathname pathname = getPathname(fPart);
    dl.setDssPath(pathname.getPathname());
    dl.setDescription("Data location containing the bin weights when stratified sampling is enabled");
    return dl;
  }

  /**
   * Marks the bins stale before reading, so a rebuild follows whatever read() loads; the return
   * value is read()'s result.
   */
  protected boolean loadDocument(org.jdom.Document doc) {
    Element root = doc.getRootElement();
    if (root == null) {
      LOGGER.log(Level.SEVERE, "loadDocument:no root element");
      return false;
    }
    _reloadStratifier = true;
    return _settings.read(root);
  }


  /**
   * Writes the settings under the document's root element; returns false only when there is no
   * root.
   */
  public boolean saveData(Document doc) {
    Element root = doc.getRootElement();
    if (root == null) {
      LOGGER.log(Level.SEVERE, "loadDocument:no root element");
      return false;
    }
    _settings.write(root);
    return true;
  }

  /**
   * Parts: A is BINWEIGHT, B is the alternative's name, C is BIN-WEIGHT, D is empty, E is
   * Probability, F is the caller's part.
   */
  private DSSPathname getPathname(String fPart) {
    DSSPathname pathname = new DSSPathname();
    pathname.setAPart(BINWEIGHT);
    pathname.setBPart(getName());
    pathname.setCPart("BIN-WEIGHT");
    pathname.setDPart("");
    pathname.setEPart("Probability");
    pathname.setFPart(fPart);
    return pathname;
  }

  /**
   * Writes nothing unless stratification is on and bins exist. Otherwise it writes one paired-data
   * curve whose x values are 1-based bin numbers and whose y values are the weights; with 3 bins
   * the x values are 1, 2, 3.
   */
  public void writeBinWeightsToDss(String dssFile, String fPart) {
    if (_settings.applyStratification() && _stratifier != null) {
      PairedDataContainer pdc = new PairedDataContainer();
      DSSIdentifier dssId = new DSSIdentifier();
      dssId.setFileName(dssFile);
      DSSPathname pathname = getPathname(fPart);
      dssId.setDSSPath(pathname.getPathname(true));
      pdc.fileName = dssFile;
      pdc.fullName = pathname.getPathname(true);
      pdc.location = "";
      pdc.version = pathname.fPart();
      pdc.xparameter = "Bin Number";
      pdc.xunits = "";
      pdc.yparameter = "Probability";
      pdc.yunits = "";
      pdc.numberCurves = 1;
      pdc.numberOrdinates = _stratifier.getNumberOfBins();
      pdc.labels = new String[]{"Probability"};
      pdc.labelsUsed = true;
      pdc.xOrdinates = new double[_stratifier.getNumberOfBins()];
      pdc.yOrdinates = new double[1][_stratifier.getNumberOfBins()];
      for (int i = 0; i < _stratifier.getNumberOfBins(); i++) {
        pdc.xOrdinates[i] = i + 1;
        pdc.yOrdinates[0][i] = _stratifier.getBinWeight(i);
      }

      DssFileManagerImpl.getDssFileManager().write(pdc);
    }
  }

  /**
   * Keys are 0-based bin indexes, unlike the 1-based x values written to DSS. Each value goes
   * through getBinWeight, so every weight is 0 when stratification is off.
   */
  public Map<Integer, Double> getBinWeights() {
    Map<Integer, Double> retval = new HashMap<>();
    for (int i = 0; i < _stratifier.getNumberOfBins(); i++) {
      retval.put(i, getBinWeight(i));
    }
    return retval;
  }

  /**
   * Lets callers force a rebuild on the next getStratifier call without changing the settings.
   */
  public void setReloadStratifier() {
    _reloadStratifier = true;
  }

  public boolean isUseStratification() {
    return _settings != null ? _settings.applyStratification() : false;
  }
}
