/*
 * Checked exception carrying only a message, thrown by Validator and ValidatorHoldout.
 */
package hec2.fia.computationpoints.cpimport.ui;

public class ValidException extends Exception {

    public ValidException(String msg) {
        super(msg);
    }
}
