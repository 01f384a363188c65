/*
 * Builds a palette of labelled icons, each holding a ready-made edge cell. Pressing the mouse on
 * an entry starts a copy drag of that cell, which can be dropped onto the graph to add the edge.
 */
package hec2.wat.editors.dependency;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.swing.util.mxGraphTransferable;
import com.mxgraph.util.mxRectangle;

import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;

/**
 * The graph editor's palette: edge templates that are dragged onto the graph to draw a dependency.
 */
public class EditorPalette extends JPanel {
    public EditorPalette() {
        // Entries run from the leading edge with 5-pixel gaps and wrap onto new lines as
        // FlowLayout does.
        super(new FlowLayout(FlowLayout.LEADING, 5, 5));
    }

    /** A template of an edge of that style and size, shown with its name and icon. */
    public void addEdgeTemplate(String name, ImageIcon icon, String style, int width, int height, String value) {
        mxGeometry geometry = new mxGeometry(0, 0, width, height);
        // The edge runs from the bottom-left corner (0, height) to the top-right corner (width,
        // 0); for example, width 100 and height 50 give a diagonal from (0,50) to (100,0).
        geometry.setTerminalPoint(new com.mxgraph.util.mxPoint(0, height), true);
        geometry.setTerminalPoint(new com.mxgraph.util.mxPoint(width, 0), false);
        geometry.setRelative(true);
        mxCell cell = new mxCell(value, geometry, style);
        cell.setEdge(true);
        // One transferable is built per template and handed out for every drag of that entry.
        mxGraphTransferable transferable = new mxGraphTransferable(new Object[] {cell}, new mxRectangle(geometry));
        JLabel entry = new JLabel(name, icon, SwingConstants.LEADING);
        entry.setVerticalTextPosition(SwingConstants.BOTTOM);
        entry.setHorizontalTextPosition(SwingConstants.CENTER);
        entry.setTransferHandler(new TransferHandler() {
            public int getSourceActions(JComponent c) {
                // Only copying is offered, so dragging never removes the template from the
                // palette.
                return COPY;
            }
            protected java.awt.datatransfer.Transferable createTransferable(JComponent c) {
                return transferable;
            }
        });
        entry.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // The drag starts as soon as the mouse is pressed, so a plain click also begins a
                // drag.
                entry.getTransferHandler().exportAsDrag(entry, e, TransferHandler.COPY);
            }
        });
        add(entry);
    }
}
