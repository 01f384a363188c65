/*
 * Builds the merge work for a compute directory. It lists subfolders whose names start with a
 * localized realization prefix, puts one merge task per folder plus a final simulation-wide
 * summary task into a single DelegatingMergeTask, and returns that as a one-element list. Folder
 * discovery goes through getFolders, which filters the file manager's listing of a directory by
 * name prefix. getLifecycleFolders applies the same filter with the lifecycle prefix to a given
 * realization directory.
 */
package hec2.fia.plugins.wat;

import com.rma.io.FileManagerImpl;

import hec2.wat.plugin.DelegatingMergeTask;
import hec2.wat.plugin.MergeResultsTask;
import hec2.wat.util.WatI18n;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ResultsMergeActionFactory
{
    public List<MergeResultsTask> findMergeActions(File computeDirectory)
    {
        List<MergeResultsTask> tasks = new ArrayList<MergeResultsTask>();
        Collection<File> realizationDirs = findExistingRealizationsDirs(computeDirectory);
        DelegatingMergeTask damageSummaryTasks = null;

        // A null set (directory missing or not a directory) and an empty set both yield no tasks,
        // so an empty list is returned rather than an empty delegating task.
        if(realizationDirs != null && !realizationDirs.isEmpty())
        {
            damageSummaryTasks = new DelegatingMergeTask("Summarize Accumulated Damages");
            
            for(File realizationDir : realizationDirs)
            {
               damageSummaryTasks.add(new MergeRealizationTask(realizationDir));
            }
            
            // Added after every realization task, so it is the last entry in the delegating task.
            damageSummaryTasks.add(new MergeSimulationTask(computeDirectory));
        }

        tasks = (damageSummaryTasks != null ? Collections.singletonList((MergeResultsTask)damageSummaryTasks) : Collections.EMPTY_LIST);

        return tasks;
    }
    
    private static Set<File> findExistingRealizationsDirs(File destDir)
    {
        Set<File> retval = null;
        if(destDir != null && destDir.exists() && destDir.isDirectory())
        {
            List<String> realizationFolders = getRealizationFolders(destDir.getAbsolutePath());
            // A HashSet, so duplicate paths from the listing collapse into one File.
            retval = new HashSet<File>();
            for(String folderPath:realizationFolders)
            {
                retval.add(new File(folderPath));
            }
        }
        return retval;
    }
 
    public static List<String> getLifecycleFolders(String realizationDir)
    {
         return getFolders(realizationDir, WatI18n.getI18n("FRM.LifeCycleTxt").getText());
    }

    public static List<String> getRealizationFolders(String totalDir)
    {
         return getFolders(totalDir, WatI18n.getI18n("FRM.RealizationTxt").getText());
    }

    private static List<String> getFolders(String dir, String startsWith)
    {
       List<String> realizationFolders = new ArrayList<String>();

       if(dir != null && startsWith != null)
       {
          // get entries under the given directory
          List<String> computeDirs = FileManagerImpl.getFileManager().list(dir, null);

          if(computeDirs != null && !computeDirs.isEmpty())
          {
            for(String computeDir:computeDirs)
            {
               File f = new File(computeDir);

               // Check directory name against expected
               if(f.getName().startsWith(startsWith))
                  realizationFolders.add(computeDir);
            }
          }
       }
       return realizationFolders;
   }
}
