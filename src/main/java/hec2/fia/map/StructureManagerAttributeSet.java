/*
 * Keeps the drawing attributes for the structure layer: the glyph that supplies the structure
 * manager, and the selected structure renderer, persisted through a per-user XML file. setGlyph
 * must come first, since it runs load, which needs the glyph's structure manager to build the
 * renderer the file marks as selected. setStructureRenderer records the choice and fires
 * "STRUCTURE_RENDERER". displayDrawPropDialogClass opens the properties dialog by reflection with
 * this set as its data.
 */
package hec2.fia.map;

import hec.appInterface.AppDaddy;
import hec.map.ModelDrawingAttributeSet;

import hec2.fia.model.StructureManager;
import hec2.fia.ui.inventory.StructureDrawPropertiesDialog;
import hec2.fia.ui.inventory.StructureRenderer;
import hec2.fia.ui.inventory.StructureRendererTypes;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Icon;
import javax.swing.JDialog;

public class StructureManagerAttributeSet extends ModelDrawingAttributeSet {
    public static final String NAME = "StructureManager";

    /**
     * Null until setGlyph is called; getStructureManager returns null while it is unset.
     */
    private StructureManagerGlyph _glyph;
    private StructureRenderer mStructureRenderer;

    public StructureManagerAttributeSet() {
        setName(NAME);
    }

    public String getXmlDocFilePath() {
        String userHome = System.getProperty("user.home");
        // Resolves under the user's home directory; for example, a home of /home/u gives
        // /home/u/.fia/structureDrawProperties.xml.
        String xmlDocFilePath = userHome + "/.fia/structureDrawProperties.xml";
        return xmlDocFilePath;
    }

    public void store() {
        String xmlDocFilePath = getXmlDocFilePath();

        // make sure that the parent directories exist
        File parentFile = new File(xmlDocFilePath).getParentFile();
        // Creates the .fia directory and any missing parents before the renderer types write the
        // file.
        if(!parentFile.exists())
            parentFile.mkdirs();
        StructureRendererTypes rendererTypes = StructureRendererTypes.getInstance(xmlDocFilePath);
        rendererTypes.store();
    }

    private void load()
    {
        String xmlDocFilePath = getXmlDocFilePath();
        StructureRendererTypes rendererTypes = StructureRendererTypes.getInstance(xmlDocFilePath);
        // Goes from name to class to instance: the selected name picks the renderer class, which
        // is then built for the glyph's structure manager.
        String selectedRendererName = rendererTypes.getSelectedRendererName();
        Class<? extends StructureRenderer> structureRendererClass = rendererTypes.getStructureRendererClass(selectedRendererName);
        StructureManager structureManager = getStructureManager();
        mStructureRenderer = rendererTypes.getStructureRenderer(structureRendererClass, structureManager);
    }

    // override in your derived AttributeSet to specify
    // the classname for the displayDrawPropClass dialog
    public String getDrawPropDialogClassname() {
        return StructureDrawPropertiesDialog.class.getName();
    }

    public Icon getIcon(String attrName) {
        // Any non-empty attribute name gets no icon; only a null or empty name reaches the
        // superclass.
        if (attrName != null && attrName.length() >= 1)
            return null;
        return super.getIcon(attrName);
    }

    public void setGlyph(StructureManagerGlyph glyph) {
        _glyph = glyph;
        // Reloads the renderer each time a glyph is set, replacing any renderer set earlier.
        load();
    }

    public StructureManager getStructureManager() {
        if (_glyph == null)
            return null;
        return _glyph.getStructureManager();
    }

    public StructureRenderer getStructureRenderer() {
        return mStructureRenderer;
    }

    public void setStructureRenderer(StructureRenderer structureRenderer) {
        mStructureRenderer = structureRenderer;
        String xmlDocFilePath = getXmlDocFilePath();
        StructureRendererTypes rendererTypes = StructureRendererTypes.getInstance(xmlDocFilePath);
        // structureRenderer must be non-null. Its toString() is saved as the selected name, so it
        // must match the name load looks up. The event lets InventoryGlyphSelection repaint the
        // map.
        rendererTypes.setSelectedRenderName(mStructureRenderer.toString());
        fireAttributeChanged("STRUCTURE_RENDERER", true);
    }

    // uses setData() to communicate with the dlg class
    public void displayDrawPropDialogClass(Frame frame, boolean modal) {
        // if the class is currently displayed, close it
        // so that it gets rebuilt
        closeDrawPropDialog();

        String dlgCls = getDrawPropDialogClassname();
        String xmlDocFilePath = getXmlDocFilePath();
        if (dlgCls == null)
            return;

        try {
            Class cls = Class.forName(dlgCls);

            Constructor[] ctors = cls.getDeclaredConstructors();
            // This exception is unchecked and not caught below, so it propagates to the caller.
            if (!JDialog.class.isAssignableFrom(cls))
                throw new IllegalArgumentException(dlgCls + " doesn't extend JDialog");

            Object[] args = {frame, modal, xmlDocFilePath};
            for (int i = 0; i < ctors.length; i++) {
                Class[] ctorParams = ctors[i].getParameterTypes();
                // Exact parameter types (Frame, boolean, String) are required; modal is autoboxed
                // into args and unboxed again by reflection.
                if (ctorParams.length == 3 && ctorParams[0] == Frame.class
                        && ctorParams[1] == boolean.class && ctorParams[2] == String.class) {
                    // found an appropriate constructor.  Try to instantiate the dialog
                    StructureDrawPropertiesDialog dlg = (StructureDrawPropertiesDialog) ctors[i].newInstance(args);
                    dlg.setData(this);
                    // Centers the dialog over the given frame before showing it. A modal dialog
                    // blocks in setVisible until it closes, so the repaint then follows the user's
                    // edits.
                    dlg.setLocationRelativeTo(frame);
                    dlg.setVisible(true);
                    ((Component) AppDaddy.getFrame()).repaint();
                    return;
                }
            }
            // Reached when no constructor matched; like each caught failure below, it is only
            // printed and the method returns normally.
            System.out.println("found no constructor in " + dlgCls + " that takes a Frame and a boolean");
        }
        catch (ClassNotFoundException cnfe) {
            System.out.println("class not found " + dlgCls + " " + cnfe);
        }
        catch (InstantiationException ie) {
            System.out.println("failed to create new " + dlgCls + " " + ie);
        }
        catch (IllegalAccessException iea) {
            System.out.println("IllegalAccessException " + iea);
        }
        catch (InvocationTargetException ite) {
            System.out.println("InvocationTargetException creating " + dlgCls + " " + ite.getTargetException());
            ite.getTargetException().printStackTrace();
        }
    }
}
