package hec2.wat.plugin.hs.hs2.command;

import hec2.wat.plugin.hs.hs2.model.HsHydroHstSerialCorrelationData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rma.stats.DiscreteDist;

/**
 * This DiscreteDist object is used for sampling in the stratified and serial correlation cases.
 * Since values are sampled in WY order when using this object, 
 * there is some special handling in that case to deal with a correlation coefficient. 
  */
public class WaterYearDistribution extends DiscreteDist<ParseableWaterYear> {
   private static final ParseableWaterYearComparator<Singleton> YEARCOMPARATOR =
      new ParseableWaterYearComparator<Singleton>();

   /**
    * Stores the correlation settings in a comparator shared by every instance, then sorts the
    * sampled values in place only when serial correlation or stratified sampling is in use;
    * otherwise the list keeps its existing order.
    */
   public void sortWaterYears(HsHydroHstSerialCorrelationData data,
      boolean isStratified) {
      YEARCOMPARATOR.setSerialCorrelationData(data, isStratified);
      if(data.isUseSerialCorrelation() || isStratified) {
         Collections.sort(_valueList, YEARCOMPARATOR);
      }
   }
   
   /**
    * Builds a new list holding the same elements, so callers can reorder or trim it without
    * changing this distribution's own list.
    */
   public List<Singleton> getValueListClone() {
      List<Singleton> retval = new ArrayList<Singleton>();
      for(Singleton val : _valueList) {
         retval.add(val);
      }
      return retval;
   }
}
