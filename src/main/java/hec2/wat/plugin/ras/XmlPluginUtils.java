/*
 * Builds and reads the JDOM XML documents this plugin exchanges for RAS commands, and turns model,
 * run and project data into XML elements and back. Request documents get a "Request" root with a
 * command, an id taken from this instance's counter, and a client program name. Response documents
 * copy that command and id back, and carry either a Status child or, for errors, a status
 * attribute with message children. A returned status is judged from Status/Code, and a failing
 * reason goes to the registered message takers, or to the console and browser frame when there are
 * none. Each get or retrieve method reads the element names written by its add or store
 * counterpart, so renaming an element means changing both sides.
 */
package hec2.wat.plugin.ras;

import com.rma.client.Browser;
import com.rma.message.Message;
import com.rma.message.MessageTaker;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;

import hec2.plugin.DynamicLinkage;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.tracking.OutputVariableImpl;

import java.awt.Color;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Ids come from a counter in each instance, so two instances both start at "1" and can issue the
 * same ids.
 */
public class XmlPluginUtils {

	// String constants
	private static final String UNRECOGNIZED_DOCUMENT = "UnrecognizedDocument";
	
	// Color status for error
	public static final Color ERROR_COLOR = Color.RED;
	
	// The program name when creating documents
	private String CLIENT_PROGRAM_NAME;

	// Container to hold a number value which increments with each request-response sequence.
	private int _commandCounter = 0;
	
	// Container to keep or log messages
	private MessageTaker _msgTaker;
	/**
	 * Fills only through addMessageTaker; while it is empty, addMessage sends messages to the
	 * console and the browser frame instead.
	 */
	private List<MessageTaker> _msgTakers = new ArrayList<MessageTaker>();
	
	// This class is used to do the pretty-print transformation to a string
	private XMLOutputter _xmlOutputter = new XMLOutputter(Format.getPrettyFormat());
	
	/**
	 * Create a new instance of this class.
	 * @param clientProgramName - the name of the calling program
	 */
	public XmlPluginUtils(String clientProgramName)
	{
		// Used as the clientProgram attribute by the one-argument createRequestDocument.
		CLIENT_PROGRAM_NAME = clientProgramName;
	}

	
	/**
	 * Add a message taker instance which will be used to log messages received by this class.
	 * @param msgTaker
	 */
	public void addMessageTaker(MessageTaker msgTaker)
	{
		// Null takers are dropped here, so addMessage can call every entry without checking.
		if (msgTaker != null) _msgTakers.add(msgTaker);
	}
	
	/**
	 * Add a message to the list of message takers.
	 * @param msg
	 */
	protected void addMessage(Message msg)
	{
		int size = _msgTakers.size();
		// The console and browser-frame output is used only when nothing is registered; once one
		// taker exists, the console and frame get nothing.
		if (size == 0)
		{
			System.out.println(msg.getMessageTxt());  // print to the console if no msg takers
			if (Browser.getBrowserFrame() != null) Browser.getBrowserFrame().addMessage(msg);
			return;
		}
		// Every taker gets the same Message instance, in the order the takers were added.
		for (int i=0; i<size; i++)
		{
			MessageTaker taker = _msgTakers.get(i);
			taker.addMessage(msg);
		}
	}
	
	/**
	 * Create a generic request document with the command attribute and generated id attribute values filled in.
	 * The root element's name is "Request" and the default program name (POJO member variable) and generated 
	 * id (an incrementing integer value) will be used in the "clientProgram" and "id" attributes, respectively.
	 * 
	 * @param commandStr - the string describing the command
	 * @return a new Document
	 */
	public Document createRequestDocument(String commandStr)
	{
		// Uses up one id from the counter, like the two-argument form.
		return createRequestDocument(commandStr, CLIENT_PROGRAM_NAME);
	}
	
	/**
	 * Create a generic request document with the command attribute and generated id attribute values filled in.
	 * The root element's name is "Request" and clientProgram and id attributes are set.
	 * 
	 * @param commandStr - the string describing the command
	 * @param programName - the name of the calling program
	 * @return a new Document
	 */
	public Document createRequestDocument(String commandStr, String programName)
	{
		Element root = new Element("Request");
		root.setAttribute("command", commandStr);
		// Ids are pre-incremented, so an instance's first request gets "1" and its second gets
		// "2"; responses echo the id so the caller can match them to requests.
		root.setAttribute("id", nextCommandId());  // create a new id
		root.setAttribute("clientProgram", programName);
		
		Document doc = new Document(root);
		
		return doc;
	}
	
	/**
	 * Create a generic response document with the command and id attribute values filled in.
	 * The root element's name is "Response" and the command and id attributes are filled in using the 
	 * given request Document's root element's command and id attribute values.  If the given request Document's
	 * root element's command and/or id attributes are null, then UNRECOGNIZED_DOCUMENT and -1 are used, respectively.
	 * 
	 * @param request - request Document
	 * @return a new Document
	 */
	public Document createResponseDocument(Document request) {
		Element root = request.getRootElement();
		String command = root.getAttributeValue("command");
		// A request with no command or id gives a response with command UnrecognizedDocument and
		// id "-1".
		command = (command == null ? UNRECOGNIZED_DOCUMENT : command);
		String requestId = root.getAttributeValue("id");
		requestId = (requestId == null ? "-1" : requestId);
		return createResponseDocument(command, requestId);
	}
	
	/**
	 * Add a status code element, and a reason element if appropriate, to the indicated response document
	 * @param response
	 * @param cmdStatus
	 * @param reason
	 */
	public void addResponseStatus(Document response, CommandStatus cmdStatus, String reason)
	{
		// get status from response Document
		Element root = response.getRootElement();
		
		// when and if a status elem exists, remove and replace it
		root.removeChild("Status");
		// After the earlier Status is removed, a new one is always added, so repeated calls leave
		// a single Status block for getReturnStatusAsBoolean and getReturnReason to read.
		Element statusElem = new Element("Status");
		root.addContent(statusElem);
		Element cmdStatusElem = new Element("Code");
		statusElem.addContent(cmdStatusElem);
		// The Code text is the status's toString value; getReturnStatusAsBoolean treats only the
		// exact text "OK" as success.
		cmdStatusElem.setText(cmdStatus.toString());
		// Without a reason, Status holds only Code, and getReturnReason then returns null.
		if (reason != null) 
		{
			Element reasonElem = new Element("Reason"); 
			statusElem.addContent(reasonElem);
			reasonElem.setText(reason);
		}
	}
	
	/**
	 * Create a generic response document with the given command and requestId attribute values filled in.
	 * The root element's name is "Response".
	 * 
	 * @param command - the name of the command
	 * @param requestId - the id attribute of the request document
	 * @return a new Document
	 */
	public Document createResponseDocument(String command, String requestId)
	{
		// A null status leaves out the status attribute; normal responses carry their outcome in a
		// Status child added later by addResponseStatus.
		return createResponseDocument(command, requestId, null);
	}
	
	/**
	 * Create a generic response document with the given command and requestId attribute values filled in.
	 * The root element's name is "Response".
	 * 
	 * @param command - the name of the command
	 * @param requestId - the id attribute of the request document
	 * @param status - the status attribute
	 * @return a new Document
	 */
	protected static Document createResponseDocument(String command, String requestId, CommandStatus status)
	{
		Element root = new Element("Response");
		root.setAttribute("command", command);
		root.setAttribute("id", requestId);
		// Only the error builders pass a status here; it becomes an attribute, not a Status child,
		// so getReturnStatusAsBoolean returns false for such documents.
		if (status != null) root.setAttribute("status", status.toString());
		return new Document(root);
	}
	
	/****
	 * Get the next command id
	 * @return a new command id
	 */
	private String nextCommandId() {
		// The counter starts at 0, so the first id is "1"; after Integer.MAX_VALUE requests the
		// increment wraps to a negative id.
		return Integer.toString(++_commandCounter);
	}
	
	/**
	 * Return the status of a response document as a boolean so the diagram can verify the outcome of a request.
	 * 
	 * <br/><br/>If an error is received in the response document, it will be added to the message list.
	 * 
	 * @param rv
	 * @return true when response has no errors or when the request has no special response. false otherwise.
	 */
	public boolean getReturnStatusAsBoolean(String rv) {
		// An empty string returns false without parsing; a null string throws at length().
		if (rv.length() == 0)
		{
			return false;
		}
		Document doc = XMLUtilities.loadDocument(rv);
		// Always asks for failure reasons to be reported; a null result from loading gives false
		// in the Document overload.
		return getReturnStatusAsBoolean(doc, true);
	}
	
	public boolean getReturnStatusAsBoolean(Document doc) {
		// Same as the two-argument form with reporting turned on.
		return getReturnStatusAsBoolean(doc, true);
	}
	
	/**
	 * Return the status of a response document as a boolean so the diagram can verify the outcome of a request.
	 * 
	 * <br/><br/>If an error is received in the response document, it will be added to the message list
	 * when printErrorMessage is true.
	 * 
	 * @param rv - the return string
	 * @param printErrorMessage - print the error message when true, don't print when false
	 * @return true when response has no errors or when the request has no special response. false otherwise.
	 */
	public boolean getReturnStatusAsBoolean(String rv, boolean printErrorMessage) {
		// Unlike the one-argument string form, this has no empty-string check; the string goes
		// straight to loadDocument.
		Document doc = XMLUtilities.loadDocument(rv);
		return getReturnStatusAsBoolean(doc, printErrorMessage);
	}
	
	public boolean getReturnStatusAsBoolean(Document doc, boolean printErrorMessage) {
		// Starts as false, so a document with no Status child counts as failed.
		boolean status = false;
		
		if (doc == null) return false;
		
		Element root = doc.getRootElement();
		
		Element statusElem = root.getChild("Status");
		if (statusElem != null) {
			// A missing Code falls back to the Failed text, which is not "OK", so the result is
			// false.
			String statusCode = XMLUtilities.getChildElementAsString(statusElem, "Code", CommandStatus.Failed.toString());
			// The comparison is exact and case-sensitive: "ok" or " OK" count as failure.
			status = statusCode.equals("OK");
			// A message is sent only when the status failed, reporting is on, and a Reason exists;
			// a failure with no Reason is silent.
			if (! status && printErrorMessage) {
				String command = root.getAttributeValue("command");
				// check for more descriptive "Reason"
				String errorMessage = statusElem.getChildText("Reason");
				if (errorMessage != null)
				{
					// For example, command "Compute" with reason "no file" gives the red message:
					// RAS command: "Compute": no file.
					Message message = new Message("RAS command: \"" + command + "\": " + errorMessage, ERROR_COLOR);
					addMessage(message);
				}
			}
		}
		
		return status;
	}
	
	/**
	 * Return the reason from the return document so that, if it's an error, it can be displayed or parsed.
	 * @param doc - the Document
	 * @return the string if found and null if not found
	 */
	public String getReturnReason(Document doc) {
		boolean status = false;
		
		// A null document gives null, the same as a document with no reason.
		if (doc == null) return null;
		
		Element root = doc.getRootElement();
		
		Element statusElem = root.getChild("Status");
		// The Reason is returned whatever the Code says, so a successful response that has a
		// reason also returns it; an empty Reason element gives "" rather than null.
		if (statusElem != null) {
			// check for more descriptive "Reason"
			String errorMessage = statusElem.getChildText("Reason");
			if (errorMessage != null) return errorMessage;
		}
		
		return null;
	}
	
	/**
	 * Determines whether the root element represents an error and outputs any error messages
	 * when it does.
	 * 
	 * @param root
	 * @return true when the root element represents an error, false otherwise
	 */
	private boolean isErrorReturn(Element root) {
		// The match is on the exact root name only; the content goes to standard output, not to
		// the message takers.
		if ("Error".equals(root.getName())) {
			System.out.println(XMLUtilities.getContentAsString(root, ""));
			return true;
		}
		return false;
	}
	
	/**
	 * Return the input XML data as a nicely formatted string.
	 * @param doc
	 * @return XML data as a string
	 */
	public String getXmlString(Document doc) {
		// The pretty format indents nested elements; one outputter field is reused for every call.
		return _xmlOutputter.outputString(doc);
	}
	
	/**
	 * ModelAlternative loading and storing
	 */
	
	public void addModelAlt(ModelAlternative modelAlt, Element parent) {
		Element altElem = new Element("ModelAlternative");
		// Name and program are written without a null check, while file and variant are left out
		// when null; getModelAlt reads a missing attribute back as null.
		altElem.setAttribute("name", modelAlt.getName());
		altElem.setAttribute("program", modelAlt.getProgram());
		if (modelAlt.getFilename() != null) altElem.setAttribute("file", modelAlt.getFilename());
		if (modelAlt.getVariantName() != null) altElem.setAttribute("variant", modelAlt.getVariantName());
		
		// addComputeOptions does nothing if the parent already has a ComputeOptions child, so a
		// second alternative added to the same parent gets no options block of its own.
		if (modelAlt.getComputeOptions() != null) addComputeOptions(parent, (ComputeOptions)modelAlt.getComputeOptions());
		
		addDynamicLinkages(altElem, modelAlt);
		
		// The alternative element is added last, after any options block written into the parent
		// above.
		parent.addContent(altElem);
	}
	
	/**
	 * Add the dynamic linkages list to the element to be saved.
	 * @param altElem
	 * @param modelAlt
	 */
	private void addDynamicLinkages(Element altElem, ModelAlternative modelAlt)
	{
		// Either argument being null writes nothing.
		if (altElem == null || modelAlt == null) return;
		
		List<DynamicLinkage> dynLinkages = modelAlt.getDynamicLinkages();
		
		// A null list writes no block; an empty list writes an empty DynamicLinkages element,
		// which getModelAlt reads back as an empty list.
		if (dynLinkages == null) return;
		
		Element dlParentElem = new Element("DynamicLinkages");
		altElem.addContent(dlParentElem);
		
		for (int i=0; i<dynLinkages.size(); i++)
		{
			DynamicLinkage dl = dynLinkages.get(i);
			// Each linkage writes its own data under the block; getDynamicLinkages later makes one
			// DynamicLinkage for each child of this element.
			dl.saveData(dlParentElem);
		}
	}
	
	public ModelAlternative getModelAlt(Element root) {
		ModelAlternative modelAlt;
		
		Element altElem;
		// The root may be the alternative itself or its parent; under a parent, only the first
		// ModelAlternative child is read, and the method returns null when there is none.
		if ("ModelAlternative".equals(root.getName())) {
			altElem = root;
		} else {
			altElem = root.getChild("ModelAlternative");
		}
		
		if (altElem != null) {
			modelAlt = new ModelAlternative();
			
			String name = altElem.getAttributeValue("name");
			String program = altElem.getAttributeValue("program");
			String file = altElem.getAttributeValue("file");
			String variant = altElem.getAttributeValue("variant");
			modelAlt.setName(name);
			modelAlt.setFilename(file);
			modelAlt.setProgram(program);
			modelAlt.setVariantName(variant);
			
			
			// addModelAlt writes the compute options to the parent, just before the alternative's
			// element and only once a parent, so only options right before it are its own.
			Element optionsRoot = root;
			// Example: a parent with children [ComputeOptions, ModelAlternative A,
			// ModelAlternative B]. For A, the index is 1 and child 0 is ComputeOptions, so A's
			// options are read from the parent. For B, child 1 is A, so B gets no options.
			if (root.getChild("ComputeOptions") == null && altElem == root && root.getParentElement() != null) {
				List<?> kids = root.getParentElement().getChildren();
				int idx = kids.indexOf(root);
				if (idx > 0 && "ComputeOptions".equals(((Element) kids.get(idx - 1)).getName())) {
					optionsRoot = root.getParentElement();
				}
			}
			Element optionsElem = optionsRoot.getChild("ComputeOptions");
			if (optionsElem != null) {
				// Reads the first ComputeOptions child of optionsRoot, which is the element just
				// found above.
				ComputeOptions computeOptions = getComputeOptions(optionsRoot);
				modelAlt.setComputeOptions(computeOptions);
			}
			
			// Load dynamic linkages when present
			Element dlParentElem = altElem.getChild("DynamicLinkages");
			// With no DynamicLinkages block, the new alternative's linkages are left as they are.
			if (dlParentElem != null) getDynamicLinkages(modelAlt, dlParentElem);
			
			return modelAlt;
		}
		return null;
	}
	
	/**
	 * Load the dynamic linkages list into the model alternative.
	 * @param modelAlt
	 * @param dlParentElem
	 */
	private void getDynamicLinkages(ModelAlternative modelAlt, Element dlParentElem)
	{
		if (modelAlt == null || dlParentElem == null) return;
		
		// The raw list holds Element children; every child is read as a linkage, whatever its
		// name.
		List dlKids = dlParentElem.getChildren();
		
		List<DynamicLinkage> linkages = new ArrayList<DynamicLinkage>(); // hold while loading is successful
		for (int i=0; i<dlKids.size(); i++) {
			Element dlElem = (Element)dlKids.get(i);
			DynamicLinkage dl = new DynamicLinkage();
			// Children whose loadData returns false are dropped without a message.
			if (dl.loadData(dlElem)) linkages.add(dl);
		}
		
		// Always replaces the alternative's list, even with an empty one when every child fails to
		// load.
		modelAlt.setDynamicLinkages(linkages);
	}
	
	/**
	 * ComputeOptions loading and storing
	 */
	
	public ComputeOptions getComputeOptions(Document request) {
		Element root = request.getRootElement();
		// Reads the root's ComputeOptions child, not the root itself.
		return getComputeOptions(root);
	}
	
	public ComputeOptions getComputeOptions(Element root) {
		// With no ComputeOptions block, a default ComputeOptions is returned, never null.
		ComputeOptions options = new ComputeOptions();
		
		Element optionsElement = root.getChild("ComputeOptions");
		if (optionsElement != null) {
			// getChildText gives null for a missing child, so strings left out by
			// addComputeOptions come back as null.
			options.setDssFilename(optionsElement.getChildText("DssFileName"));
			options.setFpart(optionsElement.getChildText("OutputFPart"));
			options.setRunDirectory(optionsElement.getChildText("ComputeDirectory"));
			// The time children sit directly under ComputeOptions, where addRunTimeWindow writes
			// them.
			RunTimeWindow rtw = getRunTimeWindow(optionsElement);
			options.setRunTimeWindow(rtw);
			options.setSimulationName(optionsElement.getChildText("SimulationName"));
			
			// Each of the three counters passes -1 as the default to XMLUtilities.
			int eventNum = XMLUtilities.getChildElementAsInt(optionsElement, "EventNum", -1);
			options.setCurrentEventNumber(eventNum);
			int lifeCycle = XMLUtilities.getChildElementAsInt(optionsElement, "LifeCycle", -1);
			options.setCurrentLifecycleNumber(lifeCycle);
			int realization = XMLUtilities.getChildElementAsInt(optionsElement, "Realization", -1);
			options.setCurrentRealizationNumber(realization);
			
			// Flags default to false and seeds to 0.
			boolean isFrm = XMLUtilities.getChildElementAsBoolean(optionsElement, "IsFrm", false);
			options.setIsFrmCompute(isFrm);
			boolean isStratified = XMLUtilities.getChildElementAsBoolean(
					optionsElement, "IsStratified", false);
			options.setIsUseStratifiedSampling(isStratified);
			
			options.setRealizationRandom(XMLUtilities.getChildElementAsDouble(optionsElement, "RealizationSeed", 0.));
			options.setLifeCycleRandom(XMLUtilities.getChildElementAsDouble(optionsElement, "LifecycleSeed", 0.));
			options.setEventRandom(XMLUtilities.getChildElementAsDouble(optionsElement, "EventSeed", 0.));
			
			// This Linkages block is separate from an alternative's DynamicLinkages block; it uses
			// the same loadData filter, and the options' linkages stay unset when it is absent.
			Element linkagesElem = optionsElement.getChild("Linkages");
			if (linkagesElem != null) {
				List<DynamicLinkage> linkages = new ArrayList<DynamicLinkage>();
				List kids = linkagesElem.getChildren();
				for (int i=0; i<kids.size(); i++) {
					Element child = (Element)kids.get(i);
					DynamicLinkage dl = new DynamicLinkage();
					if (dl.loadData(child)) linkages.add(dl);
				}
				options.setDynamicLinkages(linkages);
			}
			
			Element eventListElem = optionsElement.getChild("EventList");
			if (eventListElem != null)
			{
				// Every child is read as a time window whatever its name; addComputeOptions writes
				// them as Event elements.
				List eventElemsList = eventListElem.getChildren();
				List<RunTimeWindow> eventList = new ArrayList<RunTimeWindow>();
				
				for (int i=0; i<eventElemsList.size(); i++)
				{
					Element eventElem = (Element)eventElemsList.get(i);
					rtw = getRunTimeWindow(eventElem);
					eventList.add(rtw);
				}
				options.setEventList(eventList);
			}
			
			String force = optionsElement.getChildText("ForceRecompute");
			// parseBoolean is true only for "true" in any case; a missing element gives null and
			// so false.
			options.setForceCompute(Boolean.parseBoolean(force));
			
			// Same parsing rule as ForceRecompute.
			String firstTime = optionsElement.getChildText("ModelFirstTime");
			options.setModelFirstTime(Boolean.parseBoolean(firstTime));
		}
		return options;
	}

	/**
	 * Reads the three time strings written by addRunTimeWindow and gives each to a new HecTime.
	 */
	private RunTimeWindow getRunTimeWindow(Element parentElement) {
		RunTimeWindow rtw = new RunTimeWindow();
		
		String timeString = parentElement.getChildText("LookbackStartTime");
		rtw.setLookbackTime(new HecTime(timeString));
		
		timeString = parentElement.getChildText("ForecastStartTime");
		rtw.setStartTime(new HecTime(timeString));

		timeString = parentElement.getChildText("ForecastEndTime");
		rtw.setEndTime(new HecTime(timeString));
		return rtw;
	}
	
	public void addComputeOptions(Element root, ComputeOptions co) {
		// A null options object writes nothing.
		if (co != null) {
			// An existing block is kept and nothing is added, so the first caller to write
			// ComputeOptions wins.
			if (root.getChild("ComputeOptions") != null) return;
			
			Element options = new Element("ComputeOptions");
			root.addContent(options);
			
			// The string fields are left out when null and read back as null.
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
			
			RunTimeWindow rtw = co.getRunTimeWindow();
			// The time children go directly under the options element, matching
			// getRunTimeWindow(optionsElement) on read.
			if (rtw != null) addRunTimeWindow(options, rtw);
			
			String name = co.getSimulationName();
			if (name != null) {
				Element simNameElem = new Element("SimulationName");
				simNameElem.addContent(name);
				options.addContent(simNameElem);
			}
			
			// Counters and seeds are always written, whatever their values.
			int eventNum = co.getCurrentEventNumber();
			XMLUtilities.setChildElementAsInt(options, "EventNum", eventNum);
			
			int lifeCycle = co.getCurrentLifecycleNumber();
			XMLUtilities.setChildElementAsInt(options, "LifeCycle", lifeCycle);
			
			int realization = co.getCurrentRealizationNumber();
			XMLUtilities.setChildElementAsInt(options, "Realization", realization);
			
			double realizationSeed = co.getRealizationRandom();
			XMLUtilities.setChildElementAsDouble(options, "RealizationSeed", realizationSeed);
			
			double lifecycleSeed = co.getLifeCycleRandom();
			XMLUtilities.setChildElementAsDouble(options, "LifecycleSeed", lifecycleSeed);
			
			double eventSeed = co.getEventRandom();
			XMLUtilities.setChildElementAsDouble(options, "EventSeed", eventSeed);

			// Both flags are always written as the text of String.valueOf.
			Element frmElem = new Element("IsFrm");
			frmElem.addContent(String.valueOf(co.isFrmCompute()));
			options.addContent(frmElem);
			
			Element stratifiedElem = new Element("IsStratified");
			stratifiedElem.addContent(String.valueOf(co.isUseStratifiedSampling()));
			options.addContent(stratifiedElem);
			
			List<DynamicLinkage> linkages = co.getDynamicLinkages();
			// A null list writes no Linkages block; an empty list writes an empty one.
			if (linkages != null) {
				Element linkagesElem = new Element("Linkages");
				options.addContent(linkagesElem);
				
				for (int i=0; i<linkages.size(); i++) {
					DynamicLinkage dl = linkages.get(i);
					dl.saveData(linkagesElem);
				}
			}
			
			// A null or empty event list writes nothing, so the reader leaves the event list unset
			// instead of empty.
			if (co.getEventList() != null && co.getEventList().size() > 0)
			{
				Element eventListElem = new Element("EventList");
				options.addContent(eventListElem);
				List<RunTimeWindow> events = co.getEventList();
				for (int i=0; i<events.size(); i++)
				{
					Element eventElem = new Element("Event");
					eventListElem.addContent(eventElem);
					addRunTimeWindow(eventElem, events.get(i));
				}
			}
			
			// Written as "true" or "false", which Boolean.parseBoolean reads back in
			// getComputeOptions.
			Element forceElem = new Element("ForceRecompute");
			forceElem.addContent(String.valueOf(co.shouldForceCompute()));
			options.addContent(forceElem);
			
			Element firstTimeElem = new Element("ModelFirstTime");
			firstTimeElem.addContent(String.valueOf(co.isModelFirstTime()));
			options.addContent(firstTimeElem);
		}
	}
	
	private void addRunTimeWindow(Element parent, RunTimeWindow rtw) {
		// Either argument being null writes nothing.
		if (rtw == null || parent == null) return;

		// Written in the same order that getRunTimeWindow reads: lookback, forecast start,
		// forecast end.
		Element lookbackTimeElem = new Element("LookbackStartTime");
		lookbackTimeElem.addContent(rtw.getLookbackTimeString());
		parent.addContent(lookbackTimeElem);
		
		Element startTimeElem = new Element("ForecastStartTime");
		startTimeElem.addContent(rtw.getStartTimeString());
		parent.addContent(startTimeElem);
		
		Element endTimeElem = new Element("ForecastEndTime");
		endTimeElem.addContent(rtw.getEndTimeString());
		parent.addContent(endTimeElem);
	}
	

	/**
	 * Project loading and storing
	 */
	public void addCurrentProject(Element parent) {
		if (parent == null) return;
		// addProject ignores a null current project.
		addProject(parent, Project.getCurrentProject());
	}
	
	public void addProject(Element parent, Project project) {
		if (parent == null || project == null) return;
		
		// Writes a Project child holding Name and Directory, which getProjectItem reads back.
		Element projectElem = new Element("Project");
		parent.addContent(projectElem);
		Element nameElem = new Element("Name");
		nameElem.setText(project.getName());
		projectElem.addContent(nameElem);
		Element dirElem = new Element("Directory");
		dirElem.setText(project.getProjectDirectory());
		projectElem.addContent(dirElem);
	}
	
	public String getProjectName(Element elem) {
		// A null element gives null here, and so does a missing Project or Name.
		if (elem == null) return null;
		return getProjectItem(elem, "Name");
	}
	
	public String getProjectDirectory(Element elem) {
		// Same rules as getProjectName, for the Directory child.
		if (elem == null) return null;
		return getProjectItem(elem, "Directory");
	}
	
	/**
	 * Common logic to retrieve the value of the requested element inside the "Project"
	 * subdocument.
	 */
	private String getProjectItem(Element elem, String elementName) {
		Element prjElem;
		// The element may be the Project itself or its parent; under a parent, only the first
		// Project child is used.
		if ("Project".equals(elem.getName())) {
			prjElem = elem;
		} else {
			prjElem = elem.getChild("Project");
		}
		
		if (prjElem == null) return null;
		
		Element kidElem = prjElem.getChild(elementName);
		// Surrounding whitespace is trimmed from the returned text.
		if (kidElem != null) return kidElem.getTextTrim();
		
		return null;
	}
	
	/**
	 * Build a document object from the input string
	 * @param xmlStr - the xml as a string
	 * @return the document
	 */
	public Document createDocument(String xmlStr)
	{
		SAXBuilder reader = new SAXBuilder();
		// do not resolve external entities or DTDs from the input
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// Parse failures do not throw: they return an error document, so callers must check the
		// root name or status before treating the result as the parsed request.
		try {
			Document requestDocument = reader.build(new StringReader(xmlStr));
			return requestDocument;
		} catch (IOException ioe) {
			// The error has no request to copy from, so it uses UnrecognizedDocument, "-1", and
			// UnableToProcess.
			Document responseDocument = createErrorDocument(
					UNRECOGNIZED_DOCUMENT, "-1", 
					CommandStatus.UnableToProcess, "Error creating String Reader", ioe);
			return responseDocument;
		} catch (JDOMException ex) {
			Document responseDocument = createErrorDocument(
					UNRECOGNIZED_DOCUMENT, "-1", 
					CommandStatus.UnableToProcess, "Error parsing document string", ex);
			return responseDocument;
		}

	}
	
	/**
	 * Create an Error response document.
	 * 
	 * @param request - the request document
	 * @param status - status of an error
	 * @param errorMessage - the message describing the error
	 * @return a document for a response to the request
	 */
	protected static Document createErrorDocument(Document request, CommandStatus status, String errorMessage)
	{
		// A null exception means no ExceptionMessage child.
		return createErrorDocument(request, status, errorMessage, null);
	}
	
	/**
	 * Create an Error response document.
	 * 
	 * @param request - the request document
	 * @param status - status of an error
	 * @param errorMessage - the message describing the error
	 * @param ex - an exception that needs to be added with the response
	 * @return a document for a response to the request
	 */
	protected static Document createErrorDocument(Document request, CommandStatus status, String errorMessage, Exception ex)
	{
		Element root = request.getRootElement();

		String command = root.getAttributeValue("command");
		// Uses the same fallbacks as createResponseDocument(Document): UnrecognizedDocument and
		// "-1".
		command = (command == null ? UNRECOGNIZED_DOCUMENT : command);
		String requestId = root.getAttributeValue("id");
		requestId = (requestId == null ? "-1" : requestId);

		return createErrorDocument(command, requestId, status, errorMessage, ex); 
	}

	/**
	 * Create an Error response document.
	 * 
	 * @param command - the command
	 * @param requestId - the id of the request document
	 * @param status - status of an error
	 * @param errorMessage - the message describing the error
	 * @return a document for a response to the request
	 */
	protected static Document createErrorDocument(String command, String requestId, CommandStatus status, String errorMessage) {
		// Like the Document form, this passes a null exception, so the result has at most an
		// ErrorMessage child.
		return createErrorDocument(command, requestId, status, errorMessage, null);
	}
	
	/**
	 * Create an Error response document.
	 * 
	 * @param command - the command
	 * @param requestId - the id of the request document
	 * @param status - status of an error
	 * @param errorMessage - the message describing the error
	 * @param exception - for adding some details of some exception to document
	 * @return a document for a response to the request
	 */
	protected static Document createErrorDocument(String command, String requestId, CommandStatus status, String errorMessage, Exception exception) {
		// The status goes on the Response root as an attribute; the messages follow as children.
		Document doc = createResponseDocument(command, requestId, status); 
		Element root = doc.getRootElement();
		Element e;

		// A null or empty message adds no ErrorMessage child.
		if (errorMessage != null && errorMessage.length() > 0) {
				e = new Element("ErrorMessage"); e.addContent(errorMessage); root.addContent(e);
		}
		
		if (exception != null) {
			String message = exception.getMessage();
			// An exception whose message is null or empty adds nothing. A parse failure from
			// createDocument, for example, gets both ErrorMessage and ExceptionMessage.
			if (message != null && message.length() > 0)
			{
				e = new Element("ExceptionMessage");
				e.addContent(message); root.addContent(e);
			}
		}

		return doc;
	}
	
	/**
	 * Find the command attribute of the given document
	 * @param requestDoc - the document
	 * @return the command
	 */
	public String getCommand(Document requestDoc)
	{
		Element elem = requestDoc.getRootElement();
		// Only a Request root gives a command; a Response root gives null, and so does a missing
		// attribute.
		if ("Request".equals(elem.getName()))
		{
			return elem.getAttributeValue("command");
		}
		return null;
	}
	
	/**
	 * Load an OutputVariable element into an OutputVariableImpl instance. 
	 * @param ovarElem
	 * @param pluginName
	 * @return the output variable, or null when the element is null
	 */
	public OutputVariableImpl retrieveOutputVariable(Element ovarElem, String pluginName)
	{
		// A missing Name, Description or Units comes back as null; Parameter defaults to -1 and
		// Value to negative infinity.
		if (ovarElem == null) return null;
		String name = XMLUtilities.getChildElementAsString(ovarElem, "Name", null);
		String desc = XMLUtilities.getChildElementAsString(ovarElem, "Description", null);
		int param = XMLUtilities.getChildElementAsInt(ovarElem, "Parameter", -1);
		XMLUtilities.getChildElementAsString(ovarElem, "Type", null);
		String units = XMLUtilities.getChildElementAsString(ovarElem, "Units", null);
		double value = XMLUtilities.getChildElementAsDouble(ovarElem, "Value", Double.NEGATIVE_INFINITY);
		
		OutputVariableImpl ovar = new OutputVariableImpl();
		ovar.setName(name);
		ovar.setDescription(desc);
		ovar.setUnits(units);
		ovar.setParamId(param);
		// The plugin name comes from the caller, not from the XML.
		ovar.setPlugin(pluginName);
		ovar.setValue(value);
		
		return ovar;
	}
	
	/**
	 * Writes the same child names that retrieveOutputVariable reads.
	 */
	public Element storeOutputVariable(OutputVariable ovar) {
		Element ovarElem = new Element("OutputVariable");
		
		XMLUtilities.addChildContent(ovarElem, "Name", ovar.getName());
		XMLUtilities.addChildContent(ovarElem, "Description", ovar.getDescription());
		
		XMLUtilities.addChildContent(ovarElem, "Parameter", ovar.getParamId());
		XMLUtilities.addChildContent(ovarElem, "Type", ovar.getType());
		XMLUtilities.addChildContent(ovarElem, "Units", ovar.getUnits());
		// Value is written only for OutputVariableImpl; for other types, retrieveOutputVariable
		// later passes its negative-infinity default for Value.
		if (ovar instanceof OutputVariableImpl)
		{
			XMLUtilities.addChildContent(ovarElem, "Value", ((Double)((OutputVariableImpl)ovar).getValue()).doubleValue());
		}
		
		return ovarElem;
	}
}
