package hec2.rts.lang;

/**
 * Tells whether the code is allowed to execute networking
 * functionality. The value can only be set once.
 */
public class CanNetworkCheck
{
    private static boolean _isNetworkable = false;
    private static boolean _isNetworkableSet = false;
    
    private CanNetworkCheck()
    {}
    
    
    public static void setNetworkable(boolean networkable)
    {
        // Only the first call takes effect; later calls, even with a different value, leave the
        // flag unchanged.
        if (_isNetworkableSet)
        {
            // set already - ignore additional calls after the first.
            return;
        }
        _isNetworkable = networkable;
        _isNetworkableSet = true;
    }
    
    public static boolean isNetworkable()
    {
        // Returns false until setNetworkable(true) has been called.
        return _isNetworkable;
    }
}
