/*
 * Imports levees from a shapefile into the current WAT alternative. importLevees takes a shown
 * shape glyph of the wanted map type from the map if there is one and requires a stream alignment
 * glyph. It then opens a dialog that works against the project's existing levee manager. Levees
 * the dialog returns are added as projects to the condition of the alternative shown in the active
 * map window, and that window is repainted.
 */
package hec2.wat.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.MapSchematic;

import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.aishape.AiShapeGlyph;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.watershed.model.Levee;
import hec.watershed.model.Project;

import hec2.editors.ImportLeveesDialog;
import hec2.wat.WAT;
import hec2.wat.client.WatAlternativeGlyph;
import hec2.wat.client.WatFrame;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatProject;
import hec2.wat.util.WatI18n;
import hec2.watershed.model.LeveeManager;

import java.awt.event.ActionEvent;
import java.util.List;

public class ImportLeveesAction extends BrowserAction  {

    public ImportLeveesAction() {
        super(WatI18n.getI18n("ImportLeveeAction"), null, "importLeveesAction");
        setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        importLevees();
    }

    //Import Levee shape file into selected Plan
    public void importLevees()  {
        //get browser frame
        WatFrame frame = WAT.getBrowserFrame();

        //get AiShapePolygons glyph
        AiShapeGlyph shapeGlyph = null;
        MapPanel mapPanel = frame.getMapPanel();
        // Without a map panel no shape glyph is searched for, and shapeGlyph stays null; it is
        // still passed to the dialog.
        if(mapPanel != null){
            List<?> glyphVector = mapPanel.glyphList();
            // Walks the glyph list from its end, so the last matching glyph in the list wins. A
            // glyph that is hidden or of another map type is dropped by resetting shapeGlyph to
            // null, so a non-match never leaks out of the loop.
            for (int ii = glyphVector.size() - 1; ii >= 0; ii--) {
                Object o = (Object) glyphVector.get(ii);
                if (o instanceof AiShapeGlyph) {
                    shapeGlyph = (AiShapeGlyph) o;
                    if( shapeGlyph.isShown() && shapeGlyph.getMapType() == 3) {
                        //polygon shapefile found
                        break;
                    } else
                        shapeGlyph = null;
                }
            }
        }

        //if no shapes to import and no active StreamAlignmentGlyph found
        StreamAlignmentGlyph streamGlyph = WAT.getWatFrame().getImportStreamGlyph(mapPanel);
        // With no stream alignment glyph, the import stops before any dialog opens and shows no
        // message.
        if(streamGlyph == null)    {
            return;
        }


        WatProject prj = (WatProject)frame.getCurrentProject();

                // get the existing levees to compare
            LeveeManager leveeMgr = (LeveeManager) prj.getCommonDataList(Levee.class.getName());

            ImportLeveesDialog importLeveeDialog = new ImportLeveesDialog(frame,true, shapeGlyph, streamGlyph, leveeMgr);
            importLeveeDialog.setLocationRelativeTo(frame);
            importLeveeDialog.setVisible(true);

            List<Levee> importedLevees = importLeveeDialog.getImportedLevees();
            // A null or empty result skips the map update.
            if ((importedLevees != null) && ( importedLevees.size() > 0 ) )   {
                //get the wat alternative map from the condition glyph and add the new levees to it
                MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
                // If there is no active map window, no WatAlternativeGlyph, or a glyph whose map
                // is not a WatAlternative, the levees are not added to any condition. The repaint
                // happens whenever the glyph is found.
                if (map != null)    {
                    //get the MapPanel
                    WatAlternativeGlyph altGlyph = (WatAlternativeGlyph) (Object) map.getMapPanel().findGlyphOfClass(WatAlternativeGlyph.class.getName());
                    if(altGlyph != null) {
                        MapObjectInterface mapObj  = altGlyph.getMap();
                        if (mapObj instanceof WatAlternative) {
                            WatAlternative watAlt = (WatAlternative)mapObj;
                            for (int i=0; i < importedLevees.size(); i++)   {
                                // Each imported levee is added to the alternative's condition as a
                                // Project.
                                watAlt.addProjectToCondition((Project) importedLevees.get(i));
                            }
                        }
                        //refresh map window
                        map.paintMap();
                    }
                }
            }
        
    }

    /**
     * Returns the StreamAlignmentGlyph nearest the end of the panel's manager glyph list, or null
     * if there is none; unlike the shape search, visibility is not checked.
     */
    public StreamAlignmentGlyph getAlignmentGlyph(MapPanel mapPanel) {
        StreamAlignmentGlyph streamGlyph = null;

        //get class StreamAlignmentGlyph
        List<?> managerGlyphVector = mapPanel.managerGlyphList();
        for (int ii = managerGlyphVector.size() - 1; ii >= 0; ii--) {
            Object o = (Object) managerGlyphVector.get(ii);
            if (o instanceof StreamAlignmentGlyph) {
                streamGlyph = (StreamAlignmentGlyph) o;
                return streamGlyph;
            }
        }
        return null;
    }
}
