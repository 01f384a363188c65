/*
 * Stand-in for a library that no package registry serves: the frame's desktop, a JDesktopPane
 * for map windows and editors. Internal-frame listeners given to it are attached to every
 * internal frame added later; getMapSchematicList lists the MapSchematic windows on it.
 */
package com.rma.client;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameListener;

public class Desktop extends javax.swing.JDesktopPane {
    private final List<InternalFrameListener> frameListeners = new ArrayList<>();
    public Desktop() {}
    public void addInternalFrameListener(javax.swing.event.InternalFrameAdapter l) {
        frameListeners.add(l);
    }
    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        super.addImpl(comp, constraints, index);
        if (comp instanceof JInternalFrame) {
            for (InternalFrameListener l : frameListeners) {
                ((JInternalFrame) comp).addInternalFrameListener(l);
            }
        }
    }
    public java.util.List getMapSchematicList() {
        List<MapSchematic> maps = new ArrayList<>();
        for (JInternalFrame f : getAllFrames()) {
            if (f instanceof MapSchematic) {
                maps.add((MapSchematic) f);
            }
        }
        return maps;
    }
}
