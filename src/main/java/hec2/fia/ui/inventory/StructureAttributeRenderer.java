/*
 * Draws each structure as a symbol colored by one chosen attribute and saves and restores that
 * coloring in an XML document. For each attribute it keeps a two-color contour that maps numeric
 * values to colors, plus an override map from occupancy type id to a fixed color. Both are created
 * on first request. createStructureManagerView must run before drawing. It stores the structure
 * list and opens a single-attribute view on it. getIndexedSymbolFillColor then loads each
 * structure's row into the shared view and picks its color. load and write use one child element
 * of the document root, named by the property prefix.
 */
package hec2.fia.ui.inventory;

import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.io.DBFDataStorage;
import hec.io.DataStorage;
import hec.model.DataObject;

import hec2.fia.io.StructureDataStorage;
import hec2.fia.model.IStructureDataList;
import hec2.fia.model.OccupancyTypeManager;

import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;

import rma.swing.RmaColor;
import rma.util.ColorContour;
import rma.util.RmaSymbol;
import rma.util.TwoColorColorContour;

public class StructureAttributeRenderer extends StructureColorRenderer implements StructureRenderer {

	/**
	 * Element names used in the saved XML. Renaming any of them makes load skip settings stored
	 * under the old name.
	 */
	private static final String MAX_COLOR = "MaxColor";
	private static final String MAX_VALUE = "MaxValue";
	private static final String MIN_COLOR = "MinColor";
	private static final String MIN_VALUE = "MinValue";
	private static final String ID = "Id";
	private static final String COLOR_OVERRIDE = "ColorOverride";
	private static final String COLOR_OVERRIDE_SET = "ColorOverrideSet";
	private static final String TWO_COLOR_COLOR_CONTOUR = "TwoColorColorContour";
	private static final String DRAWING_ATTRIBUTE = "DrawingAttribute";

	
	
	/**
	 * Label returned by toString.
	 */
	public static final String STRUCTURE_ATTRIBUTE_RENDERER = "Structure Attribute Renderer";

	/**
	 * Attribute used for coloring until load or setDrawingAttribute replaces it.
	 */
	private StructureAttribute 	currentDrawingAttribute = StructureAttribute.STRUCTURE_VALUE;
	
	/**
	 * Filled lazily by getColorContour, and also by load and setColorContour.
	 */
	private Map<StructureAttribute, ColorContour> 		colorContourMap 	= new HashMap<StructureAttribute, ColorContour>();
	/**
	 * getColorOverrideMap creates entries itself only for the "Occupancy Type" attribute. Other
	 * attributes get entries only through load or setColorOverrideMap.
	 */
	private Map<StructureAttribute, ColorOverrideMap> 	colorOverrideMap	= new HashMap<StructureAttribute, ColorOverrideMap>();
	
	/**
	 * A single view object is reused for every structure. Each loadObject call assigns the
	 * returned view back here, so each fill-color lookup overwrites the previous structure's data.
	 */
	private StructureSingleAttributeView structureView = new StructureSingleAttributeView();

	public StructureAttributeRenderer() {
		// The prefix becomes the simple class name. load and write use it as the name of the child
		// element under the document root.
		super.setPropertyPrefix(this.getClass().getSimpleName());
	}
	
	public ColorContour getCurrentColorContour() {
		return getColorContour(currentDrawingAttribute);
	}
	
	public ColorOverrideMap getCurrentColorOverrideMap() {
		return getColorOverrideMap(currentDrawingAttribute);
	}

	/**
	 * The symbol type and size are the same for every structure; only the color comes from the
	 * structure's index.
	 */
	public void drawStructure(Graphics g, int structureIndex, int pointx,
			int pointy, boolean selected) {
		int symbolType = getSymbolType();
		Color fillColor = getIndexedSymbolFillColor(structureIndex);
		float symbolSize = getSymbolSize();

		// A selected structure passes red and yellow in place of the fill color in both color
		// arguments.
		RmaSymbol
				.draw(
						g,
						pointx,
						pointy,
						symbolType,
						selected ? Color.red : fillColor, selected ? Color.yellow : fillColor,
						symbolSize);
	}

	/**
	 * Looks up the structure id at the index and loads that row into structureView. "Occupancy
	 * Type" returns the override color for the structure's occupancy type id, or
	 * DEFAULT_STRUCTURE_COLOR if there is no override. The two population attributes read their
	 * own fields. Every other attribute reads the value for its valueType, which the current
	 * contour turns into a color.
	 */
	public Color getIndexedSymbolFillColor(int structureIndex) {
		StructureAttribute attribute = currentDrawingAttribute;
		
		IStructureDataList structureManager = super.getStructureManager();

		long structureId = structureManager.getStructIdAt(structureIndex);

		// The cast requires the list's storage to be a DBFDataStorage. Any other storage type
		// throws ClassCastException.
		DBFDataStorage dataStorage = (DBFDataStorage) structureManager.getDataStorage();
		
		structureView = (StructureSingleAttributeView) dataStorage.loadObject(structureId,structureView);

		double value = 0;
		// Attributes are matched by name, ignoring case.
		if (attribute.name.equalsIgnoreCase("Occupancy Type")) {
			ColorOverrideMap colorOverrideMap = getCurrentColorOverrideMap();
			Map<Long, Integer> idToColorMap = colorOverrideMap.getIdToColorMap();
			long occupancyTypeId = structureView.getOccupancyTypeId();
			// The lookup unboxes the long id to a Long key.
			Integer rgb = idToColorMap.get(occupancyTypeId);
			if (rgb != null)
				return new Color(rgb);
			return DEFAULT_STRUCTURE_COLOR;
		}
		else if (attribute.name.equalsIgnoreCase("Population Day")) 
			value = structureView.getPopulationDay();
		else if (attribute.name.equalsIgnoreCase("Population Night")) 
			value = structureView.getPopulationNight();
		else
			value = structureView.getValue(attribute.valueType);
		// On first use for an attribute, the contour's range is seeded from the structure list, if
		// one is set.
		ColorContour colorContour = getCurrentColorContour();
		Color c = colorContour.getColor(value);

		return c;
	}
	
	
	/**
	 * The superclass loads its settings first. If the prefix element is missing, every setting
	 * here keeps its current value.
	 */
	public void load(org.jdom.Document document) {
		super.load(document);
		Element rootElement = document.getRootElement();
		
		
		Element element = rootElement.getChild(getPropertyPrefix());
		if (element == null)
			return;
		
		// The name is matched ignoring case. Unknown or missing text leaves the current attribute
		// in place.
		String drawingAttribute = element.getChildText(DRAWING_ATTRIBUTE);
		if (drawingAttribute != null) {
			StructureAttribute[] values = StructureAttribute.values();
			for (int ii=0; ii<values.length; ii++) {
				if (values[ii].name.equalsIgnoreCase(drawingAttribute)) {
					currentDrawingAttribute = values[ii];
					break;
				}
			}
			
		}

		for (StructureAttribute attribute : StructureAttribute.values()) {
			// load the sets of data contours.
			
			String ccElementName = attribute.name.replace(' ', '-') + TWO_COLOR_COLOR_CONTOUR;
			// The element name is the attribute name with spaces turned into hyphens, plus the
			// suffix. For example, "Population Day" gives "Population-DayTwoColorColorContour".
			Element ccElement = element.getChild(ccElementName);
			if (ccElement != null) {
				// The cast requires that the contour stored for this attribute is a
				// TwoColorColorContour. Lazily created ones always are, but setColorContour can
				// store other types.
				TwoColorColorContour tccc = (TwoColorColorContour) getColorContour(attribute);
				
				
				// Each missing child element falls back to the contour's current value, so a
				// partial element changes only the fields it contains.
				double minValue = XMLUtilities.getChildElementAsDouble(ccElement, MIN_VALUE, tccc.getMinValue());
				Color minColor = XMLUtilities.getChildElementAsColor(ccElement, MIN_COLOR, tccc.getMinColor());
				double maxValue = XMLUtilities.getChildElementAsDouble(ccElement, MAX_VALUE ,tccc.getMaxValue());
				Color maxColor = XMLUtilities.getChildElementAsColor(ccElement,MAX_COLOR, tccc.getMaxColor());

				
				tccc.setMinValue(minValue);
				tccc.setMinColor(minColor);
				tccc.setMaxValue(maxValue);
				tccc.setMaxColor(maxColor);
				
				colorContourMap.put(attribute,tccc);
			}
		}
		
		for (StructureAttribute attribute : StructureAttribute.values()) {
			String overrideSetElementName = attribute.name.replace(' ', '-') + COLOR_OVERRIDE_SET;
			Element overrideSetElement = element.getChild(overrideSetElementName);
			if (overrideSetElement != null) {
				List colorOverrideChildren = overrideSetElement.getChildren(COLOR_OVERRIDE);
				// Only "Occupancy Type" gets a map created by this call. For any other attribute,
				// a map must already have been set.
				ColorOverrideMap colorOverrides = getColorOverrideMap(attribute);
				Map<Long, Integer> idToColorMap = colorOverrides.getIdToColorMap();
				for (int ii = 0; ii < colorOverrideChildren.size(); ii++) {
					Element colorOverride = (Element) colorOverrideChildren.get(ii);
					// A ColorOverride element without an Id attribute is stored under the key -1.
					long id = XMLUtilities.getAttributeValueAsLong(colorOverride,ID,-1L);
					String colorText = colorOverride.getText();
					
					Color color = RmaColor.parseColorString(colorText);
					int rgb = color.getRGB();
					// Loaded colors are added to the id map only. They replace any seeded color
					// for the same id, and the name-to-id map is left unchanged.
					idToColorMap.put(id,rgb);
				}
				colorOverrideMap.put(attribute,colorOverrides);
			}
		}

	}
	
	/**
	 * Writes the superclass settings, then creates or reuses the prefix element, so writing twice
	 * updates the same element.
	 */
	public void write(org.jdom.Document document) {
		super.write(document);
		
		Element rootElement = document.getRootElement();
		Element element = XMLUtilities.getOrCreateChild(rootElement, getPropertyPrefix());

		if (currentDrawingAttribute != null) {
			Element child = XMLUtilities.getOrCreateChild(element, DRAWING_ATTRIBUTE);
			// Writes the attribute name that load matches back, ignoring case.
			child.setText(currentDrawingAttribute.name);
		}
		
		// Only contours that already exist are written, including ones created lazily while
		// drawing.
		Set<StructureAttribute> keySet = colorContourMap.keySet();
		for (StructureAttribute attribute : keySet) {
			//write the sets of data. 
			ColorContour colorContour = colorContourMap.get(attribute);
			// Contours of any other type are left out of the document.
			if (colorContour instanceof TwoColorColorContour) {
				TwoColorColorContour tccc = (TwoColorColorContour)colorContour;
				
				double minValue = colorContour.getMinValue();
				Color minColor = tccc.getMinColor();
				double maxValue = colorContour.getMaxValue();
				Color maxColor = tccc.getMaxColor();
				
				Element child = XMLUtilities.getOrCreateChild(element,	attribute.name.replace(' ', '-') + TWO_COLOR_COLOR_CONTOUR);
				XMLUtilities.setChildElementAsDouble(child,MIN_VALUE,minValue);
				XMLUtilities.setChildElementAsColor(child, MIN_COLOR, minColor);
				XMLUtilities.setChildElementAsDouble(child, MAX_VALUE, maxValue);
				XMLUtilities.setChildElementAsColor(child, MAX_COLOR, maxColor);
			}
		}
		
		keySet = colorOverrideMap.keySet();
		for (StructureAttribute attribute : keySet) {
			// write the sets of data.
			ColorOverrideMap colorOverrides = colorOverrideMap.get(attribute);
			Map<String, Long> nameToIdMap = colorOverrides.getNameToIdMap();
			Map<Long, Integer> idToColorMap = colorOverrides.getIdToColorMap();
			
			Set<String> nameSet = nameToIdMap.keySet();
			Element overrideSetElement = XMLUtilities.getOrCreateChild(element, attribute.name.replace(' ', '-') + COLOR_OVERRIDE_SET);
			// Old overrides are removed first, so writing again does not duplicate them.
			overrideSetElement.removeChildren(COLOR_OVERRIDE);
			// Entries are taken from the name-to-id map. Any color whose id has no name there is
			// not written.
			for (String name : nameSet) {
				long id = nameToIdMap.get(name);
				// The unboxing requires a color for every id in the name-to-id map.
				int rgb = idToColorMap.get(id);
				Element overrideElement = new Element(COLOR_OVERRIDE);
				overrideSetElement.addContent(overrideElement);
				Color color = new Color(rgb);
				String colorText = RmaColor.color2String(color);
				overrideElement.setText(colorText);
				XMLUtilities.setAttributeValueAsLong(overrideElement, ID, id);
			}
		}
	}
	
	public String toString() {
		return STRUCTURE_ATTRIBUTE_RENDERER;
	}


	/**
	 * The structure list is stored even when its storage is not a StructureDataStorage. In that
	 * case no view is opened. The view takes its attribute from the drawing attribute at this
	 * moment, and a failure to create it is only printed.
	 */
	public void createStructureManagerView(IStructureDataList dl) {
		super.setStructureManager(dl);
		DataStorage dataStorage = dl.getDataStorage();
		if (!(dataStorage instanceof StructureDataStorage)) {
			return;
		}
		StructureDataStorage structureDataStorage = (StructureDataStorage)dataStorage;
		StructureAttribute attribute = getDrawingAttribute();
		structureView.setCurrentAttribute(attribute.name);
		try {
			structureDataStorage.createView(structureView);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Pairs with createStructureManagerView. It needs a structure list to be set already.
	 */
	public void closeStructureManagerView() {
		IStructureDataList structureManager = super.getStructureManager();
		DataStorage dataStorage = structureManager.getDataStorage();
		if (!(dataStorage instanceof StructureDataStorage)) {
			return;
		}
		StructureDataStorage structureDataStorage = (StructureDataStorage)dataStorage;
		structureDataStorage.closeView();
	}

	
	/**
	 * The current attribute to render with
	 * 
	 * @param attribute
	 */
	public void setDrawingAttribute(StructureAttribute attribute) {
		// Only the stored field changes. The open view keeps its attribute until
		// createStructureManagerView runs again.
		currentDrawingAttribute = attribute;
	}
	
	public StructureAttribute getDrawingAttribute() {
		return currentDrawingAttribute;
	}

	/**
	 * load later casts this contour to TwoColorColorContour, so other types fail there.
	 */
	public void setColorContour(StructureAttribute attribute, ColorContour contour) { 
		colorContourMap.put(attribute, contour);
	}

	/**
	 * Creates and stores a TwoColorColorContour when none exists. Its range is seeded only if a
	 * structure list is set at that moment. A contour created earlier keeps its default range even
	 * after a list is set later.
	 */
	public ColorContour getColorContour(StructureAttribute attribute) { 
		ColorContour colorContour = colorContourMap.get(attribute);
		if (colorContour == null) {
			TwoColorColorContour tccc = new TwoColorColorContour();
			colorContour = tccc;
			colorContourMap.put(attribute,tccc);
			
			IStructureDataList structureManager = super.getStructureManager();
			if (structureManager != null) {
				initMinMaxVals(structureManager, attribute, colorContour);
			}
		}
		return colorContour;
	}

	
	/**
	 * Both population attributes get a fixed range of 0 to 10. Any attribute without a case keeps
	 * the range 0 to 0.
	 */
	private void initMinMaxVals(IStructureDataList structureManager,	StructureAttribute attribute, ColorContour colorContour) {
		double minVal=0;
		double maxVal=0;
		switch (attribute) {
		case STRUCTURE_VALUE:
			 minVal = structureManager.getMinValStructure();
			 maxVal = structureManager.getMaxValStructure();
			break;
		case CONTENT_VALUE:
			 minVal = structureManager.getMinValContent();
			 maxVal = structureManager.getMaxValContent();
			break;
		case OTHER_VALUE:
			 minVal = structureManager.getMinValOther();
			 maxVal = structureManager.getMaxValOther();
			break;
		case POP_DAY_VALUE:
		case POP_NIGHT_VALUE:
			minVal = 0;
			maxVal = 10;
			break;
		}
		colorContour.setMinValue(minVal);
		colorContour.setMaxValue(maxVal);
	}

	
	/**
	 * Returns null for any attribute other than "Occupancy Type" that has no map set.
	 */
	public ColorOverrideMap getColorOverrideMap(StructureAttribute attribute) { 
		ColorOverrideMap colorOverrides = colorOverrideMap.get(attribute);
		if (colorOverrides == null && attribute.name.equalsIgnoreCase("Occupancy Type")) {
			colorOverrides = new ColorOverrideMap();
			initOccupancyTypesColorOverrides(attribute, colorOverrides);
		}
		return colorOverrides;
	}



	/**
	 * Maps each occupancy type name to its id. It then has initColors assign colors over a contour
	 * spanning 0 to n-1; for example, 5 types give 0 to 4. Null entries are skipped but still
	 * count toward n. If there is no manager or no objects, the map is returned without being
	 * stored, so the next call tries again.
	 */
	private void initOccupancyTypesColorOverrides(StructureAttribute attribute, ColorOverrideMap colorOverrides) {
		Map<String, Long> nameToIdMap = colorOverrides.getNameToIdMap();
		TwoColorColorContour tccc = new TwoColorColorContour();
		Project p = Project.getCurrentProject();
		OccupancyTypeManager occupancyTypeManager = (OccupancyTypeManager)p.getManager("OccupancyTypeManager",OccupancyTypeManager.class);
		if (occupancyTypeManager == null) {
			return;
		}
		DataObject[] dataObjects = occupancyTypeManager.getObjects();
		if (dataObjects == null) {
			return;
		}
		tccc.setMinValue(0);
		tccc.setMaxValue(dataObjects.length  - 1);

		for (int ii=0; ii<dataObjects.length; ii++) {
			if (dataObjects[ii] == null) {
				continue;
			}
			String name = dataObjects[ii].getName();
			long id = dataObjects[ii].getId();
			nameToIdMap.put(name, id);
		}
		colorOverrides.initColors(tccc);
		colorOverrideMap.put(attribute, colorOverrides);
	}

	public void setColorOverrideMap(StructureAttribute attribute, ColorOverrideMap colorOverrides) { 
		colorOverrideMap.put(attribute, colorOverrides);
	}

}
