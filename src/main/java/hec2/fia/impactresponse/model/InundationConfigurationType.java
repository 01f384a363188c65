/*
 * Three inundation configuration kinds; toString returns each kind's display label instead of the
 * constant name.
 */
package hec2.fia.impactresponse.model;

public enum InundationConfigurationType {

    CCP("CCP"), CrossSections("Cross Sections"), GridsCrossSections("Grids and Cross Sections");
    String mName = "";

    InundationConfigurationType(String label) {
        mName = label;
    }

    @Override
    public String toString() {
        return mName;
    }
}
