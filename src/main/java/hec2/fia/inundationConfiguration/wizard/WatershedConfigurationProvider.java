/*
 * Defines the source of watershed configurations for the wizard. Each configuration gives a name,
 * a backing file and flags that say which kinds of watershed data it holds.
 */
package hec2.fia.inundationConfiguration.wizard;

import com.rma.io.RmaFile;

import java.util.List;

public interface WatershedConfigurationProvider {

    public List<WatershedConfiguration> getWatershedConfigurationList();

    public interface WatershedConfiguration{
         public String toString();

         public String getName();

         public RmaFile getFile();

         /**
          * Each has-method answers for one kind of data, so callers can test what a configuration
          * contains.
          */
         public boolean hasStreamAlignent();

         public boolean hasComputationPoints();

         public boolean hasCrossSections();

         public boolean hasTerrain();

         public boolean hasStorageAreas();

         public boolean hasReservoirs();

         public boolean hasHoldoutDistributionAreas();

    }
}
