package hec2.wat.plugin.java.impl;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.io.DataStorage;

import hec2.wat.plugin.java.impl.fia.FiaOutputResultsDataList;
import hec2.wat.plugin.java.impl.fia.FiaRealizationOutput;
import hec2.wat.util.WatI18n;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;
import rma.util.WildCardFileFilter;

/**
 * Helper class to make stand alone FIA Summarization easier.
 *
 * 
 *
 */
public class FiaDamageAccumulator {

  public static final Logger logger = Logger.getLogger(FiaDamageAccumulator.class.getName());

  /**
   * Returns the event folders within the given directory.
   *
   * @param dir
   * @return
   */
  private static List<String> getEventFolders(String dir) {
    return getFolders(dir, WatI18n.getI18n("FRM.EventTxt").getText());
  }

  /**
   * Computes the summary dbf file from the input files by summarizing all damage into a single file.
   * If there are no input files and the output file exists, the output file and its index are deleted.
   *
   *
   * @param outputPath output file to write summarized outputs into.
   * @param lifecycleFiles Input files Must be *.dbf damage fia files with *.mdx index
   */
  public static void resummarize(String outputPath, List<String> lifecycleFiles) {
    // An empty or null input list is not an error: when the output file exists, it and its .mdx
    // index are deleted and nothing is written. When the output does not exist, the code falls
    // through and builds an empty summary.
    com.rma.io.RmaFile outputFile = FileManagerImpl.getFileManager().getFile(outputPath); // Output or total summary file.

    if (lifecycleFiles == null || lifecycleFiles.isEmpty()) {
      //
      // There are no lifecycle files to summarize.
      //
      if ((outputFile != null) && outputFile.exists()) {
        logger.fine("Deleting output file:" + outputFile.getAbsolutePath() + " because input files are null or empty:" + lifecycleFiles);
        outputFile.delete();
        String outPath = outputFile.getAbsolutePath();
        String parent = outputFile.getParent();
        String fileNameNoExtension = RMAIO.getFileNameNoExtension(outputFile.getAbsolutePath());
        // The .mdx index sits next to the .dbf under the same base name, e.g.
        // out/realizationCompute.dbf pairs with out/realizationCompute.mdx.
        String mdxString = RMAIO.concatPath(parent, fileNameNoExtension) + ".mdx";
        File mdxFile = new File(mdxString);
        if (mdxFile.exists()) {
          mdxFile.delete();
        }
        return;
      }
    }

    FiaOutputResultsDataList output = new FiaOutputResultsDataList();
    output.setFile(outputFile);
    try {
      // Clear the existing entries of the output.
      logger.fine("Clearing output " + outputPath);
      // Old entries are removed before accumulating. Without this, re-running would add the same
      // damages a second time on top of the previous totals.
      clearAll(output);

      resummarize(output, lifecycleFiles);
      logger.fine("Finished summarizing into " + outputPath);
    } finally {
      output.getDataStorage().workspaceClosing();
    }

  }

  /**
   * @param summaryList list to which summary OutputResults will be put.
   * @param files All the lifecycle(s) output used to create the total summary.
   */
  public static void resummarize(FiaOutputResultsDataList summaryList, Collection<String> files) {

    // The summary storage must initialize before anything is read. If getDataStorage() returns
    // null, the message expression itself dereferences ds, so a NullPointerException is raised
    // rather than the IllegalArgumentException.
    boolean wasInited = false;
    DataStorage ds = summaryList.getDataStorage();
    if (ds != null) {
      wasInited = ds.init();
    }

    if (!wasInited) {
      throw new IllegalArgumentException("Input FiaOutResultDataList failed to be initialized:" + ds.getFilename());
    }

    FileManager fileManager = FileManagerImpl.getFileManager();
    // All inputs are opened up front so that each structure id can be looked up across every file
    // in one pass. An init failure here throws before the try block, so files already opened by
    // getFilesAsDataList are not closed by this method.
    List<FiaOutputResultsDataList> inputs = getFilesAsDataList(files, fileManager);
    try {
      // The ids are the union over all inputs. A structure present in only one file still gets a
      // summary row.
      Set<String> ids = getAllIds(inputs);
      logger.fine("Found " + ids.size() + " structures to accumulate from " + inputs.size() + " files into " + summaryList.getFile().getAbsolutePath());
      summarize(ids, summaryList, inputs);

    } finally {
      // Close all the files.
      for (FiaOutputResultsDataList outputList : inputs) {
        outputList.getDataStorage().workspaceClosing();
      }
    }

  }

  /**
   * @param summaryList list to which summary OutputResults will be put.
   * @param files All the lifecycle(s) output used to create the total summary.
   */
  @SuppressWarnings("unused")
  public static void resummarizeOld(FiaOutputResultsDataList summaryList, Collection<String> files) {

    boolean wasInited = false;
    DataStorage ds = summaryList.getDataStorage();
    if (ds != null) {
      wasInited = ds.init();
    }

    if (!wasInited) {
      throw new IllegalArgumentException("Input FiaOutResultDataList failed to be initialized:" + ds.getFilename());
    }

    FileManager fileManager = FileManagerImpl.getFileManager();
    // Same accumulation, done file by file: only one input is open at a time, and each input's
    // damages are added to the summary directly.
    for (String outputPath : files) {
      com.rma.io.RmaFile outputFile = fileManager.getFile(outputPath);
      if (!outputFile.exists()) {
        continue; //hmm, should we warn?  really its an exception if input files dont exist.
      }

      {
        FiaOutputResultsDataList outputList = new FiaOutputResultsDataList();
        outputList.setFile(outputFile);
        try {
          {
            wasInited = outputList.getDataStorage().init();
            if (!wasInited) {
              throw new IllegalArgumentException("Input FiaOutResultDataList failed to be initialized:" + outputList.getDataStorage().getFilename());
            }

            String[] structureIds = outputList.getStructureIds();
            for (String structId : structureIds) {
              FiaRealizationOutput dmg = outputList.getStructureDamage(structId);
              summaryList.incrementDamage(dmg);
            }
          }
        } finally {
          outputList.getDataStorage().workspaceClosing();
        }
      }
    }

  }

  /**
   * Clear all entries from the given list.
   *
   * @param list
   */
  public static void clearAll(FiaOutputResultsDataList list) {
    if (list != null) {
      DataStorage dataStorage = list.getDataStorage();
      String[] structureIds = list.getStructureIds();
      for (String structureId : structureIds) {
        FiaRealizationOutput dmg = list.getStructureDamage(structureId);
        if (null != dmg) {
          dataStorage.removeObject(dmg.getId(), FiaRealizationOutput.class.getName());
        }
      }
    }
  }

  /**
   * A lifecycle contributes only when both consequence/lifecycleCompute.dbf and its .mdx index
   * exist. Incomplete lifecycles are logged and skipped.
   */
  public static List<String> getLifecycleFiles(String dir) {
    List<String> files = new ArrayList<>(); // The contributing lifecycles.
    List<String> lifecycleFolders = getLifecycleFolders(dir);
    if (lifecycleFolders != null && !lifecycleFolders.isEmpty()) {
      for (String folder : lifecycleFolders) {
        String outputPath = RMAIO.concatPath(RMAIO.concatPath(folder, "consequence"), "lifecycleCompute.dbf"); // The Lifecycle output.
        File outputFile = new File(outputPath);
        File mdxFile = new File(outputPath.replace("lifecycleCompute.dbf", "lifecycleCompute.mdx"));
        if (outputFile.exists() && mdxFile.exists()) {
          files.add(outputPath);
        } else {
          logger.info("A file was not found, skipping... " + outputFile.getAbsolutePath() + ":" + outputFile.exists() + " " + mdxFile.getAbsolutePath() + ":" + mdxFile.exists());
        }
      }
    }
    return files;
  }

  /**
   *
   *
   * @param dir the computes directory containing the various compute folders as sub-folders.
   * @return
   */
  public static List<String> getRealizationFiles(String dir) {
    List<String> files = new ArrayList<>(); // The contributing realizations.
    List<String> realizationFolders = getRealizationFolders(dir);
    if (realizationFolders != null && !realizationFolders.isEmpty()) {
      for (String folder : realizationFolders) {
        String outputPath = RMAIO.concatPath(RMAIO.concatPath(folder, "consequence"), "realizationCompute.dbf"); // The realization output.
        File outputFile = new File(outputPath);
        if (outputFile.exists()) {
          files.add(outputPath);
        }
      }
    }
    return files;
  }

  /**
   * Returns the structureCompute.dbf files found in the event folders of the given lifecycle folder.
   *
   * @param lifecycleDir the lifecycle directory containing the event folders as sub-folders.
   * @return
   */
  public static List<String> getEventFiles(String lifecycleDir) {
    List<String> files = new ArrayList<>(); // The contributing events.
    List<String> foldersList = getEventFolders(lifecycleDir);
    if (foldersList != null && !foldersList.isEmpty()) {
      WildCardFileFilter wildCardFileFilter = new WildCardFileFilter("structureCompute.dbf");

      for (String folder : foldersList) {
        if (folder != null) {
          // Searches each event folder recursively for structureCompute.dbf.
          List<String> matches = FileManagerImpl.getFileManager().list(folder, wildCardFileFilter, true);
          if (matches != null && !matches.isEmpty()) {
            files.addAll(matches);
          }
        }
      }
    }
    return files;
  }

  public static List<String> getLifecycleFolders(String realizationDir) {
    return getFolders(realizationDir, WatI18n.getI18n("FRM.LifeCycleTxt").getText());
  }

  public static List<String> getRealizationFolders(String totalDir) {
    return getFolders(totalDir, WatI18n.getI18n("FRM.RealizationTxt").getText());
  }

  /**
   * Returns a list of folders whose names start with given prefix.
   *
   * @param dir parent dir which is to be interrogated for sub-compute(s) & prefix e.g. "internalcompute_", "lifeCycle_"
   * @return
   */
  public static List<String> getFolders(String dir, String startsWith) {
    List<String> realizationFolders = new ArrayList<>(); // The matching folders.

    if (dir == null || startsWith == null) {
      return realizationFolders;
    }

    List<String> computeDirs = FileManagerImpl.getFileManager().list(dir, null);
    if (computeDirs != null && !computeDirs.isEmpty()) {
      for (String computeDir : computeDirs) {
        File f = new File(computeDir);
        if (f.getName().startsWith(startsWith)) {
          realizationFolders.add(computeDir);
        }
      }
    }
    return realizationFolders;
  }

  /**
   * Recomputes existing realizations as well as simulation based on existing reallizations.
   *
   * @param computeFolder
   */
  public static void resummarizeRealizationsAndSimulation(String computeFolder) {
    //summarize existing realizations
    resummarizeExistingRealizations(computeFolder);
    resummarizeSimulationFromExistingRealizations(computeFolder);
  }

  public static void resummarizeSimulationFromExistingRealizations(String computeFolder) {
    //now summarize simulation from existing realizations
    List<String> realizationFiles = FiaDamageAccumulator.getRealizationFiles(computeFolder);
    String outputPath = RMAIO.concatPath(RMAIO.concatPath(computeFolder, "consequence"), "simulationCompute.dbf"); // The Simulation output.
    resummarize(outputPath, realizationFiles);
  }

  /**
   * @param computeFolder folder having compute folders which have subfolders like realization_* & realization#.
   */
  private static void resummarizeExistingRealizations(String computeFolder) {
    List<String> real = getRealizationFolders(computeFolder);
    if (real != null && !real.isEmpty()) {
      for (String folder : real) {
        resummarizeRealization(folder);
      }
    }
  }

  /**
   * Rebuilds consequence/realizationCompute.dbf from the lifecycle outputs under this realization
   * folder.
   */
  public static void resummarizeRealization(final String realizationFolder) {

    final String outputPath = RMAIO.concatPath(RMAIO.concatPath(realizationFolder, "consequence"), "realizationCompute.dbf"); // The Realzation output.
    final List<String> lifecycleFiles = getLifecycleFiles(realizationFolder);
    resummarize(outputPath, lifecycleFiles);
  }

  /**
   * Inputs whose file does not exist are silently skipped. An input that exists but fails to
   * initialize aborts the whole list with IllegalArgumentException.
   */
  public static List<FiaOutputResultsDataList> getFilesAsDataList(Collection<String> files, FileManager fileManager) throws IllegalArgumentException {
    List<FiaOutputResultsDataList> inputFiles = new ArrayList<>(files.size());

    for (String outputPath : files) {
      com.rma.io.RmaFile outputFile = fileManager.getFile(outputPath);
      if (!outputFile.exists()) {
        continue; //hmm, should we warn?  really its an exception if input files dont exist.
      }

      FiaOutputResultsDataList outputList = new FiaOutputResultsDataList();
      outputList.setFile(outputFile);
      boolean wasInited = outputList.getDataStorage().init();
      if (!wasInited) {
        throw new IllegalArgumentException("Input FiaOutResultDataList failed to be initialized:" + outputList.getDataStorage().getFilename());
      }
      inputFiles.add(outputList);
    }
    return inputFiles;
  }

  public static Set<String> getAllIds(List<FiaOutputResultsDataList> inputs) {

    Set<String> ids = new HashSet<>();

    for (FiaOutputResultsDataList outputList : inputs) {
      String[] structureIds = outputList.getStructureIds();
      for (String name : structureIds) {
        // Null or empty ids are only logged and are still added to the set.
        if (name == null || name.isEmpty()) {
          logger.fine("Null or Empty Structure namm found." + outputList.getFile().getAbsolutePath());
        }
        ids.add(name);
      }
    }
    return ids;
  }

  /**
   * Creates the summary row for id if it is missing, then adds the damage from every input that
   * has that structure, and stores the row once at the end.
   */
  private static void bulkIncrement(FiaOutputResultsDataList summaryList, String id,
          List<FiaOutputResultsDataList> inputs) {
    FiaRealizationOutput dmg = summaryList.getStructureDamage(id);
    DataStorage dataStorage = summaryList.getDataStorage();
    if (dmg == null) {
      dmg = new FiaRealizationOutput();
      String firstInputName = id;
      dmg.setName(firstInputName);
      summaryList.addStructureDamage(dmg);

      // The freshly added row is read back only to log any damage it already carries.
      FiaRealizationOutput initialDamage = summaryList.getStructureDamage(id);
      if (initialDamage != null) {
        float structureDamage = initialDamage.getStructureDamage();
        if (structureDamage != 0 || initialDamage.getContentDamage() != 0) {
          logger.fine("pre-existing structure damage found for id:" + id + " amount:" + structureDamage);
        }
      }
    }

    for (FiaOutputResultsDataList input : inputs) {
      FiaRealizationOutput structDmg = input.getStructureDamage(id);
      if (structDmg != null) {
        dmg.incrementDamage(structDmg);
      }
    }
    dataStorage.storeObject(dmg);
  }

  public static void summarize(Set<String> ids, FiaOutputResultsDataList summaryList, List<FiaOutputResultsDataList> inputs) {
    Level level = Level.FINE;
    long currentTimeMillis = System.currentTimeMillis();
    int count = 0;
    int size = ids.size();
    for (String id : ids) {
      bulkIncrement(summaryList, id, inputs);
      count++;
      // Progress is logged at most once every 5 seconds, and only when FINE is enabled.
      if (logger.isLoggable(level) && System.currentTimeMillis() - currentTimeMillis > 5000) {
        currentTimeMillis = System.currentTimeMillis();
        logger.log(level, "Added " + count + "/" + size + " structures.");
      }
    }
    if (logger.isLoggable(level)) {
      logger.log(level, "Added " + count + "/" + size + " structures.");
    }

  }

  /**
   * @param threads number of threads to be used to run summarization tasks
   * @param realizationDirs list of realization folders on whose content the summarization is to be done.
   */
  public static void resummarizeRealizationsInParallel(int threads, List<String> realizationDirs) {
    ExecutorService newFixedThreadPool = Executors.newFixedThreadPool(threads);
    ExecutorCompletionService<Void> ecs = new ExecutorCompletionService<>(newFixedThreadPool);
    List<Future> futures = new ArrayList<>();
    for (String dir : realizationDirs) {
      final String fDir = dir;
      Runnable runnable = new Runnable() {
        @Override
        public void run() {
          resummarizeRealization(fDir);
        }
      };
      Future<Void> future = ecs.submit(runnable, null);
      futures.add(future);
    }
    logger.fine("done submitting " + futures.size() + " realization tasks");
    newFixedThreadPool.shutdown();
    int n = futures.size();
    for (int i = 1; i <= n; i++) {
      try {
        Future<Void> future = ecs.take();
        Void get = future.get(); // we dont need to do anything with the result.
        logger.fine("Completed " + i + "/" + n + " realization summaries.");
      } catch (InterruptedException ex) {
        Logger.getLogger(FiaDamageAccumulator.class.getName()).log(Level.SEVERE, null, ex);
        Thread.currentThread().interrupt();
      } catch (ExecutionException ex) {
        Logger.getLogger(FiaDamageAccumulator.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
    logger.fine("Completed accumulating damages for " + realizationDirs);
  }

}
