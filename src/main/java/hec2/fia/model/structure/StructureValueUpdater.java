/*
 * Rewrites derived value fields of every structure from its occupancy type, for use as a Runnable.
 * Callers set the structure manager, occupancy types, per-name update delegates and optionally a
 * progress monitor before run. run indexes the occupancy types by id and opens a
 * StructureValueView on the structure storage. It then loads each structure into one reused view,
 * applies the delegates registered under its type's name in list order and stores the view back.
 * The nested delegates either copy a value from the occupancy type or derive one as a percentage
 * of the structure value.
 */
package hec2.fia.model.structure;

import hec2.fia.io.StructureDataStorage;
import hec2.fia.model.OccupancyType;
import hec2.fia.model.StructureManager;
import hec2.fia.model.errordistribution.ErrorDistribution;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ProgressMonitor;

import rma.util.RMAConst;

/**
 * The StructureValueUpdater is a runnable utility class which updates the
 * structures based on the contents of a corresponding list of occupancy
 * types, using the update delegates registered per occupancy type name.
 */
public class StructureValueUpdater
        implements Runnable
{

   StructureManager mStructureManager = null;
   List<OccupancyType> mOccupancyTypeList = new ArrayList<OccupancyType>();
   ProgressMonitor mProgress = null;
   /**
    * Starts true, but the constructor sets it false, so a new updater reports not finished until a
    * run completes.
    */
   boolean mFinished = true;
   PropertyChangeSupport mChangeSupport = new PropertyChangeSupport(this);
   /**
    * Keyed by occupancy type name, not id, and each list is applied in order to every structure of
    * that type.
    */
   Map<String, List<UpdateDelegate>> mUpdateDelegates;

   public StructureValueUpdater()
   {
      mFinished = false;
   }

   public void addPropertyChangeListener(PropertyChangeListener listener)
   {
      mChangeSupport.addPropertyChangeListener(listener);
   }

   public void removePropertyChangeListener(PropertyChangeListener listener)
   {
      mChangeSupport.removePropertyChangeListener(listener);
   }

   /**
    * Listeners hear only a real change, since PropertyChangeSupport drops events whose old and new
    * values are equal, so setting false twice notifies nobody.
    */
   public void setFinished(boolean b)
   {
      boolean oldValue = mFinished;
      mFinished = b;

      mChangeSupport.firePropertyChange("Finished", oldValue, mFinished);
   }

   public void setProgressMonitor(ProgressMonitor pm)
   {
      mProgress = pm;
   }

   public void setStructureManager(StructureManager manager)
   {
      mStructureManager = manager;
   }

   /**
    * A null list is ignored and the previous list kept; a non-null list is used as given, not
    * copied.
    */
   public void setOccupancyTypes(List<OccupancyType> otList)
   {
      if (otList == null)
      {
         return;
      }

      mOccupancyTypeList = otList;
   }
   
   public void setUpdateDelegates(Map<String, List<UpdateDelegate>> delegates){
       this.mUpdateDelegates = delegates;
   }

   @Override
   public void run()
   {
       // Without delegates run returns before touching Finished or the progress monitor.
       if (mUpdateDelegates == null || mUpdateDelegates.isEmpty()){
           return;
       }
       
      setFinished(false);

      // This return and the empty-list return below end the run with Finished still false and no
      // progress update.
      if (mStructureManager == null)
      {
         return;
      }

      if (mOccupancyTypeList == null || mOccupancyTypeList.isEmpty())
      {
         return;
      }

      if (mProgress != null)
      {
         mProgress.setMaximum(mStructureManager.getObjectCount());
         mProgress.setMinimum(0);

         // make sure we get a popup
         mProgress.setMillisToDecideToPopup(0);
         mProgress.setMillisToPopup(0);
      }

      Map<Long, OccupancyType> occupancyTypeMap = new HashMap<Long, OccupancyType>();

      //  pre-process the list of occ types, to avoid freqent lookup into the list
      if (mProgress != null)
      {
         mProgress.setNote("Sorting Occupancy Types");
      }
      for (int i = 0; (i < mOccupancyTypeList.size()); i++)
      {
         OccupancyType ot = mOccupancyTypeList.get(i);

         if (ot == null)
         {
            continue;
         }

         // Null entries are skipped, and if two types share an id the later one in the list
         // replaces the earlier.
         occupancyTypeMap.put(ot.getId(), ot);
      }

      //  step through the structures
      int STRUCT_COUNT = mStructureManager.getObjectCount();
      StructureValueView structureValueView;
      long structureId;
      long occTypeId;
      OccupancyType ot;
      int TEN_PERCENT;
      int i;

      if (STRUCT_COUNT > 0)
      {
         // Progress is reported about every tenth of the structures. For example, 25 structures
         // give 2.5, truncated to 2, so updates come at 0, 2, 4 and so on. 5 structures give 0,
         // which is raised to 1 so the modulo below never divides by zero.
         TEN_PERCENT = (int) ((double) STRUCT_COUNT * 0.1);
         if (TEN_PERCENT < 1)
         {
            TEN_PERCENT = 1;
         }

         StructureDataStorage dataStorage = (StructureDataStorage) mStructureManager.getDataStorage();
         try
         {
            // The view must be open for loadObject and storeObject and is closed after the loop.
            // If it cannot be opened, the run logs the error and ends with Finished left false.
            dataStorage.createView(StructureValueView.class);
         }
         catch (IOException ex)
         {
            Logger.getLogger(StructureValueUpdater.class.getName()).log(Level.SEVERE, null, ex);
            return;
         }
         structureValueView = new StructureValueView();

         for (i = 0; (i < STRUCT_COUNT); i++)
         {
            if (i % TEN_PERCENT == 0 && mProgress != null)
            {
               mProgress.setNote(i + " structures processed.");
               mProgress.setProgress(i);
            }

            structureId = mStructureManager.getStructIdAt(i);
            dataStorage.loadObject(structureId, structureValueView);

            //  find the occupancy type for this structure
            occTypeId = structureValueView.getOccupancyTypeId();

            // The long id is boxed for the map lookup, and structures whose type id is not in the
            // map are neither changed nor stored.
            ot = occupancyTypeMap.get(occTypeId);

            if (ot != null)
            {
               // Types with no delegate list under their name are still stored back, unchanged.
               List<UpdateDelegate> list = mUpdateDelegates.get(ot.getName());
               for (int z = 0; list != null && z < list.size(); ++z ){
                  UpdateDelegate delegate = list.get(z);
                  delegate.updateStructure(structureValueView, ot);
               }
               
               dataStorage.storeObject(structureValueView);
            }
         }
         dataStorage.closeView();
      }

      if (mProgress != null)
      {
         // Setting progress to the maximum lets the ProgressMonitor close, as it does once
         // progress reaches its maximum.
         mProgress.setProgress(mProgress.getMaximum());
      }
      setFinished(true);
   }

   /**
    * Implementations change the loaded view in place, and run stores the view only after every
    * delegate for the type has run.
    */
   public interface UpdateDelegate
   {

      void updateStructure(StructureValueView view, OccupancyType ot);
   }

   public static class CarValueUpdateDelegate implements UpdateDelegate
   {

      @Override
      public void updateStructure(StructureValueView view, OccupancyType ot)
      {
         view.setCarValue(ot.getCarValue());
      }
   }

   /**
    * Sets the car value to the car distribution's most likely value taken as a percent of the
    * structure value, e.g. 20 on 150000 gives 30000. Nothing is written when the structure value
    * fails RMAConst.isValidValue. Nothing is written either when the ratio fails it, and the ratio
    * is negative infinity if the type has no distribution.
    */
   public static class CarToStructureValueRationUpdateDelegate implements UpdateDelegate
   {

      @Override
      public void updateStructure(StructureValueView view, OccupancyType ot)
      {
                  //  get the structure value
               double structureValue = view.getStructureValue();

               if (!RMAConst.isValidValue(structureValue))
               {
                  return;
               }

               //  set the car damage value based on the most likely ratio
               double carValueRatio = Double.NEGATIVE_INFINITY;
               ErrorDistribution carErrorDistrib = ot.getCarValueDistribution();
               if (carErrorDistrib != null)
               {
                  carValueRatio = carErrorDistrib.getMostLikelyValue();
               }
               if (RMAConst.isValidValue(carValueRatio))
               {
                  view.setCarValue((carValueRatio / 100.0) * structureValue);
               }
      }
   }

   /**
    * Same percentage rule for the content value: a most likely value of 50 on a structure value of
    * 200000 gives 100000.
    */
   public static class ContentValueUpdateDelegate implements UpdateDelegate
   {

      @Override
      public void updateStructure(StructureValueView view, OccupancyType ot)
      {
                  //  set the content value based on the content/structure ratio and the structure value
               //  get the structure value
               double structureValue = view.getStructureValue();

               if (!RMAConst.isValidValue(structureValue))
               {
                  return;
               }

               //  set the content value based on the most likely ratio
               double contentValueRatio = Double.NEGATIVE_INFINITY;
               ErrorDistribution contentErrorDistrib = ot.getContentValueDistribution();
               if (contentErrorDistrib != null)
               {
                  contentValueRatio = contentErrorDistrib.getMostLikelyValue();
               }
               if (RMAConst.isValidValue(contentValueRatio))
               {
                  view.setContentValue((contentValueRatio / 100.0) * structureValue);
               }
      }
   }

   /**
    * Same percentage rule for the other value, using the other-value distribution.
    */
   public static class OtherValueUpdateDelegate implements UpdateDelegate
   {

      @Override
      public void updateStructure(StructureValueView view, OccupancyType ot)
      {
                  //  get the structure value
               double structureValue = view.getStructureValue();

               if (!RMAConst.isValidValue(structureValue))
               {
                  return;
               }

               //  set the other value based on the most likely ratio
               double otherValueRatio = Double.NEGATIVE_INFINITY;
               ErrorDistribution otherValueDistribution = ot.getOtherValueDistribution();
               if (otherValueDistribution != null)
               {
                  otherValueRatio = otherValueDistribution.getMostLikelyValue();
               }
               if (RMAConst.isValidValue(otherValueRatio))
               {
                  view.setOtherValue((otherValueRatio / 100.0) * structureValue);
               }
      }
   }

   /**
    * This and the following delegates copy an occupancy type value as is, with no validity check,
    * so an undefined type value overwrites the loaded one.
    */
   public static class NumberStoriesUpdateDelegate implements UpdateDelegate
   {

      @Override
      public void updateStructure(StructureValueView view, OccupancyType ot)
      {
         view.setNumStories(ot.getNumberOfStories());
      }
   }

   public static class NumberCarsUpdateDelegate implements UpdateDelegate
   {

      @Override
      public void updateStructure(StructureValueView view, OccupancyType ot)
      {
         view.setNumberCars(ot.getNumCars());
      }
   }

   public static class CarCapacityUpdateDelegate implements UpdateDelegate{

      @Override
      public void updateStructure(StructureValueView view, OccupancyType ot) {
         view.setCarCarryCapacity(ot.getCarCarryCap());
      }
   }
   
   public static class FoundationHeightValueUpdateDelegate implements UpdateDelegate
   {

      @Override
      public void updateStructure(StructureValueView view, OccupancyType ot)
      {
         view.setFoundationHeight(ot.getFoundationHeight());
      }
   }
}
