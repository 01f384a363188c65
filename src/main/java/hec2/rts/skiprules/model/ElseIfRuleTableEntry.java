package hec2.rts.skiprules.model;

//Currently just like IF
public class ElseIfRuleTableEntry extends ComparisonRuleTableEntry {

	@Override
	public String getEntryType() {
		// The label this entry type reports; everything else is inherited from
		// ComparisonRuleTableEntry.
		return "ELSE IF";
	}


}
