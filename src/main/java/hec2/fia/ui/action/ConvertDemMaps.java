/*
 * A browser menu action labeled "Convert Grids" that runs a RasterConversionAction. It points the
 * conversion at the current project's workspace and the browser frame, and routes its file access
 * through the project. The inner FileOpenerImpl forwards opening, creating, locking, unlocking and
 * listing to Project.getCurrentProject(). Files it opens or creates that are RmaFile instances
 * have backup creation switched off.
 */
package hec2.fia.ui.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.appInterface.FileOpener;
import hec.io.FileLock;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.map.raster.RasterConversionAction;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;

public class ConvertDemMaps extends BrowserAction {
  /**
   * Constructor
   */
  public ConvertDemMaps() {
    // The empty display name is replaced by the NAME value put just below.
    super("", null, "ConvertDemMaps");
    
    //descriptive text
    putValue(Action.NAME, "Convert Grids"); 
    
    //add to the action list so it gets shut down properly
    getActionList().add(this);
    
    //note the browser does not need to be open to do this
    setNeedsProject(false);
  }

  /**
   * Event occurred for this action
   * 
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    
    RasterConversionAction action = new RasterConversionAction();
    action.setFileOpener(new FileOpenerImpl());
    // The conversion's file browsing starts in the current project's workspace directory.
    action.setStartDirectory(Project.getCurrentProject().getWorkspacePath());
    action.setParentFrame(Browser.getBrowserFrame());
    // The incoming event is not passed along; the conversion action is run with a null event.
    action.actionPerformed(null);

  }  
  
  private class FileOpenerImpl implements FileOpener {

    public Identifier openFile(Identifier fileToOpenId, boolean useCache) {
      Identifier id = Project.getCurrentProject().openFile(fileToOpenId, useCache);
      
      // A null from the project means nothing was opened, so null is returned before getFile()
      // would be called on it.
      if (id == null)
        return null;
      
      HecFile f = id.getFile();
      // Only RmaFile instances get backups switched off; any other HecFile is returned as the
      // project opened it.
      if (f instanceof RmaFile)
        ((RmaFile)f).setCreateBackups(false);
      
      return id;
    }

    public Identifier createFile(Identifier fileToCreateId) {
      Identifier id = Project.getCurrentProject().createFile(fileToCreateId);
      
      // Same null handling as openFile: a file the project could not create yields null.
      if (id == null)
        return null;
      
      HecFile f = id.getFile();
      if (f instanceof RmaFile)
        ((RmaFile)f).setCreateBackups(false);     
      
      return id;
    }

    /**
     * Locking and unlocking pass straight through to the current project, which reports success as
     * the boolean.
     */
    public boolean lockFile(Identifier id, FileLock flock) {
      return Project.getCurrentProject().lockFile(id, flock);
    }
    
    public boolean unlockFile(Identifier id, FileLock flock) {
      return Project.getCurrentProject().unlockFile(id, flock);
    }

    public List getFileList(String path, String filter) {
      return Project.getCurrentProject().getFileList(path, filter);
    }

    public List getDriveList() {
      return Project.getCurrentProject().getDriveList();
    }
    
  }

}
