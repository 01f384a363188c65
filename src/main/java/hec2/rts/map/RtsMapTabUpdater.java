/*
 * Forwards a map frame's open, close and activation events to the first maps dialog found among
 * the application's frames, so its map tab follows which schematics exist and which is active.
 * When no such dialog is open, the events are dropped. The frame in each event is cast to
 * MapSchematic.
 */
package hec2.rts.map;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.editors.MapsDialog;

import java.awt.Frame;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import rma.swing.RmaFrame;

public class RtsMapTabUpdater extends InternalFrameAdapter {
  public void internalFrameOpened(InternalFrameEvent e){
    MapsDialog dlg = findMapsDialog();
    if(dlg != null)
      dlg.getMapTab().mapOpened((MapSchematic)e.getInternalFrame());
    Browser.getBrowserFrame().getMapsTab();
  }

  /**
   * Returns the first frame that is a MapsDialog, or null if there is none.
   */
  private MapsDialog findMapsDialog(){
    Frame[] frames = RmaFrame.getFrames();
    for(int i = 0; i < frames.length; i++){
      if(frames[i] instanceof MapsDialog)
        return (MapsDialog) frames[i];
    }
    return null;
  }

  public void internalFrameClosed(InternalFrameEvent e){
    MapsDialog dlg = findMapsDialog();
    if(dlg != null)
      dlg.getMapTab().mapClosed((MapSchematic)e.getInternalFrame());
  }

  public void internalFrameActivated(InternalFrameEvent e){
    MapsDialog dlg = findMapsDialog();
    if(dlg != null)
      dlg.getMapTab().mapActivated((MapSchematic)e.getInternalFrame());
  }
}
