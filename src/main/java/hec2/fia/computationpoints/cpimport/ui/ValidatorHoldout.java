/*
 * Checks a holdout import panel, signalling failure by throwing ValidException with a message.
 */
package hec2.fia.computationpoints.cpimport.ui;

public interface ValidatorHoldout {

    void isValid(HoldoutComputationPointImportPanel importPanel) throws ValidException;
}
