/*
 * Shows a single extract editor that is created on first use and kept in a field for later runs.
 * The form is refilled only when the editor is hidden, so a window that is already open keeps its
 * current contents, and the editor is then restored and raised.
 */
package hec2.rts.action;

import com.rma.client.BrowserAction;

import hec2.rts.client.RtsI18n;
import hec2.rts.editors.extract.ExtractEditor;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class EditExtractEditorAction extends BrowserAction
{
  private ExtractEditor _editor;
  public EditExtractEditorAction()
  {
    super(RtsI18n.getI18n("RtsFrame.Editor.ExtractEditor"), null, "editExtractEditorAction");
    setNeedsProject(true);
    
  }
  public void actionPerformed(ActionEvent e)
  {

    
    if (_editor == null) {
      _editor = ExtractEditor.createExtractEditor();
    }

    if (!_editor.isVisible()) {
      _editor.fillForm();
    }
    _editor.setVisible(true);

    // NORMAL clears a minimized or maximized state, so a minimized editor comes back as a normal
    // window.
    _editor.setExtendedState(java.awt.Frame.NORMAL);

    // Make sure the new window is on top
    SwingUtilities.invokeLater(new Runnable()
                               {
      public void run()
      {
        _editor.toFront();
      }
    });

  }
  
}
