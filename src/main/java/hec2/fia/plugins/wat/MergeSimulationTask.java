/*
 * Wraps one recomputation of simulation-level damage summaries as a merge task: call hands the
 * directory's absolute path to FiaDamageAccumulator and reports success as a Boolean instead of
 * throwing. Equality and hashing depend only on the directory, so two tasks built for the same
 * directory count as the same task.
 */
package hec2.fia.plugins.wat;

import hec2.wat.plugin.MergeResultsTask;
import hec2.wat.plugin.java.impl.FiaDamageAccumulator;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MergeSimulationTask implements MergeResultsTask
{
    /** 
     * The directory containing the results to merge
     */
    private File destDir;
    
    public static final Logger logger = Logger.getLogger(MergeSimulationTask.class.getName());

    public MergeSimulationTask(File destDir)
    {
        super();
        this.destDir = destDir;
    }

    @Override
    public String toString()
    {
        return String.format("Summarize Simulation Damages for %s from existing realization damages.", destDir.getAbsoluteFile());
    }

    @Override
    public Boolean call() throws Exception
    {
        // Stays false unless the resummarize call returns without throwing; any exception is
        // logged at WARNING and reported as false, so callers see a failure only through the
        // return value.
        Boolean retval = false;
        try
        {
            FiaDamageAccumulator.resummarizeSimulationFromExistingRealizations(destDir.getAbsolutePath());
            retval = true;
        }
        catch(Exception e)
        {
            logger.log(Level.WARNING, "Unexpected Error encountered while attempting to resummarize simulation at:"+destDir, e);
        }
        return retval;
    }

    @Override
    public int hashCode()
    {
        int hash = 3;
        // The hash depends only on destDir; a null directory gives 97 * 3 + 0 = 291, which matches
        // equals treating two null directories as equal.
        hash = 97 * hash + (this.destDir != null ? this.destDir.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj == null)
        {
            return false;
        }
        if(getClass() != obj.getClass())
        {
            return false;
        }
        final MergeSimulationTask other = (MergeSimulationTask) obj;
        if(this.destDir != other.destDir && (this.destDir == null || !this.destDir.equals(other.destDir)))
        {
            return false;
        }
        return true;
    }
}
