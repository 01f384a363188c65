/*
 * Shows forecast storage time series from a DSS file in a plot dialog, one series per location and
 * event. fillTsMap hides the event selector and starts a SwingWorker that scans the output data
 * locations under a progress monitor. The worker fills _tsMap, mapping each location name to an
 * event number and then to a series descriptor that holds only a file and a pathname. When the
 * worker finishes, done selects the requested event and location and shows the dialog, and
 * drawG2dPanel then reads the chosen series over its whole stored range and plots it.
 */
package hec2.wat.plugin.hs.hs2.reports;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.ViewportLayout;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;

import hec2.model.DataLocation;
import hec2.wat.plugin.hs.command.HydrologicSamplingCompute;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.reports.AbstractTsPlotDialog;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Frame;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

import rma.services.ServiceLookup;

public class HsFcstPlotDialog extends AbstractTsPlotDialog
{
  private static final long serialVersionUID = 7006454381805695099L;

  public HsFcstPlotDialog(Frame owner, String title, boolean modal)
  {
      super(owner, title, modal);
  }
  
  @Override
  public void drawG2dPanel(TimeSeriesContainer tsc)
  {
    // The panel is cleared first, so it stays empty when nothing is drawn.
    _pPanel.clearPanel();
    // A descriptor without a file or a pathname leaves the panel blank.
    if (tsc != null && tsc.fileName != null && tsc.fullName != null)
    {
      DSSIdentifier dssId = new DSSIdentifier(tsc.fileName, tsc.fullName);
      HecTime[] times = DssFileManagerImpl.getDssFileManager().getTSTimeRange(dssId, 0);
      if (times != null)
      {
        // times[0] and times[1] become the read window, so the whole stored record is read,
        // replacing the bare descriptor with one that holds data.
        dssId.setTimeWindow(times[0], times[1]);
        tsc = DssFileManagerImpl.getDssFileManager().readTS(dssId, true);
        PlotLayout layout = new PlotLayout(); 
        layout.setHasLegend(false);
        layout.setHasToolbar(true);
        layout.setTitle(HydrologicSamplingI18n.getI18n("HSPlotAA.Title").getText());
        @SuppressWarnings("deprecation")
        ViewportLayout vlayout = layout.addViewport();
        G2dLineProperties lph = new G2dLineProperties();
        vlayout.addCurve("Y1", tsc, lph);
        vlayout.setAxisLabel("X1",  "");
        vlayout.setAxisLabel("Y1",  HydrologicSamplingI18n.getI18n("HSPlotAA.Stor.Axis").getText());
        _pPanel.buildComponents(layout);
        _pPanel.setTitle(HydrologicSamplingI18n.getI18n("HSPlotAA.Title").getText());
        _pPanel.setDisplayUnitsSystem(ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem());
      }
    }
  }
  
  @Override
  public void fillTsMap(HydrologicSamplingAlt hsAlt, String dssFileName, String fPart, int ev, String loc)
  {
    _evLabel.setVisible(false);
    _evCombo.setVisible(false);

    List<DataLocation> dLocs = HydrologicSamplingCompute.getOutputDataLocations(hsAlt, "");
    // A null list counts as no locations, giving the monitor a range of 0 to 0.
    int nLocs = dLocs == null ? 0 : dLocs.size();
    ProgressMonitor progressMonitor = new ProgressMonitor(Browser.getBrowserFrame(), "Building Plot", "Initializing...", 0, nLocs);
    progressMonitor.setMaximum(nLocs);
    // The scan runs off the event thread, so this method returns before _tsMap is filled.
    FillPanelTask task = new FillPanelTask(progressMonitor, dLocs, dssFileName, fPart, ev, loc);
    task.execute();
  }
  
  class FillPanelTask extends SwingWorker<Void, Void> 
  {
    ProgressMonitor _progressMonitor; 
    List<DataLocation> _dLocs;
    String _dssFileName;
    String _fPart;
    int _ev;
    String _loc;
    
    public FillPanelTask(ProgressMonitor progressMonitor, List<DataLocation> dLocs, String dssFileName, String fPart, int ev, String loc)
    {
      _progressMonitor = progressMonitor;
      _progressMonitor.setNote("Initializing...");
      _progressMonitor.setProgress(0);
      _dLocs = dLocs;
      _dssFileName = dssFileName;
      _fPart = fPart;
      _ev = ev;
      _loc = loc;
    }
    
    @Override
    public Void doInBackground() 
    {
      if(_dLocs != null && _fPart != null)
      {
        // Only the F part is set so that its collection sequence can be stripped, giving the bare
        // F part each found record is compared against.
        DSSPathname dssPath = new DSSPathname("//////" + _fPart + "/");
        dssPath.setCollectionSequence(null);
        String trimmedFPart = dssPath.getFPart();
        _progressMonitor.setNote("Collecting Compute Data");
        int size = _dLocs.size();
        for(int i =0; i < size; ++i)
        {
          DataLocation dl = _dLocs.get(i);
          // Progress is set to the index before the location is handled, so it counts the
          // locations already finished.
          _progressMonitor.setProgress(i);
          if(_progressMonitor.isCanceled())
          {
            // Exit and display what we have
            break;
          }
          // Only storage locations are plotted, and the parameter match ignores case.
          if("Stor".equalsIgnoreCase(dl.getParameter()))
          {
            String locName = dl.getName();
            // A new map is made for each location, and it is added to _tsMap only if an event was
            // found, so locations without matching records are left out.
            Map<Integer, TimeSeriesContainer> evMap = new HashMap<Integer, TimeSeriesContainer>();
            String locPath = dl.getDssPath();
            if(locName != null && locPath != null)
            {
              DSSPathname lPath = new DSSPathname(locPath);
              // The search pathname is the location's output path with its E part emptied.
              lPath.setEPart("");
              DSSIdentifier dssId = new DSSIdentifier(_dssFileName, lPath.getPathname());
              Vector<?> pathList = DssFileManagerImpl.getDssFileManager().searchDSSPaths(dssId);
              for(Object path: pathList)
              {
                String collectionSeq =  DSSPathname.getCollectionSequence((String)path);
                // Plain records are skipped; only collection members are plotted.
                if( collectionSeq == null)
                  continue;
                try
                {
                  // The event key is the collection sequence, so one series per event is kept, the
                  // first match found.
                  Integer ev = Integer.valueOf(collectionSeq);
                  // For example, a sequence string of 000012 becomes event 12, and any later path
                  // with the same sequence is skipped.
                  if(!evMap.containsKey(ev))
                  {
                    dssPath = new DSSPathname((String)path);
                    dssPath.setCollectionSequence(null);
                    // The D part is cleared too, so the stored pathname is not tied to one date
                    // block.
                    dssPath.setDPart("");
                    // Records whose F part, with its sequence removed, differs from the requested
                    // one are skipped.
                    if(trimmedFPart.equalsIgnoreCase(dssPath.getFPart()))
                    {
                      // The collection sequence removed above is put back, so the pathname
                      // names the stored record.
                      dssPath.setCollectionSequence(ev.intValue());
                      dssId = new DSSIdentifier(_dssFileName, dssPath.getPathname());
                      // A record is kept only if a time range can be read for it, and its data is
                      // read later in drawG2dPanel.
                      HecTime[] times = DssFileManagerImpl.getDssFileManager().getTSTimeRange(dssId, 0);
                      if (times != null)
                      {
                        TimeSeriesContainer tsc = new TimeSeriesContainer();
                        tsc.fileName = _dssFileName;
                        tsc.fullName = dssPath.getPathname();
                        evMap.put(ev, tsc);
                      }
                    }
                  }
                }
                catch (NumberFormatException e)
                {
                  // A sequence that is not a whole number skips only that path, and the scan goes
                  // on with the next one.
                  continue;
                }
              }
              if(!evMap.isEmpty())
              {
                _tsMap.put(locName, evMap);
              }
            }
          }
        }
      }
      return null;
    }
   
    @Override
    public void done() 
    {
        // The monitor is closed whether the scan finished or was cancelled.
        _progressMonitor.close();
        // With no locations or no F part the scan collected nothing, and the dialog stays hidden.
        if(_dLocs != null && _fPart != null)
        {
          fillUpEvCombo();
          // The event and location are applied only after the combo has been filled, and the
          // dialog is shown last.
          setEvent(_ev);
          setLocation(_loc); 
          setVisible(true);
        }
    }
  }
}
