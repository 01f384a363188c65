/*
 * Lazily builds one MetricsService per provider instance and returns it on every call. The first
 * call reads a properties file found through a system property whose name depends on whether
 * networking is available. It then adds overrides for the file location and a timestamp file
 * prefix, calls withSystemPropertyOptions, and builds the config. A read failure is logged and the
 * service is still built without the file's properties.
 */
package hec2.rts.metrics;

import hec2.rts.lang.CanNetworkCheck;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import usace.metrics.services.MetricsService;
import usace.metrics.services.MetricsServiceProvider;
import usace.metrics.services.MetricsUtil;
import usace.metrics.services.config.MetricsConfig;
import usace.metrics.services.config.MetricsConfigBuilder;

public final class RtsMetricsServiceProvider implements MetricsServiceProvider {
    private static final Logger LOGGER = Logger.getLogger(RtsMetricsServiceProvider.class.getSimpleName());
    
    /**
     * Also the lookup path RtsMetricsService uses to find this provider.
     */
    static final String SERVICE_PATH = "cavi";
    static final int SERVICE_POSITION = 0;
    
    private MetricsService _service;
    private final Object _lock = new Object();
    
    public RtsMetricsServiceProvider() {
        LOGGER.fine("Required for serialization");
    }
    
    @Override
    public MetricsService getMetricsService() {
        // Creation happens under the lock, so concurrent first calls build the service only once.
        synchronized(_lock) {
            if (_service == null) {
                _service = initMetrics();
            }
        }
        
        return _service;
    }
    
    private MetricsService initMetrics() {
        Properties configProperties = readConfigurationFile();
        MetricsConfig config = buildMetricsConfig(configProperties);
        
        return new MetricsService(config);
    }
    
    private MetricsConfig buildMetricsConfig(Properties configProperties) {
        MetricsConfigBuilder builder = new MetricsConfigBuilder();
        
        // Null when the configuration file could not be read; then only the overrides and system
        // property options are applied.
        if (configProperties != null) {
            builder.withPropertiesFile(configProperties);
        }
        
        // Set up the overrides from the app
        Properties overrides = generatePropertyOverrides();
        // Added after the file's properties.
        builder.withPropertiesFile(overrides);
        
        return builder.withSystemPropertyOptions()
                .build();
    }
    
    private Properties generatePropertyOverrides() {
        Properties overrides = new Properties();
        
        Date now = new Date();
        // The prefix comes from the time of the first service creation; kk is the hour in the
        // range 1 to 24, so midnight is written as 24, followed by minutes and a dash and seconds.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd kkmm-ss");
        String filePrefix = format.format(now);
        String locPref = "CAVI";
                
        overrides.setProperty("metrics-file-location", locPref);
        overrides.setProperty("metrics-file-prefix", filePrefix);
        
        return overrides;
    }
    
    private Properties readConfigurationFile() {
        Properties output = null;
        String fileProperty = ".config";
        
        boolean networkable = CanNetworkCheck.isNetworkable();
        if (networkable) {
            // The system property consulted is cavi.config when networkable and rts.config
            // otherwise.
            fileProperty = SERVICE_PATH + fileProperty;
        }
        else {
            fileProperty =  "rts" + fileProperty;
        }
        
        try {
            // An IOException leaves output null, which buildMetricsConfig accepts.
            output = MetricsUtil.readPropertiesFromSystemProperty(fileProperty);
        } catch (IOException ex) {
            String prop = fileProperty;
            
            // prop copies fileProperty because the lambda can only capture an effectively final
            // variable.
            LOGGER.log(Level.SEVERE, ex, () -> "Unable to read Metrics properties for " + prop);
        }
        
        return output;
    }
}
