/*
 * Supplies the one application-wide source of inundation configurations. The static initializer
 * takes the implementation registered with the default Lookup and falls back to a provider that
 * always returns an empty list; getDefault returns that single instance.
 */
package hec2.fia.editors;

import com.rma.io.RmaFile;

import java.util.Collections;
import java.util.List;

import rma.util.lookup.Lookup;

public abstract class InundationConfigurationProvider {

    private static final InundationConfigurationProvider lookup;

    static {

        // Resolved once when the class loads, so a provider registered later is never picked up.
        InundationConfigurationProvider temp = (InundationConfigurationProvider) Lookup.getDefault().lookup(InundationConfigurationProvider.class);
        if (temp == null) {
            temp = new SimpleInundationConfigurationProvider();
        }
        lookup = temp;
        
    }
    
    public static final InundationConfigurationProvider getDefault() {
        return lookup;
    }
    
    public abstract List<InundationConfiguration> getInundationConfigurationList();
    
    /**
     * Describes one configuration: its type, name, file and the location and A, B and C part
     * lists.
     */
    public static interface InundationConfiguration {
        
        public static enum InundationConfigurationType {
            
            CCP,
            CrossSections,
            Grids, GridsCrossSections;
            
        }
        
        public InundationConfigurationType getType();
        public String getName();
        public RmaFile getFile();
        public List<String> getLocations();
        public List<String> getAParts();
        public List<String> getBParts();
        public List<String> getCParts();
        
    }
    
    private static class SimpleInundationConfigurationProvider extends InundationConfigurationProvider {

        public SimpleInundationConfigurationProvider() {
        }

        @Override
        public List<InundationConfiguration> getInundationConfigurationList() {
            // The fallback provider has no configurations.
            return Collections.EMPTY_LIST;
        }
        
    }
    
}
