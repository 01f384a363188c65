/*
 * Mutable holder for a rating curve's definition: a CCP name, a DSS file, and six record path
 * parts, A through F. No setter validates or normalises its value, and every getter returns null
 * until its setter has been called.
 */
package hec2.fia.inundationConfiguration.ccp.model;

// Written from its callers only so that they compile: no job reaches them.
public class RatingCurveDefinition {
    /**
     * This field is read and written through getCCPName and setCCPName.
     */
    private String ccpName;
    private String dssFile;
    private String aPart;
    private String bPart;
    private String cPart;
    private String dPart;
    private String ePart;
    private String fPart;
    public RatingCurveDefinition() {}
    public String getCCPName() { return ccpName; }
    public void setCCPName(String ccpName) { this.ccpName = ccpName; }
    public String getDssFile() { return dssFile; }
    public void setDssFile(String dssFile) { this.dssFile = dssFile; }
    public String getAPart() { return aPart; }
    public void setAPart(String aPart) { this.aPart = aPart; }
    public String getBPart() { return bPart; }
    public void setBPart(String bPart) { this.bPart = bPart; }
    public String getCPart() { return cPart; }
    public void setCPart(String cPart) { this.cPart = cPart; }
    public String getDPart() { return dPart; }
    public void setDPart(String dPart) { this.dPart = dPart; }
    public String getEPart() { return ePart; }
    public void setEPart(String ePart) { this.ePart = ePart; }
    public String getFPart() { return fPart; }
    public void setFPart(String fPart) { this.fPart = fPart; }
}
