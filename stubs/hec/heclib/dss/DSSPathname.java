/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.heclib.dss;

public class DSSPathname {
    private java.lang.String dPart;
    private boolean cwmsTsId;
    private java.lang.String pathnameParts;
    public DSSPathname() {}
    public DSSPathname(java.lang.Object a0) {}
    public hec.heclib.dss.DSSPathname clone() { return null; }
    public java.lang.String getAPart() { return null; }
    public java.lang.String getBPart() { return null; }
    public java.lang.String getCPart() { return null; }
    public java.lang.String getEPart() { return null; }
    public java.lang.String getFPart() { return null; }
    public void setAPart(java.lang.Object a0) {}
    public void setBPart(java.lang.Object a0) {}
    public void setCPart(java.lang.Object a0) {}
    public void setEPart(java.lang.Object a0) {}
    public void setFPart(java.lang.Object a0) {}
    public void setPathname(java.lang.Object a0) {}
    public java.lang.String fPart() { return null; }
    public void setDPart(java.lang.String a0) { this.dPart = a0; }
    public java.lang.String aPart() { return null; }
    public java.lang.String bPart() { return null; }
    public java.lang.String cPart() { return null; }
    public java.lang.String dPart() { return null; }
    public java.lang.String ePart() { return null; }
    public java.lang.String getPathname() { return null; }
    public static boolean isValidPathname(java.lang.String a0) { return false; }
    public void setCollectionSequence(java.lang.Object a0) {}
    public java.lang.String pathname() { return null; }
    public static java.util.Vector parseDssPath(java.lang.String a0) { return null; }
    public void setCwmsTsId(boolean a0) { this.cwmsTsId = a0; }
    public java.lang.String getDPart() { return dPart; }
    public void setPathnameParts(java.lang.String a0) { this.pathnameParts = a0; }
    public static java.lang.String getCollectionSequence(java.lang.Object a0) { return null; }
    public java.lang.String getCollectionSequence() { return null; }
    public boolean isCwmsTsId() { return cwmsTsId; }
    public java.lang.String getPathname(boolean a0) { return null; }
    public static boolean areSamePathnames(java.lang.String a0, java.lang.String a1, boolean a2) { return false; }
    public java.lang.String getPairedDataY() { return null; }
    public java.lang.String getPairedDataX() { return null; }
    public java.lang.String getPathnameParts() { return pathnameParts; }
    public static boolean isaCollectionPath(java.lang.String a0) { return false; }
}
