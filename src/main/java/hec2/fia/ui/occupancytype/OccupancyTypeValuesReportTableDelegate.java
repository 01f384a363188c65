/*
 * Turns one OccupancyType into a report-table row that shows one chosen value distribution. The
 * value type fixed at construction decides which ErrorDistribution copyInto hands to
 * fillErrorDistribution, which formats it into string fields. getValueAt then maps column indexes
 * onto those fields, so copyInto must run before the row is read.
 */
package hec2.fia.ui.occupancytype;

import hec.model.DataObject;

import hec2.fia.model.OccupancyType;
import hec2.fia.model.errordistribution.ErrorDistribution;
import hec2.fia.model.errordistribution.ErrorDistributionType;
import hec2.fia.ui.AbstractTableDataDelegate;

import rma.util.RMAIO;

public class OccupancyTypeValuesReportTableDelegate extends AbstractTableDataDelegate {

  /**
   * Selects both the distribution and the column layout; a value outside 0 to 4 means
   * fillErrorDistribution never runs and every distribution field stays null.
   */
  int m_valueType = 0;
  
  protected String m_damageCatName = null;
  
  protected String m_mostLikelyValue = null;
  
  protected String m_distributionType = null;
  
  protected String m_stdDev = null;
  
  protected String m_log10StdDev = null;
  
  protected String m_minError = null;
  
  protected String m_maxError = null;
  
  protected String m_description = null;
  
  public OccupancyTypeValuesReportTableDelegate(int valueType) {
    m_valueType = valueType;
  }
  
  @Override
  public void copyInto(DataObject dObj) {
    // Any other data object is ignored, and every field keeps its earlier value.
    if (!(dObj instanceof OccupancyType)) {
      return;
    }
    super.copyInto(dObj);
    OccupancyType ot = (OccupancyType)dObj;
    m_description = dObj.getDescription();

    switch (m_valueType) {
      case 0: // first floor stage
        fillErrorDistribution(ot.getFirstFloorStageDistirbution()); 
        break;
      case 1: // structure value
        fillErrorDistribution(ot.getStructureValueDistribution()); 
        break;
      case 2: // content value
        fillErrorDistribution(ot.getContentValueDistribution()); 
        break;
      case 3: // other value
        fillErrorDistribution(ot.getOtherValueDistribution());
        break;
      case 4: // vehicle value
        fillErrorDistribution(ot.getCarValueDistribution());
        break;
      default:
        break;
    }
  }

  /**
   * Only the statistics for the current error type are written; the fields for other types keep
   * any earlier values, or null on a fresh delegate.
   */
  private void fillErrorDistribution(ErrorDistribution errDistrib) {
    
    m_mostLikelyValue = RMAIO.setPrecision2(errDistrib.getMostLikelyValue(), 2);
    int errorType = errDistrib.getErrorType();
    m_distributionType = ErrorDistributionType.getErrorDistributionString(errorType);
    
    // An unrecognised error type still gets its most likely value and type string, but no
    // statistic.
    switch (errorType)
    {
    case ErrorDistributionType.NORMAL:
    {
      m_stdDev = RMAIO.setPrecision2(errDistrib.getStandardDev(), 2);
      break;
    }
    case ErrorDistributionType.LOGNORMAL:
    { 
      m_log10StdDev = RMAIO.setPrecision2(errDistrib.getLogStandardDev(), 2);
      break;
    }
    case ErrorDistributionType.TRIANGULAR:
    {
      m_minError = RMAIO.setPrecision2(errDistrib.getMinError(), 2);
      m_maxError = RMAIO.setPrecision2(errDistrib.getMaxError(), 2); 
      break;
    }
    default:
      // do nothing...
    }
  }

  @Override
  public Object getValueAt(int index) {
    // the first floor stage table has no most likely value column
    if (index > 0 && (m_valueType == 0)) {
      // Example for first floor stage: index 1 becomes 2 and returns the distribution type, and
      // index 6 becomes 7 and returns the description.
      index++;
    }
    switch (index) {
      // m_name is inherited; this class never assigns it.
      case 0 : return m_name;
      case 1 : return m_mostLikelyValue;
      case 2 : return m_distributionType;
      case 3 : return m_stdDev;
      case 4 : return m_log10StdDev;
      case 5 : return m_minError;
      case 6 : return m_maxError;
      case 7 : return m_description;
      default: return null;
    }
  }
}
