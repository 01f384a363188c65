/*
 * Checks an import panel, signalling failure by throwing ValidException instead of returning a
 * result.
 */
package hec2.fia.computationpoints.cpimport.ui;

public interface Validator {

    void isValid(ComputationPointImportPanel importPanel) throws ValidException;
}
