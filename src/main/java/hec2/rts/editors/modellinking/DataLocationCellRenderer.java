package hec2.rts.editors.modellinking;

/**
 * Shows the data locations of a model linking combo box as "name - parameter" on striped rows
 * (WAT's model linking list renderer).
 */
public class DataLocationCellRenderer extends hec2.wat.editors.modellinking.ModelLinkingTable.DataLocationCellRenderer {
}
