/*
 * Extends the RTS skip-rule TSVariableRef without adding or overriding any member.
 */
package hec2.wat.model.skipRules;

public class TSVariableRef extends hec2.rts.skiprules.model.TSVariableRef {
    public TSVariableRef() {}
}
