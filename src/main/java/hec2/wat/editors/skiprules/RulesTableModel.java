package hec2.wat.editors.skiprules;

// TODO gap: written from its callers; give it its real behaviour
public class RulesTableModel {
    public static java.lang.Object headers;
    public RulesTableModel() {}
    public RulesTableModel(java.lang.Object a0) {}
    public int getRowParenthesisDepth(int a0) { return 0; }
    public hec2.rts.skiprules.model.SkipRuleTableEntry getRuleAt(int a0) { return null; }
    public boolean hasBooleanText(int a0) { return false; }
    public hec2.rts.skiprules.model.SkipRuleTable getSkipRuleTable() { return null; }
    public void fireTableRowsUpdated(int a0, int a1) {}
    public int getIfRow() { return 0; }
    public int getElseRow() { return 0; }
    public int getEndRow() { return 0; }
    public int getLastBoolRow() { return 0; }
    public boolean isBetweenParenthesis(int a0) { return false; }
    public hec2.rts.skiprules.model.SkipRuleTableEntry prevInstructionRule(int a0) { return null; }
    public hec2.rts.skiprules.model.SkipRuleTableEntry nextInstructionRule(int a0) { return null; }
    public void addRule(int a0, hec2.rts.skiprules.model.SkipRuleTableEntry a1) {}
    public void deleteRows(int[] a0) {}
}
