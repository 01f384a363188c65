/*
 * Runs the base layer scan, and only when it finds usable layers passes them to runImport(), which
 * subclasses override to do the actual import.
 */
package hec2.fia.ui.action;

import java.util.List;

import javax.swing.Icon;

public class ImportInventoryFromShapefileAction extends ImportFromShapefileAction {

    public ImportInventoryFromShapefileAction(String name, Icon icon, Object methodContainer, String methodName) {
        super(name, icon, methodContainer, methodName);
    }

    public ImportInventoryFromShapefileAction(String name, Object methodContainer, String methodName) {
        super(name, methodContainer, methodName);
    }

    @Override
    public boolean actionPerformed() {
        // A false result means a message was already shown or no browser frame exists, so the
        // import does not start.
        if (!super.actionPerformed()) {
            return false;
        }

        List availableShapeGlyphs = getAvailableShapefileGlyphs();
        runImport(availableShapeGlyphs);
        return true;
    }

    @Override
    public void generatorFinished(List errors) {
        super.generatorFinished(errors);
    }

    protected void runImport(List availableShapeGlyphs) {
    }
}
