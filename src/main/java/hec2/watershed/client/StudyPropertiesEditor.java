/*
 * Plugs this package's drawing-property singletons into the base properties editor. Each override
 * returns the shared instance from the matching getData(), so the dialog reads and edits the same
 * objects the rest of the client draws with.
 */
package hec2.watershed.client;

import hec.client.ResDrawPropData;
import hec.watershed.client.AbstractStudyPropertiesEditor;
import hec.watershed.client.ChannelModDrawPropData;
import hec.watershed.client.CompPtDrawPropData;
import hec.watershed.client.DiversionDrawPropData;
import hec.watershed.client.ImpactAreaDrawPropData;
import hec.watershed.client.LeveeDrawPropData;
import hec.watershed.client.StudyStationSetDPData;

import java.awt.Frame;

public class StudyPropertiesEditor extends AbstractStudyPropertiesEditor
{
	public StudyPropertiesEditor(Frame parent, boolean modal)
	{
		super(parent, modal, null);
	}

	/**
	 * Returns the singleton itself, so changes made through the editor are visible to every other
	 * getData() caller.
	 */
	protected ImpactAreaDrawPropData getStudyImpactAreaDPData()
	{
		return StudyImpactAreaDPData.getData();
	}
 
	protected CompPtDrawPropData getStudyCompDPData()
	{
		return StudyCompPtDPData.getData();
	}

	protected ChannelModDrawPropData getStudyChannelModDPData()
	{
		return StudyChannelModDPData.getData();
	}
 
	protected DiversionDrawPropData getStudyDiversionDPData()
	{
		return StudyDiversionDPData.getData();
	}
 
	protected LeveeDrawPropData getStudyLeveeDPData()
	{
		return StudyLeveeDPData.getData();
	}
 
	protected ResDrawPropData getStudyReservoirDPData()
	{
		return StudyReservoirDPData.getData();
	}

	/**
	 * Returns a type imported from hec.watershed.client rather than one defined in this package.
	 */
	protected StudyStationSetDPData getStationSetDPData()
	{
		return StudyStationSetDPData.getData();
	}
}
