/*
 * Keeps a registry of structure renderer types for one XML settings file, and getInstance shares
 * one registry per file path. The constructor registers the two built-in renderers with their
 * display names and settings panels, then reads the saved selected renderer name from the file.
 * getStructureRenderer creates each renderer on first request and loads its saved settings from
 * the same file. store writes the selection and the settings of each renderer created so far back
 * into that file, keeping what the file already held.
 */
package hec2.fia.ui.inventory;

import com.rma.util.XMLUtilities;

import hec2.fia.model.IStructureDataList;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JPanel;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class StructureRendererTypes
{
	private static final String SELECTED_RENDERER_NAME = "SelectedRendererName";
	private static final String STRUCTURE_RENDERER_TYPE = "StructureRendererType";
	
	/**
	 * One instance per file path, so a second getInstance call with the same path returns the
	 * cached object and every caller shares its renderers and selection.
	 */
	private static Map<String, StructureRendererTypes> instanceMap = new HashMap<String, StructureRendererTypes>();
		
	public static StructureRendererTypes getInstance(String xmlDocFilePath)
	{
		StructureRendererTypes structureRendererTypes = instanceMap.get(xmlDocFilePath);
		if (structureRendererTypes == null)
		{
			structureRendererTypes = new StructureRendererTypes(xmlDocFilePath);
			instanceMap.put(xmlDocFilePath, structureRendererTypes);
		}
		return structureRendererTypes;
	}
	
	/**
	 * key is name of structure renderer
	 * value is structure renderer class type
	 */
	private Map<String, Class<? extends StructureRenderer>> structureRendererNames;
	
	/**
	 * key is structure renderer class type
	 * value is structure renderer instance
	 */
	private Map<Class<? extends StructureRenderer>, StructureRenderer> structureRendererClasses;
	
	/**
	 * key is structure renderer class type
	 * value is structure renderer instance panel
	 */
	private Map<Class<? extends StructureRenderer>, JPanel> structureRendererPanels;
	
	/**
	 * This default stays when the file is missing, cannot be parsed, or holds an empty
	 * SelectedRendererName.
	 */
	private String selectedRendererName = "Structure Symbol Renderer";

	private String xmlDocFilePath;
	
	public StructureRendererTypes(String xmlFilePath) 
	{
		this.xmlDocFilePath = xmlFilePath;
		// Each registered class starts with a null value, meaning no instance yet;
		// getStructureRenderer fills it in and store skips the nulls.
		structureRendererClasses = new HashMap<Class<? extends StructureRenderer>, StructureRenderer>();
		// A TreeMap keeps the names sorted, so getStructureRendererNames lists Structure Attribute
		// Renderer before Structure Symbol Renderer.
		structureRendererNames = new TreeMap<String, Class<? extends StructureRenderer>>();
		structureRendererPanels = new HashMap<Class<? extends StructureRenderer>, JPanel>();
		
		// add the default structure renderers.
		structureRendererClasses.put(StructureColorRenderer.class, null);
		structureRendererNames.put("Structure Symbol Renderer", StructureColorRenderer.class);
		// Panels are built here, one per registered class, while the renderers wait until first
		// use.
		structureRendererPanels.put(StructureColorRenderer.class, new StructureColorRendererPanel());
		
		structureRendererClasses.put(StructureAttributeRenderer.class, null);
		structureRendererNames.put("Structure Attribute Renderer", StructureAttributeRenderer.class);
		structureRendererPanels.put(StructureAttributeRenderer.class, new StructureAttributeRendererPanel());
		
		// read renderer names
		Reader reader = getDocumentReader();
		Document document;
		if (reader != null)
		{
			SAXBuilder builder = new SAXBuilder();
			// With external entities turned off, the parser does not pull in other files or URLs
			// named inside the settings document.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			try {
				document = builder.build(reader);
				Element rootElement = document.getRootElement();
								
				String name = rootElement.getChildText(SELECTED_RENDERER_NAME);
				// Read and parse errors are swallowed below, which leaves the default selection in
				// place.
				if(name != null && name.length() > 0)
					selectedRendererName = name;
				
			} catch (JDOMException e) {
			} catch (IOException e) {
			}
		}		
		
	}
	

	public List<Class<? extends StructureRenderer>> getStructureRendererClasses()
	{
		// The order follows the HashMap and is not defined, and the list includes classes whose
		// renderer has not been created yet.
		Set<Class<? extends StructureRenderer>> keySet = structureRendererClasses.keySet();
		List<Class<? extends StructureRenderer>> list = new ArrayList<Class<? extends StructureRenderer>>(keySet);
		return list;
	}
	
	public JPanel getStructureRendererPanel(Class<? extends StructureRenderer> structureRendererClass)
	{
		return structureRendererPanels.get(structureRendererClass);
	}
	
	public StructureRenderer getStructureRenderer(Class<? extends StructureRenderer> structureRendererClass, final IStructureDataList structureManager)
	{
		// check if it exists, if so return the current instance
		StructureRenderer structureRenderer = structureRendererClasses.get(structureRendererClass);
		// A cached renderer is returned as it is, and the structureManager argument is then
		// ignored.
		if(structureRenderer != null)
			return structureRenderer;
		
		try 
		{
			// first get StructureRenderer class and create a new instance.
			structureRenderer = structureRendererClass.newInstance();

			// then load the saved properties
			Reader reader = getDocumentReader();
			// The new renderer gets its saved settings and the structure manager only when the
			// file exists and parses; otherwise it is cached without either.
			if (reader != null)
			{
				try
				{
					SAXBuilder builder = new SAXBuilder();
					builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					Document document = builder.build(reader);				
					structureRenderer.load(document);
					structureRenderer.setStructureManager(structureManager);

				} catch (JDOMException e) {
				} catch (IOException e) {
				}
			}
			
			// then save current instance.
			structureRendererClasses.put(structureRendererClass, structureRenderer);
			// The instance is cached even when loading failed, so later calls return it and do not
			// retry the load.
			return structureRenderer;
			
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		}
		// Reached when the class cannot be instantiated through an accessible no-argument
		// constructor; nothing is cached, so the next call tries again.
		return null;
	}
	
	public List<String> getStructureRendererNames()
	{
		Set<String> keySet = structureRendererNames.keySet();
		// Returns a copy, so changing the list does not change the registry.
		return new ArrayList<String>(keySet);
	}
	
	public Class<? extends StructureRenderer> getStructureRendererClass(String name)
	{
		// A name that was never registered gives null.
		Class<? extends StructureRenderer> classType = structureRendererNames.get(name);
		return classType;
	}
	
	private String getFilePath()
	{
		return xmlDocFilePath;
	}
	
	public void store() 
	{
		// The existing file is read first so that sections from renderers not created in this
		// session survive, since only non-null renderers rewrite their part.
		Reader reader = getDocumentReader();
		Document document = null;
		if (reader != null)
		{
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			try {
				document = builder.build(reader);
			} catch (JDOMException e) {
				document = null;
			} catch (IOException e) {
				document = null;
			}
		}
		if(document == null)				
		{
			// Used when the file is absent or is not readable XML, so saving starts from an empty
			// StructureRendererType root.
			document = new Document(new Element(STRUCTURE_RENDERER_TYPE));
		}

		Element rootElement = document.getRootElement();

		// get/create associated xml schema information
		Element selectedRendererNameElem = XMLUtilities.getOrCreateChild(rootElement, SELECTED_RENDERER_NAME);
			
		// A null selection leaves any previously stored name as it was.
		if(selectedRendererName != null)
			selectedRendererNameElem.setText(selectedRendererName);
		
		// store the properties of each renderer 
		Collection<StructureRenderer> values = structureRendererClasses.values();
		for (StructureRenderer renderer : values) 
		{
			if (renderer != null)
			{
				renderer.write(document);
			}
		}
		
		// output the document
		XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
		// The writer is opened only after the document has been read, because FileWriter empties
		// the file when it opens it.
		Writer writer = getDocumentWriter();
		if (writer == null)
		{
			// If the file cannot be opened for writing, nothing is saved and the error is only
			// printed.
			return;
		}
		try
		{
			outputter.output(document, writer);
			writer.flush();
			writer.close();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}
	
	private Writer getDocumentWriter() 
	{
		String filePath = getFilePath();
		FileWriter writer;
		try {
			writer = new FileWriter(filePath);
			return writer;
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return null;
	}	
	
	
	private Reader getDocumentReader() 
	{
		String filePath = getFilePath();
		FileReader reader = null;
		try {
			reader = new FileReader(filePath);
			return reader;
		} catch (FileNotFoundException e)
		{
		} 
		// A missing file gives null, which callers treat as no saved settings.
		return null;
	}


	public String getSelectedRendererName() 
	{
		return selectedRendererName;
	}


	/**
	 * This changes the selection in memory only; store must be called to keep it.
	 */
	public void setSelectedRenderName(String selectedRendererName) 
	{
		this.selectedRendererName = selectedRendererName;
	}	
	
}
