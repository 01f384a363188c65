/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Asks for a shapefile (file chooser) and gives its layer when its
 * shape type is one of those allowed.
 */
package com.rma.map.aishape;

public class SelectShapeFile implements hec.map.aishape.stream.ShapeFileSelector {
    private int[] types = new int[0];
    public SelectShapeFile() {}
    public SelectShapeFile(int[] shapeTypes) { types = shapeTypes; }
    public hec.map.importer.ShapeSource selectShapeSource() {
        javax.swing.JFileChooser fc = new javax.swing.JFileChooser();
        fc.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Shapefiles", "shp"));
        if (fc.showOpenDialog(com.rma.client.Browser.getBrowserFrame()) != javax.swing.JFileChooser.APPROVE_OPTION) return null;
        hec.map.aishape.AiShapeMap map = new hec.map.aishape.AiShapeMap(fc.getSelectedFile().getPath());
        for (int t : types) if (t == map.getType()) return map;
        return types.length == 0 ? map : null;
    }
}
