package hec2.fia.inundationConfiguration.ccp.model;

// Written from its callers only so that they compile: no job reaches them.
public class RatingCurveDefinition {
    /**
     * This is a plain holder for a CCP name, a DSS file and the A to F parts of a DSS pathname.
     * Nothing is checked or defaulted, so every field stays null until it is set.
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
    public void setCCPName(String a0) { this.ccpName = a0; }
    public String getDssFile() { return dssFile; }
    public void setDssFile(String a0) { this.dssFile = a0; }
    public String getAPart() { return aPart; }
    public void setAPart(String a0) { this.aPart = a0; }
    public String getBPart() { return bPart; }
    public void setBPart(String a0) { this.bPart = a0; }
    public String getCPart() { return cPart; }
    public void setCPart(String a0) { this.cPart = a0; }
    public String getDPart() { return dPart; }
    public void setDPart(String a0) { this.dPart = a0; }
    public String getEPart() { return ePart; }
    public void setEPart(String a0) { this.ePart = a0; }
    public String getFPart() { return fPart; }
    public void setFPart(String a0) { this.fPart = a0; }
}
