package hec2.rts.lang;

/**
 * This Exception is used to indicate to the client that the action was
 * vetoed.
 */
public class VetoableCloseException extends Exception {

    public VetoableCloseException()
    {
      super();
    }

    /**
     * msg carries the reason for the veto to the caller.
     */
    public VetoableCloseException(String msg)
    {
      super(msg);
    }

}// End VetoableCloseException
