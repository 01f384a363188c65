/*
 * Connects the WAT host to an external FIA Java server. The constructor registers the plugin and
 * launches the server. Most interface methods get the server with getJavaPluginServer(true), check
 * that it is a FiaConvergenceVariablePluginServer, forward the call over RMI, and turn a
 * RemoteException into an empty list or false. Launch files come from the working directory when
 * present; otherwise they are copied from jar resources into a temp folder. Selection events flow
 * both ways through one shared GraphicElementSelectionEventSupport. After an FRA compute, merge
 * tasks found under the simulation folder re-summarize damages.
 */
package hec2.fia.plugins.wat;

import com.rma.model.Project;

import hec.lang.ImportException;
import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.selection.GraphicElementSelectionEventListener;
import hec.map.selection.GraphicElementSelectionEventSupport;
import hec.model.OutputVariable;

import hec2.fia.plugins.wat.server.FiaConvergenceVariablePluginServer;
import hec2.fia.plugins.wat.server.IFiaPluginServer;
import hec2.map.GraphicElement;
import hec2.map.graphicElements.ImpactAreaElement;
import hec2.map.graphicElements.MapGlyphElement;
import hec2.map.graphicElements.MapGlyphElementHolder;
import hec2.model.CaviVersion;
import hec2.model.ProgramOrderItem;
import hec2.plugin.DynamicLinkagePlugin;
import hec2.plugin.GraphicElementSelectingPlugin;
import hec2.plugin.IndeterminateFileLocationsPlugin;
import hec2.plugin.NonInteractiveImportablePlugin;
import hec2.plugin.RestartableComputePlugin;
import hec2.plugin.action.OutputElement;
import hec2.plugin.event.selection.RmiGraphicElementSelection;
import hec2.plugin.event.selection.RmiGraphicElementSelectionCallback;
import hec2.plugin.event.selection.RmiGraphicElementSelectionNotifier;
import hec2.plugin.event.selection.RmiSelectionWrapper;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.OutputElementImpl;
import hec2.wat.model.progress.AbstractComputeProgressPluginListener;
import hec2.wat.model.progress.ComputeProgressPlugin;
import hec2.wat.model.progress.ComputeProgressPluginListener;
import hec2.wat.model.tracking.ConvergencePlugin;
import hec2.wat.model.tracking.ConvergenceVariable;
import hec2.wat.model.tracking.GraphicElementSaveFlagPlugin;
import hec2.wat.model.tracking.GraphicElementSaveFlagVariable;
import hec2.wat.model.tracking.OutputPlugin;
import hec2.wat.model.tracking.SaveFlagPlugin;
import hec2.wat.model.tracking.SaveFlagVariable;
import hec2.wat.plugin.MergeResultsPlugin;
import hec2.wat.plugin.MergeResultsTask;
import hec2.wat.plugin.SaveProjectAsPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.java.JavaPluginClient;
import hec2.wat.plugin.java.JavaPluginServer;
import hec2.wat.util.WatI18n;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Writer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.Charset;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements a dozen host plugin interfaces; the methods for some of them are grouped below under
 * marker comments.
 */
public class FiaPluginClient extends JavaPluginClient implements 
	ConvergencePlugin,
	SaveFlagPlugin,
	GraphicElementSaveFlagPlugin,
	OutputPlugin,
	IndeterminateFileLocationsPlugin,
	ComputeProgressPlugin,
	SaveProjectAsPlugin,
	GraphicElementSelectingPlugin,
    NonInteractiveImportablePlugin,
	DynamicLinkagePlugin,
	RestartableComputePlugin,
	MergeResultsPlugin
	{
    private static final long serialVersionUID = 819937611915609283L;
 
    public FiaPluginClient(int port) {

		super(port);
		// Program order item: registry name FIA, localized description and short name, the flag
		// true, the order value 3, and the logo image path.
		this.setProgramOrderItem(new ProgramOrderItem("FIA", WatI18n.getI18n(
				"Plugin.FIA.Description").getText(), true, 3, WatI18n.getI18n(
				"Plugin.FIA.ShortName").getText(), "Images/FIA_Logo.png"));
        setName(WatI18n.getI18n("Plugin.FIA").getText());
        // Registration comes before startServer, so the manager knows the plugin even when the
        // server fails to launch. A false or throwing start is only logged, and the object is
        // still built.
        WatPluginManager.register(this);
		try {
			if (!startServer()) {
			Logger.getLogger(FiaPluginClient.class.getName()).log(Level.SEVERE, "Could not start FIAPlugin Server!");
			}
		} catch (Exception e) {
			Logger.getLogger(FiaPluginClient.class.getName()).log(Level.SEVERE, "Could not start FIAPlugin Server!", e);
		}
	}

	/**
	 * Standalone entry that builds a client on port 1901; the constructor does all of the work.
	 */
	public static void main(String[] args) {
		new FiaPluginClient(1901);
	}

	@Override
	public boolean canImport() {
		return true;
	}

	@Override
	public List<GraphicElement> getGraphicElements(ModelAlternative modelAlt) {
		// Decorates the base list in place. Each impact area gains a clone of one Aggregated
		// Consequence Report action and a save flag. Each glyph holder whose map path resolves in
		// the current project is swapped, at the same index, for a MapGlyphElement wrapping a new
		// glyph. A null or empty list is returned unchanged.
		List<GraphicElement> elements = super.getGraphicElements(modelAlt);
		if (elements == null || elements.isEmpty()) {
			return elements;
		}
		OutputElementImpl impl = new OutputElementImpl("Aggregated Consequence Report",
				getName(),
				"AggregatedDamage");
		// Elements are only replaced through set, never added or removed, so the cached size stays
		// valid.
		int size = elements.size();
		for (int i = 0; i < size; i++) {
			Object obj = elements.get(i);
			if (obj instanceof ImpactAreaElement) {
				ImpactAreaElement iaElem = (ImpactAreaElement) obj;
				// Each area receives its own clone rather than the shared template impl.
				iaElem.addOutputAction(((OutputElement) impl).clone());
				iaElem.setHasSaveFlag(true);
			} else if (obj instanceof MapGlyphElementHolder) {
				MapGlyphElementHolder holder = (MapGlyphElementHolder) obj;
				String path = holder.getMapPath();
				MapObject mapObj = MapObjectFactory.newMapObject(
						Project.getCurrentProject(),
						path);
				// A path that does not resolve leaves the holder in the list as it was.
				if (mapObj != null) {
					MapGlyph glyph = MapGlyphFactory.newMapGlyph(mapObj.getClass());
					glyph.setMap(mapObj);
					MapGlyphElement glyphElem = new MapGlyphElement(glyph);
					((List) elements).set(i, glyphElem);
				}
			}
		}
		return elements;
	}

    private boolean isFrm(ModelAlternative mAlt) {
        boolean isFrm = false;
        ComputeOptions computeOptions = mAlt.getComputeOptions();
        if (computeOptions instanceof hec2.wat.model.ComputeOptions) {
            hec2.wat.model.ComputeOptions co = (hec2.wat.model.ComputeOptions) computeOptions;
            isFrm = co.isFrmCompute();
        }
        return false;
    }

	@Override
	public String getAppRegistryName() {
		return "FIA";
	}

	@Override
	protected String getInstalledConfigFileName() {
		return "HEC-FIA.config";
	}

    @Override
    public boolean compute(ModelAlternative modelAlt, boolean restartOnCrash) {
        // Runs the base compute first. With restart-at-end-of-lifecycle on, it shuts the server
        // down when this is the model's first run in a lifecycle numbered above 1, for example
        // lifecycle 2. The base result is returned either way.
        boolean value = super.compute(modelAlt, restartOnCrash);
        // Assumes WAT compute options; any other ComputeOptions type fails this cast.
        hec2.wat.model.ComputeOptions computeOptions = (hec2.wat.model.ComputeOptions) modelAlt.getComputeOptions();
		if ( mRestartAtEndOfLifeCyle ) {
			if ( computeOptions.isModelFirstTime() && computeOptions.getCurrentLifecycleNumber() > 1) {
				this.addComputeMessage("Shutting down FIA at start of new LifeCycle...");
				this.shutdownNow();
			}
        }
		return value;
    }
	
	/**
	 * Off by default; set through setRestartAtEndOfLifeCycle and read in compute.
	 */
	boolean mRestartAtEndOfLifeCyle = false;
	public void setRestartAtEndOfLifeCycle(boolean restart) {
		mRestartAtEndOfLifeCyle = restart;
	}
	
	@Override
	public boolean shutdownNow() {
		// Closes the server, then pings it up to 5 times, 500 ms apart. A RemoteException from a
		// ping means the server is gone and returns true. A server that still answers after 5
		// pings, or one already null, gives false. In all cases the finally block drops the server
		// reference and requests garbage collection.
		try {
			close(true);
			try {
				int cnt = 0;
				System.out.println("compute:waiting for server shutdown");
				// Bounded to about 2.5 seconds: 5 pings, each followed by a 500 ms sleep.
				while (_javaServer != null && cnt < 5) {
					_javaServer.ping();
					try {
						Thread.sleep(500L);
					}
					catch (InterruptedException ie) {}
					cnt++;
				}
			}
			catch (RemoteException re) {
				System.out.println("compute:server appears to be shutdown");
				return true;
			}
		}
		finally {
			_javaServer = null;
			System.gc();
			System.gc();
			System.gc();
		}
		return false;			
		
	}
	@Override
	protected boolean shouldUseAppPrefVersionOnly() {
		return false;
	}

    public List<ConvergenceVariable> getAvailConvVariables(ModelAlternative mAlt) {
        // Pattern shared by the RMI methods below. The instanceof test is false for null, so a
        // missing server also returns early. A RemoteException is logged, and a new empty list is
        // returned.
        JavaPluginServer pluginServer = getJavaPluginServer(true);
        if (pluginServer instanceof FiaConvergenceVariablePluginServer == false) {
            return new ArrayList<ConvergenceVariable>();
        }
		FiaConvergenceVariablePluginServer plugin = (FiaConvergenceVariablePluginServer) _javaServer;
		try {
			return plugin.getAvailConvVariables(mAlt);
		} 
		catch (RemoteException e) {
			Logger.getLogger(FiaPluginClient.class.getName()).log(Level.SEVERE, e.getMessage(), e);
			return new ArrayList<ConvergenceVariable>();
		}
	}

    @Override
	public boolean computeConvVariables(List<ConvergenceVariable> cVars, ModelAlternative mAlt) {
		// cVars is an in-out parameter: on success its contents are replaced by the server's
		// returned variables. False means the server was unusable or the call failed, and the list
		// is left untouched.
		JavaPluginServer pluginServer = getJavaPluginServer(true);
		if (pluginServer instanceof FiaConvergenceVariablePluginServer == false) {
			return false;
		}
		FiaConvergenceVariablePluginServer plugin = (FiaConvergenceVariablePluginServer) _javaServer;

		try {
			List<ConvergenceVariable> returnVars = plugin.computeConvVariables(cVars, mAlt);
			// Clearing before addAll replaces the caller's variables rather than appending to
			// them.
			cVars.clear();
			cVars.addAll(returnVars);
			return true;
		} 
		catch (RemoteException e) {
			System.out.println("computeConvVariables:RemoteException " + e);
			return false;
		}
	}

	// ///////////////// for SaveFlagPlugin
	//
	
	@Override
	public boolean computeSaveFlagVariables(List<SaveFlagVariable> fVars, ModelAlternative mAlt) {
		// Same in-out contract as computeConvVariables: fVars is replaced by the server's results
		// only when the remote call succeeds.
		JavaPluginServer pluginServer = getJavaPluginServer(true);
		if (pluginServer instanceof FiaConvergenceVariablePluginServer == false) {
			return false;
		}
		FiaConvergenceVariablePluginServer plugin = (FiaConvergenceVariablePluginServer) _javaServer;

		try {
			List<SaveFlagVariable> returnVars = plugin.computeSaveFlagVariables(fVars, mAlt);
			fVars.clear();
			fVars.addAll(returnVars);
			return true;
		} 
		catch (RemoteException e) {
			System.out.println("computeSaveFlagVariables:RemoteException " + e);
			return false;
		}
	}

	@Override
	public List<SaveFlagVariable> getAvailSaveFlagVariables(ModelAlternative mAlt) {
		// Lists the save-flag variables the server offers for the alternative; the list is empty
		// when the server is unusable or unreachable.
		JavaPluginServer pluginServer = getJavaPluginServer(true);
		if (pluginServer instanceof FiaConvergenceVariablePluginServer == false) {
            return new ArrayList<SaveFlagVariable>();
		}
		FiaConvergenceVariablePluginServer plugin = (FiaConvergenceVariablePluginServer) _javaServer;
		try {
			return plugin.getAvailSaveFlagVariables(mAlt);
		} catch (RemoteException e) {
			System.out.println("getAvailSaveFlagVariables:RemoteException " + e);
			return new ArrayList<SaveFlagVariable>();
		}
	}

	// ///////////////// for GraphicElementSaveFlagPlugin
	//
	
	@Override
	public List<GraphicElementSaveFlagVariable> getAvailSaveFlagVariables(ModelAlternative mAlt, GraphicElement ge) {
        // Overload for a single graphic element, which is passed to the server along with the
        // alternative.
        JavaPluginServer pluginServer = getJavaPluginServer(true);
        if (pluginServer instanceof FiaConvergenceVariablePluginServer == false) {
            return new ArrayList<GraphicElementSaveFlagVariable>();
        }            
        FiaConvergenceVariablePluginServer plugin = (FiaConvergenceVariablePluginServer) _javaServer;
		try {
			return plugin.getAvailSaveFlagVariables(mAlt, ge);
		}
       catch (RemoteException e) {
            System.out.println("getAvailSaveFlagVariables:RemoteException " + e);
            return new ArrayList<GraphicElementSaveFlagVariable>();
		}
	}
		
    @Override
    public List<OutputVariable> getAvailOutputVariables(ModelAlternative mAlt) {
        // Like the other queries, but an unusable server is logged as a warning, and the
        // RemoteException is logged at INFO.
        JavaPluginServer pluginServer = getJavaPluginServer(true);
        if (pluginServer instanceof FiaConvergenceVariablePluginServer == false) {
            Logger.getLogger(FiaPluginClient.class.getName()).log(Level.WARNING, "Unable to retrieve output variables.  Plugin Server is not an instanceof ConvergenceVariablePluginServer");
            return new ArrayList<OutputVariable>();
        }
        FiaConvergenceVariablePluginServer plugin = (FiaConvergenceVariablePluginServer) _javaServer;
        try {
            Logger.getLogger(FiaPluginClient.class.getName()).log(Level.INFO, "Calling FIA Plugin to get Output Variables");
            return plugin.getAvailOutputVariables(mAlt);
        }
        catch (RemoteException e) {
            System.out.println("getAvailOutputVariables: RemoteException " + e);
            Logger.getLogger(FiaPluginClient.class.getName()).log(Level.INFO, e.getMessage(), e);
            return new ArrayList<OutputVariable>();
        }
    }
    
    @Override
    public boolean computeOutputVariables(List<OutputVariable> cVars, ModelAlternative mAlt) {
        // Unlike the other compute methods, this one tolerates a null reply: cVars ends up empty,
        // true is still returned, and the log reports 0 variables.
        Logger.getLogger(FiaPluginClient.class.getName()).log(Level.INFO, "FIA: ComputeOutpuVariables");
        JavaPluginServer pluginServer = getJavaPluginServer(true);
        if (pluginServer instanceof FiaConvergenceVariablePluginServer == false) {
            Logger.getLogger(FiaPluginClient.class.getName()).log(Level.INFO, "FIA: ComputeOutpuVariables: plugin server is NULL or not and instanceof FiaConvergenceVariablePluginServer");
            return false;
        }
        
        FiaConvergenceVariablePluginServer plugin = (FiaConvergenceVariablePluginServer) _javaServer;
        
        try {
            Logger.getLogger(FiaPluginClient.class.getName()).log(Level.INFO, "FIA: ComputeOutpuVariables: calling JavaSever.computeOutputVariables");
            List<OutputVariable> returnVars = plugin.computeOutputVariables(cVars, mAlt);
            if (returnVars == null) {
                Logger.getLogger(FiaPluginClient.class.getName()).log(Level.INFO, "FIA: ComputeOutpuVariables: Java Server Returns a NULL list of output variables.");
            }
            // Clearing happens before the null check, so a null reply empties the caller's list.
            cVars.clear();
            if (returnVars != null) {
                cVars.addAll(returnVars);
            }
            Logger.getLogger(FiaPluginClient.class.getName()).log(Level.INFO, "FIA: ComputeOutpuVariables: Returning " + (returnVars != null ? returnVars.size() : 0) + " output variables");
            return true;
        }
        catch (RemoteException e) {
            System.out.println("computeOutputVariables: RemoteException " + e);
            return false;
        }
    }

	// ///////////////// for OutputPlugin
	@Override
	public List<OutputElement> getOutputReports(ModelAlternative modelAlt) {
		// Stamps each non-null report from the base class with the alternative it was requested
		// for. The list is changed in place and returned; null passes through.
		List<OutputElement> outputReports = super.getOutputReports(modelAlt);
		if (outputReports != null) {
			for (int i=0; i<outputReports.size(); i++) {
				OutputElement oe = outputReports.get(i);
				if (oe != null) {
					oe.setModelAlternative(modelAlt);
				}
			}
		}
		return outputReports;

	}
	
	// ///////////////// for IndeterminateFileLocationsPlugin
	@Override
	public boolean isDeletable(File file) {
		// Returns false for every file, including null.
		return false;
	}

    @Override
    public boolean hasOutputVariables(ModelAlternative mAlt) {
        // Any non-null alternative counts as having output variables; the server is not consulted.
        if (mAlt == null) {
            return false;
        }
        return true;
    }
	// ///////////////// for SaveProjectAs
	@Override
	public boolean saveProjectAs(Project currentProject, Project saveAsProject) {
		// Unlike the other forwarding methods, this one only needs a non-null server of any type.
		// It passes the name and directory of both projects.
		JavaPluginServer pluginServer = getJavaPluginServer(true);
		if (pluginServer == null) {
			return false;
		}

		try {
			return pluginServer.saveProjectAs(currentProject.getName(),
					 currentProject.getProjectDirectory(),
					 saveAsProject.getName(), 
					 saveAsProject.getProjectDirectory());
		}
		catch (RemoteException e) {
			Logger.getLogger(FiaPluginClient.class.getName()).log(Level.SEVERE, e.getMessage(), e);
			return false;
		}
	}

	// ///////////////// for ComputeProgressPlugin
	//
	
    @Override
    public ComputeProgressPluginListener getComputeProgressPluginListener() {
        // Returns a new listener on each call. Its computeComplete runs the merge tasks found for
        // the simulation folder of the compute.
        return new AbstractComputeProgressPluginListener() {
            /**
             * At the end of an FRA compute the lifecycle damages the server added up per event are
             * summarized into each realization's and the simulation's damages.
             */
            @Override
            public void computeComplete(boolean successful, hec2.plugin.model.ComputeOptions options) {
                // The successful flag is not checked, so merging also runs after a failed compute;
                // a run outside any realization folder is skipped.
                File simulationDirectory = getFrmSimulationDirectory(options);
                if (simulationDirectory == null) {
                    return;
                }
                // Tasks run in turn; an exception from one is logged, and the next task still
                // runs.
                for (MergeResultsTask task : findMergeActions(simulationDirectory)) {
                    try {
                        task.call();
                    } catch (Exception e) {
                        Logger.getLogger(FiaPluginClient.class.getName()).log(Level.WARNING, "Summarizing damages: " + task, e);
                    }
                }
            }
        };
    }

    /**
     * The simulation folder holding the realization folder of an FRA compute's run folder, or null
     * when the run folder is not in a realization.
     */
    private static File getFrmSimulationDirectory(hec2.plugin.model.ComputeOptions options) {
        // Realization folders are recognized by a name prefix taken from the localized
        // FRM.RealizationTxt text.
        String realization = WatI18n.getI18n("FRM.RealizationTxt").getText();
        // Walks upward from the run folder, so the nearest matching ancestor wins. For run folder
        // S/<prefix>7/L/E, the walk reaches <prefix>7 and returns S. A null options or run
        // directory starts the walk at null, giving null.
        for (File f = options == null || options.getRunDirectory() == null ? null : new File(options.getRunDirectory()); f != null; f = f.getParentFile()) {
            if (f.getName().startsWith(realization)) {
                return f.getParentFile();
            }
        }
        return null;
    }

    private String getFiaPluginTmpDir() {
        // FIA-Plugin/wat under the JVM temp directory, ending with a separator so that callers can
        // use it as a directory prefix.
        return new File(System.getProperty("java.io.tmpdir"), "FIA-Plugin/wat").getPath() + File.separator;
    }
    
    private String[] getPluginHostJarExpressions(){
                String tempDir = getFiaPluginTmpDir();
                // Extracts PluginHostJars.txt from the jar and keeps each line verbatim as a
                // substring to match. Lines starting with # and empty lines are skipped, but a
                // line of spaces is kept. A missing or unreadable file is logged, and the lines
                // read so far, possibly none, are returned.
                String templateFileStr = Util.copyFileFromResources("hec2/fia/plugins/wat/PluginHostJars.txt", tempDir);                
                List<String> expressions = new ArrayList<String>();
                try {
                        try (BufferedReader reader = new BufferedReader(new FileReader(templateFileStr))) {
                                String line;
                                while ((line = reader.readLine()) != null) {
                                        if(!line.startsWith("#") && !line.isEmpty()){
                                                expressions.add(line);
                                        }
                                }
                        } 
                } catch (FileNotFoundException ex) {
                        Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                } catch (IOException ex) {
                        Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                }
                return expressions.toArray(new String[0]);
    }
	@Override
	protected String getConfigFileTemplate() {                
        // A fiaserver.template in the working directory is used as it is. Otherwise the jar's copy
        // is written to the temp folder and extended with ADDJAR lines for matching classpath
        // jars.
        String tfile = "fiaserver.template";                 
        File watSuppliedTemplateFile = new File(tfile);
        if(watSuppliedTemplateFile.exists()) {
            System.out.println("FIA: Using WAT Supplied template file: " + watSuppliedTemplateFile.getAbsolutePath());
            return tfile;             
        }
        String tempDir = getFiaPluginTmpDir();
        String templateFileStr = Util.copyFileFromResources("hec2/fia/plugins/wat/fiaserver.template",tempDir);        
        File templateFile = new File(templateFileStr);
        System.out.println("FIA: WAT Supplied template file not found: " + watSuppliedTemplateFile.getAbsolutePath());
        System.out.println("FIA: Using template file supplied in FIA Plugin Jar: " + templateFile.getAbsolutePath());
        try {
            // Append mode places the ADDJAR lines after the copied template's own text.
            WritableByteChannel newChannel = Channels.newChannel(new FileOutputStream(templateFile,true));
            try (Writer newWriter = Channels.newWriter(newChannel, Charset.defaultCharset().newEncoder(), -1)) {
                String separator = System.getProperty("path.separator");
                String classpath = System.getProperty("java.class.path");
                String[] pluginHostJarExpressions = getPluginHostJarExpressions();
                String [] values = classpath.split(separator);
                for (String fileStr : values) {
                    File f = new File(fileStr);
                    // Only classpath entries that exist as regular files are considered;
                    // directories and missing entries are skipped.
                    if(f.exists()&& !f.isDirectory()){
                        // Matching uses the lower-cased file name, not the path. For example,
                        // /lib/Foo-Model.jar becomes foo-model.jar and matches the expression foo.
                        // Expressions are not lower-cased, so one containing capitals never
                        // matches.
                        String pathToJar = f.getName().toLowerCase();
                        // A jar matching several expressions gets one ADDJAR line per match.
                        for (String exp : pluginHostJarExpressions) {
                            if(pathToJar.contains(exp)){
                                newWriter.append("ADDJAR " + f.getAbsolutePath() + "\n");
                            }
                        }
                    }    
                }                
            }
        } catch (FileNotFoundException ex) {
                Logger.getLogger(FiaPluginClient.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
                Logger.getLogger(FiaPluginClient.class.getName()).log(Level.SEVERE, null, ex);
        }        
        // The path is returned even if writing failed, in which case the template lacks some or
        // all of the ADDJAR lines.
        return templateFileStr;
    }


	@Override
	public String getExeFile(){
        // Same lookup order as the template. A javaserver.exe in the working directory wins, and
        // its relative name is returned. Otherwise the jar's copy is extracted to the temp folder,
        // marked for deletion at JVM exit, and its path is returned.
        String tfile = "javaserver.exe";
        File watSuppliedJavaServerExe = new File(tfile);        
        if(watSuppliedJavaServerExe.exists()){
            System.out.println("FIA: Using WAT Supplied Java Server EXE: " + watSuppliedJavaServerExe.getAbsolutePath());
            return tfile;
        }        
        String tempDir = getFiaPluginTmpDir();
        String file = Util.copyFileFromResources("hec2/fia/plugins/wat/javaserver.exe", tempDir);
        File fiaJavaServer = new File(file);
        System.out.println("FIA: WAT Supplied Java Server EXE does not exist: " + watSuppliedJavaServerExe.getAbsolutePath());
        System.out.println("FIA: Using Fia Plugin Supplied Java Server EXE: " + fiaJavaServer.getAbsolutePath());
        fiaJavaServer.deleteOnExit();
        return file;
    }

	
	@Override
	protected void serverStarted() {
	}

	/**
	 * One event hub shared by host and server: local listeners register here, server selections
	 * are delivered here, and local selections are forwarded from here to the server.
	 */
	private GraphicElementSelectionEventSupport _geSupport = new GraphicElementSelectionEventSupport();


	@Override
	protected void hookupSelectionCallbacks() {
        // Two-way wiring, each half only when the server implements the interface. The server
        // notifies a callback whose destination is _geSupport. If the server also accepts
        // selections, a wrapper around it is added to _geSupport and set as the callback's source.
        try {
            if (_javaServer instanceof RmiGraphicElementSelectionNotifier) {
                System.out.println("ResSim:Adding ge selection callback in server.");
                RmiGraphicElementSelectionNotifier gePlugin = (RmiGraphicElementSelectionNotifier) _javaServer;
                RmiGraphicElementSelectionCallback callbackCookie = new RmiGraphicElementSelectionCallback();
                callbackCookie.setDestination(_geSupport);
                RmiSelectionWrapper wrappedCookie = new RmiSelectionWrapper(callbackCookie);
                gePlugin.addListener(wrappedCookie);

                // Hook up callbacks to forward the selections to the server
                if (_javaServer instanceof RmiGraphicElementSelection) {
                    System.out.println("FIA:Adding selection call forwarding for ressim server.");
                    RmiGraphicElementSelection rmiSelection = (RmiGraphicElementSelection) _javaServer;
                    RmiSelectionWrapper wrappedServer = new RmiSelectionWrapper(rmiSelection);
                    _geSupport.addListener(wrappedServer);
                    callbackCookie.setSource(wrappedServer);
                }
            }
        } catch (RemoteException e) {
            Logger.getLogger(FiaPluginClient.class.getName()).log(Level.WARNING, "Caught RemoteException", e);
        }
	}

    @Override
    public GraphicElementSelectionEventListener getSelectionListener() {
        // Returns the shared hub itself, not a copy, so events given to it reach every listener
        // registered on it.
        return _geSupport;
    }

    @Override
    public void addListener(GraphicElementSelectionEventListener listener) {
        _geSupport.addListener(listener);
    }

    @Override
    public void removeListener(GraphicElementSelectionEventListener listener) {
        _geSupport.removeListener(listener);
    }
	 
	
	@Override
    public boolean importWatershed(Project destWatershed, File srcWatershedFile, CaviVersion version) throws ImportException {
        // version must be non-null. CWMS 2.x sources are rejected with ImportException before the
        // server is contacted.
        if (version.equals(CaviVersion.Cavi2x)) {
            throw new ImportException("FIA Plugin: Unable to import FIA Watersheds from CWMS 2.x watersheds.");
        }

        String projectDirectory = destWatershed.getProjectDirectory();
        // Both folders are named fia. For source /w/a.wksp and project directory /p, the server
        // copies /w/fia into /p/fia.
        String destinationFiaWatershedDirectory = projectDirectory + File.separator + "fia";
        String soureFiaWatershedDirectory = srcWatershedFile.getParentFile().getAbsolutePath() + File.separator + "fia";

        JavaPluginServer javaPluginServer = getJavaPluginServer(true);

        try {
            ((IFiaPluginServer)javaPluginServer).importWatershed(new File(soureFiaWatershedDirectory), new File(destinationFiaWatershedDirectory));
        } catch (RemoteException ex) {
               Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
               // Only a RemoteException yields false; other exceptions propagate to the caller.
               return false;
        }

        return true;
    }
	
	/***
	 * Returns the list of presently available MergeActions for the given compute directory.
	 * See MergeResultsPlugin interface docs for more information.
	 * @param computeDirectory
	 * @return 
	 */
	@Override
	public List<MergeResultsTask> findMergeActions(File computeDirectory) {
		// A new factory is built on each call, so nothing is cached between calls.
		return new ResultsMergeActionFactory().findMergeActions(computeDirectory);
	}
	
}
