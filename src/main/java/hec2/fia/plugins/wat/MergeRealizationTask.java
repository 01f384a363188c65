/*
 * Re-summarizes one realization's damages from its existing lifecycle damages by delegating to
 * FiaDamageAccumulator. Tasks hash and compare by realization folder, so duplicates for the same
 * folder are equal.
 */
package hec2.fia.plugins.wat;

import hec2.wat.plugin.MergeResultsTask;
import hec2.wat.plugin.java.impl.FiaDamageAccumulator;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MergeRealizationTask implements MergeResultsTask {
	public static final Logger logger = Logger.getLogger(MergeRealizationTask.class.getName());
	/**
	 * The folder whose damages are summarized, and the only input to equals and hashCode.
	 */
	private File realDir;
	
	public MergeRealizationTask(File realizationDir) {
		realDir = realizationDir;
	}

	
	@Override
	public String toString() {
		// This text appears in the warning logged when a task fails.
		return String.format("Summarize Realization Damages for %s from existing lifecycle damages.", realDir.getAbsoluteFile());
	}
	
	@Override
	public Boolean call() throws Exception {
		// Any failure gives false rather than an exception; a delegating task runs no merge after it.
		Boolean retval = false;
		try {
			// The absolute path is passed, so a relative folder resolves against the working
			// directory at call time.
			FiaDamageAccumulator.resummarizeRealization(realDir.getAbsolutePath());
			retval = true;
		}
		catch(Exception e) {
			logger.log(Level.WARNING, "Unexpected Error encountered while attempting to resummarize realization at:" + realDir, e);
		}
		return retval;
	}

	@Override
	public int hashCode() {
		int hash = 5;
		// For a null folder the hash is 59 * 5 = 295.
		hash = 59 * hash + (this.realDir != null ? this.realDir.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final MergeRealizationTask other = (MergeRealizationTask) obj;
		// Equal when both folders are null or File.equals holds. File compares abstract paths, so
		// two spellings of one folder count as different.
		if (this.realDir != other.realDir && (this.realDir == null || !this.realDir.equals(other.realDir))) {
			return false;
		}
		return true;
	}
	
}
