/*
 * Contract for checking a cross-section import panel; a failed check throws ValidExcpetion.
 */
package hec2.fia.xsection.ximport.ui;

public interface Validator {
    
    public void isValid(CrossSectionImportPanel p ) throws ValidExcpetion;
    
}
