/*
 * Checked exception type that may carry a detail message.
 */
package hec2.ecam;

public class EcamException extends Exception {

    public EcamException()
    {
    }

    public EcamException(String message)
    {
        super(message);
    }
}
