/*
 * Checked exception that passes its message to Exception's constructor.
 */
package hec2.fia.computationpoints.cpimport.ui;

public class ValidExcpetion extends Exception {

    public ValidExcpetion(String msg) {
        super(msg);
    }
}
