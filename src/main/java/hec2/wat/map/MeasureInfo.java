package hec2.wat.map;

// TODO gap: written from its callers; give it its real behaviour
public class MeasureInfo implements java.awt.datatransfer.Transferable {
    public static java.awt.datatransfer.DataFlavor INFO_FLAVOR;
    public MeasureInfo() {}
    public MeasureInfo(hec.model.DataObject a0) {}
    public java.lang.Object getTransferData(java.awt.datatransfer.DataFlavor a0) throws java.awt.datatransfer.UnsupportedFlavorException, java.io.IOException { return null; }
    public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor a0) { return false; }
    public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() { return null; }
}
