/*
 * Lists the current project's forecast runs in a table with one row per run: a checkbox, the run's
 * ManagerProxy and its description. The checked rows are turned into ForecastRun objects or name
 * lists. fillPanel rebuilds the rows from the current Watershed, then checks rows from the
 * Forecast's own run names or, when there is no parent editor, from the watershed's stored
 * selection. savePanel writes the checked names back to the watershed only when there is no
 * parent. areSelectedForecastRunsValid loads each checked run and shows a dialog naming any model
 * alternative program that has no registered plugin.
 */
package hec2.rts.editors;

import com.rma.client.Browser;
import com.rma.editors.PanelEditor;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.RmaCellRenderer;
import rma.util.RMAIO;

/**
 * Panel to display a Table of checkboxes to select which
 * fully built Forecast Runs to assign to the object.
 *
 */
@SuppressWarnings("serial")
public class ForecastRunSelectorPanel extends AbstractEditorPanel{



  private String      _title;
  private RmaJTable   _runTable;
  /**
   * When null, the run selection is read from and written to the current watershed, because
   * fillPanel and savePanel both branch on this.
   */
  private PanelEditor _parent;
  private Forecast    _forecast;
  /**
   * One renderer instance serves both column 1 and column 2.
   */
  private ForecastRunTableCellRenderer _cellRenderer;


  public ForecastRunSelectorPanel(PanelEditor parent)
  {
    super(new GridBagLayout());
    _parent = parent;
    // buildControls creates _runTable, so it must run before any other method touches the table.
    buildControls();
    addListeners();
  }


  protected void buildControls()
  {
    _title = RtsI18n.getI18n("ForecastRunSelector.Title").getText();
    String[] headers = new String[]{
        RtsI18n.getI18n("ForecastRunSelector.Table.Selected").getText(),
        RtsI18n.getI18n("ForecastRunSelector.Table.Name").getText(),
        RtsI18n.getI18n("ForecastRunSelector.Table.Description").getText()};

    _cellRenderer = new ForecastRunTableCellRenderer();
    _runTable = new RmaJTable(this, headers)
    {
      @Override
      public boolean isCellEditable(int row, int col)  {
        // Only the checkbox column can be edited; the name and description columns are read-only.
        return col == 0;
      }
      @Override
      public String getToolTipText(MouseEvent e) {

          // rowAtPoint returns -1 below the last row, and that case falls through to the default
          // tooltip.
          int row = rowAtPoint(e.getPoint());
          if (row > -1) {
            int col = columnAtPoint(e.getPoint());

            if (col == 1) {
              Object obj =  getValueAt(row, col);
              if (obj instanceof ManagerProxy) {
                // Loads the full run so its model alternatives can be listed; this assumes every
                // proxy in column 1 is for a ForecastRun.
                ForecastRun run = (ForecastRun) ((ManagerProxy) obj).loadManager();
                if (run != null) {
                  StringBuilder builder = new StringBuilder();
                  List<ModelAlternative> modelAlts = run.getModelAlternatives();
                  ModelAlternative modelAlt;
                  // The HTML wrapper lets Swing show one line per alternative; for example, two
                  // alternatives give "<html>P1 : A<br>P2 : B".
                  builder.append("<html>");
                  for (int i = 0; i < modelAlts.size(); ++i) {
                    modelAlt = modelAlts.get(i);

                    if (modelAlt != null) {
                      if (i > 0) builder.append("<br>");
                      builder.append(modelAlt.getProgram());
                      builder.append(" : ");
                      builder.append(modelAlt.getName());
                    }
                  }

                  return builder.toString();
                }
              }
            }
          }
          return super.getToolTipText(e);
      }
      // add the ForecastRunTableCellRenderer to show forecast runs in different fonts
      @Override
      public TableCellRenderer getCellRenderer(int row, int col)
      {
        // Columns 1 and 2 get the italic-capable renderer, while column 0 keeps the default
        // checkbox renderer.
        if (col > 0) {
          return _cellRenderer;
        }
        return super.getCellRenderer(row, col);
      }
    };
    // The three widths follow the header order: Selected, Name, Description.
    _runTable.setColumnWidths(new int[]{75,193,193});
    _runTable.setCheckBoxCellEditor(0);
    _runTable.setRowHeight(_runTable.getRowHeight() + 5);
    // Rows cannot be added or removed by the user; they come only from the fill methods.
    _runTable.setAddRemoveEnabled(false);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = 1;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    add(_runTable.getScrollPane(), gbc);
  }


  protected void addListeners(){}


  public String getTabname()
  {
    return _title;
  }


  public void fillPanel(NamedType dobj)
  {
    // Rebuilds the rows first so the later checks land on fresh rows; the rebuild already
    // pre-checks runs from the watershed's stored selection.
    fillForecastRunTable();
    // For a non-Forecast object this returns before setModified(false), leaving the rebuilt table
    // with the watershed's checks.
    if (!(dobj instanceof Forecast))
    {
      return;
    }
    _forecast = (Forecast)dobj;
    if (_forecast != null)
    {
      List<String> runNames = _forecast.getForecastRunNames();
      // The forecast's own run names take priority, and this early return also skips
      // setModified(false).
      if (runNames != null && !runNames.isEmpty())
      {
        selectForecastRuns(runNames);
        return;
      }
    }
    // if we don't have a parent then we get selected forecast runs
    // from the watershed interface
    if (_parent == null)
    {
      Watershed wksp = (Watershed)Browser.getBrowserFrame().getCurrentProject();
      List<String> runNames = wksp.getSelectedForecastRunNames();
      selectForecastRuns(runNames);
    }
    setModified(false);
  }


  /**
   * Only ever checks rows and never clears them; a name with no matching row is ignored, and only
   * the first matching row is checked.
   */
  private  void selectForecastRuns(List<String> runNames)
  {
    if (runNames == null)
    {
      return;
    }
    int rowCnt = _runTable.getRowCount();
    for (int i = 0; i < runNames.size(); i++)
    {
      String name = runNames.get(i);
      for (int r = 0; r < rowCnt; r++)
      {
        // Every row built by the fill methods stores a ManagerProxy in column 1.
        ManagerProxy proxy = (ManagerProxy) _runTable.getValueAt(r, 1);
        if (name.equals(proxy.getName()))
        {
          _runTable.setValueAt(true, r, 0);
          break;
        }
      }
    }
  }


  @SuppressWarnings("unchecked")
  private void fillForecastRunTable()
  {
    // Clears the old rows so that repeated fills do not duplicate them.
    _runTable.deleteCells();
    Watershed wksp = (Watershed)Browser.getBrowserFrame().getCurrentProject();
    List<String> previouslySelectedForecastRuns = wksp.getSelectedForecastRunNames();
    List<ManagerProxy> runProxies = wksp.getManagerProxyListForType(ForecastRun.class);
    for (int i=0; i<runProxies.size(); i++)
    {
      Vector row = new Vector(3);
      // A lone run is always pre-checked whatever the stored selection says; with zero runs the
      // loop body never runs.
      if (runProxies.size() != 1)
      {
        Boolean selected = false;
        for (int j=0; j<previouslySelectedForecastRuns.size(); j++)
        {
          // Objects.equals keeps a null name from throwing and treats two nulls as a match.
          if (Objects.equals(runProxies.get(i).getName(), previouslySelectedForecastRuns.get(j)))
          {
            row.add(true);
            selected = true;
            break;
          }
        }
        if (!selected)
        {
          row.add(false);
        }
      }
      else
      {
        row.add(true);
      }
      // The proxy itself is stored, not its name, so the tooltip, renderer and selection code can
      // cast it back and load the run.
      row.add(runProxies.get(i));
      row.add(runProxies.get(i).getDescription());

      _runTable.appendRow(row);
    }
  }


  public boolean savePanel(NamedType dobj)
  {
    // Each checked run is loaded just to read its name.
    List<ForecastRun> runs= getSelectedForecastRuns();
    List<String> names = new ArrayList<String>(runs.size());
    for (int i=0; i<runs.size(); i++)
    {
      ForecastRun run = runs.get(i);
      names.add(run.getName());
    }
    // With a parent editor, nothing is stored here and the method still returns true.
    if (_parent == null)
    {
      Watershed wksp = (Watershed)Browser.getBrowserFrame().getCurrentProject();
      wksp.setSelectedForecastRunNames(names);
    }
    return true;
  }


  /**
   *
   * Get a list of the forecast runs that are currently checked.
   * @return List of ForecastRun objects.
   */
  public List<ForecastRun> getSelectedForecastRuns()
  {
    int rowCnt = _runTable.getRowCount();
    List<ForecastRun> runs = new ArrayList<ForecastRun>();
    for (int r = 0; r < rowCnt; r++)
    {
      Object obj = _runTable.getValueAt(r, 0);
      // parseBoolean on toString treats a Boolean TRUE and the string "true" (in any case) alike;
      // any other value counts as unchecked.
      if ( Boolean.parseBoolean(obj.toString()) ) // true
      {
        ManagerProxy proxy = (ManagerProxy) _runTable.getValueAt(r, 1);
        ForecastRun run = (ForecastRun) proxy.loadManager();
        runs.add(run);
      }
    }
    return runs;
  }

  public boolean areSelectedForecastRunsValid()
  {
    ManagerProxy proxy;
    ForecastRun run;
    List<ModelAlternative> modelAlts;
    int rowCnt = _runTable.getRowCount();
    for (int r = 0; r < rowCnt; r++)
    {
      Object obj = _runTable.getValueAt(r, 0);
      if ( Boolean.parseBoolean(obj.toString()) ) // true
      {
        proxy = (ManagerProxy) _runTable.getValueAt(r, 1);
        run = (ForecastRun) proxy.loadManager();
        modelAlts = run.getModelAlternatives();
        if (!checkModelAlts(run.getName(), modelAlts))
        {
          return false;
        }
      }
    }
    return true;
  }


  private boolean checkModelAlts(String runName, List<ModelAlternative> modelAlts)
  {
    ModelAlternative modelAlt;
    List<String> missingPlugins = new ArrayList<String>();
    // Null entries are skipped; the program of each alternative whose plugin lookup returns null
    // is added once per alternative, so the same program can appear twice.
    for (int i = 0; i < modelAlts.size(); ++i) {
      modelAlt = modelAlts.get(i);
      if (modelAlt != null) {
        String pluginName = modelAlt.getProgram();
        SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(pluginName);
        if (plugin == null) {
          missingPlugins.add(pluginName);
        }
      }
    }
    if (!missingPlugins.isEmpty()) {
      // List.toString gives "[A, B]", and removing both brackets leaves "A, B" for the message.
      String mp = missingPlugins.toString();
      mp = RMAIO.removeChar(mp,'[');
      mp = RMAIO.removeChar(mp,']');
      String msg = RtsI18n.getI18n("ForecastRunSelector.Msg.MissingPlugin").format(new Object[]{runName, mp});
      String title = RtsI18n.getI18n("ForecastRunSelector.Msg.MissingPlugin.Title").getText();
      JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(this), msg, title, JOptionPane.INFORMATION_MESSAGE);
      return false;
    }
    return true;
  }



  /**
   * Add forecast runs assigned to 'fromForecast' on the panel.
   * @param fromForecast the forecast that has forecast runs assigned to it
   * currently.
   */
  @SuppressWarnings("unchecked")
  public void fillPanelFrom(Forecast fromForecast)
  {
    // Replaces every row with only the runs of fromForecast, all checked; a run with no proxy in
    // the current project gets no row.
    _runTable.deleteCells();
    Project proj         = Project.getCurrentProject();
    List<ForecastRun> forecastRuns = fromForecast.getForecastRuns();

    for (int r = 0; r < forecastRuns.size(); r++) {
      ForecastRun run = forecastRuns.get(r);

      ManagerProxy proxy = proj.getManagerProxy(run.getName(), ForecastRun.class);
      if (proxy != null)
      {
        Vector row = new Vector(3);
        row.add(Boolean.TRUE);
        row.add(proxy);
        row.add(proxy.getDescription());
        _runTable.appendRow(row);
      }
    }

    List<String> runNames = new ArrayList<String>(forecastRuns.size());
    for (int i=0; i<forecastRuns.size(); i++)
    {
      runNames.add(forecastRuns.get(i).getName());
    }
  }


  /**
   * Set the forecast runs that are supposed to be
   * assigned to this forecast.
   *
   * @param runNames names of the forecast runs to check
   */
  public void setSelectedForecastRunNames(List<String> runNames)
  {
    // The table is rebuilt, then every row's check is set explicitly, so unlike selectForecastRuns
    // this also clears rows whose names are not in runNames; runNames must not be null.
    this.fillForecastRunTable();
    int rowCount = _runTable.getRowCount();
    for (int r = 0; r < rowCount; r++)
    {
      ManagerProxy runProxy = (ManagerProxy) _runTable.getValueAt(r, 1);
      String name = runProxy.getName();
      boolean enabled = runNames.contains(name);
      _runTable.setValueAt(enabled, r, 0);
    }
  }

 /**
  * Turns the name and description text italic for rows whose proxy is for an ensemble forecast
  * run, and leaves the font of other rows as it is.
  */
 public class ForecastRunTableCellRenderer extends RmaCellRenderer
  {
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                      boolean isSelected, boolean hasFocus,
                                      int row, int col)
    {
      Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
      if (value instanceof ManagerProxy &&  comp instanceof JLabel){
        ManagerProxy proxy = (ManagerProxy) value;
        // Compares class name strings, so the run does not have to be loaded just to pick a font.
        if (EnsembleForecastRun.class.getName().equals(proxy.getClassName())){
          JLabel label = (JLabel) comp;
          Font font = label.getFont();
          // The new font keeps the original name and size and changes only the style.
          font = new Font(font.getName(), Font.ITALIC, font.getSize());
          label.setFont(font);
        }
      }

      return comp;
    }
  }

}
