package hec2.rts.editors.modellinking;

/**
 * Shows a data location of the model linking table's Location Parameter column as its name and
 * parameter, in the combo box the cell is edited with (WAT's model linking table renderer).
 */
public class DataLocationRenderer extends hec2.wat.editors.modellinking.ModelLinkingTable.DataLocationRenderer {
}
