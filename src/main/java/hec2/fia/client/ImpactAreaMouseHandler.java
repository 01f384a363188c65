package hec2.fia.client;

import com.rma.client.Browser;
import com.rma.client.MapMouseHandler;
import com.rma.client.MouseHandler;

import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapPanel;

import hec2.fia.editors.ImpactAreaDlg;
import hec2.fia.model.ImpactArea2;
import hec2.fia.util.FiaI18n;
import hec2.windows.WindowManager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Handles clicks on ImpactArea2 objects, giving a popup with an edit action; double clicks and
 * multi-object popups are left unhandled.
 */
public class ImpactAreaMouseHandler extends MouseHandler implements MapMouseHandler
{
    /**
     * One dialog is built on first use and reused for later edits.
     */
    ImpactAreaDlg m_impactAreaDlg=null;

    /**
     * Constructor
     *
     * @param mapPanel The parent MapPanel.
     */
    public ImpactAreaMouseHandler(MapPanel mapPanel)
    {

    }

    /**
     * When a user right clicks on an impact area, a popup menu with an edit action is shown
     *
     * @param data The NamedType data object that was hit
     * @param pt   The local point of the hit
     */

    public boolean objectPopupMenu(NamedType data, LocalPt pt)
    {
        // Other object types are left for other handlers by returning false.
        if (!(data instanceof ImpactArea2))
        {
            return false;
        }

        JPopupMenu menu=new JPopupMenu(data.getName());
        JMenuItem mitem;

        mitem= new JMenuItem(data.getName());
        menu.add(mitem);

        menu.addSeparator();

        // now add any specific actions
        menu.add(new EditImpactAreaAction((ImpactArea2)data));

        // Shown on the active map window's viewport, so pt has to be in that viewport's
        // coordinates.
        menu.show(Browser.getBrowserFrame().getActiveMapWindow().getMapPanel().viewport(), pt.x, pt.y);

        return true;
    }

    /** Double clicks are not handled.
     *
     * @param data
     * @param pt
     * @return
     */
    public boolean objectDoubleClick(NamedType data, LocalPt pt)
    {
        return(false);
    }

    public boolean objectPopupMenu(NamedType[] data, LocalPt pt)
    {
        return(false);
    }

    class EditImpactAreaAction extends AbstractAction
    {
        ImpactArea2 _ird; // the Impact Area to edit

        public EditImpactAreaAction(ImpactArea2 ird)
        {
            super("Edit Emergency Planning Zones...");
            _ird=ird;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
           editImpactArea(_ird);
        }
    }

    /**
     * A null area does nothing.
     */
    private void editImpactArea(ImpactArea2 ird)
    {
        if (ird==null)
        {
            return;
        }

        try
        {
            // The finally block puts the cursor back even if building or filling the dialog
            // throws.
            WindowManager.getDefault().getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            if (m_impactAreaDlg==null)
            {
                String title=FiaI18n.getI18n("Fia.ImpactAreaSet.EditorTitle").getText();
                m_impactAreaDlg=new ImpactAreaDlg(Browser.getBrowserFrame(),title, false);
            }
            // The dialog is pointed at the area's whole set, then the clicked area is selected
            // within it.
            m_impactAreaDlg.setSystem(ird.getImpactAreaSet());
            if (ird.getName()!=null)
            {
                m_impactAreaDlg.selectRegion(ird.getName());
            }
            m_impactAreaDlg.fillForm();

            m_impactAreaDlg.setVisible(true);

        }
        finally
        {
            //set the cursor back to something reasonable
            WindowManager.getDefault().getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
}
