/*
 * A rule list model that observes each NamedType element added through addElement. When an element
 * notifies its observers, the model fires a contents change for that element's row so the list
 * redraws it. removeElement detaches the observer. New rules are named with the first "Rule " key
 * not used by any listed rule.
 */
package hec2.fia.ui.lifesim.warningRule;

import hec.lang.NamedType;
import hec.model.Conditional;

import hec2.fia.model.lifesim.warningRule.WarningRule;
import hec2.fia.model.lifesim.warningRule.WarningRuleRepository;

import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import rma.swing.list.RmaListModel;

public class WarningRuleListModel extends RmaListModel {
    /**
     * A single observer is shared by all elements. indexOf finds the row of the element that
     * notified.
     */
    private Observer observer = new Observer()
    {
      @Override
      public void update(Observable o, Object arg)
      {
        //  lookup index of the object with observable o, then fire content change event at that index
        int index = indexOf(o);
        fireContentsChanged(o, index, index);
      }
    };

  public WarningRuleListModel() {
    super(false);
  }

  public WarningRuleListModel(boolean enableSort) {
    super(enableSort);
  }
  
  
  WarningRule createNewWarningRule() {
    // The rule starts with an empty Conditional and is not added to the model. The caller adds it.
    WarningRule rule = new WarningRule(new Conditional());
    rule.setName(getNextUnusedName());
    return rule;
  }
  
  private String getNextUnusedName() {
    Set<String> nameSet = getNameSet();
    // The set holds the names of every listed rule, so the key returned differs from all of them.
    String nextName = WarningRuleRepository.findNextUniqueKey(nameSet, "Rule ");
    return nextName;
  }

  private Set<String> getNameSet() {
    Set<String> names = new HashSet<String>();
    List list = getList();
    for (Object object : list) {
      if (object instanceof WarningRule) {
        WarningRule warningRule = (WarningRule) object;
        names.add(warningRule.getName());
      }
    }
    return names;
  }
    @Override
    public void addElement(final Object obj)
    {
      super.addElement(obj);
      // Only NamedType elements are observed. Other objects are listed but are not redrawn on
      // change.
      if(obj instanceof NamedType)
      {
        NamedType namedType = (NamedType) obj;
        namedType.addObserver(observer);
      }
    }
    @Override
    public void removeElement(Object obj)
    {
      super.removeElement(obj);
      if(obj instanceof NamedType)
      {
        NamedType namedType = (NamedType) obj;
        namedType.deleteObserver(observer);
      }
    }
  
}
