/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Paste: the data sets, scripts and photos of the icon copied (the
 * first argument; none before a Copy) given to the icon right-clicked, in place of its own.
 */
package hec.iconlocationset.action;

public class PasteIconAction extends javax.swing.AbstractAction {
    private hec.iconlocationset.model.IconNode copied;
    private hec.iconlocationset.model.IconNode node;
    public PasteIconAction() {}
    public PasteIconAction(java.lang.Object copiedNode, hec.iconlocationset.model.IconNode target) {
        super("Paste");
        copied = (hec.iconlocationset.model.IconNode) copiedNode;
        node = target;
        setEnabled(copied != null && copied != target);
    }
    @SuppressWarnings("unchecked")
    public void actionPerformed(java.awt.event.ActionEvent a0) {
        node.getDataNameList().clear();
        node.getDataNameList().addAll(copied.getDataNameList());
        node.getScriptInfoList().clear();
        node.getScriptInfoList().addAll(copied.getScriptInfoList());
        node.getPhotos().clear();
        node.getPhotos().addAll(copied.getPhotos());
        node.setDirty(true, true);
    }
}
