package hec2.wat.testingComparison;

/** Interface to be implemented by classes that can start compute testing for the testing and comparison framework */
public interface ComparisonTestingPlugin {
	/**
	 * Receives the file name to test; the implementation decides how that file is read.
	 */
	public void startComputeTesting(String fileName);
}
