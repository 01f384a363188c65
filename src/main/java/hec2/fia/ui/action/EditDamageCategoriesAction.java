package hec2.fia.ui.action;

import com.rma.client.BrowserAction;

import java.awt.event.ActionEvent;

/**
 * Needs an open project, but actionPerformed is empty, so running it has no effect.
 */
public class EditDamageCategoriesAction extends BrowserAction {
  /**
   * Constructor
   */
  public EditDamageCategoriesAction() {
    super("", null, "EditDamageCategoriesAction");
    
    //add to the action list so it gets shut down properly
    getActionList().add(this);
    
    //browser needs to be open for this to do anything
    setNeedsProject(true);
  }
  
  /** 
   * Event occurred for this action
   * 
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {    
  }
  
}
