package hec2.rts.metrics;

import hec2.rts.lang.CanNetworkCheck;

import java.nio.file.Path;
import java.nio.file.Paths;

import usace.metrics.services.MetricsApp;
import usace.metrics.services.config.MetricsConfig;

public final class RtsMetricsApp implements MetricsApp {

    /**
     * Used to specify the application name
     * 
     * @return the application's name
     */
    @Override
    public String getAppName() {
        // The application name depends on whether network mode is available: CAVI when it is, RTS
        // otherwise.
        boolean networkable = CanNetworkCheck.isNetworkable();
        if (networkable)
            return "CAVI";
        
        return "RTS";
    }

    /**
     * Will use the log file directory system property if available,
     * otherwise the parent directory of the log file system property.
     * If left unset, no files will be output
     * 
     * @return the root path to which all metrics files should be output
     * 
     */
    @Override
    public Path getMetricsRootDirectory() {
        // The directory property wins over the log file property when both are set.
        String logFileDir = getLogFileDirectoryProperty();
        Path output = null;
        
        if (logFileDir != null) {
            output = Paths.get(logFileDir);
        }
        else {
            String logFile = getLogFileProperty();
            if (logFile != null) {
                Path logPath = Paths.get(logFile);
                output = logPath.getParent();
            }
        }

        if (output != null) {
            // Example: logfile.directory of C:/logs gives C:/logs/Metrics.
            output = output.resolve("Metrics");
        }
        
        return output;
    }
    
    // Replaces the CWMS_HOME token with the CWMS_HOME system property, if set.
    private static String replaceCwmsHome(String text) {
        // Only the first CWMS_HOME token is replaced; the text is unchanged when the property is
        // unset.
        String output = text;
        int index = text.indexOf("CWMS_HOME");
        if (index > -1) {
            String cwmsHome = System.getProperty("CWMS_HOME");
            if (cwmsHome != null) {
                // Skips the nine characters of the token, so CWMS_HOME/logs with CWMS_HOME set to
                // D:/cwms becomes D:/cwms/logs.
                output = text.substring(0, index) + cwmsHome + text.substring(index+9);
            }
        }
        
        return output;
    }
    
    private static String getLogFileDirectoryProperty() {
        String output = System.getProperty("logfile.directory");
        if (output != null) {
            output = replaceCwmsHome(output);
        }
        
        return output;
    }
    
    private static String getLogFileProperty() {
        String output =  System.getProperty("LOGFILE");
        if (output != null) {
            output = replaceCwmsHome(output);
        }
        
        return output;
    }
    
    /**
     * Metrics are enabled when a log file or log file directory
     * system property is set.
     * 
     * @return <code>true</code> if metrics should be written
     */
    @Override
    public boolean isMetricsEnabled() {
        // Matches when getMetricsRootDirectory can produce a path, apart from a log file with no
        // parent.
        return (getLogFileProperty() != null 
                || getLogFileDirectoryProperty() != null);
    }

    /**
     * Returns the locally defined properties for the app
     */
    @Override
    public MetricsConfig getAppConfig() {
        return RtsMetricsService.getMetricsConfig();
    }
    
}
