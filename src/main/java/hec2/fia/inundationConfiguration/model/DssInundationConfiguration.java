/*
 * Accessors for a configuration's DSS file and its E part string.
 */
package hec2.fia.inundationConfiguration.model;

import com.rma.io.RmaFile;

public interface DssInundationConfiguration {

    public RmaFile getDssFilePath();

    public void setDssFilePath(RmaFile dssFile);

    public void setEPart(String string);

    public String getEPart();

}
