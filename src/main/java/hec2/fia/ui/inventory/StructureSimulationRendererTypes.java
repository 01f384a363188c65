/*
 * Keeps a registry of structure renderer types for simulation results, with one instance per XML
 * settings file path. It works like StructureRendererTypes: built-in classes start with null
 * instances, the selected name is read from the file, renderers are created and loaded on first
 * request, and store merges settings back into the file. Here only the symbol renderer has a
 * display name and a panel, while the attribute renderer is a known class without either. Writing
 * also creates missing parent folders.
 */
package hec2.fia.ui.inventory;

import com.rma.util.XMLUtilities;

import hec2.fia.model.IStructureDataList;

import java.io.File;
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

public class StructureSimulationRendererTypes
{
	private static final String SELECTED_RENDERER_NAME = "SelectedRendererName";
	private static final String STRUCTURE_RENDERER_TYPE = "StructureRendererType";
	
	/**
	 * This map is separate from the one in StructureRendererTypes, so the same path can have one
	 * instance of each class.
	 */
	private static Map<String, StructureSimulationRendererTypes> instanceMap = new HashMap<String, StructureSimulationRendererTypes>();
		
	public static StructureSimulationRendererTypes getInstance(String xmlDocFilePath)
	{
		StructureSimulationRendererTypes structureSimulationRendererTypes = instanceMap.get(xmlDocFilePath);
		if (structureSimulationRendererTypes == null)
		{
			structureSimulationRendererTypes = new StructureSimulationRendererTypes(xmlDocFilePath);
			instanceMap.put(xmlDocFilePath, structureSimulationRendererTypes);
		}
		return structureSimulationRendererTypes;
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
	private String selectedRendererName =  "Structure Symbol Renderer";

	private String xmlDocFilePath;
	
	public StructureSimulationRendererTypes(String xmlFilePath) 
	{
		this.xmlDocFilePath = xmlFilePath;
		// A null value means the class is registered but its renderer has not been built; store
		// skips these entries.
		structureRendererClasses = new HashMap<Class<? extends StructureRenderer>, StructureRenderer>();
		// Only one name is registered, so getStructureRendererNames returns just Structure Symbol
		// Renderer.
		structureRendererNames = new TreeMap<String, Class<? extends StructureRenderer>>();
		structureRendererPanels = new HashMap<Class<? extends StructureRenderer>, JPanel>();
		
		// add the default structure renderers.
		structureRendererClasses.put(StructureColorRenderer.class, null);
		structureRendererNames.put("Structure Symbol Renderer", StructureColorRenderer.class);
		// The only panel; a lookup for any other class returns null.
		structureRendererPanels.put(StructureColorRenderer.class, new StructureColorRendererPanel());
		
		// the attribute renderer is registered without a name or panel
		structureRendererClasses.put(StructureAttributeRenderer.class, null);
		
		// read renderer names
		Reader reader = getDocumentReader();
		Document document;
		if (reader != null)
		{
			SAXBuilder builder = new SAXBuilder();
			// With external entities turned off, the parser does not load other files or URLs
			// referenced from the settings document.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			try {
				document = builder.build(reader);
				Element rootElement = document.getRootElement();
								
				String name = rootElement.getChildText(SELECTED_RENDERER_NAME);
				// Errors below are ignored, so an unreadable file leaves the default selection.
				if(name != null && name.length() > 0)
					selectedRendererName = name;
				
			} catch (JDOMException e) {
			} catch (IOException e) {
			}
		}				
	}
	

	public List<Class<? extends StructureRenderer>> getStructureRendererClasses()
	{
		// StructureAttributeRenderer appears in this list even though no name maps to it through
		// getStructureRendererClass.
		Set<Class<? extends StructureRenderer>> keySet = structureRendererClasses.keySet();
		List<Class<? extends StructureRenderer>> list = new ArrayList<Class<? extends StructureRenderer>>(keySet);
		return list;
	}
	
	public JPanel getStructureRendererPanel(Class<? extends StructureRenderer> structureRendererClass)
	{
		// Returns null for StructureAttributeRenderer and for any unregistered class.
		return structureRendererPanels.get(structureRendererClass);
	}
	
	public StructureRenderer getStructureRenderer(Class<? extends StructureRenderer> structureRendererClass, IStructureDataList structureManager)
	{
		// check if it exists, if so return the current instance
		StructureRenderer structureRenderer = structureRendererClasses.get(structureRendererClass);
		// A cached renderer is returned without applying the new structureManager.
		if(structureRenderer != null)
			return structureRenderer;
		
		try 
		{
			// first get StructureRenderer class and create a new instance.
			structureRenderer = structureRendererClass.newInstance();

			// then load the saved properties
			Reader reader = getDocumentReader();
			// Settings and the structure manager are applied only when the file exists and parses;
			// otherwise the bare instance is cached.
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
			// Cached even after a failed load, so that load is not tried again.
			return structureRenderer;
			
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		}
		// Instantiation failures land here; nothing is cached, so a later call tries again.
		return null;
	}
	
	public List<String> getStructureRendererNames()
	{
		Set<String> keySet = structureRendererNames.keySet();
		// Returns a copy of the sorted names.
		return new ArrayList<String>(keySet);
	}
	
	public Class<? extends StructureRenderer> getStructureRendererClass(String name)
	{
		Class<? extends StructureRenderer> classType = structureRendererNames.get(name);
		// Here Structure Attribute Renderer gives null, because only the symbol renderer has a
		// name.
		return classType;
	}
	
	private String getFilePath()
	{
		return xmlDocFilePath;
	}
	
	public void store() 
	{
		// The existing file is read first so that settings not rewritten by a live renderer are
		// kept.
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
			// Used when there is no file or it is not valid XML.
			document = new Document(new Element(STRUCTURE_RENDERER_TYPE));
		}

		Element rootElement = document.getRootElement();

		// get/create associated xml schema information
		Element selectedRendererNameElem = XMLUtilities.getOrCreateChild(rootElement, SELECTED_RENDERER_NAME);
			
		// A null selection keeps whatever name the file already stored.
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
		// The document is fully built before this point, because opening the FileWriter empties
		// the file.
		Writer writer = getDocumentWriter();
		if (writer == null)
		{
			// If the writer cannot be opened, the save is dropped and the error is only printed.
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
		FileWriter writer;
		String filePath = getFilePath();
		try 
		{
			File file = new File(filePath);
			File parentFile = file.getParentFile();
			// Missing parent folders are created so that FileWriter can open a path in a new
			// directory; a null parent means a bare file name in the working directory.
			if(parentFile != null && !parentFile.exists())
			{
				parentFile.mkdirs();
			}
			
			writer = new FileWriter(filePath);
			return writer;
		} 
		catch (IOException e) 
		{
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
		} 
		catch (FileNotFoundException e)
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
