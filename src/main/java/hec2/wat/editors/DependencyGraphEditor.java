/*
 * Shows a window holding a DependencyGraphPanel for one WAT simulation, picked from a selector
 * that lists the current project's simulations. The constructor builds the panel, sizes the window
 * and restores its saved size and location under the key "dependencyEditor". Filling the list and
 * selecting the given simulation are then queued on the event thread. Choosing an item loads its
 * simulation and hands it to the superclass form, and hiding the window stores its size and
 * location under the same key.
 */
package hec2.wat.editors;

import com.rma.client.Browser;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.gui.SelectorPanelEditor;
import hec.lang.NamedType;

import hec2.wat.editors.dependency.DependencyGraphPanel;
import hec2.wat.model.WatSimulation;

import java.awt.EventQueue;
import java.awt.Frame;
import java.util.List;

public class DependencyGraphEditor extends SelectorPanelEditor {

  private WatSimulation _simulation;
  private DependencyGraphPanel _graphicPanel;

  public DependencyGraphEditor(Frame parent, WatSimulation simulation) {
    super(parent, false);

    this._simulation = simulation;
    createPanels();

    pack();
    // A fixed 800 by 500 default that the stored preferences, applied next, can replace.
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
    setTitle("Model Dependency Editor");

    _graphicPanel = new DependencyGraphPanel(this);
    addPanel(_graphicPanel);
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
    // The selector holds proxies, not simulations, so the project's proxy for the simulation is
    // looked up first.
    ManagerProxy proxy = Project.getCurrentProject().getManagerProxy(simulation);
    getSelectorPanel().setSelectedItem(proxy);
  }

  protected void setSizeAndLocation() {
    Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "dependencyEditor");
  }

  /**
   * Saves the editor's location and size when it is hidden.
   */
  public void setVisible(boolean visible) {
    super.setVisible(visible);
    if (!visible)
      Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "dependencyEditor");
  }
}
