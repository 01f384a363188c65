/*
 * Shows one post editor, built by ExtractEditor.createPostEditor on first use and reused after
 * that. The form is refilled only while the editor is hidden, then the window is restored from a
 * minimized state and raised later on the event queue.
 */
package hec2.rts.action;

import com.rma.client.BrowserAction;

import hec2.rts.client.RtsI18n;
import hec2.rts.editors.extract.ExtractEditor;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public class EditPostEditorAction extends BrowserAction
{
  private ExtractEditor _editor;

  public EditPostEditorAction()
  {
    super(RtsI18n.getI18n("RtsFrame.Editor.PostEditor"), null, "editPostEditorAction");
    addPostEditorToolTip();
    setNeedsProject(true);
  }

  private void addPostEditorToolTip()
  {
    // The tooltip comes from the resource's tooltip text, so it can differ from the label text set
    // by the super constructor.
    putValue(Action.SHORT_DESCRIPTION, RtsI18n.getI18n("RtsFrame.Editor.PostEditor").getToolTipText());
  }

  public void actionPerformed(ActionEvent e)
  {


    if (_editor == null) {
      _editor = ExtractEditor.createPostEditor();
    }

    if (!_editor.isVisible()) {
      _editor.fillForm();
    }
    _editor.setVisible(true);

    _editor.setExtendedState(java.awt.Frame.NORMAL);

    // Make sure the new window is on top
    SwingUtilities.invokeLater(_editor::toFront);

  }

}
