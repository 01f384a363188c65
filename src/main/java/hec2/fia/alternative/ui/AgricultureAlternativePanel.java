/*
 * Shows one "Compute Agriculture" check box on a tab of an alternative editor and copies its state
 * to and from the Alternative's compute-agriculture flag. setAlternative must be called before
 * fillPanel, savePanel or enableAgriculture(true), because each reads or writes mAlternative.
 * enableAgriculture also turns this panel's tab on or off in the parent JTabbedPane. The nested
 * factory creates a fresh panel each time the editor asks.
 */
package hec2.fia.alternative.ui;

import hec2.fia.alternative.model.Alternative;

import java.io.IOException;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

public class AgricultureAlternativePanel extends JPanel implements AlternativePanel {

  /** Creates new form AgricultureAlternativePanel */
  public AgricultureAlternativePanel() {
    initComponents();
  }

  /**
   * Both lookups start as a singleton of this panel; getLookup always returns the local one, and
   * setGlobalLookup replaces only the global one.
   */
  Lookup mLocalLookup = Lookups.singleton(this);

  @Override
  public Lookup getLookup() {
    return mLocalLookup;
  }

  Lookup mGlobalLookup = Lookups.singleton(this);

  @Override
  public void setGlobalLookup(Lookup gl) {
    mGlobalLookup = gl;
  }

  /**
   * getName returns this as the tab title, and enableAgriculture finds the panel's tab by that
   * name.
   */
  public static String tabName = "Agriculture";
  private javax.swing.JCheckBox mComputeAgricultureCheckBox;

  private void initComponents() {
    mComputeAgricultureCheckBox = new javax.swing.JCheckBox();

    mComputeAgricultureCheckBox.setText("Compute Agriculture");

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
    this.setLayout(layout);
    // The trailing gaps of 271 and 270 pixels can grow up to Short.MAX_VALUE, which keeps the
    // check box pinned at the top left.
    layout.setHorizontalGroup(
        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(
            layout.createSequentialGroup().addContainerGap().addComponent(mComputeAgricultureCheckBox)
                .addContainerGap(271, Short.MAX_VALUE)));
    layout.setVerticalGroup(
        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(
            layout.createSequentialGroup().addContainerGap().addComponent(mComputeAgricultureCheckBox)
                .addContainerGap(270, Short.MAX_VALUE)));
  }

  @Override
  public JComponent getComponent() {
    return this;
  }


  @Override
  public void fillPanel() {
    mComputeAgricultureCheckBox.setSelected(mAlternative.getComputeAgriculture());
  }

  public void enableAgriculture(boolean aSelected)
  {
    // Assumes the parent is a JTabbedPane, otherwise the cast throws ClassCastException;
    // indexOfTab returns -1 if no tab carries this name.
    JTabbedPane jtp = (JTabbedPane) getParent();
    int agtabindex = jtp.indexOfTab(this.getName());
    jtp.setEnabledAt(agtabindex, aSelected);
	  // Disabling clears the box without touching mAlternative, so a savePanel afterwards stores
	  // false; re-enabling restores the box from the stored flag.
	  if (aSelected == false){
		  mComputeAgricultureCheckBox.setSelected(false);
	  }
	  else {
	    mComputeAgricultureCheckBox.setSelected(mAlternative.getComputeAgriculture());
	  }
	  this.setEnabled(aSelected);
    
  }
  @Override
  public void savePanel() throws IOException {
    // Writes the box state back; this is the only place the panel changes the Alternative.
    mAlternative.setComputeAgriculture(mComputeAgricultureCheckBox.isSelected());
  }

  Alternative mAlternative;

  @Override
  public void setAlternative(Alternative aAlt) {
    mAlternative = aAlt;
  }


  @Override
  public String getName() {
    return tabName;
  }

  public static class AgricultureAlternativePanelFactory implements AlternativePanelFactory {
    @Override
    public AlternativePanel createPanel(AlternativeEditorPanel aParent) {
      return new AgricultureAlternativePanel();
    }
  }
}
