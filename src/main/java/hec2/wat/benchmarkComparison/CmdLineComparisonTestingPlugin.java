package hec2.wat.benchmarkComparison;

import hec2.wat.WAT;
import hec2.wat.testingComparison.ComparisonTestingPlugin;

// WAT Module is not known all the time - sometimes the browser is not started
// but we still want to support command line use so we don't want to directly
// include the module here.  Instead just set this into the WAT class and
// let things just call back in.
public class CmdLineComparisonTestingPlugin implements ComparisonTestingPlugin {
	private final BenchmarkComparisonPlugin _plugin;
	
	/**
	 * Registers itself with the WAT object at construction, so building this object is the whole
	 * setup step.
	 */
	public CmdLineComparisonTestingPlugin( BenchmarkComparisonPlugin plugin ) {
		_plugin = plugin;
		// start the comparison startup stuff
		WAT.getWAT().setComparisonPlugin(this);
	}

	/**
	 * Forwards to the plugin, which starts the run on its own background thread.
	 */
	public void startComputeTesting(String testingXmlFile) {
		_plugin.startComputeTesting(testingXmlFile);
	}
	
}
