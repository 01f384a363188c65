package hec2.wat.benchmarkComparison;

import com.rma.factories.OptionsPageFactory;

import hec.hecmath.DataSetResults;
import hec.ui.ProgressListener;

import hec2.wat.WAT;
import hec2.wat.benchmarkComparison.factories.ComputeTestingPageFactory;
import hec2.wat.benchmarkComparison.ui.ComputeTestingPage;

import java.util.Map;
import java.util.logging.Logger;

// A plugin so that we can run WAT simulations / compute from the
// command line as well as from the GUI.
public class BenchmarkComparisonPlugin {
	
	private final static Logger LOGGER = Logger.getLogger(BenchmarkComparisonPlugin.class.getName());
	private static BenchmarkComparisonPlugin _instance;
	
	/**
	 * Builds the command-line hook first, then registers the options page, then sets menu
	 * visibility from the saved option; a failure in the hook is only logged, so the page and
	 * menus still load.
	 */
	public BenchmarkComparisonPlugin() {
		// add to the WAT module
		try {
			@SuppressWarnings("unused")
			CmdLineComparisonTestingPlugin p = new CmdLineComparisonTestingPlugin(this);
		}
		catch( Throwable e ) {
			LOGGER.warning("Failed to load the CmdLine support for comparison testing " +e);
		}
		
		// add our options factory
		OptionsPageFactory.addPropertyPageFactory(new ComputeTestingPageFactory());

        // add our menus to the main Frame
        addMenusToFrame();
	}
	
	/**
	 * Null until main has built the plugin, which happens only when the browser and its frame both
	 * exist.
	 */
	public static BenchmarkComparisonPlugin getInstance() {
		return _instance;
	}

    // based on the current options setting - show or hide the menus
    private void addMenusToFrame() {
        boolean testingEnabled = ComputeTestingPage.isComputeTestingEnabled();
        ComputeTestingPage.updateTestingMenus(testingEnabled);
    }
	
	// called to start the testing
	public void startComputeTesting(final String testingXmlFile) {
		// Runs the comparison off the calling thread with exitWhenDone and computeFirst both true
		// and no progress listener.
		Thread t = new Thread("Comparison Testing Thread") {
			public void run() {
				computeTesting( testingXmlFile, true, true, null );
			}
		};
		// Priority 3 is below Thread.NORM_PRIORITY (5), so the comparison run yields to the
		// interface thread.
		t.setPriority( 3 );
		t.start();
	}	
	
	// run the simulations and return the results
    public Map<String, DataSetResults> computeTesting( String testConfigFile, boolean exitWhenDone, boolean computeFirst, ProgressListener progressListener ) {
    	SimulationComputeTester tester = new SimulationComputeTester( exitWhenDone, computeFirst, progressListener );
    	tester.setConfigFilename( testConfigFile );
    	tester.testSimulations();
    	return tester.getResults();
    }

	/**
	 * Creates the single instance only once a browser and frame are present; repeated calls keep
	 * the first instance.
	 */
	public static void main(String[] args) {
		if( WAT.getBrowser() != null && WAT.getBrowserFrame() != null ) {
			if( _instance == null )
				_instance = new BenchmarkComparisonPlugin();
		}
		
	}
}
