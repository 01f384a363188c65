/*
 * Opens a modal dialog for editing a storage area manager's shapefile attribute table and saving
 * the edits. actionPerformed builds the column list, gives the last (reduction) column a decimal
 * editor backed by ReductionDocument, and hands the manager's file to a ShapefileEditorPanel.
 * OKListener handles the three buttons: OK and Apply save the panel and then the manager, while OK
 * and Cancel close the dialog. ReductionDocument lets text into the field only while it reads as a
 * factor from 0 to 1 or as a partly typed number.
 */
package hec2.fia.storageareas.ui.action;

import hec2.fia.storageareas.model.StorageAreaColumnNames;
import hec2.fia.storageareas.model.StorageAreaManager;
import hec2.fia.util.shapefile.ShapefileEditorPanel;
import hec2.windows.WindowManager;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.StringContent;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;
import rma.swing.WindowUtilities;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaCellRenderer;
import rma.swing.text.RmaDocument;
import rma.util.RMAIO;

public class EditAction extends AbstractAction 
{
    private final StorageAreaManager mStorageAreaManager;

    public EditAction(StorageAreaManager mgr) 
    {
        String name = ResourceBundle.getBundle("hec2/fia/storageareas/ui/action/Bundle").getString("EditStorageAreas.Action.Name.label");
        putValue(Action.NAME, name);
        mStorageAreaManager = mgr;
    }

    /**
     * OKListener compares event sources against these button instances to tell which option was
     * pressed.
     */
    protected final JButton OK = new JButton(ResourceBundle.getBundle("hec2/fia/storageareas/ui/action/Bundle").getString("EditStorageAreas.Action.Ok.Text.label"));
    protected final JButton APPLY = new JButton(ResourceBundle.getBundle("hec2/fia/storageareas/ui/action/Bundle").getString("EditStorageAreas.Action.Apply.Text.label"));
    protected final JButton CANCEL = new JButton(ResourceBundle.getBundle("hec2/fia/storageareas/ui/action/Bundle").getString("EditStorageAreas.Action.Cancel.Text.label"));

    public void actionPerformed(ActionEvent e) 
    {
        // pass the StorageAreasManager to a file editor panel with renderers and editors
        String[] columnNames = {StorageAreaColumnNames.NAME.getName(), StorageAreaColumnNames.STREAM_NAME.getName(), StorageAreaColumnNames.CORPS_PROJECT.getName(), StorageAreaColumnNames.LEVEE_AREA.getName(), StorageAreaColumnNames.A_PART.getName(), StorageAreaColumnNames.B_PART.getName(), StorageAreaColumnNames.C_PART.getName(), StorageAreaColumnNames.REDUCTION.getName()};
        // Renderers all stay null and only the last editor slot is set, matching the reduction
        // column at the end of columnNames.
        RmaCellRenderer[] renderers = new RmaCellRenderer[columnNames.length];
        RmaCellEditor[] editors = new RmaCellEditor[columnNames.length];
        RmaJTable table = new RmaJTable();
        // The decimal editor copies the table's click count, so it starts editing after the same
        // number of clicks as the table's default.
        int clickCountToStart = table.getClickCountToStart();
        RmaJDecimalField df = new RmaJDecimalField();
        df.setHorizontalAlignment(SwingConstants.RIGHT);
        ReductionDocument document = new ReductionDocument();
        df.setDocument(document);
        RmaCellEditor dce = new RmaCellEditor(df);        
        dce.setClickCountToStart(clickCountToStart);
        editors[columnNames.length-1] = dce;
        JFrame parentWindow = WindowManager.getDefault().getMainWindow();
        try 
        {
            // Building the panel reads the manager's file; an IOException is shown against the
            // main window and no dialog opens.
            ShapefileEditorPanel panel = new ShapefileEditorPanel(mStorageAreaManager.getFile(), columnNames, editors, renderers);
            OKListener listener = new OKListener(panel, mStorageAreaManager);
            DialogDescriptor dd = new DialogDescriptor(panel, ResourceBundle.getBundle("hec2/fia/storageareas/ui/action/Bundle").getString("EditStorageAreas.Dialog.Title.label"), true, listener);
            dd.setOptions(new JButton[]{OK, APPLY, CANCEL});
            // An empty closing-options array keeps any button from closing the dialog by itself,
            // so OKListener decides when it closes.
            dd.setClosingOptions(new Object[0]);
            // The descriptor needs the listener when it is built, so the listener receives the
            // descriptor afterwards; this must happen before any button is pressed.
            listener.setDialogDescriptor(dd);
            Dialog createDialog = DialogDisplayer.getDefault().createDialog(dd);
            createDialog.setSize(800, 375);
            createDialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
            createDialog.setAlwaysOnTop(true);
            createDialog.setVisible(true);
            WindowUtilities.toFront(createDialog);
        }
        catch (IOException ex) 
        {
            RMAIO.postError(parentWindow, ex.getMessage());
        }
    }

    private class OKListener implements ActionListener {
        ShapefileEditorPanel mPanel;
        StorageAreaManager mManager;
        DialogDescriptor mDd;

        public OKListener(ShapefileEditorPanel panel, StorageAreaManager mgr) {
            mPanel = panel;
            mManager = mgr;
        }
        public void actionPerformed(ActionEvent e) 
        {
            boolean close = false;
            // On a save failure the error is shown and the method returns without closing, so the
            // edits stay in the open dialog; Apply saves but leaves close false.
            if (OK.equals(e.getSource()) || APPLY.equals(e.getSource()))
            {
                try 
                {
                    mPanel.savePanel();
                    mManager.saveData();
                } catch (IOException ex) 
                {
                    RMAIO.postError(mPanel, ex.getMessage());
                    return;
                }
                close = OK.equals(e.getSource());
            }
            else if (CANCEL.equals(e.getSource())) 
            {
                close = true;
            }
            if(close) 
            {
                mPanel.close();
                // Clearing the closing options to null lets the pressed option close the dialog,
                // replacing the empty array set when it opened.
                mDd.setClosingOptions(null);
            }
        }
        private void setDialogDescriptor(DialogDescriptor dd) 
        {
            mDd = dd;
        }
    }

    /**
     * Document for the reduction field that checks the whole would-be text, not just the inserted
     * piece, before accepting an insert.
     */
    public class ReductionDocument  extends RmaDocument
      {
        StringBuffer _workBuff = new StringBuffer();

        public ReductionDocument ()
          {
            super(new StringContent ());
          }

        public void insertString (int offs, String str, AttributeSet a)
          throws BadLocationException
          {
            if (str.length () < 1)
              return;
            _workBuff.setLength (0);
            // Copies the current text and inserts the new piece at offs to get the text the field
            // would hold, e.g. "0." plus "5" at offset 2 gives "0.5", which parses to 0.5 and is
            // accepted.
            _workBuff.append (_content.getString (0, _content.length()));
            _workBuff.insert (offs, str);

            if (_workBuff.length () > 0 && _workBuff.charAt (_workBuff.length ()-1) == '\n')
              _workBuff.setLength (_workBuff.length ()-1);
            String newstr = _workBuff.toString ();

            // Text starting with a minus sign is refused outright, as a factor below 0 is out of
            // range.
            if (newstr.startsWith ("-"))
              return;
            // Commas are stripped only for parsing; the inserted string keeps them, so "1,5"
            // parses as 15 and is refused.
            newstr = RMAIO.removeChar (newstr, ',');

            double d;
            try
              {
                d = Double.valueOf (newstr).doubleValue ();
              }
            catch (NumberFormatException nfe)
              {
                boolean isOk = false;
                if (newstr.length ()== 1)
                  if (newstr.equals (".") || newstr.equals ("-") || newstr.equals ("+"))
                    isOk = true;
                if (newstr.length ()== 2)
                  if (newstr.equals ("-.") || newstr.equals ("+."))
                    isOk = true;
                // Unparsable text is still accepted when it is a lone "." or "+", "+.", or ends in
                // an exponent marker, e.g. "1e" on the way to "1e-1"; anything else is dropped
                // without a message.
                if (newstr.endsWith ("E") || newstr.endsWith ("e") || newstr.endsWith ("e-") ||
                    newstr.endsWith ("E-"))
                  isOk = true;

                if (isOk)
                  super.insertString (offs, str, a);
                return;
              }
            // A parsed value outside 0 to 1, e.g. "12" after typing 2 behind 1, leaves the text
            // unchanged and posts an error over a new always-on-top dialog.
            if (0.0 <= d && d <= 1.)
              super.insertString (offs, str, a);
            else 
            {
                JDialog dialog = new JDialog();
                dialog.setAlwaysOnTop(true);
                RMAIO.postError(dialog, "Invalid Reduction Factor.\nEnter Value between 0 and 1");
            }
          }

      }
}
