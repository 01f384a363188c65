/*
 * Exposes the debug-XML and compute-window flags and a Properties set, which the RAS options page
 * reads and writes.
 */
package hec2.plugin.com.impl;

import java.util.Properties;

public interface RasDebugger {
    public boolean isDebugXml();
    public void setDebugXml(boolean flag);
    public Properties getProperties();
    public boolean showComputeWindow();
    public void setShowComputeWindow(boolean show);
}
