/*
 * Connects the WAT plugin framework to an HMS command client that is loaded by reflection. Every
 * operation builds a Request XML document, sends its text through the client's sendCommand method,
 * and parses the XML reply, whose root status attribute must be "OK" for success. The adapter
 * hands itself to the client through addCallback, and callbackMsg then routes HMS messages and
 * compute progress to message takers or to the compute listeners copied in for the length of a
 * compute. Model alternatives travel as names prefixed "(RUN)" or "(MCA)"; addModelAlt strips that
 * prefix into an Alternative element with a type and a name. Shared state includes the reflective
 * client, which shutdownNow clears so the next call restarts HMS and reopens the current project,
 * a request id counter, and a veto flag that blocks project opens after the user cancels a
 * conversion.
 */
package hec2.wat.plugin.java.impl.hms;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;
import com.rma.event.ProjectOpenVetoException;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.message.Message;
import com.rma.message.MessageTaker;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.lang.ImportException;
import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.ui.DialogDisplayer;
import hec.map.crs.ui.DialogListener;
import hec.model.OutputVariable;
import hec.model.PluginAuthor;
import hec.model.RunTimeWindow;
import hec.watershed.model.Condition;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.DiversionElement;
import hec2.map.graphicElements.IconElement;
import hec2.map.graphicElements.JunctionElement;
import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.ReservoirElement;
import hec2.model.CaviVersion;
import hec2.model.DataLocation;
import hec2.model.DataLocationType;
import hec2.model.DssDataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.AbstractComputablePlugin;
import hec2.plugin.NonInteractiveImportablePlugin;
import hec2.plugin.RestartableComputePlugin;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.lang.ModelLinkingException;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.client.WatFrame;
import hec2.wat.factories.WatPluginOptionsPageFactory;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.model.tracking.OutputPlugin;
import hec2.wat.model.tracking.OutputVariableImpl;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.WatPluginAuthor;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.ui.EditActionImpl;
import hec2.wat.util.WatI18n;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

import rma.swing.RmaImage;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Serves the compute, display, import, output-tracking and restart roles at once, and each role is
 * carried out by sending one named command to HMS and reading named elements back from its reply.
 */
public class HmsWatAdapter extends AbstractComputablePlugin implements DisplayableWatPlugin, NonInteractiveImportablePlugin, OutputPlugin, RestartableComputePlugin {
    /**
     * Loaded by name in createHmsObject, so the HMS classes only need to be on the classpath at
     * run time; if the class is absent, the constructor throws a RuntimeException.
     */
    private static final String HMS_CLS_NAME = "hms.command.HmsCommandClient";
    /**
     * Looked up with exactly one String parameter in startHms; callHms invokes it with each
     * request's XML text and casts the result to String.
     */
    private static final String SEND_METHOD_NAME = "sendCommand";
    /**
     * Looked up with exactly one Object parameter; addCallbackToHms passes this adapter to the
     * client through it.
     */
    private static final String CALLBACK_METHOD_NAME = "addCallback";
    /**
     * Written as the clientProgram attribute of every request this class builds.
     */
    private static final String CLIENT_PROGRAM_NAME = "WAT";
    private static final String PLUGIN_PROGRAM_NAME = "HMS";
    /**
     * Chosen by convertXmlMessage from a message's type attribute: Warning gives magenta, Error
     * gives red, and anything else gives black; ERROR_COLOR also marks errors raised locally.
     */
    private static final Color WARNING_COLOR = Color.magenta;
    private static final Color ERROR_COLOR = Color.red;
    private static final Color TEXT_COLOR = Color.black;
    
    /**
     * Null before creation and again after shutdownNow; callHms treats null as the signal to start
     * HMS again and reopen the current project before sending.
     */
    private Object _hmsCmdClient;
    private Class<?> _cls;
    /**
     * Resolved once in startHms and reused for every call; if the lookup fails it stays null, and
     * startHms returns false.
     */
    private Method _sendMethod;
    private XMLOutputter _xmlOutputter;
    private boolean _debug = false;
    /**
     * Incremented before use, so the first request gets id "1", the second gets "2", and so on;
     * shutdownNow does not reset it, so ids keep rising across HMS restarts.
     */
    private int _commandCounter = 0;
    /**
     * Holds a snapshot of the inherited compute listeners, filled at the start of compute and
     * cleared in its finally block, so callbackMsg reaches listeners only while a compute is
     * running.
     */
    List<ComputeProgressListener> _computeListenerList;
    private ReachToStreamMapper _reachToStreamMapper;
    private CoordinateReferenceSystem _coordinateReferenceSystem;
    /**
     * Holds -1 when there has been no compute since the last openProject or createProject; compute
     * overwrites it with the current lifecycle number after each run.
     */
    private int _lastLifeCycleNumber = -1;
    private JunctionLocationMapper _juncLocationMapper;
    /**
     * Set through setRestartAtEndOfLifeCycle; when true, compute shuts HMS down after the first
     * run of each lifecycle beyond the first.
     */
    private boolean _restartAtEndOfLifecycle;
    /**
     * Prevents a second JVM shutdown hook from being added when startHms runs again after
     * shutdownNow.
     */
    private boolean _shutdownHookAdded;
    /**
     * Set when HMS reports that the user canceled project conversion; while it is true,
     * openProject throws instead of contacting HMS, and close resets it.
     */
    private boolean _projectOpenVetod;
    private WatPluginAuthor _pluginAuthor;

	/**
	 * Reads the debug preference and starts HMS, and only then sets the plugin's name, program
	 * order entry, registration, mappers and listener list; if HMS cannot start, a
	 * RuntimeException leaves none of these set.
	 */
	public HmsWatAdapter() {

		if (Browser.getBrowserFrame() != null) {
        	// the browser frame may be null, only read the preferences when it exists
	        BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
	        Preferences node = prefs.getNode("HmsWatPlugin");
	        _debug = node.getBoolean("debug", _debug);
		}

        // startHms covers class loading, the sendCommand lookup, the shutdown hook and the
        // callback registration, and a false result from any of these steps aborts construction.
        if (startHms()) {
		    //add a property page factory to the HmsWatAdapter
		    WatPluginOptionsPageFactory.addPropertyPageFactory(new HmsPluginOptionsPageFactory(this));
		
		    setProgramOrderItem(new ProgramOrderItem("HMS", "Hydrology", true, 1, "HMS", "Images/hms18.gif"));
		    setName("HMS");
		
		    _xmlOutputter = new XMLOutputter();
		
		    WatPluginManager.register(this);
		    // Both mappers are bound to a project later, by openProject or createProject, and only
		    // when that call succeeds.
		    _reachToStreamMapper = new ReachToStreamMapper();
		    _juncLocationMapper = new JunctionLocationMapper();
		    _xmlOutputter = new XMLOutputter();
		    // Created here once; compute only clears and refills it, so it has to exist before the
		    // first compute or callback.
		    _computeListenerList = new ArrayList<ComputeProgressListener>();
		    String hnhDiv = WatI18n.getI18n("Wat.About.HnHDivision").getText();
		    _pluginAuthor = new WatPluginAuthor(hnhDiv);
        }
        else
        	throw new RuntimeException("HmsWatAdapter: HMS failed to start");
	}
	
	/**
	 * The main method checks to see if the HMS class files are available on the
	 * user's machine. If so, it creates an HmsWatAdapter, if not, it does not.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Returns without constructing anything when checkForApp reports false, so the
		// constructor's RuntimeException is never reached in that case.
		if (!HmsWatAdapter.checkForApp()) {
			return;
		}
		
		new HmsWatAdapter();
	}
	
    /**
     * The order of steps matters: the client class and instance must exist before the sendCommand
     * lookup, and the callback is registered last. A false result at any step means the adapter
     * cannot talk to HMS, and the callback registration's result becomes the method's result.
     */
    private boolean startHms() {
    	if (!createHmsObject())
    		return false; // HMS command client could not be created
	    Class<?>[] argsCls = new Class<?>[] {String.class};
	    try {
	        // getDeclaredMethod finds only methods declared by the client class itself, not
	        // inherited ones, so sendCommand must be declared there with exactly one String
	        // parameter.
	        _sendMethod = _cls.getDeclaredMethod(SEND_METHOD_NAME, argsCls);
	    } catch (SecurityException e) {
	    	System.out.println("startHms:" + SEND_METHOD_NAME + ") SecurityException " + e);
	    	e.printStackTrace();
	    } catch (NoSuchMethodException e) {
	    	System.out.println("startHms:" + SEND_METHOD_NAME + " NoSuchMethodException " + e);
	    	e.printStackTrace();
	        // Prints every declared method of the client class, to help match the expected
	        // signature when the lookup fails.
	        Method[] methods = _cls.getDeclaredMethods();
	        System.out.println("startHms:available methods are:");
	        for (int i = 0; i < methods.length; i++)
	        	System.out.println("\t:" + methods[i]);
	    }
	    
	    //Did we get an instance of the method?
	    if (_sendMethod == null) {
	    	System.out.println("Can't find method " + SEND_METHOD_NAME);
	    	return false;
	    }
    	
    	// The hook calls close(true), which saves both mappers and sends exit to HMS when the JVM
    	// shuts down.
    	if (!_shutdownHookAdded) {
	        Runtime.getRuntime().addShutdownHook(new Thread() {
	            @Override
	            public void run() {
	            	close(true);
	        }});
	        _shutdownHookAdded = true;
    	}
    	
    	return addCallbackToHms();
    }
    
    /**
     * Invokes addCallback(Object) on the client with this adapter as the argument. Returns true
     * only when both the lookup and the invocation succeed; each reflective failure is printed and
     * yields false.
     */
    private boolean addCallbackToHms() {
	    //send message to hms to add a callback pointer back to WAT
	    Class<?>[] argsCls = new Class<?>[] {Object.class};
	    try {
	        Method method = _cls.getDeclaredMethod(CALLBACK_METHOD_NAME, argsCls);
	        method.invoke(_hmsCmdClient, this);
	        return true;
	        
	    } catch (SecurityException e) {
	    	System.out.println("HmsWatAdapter.addCallbackToHms: " + CALLBACK_METHOD_NAME + ") SecurityException " + e);
	    	e.printStackTrace();
	    } catch (NoSuchMethodException e) {
	    	System.out.println("startHms:" + CALLBACK_METHOD_NAME + " NoSuchMethodException " + e);
	    	e.printStackTrace();
	        Method[] methods = _cls.getDeclaredMethods();
	        System.out.println("HmsWatAdapter.addCallbackToHms: available methods are:");
	        for (int i = 0; i < methods.length; i++)
	        	System.out.println("\t:" + methods[i]);
	    } catch (IllegalArgumentException e) {
	       	System.out.println("HmsWatAdapter.addCallbackToHms: IllegalArgumentException " + e);
	       	e.printStackTrace();
		} catch (IllegalAccessException e) {
	       	System.out.println("HmsWatAdapter.addCallbackToHms: IllegalAccessException " + e);
	       	e.printStackTrace();
		} catch (InvocationTargetException e) {
	       	System.out.println("HmsWatAdapter.addCallbackToHms: InvocationTargetException " + e);
	       	e.printStackTrace();
		}
	    return false;
    }

	/**
     * create the HmsCommandClient
     */
    private boolean createHmsObject() {
        try {
            // Class.forName throws ClassNotFoundException when the class cannot be found; the
            // classpath and working directory are printed because they decide where the class is
            // searched for.
            _cls = Class.forName(HMS_CLS_NAME);
        } catch (ClassNotFoundException e) {
        	System.out.println("createHmsObject: ClassNotFoundException " + e);
        	System.out.println("createHmsObject: classpath=" + System.getProperty("java.class.path"));
        	System.out.println("createHmsObject: working dir=" + System.getProperty("user.dir"));
        	e.printStackTrace();
        	return false;
        } catch(Exception e) {
        	System.out.println("createHmsObject: Exception " + e);
        	System.out.println("createHmsObject: classpath=" + System.getProperty("java.class.path"));
        	System.out.println("createHmsObject: working dir=" + System.getProperty("user.dir"));
        	e.printStackTrace();
        	return false;
        }

       try {
            // Uses the client's no-argument constructor; a failure to instantiate or access it
            // returns false, which stops startHms.
            _hmsCmdClient = _cls.newInstance();
       } catch (InstantiationException e) {
          	System.out.println("HmsWatAdapter.createHmsObject: InstantiationException " + e.getCause());
          	e.getCause().printStackTrace();
          	return false;

        } catch (IllegalAccessException e) {
        	System.out.println("HmsWatAdapter.createHmsObject: IllegalAccessException " + e);
        	e.printStackTrace();
	       	return false;
        }
        
        return _hmsCmdClient != null;
    }
    
	/**
	 * @see hec2.plugin.CanComputeInterface#compute(ModelAlternative modelAlt)
	 */
	@Override
	public boolean compute(ModelAlternative modelAlt) {
        //create document for command
        Document doc = createRequestDocument("compute");

        // The request holds only the Alternative element, with the compute options nested inside
        // it by addModelAlt.
        Element root = doc.getRootElement();
        //add Alternative to document
        addModelAlt(modelAlt, root);
        
        //convert to xml document to string
        String s = getXmlString(doc);

        addComputeMessage("Computing HMS run " + modelAlt.getName());

	    // Copies the inherited listeners so callbackMsg can pass progress and compute messages to
	    // them while HMS computes; the finally block empties the copy again.
	    _computeListenerList.clear();
	    _computeListenerList.addAll(_computeListeners);

	    try {
	        //call HMS and get return String
	    	String rv = callHms(s);
	
	    	// The alternative must carry ComputeOptions, because its lifecycle number is read even
	    	// when restarting is off; a null or differently typed options object fails here with
	    	// an unchecked exception.
	    	ComputeOptions computeOptions = (ComputeOptions)modelAlt.getComputeOptions();
	    	// Shuts HMS down only when restarting is on, this is the model's first run in the
	    	// lifecycle, and the lifecycle is beyond the first. Example: lifecycle 3 with first
	    	// time true stops HMS after this run, and the next callHms starts it again and reopens
	    	// the project; lifecycle 1 never triggers a shutdown.
	    	if (_restartAtEndOfLifecycle) {
	    		if (computeOptions.isModelFirstTime()) {
	    			if (computeOptions.getCurrentLifecycleNumber() > 1) {
				    	addComputeMessage("Shutting down HMS...");
	    				shutdownNow();
	    			}
	    		}
	    	}
	    	
	    	// Recorded after any shutdown has happened; openProject and createProject reset it to
	    	// -1.
	    	_lastLifeCycleNumber = computeOptions.getCurrentLifecycleNumber();
	        // The result comes from the status of the reply HMS returned before any shutdown, and
	        // it is parsed only after the shutdown.
	        return getReturnStatusAsBoolean(rv);

        } catch (InvocationTargetException e) {
        	System.out.println("HmsWatAdapter.compute: InvocationTargetException " + e);
        	e.printStackTrace();
        } finally {
    	    _computeListenerList.clear();
        }
        
        return false;
    }

	/**
	 * @see hec2.wat.plugin.DisplayableWatPlugin#getGraphicElements(ModelAlternative)
	 */
	@Override
	public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt) {
        //create document for command
        Document doc = createRequestDocument("getGraphicElements");
        // Asks HMS for the elements of the alternative; a failed status or a failed call returns
        // an empty list.
        Element root = doc.getRootElement();

        //add Alternative to document
        addModelAlt(modelAlt, root);
        
        //convert to xml document to string
        String s = getXmlString(doc);
        List<GraphicElement> graphicElementList = new ArrayList<GraphicElement>();
        try {
            //call HMS and get return String
        	String rv = callHms(s);
            if (getReturnStatusAsBoolean(rv)) {
                //convert string to xml doc
                Document rvDoc = XMLUtilities.loadDocument(rv);
                Element rvRoot = rvDoc.getRootElement();
                // Three passes follow: the first builds one map element per GraphicElement child,
                // the second wires downstream links by name, and the third attaches the
                // alternative, output actions and icons.
                List<Element> elementList = rvRoot.getChildren("GraphicElement");
                String programName = "HMS";
                CoordinateReferenceSystem crs = getCoordinateReferenceSystem();
                // Every child, whatever its type, must carry a BasePoint with numeric x and y
                // attributes; a missing point or an unparsable number throws an unchecked
                // exception that this method does not catch.
                for (Element element : elementList) {
                    String type = element.getAttributeValue("type");
                    String name = element.getAttributeValue("name");
                    String description = element.getChildText("Description");
                    Element point = element.getChild("BasePoint");
                    double x = Double.parseDouble(point.getAttributeValue("x"));
                    double y = Double.parseDouble(point.getAttributeValue("y"));
                    WorldPt basePoint = new WorldPt(x, y);

                	// Types are matched exactly and with case; a child with any other type is read
                	// but produces no element.
                	if ("Diversion".equals(type)) {
                		DiversionElement diversion = new DiversionElement();
                		diversion.setCoordinateReferenceSystem(crs);
                		diversion.setProgramName(programName);
                		diversion.setName(name);
                		diversion.setDescription(description);
                		diversion.setReferencePt(basePoint);
                        graphicElementList.add(diversion);
						
                	} else if ("Junction".equals(type)) { 
                		JunctionElement junction = new JunctionElement();
                		junction.setCoordinateReferenceSystem(crs);
                		junction.setProgramName(programName);
                		junction.setName(name);
                		junction.setDescription(description);
                		junction.setPoint(basePoint);
                		graphicElementList.add(junction);
                		// Runs after the junction is already in the list; a stored junction
                		// mapping replaces the HMS point with a stream name and a station.
                		fixJunctionLocation(junction, modelAlt);
						
                	} else if ("Reach".equals(type)) {
                		ReachElement reach = new ReachElement();
                		reach.setCoordinateReferenceSystem(crs);
                		reach.setProgramName(programName);
                		reach.setName(name);
                		reach.setDescription(description);
                		// A reach also needs a FromPoint; its line runs from the BasePoint to the
                		// FromPoint, in that order.
                		point = element.getChild("FromPoint");
                        x = Double.parseDouble(point.getAttributeValue("x"));
                        y = Double.parseDouble(point.getAttributeValue("y"));
                		WorldPt fromPoint = new WorldPt(x, y);
                		
                		WorldLine coordinates = new WorldLine();
                		coordinates.pts.add(basePoint);
                		coordinates.pts.add(fromPoint);
                		reach.setLine(coordinates);
                		// A stored mapping for this reach name overrides its stream name and
                		// stations before the reach is added to the list.
                		fixReachLocation(reach, modelAlt);
                        graphicElementList.add(reach);

                	} else if ("Reservoir".equals(type)) {
                		ReservoirElement reservoir = new ReservoirElement();
                		reservoir.setCoordinateReferenceSystem(crs);
                		reservoir.setProgramName(programName);
                		reservoir.setName(name);
                		reservoir.setDescription(description);
                		reservoir.setReferencePt(basePoint);
                		// Reservoirs get their icon path here, while subbasins, sinks and sources
                		// get their images in the third pass.
                		reservoir.setMapIconPath("Images/hms/graphics/icons/Reservoir20.gif");
                        graphicElementList.add(reservoir);
                        
                	} else if ("Sink".equals(type)) {
                		// Sinks, sources and subbasins are all IconElement instances told apart by
                		// elementType, which the third pass reads to choose each icon.
                		IconElement sink = new IconElement();
                		sink.setCoordinateReferenceSystem(crs);
                		sink.setProgramName(programName);
                		sink.setName(name);
                		sink.setDescription(description);
                		sink.setPoint(basePoint);
                		sink.setElementType("Sink");
                		sink.setType("Sink");
                        graphicElementList.add(sink);

                	} else if ("Source".equals(type)) {
                		IconElement source = new IconElement();
                		source.setCoordinateReferenceSystem(crs);
                		source.setProgramName(programName);
                		source.setName(name);
                		source.setDescription(description);
                		source.setPoint(basePoint);
                		source.setElementType("Source");
                		source.setType("Source");
                        graphicElementList.add(source);

                	} else if ("Subbasin".equals(type)) {
                		IconElement subbasin = new IconElement();
                		subbasin.setCoordinateReferenceSystem(crs);
                		subbasin.setProgramName(programName);
                		subbasin.setName(name);
                		subbasin.setDescription(description);
                		subbasin.setPoint(basePoint);
                		subbasin.setElementType("Subbasin");
                		subbasin.setType("Subbasin");
                        graphicElementList.add(subbasin);
                    }
                }
                //Done with first loop, wire up the graphicElements
                //the downstream objects
                for (Element element : elementList) {
                	String type = element.getAttributeValue("type");
                	String name = element.getAttributeValue("name");
                	Element downstreamElement = element.getChild("DownstreamElement");
                	String downstreamName = "";
                	if (downstreamElement != null)
                		downstreamName = downstreamElement.getAttributeValue("name");
                	
                	//only subbasins, sources and junctions are wired to a downstream element
                	if (("Subbasin".equals(type) || "Source".equals(type) || "Junction".equals(type)) && downstreamElement != null) {
                    	GraphicElement upstreamElement = null;
                    	// Finds the map element built from this child by name; when names repeat,
                    	// the first match in list order wins, at both ends of the link.
                    	for (GraphicElement graphicElement : graphicElementList) {
                    		if (name.equals(graphicElement.getName())) {
                    			upstreamElement = graphicElement;
                    			break;
                    		}
                    	}
                		if (upstreamElement != null) {
                			// The downstream target may be an element of any type; if no element
                			// has that name, no link is set.
                			for (GraphicElement graphicElement : graphicElementList) {
                           		if (graphicElement.getName().equals(downstreamName)) {
                           			if (upstreamElement instanceof IconElement)
                           				((IconElement)upstreamElement).setDownstream(graphicElement);
                           			else if (upstreamElement instanceof JunctionElement)
                           				((JunctionElement)upstreamElement).setDownstream(graphicElement);
                           			break;
                           		}
                			}
                		}
                	}
                }
                //third loop through the elements to link
                //back to the model alternative and add any output actions
                for (GraphicElement graphicElement : graphicElementList) {
                	graphicElement.setModelAlternative(modelAlt);
                	//add output actions
                	graphicElement.addOutputAction(new OutputElementImpl("Graph", "HMS", "displayElementGraph"));
                	graphicElement.addOutputAction(new OutputElementImpl("Time-Series Table", "HMS", "displayElementTimeSeriesTable"));
                	graphicElement.addOutputAction(new OutputElementImpl("Summary Table", "HMS", "displayElementSummaryTable"));
                	
                	//set the image for the subbasins, sinks and sources
                	if (graphicElement instanceof IconElement) {
                		IconElement io = (IconElement)graphicElement;
                		String type = io.getElementType();
                		String imageFile = null;
                		// Chooses the icon file from the elementType set in the first pass,
                		// ignoring case.
                		if ("subbasin".equalsIgnoreCase(type))
                			imageFile = "Images/hms/graphics/icons/Subbasin20.gif";
                		else if ("sink".equalsIgnoreCase(type))
                			imageFile = "Images/hms/graphics/icons/Sink20.gif";
                		else if ("source".equalsIgnoreCase(type))
                			imageFile = "Images/hms/graphics/icons/Source20.gif";
                		
                        if (imageFile != null) {
                	        // When RmaImage returns no icon, the element is left without an image
                	        // and the loop goes on.
                	        ImageIcon ii = RmaImage.getImageIcon(imageFile);
                	        if (ii != null)
                	        	io.setIcon(ii.getImage());
                		}
                	}
                }
            }
        } catch (InvocationTargetException e) {
        	System.out.println("HmsWatAdapter.getGraphicElements: InvocationTargetException " + e);
        	e.printStackTrace();
        }
        return graphicElementList;
    }

    /**
     * Looks up the stored Reach2StreamInfo for this alternative by reach name and copies its
     * stream name and stations onto the reach; with no mapping table, or no entry for the name,
     * the reach keeps the line HMS gave it.
     */
    private void fixReachLocation(ReachElement reach, ModelAlternative modelAlt) {
		if (reach == null)
			return;
		Map mapping = getReachToStreamMappings(modelAlt);
		if (mapping == null)
			return;
		System.out.println("fixReachLocation:checking " + reach.getName());
		Reach2StreamInfo info = (Reach2StreamInfo)mapping.get(reach.getName());
		if (info != null) {
			reach.setStreamName(info.streamName);
			reach.setUpstreamStation(info.upstreamStation);
			reach.setDownstreamStation(info.downstreamStation);
			System.out.println("fixReachLocation:reach:" + reach.getName() + " put on stream " + info.streamName + " at upstream " + reach.getUpstreamStation() + " to " + reach.getDownstreamStation());
		}
	}

	/**
	 * @see hec2.wat.plugin.DisplayableWatPlugin#getOutputReports(ModelAlternative)
	 */
	@Override
	public List<OutputElement> getOutputReports(ModelAlternative modelAlt) {
		List<OutputElement> reports = new ArrayList<OutputElement>();

		//MCA alternatives, identified by their name prefix, get no global summary report
		String alternativeName = modelAlt.getName();
        // The report's command, global_summary, is what displayOutput later sends to HMS as its
        // OutputCommand.
        if (!alternativeName.startsWith("(MCA)"))
        	reports.add(new OutputElementImpl("Global Summary Table", "HMS", "global_summary"));

        return reports;
	}
	
	/**
	 * @see hec2.wat.plugin.DisplayableWatPlugin#displayEditor(GraphicElement)
	 */
	@Override
	public boolean displayEditor(GraphicElement element) {
    //create document for command
    Document doc = createRequestDocument("displayElementEditor");

    // The request names the element's alternative and the element itself, so the element must
    // still carry the alternative set in getGraphicElements.
    Element root = doc.getRootElement();
    //add Alternative to document
    addModelAlt(element.getModelAlternative(), root);
    
    Element elementName = new Element("ElementName");
    elementName.addContent(element.getName());
    root.addContent(elementName);

    //convert to xml document to string
    String s = getXmlString(doc);

    try {
        //call HMS and get return String
    	String rv = callHms(s);
        return getReturnStatusAsBoolean(rv);

    } catch (InvocationTargetException e) {
    	System.out.println("HmsWatAdapter.displayEditor: InvocationTargetException " + e);
    	e.printStackTrace();
    }
    
	return false;
    }

	/**
	 * @see hec2.wat.plugin.DisplayableWatPlugin#displayOutput(OutputElement, List)
	 */
	@Override
	public boolean displayOutput(OutputElement element, List<ModelAlternative> otherAlts) {
        //create document for command
        Document doc = createRequestDocument("displayOutput");

        Element root = doc.getRootElement();

        // Carries the command string of the chosen output action, such as displayElementGraph or
        // global_summary as set in getGraphicElements and getOutputReports.
        Element commandElement = new Element("OutputCommand");
        commandElement.addContent(element.getCommand());
        root.addContent(commandElement);

        //add Primary Alternative to document
        addModelAlt(element.getModelAlternative(), root);
        
        //add any graphic element identification
        GraphicElement graphicElement = element.getGraphicElement();
        // The element name is added only for element-level output. The alternatives follow in
        // order with the primary one first, so a primary plus two others sends three Alternative
        // elements.
        if (graphicElement != null) {
            Element nameElement =  new Element("ElementName");
            nameElement.addContent(graphicElement.getName());
            root.addContent(nameElement);
        }
        
        //add other alternatives
        if (otherAlts != null)
	        for (ModelAlternative alternative : otherAlts)
	            addModelAlt(alternative, root);
        
        //convert to xml document to string
        String s = getXmlString(doc);

        try {
            //call HMS and get return String
        	String rv = callHms(s);
            return getReturnStatusAsBoolean(rv);

        } catch (InvocationTargetException e) {
        	System.out.println("HmsWatAdapter.displayOutput: InvocationTargetException " + e);
        	e.printStackTrace();
        }
        
    	return false;
	}

	/**
	 * @see hec2.wat.plugin.DisplayableWatPlugin#getModelAlternatives(Condition condition)
	 */
	@Override
	public List<ModelAlternative> getModelAlternatives(Condition condition) {
        //create document for command
        Document doc = createRequestDocument("getAlternativeList");
        
        //convert to xml document to string
        String s = getXmlString(doc);

        // The reply lists Run and MCAnalysis children, and every run comes before every analysis
        // in the result; a failed call or a failed status gives an empty list.
        List<ModelAlternative> modelAltList = new ArrayList<ModelAlternative>();
        try {
            //call HMS and get return String
        	String rv = callHms(s);
        	if (rv != null && getReturnStatusAsBoolean(rv)) {
		                Document rvDoc = XMLUtilities.loadDocument(rv);
		                Element rvRoot = rvDoc.getRootElement();
		                List<Element> alternativeList = rvRoot.getChildren("Run");
		                for (Element alternativeElement : alternativeList) {
		                	ModelAlternative modelAlt = new ModelAlternative();
		                	modelAlt.setProgram("HMS");
		                    String name = alternativeElement.getChildText("Name");
		                    // addModelAlt strips this prefix again, so a run named Base appears
		                    // here as "(RUN)Base" and goes back to HMS with type RUN and name
		                    // Base.
		                    modelAlt.setName("(RUN)" + name);
		                    String description = alternativeElement.getChildText("Description");
		                    modelAlt.setDescription(description);
		                    modelAltList.add(modelAlt);
		                }
		                alternativeList = rvRoot.getChildren("MCAnalysis");
		                for (Element alternativeElement : alternativeList) {
		                	ModelAlternative modelAlt = new ModelAlternative();
		                	modelAlt.setProgram("HMS");
		                    String name = alternativeElement.getChildText("Name");
		                    // getEditActions and getOutputReports test this prefix to choose the
		                    // actions and reports offered for an analysis.
		                    modelAlt.setName("(MCA)" + name);
		                    String description = alternativeElement.getChildText("Description");
		                    modelAlt.setDescription(description);
		                    modelAltList.add(modelAlt);
		                }
        	}

        } catch (InvocationTargetException e) {
        	System.out.println("HmsWatAdapter.getModelAlternatives: InvocationTargetException " + e);
        	e.printStackTrace();
        }
    	return modelAltList;
	}

	/**
	 * @see hec2.wat.plugin.DisplayableWatPlugin#canImport()
	 */
	@Override
	public boolean canImport() {
		// Reports that import is always available; importData checks the project directory on its
		// own.
		return true;
	}
	
	/**
	 * @see hec2.wat.plugin.DisplayableWatPlugin#importData()
	 */
	@Override
	public void importData() {
        //create document for command
        Document doc = createRequestDocument("importData");
        Element root = doc.getRootElement();

        // Works on the current project: the request names it and its hms subfolder as the
        // destination, and the reply HMS returns is ignored.
        Project project = Project.getCurrentProject();
        String projectName = project.getName();
        
        Element element = new Element("ProjectName");
        element.addContent(projectName);
        root.addContent(element);

        String projectDirectory = project.getProjectDirectory();
        // With no project directory there is no destination, so an error message is shown and
        // nothing is sent to HMS.
        if (projectDirectory == null) {
        	String text = "Project directory is not defined. Cannot import HMS project to undefined directory.";
            Message message = new Message(text, ERROR_COLOR);
            addMessage(message);
            return;
        }

        // The destination is the hms subfolder of the project directory, the same folder that
        // openProject, createProject and getDirectory use.
        String destDirectory = RMAIO.concatPath(projectDirectory, "hms");
        
        Element dirElem = new Element("DestinationDirectory");
        dirElem.addContent(destDirectory);
        root.addContent(dirElem);

        //convert to xml document to string
        String s = getXmlString(doc);

        try {
            //call HMS
        	callHms(s);

        } catch (InvocationTargetException e) {
        	System.out.println("HmsWatAdapter.importData: InvocationTargetException " + e);
        	e.printStackTrace();
        }
	}
	
	/**
	 * @see hec2.wat.plugin.DisplayableWatPlugin#displayApplication(ModelAlternative)
	 */
	@Override
	public boolean displayApplication(ModelAlternative modelAlt) {
        //create document for command
        Document doc = createRequestDocument("displayUserInterface");
        Element root = doc.getRootElement();

        // With an alternative, HMS receives that alternative; with null, it receives the current
        // project's name and hms folder instead.
        if (modelAlt != null)
            addModelAlt(modelAlt, root);
        else {
        	
            Project project = Project.getCurrentProject();
            
            Element element = new Element("ProjectName");
            element.addContent(project.getName());
            root.addContent(element);

            String directory = project.getProjectDirectory();
            directory = RMAIO.concatPath(directory, "hms");            
            element = new Element("ProjectDirectory");
            element.addContent(directory);
            root.addContent(element);
        }
        //convert to xml document to string
        String s = getXmlString(doc);

        try {
            //call HMS and get return String
        	String rv = callHms(s);
            return getReturnStatusAsBoolean(rv);

        } catch (InvocationTargetException e) {
        	System.out.println("HmsWatAdapter.displayApplication: InvocationTargetException " + e);
        	e.printStackTrace();
        }
     
        return false;
	}

	/* (non-Javadoc)
	 * @see hec2.wat.plugin.DisplayableWatPlugin#displayApplication()
	 */
	@Override
	public boolean displayApplication() {
		// Opens HMS on the project rather than on a specific alternative, through the null branch
		// of the overload.
		return displayApplication(null);
	}


	/**
	 * @see hec2.wat.plugin.DisplayableWatPlugin#cancelCompute()
	 */
	@Override
	public boolean cancelCompute() {
        //create document for command
        Document doc = createRequestDocument("cancelCompute");
        //convert to xml document to string
        String s = getXmlString(doc);

        try {
        	// The request has no body beyond the command, and the result is the status of the
        	// reply HMS returns.
        	String rv = callHms(s);
            return getReturnStatusAsBoolean(rv);

        } catch (InvocationTargetException e) {
        	System.out.println("HmsWatAdapter.cancelCompute: InvocationTargetException " + e);
        	e.printStackTrace();
        }

        return false;
	}

    /* (non-Javadoc)
	 * @see hec2.wat.plugin.DisplayableWatPlugin#editAlternative(ModelAlternative)
	 */
	public void editAlternative(ModelAlternative modelAlt) {
	        // Always requests the EditRun action, whatever the alternative's prefix.
	        editAction("EditRun", modelAlt);
	}
	
	/* (non-Javadoc)
	 * @see hec2.wat.plugin.DisplayableWatPlugin#getEditActions(ModelAlternative)
	 */
	@Override
	public List<EditAction> getEditActions(ModelAlternative modelAlt) {
		// The action strings EditBasin, EditMet, EditUncertainty and EditRun come back through
		// editAction, which sends them to HMS as the Action element.
		List<EditAction> actions = new ArrayList<EditAction>(3);
		String alternativeName = modelAlt.getName();
        String plugin = WatI18n.getI18n("Plugin.HMS").getText();
		EditActionImpl action = new EditActionImpl("Basin Model", plugin, "EditBasin");
		actions.add(action);
		action = new EditActionImpl("Meteorologic Model", plugin, "EditMet");
		actions.add(action);
        // An "(MCA)" alternative gets the uncertainty editor as its third action; any other name
        // gets the run editor.
        if (alternativeName.startsWith("(MCA)")) {
    		action = new EditActionImpl("Uncertainty Analysis", plugin, "EditUncertainty");
    		actions.add(action);
        } else {
            //alternativeName starts with "(RUN)"
    		action = new EditActionImpl("Simulation Run", plugin, "EditRun");
    		actions.add(action);
        }
        return actions;
	}

	/**
	 * editAction intercepts these three command names and handles them locally without contacting
	 * HMS, and each is marked as not needing a model alternative.
	 */
	@Override
	public List<EditAction> getGlobalEditActions() {
		List<EditAction> actions = new ArrayList<EditAction>(1);
		String pluginName = getName();
		EditAction ea = new EditActionImpl("Coordinate Information", pluginName, "coordinateInfoAction");
		ea.setNeedsModelAlt(false);
		actions.add(ea);
		
		ea = new EditActionImpl("Junction Location Mapper", pluginName, "junctionLocationMappingAction");
		ea.setNeedsModelAlt(false);
		actions.add(ea);
		
		ea = new EditActionImpl("Reach To Stream Mapping", pluginName, "reach2StreamMapping");
		ea.setNeedsModelAlt(false);
		actions.add(ea);
		return actions;
	}


	/* (non-Javadoc)
	 * @see hec2.wat.plugin.DisplayableWatPlugin#editAction(String, ModelAlternative)
	 */
	public void editAction(String action, ModelAlternative modelAlt) {
        //create document for command
        Document doc = createRequestDocument("editAction");
        // The request document is built before the local actions are checked, so even those
        // actions use up a request id, and the ids that reach HMS can skip numbers.
        Element root = doc.getRootElement();
        
        // Local actions open editors in this application; only the actions that fall through these
        // checks are sent to HMS with the alternative.
        if ("reach2StreamMapping".equals(action)) {
        	reach2StreamMappingAction(modelAlt);
			return;
        }
        
        if ("junctionLocationMappingAction".equals(action)) {
        	junctionLocationMappingAction(modelAlt);
        	return;
        }
        	
        if ("coordinateInfoAction".equals(action)) {
        	coordindateInfoAction();
			return;
        }

        // Any other action string, such as EditBasin, is passed to HMS unchanged, and the reply is
        // not checked.
        Element actionElem = new Element("Action");
        actionElem.setText(action);
        root.addContent(actionElem);

       //add Alternative to document
        addModelAlt(modelAlt, root);

        //convert to xml document to string
        String s = getXmlString(doc);

        try {
            callHms(s);

        } catch (InvocationTargetException e) {
        	System.out.println("HmsWatAdapter.editAction: InvocationTargetException " + e);
        	e.printStackTrace();
        }
    }
    
	/** 
	 * HEC-HMS is asked to see if it needs to compute.
	 * 
	 * @param malt the model alternative to ask HEC-HMS about.
	 * @param lastComputeTime on the current DSS file
	 */
	@Override
	public boolean needToCompute(ModelAlternative malt, HecTime lastComputeTime) {
        //create document for command
        Document doc = createRequestDocument("needToCompute");
        Element root = doc.getRootElement();

        addModelAlt(malt, root);
        
        //add the last compute time to the xml document
        Element timeElem = new Element("LastComputeTime");
        // lastComputeTime must be non-null, because its toString text becomes the LastComputeTime
        // element.
        timeElem.addContent(lastComputeTime.toString());
        root.addContent(timeElem);

        //convert to xml document to string
        String s = getXmlString(doc);

        // Defaults to false, so a failed call, a failed status or a missing NeedToCompute element
        // all report that no compute is needed.
        boolean needToCompute = false;
		try {
			String rv = callHms(s);
	        if (getReturnStatusAsBoolean(rv)) {
	            Document rvDoc = XMLUtilities.loadDocument(rv);
	            Element rvRoot = rvDoc.getRootElement();
	            //the reply holds <NeedToCompute>true</NeedToCompute> or <NeedToCompute>false</NeedToCompute>
	            String need = rvRoot.getChildText("NeedToCompute");
	            if (need != null)
	            	needToCompute = need.equalsIgnoreCase("true");
	        }
		} catch (InvocationTargetException e) {
        	System.out.println("HmsWatAdapter.needToCompute: InvocationTargetException " + e);
        	e.printStackTrace();
		}
            
		return needToCompute;
	}
    
	/**
	 * @see hec2.plugin.LinkablePlugin#getDataLocations(ModelAlternative, int)
	 * 
	 * The request holds the Alternative, a Direction of Input or Output and,
	 * when there are no compute options, the HMS ProjectDirectory.
	 */
	@Override
	public List<DataLocation> getDataLocations(ModelAlternative modelAlt, int direction) {
        //create document for command
        Document doc = createRequestDocument("getDataLocations");
        Element root = doc.getRootElement();

        addModelAlt(modelAlt, root);
        
        //add the direction, input or output
        Element dirElem = new Element("Direction");
        // Only INPUT_LOCATIONS sends Input; any other direction value is sent as Output.
        String dirString = direction == DataLocation.INPUT_LOCATIONS ? "Input" : "Output";
   		dirElem.setText(dirString);
        root.addContent(dirElem);
        
		ComputeOptions co = (ComputeOptions)modelAlt.getComputeOptions();
		// The project's hms folder is added only when the alternative has no compute options.
		if (co == null) {
	        Element directory = new Element("ProjectDirectory");
	        directory.addContent(RMAIO.concatPath(Project.getCurrentProject().getProjectDirectory(), "hms"));
	        root.addContent(directory);
		}

        List<DataLocation> dataLocationList = new ArrayList<DataLocation>();
        //convert to xml document to string
        String s = getXmlString(doc);

        try {
        	String rv = callHms(s);
            if (getReturnStatusAsBoolean(rv)) {

                Document rvDoc = XMLUtilities.loadDocument(rv);
                Element rvRoot = rvDoc.getRootElement();
                // Each DataLocation child must have Name, Parameter and Pathname children; a
                // missing one throws an unchecked exception that is not caught here.
                List<Element> dataList = rvRoot.getChildren("DataLocation");
                for (Element dataElement : dataList) {
	                DataLocation dataLocation = new DataLocation();
	                dataLocation.setModelAlternative(modelAlt);
	                Element nameElement = dataElement.getChild("Name");
	                dataLocation.setName(nameElement.getText());
	                Element paramElement = dataElement.getChild("Parameter");
	                dataLocation.setParameter(paramElement.getText());
	                Element pathElement = dataElement.getChild("Pathname");
	                dataLocation.setDssPath(pathElement.getText());
	                Element typeElement = dataElement.getChild("SourceType");
	                // The type defaults to time series and is set on the location only when
	                // SourceType is present; the value found, or the default, is also given to any
	                // linked location built below.
	                DataLocationType dataType = DataLocationType.TIME_SERIES;
	                if (typeElement != null) {
	                	String type = typeElement.getText();
	                	if ("DSSGrid".equalsIgnoreCase(type))
	                		dataType = DataLocationType.GRID;
	                	else if ("DSSTimeSeries".equalsIgnoreCase(type))
	                		dataType = DataLocationType.TIME_SERIES;
	                	dataLocation.setType(dataType);
	                }
	
	                // The name attribute of the Model child names the model this location links
	                // to.
	                Element subElement = dataElement.getChild("Model");
	                if (subElement != null) {
		                String modelName = subElement.getAttributeValue("name");
		                dataLocation.setModelToLinkTo(modelName);
	                }
	
	                // LinkToData describes the linked location; missing Pathname or DssFile
	                // children count as empty strings.
	                Element linkElement = dataElement.getChild("LinkToData");
	                if (linkElement != null) {
	                	String pathname = "";
		                subElement = linkElement.getChild("Pathname");
	                	if (subElement != null) {
	                		pathname = subElement.getText();
	                	}
	                	String dssFileName = "";
		                subElement = linkElement.getChild("DssFile");
		                if (subElement != null) {
		                	dssFileName = subElement.getText();
		                }
	                	Object o;
		                // A non-empty DssFile turns the link into a DssDataLocation that holds
		                // both the file and the path; otherwise a plain DataLocation holds only
		                // the path.
		                if (dssFileName.length() > 0)
		                	o = new DssDataLocation(dssFileName, pathname);
		                else {
		                	o = new DataLocation();
		                	((DataLocation)o).setDssPath(pathname);
		                }
		                ((DataLocation)o).setType(dataType);
		                subElement = linkElement.getChild("Location");
		                if (subElement != null) {
		                	String name = subElement.getAttributeValue("name");
		                	((DataLocation)o).setName(name);
		                }
	                	subElement = linkElement.getChild("Parameter");
	                	if (subElement != null) {
		                	((DataLocation)o).setParameter(subElement.getText());
	                	}
		                dataLocation.setDownstreamLocation((DataLocation)o);
		                subElement = dataElement.getChild("Model");
	            		String modelName = "";
		                if (subElement != null)
		                	modelName = subElement.getAttributeValue("name");
	            		// The previous-model index is set only for linked locations: -99 when the
	            		// Model child names a model, and -1 when the child is absent or its name
	            		// is empty.
	            		if (modelName.length() > 0) {
			                //there is a downstream model to check against
			                dataLocation.setPrevModelIndex(-99);
	            		} else {
			                dataLocation.setPrevModelIndex(-1);
	            		}
	                }
	                dataLocationList.add(dataLocation);
                }
            }

        } catch (InvocationTargetException e) {
        	System.out.println("HmsWatAdapter.getDataLocations: InvocationTargetException " + e);
        	e.printStackTrace();
        }
		return dataLocationList;
	}

    /**
     * @see hec2.plugin.LinkablePlugin#setDataLocations(ModelAlternative, List<DataLocation>)
     * 
     * The request holds the Alternative and a DataLocations element:
         <DataLocations>
            <DataLocation Name="..." DssPath="..." Parameter="..." Model="...">
              <DownStreamLocation>
                <DataLocation Name="..." DssPath="..." Parameter="..." DSSFile="...">
                </DataLocation>
              </DownStreamLocation>
            </DataLocation>
         </DataLocations>
     */
    @Override
    public boolean setDataLocations(ModelAlternative modelAlt, List<DataLocation> dataLocations) throws ModelLinkingException {
        //create document for command
        Document doc = createRequestDocument("setDataLocations");
        Element root = doc.getRootElement();

        // The request holds the Alternative and the DataLocations list built by addDataLocations,
        // and the result is the status of the reply HMS returns.
        addModelAlt(modelAlt, root);
        
        //add the data locations to the xml document
        addDataLocations(root, dataLocations);

        //convert to xml document to string
        String s = getXmlString(doc);

        try {
            //call HMS and get return String
        	String rv = callHms(s);
            return getReturnStatusAsBoolean(rv);

        } catch (InvocationTargetException e) {
        	System.out.println("HmsWatAdapter.setDataLocations: InvocationTargetException " + e);
        	e.printStackTrace();
        }
        
        return false;
    }
    
    /**
     * Writes one DataLocation element per entry under a single DataLocations element, leaving out
     * any optional attribute whose value is null; a linked location becomes a nested
     * DownStreamLocation element. An empty list still produces an empty DataLocations element.
     */
    private void addDataLocations(Element parent, List<DataLocation> dataLocationList) {
        Element listElement = new Element("DataLocations");
        parent.addContent(listElement);
		
    	for (DataLocation dataLocation : dataLocationList) {
            Element child = new Element("DataLocation");
            listElement.addContent(child);
            child.setAttribute("Name", dataLocation.getName());
        	String path = dataLocation.getDssPath();
            if (path != null)
                child.setAttribute("DssPath", path);
            String model = dataLocation.getModelToLinkTo();
            if (model != null) {
            	child.setAttribute("Model", model);
            }
            String param = dataLocation.getParameter();
            if (param != null)
                child.setAttribute("Parameter", param);
            DataLocation dndl = dataLocation.getLinkedToLocation();
            if (dndl != null) {
                Element downstreamElement = new Element("DownStreamLocation");
                child.addContent(downstreamElement);
                        
                Element locationElement = new Element("DataLocation");
                downstreamElement.addContent(locationElement);
                locationElement.setAttribute("Name", dndl.getName());
                path = dndl.getDssPath();
                if (path != null)
                    locationElement.setAttribute("DssPath", path);
                param = dndl.getParameter();
                if (param != null)
                    locationElement.setAttribute("Parameter", param);
                // DSSFile is written only for a linked DssDataLocation, matching how
                // getDataLocations builds a DssDataLocation when DssFile is present.
                if (dndl instanceof DssDataLocation)
                	locationElement.setAttribute("DSSFile", ((DssDataLocation)dndl).get_dssFile());
            }
        }
    }

    /**
     * @see hec2.plugin.LinkablePlugin#getProjectName()
     * 
     * <Request command='getProjectName'> </Request>
     * 
     * <Request status='Error' command='getProjectName' clientProgram='WAT'><ErrorMessage>No Active Project</ErrorMessage></Request>
     * <Request status='OK' command='getProjectName' clientProgram='WAT'><ProjectName>Watershed_Setup</ProjectName></Request>
	 */
	@Override
	public String getProjectName() {
        Document doc = createRequestDocument("getProjectName");
        Element root = doc.getRootElement();
        //convert to xml document to string
        String s = getXmlString(doc);

        String projectName = "";
        try {
            //call HMS and get return String
        	String rv = callHms(s);
        	// Error replies such as No Active Project are not shown as messages, and any failure
        	// yields the empty string, never null; coordindateInfoAction relies on that.
        	if (getReturnStatusAsBoolean(rv, false)) {
	                doc = XMLUtilities.loadDocument(rv);
	                root = doc.getRootElement();
	                projectName = root.getChildText("ProjectName");
	                if (projectName == null)
	                	projectName = "";
        	}
        } catch (InvocationTargetException e) {
        	System.out.println("HmsWatAdapter.getProjectName: InvocationTargetException " + e);
        	e.printStackTrace();
        }
        return projectName;
	}
	
    /**
     * @see hec2.plugin.LinkablePlugin#getVersion()
     * @return the version of HMS, built from the Version and MajorRevision
     * children of the HmsVersion element in the reply
     */
    public String getVersion() {
    	String version = "";
        Document doc = createRequestDocument("getVersion");
        //convert to xml document to string
        String s = getXmlString(doc);
        try {
        	// The reply's status is not checked, and the version is read directly from HmsVersion;
        	// a failed call yields the localized unknown-version text instead.
        	String rv = callHms(s);
        	Document rvDoc = XMLUtilities.loadDocument(rv);
            Element rvRoot = rvDoc.getRootElement();
        	Element infoElement = rvRoot.getChild("HmsVersion");
        	version = infoElement.getChildText("Version");
        	String major = infoElement.getChildText("MajorRevision");
        	// A non-empty MajorRevision is appended after a dot, so Version 4 with MajorRevision 2
        	// gives "4.2"; with no revision, Version is returned alone.
        	if (major != null && major.length() > 0)
        		version += "." + major;

        } catch (InvocationTargetException e) {
        	version = WatI18n.getI18n("Plugin.Server.UnknownVersion").getText();
        	System.out.println("getVersion: Exception " + e.getTargetException());
        }
    	return version;
    }

    /**
     * Returns the absolute path of the HMS project directory
     * @return String - the absolute path of the HMS project directory
     */
    public String getDirectory() {
        Project project = Project.getCurrentProject();
        // This is the same hms subfolder used for opening, creating and importing projects.
        String directory = RMAIO.concatPath(project.getProjectDirectory(), "hms");
        return directory;
    }
    
    /**
     * Add a watershed map to HMS, only when the system property HMS.addMaps is true
     * @param mapPath - the path of the map
     */
    public void addMap(String mapPath) {
    	// Boolean.getBoolean is true only when the system property HMS.addMaps equals "true",
    	// ignoring case; otherwise nothing is sent.
    	if (Boolean.getBoolean("HMS.addMaps")) {
        //create document for command
        Document doc = createRequestDocument("addMap");
        Element root = doc.getRootElement();
        
        Element mapPathElem = new Element("MapPath");
        mapPathElem.setText(mapPath);
        root.addContent(mapPathElem);
        
        //convert to xml document to string
        String s = getXmlString(doc);
        try {
        	callHms(s);
        } catch (InvocationTargetException e) {
        	System.out.println("HmsWatAdapter.addMap: InvocationTargetException " + e);
        	e.printStackTrace();
        }
    	}
    }
    
    /**
     * Tell HEC-HMS to save the project.
     */
    public boolean saveProject() {
        Document doc = createRequestDocument("saveProject");
        String s = getXmlString(doc);
        try {
        	// The result is the status of the reply HMS returns, and a failed call gives false.
        	String rv = callHms(s);
        	return getReturnStatusAsBoolean(rv);
        } catch (InvocationTargetException e) {
        	System.out.println("HmsWatAdapter.saveProject: InvocationTargetException " + e);
        	e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Remove the watershed map from HMS
     * @param mapPath - the path of the map
     */
    public void removeMap(String mapPath) {
        //create document for command
        Document doc = createRequestDocument("removeMap");
        // Unlike addMap, this is sent whatever HMS.addMaps holds, and the reply is not checked.
        Element root = doc.getRootElement();
        
        Element mapPathElem = new Element("MapPath");
        mapPathElem.setText(mapPath);
        root.addContent(mapPathElem);
        
        //convert to xml document to string
        String s = getXmlString(doc);
        try {
        	callHms(s);

        } catch (InvocationTargetException e) {
        	System.out.println("HmsWatAdapter.removeMap: InvocationTargetException " + e);
        	e.printStackTrace();
        }
    }
    
    /**
     * Synchronized, so a call from the shutdown hook and a regular call run one at a time. Both
     * mappers are saved first; then HMS either exits, when the application is exiting, or only
     * closes its project. Always returns true.
     */
    public synchronized boolean close(boolean watExiting) {
        if (_reachToStreamMapper != null)
			_reachToStreamMapper.save();
        if (_juncLocationMapper != null)
        	_juncLocationMapper.save();
        // Clearing the veto lets a later openProject contact HMS again.
        _projectOpenVetod = false;

        if (watExiting) {
        	Document doc = createRequestDocument("exit");
        	String s = getXmlString(doc);

        	try {
        		callHms(s);
        	} catch (InvocationTargetException e) {
        		System.out.println("HmsWatAdapter.close: InvocationTargetException " + e);
        		e.printStackTrace();
        	}
        	System.out.println("close(HMS):shutting down");
        } else
        	closeProject();
        return true;
    }
    
    public void closeProject() {
        Document doc = createRequestDocument("closeProject");
        String s = getXmlString(doc);

        try {
        	callHms(s);
        } catch (InvocationTargetException e) {
        	System.out.println("HmsWatAdapter.closeProject: InvocationTargetException " + e);
        	e.printStackTrace();
        }    	
    }

    /**
     * A null alternative returns an empty list without calling HMS, although the request document
     * has already used up an id.
     */
    public List<OutputVariable> getAvailOutputVariables(ModelAlternative modelAlt) {
    	List<OutputVariable> ovList = new ArrayList<OutputVariable>();
        Document doc = createRequestDocument("getOutputVariables");
        Element root = doc.getRootElement();

		if (modelAlt != null) {
	        addModelAlt(modelAlt, root);
	        //convert to xml document to string
	        String s = getXmlString(doc);
	        try {
	        	String rv = callHms(s);
	            if (getReturnStatusAsBoolean(rv)) {
	                Document rvDoc = XMLUtilities.loadDocument(rv);
	                Element rvRoot = rvDoc.getRootElement();

			        // PointVariable children become time-series variables built from
			        // TimeSeriesType, its DisplayString child and PointName; ParameterVariable
			        // children become parameter variables built from TargetName and ParameterName.
			        // Point variables come first in the list.
			        List<Element> variableList = rvRoot.getChildren("PointVariable");
			        for (Element var : variableList) {
			            Element typeElement = var.getChild("TimeSeriesType");
			        	String tsType = typeElement.getText();
			        	String tsTypeString = typeElement.getChildText("DisplayString");
			            Element nameElement = var.getChild("PointName");
			        	String pointName = nameElement.getText();
			        	
			        	OutputVariable outVariable = HmsVariableFactory.buildTsOutputVariable(tsType, tsTypeString, pointName);
			        	ovList.add(outVariable);
			        }
			        
			        variableList = rvRoot.getChildren("ParameterVariable");
			        for (Element var : variableList) {
			            Element target = var.getChild("TargetName");
			        	String targetName = target.getText();
			            Element parameter = var.getChild("ParameterName");
			        	String parameterName = parameter.getText();
			        	
			        	OutputVariable outVariable = HmsVariableFactory.buildParameterOutputVariable(targetName, parameterName);
			        	ovList.add(outVariable);
			        }
	            }
	        } catch (InvocationTargetException e) {
	        	System.out.println("HmsWatAdapter.getAvailOutputVariables: InvocationTargetException " + e);
	        	e.printStackTrace();
	        }
		}
        return ovList;
    }

    /**
     * Sends one OutputVariable element per supported variable, tagged with its position in the
     * list, and writes the returned values back into the same list by that position. Returns true
     * when HMS replies OK, even if some variables get no value; a null alternative returns false
     * without a call.
     */
    public boolean computeOutputVariables(List<OutputVariable> variableList, ModelAlternative modelAlt) {
        Document doc = createRequestDocument("getOutputVariableValues");
        Element root = doc.getRootElement();

		if (modelAlt != null) {
	        addModelAlt(modelAlt, root);
	        
	        // The index attribute is the variable's position in variableList, not a running count:
	        // for a list holding a time-series variable, an unsupported one and a parameter
	        // variable, elements with index 0 and 2 are sent.
	        for (int index=0; index<variableList.size(); index++) {
		        OutputVariable var = variableList.get(index);
		        Element varElement = new Element("OutputVariable");
		        varElement.setAttribute("index", Integer.toString(index));
		        if (var instanceof HmsTsOutputVariable) {
		        	HmsTsOutputVariable variable = (HmsTsOutputVariable)var;
		        	varElement.setAttribute("type", "TimeSeries");
			        root.addContent(varElement);
			        
			        Element nameElement = new Element("PointName");
			        nameElement.addContent(variable.getPointName());
			        varElement.addContent(nameElement);
			        
			        Element typeElement = new Element("TimeSeriesType");
			        typeElement.addContent(variable.getTimeSeriesType());
			        varElement.addContent(typeElement);
		        } else if (var instanceof HmsParameterOutputVariable) {
		        	HmsParameterOutputVariable variable = (HmsParameterOutputVariable)var;
		        	varElement.setAttribute("type", "Parameter");
			        root.addContent(varElement);
			        
			        Element nameElement = new Element("TargetName");
			        nameElement.addContent(variable.getTargetName());
			        varElement.addContent(nameElement);
			        
			        Element typeElement = new Element("ParameterName");
			        typeElement.addContent(variable.getParameterName());
			        varElement.addContent(typeElement);
		        }
	        }
	        
	        //convert to xml document to string
	        String s = getXmlString(doc);
	        try {
	            //call HMS and get return String
	        	String rv = callHms(s);
	            if (getReturnStatusAsBoolean(rv)) {
	                Document rvDoc = XMLUtilities.loadDocument(rv);
	                Element rvRoot = rvDoc.getRootElement();
			        // Each index in the reply selects the variable back out of variableList; an
			        // entry without a Value element keeps its old value and units.
			        List<Element> outputList = rvRoot.getChildren("OutputVariable");
			        for (Element var : outputList) {
			        	int index = Integer.parseInt(var.getAttributeValue("index"));
			            Element valueElement = var.getChild("Value");
			            if (valueElement != null) {
			            	double value = Double.parseDouble(valueElement.getText());
			            	String units = valueElement.getAttributeValue("units");
			            	
			            	// Every variable that receives a value must be an OutputVariableImpl,
			            	// or the cast fails.
			            	OutputVariableImpl variable = (OutputVariableImpl)variableList.get(index);
			            	variable.setValue(value);
			            	variable.setUnits(units);
			            }
			        }
			        
	            	return true;
	            }
	        } catch (InvocationTargetException e) {
	        	System.out.println("HmsWatAdapter.computeOutputVariables: InvocationTargetException " + e);
	        	e.printStackTrace();
	        }
		}
        return false;
    }
    
	/**
	 * @see hec2.wat.model.tracking.OutputPlugin#hasOutputVariables(ModelAlternative)
	 * 
	 * We return true for any alternative, even if there are no available variables.
	 */
	@Override
	public boolean hasOutputVariables(ModelAlternative mAlt) {
		return mAlt != null;
	}

	/**
     * This looks at the returned XML and checks the Request status.
     * If it is "OK", it returns true and false otherwise
     * @param rv - the xml result of request
     * @return boolean - true is status is OK
     */
    public boolean getReturnStatusAsBoolean(String rv) {
    	// An empty reply counts as failure before any parsing, and a null document from loading
    	// also gives false.
    	if (rv.length() == 0)
    		return false;
        Document doc = XMLUtilities.loadDocument(rv);
        return getReturnStatusAsBoolean(doc, true);
    }

    /**
     * Performs the same check, but the caller decides whether a failed status is shown as a
     * message; getProjectName and openProject pass false to keep their failures quiet.
     */
    private boolean getReturnStatusAsBoolean(String rv, boolean printErrorMessage) {
        Document doc = XMLUtilities.loadDocument(rv);
        return getReturnStatusAsBoolean(doc, printErrorMessage);
    }

    /**
     * True only when the root's status attribute is exactly OK; a missing attribute gives false
     * without any message. A failed status is shown as, for example, HMS command: "compute":
     * followed by the error text, but only when an ErrorMessage child exists.
     */
    private boolean getReturnStatusAsBoolean(Document doc, boolean printErrorMessage) {
        boolean status = false;
        if (doc == null)
        	return false;
    	Element root = doc.getRootElement();
    	
    		String statusString = root.getAttributeValue("status");
    		if (statusString != null) {
    			status = statusString.equals("OK");
    			if (!status) {
    		    	if (printErrorMessage) {
	    				String command = root.getAttributeValue("command");
	           			String errorMessage = root.getChildText("ErrorMessage");
	           			if (errorMessage != null) {
	    	        		Message message = new Message("HMS command: \"" + command + "\": " + errorMessage, ERROR_COLOR);
	    	            	addMessage(message);
	           			}
    		    	}
	        		// This status throws ProjectOpenVetoException out of whichever method asked,
	        		// after setting the flag that makes openProject refuse until close runs; the
	        		// throw happens even when messages are suppressed.
	        		if ("Error_ProjectConversionCanceledByUser".equalsIgnoreCase(statusString)) {
	        			_projectOpenVetod = true;
	        			throw new ProjectOpenVetoException("User Canceled HMS Project Conversion");
	        		}
    			}
    		}
    	return status;
    }
    
    /**
     * True when the element is named Error, and in that case its content is printed to the
     * console.
     */
    private boolean isErrorReturn(Element root) {
    	if ("Error".equals(root.getName())) {
        	System.out.println(XMLUtilities.getContentAsString(root, ""));
        	return true;
    	}
    	return false;
    }

    private String getXmlString(Document doc) {
        return _xmlOutputter.outputString(doc);
    }

    private Document createRequestDocument(String commandStr) {
        return createRequestDocument(commandStr, CLIENT_PROGRAM_NAME);
    }

    /**
     * Builds an empty Request root, for example <Request command="compute" id="7"
     * clientProgram="WAT"/>, to which callers add child elements; every call takes the next id.
     */
    public Document createRequestDocument(String commandStr, String programName) {
        Element root = new Element("Request");
        root.setAttribute("command", commandStr);
        root.setAttribute("id", nextCommandId());
        root.setAttribute("clientProgram", programName);
        Document doc = new Document(root);
        return doc;
    }
    
    private String nextCommandId() {
        return Integer.toString(++_commandCounter);
    }

    /**
     * Nests a ComputeOptions element inside the Alternative element. FRACompute is always written
     * as Yes or No, and only Yes adds the Realization, LifeCycle, Event and isModelFirstTime
     * elements; the file, F part, directory, time window and simulation name each appear only when
     * non-null, and ForceRecompute always appears.
     */
    private void addComputeOptions(Element parent, ComputeOptions co) {
    	if (co != null) {
	        Element options = new Element("ComputeOptions");
	        parent.addContent(options);
	        
	        //This is for the FRA
	        Element fraCompute = new Element("FRACompute");
	        fraCompute.addContent(co.isFrmCompute() ? "Yes" : "No");
	        options.addContent(fraCompute);
	        if (co.isFrmCompute()) {
		        Element realization = new Element("Realization");
		        realization.setAttribute("number", Integer.toString(co.getCurrentRealizationNumber()));
		        options.addContent(realization);
		        
		        Element lifeCycle = new Element("LifeCycle");
		        lifeCycle.setAttribute("number", Integer.toString(co.getCurrentLifecycleNumber()));
		        lifeCycle.setAttribute("totalLifecycles", Integer.toString(co.getNumberLifecycles()));
		        options.addContent(lifeCycle);
		        
		        Element event = new Element("Event");
		        event.setAttribute("number", Integer.toString(co.getCurrentEventNumber()));
		        event.setAttribute("totalEvents", Integer.toString(co.getNumberEvents()));
		        options.addContent(event);
		        
		        // EventSeed is placed inside the Event element, not directly under ComputeOptions.
		        Element eventSeed = new Element("EventSeed");
		        eventSeed.addContent(Double.toString(co.getEventRandom()));
		        event.addContent(eventSeed);
		        
		        Element isFirstTime = new Element("isModelFirstTime");
		        isFirstTime.addContent(Boolean.toString(co.isModelFirstTime()));
		        options.addContent(isFirstTime);
	        }
	        
	        String dssFile = co.getDssFilename();
		    if (dssFile != null) {
		    	Element dssFileElem = new Element("DssFileName");
		    	dssFileElem.addContent(dssFile);
		    	options.addContent(dssFileElem);
		    }
		    String fpart = co.getFpart();
		    if (fpart != null) {
		    	Element fpartElem = new Element("OutputFPart");
		    	fpartElem.addContent(fpart);
		    	options.addContent(fpartElem);
		    }
		    String dir = co.getRunDirectory();
		    if (dir != null) {
		    	Element computeDirElem = new Element("ComputeDirectory");
		    	computeDirElem.addContent(dir);
		    	options.addContent(computeDirElem);
		    }
		    // The start and end times are written together from the run time window, or neither is
		    // written.
		    RunTimeWindow rtw = co.getRunTimeWindow();
		    if (rtw != null) {
		    	Element startTimeElem = new Element("RunStartTime");
		    	startTimeElem.addContent(rtw.getStartTimeString());
		    	options.addContent(startTimeElem);
		    	Element endTimeElem = new Element("RunEndTime");
		    	endTimeElem.addContent(rtw.getEndTimeString());
		    	options.addContent(endTimeElem);
		    }
		    String name = co.getSimulationName();
		    if (name != null) {
		    	Element simNameElem = new Element("SimulationName");
		    	simNameElem.addContent(name);
		    	options.addContent(simNameElem);
		    }
		    
		    //Send the boolean whether to force compute or not to HMS
		    Element forceElem = new Element("ForceRecompute");
	        // Written as true or false from shouldForceCompute.
	        forceElem.addContent(String.valueOf(co.shouldForceCompute()));
	        options.addContent(forceElem);
        }
    }
    
    /**
     * Turns the prefixed alternative name into an Alternative element: "(MCA)Flood" gives type MCA
     * and name Flood, "(RUN)Base" gives type RUN and name Base, and an unprefixed name is sent
     * whole as a RUN. Both prefixes are five characters long, which is why substring(5) removes
     * them.
     */
    private void addModelAlt(ModelAlternative modelAlt, Element parent) {
    	//HMS is keying off of this attribute
        Element altElem = new Element("Alternative"); //do not change "Alternative" to "Run", HMS is keying off that
        //need to add Alternative attributes
        String alternativeName = modelAlt.getName();
        if (alternativeName.startsWith("(MCA)")) {
        	altElem.setAttribute("type", "MCA");
        	//take off the (MCA) to get the MCA name.
        	String name = alternativeName.substring(5);
        	altElem.setAttribute("name", name);
        } else if (alternativeName.startsWith("(RUN)")) {
        	altElem.setAttribute("type", "RUN");
        	//take off the (RUN) to get the RUN name.
        	String name = alternativeName.substring(5);
        	altElem.setAttribute("name", name);
        } else {
            //no prefix, treat it as a run
        	altElem.setAttribute("type", "RUN");
        	altElem.setAttribute("name", alternativeName);
        }
        parent.addContent(altElem);

        //add compute options
        ComputeOptions co = (ComputeOptions)modelAlt.getComputeOptions();
        // Compute options, when present, go inside the Alternative element rather than beside it.
        if (co != null)
        	addComputeOptions(altElem, co);
    }
    
    /**
     * This is a generic way to call HMS.  It invokes the "sendCommand"
     * method of the HMS command client with the request XML.
     * @param xmlString the request XML
     * @return the XML string HMS returns
     * @throws InvocationTargetException
     */
    private String callHms(String xmlString) throws InvocationTargetException {
    	// Every failure, including an exception thrown inside HMS, is printed and rethrown as a
    	// new InvocationTargetException that wraps it, which is the only checked exception the
    	// callers handle.
    	Exception ee = null;
    	if (_debug)
    		System.out.println("Call(HMS): " + xmlString);

    	// A null client, as left by shutdownNow, restarts HMS and reopens the current project
    	// before this request is sent; the nested openProject sends its own request through
    	// callHms with the client already recreated.
    	if (_hmsCmdClient == null) {
    		startHms();
    		openProject(Project.getCurrentProject());
    	}
    	
    	try {
            // The reply is cast to String; a reply of any other type ends in the generic Exception
            // handler.
            String rv = (String) _sendMethod.invoke(_hmsCmdClient, xmlString);
        	if (_debug)
        		System.out.println("Return(HMS): " + rv);
            return rv;
    	} catch (IllegalArgumentException e) {
        	System.out.println("invokeMethod(" + SEND_METHOD_NAME + "):IllegalArgumentException " + e);
        	e.printStackTrace();
        	ee = e;
		} catch (IllegalAccessException e) {
        	System.out.println("invokeMethod(" + SEND_METHOD_NAME + "):IllegalAccessException " + e);
        	e.printStackTrace();
        	ee = e;
		} catch (InvocationTargetException e) {
        	System.out.println("invokeMethod(" + SEND_METHOD_NAME + "): InvocationTargetException " + e.getCause());
        	e.getCause().printStackTrace();
        	ee = e;
		} catch (Exception e) {
        	System.out.println("invokeMethod(" + SEND_METHOD_NAME + "):Exception " + e);
        	e.printStackTrace();
        	ee = e;
		}
		throw new InvocationTargetException(ee, "failed to call " + SEND_METHOD_NAME);		
    }

    /**
     * HMS will call this when ever it wants to add a message to the WAT interface
     * or report compute progress.
     * @param xmlString
     * @return always null
     */
    public String callbackMsg(String xmlString) {
		// Dispatches on the root element name, ignoring case: Message goes to the message takers,
		// ComputeMessage goes to the compute listeners, and ComputeProgress sets each listener's
		// model position. Other roots, null input and input that loads to no document are ignored.
		if (_debug)
			System.out.println("callbackMsg(HMS):" + xmlString);

    	if (xmlString == null)
    		return null;
        
        Document doc = XMLUtilities.loadDocument(xmlString);
        if (doc == null)
        	return null;

        Element root = doc.getRootElement();
        String cmd = root.getName();
        if ("Message".equalsIgnoreCase(cmd)) {
	        Message message = convertXmlMessage(doc);
	        addMessage(message);    	
        } else if ("ComputeMessage".equalsIgnoreCase(cmd)) {
        	// The list exists from construction on, so compute messages go to writeComputeMessage
        	// and reach only the listeners copied in during compute.
        	if (_computeListenerList != null) {
        		writeComputeMessage(doc);
        	} else {
    	        Message message = convertXmlMessage(doc);
    	        addMessage(message);    	
        	}
        } else if ("ComputeProgress".equalsIgnoreCase(cmd)) {
	        String percent = root.getChildText("PercentDone");
	        if (percent != null) {
	        	// PercentDone must be an integer string: 42 sets model position 42 on every
	        	// listener, while a non-integer throws NumberFormatException out of the callback.
	        	int percentDone = Integer.parseInt(percent);
	        	if (_computeListenerList != null) 
		            for (ComputeProgressListener progressListener : _computeListenerList)
		            	progressListener.setModelPosition(percentDone);
	        }
        }
		return null;
    }
    
    /**
     * Builds the text from the root's own text, prefixed by the program attribute when present, so
     * program HMS with text done gives "HMS: done".
     */
    private Message convertXmlMessage(Document doc) {
        Element root = doc.getRootElement();
        String type = root.getAttributeValue("type");
        String program = root.getAttributeValue("program");
        Color textColor = TEXT_COLOR;
        if ("Warning".equalsIgnoreCase(type))
        	textColor = WARNING_COLOR;
        else if ("Error".equalsIgnoreCase(type))
        	textColor = ERROR_COLOR;
        String text;
        if (program != null)
        	text = program + ": " + root.getText();
        else
        	text = root.getText();
        Message message = new Message(text, textColor);
		return message;
    }
    
    /**
     * Uses the same text rule as convertXmlMessage, but the type attribute selects
     * addWarningMessage, addErrorMessage or addMessage on each listener instead of a color.
     */
    private void writeComputeMessage(Document doc) {
        Element root = doc.getRootElement();
        String type = root.getAttributeValue("type");
        String program = root.getAttributeValue("program");
        String text;
        if (program != null)
        	text = program + ": " + root.getText();
        else
        	text = root.getText();
        
    	for (ComputeProgressListener computeListener : _computeListenerList) {
    		if ("Warning".equalsIgnoreCase(type))
    			computeListener.addWarningMessage(text);
    		else if ("Error".equalsIgnoreCase(type))
    			computeListener.addErrorMessage(text);
    		else
    			computeListener.addMessage(text);
    	}
    }
    
    /**
     * Registered message takers get the message; when there are none, it goes to the console and,
     * if a browser frame exists, to that frame as well.
     */
    protected void addMessage(Message message) {
    	if (_debug)
        	System.out.println(message.getMessageTxt());

        //first see if there is a handler installed to take messages
    	MessageTaker[] msgTakers = getMessageTakers();
        int size = msgTakers.length;
    	if (size == 0) {
        	//don't have a message taker, handle the message here in System.out
        	System.out.println(message.getMessageTxt());
        	//now see if we can send it to the browser frame 
        	if (Browser.getBrowserFrame() != null)
        		Browser.getBrowserFrame().addMessage(message);
    	} else
    		for (int i=0; i<size;i++) {
    			MessageTaker taker = msgTakers[i];
    			taker.addMessage(message);
    		}
    }

    //from LinkablePlugin
	/* (non-Javadoc)
	 * @see hec2.plugin.LinkablePlugin#createProject(Project)
	 */
	@Override
	public boolean createProject(Project project) {
		// Resets the lifecycle marker and asks HMS to create the project in the hms subfolder; the
		// mappers are bound to the project only when this succeeds.
		_lastLifeCycleNumber = -1;
        Document doc = createRequestDocument("createProject");
        Element root = doc.getRootElement();
        
        Element nameElem = new Element("ProjectName");
        nameElem.addContent(project.getName());
        root.addContent(nameElem);
        
        Element dirElem = new Element("ProjectDirectory");
        dirElem.addContent(RMAIO.concatPath(project.getProjectDirectory(), "hms"));
        root.addContent(dirElem);
        String s = getXmlString(doc);
        try {
        	String rv = callHms(s);
        	boolean b = getReturnStatusAsBoolean(rv);
        	if (b) {
        		_reachToStreamMapper.setProject(project);
        		_juncLocationMapper.setProject(project);
        	}
        	return b;
        } catch (InvocationTargetException e) {
        	System.out.println("HmsWatAdapter.createProject: InvocationTargetException " + e);
        	e.printStackTrace();
        }

        return false;
	}

	/**
	 * @see hec2.plugin.LinkablePlugin#openProject(Project)
	 * <Request command="openProject">
          <ProjectName>Project</ProjectName>
          <ProjectDirectory>...\hms</ProjectDirectory>
        </Request>
        
        If HMS cannot open the project, it is created instead.
	 */
	@Override
	public boolean openProject(Project project) {
		// A no-project placeholder is refused before any request is built, and a vetoed conversion
		// throws until close clears the flag.
		if (project.isNoProject())
			return false;
		if (_projectOpenVetod)
			throw new ProjectOpenVetoException("User Canceled HMS Project Conversion");
		_lastLifeCycleNumber = -1;
        Document doc = createRequestDocument("openProject");
        Element root = doc.getRootElement();
        
        Element nameElem = new Element("ProjectName");
        nameElem.addContent(project.getName());
        root.addContent(nameElem);
        
        Element dirElem = new Element("ProjectDirectory");
        dirElem.addContent(RMAIO.concatPath(project.getProjectDirectory(), "hms"));
        root.addContent(dirElem);
        String s = getXmlString(doc);
        try {
        	String rv = callHms(s);
        	// Open failures are kept silent and answered by trying createProject, whose own
        	// failures are shown as messages.
        	boolean b = getReturnStatusAsBoolean(rv, false);
        	if (!b)
        		b = createProject(project);
        	if (b) {
        		_reachToStreamMapper.setProject(project);
        		_juncLocationMapper.setProject(project);
        	}
        	return b;
        } catch (InvocationTargetException e) {
        	System.out.println("HmsWatAdapter.openProject: InvocationTargetException " + e);
        	e.printStackTrace();
        }
        return false;
	}

	/**
	 * @see hec2.plugin.LinkablePlugin#getLogfile()
	 */
	@Override
	public String getLogfile() {
		return null;
	}
	
	/**
	 * Fills the editor from the active simulation of the main frame, which must be a WatFrame for
	 * the cast to succeed.
	 */
	protected void reach2StreamMappingAction(ModelAlternative modelAlt) {
    	HmsReachToStreamEditor editor = new HmsReachToStreamEditor(Browser.getBrowserFrame(), false);
        editor.fillForm(((WatFrame)Browser.getBrowserFrame()).getActiveSimulation());
        editor.setVisible(true);
	}

	/**
	 * Opens the junction location editor without filling it first.
	 */
	protected void junctionLocationMappingAction(ModelAlternative modelAlt) {
    	HmsJunctionLocationEditor editor = new HmsJunctionLocationEditor(Browser.getBrowserFrame(), false);
        editor.setVisible(true);
	}

	/**
	 * Stores the mapping in the reach mapper, where fixReachLocation later looks it up by reach
	 * name.
	 */
	public void setReachToStreamMapping(ModelAlternative modelAlt, ReachElement reach, Reach2StreamInfo info) {
		_reachToStreamMapper.setReachToStreamMapping(modelAlt, reach, info);
	}

	public Map getReachToStreamMappings(ModelAlternative modelAlt) {
		return _reachToStreamMapper.getMapping(modelAlt);
	}

	/**
	 * Looks for .hms files in the hms folder beside the source watershed file and imports the
	 * first one listed into the current project's hms folder. File.listFiles gives no order
	 * guarantee, so when there are several project files, which one is used is not fixed. Finding
	 * no file at all throws ImportException.
	 */
	public boolean importWatershed(Project destWatershed, File srcWatershedFile, CaviVersion version) throws ImportException {
		String wkspFolder = srcWatershedFile.getParent();
		String hmsFolder = RMAIO.concatPath(wkspFolder, "hms");
		File f = new File(hmsFolder);
		RMAFilenameFilter filter = new RMAFilenameFilter(new String []{"hms"});
		filter.setAcceptDirectories(false);
		File[] hmsPrjFiles = f.listFiles(filter);// get first only

		if (hmsPrjFiles == null || hmsPrjFiles.length == 0) 
			throw new ImportException("No HMS Project files found in " + f.getAbsolutePath());

		Document doc = createRequestDocument("importData");

		Element root = doc.getRootElement();

		Project project = Project.getCurrentProject();
		String projectName = project.getName();

		Element element = new Element("ProjectName");
		element.addContent(projectName);
		root.addContent(element);

		Element sourceElement = new Element("ProjectFileName");
		// Unlike importData, this request also names the source project file.
		sourceElement.addContent(hmsPrjFiles[0].getAbsolutePath());
		root.addContent(sourceElement);

		String projectDirectory = project.getProjectDirectory();
		// The directory check comes after the request is partly built; a missing directory shows
		// an error and returns false without calling HMS.
		if (projectDirectory == null) {
			String text = "Project directory is not defined. Cannot import HMS project to undefined directory.";
			Message message = new Message(text, ERROR_COLOR);
			addMessage(message);
			return false;
		}

		String destDirectory = RMAIO.concatPath(projectDirectory, "hms");

		Element dirElem = new Element("DestinationDirectory");
		dirElem.addContent(destDirectory);
		root.addContent(dirElem);

		String s = getXmlString(doc);
		boolean success = false;
		try {

			String rv = callHms(s);
			success = getReturnStatusAsBoolean(rv);
			return success;

		} catch (InvocationTargetException e) {
			System.out.println("HmsRtsAdapter.importData: InvocationTargetException " + e);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Lets the user select the coordinate reference system of the HMS project coordinates.
	 */
	private void coordindateInfoAction() {
		//first make sure there is an HMS project opened, bail if not
		String name = getProjectName();
		// getProjectName returns an empty string when HMS has no project, so that case shows a
		// notice instead of the dialog.
		if (name == null || name.isEmpty()) {
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "No HMS project is opened.",	"No HMS Project", JOptionPane.INFORMATION_MESSAGE);
			return;			
		}
		
		DialogListener listener = new DialogListener() {
			
			@Override
			public void dialogActionPerformed(int dialogStatus, CoordinateReferenceSystem crs) {
				// Only dialog status 0 stores the chosen system; any other status keeps the
				// current one.
				if (dialogStatus == 0)
					setCoordinateReferenceSystem(crs);
			}
		};
		// The dialog starts from the current system, which may be loaded from the CRS file on
		// first use.
		DialogDisplayer.displayDialog(Browser.getBrowserFrame(), "Select HMS Projection", true, getCoordinateReferenceSystem(), listener, new HashMap());
	}
	
	/**
	 * Stores the system in memory and writes it to the hms folder's CRS file as WKT followed by a
	 * line break; a null system deletes the file instead. Write errors are logged, and the value
	 * in memory is kept either way.
	 */
	protected void setCoordinateReferenceSystem(CoordinateReferenceSystem crs) {
		_coordinateReferenceSystem = crs;
		//save it as WKT to project file
		String path = getCRSFilename();
		RmaFile file = FileManagerImpl.getFileManager().getFile(path);
		if (_coordinateReferenceSystem == null) {
			file.delete();
			return;
		}
		String toWKT = _coordinateReferenceSystem.toWKT();
		BufferedWriter writer = file.getBufferedWriter();
		try {
			writer.write(toWKT);
			writer.newLine();
			writer.flush();
		} catch (IOException ex) {
			Logger.getLogger(Project.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					//nothing to do here
				}
			}
		}
	}

	/**
	 * Reads the file only while no system is cached; a read or parse error is printed and leaves
	 * the cache null, so the next call tries the file again.
	 */
	private CoordinateReferenceSystem getCoordinateReferenceSystem() {
		if (_coordinateReferenceSystem == null) {
			//read it in as WKT from project file
			String path = getCRSFilename();
			if (path == null)
				return null;
			RmaFile file = FileManagerImpl.getFileManager().getFile(path);
			if (file.exists()) {
				BufferedReader reader = file.getBufferedReader();
				StringBuilder builder = new StringBuilder();
				try {
					String line;
					// Lines are joined without separators up to the end of the file or the first
					// empty line, so WKT split across lines is read whole, and anything after a
					// blank line is ignored.
					while ((line = reader.readLine()) != null && line.length() != 0) {
						builder.append(line);
					}
					_coordinateReferenceSystem = CRS.getDefault().parseWkt(builder.toString());
				} catch (IOException ioe) {
					System.out.println("getCoordinateReferenceSystem:error reading HMS CRS file " + file.getAbsolutePath() + " Error:" + ioe);
				} catch (CRSException e) {
					System.out.println("getCoordinateReferenceSystem:error parsing HMS CRS file " + file.getAbsolutePath() + " Error:" + e);
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		return _coordinateReferenceSystem;
	}

	private String getCRSFilename() {
		// The file is HmsInCaviCRS.prj in the current project's hms folder.
		String path = RMAIO.concatPath(Project.getCurrentProject().getProjectDirectory(), "hms");
		return RMAIO.concatPath(path, "HmsInCaviCRS.prj");
	}

	/**
	 * Returns the junction mapper's table for the alternative, which fixJunctionLocation looks up
	 * by junction name.
	 */
	public Map getJunctionLocationMappings(ModelAlternative modelAlt) {
		return _juncLocationMapper.getMapping(modelAlt);
	}
	
	public void setJunctionLocationMapping(ModelAlternative modelAlt, JunctionElement junc, Junction2StreamInfo info) {
		_juncLocationMapper.setJunctionLocationMapping(modelAlt, junc, info);
	}
	/**
	 * Copies a stored stream name and station onto the junction and then clears its point, so a
	 * mapped junction keeps no HMS coordinates; with no mapping table, or no entry for the name,
	 * the junction is left unchanged.
	 */
	private void fixJunctionLocation(JunctionElement junc, ModelAlternative modelAlt) {
		if (junc == null)
			return;
		Map mapping = getJunctionLocationMappings(modelAlt);
		if (mapping == null)
			return;
		Junction2StreamInfo info = (Junction2StreamInfo)mapping.get(junc.getName());
		if (info != null) {
			junc.setStreamName(info.streamName);
			junc.setStreamStation(info.streamStation);
			System.out.println("fixJunctionLocation:junc:" + junc.getName() + " put on stream " + info.streamName + " at station " + junc.getStreamStation());
			junc.setPoint(null);
		}
	}

	@Override
	public void setRestartAtEndOfLifeCycle(boolean restart) {
		// compute reads this flag after each run to decide whether to shut HMS down.
		_restartAtEndOfLifecycle = restart;
	}

	/**
	 * @return true if debugging is turned on, false otherwise
	 */
	public boolean isDebugOn() {
		return _debug;
	}
	
	/**
	 * Turns debugging on or off.
	 * @param debug to turn on or off
	 */
	public void setDebugOn(boolean debug) {
		// When a browser frame exists, the value is saved under the same preference node and key
		// that the constructor reads; otherwise it lasts only for this session.
		_debug = debug;
		//save value to the user's preferences
		if (Browser.getBrowserFrame() != null) {
	        BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
	        Preferences node = prefs.getNode("HmsWatPlugin");
	        node.putBoolean("debug", debug);
		}
	}

	/**
	 * Sends exit through close(true), which also saves the mappers, then drops the client so the
	 * next callHms starts HMS again and reopens the current project; the shutdown hook is not
	 * added a second time. Always returns true.
	 */
	public boolean shutdownNow() {
    	close(true);
    	_hmsCmdClient = null;
		// Asks for garbage collection so the dropped client can be reclaimed; System.gc is only a
		// request to the JVM.
		System.gc();
		System.gc();
		System.gc();
		return true;
	}
	
	@Override
	public PluginAuthor getAuthor() {
		// Returns the author built in the constructor from the localized division text.
		return _pluginAuthor;
	}

}
