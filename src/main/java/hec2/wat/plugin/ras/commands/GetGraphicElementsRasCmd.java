/*
 * Answers a GetGraphicElements request for one model alternative by reading the RAS geometry
 * through the COM controller and writing it as XML map elements. doCommand sets the alternative's
 * current plan, takes the RAS lock, and collects reaches, then cross sections, then storage areas,
 * then 2D flow areas. The cross-section pass looks reaches up by index and widens their station
 * ranges, so reaches must be read first. Every element is tagged with the alternative, cached per
 * alternative, and serialized by type through the addGraphicElement overloads. When the plan
 * cannot be set, the list cached by an earlier call is sent instead, and clearGraphicElements
 * empties that cache.
 */
package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.SafeArray;
import com.rma.util.XMLUtilities;

import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRegion;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.PolygonElement;
import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.XSectionElement;
import hec2.plugin.action.OutputElement;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.RasPluginI18n;
import hec2.wat.plugin.ras.XmlPluginUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class GetGraphicElementsRasCmd extends AbstractRasCommand
{
	/**
	 * Graphic elements kept per model alternative
	 * (see also clearGraphicElements()).
	 */
	private Map<ModelAlternative,List<GraphicElement>> _graphicElements = new HashMap<>();

	public GetGraphicElementsRasCmd()
	{
		super(RasCommandType.GetGraphicElements);
	}

	@Override
	public String doCommand(Document request)
	{
                Element requestRoot = request.getRootElement();
		XmlPluginUtils xmlUtils = this.getXmlUtilities();
		RasWcfUtilities rasUtility = this.getRasUtility();
		HECRASController ras = this.getRas();


		// The alternative named in the request selects the plan, keys the cache, and is stamped on
		// every element and output action built below.
		ModelAlternative modelAlt = xmlUtils.getModelAlt(requestRoot);
		System.out.println("getGraphicElements:getting elements for '" + modelAlt + "'");

		Document responseDoc = xmlUtils.createResponseDocument(request);
		Element responseRoot = responseDoc.getRootElement();

		// Create the GraphicElements element that will
		// hold all the elements.
		Element geElement = new Element("GraphicElements");
		// The container is attached before any early return, so even a lock failure sends an empty
		// GraphicElements element.
		responseRoot.addContent(geElement);

		List<GraphicElement> elements = new ArrayList<GraphicElement>();

		// Set the current plan for the alternative.
		if (!this.setCurrentPlan(modelAlt, responseDoc))
		{
			// We can't set the current plan so return the
			// previously saved graphic elements.
			this.getDefaultGraphicElements(modelAlt, elements, geElement);
			// If nothing was cached for this alternative, the GraphicElements element stays empty
			// but the status is still Ok.
			xmlUtils.addResponseStatus(responseDoc, CommandStatus.Ok,
				"Returning default graphic elements");
			return xmlUtils.getXmlString(responseDoc);
		}

		// The lock is tried only after the plan is set. If it is busy, no controller calls are
		// made and the response reports Failed.
		if (!rasUtility.tryLock())
		{
			xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed,
				"Failed to acquire RAS lock");
			return xmlUtils.getXmlString(responseDoc);
		}

		// Reaches come first because getXSections indexes into that list and widens each reach's
		// upstream and downstream stations from its cross sections.
		try
		{
			List<ReachElement> reaches = getReaches(ras, modelAlt, responseDoc);
			elements.addAll(reaches);

			List<XSectionElement> xsections = getXSections(ras, modelAlt, reaches, responseDoc);
			elements.addAll(xsections);

			List<PolygonElement> storageAreas = getStorageAreas(ras, modelAlt);
			elements.addAll(storageAreas);

			List<PolygonElement> flowAreas = get2dFlowAreas(ras, modelAlt);
			elements.addAll(flowAreas);
		}
		finally
		{
			// Releasing in finally frees the lock even if a collector throws an unchecked
			// exception, such as an out-of-range reach index.
			rasUtility.unlock();
		}

                // Set the alternative on every element.
		for (int i=0; i<elements.size(); i++)
		{
                        GraphicElement gElem = elements.get(i);
                        // Reaches, cross sections and their output actions already carry the
                        // alternative. The storage-area and flow-area builders never set it, so
                        // this loop is what tags them.
                        gElem.setModelAlternative(modelAlt);
		}

		// The reach stations serialized below already hold the ranges widened by getXSections,
		// because serialization happens only after all collection is done.
		System.out.println("getGraphicElements:have " + elements.size() +
			" RAS graphic elements for " + modelAlt);

		// Save the elements for later.
		_graphicElements.put(modelAlt, elements);

		// Add all of the GEs to the output XML.
		addGraphicElements(elements, geElement);

		// Everything is good.
		xmlUtils.addResponseStatus(responseDoc, CommandStatus.Ok, "");
		return xmlUtils.getXmlString(responseDoc);
	}

	/**
         * Gets the 2D Flow Areas for the current plan.
         *
	 * @param ras The RAS controller.
	 * @param modelAlt The alternative.
	 *
	 * @return A list of PolygonElements for the 2D flow areas.
	 */
	private static List<PolygonElement> get2dFlowAreas(HECRASController ras, ModelAlternative modelAlt)
	{
		// Every failure here is logged to standard output only. It never changes the response
		// status, and the method returns whatever has been built so far.
		List<PolygonElement> flowAreas = new ArrayList<>(10);

		// One-element arrays serve as by-reference holders for the controller call. The loop below
		// reads the size of the array in slot 0 after the call, not numberSAs.
		int[] numberSAs = new int[1];
                SafeArray[] namesSaArray = new SafeArray[1];
                try
                {
                    namesSaArray[0] = new SafeArray((short) 8, 1);
                }
                catch (ComJniException e)
                {
                    System.out.println("get2dFlowAreas: failed to create names array. ComJniException " + e);
                    return flowAreas;
                }

		try
		{
                    ras.geometry_Get2DFlowAreas(numberSAs, namesSaArray);
		}
		catch (ComJniException e)
		{
			System.out.println("get2dFlowAreas: failed to get flow areas. ComJniException " + e);
			return flowAreas;
		}

		String[] nameArray = new String[1];
		int[] points = new int[1];
		SafeArray[] xPointsSa = new SafeArray[1];
		SafeArray[] yPointsSa = new SafeArray[1];
		try
		{
			// The X and Y holders are created once and passed to the polygon call for every area,
			// which refills them each time.
			xPointsSa[0] = new SafeArray((short) 5, 10);
		}
		catch (ComJniException e)
		{
			System.out.println("get2dFlowAreas: failed to create X points array. ComJniException " + e);
			return flowAreas;
		}

		try
		{
			yPointsSa[0] = new SafeArray((short) 5, 10);
		}
		catch (ComJniException e)
		{
			System.out.println("get2dFlowAreas: failed to create Y points array. ComJniException " + e);
			return flowAreas;
		}

		for (int i = 0; i < namesSaArray[0].getSize(); i++)
		{
			String name;
			try
			{
				name = namesSaArray[0].getString(i);
			}
			catch (ComJniException e)
			{
				System.out.println("get2dFlowAreas: failed to get FlowArea name. ComJniException " + e);
				continue;
			}
                        // The controller gets the name as returned, untrimmed, while the element
                        // is given the trimmed copy.
                        nameArray[0] = name;
                        // Null names are skipped without creating an area.
                        if(name != null)
                        {
                            name = name.trim();

                            try
                            {
                                ras.schematic_D2FlowAreaPolygon(nameArray, points, xPointsSa, yPointsSa);
                            }
                            catch (ComJniException e)
                            {
                                System.out.println("get2dFlowAreas: failed to get FlowArea polygon. ComJniException " + e);
                                // A failed polygon call drops only this area. The loop goes on
                                // with the next name.
                                continue;
                            }

                            PolygonElement flowArea = new PolygonElement();
                            flowArea.setName(name);
                            flowArea.setDescription("Area2d");
                            flowArea.setFillColor(Color.GRAY);

                            WorldRegion region = new WorldRegion();

                            // The reported point count is only logged. The region is built from
                            // the sizes of the filled arrays.
                            System.out.println("getStorageAreas:points=" + points[0]);

                            // Check the points array.
                            if (xPointsSa[0].getSize() == yPointsSa[0].getSize())
                            {
                                // The region is filled only when the X and Y arrays have the same
                                // size. For example, 12 and 12 gives 12 points, while 12 and 11
                                // leaves the region empty, though the area is still added.
                                for (int x = 0; x < xPointsSa[0].getSize(); x++)
                                {
                                    double xPt;
                                    double yPt;
                                    try
                                    {
                                        xPt = xPointsSa[0].getDouble(x);
                                        yPt = yPointsSa[0].getDouble(x);
                                    }
                                    catch (ComJniException e)
                                    {
                                        System.out.println("get2dFlowAreas: failed to get FlowArea x/y point. ComJniException " + e);
                                        // A point that cannot be read is dropped, and the
                                        // remaining points still form the region.
                                        continue;
                                    }
                                    WorldPt wpt = new WorldPt(xPt, yPt);
                                    region.pts.add(wpt);
                                }
                            }

                            flowArea.setRegion(region);
                            flowAreas.add(flowArea);
			}
		}

		return flowAreas;
	}

	/**
	 * Builds one cross-section element per station returned by the controller. Each element gets
	 * its reach, its line and three cloned output actions, and stretches its reach's station
	 * range. A failure before the loop adds a Failed status to the response and returns an empty
	 * list.
	 */
	private List<XSectionElement> getXSections(HECRASController ras, ModelAlternative modelAlt,
		List<ReachElement> reaches, Document responseDoc)
	{
		List<XSectionElement> elements = new ArrayList<>();
		XmlPluginUtils xmlUtils = this.getXmlUtilities();

		// The section count and the total point count must be known first, because they size the
		// arrays that schematic_XSPoints fills.
		int numXSections = 0;
		try
		{
			numXSections = ras.schematic_XSCount();
		}
		catch (ComJniException e1)
		{
			System.out.println("getGraphicElements(RAS):error getting XSection count. " +
				"ComJniException " + e1);
			e1.printStackTrace();
			xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed,
				"Error getting XSection count. ComJniException " + e1);
			return elements;
		}

		int xsectionPointCnt = 0;
		try
		{
			xsectionPointCnt = ras.schematic_XSPointCount();
		}
		catch (ComJniException e1)
		{
			System.out.println("getGraphicElements(RAS):Error getting XSection point count. " +
				"ComJniException " + e1);
			e1.printStackTrace();
			xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed,
				"Error getting XSection point count. ComJniException " + e1);
			return elements;
		}

		SafeArray[] riverStations = new SafeArray[1];
		SafeArray[] reachIndexes = new SafeArray[1];
		SafeArray[] xsStartIdx = new SafeArray[1];
		SafeArray[] xsPointCnt = new SafeArray[1];
		SafeArray[] xsXPoint = new SafeArray[1];
		SafeArray[] xsYPoint = new SafeArray[1];
		try
		{
			// The four per-section arrays have one entry per cross section. The two point arrays
			// are flat, so all sections share them and each section reads its own slice.
			riverStations[0] = new SafeArray((short) 8, numXSections);
			reachIndexes[0] = new SafeArray((short) 3, numXSections);
			xsStartIdx[0] = new SafeArray((short) 3, numXSections);
			xsPointCnt[0] = new SafeArray((short) 3, numXSections);
			xsXPoint[0] = new SafeArray((short) 5, xsectionPointCnt);
			xsYPoint[0] = new SafeArray((short) 5, xsectionPointCnt);
		}
		catch (ComJniException e)
		{
			System.out.println("getGraphicElements(RAS): failed to generate SafeArray. Error:" + e);
			e.printStackTrace();
			xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed,
				"failed to generate SafeArray. Error:" + e);
			return elements;
		}

		try
		{
			ras.schematic_XSPoints(riverStations, reachIndexes, xsStartIdx, xsPointCnt, xsXPoint, xsYPoint);
		}
		catch (ComJniException e)
		{
			System.out.println("getGraphicElements(RAS): error getting XSection info. ComJniException " + e);
			e.printStackTrace();
			xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed,
				"error getting XSection info. ComJniException " + e);
			return elements;
		}

		String pluginName = RasPluginI18n.getI18n("Plugin.RAS").getText();

		// The loop runs over the size of the filled station array rather than the count fetched
		// earlier.
		int xsectionsSize = riverStations[0].getSize();
		System.out.println("getGraphicElements:have " + xsectionsSize + " RAS xsections");

		String plotName = RasPluginI18n.getI18n("RasPlugin.Plot").getText();
		// The output-action templates are built once and then cloned for each section.
		OutputElement plotCrossSection = new OutputElementImpl(plotName,
			pluginName, "CrossSectionPlot");
		plotCrossSection.setModelAlternative(modelAlt);
		plotName = RasPluginI18n.getI18n("RasPlugin.PlotXYZ").getText();

		String tableName = RasPluginI18n.getI18n("RasPlugin.TableXSection").getText();
		OutputElement tableCrossSection = new OutputElementImpl(tableName,
			pluginName, "CrossSectionTable");
		tableCrossSection.setModelAlternative(modelAlt);

		String plotLabel = RasPluginI18n.getI18n("RasPlugin.StageFlowHydrograph").getText();
		OutputElement plotStageFlowHydro = new OutputElementImpl(plotLabel,
			pluginName, "StageFlowHydroGraph");
		plotStageFlowHydro.setModelAlternative(modelAlt);

		for (int i = 0; i < xsectionsSize; i++)
		{
			XSectionElement xsection = new XSectionElement();
			xsection.setProgramName("RAS");
			WorldLine line = new WorldLine();

			try
			{
				String stationName = riverStations[0].getString(i);
				xsection.setName(stationName);
				// The station label is kept as the name and parsed into the numeric stream station
				// that is used for the reach range below.
				xsection.setStreamStation(RMAIO.parseDouble(stationName));

				int reachIdx = reachIndexes[0].getInt(i);
				// The reach index is a position in the list built by getReaches.
				ReachElement reach = reaches.get(reachIdx);

				// A list entry is always a ReachElement, so this test is false only when the entry
				// is null.
				if (reach instanceof ReachElement)
				{
					xsection.setReach(reach);
					xsection.setDescription("On Reach " + reach.getName());
					// Widens the reach range. If a reach has no valid stations and sections arrive
					// at 1000, 1500 and 800, it ends with upstream 1500 and downstream 800.
					if (!RMAConst.isValidValue(reach.getUpstreamStation())
						|| reach.getUpstreamStation() < xsection.getStreamStation())
					{
						reach.setUpstreamStation(xsection.getStreamStation());
					}
					if (!RMAConst.isValidValue(reach.getDownstreamStation())
						|| reach.getDownstreamStation() > xsection.getStreamStation())
					{
						reach.setDownstreamStation(xsection.getStreamStation());
					}
				}

				// The start index and count select a slice of the flat arrays. Start 12 with count
				// 5 reads points 12 through 16.
				int sIdx = xsStartIdx[0].getInt(i);
				int num = xsPointCnt[0].getInt(i);
				for (int j = sIdx; j < num + sIdx; j++)
				{
					double x = xsXPoint[0].getDouble(j);
					double y = xsYPoint[0].getDouble(j);
					WorldPt pt = new WorldPt(x, y);
					line.pts.add(pt);
				}

                                xsection.setModelAlternative(modelAlt);
				xsection.setLine(line);

				// Cloning gives each section its own action instance, set to the alternative.
				OutputElement plotCrossSectionClone = plotCrossSection.clone();
				plotCrossSectionClone.setModelAlternative(modelAlt);

				xsection.addOutputAction(plotCrossSectionClone);

				OutputElement tableCrossSectionClone = tableCrossSection.clone();
				tableCrossSectionClone.setModelAlternative(modelAlt);
				xsection.addOutputAction(tableCrossSectionClone);

				OutputElement plotStageFlowHydroClone = plotStageFlowHydro.clone();
				plotStageFlowHydroClone.setModelAlternative(modelAlt);
				xsection.addOutputAction(plotStageFlowHydroClone);
			}
			catch (ComJniException e)
			{
				System.out.println("getGraphicElements(RAS):error creating XSection. " +
					"ComJniException " + e);
				e.printStackTrace();
				// A COM error while building a section skips that section, and the loop goes on
				// with the next.
				continue;
			}

			elements.add(xsection);
		}

		return elements;
	}

	/**
	 * Builds one reach element per river and reach pair from the controller's schematic. The
	 * returned list order must match the reach indexes that getXSections later uses.
	 */
	private List<ReachElement> getReaches(HECRASController ras, ModelAlternative modelAlt,
		Document responseDoc)
	{
		List<ReachElement> elements = new ArrayList<>();
		XmlPluginUtils xmlUtils = this.getXmlUtilities();

		// If a count cannot be read, the failure is only logged and the count stays 0, which sizes
		// the arrays to zero. No status is added.
		int numReaches = 0;
		try
		{
			numReaches = ras.schematic_ReachCount();
		}
		catch (ComJniException e)
		{
			System.out.println("getReaches: failed to get number of reaches. " +
				"ComJniException " + e);
			e.printStackTrace();
		}

		int pointCnt = 0;
		try
		{
			pointCnt = ras.schematic_ReachPointCount();
		}
		catch (ComJniException e)
		{
			System.out.println("getReaches: failed to get reach point count. " +
				"ComJniException " + e);
			e.printStackTrace();
		}

		SafeArray[] riverNames = new SafeArray[1];
		SafeArray[] reachNames = new SafeArray[1];
		SafeArray[] startIdx = new SafeArray[1];
		SafeArray[] reachPointCnt = new SafeArray[1];
		SafeArray[] reachXPoint = new SafeArray[1];
		SafeArray[] reachYPoint = new SafeArray[1];
		try
		{
			// Names and per-reach start and count arrays hold one entry per reach. The X and Y
			// arrays are flat and shared by all reaches.
			riverNames[0] = new SafeArray((short) 8, numReaches);
			reachNames[0] = new SafeArray((short) 8, numReaches);
			startIdx[0] = new SafeArray((short) 3, numReaches);
			reachPointCnt[0] = new SafeArray((short) 3, numReaches);
			reachXPoint[0] = new SafeArray((short) 5, pointCnt);
			reachYPoint[0] = new SafeArray((short) 5, pointCnt);
		}
		catch (ComJniException e)
		{
			System.out.println("getReaches: failed to generate SafeArray. Error:" + e);
			e.printStackTrace();
			xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed,
				"failed to generate SafeArray. Error:" + e);
			return elements;
		}

		try
		{
			// If this call fails, it is only logged. The loop below still runs over whatever the
			// arrays hold.
			ras.schematic_ReachPoints(riverNames, reachNames, startIdx, reachPointCnt, reachXPoint, reachYPoint);
		}
		catch (ComJniException e)
		{
			System.out.println("getReaches: failed to get Reach Info. ComJniException " + e);
			e.printStackTrace();
		}

		int reachSize = riverNames[0].getSize();
		System.out.println("getGraphicElements:have " + reachSize + " RAS reaches");

		String pluginName = RasPluginI18n.getI18n("Plugin.RAS").getText();
		String profPlotName = RasPluginI18n.getI18n("RasPlugin.ProfilePlot").getText();
		String profTableName = RasPluginI18n.getI18n("RasPlugin.TableProfile").getText();
		OutputElement profPlot = new OutputElementImpl(profPlotName, pluginName, "ProfilePlot");
		profPlot.setModelAlternative(modelAlt);
		OutputElement profTable = new OutputElementImpl(profTableName, pluginName, "ProfileTable");
		profTable.setModelAlternative(modelAlt);
		String plotName = RasPluginI18n.getI18n("RasPlugin.PlotXYZ").getText();
		OutputElement plotXYZ = new OutputElementImpl(plotName, pluginName, "PlotXYZ");
		plotXYZ.setModelAlternative(modelAlt);

		for (int i = 0; i < reachSize; i++)
		{
			ReachElement reach = new ReachElement();
			// RAS reaches are read-only on the map.
			reach.setAllowsEditing(false);
			reach.setProgramName("RAS");
			WorldLine line = new WorldLine();

			try
			{
				String riverName = riverNames[0].getString(i).trim();
				String reachName = reachNames[0].getString(i).trim();
				reach.setStreamName(riverName);
				// The name and description join river and reach, such as "River1 Upper", and both
				// parts are trimmed first.
				reach.setName(riverName + " " + reachName);
				reach.setDescription(riverName + " " + reachName);

				// Reads this reach's slice of the flat point arrays, as in getXSections.
				int sIdx = startIdx[0].getInt(i);
				int num = reachPointCnt[0].getInt(i);
				for (int j = sIdx; j < num + sIdx; j++)
				{
					double x = reachXPoint[0].getDouble(j);
					double y = reachYPoint[0].getDouble(j);
					WorldPt pt = new WorldPt(x, y);
					line.pts.add(pt);
				}

				// Upstream and downstream stations are not set here. getXSections fills them from
				// the reach's cross sections.
				reach.setLine(line);
				reach.setModelAlternative(modelAlt);

				OutputElement profPlotClone = profPlot.clone();
				profPlotClone.setModelAlternative(modelAlt);

				reach.addOutputAction(profPlotClone);

				OutputElement profTableClone = profTable.clone();
				profTableClone.setModelAlternative(modelAlt);

				reach.addOutputAction(profTableClone);

				OutputElement plotXYZClone = plotXYZ.clone();
				plotXYZClone.setModelAlternative(modelAlt);

				reach.addOutputAction(plotXYZClone);
			}
			catch (ComJniException e)
			{
				System.out.println("getReaches:Error building reach. " +
					"ComJniException " + e);
				e.printStackTrace();
				continue;
			}

                        // A reach whose COM reads fail is skipped, so later reaches move up one
                        // position in the list.
                        elements.add(reach);
		}

		return elements;
	}

	/**
	 * Gets the storage areas for the current plan.
	 * @param ras		The RAS controller.
	 * @param modelAlt	The alternative.
	 * @return			A list of PolygonElements for the storage areas.
	 */
	private static List<PolygonElement> getStorageAreas(HECRASController ras, ModelAlternative modelAlt)
	{
		// Works like get2dFlowAreas, but the areas are tagged "StorageArea" and filled blue.
		// Errors are logged only, and the method returns what it has collected.
		List<PolygonElement> storageAreas = new ArrayList<>(10);

	        // --- get list of names
		int[] numberSAs = new int[1] ;
		SafeArray[] namesSaArray = new SafeArray[1] ;
		try
		{
		    // The names holder starts with one slot, and the list that the call fills in
		    // determines how many areas are read.
		    namesSaArray[0] = new SafeArray((short) 8, 1);

		}
		catch (ComJniException e)
		{
			System.out.println("getStorageAreas: failed to create name array. " +
                                "ComJniException " + e);
			return storageAreas;
		}

		try
		{
                    ras.geometry_GetStorageAreas(numberSAs, namesSaArray);
		}
		catch (ComJniException e)
		{
			System.out.println("getStorageAreas: failed to get storage areas. " +
				"ComJniException " + e);
			return storageAreas;
		}

	        // get the polygon points. Gets called individually for each area.

		String[] nameArray = new String[1] ;
		int[] points = new int[1] ;
		SafeArray[] xPointsSa = new SafeArray[1] ;
		SafeArray[] yPointsSa = new SafeArray[1] ;
		try
		{
			xPointsSa[0] = new SafeArray((short) 5, 10);
		}
		catch (ComJniException e)
		{
			System.out.println("getStorageAreas: failed to create X point array. " +
                                "ComJniException " + e);
			return storageAreas;
		}

		try
		{
			yPointsSa[0] = new SafeArray((short) 5, 10);
		 }
		catch (ComJniException e)
		{
			System.out.println("getStorageAreas: failed to create Y point array. " +
                                "ComJniException " + e);
			return storageAreas;
		}

		 for (int i=0; i<namesSaArray[0].getSize() ; i++)
		 {
			String name;
			try
			{
				name = namesSaArray[0].getString(i) ;
			}
			catch (ComJniException e)
			{
				System.out.println("getStorageAreas: failed to get StorageArea name. " +
                                        "ComJniException " + e);
                                continue;
			}
                        // As with flow areas, the untrimmed name goes to the controller and the
                        // trimmed name goes on the element.
                        nameArray[0] = name ;
                        if(name != null)
                        {
                            name = name.trim();

                            try
                            {
                                ras.schematic_StorageAreaPolygon(nameArray, points, xPointsSa, yPointsSa);
                            }
                            catch (ComJniException e)
                            {
                                System.out.println("getStorageAreas: failed to get StorageArea polygon. " +
                                    "ComJniException " + e);
                                continue;
                            }

                            PolygonElement storageArea = new PolygonElement();
                            storageArea.setName(name) ;
                            storageArea.setDescription("StorageArea");
                            storageArea.setFillColor( Color.BLUE);

                            WorldRegion region = new WorldRegion();
                            // Check the points array.
                            if (xPointsSa[0].getSize() == yPointsSa[0].getSize())
                            {
                                // If the X and Y sizes differ, the region is left empty but the
                                // area is still added.
                                for (int x=0; x<xPointsSa[0].getSize(); x++)
                                {
                                    double xPt;
                                    double yPt;
                                    try
                                    {
                                        xPt = xPointsSa[0].getDouble(x);
                                        yPt = yPointsSa[0].getDouble(x);
                                    }
                                    catch (ComJniException e)
                                    {
                                        System.out.println("getStorageAreas: failed to get X/Y points. " +
                                               "ComJniException " + e);
                                        continue;
                                    }
                                    WorldPt wpt = new WorldPt(xPt, yPt);
                                    region.pts.add(wpt) ;
                                }
                            }
                            // The same point holders are refilled for each area, and the values
                            // are copied into new WorldPt objects here.
                            storageArea.setRegion(region);
                            storageAreas.add(storageArea);
			}
		}

		return storageAreas;
	}

	private void getDefaultGraphicElements(ModelAlternative modelAlt,
		List<GraphicElement> elements, Element geElement)
	{
		// Sends the list cached for this alternative by an earlier successful call, or nothing if
		// there is none.
		List<GraphicElement> elemList = _graphicElements.get(modelAlt);
		addGraphicElements(elemList, geElement);
	}

	private void addGraphicElements(List<GraphicElement> elemList, Element geElement)
	{
		// A null list adds nothing, which covers an alternative that has never been cached.
		if (elemList != null)
		{
			for (int i=0; i<elemList.size(); i++)
			{
				GraphicElement ge = elemList.get(i);
				addGraphicElement(ge, geElement);
			}
		}
	}

	private void addGraphicElement(GraphicElement ge, Element geElement)
	{
		// Elements matching none of the three types are left out of the XML without any message.
		if (ge instanceof XSectionElement)
		{
			addGraphicElement((XSectionElement) ge, geElement);
		}
		else if (ge instanceof ReachElement)
		{
			addGraphicElement((ReachElement) ge, geElement);
		}
		else if (ge instanceof PolygonElement)
		{
			addGraphicElement((PolygonElement) ge, geElement);
		}
	}

	private static void addGraphicElement(PolygonElement poly, Element geElement)
	{
		// The polygon element gets its type name from the description.
		String description = poly.getDescription();
		// The description, "Area2d" or "StorageArea", becomes the XML element name.
		Element polyElem = new Element(description);
		// Then the description is cleared before the element is saved.
		poly.setDescription(null);
		// The description is cleared during saveNamedType so it is not also written as a field.
		geElement.addContent(polyElem);
		XMLUtilities.saveNamedType(polyElem, poly);
		// It is restored afterwards because the cached element may be serialized again on a later
		// default response.
		poly.setDescription(description);
		XMLUtilities.saveColor(polyElem, "FillColor", poly.getFillColor());
		XMLUtilities.saveWorldRegion(polyElem, poly.getRegion());
	}

	private static void addGraphicElement(XSectionElement ge, Element geElement)
	{
		Element xsElem = new Element("XSection");
		geElement.addContent(xsElem);
		XMLUtilities.saveNamedType(xsElem, ge);

		Element rchElem = new Element("Reach");
		// The cross section refers to its reach by the reach's name, which getReaches built as
		// "river reach".
		rchElem.setText(ge.getReach().getName());
		xsElem.addContent(rchElem);

		Element stationElem = new Element("StreamStation");
		// The station is written as a decimal string of the parsed stream station.
		stationElem.setText(String.valueOf(ge.getStreamStation()));
		xsElem.addContent(stationElem);

		XMLUtilities.saveWorldLine(xsElem, ge.getLine());
	}

	private static void addGraphicElement(ReachElement ge, Element geElement)
	{
		Element reachElem = new Element("Reach");
		geElement.addContent(reachElem);
		XMLUtilities.saveNamedType(reachElem, ge);

		Element streamElem = new Element("Stream");
		streamElem.setText(ge.getStreamName());
		reachElem.addContent(streamElem);

		// Both stations are written as the values getXSections left on this reach.
		Element dnStreamStation = new Element("DownstreamStation");
		dnStreamStation.setText(String.valueOf(ge.getDownstreamStation()));
		reachElem.addContent(dnStreamStation);

		Element upStreamStation = new Element("UpstreamStation");
		upStreamStation.setText(String.valueOf(ge.getUpstreamStation()));
		reachElem.addContent(upStreamStation);

		XMLUtilities.saveWorldLine(reachElem, ge.getLine());
	}

	public void clearGraphicElements()
	{
		// After clearing, a request whose plan cannot be set returns an empty GraphicElements
		// element until doCommand succeeds again.
		_graphicElements.clear();
	}
}
