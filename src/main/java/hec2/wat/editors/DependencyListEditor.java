/*
 * Shows a window holding a DependencyListPanel for one WAT simulation, picked from a selector that
 * lists the current project's simulations. It passes true where the graph editor passes false to
 * the same superclass constructor. It also sets the title after adding the panel and keeps its
 * size and location under the key "dependencyListEditor". The constructor queues the filling of
 * the list and the selection of the given simulation on the event thread. Each time the window is
 * shown, a second queued task selects the first entry if nothing is selected.
 */
package hec2.wat.editors;

import com.rma.client.Browser;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.gui.SelectorPanelEditor;
import hec.lang.NamedType;

import hec2.wat.editors.dependency.DependencyListPanel;
import hec2.wat.model.WatSimulation;

import java.awt.EventQueue;
import java.awt.Frame;
import java.util.List;

public class DependencyListEditor extends SelectorPanelEditor {

  private DependencyListPanel _dependencyPanel;
  private WatSimulation _simulation;

  public DependencyListEditor(Frame parent, WatSimulation simulation) {
    super(parent, true);

    this._simulation = simulation;
    createPanels();
    // The title is set here, after the panel is added.
    setTitle("Model Dependency Editor");

    pack();
    setSize(800, 500);
    setSizeAndLocation();

    setLocationRelativeTo(getParent());

    // Queued so the list is filled and the starting simulation selected only after the constructor
    // has returned.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        fillForm(); // fill the combo list
        setSelectedSimulation(_simulation);
      }
    });
  }

  protected void createPanels() {
    _dependencyPanel = new DependencyListPanel(this);
    addPanel(_dependencyPanel);
  }

  /**
   * Fills the selector with the simulations of the current project.
   */
  public void fillForm() {
    List<ManagerProxy> proxies = Project.getCurrentProject().getManagerProxyListForType(WatSimulation.class);
    setSelectionList(proxies);
  }

  public void fillForm(NamedType nt) {
    _selectedItem = nt;
    selectorPanel.setSelectedItem(nt);

    // The cast relies on the selection list holding only the ManagerProxy items supplied by
    // fillForm().
    ManagerProxy proxy = (ManagerProxy) nt;
    WatSimulation sim = (WatSimulation) proxy.loadManager();
    this._simulation = sim;
    super.fillForm(sim);
    // The simulation is passed to the superclass even when it is null, but only a non-null one
    // supplies a description.
    if (sim != null) {
      selectorPanel.setDescription(sim.getDescription());
    }
  }

  public void setSelectedSimulation(WatSimulation simulation) {
    ManagerProxy proxy = Project.getCurrentProject().getManagerProxy(simulation);
    getSelectorPanel().setSelectedItem(proxy);
  }

  protected void setSizeAndLocation() {
    Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "dependencyListEditor");
  }

  /**
   * Selects the first simulation when shown with nothing selected, and saves the
   * editor's location and size when hidden.
   */
  public void setVisible(boolean visible) {
    // The event queue runs tasks in order, so this check runs after the constructor's queued fill
    // and selection. It therefore changes nothing when the starting simulation was found.
    if (visible) {
      // select the first item if nothing is selected yet
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          // Index -1 means no selection, and the size check keeps an empty list from being given
          // index 0.
          if (getSelectorPanel().getSelectedIndex() == -1 && getSelectorPanel().getSelectorItems().size() > 0) {
            getSelectorPanel().setSelectedIndex(0);
          }
        }
      });
    }
    super.setVisible(visible);
    if (!visible)
      Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "dependencyListEditor");
  }
}
