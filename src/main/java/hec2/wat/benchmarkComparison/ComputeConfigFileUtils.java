/*
 * Converts a compute-testing configuration between a Swing tree and a JDOM XML document.
 * saveFileAction walks the tree from the root through project nodes and simulation nodes down to
 * DSS nodes, and emits Study, Simulation and Pathname elements, storing each DSS file path
 * relative to its project. loadFile reads such a document back into a new tree, opening or reusing
 * the referenced study projects and turning the relative DSS paths back into absolute ones. Both
 * rely on this fixed three-level nesting, because the path helpers reach the project by going two
 * parents up from a DSS node. The reference-file helpers map a simulation's output DSS file to a
 * copy under a testingResults folder named for a test plan.
 */
package hec2.wat.benchmarkComparison;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec2.wat.WAT;
import hec2.wat.benchmarkComparison.ui.ComputeConfigDssTreeNode;
import hec2.wat.benchmarkComparison.ui.ComputeConfigProjectTreeNode;
import hec2.wat.benchmarkComparison.ui.ComputeConfigSimulationTreeNode;
import hec2.wat.factories.NewWatProjectFactory;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.RecomputeEventsSet;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Implementing the constants interface lets the tag names be used unqualified; every member is
 * static.
 */
public class ComputeConfigFileUtils implements ComputeConfigFileConstants {

    /**
	 * Utility class - no ability to construct
	 */
	private ComputeConfigFileUtils() {
	}

	/**
	 * Builds and returns the document only; nothing is written to disk here. Every direct child of
	 * root is cast to ComputeConfigProjectTreeNode, so any other node type there throws
	 * ClassCastException.
	 */
	public static Document saveFileAction( String path, DefaultMutableTreeNode root ) {
		Document doc = null;
		Element rootElem = new Element(XML_ELEMENT_WATCOMPUTETESTING);
		doc = new Document(rootElem);
		Element studiesElem = new Element(XML_ELEMENT_STUDIES);
		rootElem.addContent(studiesElem);
		
		int prjCnt = root.getChildCount();
		for( int p=0; p<prjCnt; p++ ) {
			ComputeConfigProjectTreeNode prjNode = (ComputeConfigProjectTreeNode)root.getChildAt(p);
			Element projElem = new Element(XML_ELEMENT_STUDY);
			projElem.setAttribute(XML_ATTRIBUTE_NAME, prjNode.toString());
			projElem.setAttribute(XML_ATTRIBUTE_PATH, prjNode.getProjectPath());
			projElem.setAttribute(XML_ATTRIBUTE_DESCRIPTION, prjNode.getProjectDescription());
			studiesElem.addContent(projElem);
			
			// project is within the studies node
			int cnt = prjNode.getChildCount();
			// The Simulations element is added even when the project has no simulation children,
			// so loadFile always finds one for a study it wrote.
			Element simsElem = new Element(XML_ELEMENT_SIMULATIONS);
			projElem.addContent(simsElem);
			for( int i=0; i<cnt; i++ ) {
				TreeNode child = prjNode.getChildAt(i);
				// currently everything goes into a 'Simulations' node
				if( child instanceof ComputeConfigSimulationTreeNode ) {
					ComputeConfigSimulationTreeNode simNode = (ComputeConfigSimulationTreeNode)child;

					Element simElement = new Element(XML_ELEMENT_SIMULATION);
					simElement.setAttribute(XML_ATTRIBUTE_NAME, simNode.getName());
                    simElement.setAttribute(XML_ATTRIBUTE_CLASS, simNode.getSimulationClass());
                    simElement.setAttribute(XML_ATTRIBUTE_DESCRIPTION, simNode.getDescrption());
                    // Written as "true" or "false"; loadFile reads it back with a default of true.
                    simElement.setAttribute(XML_ATTRIBUTE_ENABLED, String.valueOf(simNode.isEnabled()));

                    // compute type parameters
                    int computeType = simNode.getSpecifiedComputeType();
                    // Stored as a plain number; loadFile treats a missing value as -1 and then
                    // keeps the node's own type.
                    simElement.setAttribute(XML_ATTRIBUTE_COMPUTETYPE, String.valueOf(computeType));

                    // write the lifecycles (type 0) or the events (type 1) to run
                    switch( computeType ) {
                        // Type 0 writes a LifecyclesToRun element with one Lifecycle child per
                        // number. A null list writes no element, and loadFile then turns the type
                        // into 2, meaning run them all.
                        case 0:
                            List<Integer> lcsToRun = simNode.getLifeCyclesToRun();
                            if( lcsToRun != null ) {
                                Element lcChild = new Element(XML_ATTRIBUTE_LIFECYCLESTORUN);
                                simElement.addContent(lcChild);
                                for( int l=0; l<lcsToRun.size(); l++ ) {
                                    XMLUtilities.addChildContent(lcChild, XML_ATTRIBUTE_LIFECYCLE, lcsToRun.get(l).intValue());
                                }
                            }
                            break;
                        // Type 1 writes EventsToRun with one Lifecycle element per lifecycle
                        // holding its number, each with one Event child per event. For example,
                        // lifecycle 3 with events 5 and 7 gives a Lifecycle holding 3 with Event
                        // children 5 and 7. Any other compute type writes no run list.
                        case 1:
                            RecomputeEventsSet eventsToRun = simNode.getEventsToRun();
                            if( eventsToRun != null ) {
                                Element eventsChild = new Element(XML_ATTRIBUTE_EVENTSTORUN);
                                simElement.addContent(eventsChild);
                                List<Integer> lcList = eventsToRun.getLifecycleList();
                                for( int l=0; l<lcList.size(); l++ ) {
                                    Integer lc = lcList.get(l);
                                    Element lcElem = XMLUtilities.addChildContent(eventsChild, XML_ATTRIBUTE_LIFECYCLE, lc);
                                    List<Integer> events = eventsToRun.getEventListForLifecycle(lc);
                                    for( int e=0; e<events.size(); e++ ) {
                                        XMLUtilities.addChildContent(lcElem, XML_ATTRIBUTE_EVENT,  events.get(e).intValue());
                                    }
                                }
                            }
                            break;

                    }
                    
                    simsElem.addContent(simElement);
                    
                    // write out the children configurations - one for each DSS files
                    // paths should be relative - relative to the project the dss file is in
					int cc = child.getChildCount();
					// DSSPathnames is added even when the simulation has no DSS children. Only
					// ComputeConfigDssTreeNode children are written.
					Element pathnamesElement = new Element(XML_ELEMENT_DSSPATHNAMES);
					simElement.addContent(pathnamesElement);
					for( int j=0; j<cc; j++ ) {
						TreeNode kid = child.getChildAt(j);
						if( kid instanceof ComputeConfigDssTreeNode ) {
							ComputeConfigDssTreeNode dssNode = (ComputeConfigDssTreeNode)kid;
							Element dssElement = new Element(XML_ELEMENT_PATHNAME);
							// The DSS node sits under the simulation node, which sits under the
							// project node, so getRelativePath's two-parents-up walk reaches the
							// project.
							dssElement.setAttribute(XML_ATTRIBUTE_DSS_FILE, getRelativePath(dssNode, dssNode.getDssFile()));
                            dssElement.setAttribute(XML_ATTRIBUTE_NAME,     kid.toString() );
							dssElement.setAttribute(XML_ATTRIBUTE_TOLERANCE,String.valueOf(dssNode.getTolerance()));
							dssElement.setAttribute(XML_ATTRIBUTE_TIMESERIES,String.valueOf(dssNode.isTimeSeries()));
							pathnamesElement.addContent(dssElement);
						}
					}
				}
			}
		}
		return doc;
	}
    /**
     * Returns null for a null filename, a root element other than WatComputeTesting, or a missing
     * Studies element. Otherwise it returns a root node with an empty label whose children are
     * project nodes. Problems are reported with dialogs unless a testing XML file is set.
     */
    @SuppressWarnings("unused")
	public static DefaultMutableTreeNode loadFile( Component parentForErrors, String filename, JTree tree ) {
		Document doc;
		if( filename == null )
			return null;
		
		RmaFile file = FileManagerImpl.getFileManager().getFile(filename);
		doc = XMLUtilities.loadDocument(file);
        
		Element root = doc.getRootElement();
		if( !XML_ELEMENT_WATCOMPUTETESTING.equals(root.getName())  ) {
			System.out.println("loadFile:invalid file. expecting root of '"+XML_ELEMENT_WATCOMPUTETESTING + "' got "+ root.getName());
			JOptionPane.showConfirmDialog(parentForErrors, 
					  					  "<html>The file <br>" + filename + "<br> is not a valid WAT Compute Texting file", 
					  					  "Invalid File", 
					                      JOptionPane.YES_NO_CANCEL_OPTION);
			return null;
		}
		Element studiesElem = root.getChild(XML_ELEMENT_STUDIES);
		if( studiesElem == null ) {
			System.out.println("loadFile:no " + XML_ELEMENT_STUDIES + " found in file " + file.getAbsolutePath());
			return null;
		}
		List studyKids = studiesElem.getChildren();
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("");

		// One factory serves every study that has to be loaded from disk.
		NewWatProjectFactory factory = new NewWatProjectFactory();
		for( int i=0; i<studyKids.size(); i++ ) {
			Element studyElem = (Element)studyKids.get(i);
			String path = studyElem.getAttributeValue(XML_ATTRIBUTE_PATH);
			String name = studyElem.getAttributeValue(XML_ATTRIBUTE_NAME);
			String desc = studyElem.getAttributeValue(XML_ATTRIBUTE_DESCRIPTION);

			// If the study file is missing while a testing XML file is set, the study is skipped
			// without prompting. Otherwise the user may pick a replacement .sty file, starting in
			// the current project's directory, and declining or cancelling skips only that study.
			if( !FileManagerImpl.getFileManager().fileExists(path) ) {
				if( WAT.getWAT().getTestingXMLFile() != null )  // skip error handling
					continue;
				
				// give the user a chance to choose the path
				int opt = JOptionPane.showConfirmDialog(parentForErrors, 
						  							    "The File " + path + " was not found." +
						  							    "\nDo you want to select it?", 
						  							    "Missing Study File", 
						  							    JOptionPane.YES_NO_OPTION);
				if( opt != JOptionPane.YES_OPTION )
					continue;
				
				JFileChooser chooser = new JFileChooser(Project.getCurrentProject().getProjectDirectory());
				RMAFilenameFilter filter = new RMAFilenameFilter("sty", "WAT Study Files");
				chooser.addChoosableFileFilter(filter);
				chooser.setFileFilter(filter);
				chooser.setDialogTitle("Select " + RMAIO.getFileFromPath(path));
				int rv = chooser.showOpenDialog(parentForErrors);
				// A return value of 0 is JFileChooser.APPROVE_OPTION; anything else skips the
				// study.
				if( 0 != rv )
					continue;
				
				File selectedFile = chooser.getSelectedFile();
				path = selectedFile.getAbsolutePath();
			}
				// path is either the stored path or the file the user just chose.
				RmaFile prjFile = FileManagerImpl.getFileManager().getFile(path);
				WatProject watPrj;
				// if it's the current Project - use that one.
				if( !Project.getCurrentProject().isNoProject() && 
					RMAIO.pathsEqual(path, Project.getCurrentProject().getProjectFile().getAbsolutePath() ) ) {
					// The open project is reused, so the same study is not loaded a second time as
					// a separate instance.
					watPrj = (WatProject)Project.getCurrentProject();
				}
				else {
					// Other studies are created from the file, and their messages go to the
					// browser frame before the file is loaded.
					watPrj = (WatProject)factory.createProject(null, null, prjFile);
					watPrj.setMessageTaker(Browser.getBrowserFrame());
					watPrj.loadProjectFile();
				}

				ComputeConfigProjectTreeNode prjNode = new ComputeConfigProjectTreeNode(tree, watPrj );
				rootNode.add( prjNode );
				
				Element simsElem = studyElem.getChild(XML_ELEMENT_SIMULATIONS);
				if( simsElem == null )
					return rootNode;
				List simKids = simsElem.getChildren();
				for( int s=0; s<simKids.size(); s++ ) {
					Element simElem = (Element)simKids.get(s);
					name = simElem.getAttributeValue(XML_ATTRIBUTE_NAME);
					String cls = simElem.getAttributeValue(XML_ATTRIBUTE_CLASS);
					desc = simElem.getAttributeValue(XML_ATTRIBUTE_DESCRIPTION);
					// A simulation without a class attribute is treated as a WatSimulation.
					if( cls == null )
						cls = WatSimulation.class.getName();
					ComputeConfigSimulationTreeNode simTreeNode = new ComputeConfigSimulationTreeNode(tree, name,cls,desc);
					// Enabled defaults to true when the attribute is absent.
					boolean enabled = XMLUtilities.getAttributeValueAsBoolean(simElem, XML_ATTRIBUTE_ENABLED,true);
					simTreeNode.setEnabled(enabled);

                    // lifecycles to run if specified
					int computeType = XMLUtilities.getAttributeValueAsInt(simElem, XML_ATTRIBUTE_COMPUTETYPE,-1);
                    // -1 means no computeType attribute, so the node's existing type is left as it
                    // is.
                    if( computeType != -1 )
                        simTreeNode.setSpecifiedComputeType(computeType);

                    switch( computeType ) {
                        case 0:
                            Element lcsElem = simElem.getChild(XML_ATTRIBUTE_LIFECYCLESTORUN);
                            // Type 0 without a LifecyclesToRun element becomes type 2, which runs
                            // all lifecycles.
                            if( lcsElem == null ) {
                                // indicate to do them all!
                                simTreeNode.setSpecifiedComputeType(2);
                                break;
                            }
                            List lcKids = lcsElem.getChildren(XML_ATTRIBUTE_LIFECYCLE);
                            if( lcKids != null ) {
                                List<Integer> lcsToRun = new ArrayList<Integer>(lcKids.size());
                                if( lcsToRun != null ) {
                                    for( int l=0; l<lcKids.size(); l++ ) {
                                        Element lcChild = (Element)lcKids.get(l);
                                        // Content read as -1 or lower is dropped, so only
                                        // non-negative lifecycle numbers are kept.
                                        int lc = XMLUtilities.getContentAsInt(lcChild, -1);
                                        if( lc > -1 )
                                            lcsToRun.add(lc);
                                    }
                                    simTreeNode.setLifeCyclesToRun(lcsToRun);
                                }
                            }
                            break;
                        case 1:
                            Element allEventsNode = simElem.getChild(XML_ATTRIBUTE_EVENTSTORUN);
                            // Type 1 without an EventsToRun element likewise becomes type 2.
                            if( allEventsNode == null ) {
                                // indicate to do them all!
                                simTreeNode.setSpecifiedComputeType(2);
                                break;
                            }

                            // Each Lifecycle element adds its number together with the Event
                            // numbers under it. Events read below 0 are dropped, so a lifecycle
                            // whose events are all dropped is added with an empty list.
                            RecomputeEventsSet eventSet = new RecomputeEventsSet();
                            List lcElems = allEventsNode.getChildren(XML_ATTRIBUTE_LIFECYCLE);
                            if( lcElems != null ) {
                                for( int l=0; l<lcElems.size(); l++ ) {
                                    Element lcElem = (Element)lcElems.get(l);
                                    int lc = XMLUtilities.getContentAsInt(lcElem, -1);
                                    List eventList = lcElem.getChildren(XML_ATTRIBUTE_EVENT);
                                    List<Integer> events = new ArrayList<Integer>(eventList.size());
                                    for( int e=0; e<eventList.size(); e++ ){
                                        Element eventElem = (Element)eventList.get(e);
                                        int event = XMLUtilities.getContentAsInt(eventElem, -1);
                                        if( event > -1 )
                                            events.add(event);
                                    }
                                    eventSet.addLifecycleEvents(lc, events);
                                }
                                simTreeNode.setEventsToRun(eventSet);
                            }
                            break;
                    }


					// The simulation node must be attached to the project node before its DSS
					// nodes are resolved, because getAbsolutePath reaches the project through the
					// DSS node's parents.
					prjNode.add(simTreeNode);
				
					Element pathsElem = simElem.getChild(XML_ELEMENT_DSSPATHNAMES);
					if( pathsElem == null )
						break;
				
					List pathKids = pathsElem.getChildren();
					for( int p=0; p<pathKids.size(); p++ ) {
						Element pathElem = (Element)pathKids.get(p);
						name = pathElem.getAttributeValue(XML_ATTRIBUTE_NAME);
						String dssFile = pathElem.getAttributeValue(XML_ATTRIBUTE_DSS_FILE);
						// A missing tolerance falls back to DEFAULT_TOLERANCE, and a missing
						// timeSeries attribute falls back to true.
						double tol = XMLUtilities.getAttributeValueAsDouble(pathElem, XML_ATTRIBUTE_TOLERANCE, DEFAULT_TOLERANCE);
						boolean isTs = XMLUtilities.getAttributeValueAsBoolean(pathElem, XML_ATTRIBUTE_TIMESERIES, true );
						
						ComputeConfigDssTreeNode dssNode = new ComputeConfigDssTreeNode(tree, name, tol);
						dssNode.setIsTimeSeries(isTs);
						simTreeNode.add(dssNode);
						// setDssFile is called only after the node is added to simTreeNode;
						// earlier, getParent would not lead to the project.
						dssNode.setDssFile(getAbsolutePath(dssNode,dssFile));
					}
				}
		}
		
		return rootNode;
	}	
    
    /**
     * return the path relative to the project that contains the dssNode
     * @param dssNode the DSS node whose project is used
     * @param fullPath the path to make relative
     * @return the relative path
     */
    public static String getRelativePath(ComputeConfigDssTreeNode dssNode, String fullPath ){
		// Requires the DSS node to sit two levels below a ComputeConfigProjectTreeNode. A detached
		// node or another kind of grandparent fails with an exception.
		ComputeConfigProjectTreeNode parent = (ComputeConfigProjectTreeNode)dssNode.getParent().getParent();
    	return parent.getProject().getRelativePath(fullPath);
    }
    
    // given the DssTreeNode and a relative Path, create and return an absolute path
    public static String getAbsolutePath( ComputeConfigDssTreeNode dssNode, String fullPath ) {
		// The inverse of getRelativePath, with the same parent requirement; loadFile uses it to
		// restore the paths that saveFileAction wrote relative to the project.
		ComputeConfigProjectTreeNode parent = (ComputeConfigProjectTreeNode)dssNode.getParent().getParent();
    	return parent.getProject().getAbsolutePath(fullPath);
    }
    
    // return the 'reference' DssFile for the given test plan name
    public static String getReferenceDssFile( WatSimulation sim, String testPlanName ) {
    	// Takes the simulation's DSS file relative to the simulation, drops its first four
    	// characters, puts the rest under testingResults and the test plan name, and resolves that
    	// through the simulation again. For example, if the rest is "a/b.dss" and the plan is
    	// "plan1", the result is the absolute form of testingResults/plan1/a/b.dss.
    	String dssFile = sim.getSimulationDssFile();
		String relativePath = sim.getRelativePath(dssFile);
		// strip the first 4 characters from the relative path
		relativePath = relativePath.substring(4);
		String path = RMAIO.concatPath("testingResults", testPlanName);
		relativePath = RMAIO.concatPath(path, relativePath);
		String referenceDssFile = sim.getAbsolutePath( relativePath );
		return referenceDssFile;
    }

    // return the 'reference' top DssFile for the given test plan name
    public static String getReferenceTopDssFile( FrmSimulation sim, String testPlanName ) {
    	// Does the same mapping as getReferenceDssFile, but for an FrmSimulation's top-level DSS
    	// file.
    	String dssFile = sim.getTopSimultionDssFile();
		String relativePath = sim.getRelativePath(dssFile);
		// strip the first 4 characters from the relative path
		relativePath = relativePath.substring(4);
		String path = RMAIO.concatPath("testingResults", testPlanName);
		relativePath = RMAIO.concatPath(path, relativePath);
		String referenceDssFile = sim.getAbsolutePath( relativePath );
		return referenceDssFile;
    }


}
