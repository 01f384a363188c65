/*
 * Opens a modal export dialog for a schematic. The schematic comes from the map of the layer
 * selection's glyph when a selection has been set; otherwise it is the manager given to the
 * constructor. When neither exists, nothing opens.
 */
package hec2.wat.editors;

import com.rma.client.Browser;

import hec.map.JLayerSelection;
import hec.map.LayerSelectionAction;
import hec.map.MapGlyph;

import hec2.wat.model.SchematicManager;
import hec2.wat.util.WatI18n;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ExportSchematicElementsAction extends AbstractAction implements LayerSelectionAction
{
    private JLayerSelection _layerSelection;
    private SchematicManager _mgr;
    
    public ExportSchematicElementsAction(SchematicManager mgr)
    {
        this();
        _mgr = mgr;

    }
    public ExportSchematicElementsAction()
    {
        WatI18n.getI18n("ExportSchematicAction").configureAction(this);    
    };

    @Override
    public void setJLayerSelection(JLayerSelection selection)
    {
        _layerSelection = selection;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        SchematicManager schematic = null;
        
        if (_layerSelection != null)
        {
            MapGlyph glyph = _layerSelection.getGlyph();
            // The glyph's map is cast, so it must be a SchematicManager.
            schematic = (SchematicManager)glyph.getMap();
        }
        else if (_mgr != null)
        {
            schematic = _mgr;
        }
        
        if (schematic == null)
        {
            return;
        }
        
        ExportSchematicElementsDialog dlg = new ExportSchematicElementsDialog(Browser.getBrowserFrame(), true);
        dlg.fillForm(schematic);
        dlg.setVisible(true);
    }

    @Override
    public LayerSelectionAction clone()
    {
        try
        {
            // The copy is shallow and shares the selection and manager; the fallback copy has
            // neither.
            return (LayerSelectionAction) super.clone();
        }
        catch (CloneNotSupportedException cne)
        {
            // Continue on. We just couldn't clone the action only need one per type
            return new ExportSchematicElementsAction();
        }
    }
}
