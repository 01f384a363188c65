/*
 * Opens an ImpactAreaDlg over the main window for the impact area set given at construction. The
 * dialog title carries the set's name, and a named impact area can be selected before the form is
 * filled. A wait cursor is shown while the dialog is built, and the finally block restores it.
 */
package hec2.fia.ui.action;

import hec2.fia.editors.ImpactAreaDlg;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.util.FiaI18n;
import hec2.windows.WindowManager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/**
 * Handles edit AI Action
 *
 */
public class EditImpactAreaSetAction extends AbstractAction {

  /**
   * May be null; the title then lacks a set name, and setSystem is still called with null.
   */
  private final ImpactAreaSetManager mImpactAreaSet;

  /**
   * Constructor
   * @param iaSet ImpactAreaSetManager
   */
  public EditImpactAreaSetAction(ImpactAreaSetManager iaSet) {
    mImpactAreaSet = iaSet;
  }

  /**
   * Set before actionPerformed to preselect that impact area; null leaves the selection alone.
   */
  String mSelectedImpactAreaName = null;
  
  public void setSelectedImpactAreaName(String name){
  	mSelectedImpactAreaName = name;
  }
  
  public void actionPerformed(ActionEvent e) {
  	
  	// A local variable, so each run builds a fresh dialog.
  	ImpactAreaDlg m_impactAreaDlg = null;
    
    // make sure regions dialog is visible
    JFrame mainWindow = WindowManager.getDefault().getMainWindow();
    try {
      mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      
      if (m_impactAreaDlg == null) {
        String title = FiaI18n.getI18n("Fia.ImpactAreaSet.EditorTitle").getText();
        // For a set named "Levee A" the title becomes the i18n editor title followed by " - Levee
        // A".
        if (mImpactAreaSet != null) {
        	title = title + " - " + mImpactAreaSet.getName();
        }
        
        m_impactAreaDlg = new ImpactAreaDlg(mainWindow, title, false);
        m_impactAreaDlg.setLocationRelativeTo(mainWindow);
      } 
      
      // The set is handed to the dialog before a region is selected and before the form is filled.
      m_impactAreaDlg.setSystem(mImpactAreaSet);
      
      if (mSelectedImpactAreaName != null){
      	m_impactAreaDlg.selectRegion(mSelectedImpactAreaName);
      }
      
      m_impactAreaDlg.fillForm();
      m_impactAreaDlg.pack();
      m_impactAreaDlg.setVisible(true);
      
    } 
    finally {
      // Runs even if building or showing the dialog throws, so the wait cursor never stays on.
      mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

}
