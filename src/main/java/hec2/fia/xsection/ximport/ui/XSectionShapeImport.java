package hec2.fia.xsection.ximport.ui;

import hec.map.aishape.ShapeImport;

/**
 * Import row for one cross-section shape; validate always accepts, so rows are gated only by the
 * exists error.
 */
public class XSectionShapeImport extends ShapeImport {

    public XSectionShapeImport( String shapeName) {
        super( shapeName);
    }
    
    public int getShapeGraphicType() {
        return 0;
    }

    /**
     * The text removed here matches the text addExistsError adds, so this call removes the error
     * that method adds.
     */
    public void removeExistsError() {
        removeError( "X-Section already exists.");
    }

    public void addExistsError() {
        addError( "X-Section already exists.");
    }

    public boolean validate() {
        return true;
    }
    
}
