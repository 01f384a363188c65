package hec2.fia.xsection.action;

// TODO gap: written from its callers; give it its real behaviour
public class copyXSecShapeFileWithAPart {
    public copyXSecShapeFileWithAPart() {}
    public copyXSecShapeFileWithAPart(java.lang.Object a0) {}
    public java.lang.Object getOutShpStr() throws java.io.IOException { return null; }
}
