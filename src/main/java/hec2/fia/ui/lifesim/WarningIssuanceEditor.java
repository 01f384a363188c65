/*
 * Contract for an editor of the warning issuance time, which is also given impact area names and
 * shape maps and can be told to save.
 */
package hec2.fia.ui.lifesim;

import hec.map.aishape.AiShapeMap;

import hec2.fia.model.lifesim.Time;

interface WarningIssuanceEditor {

	public void setWarningIssuanceTime(Time detection);
	public Time getWarningIssuanceTime();
	
	public void setImpactAreaNames(String names[]);
	public void setShapeFiles(AiShapeMap map[]);	
	public void save();
}
