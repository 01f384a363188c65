/*
 * Creates channel-modification data objects for a span of a stream, fills in their stream indexes,
 * stream name and start and end stations, and registers them. Each new object then updates its
 * computation point and is marked modified.
 */
package hec2.watershed.model;

import hec.watershed.model.ChannelMod;

import hec2.watershed.util.WatershedI18n;

public class ChannelModManager extends StudyManager
{
	
	public static final String  CHANNEL_MOD_CLASS = "hec.watershed.model.ChannelMod";
		
	public ChannelModManager()
	{
		super(WatershedI18n.getI18n("Watershed.ChannelModManager.Name").getLabel());
	}
		
	/**
	 * @return The object class associated with this manager
	 */
	public String getObjectClass() {
		return CHANNEL_MOD_CLASS;
	}
	
	public ChannelMod addChannelMod(String streamName, int streamStartIndex, int streamEndIndex, 
			                        double start, double end, String name, String desc)
	{
		ChannelMod cm = null;
		// A null name gives the default name "ChannelMod" with an empty description. After
		// registration the id is appended, so id 7 gives "ChannelMod7".
		if (name != null)
			cm = (ChannelMod)newDataObject(name, desc);
		else
			cm = (ChannelMod)newDataObject("ChannelMod", "");
		if (cm == null)
			return null;
		// set the stream params
		cm.setStartStreamElementIndex(streamStartIndex);
		// The stream id is taken from the start element index, not from the stream name.
		cm.setStreamId(streamStartIndex);
		cm.setStreamName(streamName);
		cm.setEndStreamElementIndex(streamEndIndex);
		cm.setStartStation(start);
		cm.setEndStation(end);
		addNewObject(cm);
		// The suffix is added after addNewObject, so it uses the id the object has at that point.
		if (name == null)
			cm.setName(cm.getName() + cm.getId());
		cm.updateComputationPoint();
		cm.setModified(true);
		
		return cm;
	}

	

}
