/*
 * Table model that lists color overrides as rows of color and name, sorted by name. fillForm
 * copies the name-to-id and id-to-color maps of a ColorOverrideMap into private copies. setValueAt
 * changes only those copies, and saveForm replaces the contents of the given override maps with
 * them, so edits reach the override map only when saveForm is called after fillForm.
 */
package hec2.fia.ui.inventory;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.ColorContour;

/** used to display the color contour overrides */
public class OverrideColorTableModel extends AbstractRmaTableModel {

    /**
     * The TreeMap sorts names in String natural order, which is case-sensitive, so "Zone" sorts
     * before "area".
     */
    private TreeMap<String, Long> sortedNameToIdMap;
    private HashMap<Long, Integer> idToColorMap;
    /**
     * Maps row index to name; rebuilt in fillForm from the sorted map, so rows follow the same
     * order.
     */
    private ArrayList<String> sortedKeys;

    public OverrideColorTableModel() {
        m_columnNames = new String[]{"Color", "Value"};
    }

    public void fillForm(ColorOverrideMap colorOverrideMap) {
        Map<String,Long> nameToIdMap = colorOverrideMap.getNameToIdMap();
        Map<Long, Integer> idToColorMap = colorOverrideMap.getIdToColorMap();
        
        sortedNameToIdMap = new TreeMap<String, Long>();
        sortedNameToIdMap.putAll(nameToIdMap);
        
        sortedKeys = new ArrayList<String>();
        sortedKeys.addAll(sortedNameToIdMap.keySet());
        
        this.idToColorMap = new HashMap<Long, Integer>();
        this.idToColorMap.putAll(idToColorMap);

        fireTableDataChanged();
    }

    public void saveForm(ColorOverrideMap colorOverrides, ColorContour cc) {
        Map<Long, Integer> coIdToColorMap = colorOverrides.getIdToColorMap();
        Map<String,Long> coNameToIdMap = colorOverrides.getNameToIdMap();
        
        coIdToColorMap.clear();
        coIdToColorMap.putAll(this.idToColorMap);
        
        coNameToIdMap.clear();
        coNameToIdMap.putAll(this.sortedNameToIdMap);
    }

    /**
     * Accepts only a Color for an existing row and column; any column stores the color's getRGB
     * value, alpha included, under the id of the row's name. Any other value is ignored.
     */
    @Override
    public void setValueAt(Object aValue, int row, int column) {
        if (row < 0 || row >= getRowCount()) {
            return;
        }
        if (column < 0 || column >= getColumnCount()) {
            return;
        }
        if (aValue == null) {
            return;
        }
        if (!(aValue instanceof Color)) {
            return;
        }
        String name = sortedKeys.get(row);
        long id = sortedNameToIdMap.get(name);
        
        Color c = (Color)aValue;
        int rgb = c.getRGB();
        idToColorMap.put(id, rgb);
    }

    @Override
    public Object getValueAt(int row, int column) {

        if (row < 0 || row >= getRowCount()) {
            return null;
        }
        if (column < 0 || column >= getColumnCount()) {
            return null;
        }
        
        String name = sortedKeys.get(row);
        long id = sortedNameToIdMap.get(name);
        // new Color(int) ignores the alpha bits, so the returned color is always opaque.
        int rgb = idToColorMap.get(id);
        if (column == 0) {
            return new Color(rgb);

        } else if (column == 1) {
            return name;
        }

        return null;

    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public int getRowCount() {
        // Zero rows until fillForm has run.
        if (sortedKeys == null) {
            return 0;
        }
        return sortedKeys.size();
    }

    /**
     * Builds a 14 by 14 swatch filled with rgb and edged by a one-pixel black border.
     */
    Image makeImage(int rgb) {

        int w = 14;
        int h = 14;
        int[] pix = new int[w * h];
        for (int i = 0; i < pix.length; i++) {
            pix[i] = rgb;
        }
        int lastrow = pix.length - w;
        int blk = Color.black.getRGB();
        for (int i = 0; i < w; i++) {
            pix[i] = blk;
            pix[i + lastrow] = blk;
        }
        // Steps down the rows, blackening the first and last pixel of each; the bottom row is left
        // out but is already black from the loop above.
        for (int i = 0; i < pix.length - w; i += w) {
            pix[i] = blk;
            pix[i + w - 1] = blk;
        }

        MemoryImageSource mis = new MemoryImageSource(w, h, pix, 0, w);
        return Toolkit.getDefaultToolkit().createImage(mis);
    }
}
