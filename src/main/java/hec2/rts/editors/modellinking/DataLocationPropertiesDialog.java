package hec2.rts.editors.modellinking;

/**
 * Shows the properties of one data location of the model linking table (WAT's dialog): its model,
 * name, parameter, DSS pathname, and the model and location it is linked to.
 */
public class DataLocationPropertiesDialog extends hec2.wat.editors.modellinking.DataLocationPropertiesDialog {
    /**
     * Only passes the owner window on; all behavior comes from the WAT dialog.
     */
    public DataLocationPropertiesDialog(java.awt.Window parent) {
        super(parent);
    }
}
