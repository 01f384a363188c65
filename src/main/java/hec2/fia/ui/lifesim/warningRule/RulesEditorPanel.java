/*
 * Edits a set of warning rules. The left side is a single-selection list of rules and the right
 * side is a RuleEditorPanel that shows the chosen rule. A combo box above them lists only the
 * cross-section inundation configurations. The constructors build the components, store the
 * repository, load the models and then attach listeners. Each change of list selection first saves
 * the editor and then refills it with the newly selected rule. savePanel writes the editor back,
 * stamps every listed rule with the chosen configuration and puts the list's rules into the held
 * repository through assign.
 */
package hec2.fia.ui.lifesim.warningRule;

import com.rma.io.RmaFile;

import hec2.fia.editors.InundationConfigurationProvider;
import hec2.fia.model.lifesim.warningRule.WarningRule;
import hec2.fia.model.lifesim.warningRule.WarningRuleRepository;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.RmaJButton;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.list.RmaListModel;

public class RulesEditorPanel extends RmaJPanel
{
  /**
   * Stays null when the no-argument constructor is used. It must be set before savePanel is
   * called, because savePanel calls assign on it.
   */
  private WarningRuleRepository ruleRepository = null;
  /**
   * This model does not sort, so rules appear in insertion order and a new rule goes to the end.
   * The list selection listener keeps its selected item in step with the list selection.
   */
  private WarningRuleListModel ruleModel = new WarningRuleListModel(false);

  public RulesEditorPanel()
  {
    initComponents();
    initModels();
    addListeners();
  }

  public RulesEditorPanel(WarningRuleRepository repository)
  {
    initComponents();
    // The repository is stored before initModels runs so that initModels loads its rules. The
    // no-argument constructor starts with an empty list.
    ruleRepository = repository;
    initModels();
    addListeners();
  }

  private void initComponents()
  { // <editor-fold defaultstate="collapsed" desc="generated code">
    lblRules = new RmaJLabel();
    scrollRules = new JScrollPane();
    lstRules = new JList();
    btnNewRule = new RmaJButton();
    btnRemoveRule = new RmaJButton();
    ruleEditorPanel = new RuleEditorPanel();
    jLabel1 = new JLabel();
    mInundationConfigurationComboBox = new JComboBox();

    lblRules.setText("Rules:");
    lblRules.setName("lblRules");

    scrollRules.setName("scrollRules");

    // initModels replaces this model with ruleModel.
    lstRules.setModel(new AbstractListModel() {
      String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
      public int getSize() { return strings.length; }
      public Object getElementAt(int i) { return strings[i]; }
    });
    lstRules.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    lstRules.setToolTipText("List of all filters");
    lstRules.setName("lstRules");
    scrollRules.setViewportView(lstRules);

    btnNewRule.setMnemonic('N');
    btnNewRule.setText("New");
    btnNewRule.setToolTipText("Create new rule");
    btnNewRule.setName("btnNewRule");
    btnNewRule.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt)
      {
        onNew(evt);
      }
    });

    btnRemoveRule.setMnemonic('R');
    btnRemoveRule.setText("Remove");
    btnRemoveRule.setToolTipText("Remove the selected rule");
    btnRemoveRule.setName("btnRemoveRule");
    btnRemoveRule.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt)
      {
        onRemove(evt);
      }
    });

    ruleEditorPanel.setName("ruleEditorPanel");

    jLabel1.setText("Inundation Configuration:");
    jLabel1.setName("jLabel1");

    mInundationConfigurationComboBox.setName("mInundationConfigurationComboBox");
    // Forwards to the handler, which does nothing while mIgnoreIcConfigurationEvents is true.
    mInundationConfigurationComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt)
      {
        mInundationConfigurationComboBoxActionPerformed(evt);
      }
    });

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addContainerGap()
          .addGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
              .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                  .addComponent(btnNewRule, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(ComponentPlacement.RELATED)
                  .addComponent(btnRemoveRule, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(scrollRules, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
              .addPreferredGap(ComponentPlacement.RELATED)
              .addComponent(ruleEditorPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
              .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                  .addComponent(lblRules, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addGap(0, 0, Short.MAX_VALUE))
                .addGroup(layout.createSequentialGroup()
                  .addComponent(jLabel1)
                  .addPreferredGap(ComponentPlacement.RELATED)
                  .addComponent(mInundationConfigurationComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
              .addContainerGap())))
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addGroup(layout.createParallelGroup(Alignment.BASELINE)
            .addComponent(jLabel1)
            .addComponent(mInundationConfigurationComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
          .addPreferredGap(ComponentPlacement.RELATED)
          .addComponent(lblRules, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addPreferredGap(ComponentPlacement.RELATED)
          .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
            .addGroup(layout.createSequentialGroup()
              .addComponent(scrollRules, GroupLayout.PREFERRED_SIZE, 228, GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(ComponentPlacement.RELATED)
              .addGroup(layout.createParallelGroup(Alignment.LEADING)
                .addComponent(btnRemoveRule, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(btnNewRule, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
            .addComponent(ruleEditorPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
          )
    );
  } // </editor-fold>

  private void onNew(ActionEvent evt)
  { // GEN-FIRST:event_onNew
    // The new rule gets the next "Rule " name that no listed rule uses. Selecting it fires the
    // list listener, which saves the rule previously shown before it shows the new one.
    WarningRule newRule = ruleModel.createNewWarningRule();
    ruleModel.addElement(newRule);
    lstRules.setSelectedValue(newRule, true);
  }

  private void onRemove(ActionEvent evt)
  { // GEN-FIRST:event_onRemove
    // The selection is read before removal because removing the element shifts the rows that
    // follow it.
    Object selectedValue = lstRules.getSelectedValue();
    int selectedIndex = lstRules.getSelectedIndex();
    if (selectedValue instanceof WarningRule)
    {
      WarningRule rule = (WarningRule) selectedValue;
      ruleModel.removeElement(rule);
      // If row 0 of three is removed, the new first row is selected. If row 2 is removed, row 1 is
      // selected. Removing the last remaining rule leaves nothing selected.
      if (selectedIndex == 0)
      {
        if (ruleModel.size() > 0)
        {
          lstRules.setSelectedIndex(0);
        }
      } else if (selectedIndex > 0)
      {
        lstRules.setSelectedIndex(selectedIndex - 1);
      }
    }

  } // GEN-LAST:event_onRemove

  /**
   * While this is true, the combo box handler returns at once without changing the rule editor.
   */
  private boolean mIgnoreIcConfigurationEvents = false;
  // Variables declaration - do not modify
  private RmaJButton btnNewRule;
  private RmaJButton btnRemoveRule;
  private JLabel jLabel1;
  private RmaJLabel lblRules;
  private JList lstRules;
  private JComboBox mInundationConfigurationComboBox;
  private RuleEditorPanel ruleEditorPanel;
  private JScrollPane scrollRules;
  // End of variables declaration
  InundationConfigurationProvider mInundationConfigurationProvider;

  private void mInundationConfigurationComboBoxActionPerformed(ActionEvent evt)
  { // GEN-FIRST:event_mInundationConfigurationComboBoxActionPerformed
    if (mIgnoreIcConfigurationEvents)
    {
      return;
    }

    // Every item in the combo model is an InundationConfiguration, supplied by
    // setInundationConfigurationProvider. The value is null when nothing is selected.
    InundationConfigurationProvider.InundationConfiguration ic = (InundationConfigurationProvider.InundationConfiguration) mInundationConfigurationComboBox.getSelectedItem();
    if (ic == null)
    {
      return;
    }

    // The rule editor is told which configuration's parts it may offer.
    ruleEditorPanel.setCurrentInundationConfiguration(ic);
  } // GEN-LAST:event_mInundationConfigurationComboBoxActionPerformed

  private void initModels()
  {
    // The combo model is rebuilt on every call, so setWarningRuleRepo also reloads the
    // configurations from the default provider.
    setInundationConfigurationProvider(InundationConfigurationProvider.getDefault());
    // The list is cleared first so that a second call, from setWarningRuleRepo, does not append
    // duplicates.
    ruleModel.clear();
    if (null != ruleRepository)
    {
      // Rules are read from a clone of the repository. A null collection leaves the list empty.
      Collection<WarningRule> warningRules = ruleRepository.clone().getWarningRules();
      if (warningRules != null)
      {
        ruleModel.addAll(warningRules);
      }
    }
    lstRules.setModel(ruleModel);
    if (!ruleModel.isEmpty())
    {
      // During construction the selection listener is not attached yet, so this selection fires no
      // listener. addListeners then fills the editor directly.
      lstRules.setSelectedIndex(0);
    }
  }

  private void addListeners()
  {
    lstRules.addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e)
      {
        // Events marked as still adjusting are skipped, so the save and fill run once for each
        // finished change.
        if (!e.getValueIsAdjusting())
        {
          Object selectedValue = lstRules.getSelectedValue();
          // The contains check skips the case where nothing is selected and selectedValue is null.
          if (ruleModel.contains(selectedValue))
          {
            ruleModel.setSelectedItem(selectedValue);
          }
          // The editor is saved before fillPanel replaces its contents, so edits to the rule that
          // was shown are written first.
          ruleEditorPanel.savePanel();

          // The value may be null when the selection was cleared. fillPanel then skips the combo
          // lookup and passes null on to the editor.
          fillPanel((WarningRule) selectedValue);

          boolean enabled = lstRules.getSelectedIndex() != -1;
          btnRemoveRule.setEnabled(enabled);

        }
      }
    });

    // The model's selected item is only set by the listener. If it is still null while rules
    // exist, row 0 is selected, and then the editor is filled from the model's selected item.
    Object selectedItem = ruleModel.getSelectedItem();
    int size = ruleModel.size();
    if (selectedItem == null && size != 0)
    {
      lstRules.setSelectedIndex(0);
    }
    fillPanel((WarningRule) ruleModel.getSelectedItem());
    btnRemoveRule.setEnabled(ruleModel.getSelectedIndex() != -1);
  }

  private void fillPanel(WarningRule selectedRule)
  {
    if (selectedRule != null)
    {
      String inundationConfigurationName = selectedRule.getInundationConfigurationName();
      ComboBoxModel model = mInundationConfigurationComboBox.getModel();
      // The rule's stored name is matched to a configuration ignoring case, and the first match is
      // selected. If nothing matches, the combo box keeps its current selection.
      for (int i = 0; i < model.getSize(); i++)
      {
        InundationConfigurationProvider.InundationConfiguration inundationConfiguration = (InundationConfigurationProvider.InundationConfiguration) model.getElementAt(i);
        if (inundationConfiguration != null && inundationConfiguration.getName().equalsIgnoreCase(inundationConfigurationName))
        {
          // Selecting the index raises the combo box's action event. Its handler then passes the
          // configuration to the rule editor before ruleEditorPanel.fillPanel runs.
          mInundationConfigurationComboBox.setSelectedIndex(i);
          break;
        }
      }
    }

    ruleEditorPanel.fillPanel(selectedRule);
  }

  public boolean isValidValue()
  {
    // Only the rule shown in the editor is checked. Other rules in the list are not validated
    // here.
    return ruleEditorPanel.isValidValue();
  }

  public void savePanel()
  {
    // The editor is saved first, so edits to the shown rule are in the list before it is copied.
    ruleEditorPanel.savePanel();
    List list = ruleModel.getList();
    // A single configuration applies to all rules. With no selection, every rule gets the name ""
    // and the path "".
    InundationConfigurationProvider.InundationConfiguration selectedItem = (InundationConfigurationProvider.InundationConfiguration) mInundationConfigurationComboBox.getSelectedItem();
    RmaFile icFile = selectedItem != null ? selectedItem.getFile() : null;
    String name = selectedItem != null ? selectedItem.getName() : "";
    WarningRuleRepository newRepo = new WarningRuleRepository();
    for (Object object : list)
    {
      if (object instanceof WarningRule)
      {
        WarningRule warningRule = (WarningRule) object;
        warningRule.setInundationConfiguration(name, icFile != null ? icFile.getAbsolutePath() : "");
        newRepo.add(warningRule);
      }
    }
    // The new contents are handed to assign on the held repository, and the field keeps the same
    // object.
    ruleRepository.assign(newRepo);
  }

  public WarningRuleListModel getWarningRuleListModel()
  {
    // Returns the live model that the list displays, not a copy.
    return ruleModel;
  }

  public void setWarningRuleRepo(WarningRuleRepository repo)
  {
    // The new repository replaces the old one, and both configurations and rules are reloaded
    // before the editor is refilled.
    ruleRepository = repo;
    initModels();
    fillPanel((WarningRule) ruleModel.getSelectedItem());
  }

  public WarningRuleRepository getWarningRuleRepo()
  {
    return ruleRepository;
  }

  public void setInundationConfigurationProvider(InundationConfigurationProvider provider)
  {
    mInundationConfigurationProvider = provider;
    // A null provider gives an empty list, so the combo box ends up with no items.
    List<InundationConfigurationProvider.InundationConfiguration> ics = provider != null ? provider.getInundationConfigurationList() : Collections.EMPTY_LIST;
    List<InundationConfigurationProvider.InundationConfiguration> crossSectionConfigurations = new ArrayList<InundationConfigurationProvider.InundationConfiguration>();
    for (InundationConfigurationProvider.InundationConfiguration inundationConfiguration : ics)
    {
      // Only CrossSections and GridsCrossSections configurations are kept, in provider order.
      // Every other type is left out of the combo box.
      if (inundationConfiguration.getType() == InundationConfigurationProvider.InundationConfiguration.InundationConfigurationType.CrossSections || inundationConfiguration.getType() == InundationConfigurationProvider.InundationConfiguration.InundationConfigurationType.GridsCrossSections)
      {
        crossSectionConfigurations.add(inundationConfiguration);
      }
    }
    mInundationConfigurationComboBox.setModel(new RmaListModel(true, crossSectionConfigurations));
  }

}
