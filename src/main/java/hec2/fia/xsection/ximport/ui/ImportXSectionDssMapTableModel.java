/*
 * Table model that names each row after an imported shape source and fills its A-part and B-part
 * from shape attributes. setAttributeValues finds the field indexes once, from the first import
 * that has shapes. It prefers RiverReach and RiverStation and falls back to RiverCode and
 * ProfileM. It then reads those indexes from the first shape of each row's import. Row i is paired
 * with shapeImport entry i, so the two lists must line up.
 */
package hec2.fia.xsection.ximport.ui;

import hec.map.aishape.Attribute;
import hec.map.aishape.Field;
import hec.map.aishape.ShapeImport;
import hec.map.importer.ImportObject;

import hec2.fia.xsection.ui.XSectionDssMapTableModel;

import java.util.ArrayList;
import java.util.List;

public class ImportXSectionDssMapTableModel extends XSectionDssMapTableModel {

    /**
     * The same field indexes are used on every import, so this relies on every import's attribute
     * table having the first import's field order.
     */
    public void setAttributeValues(String attributeName, List<ShapeImport> shapeImport) {
        List<String> attibuteValues = new ArrayList();
        for (int i = 0; i < shapeImport.size(); i++) {
            ShapeImport si = shapeImport.get(i);
            attibuteValues.add(si.getName());
        }
        super.setAttributeName(attributeName, attibuteValues);

        // -1 means no matching field was found, and the matching part of every row is then left as
        // it was.
        int APART_IDX = -1;
        int BPART_IDX = -1;

        // find the A and B part field indexes from the first import that has shapes
        for (int i = 0; i < shapeImport.size(); i++) {
            ShapeImport si = shapeImport.get(i);

            if (si.getShapeCount() == 0) {
                continue;
            }

            ImportObject io = (ImportObject) si.getShapes().get(0);

            Attribute attribute = io.getAttribute();
            Field[] fields = attribute.getFields();
            for (int j = 0; j < fields.length; j++) {
                // There is no break, so if a name occurs twice, the last matching field wins.
                if (fields[j].getName().equalsIgnoreCase("RiverReach")) {
                    APART_IDX = j;
                }
                if (fields[j].getName().equalsIgnoreCase("RiverStation")) {
                    BPART_IDX = j;
                }
            }

            // The second pass only fills indexes still at -1. RiverReach therefore beats RiverCode
            // even when RiverCode comes first in the fields.
            for (int j = 0; j < fields.length; j++) {
                if (APART_IDX == -1 && fields[j].getName().equalsIgnoreCase("RiverCode")) {
                    APART_IDX = j;
                }
                if (BPART_IDX == -1 && fields[j].getName().equalsIgnoreCase("ProfileM")) {
                    BPART_IDX = j;
                }
            }
            // Only the first import that has shapes is inspected for indexes.
            break;
        }

        for (int rowIndex = 0; rowIndex < rowData.size(); rowIndex++) {
            RowRecord rr = rowData.get(rowIndex);
            if (rr == null) {
                continue;
            }
            // get the shapeImport and attribute for this row
            ShapeImport si = shapeImport.get(rowIndex);
            // A row whose import has no shapes keeps its parts; otherwise only the first shape's
            // attributes supply the row's parts.
            if (si.getShapeCount() == 0) {
                continue;
            }
            Attribute attribute = ((ImportObject) si.getShapes().get(0)).getAttribute();

            if (APART_IDX != -1) {
                Object value = attribute.getField(APART_IDX).getValue();
                // A null attribute value becomes "" rather than "null".
                rr.aPart = (value != null) ? value.toString() : "";
            }

            if (BPART_IDX != -1) {
                Object value = attribute.getField(BPART_IDX).getValue();
                rr.bPart = (value != null) ? value.toString() : "";
            }
        }

        // A structure change is fired so attached views rebuild from the updated names and parts.
        this.fireTableStructureChanged();
    }

}
