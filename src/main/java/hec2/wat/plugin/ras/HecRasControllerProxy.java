/*
 * Subclass of the COM controller that wraps both vtblCall overloads to print entry and exit lines
 * when the server's debug flag is on.
 */
package hec2.wat.plugin.ras;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

public class HecRasControllerProxy
    extends HECRASController
{
	private RasPluginServerImpl _server;
	
    public HecRasControllerProxy(RasPluginServerImpl server) throws ComJniException
	{
    	_server = server;
	}
	
    private boolean debugOn() {
    	return _server.debugOn();
    }
    
    private void log(Throwable t, String type) {
		StackTraceElement[] st = t.getStackTrace();
		// The Throwable is created inside vtblCall, so frame 0 is vtblCall and frame 1 is the
		// controller method that called it; that name is printed.
		System.out.println(""+st[1].getMethodName()+"() " + type);
    }
    
    public void vtblCall(int index, Variant out[], Guid guid)
            throws ComJniException
    {
		Throwable t = null;
		
		// The Throwable is created only when debugging, so stack capture costs nothing otherwise;
		// if the call throws, no Exit line is printed.
		if (debugOn()) 
			t = new Throwable();
		if (t != null) log(t,"Entry");

        super.vtblCall(index, out, guid);

		if (t != null) log(t,"Exit");
    }

    public void vtblCall(int index, Variant in[])
            throws ComJniException
    {
		Throwable t = null;
		
		if (debugOn()) 
			t = new Throwable();
		if (t != null) log(t,"Entry");

        super.vtblCall(index, in);

		if (t != null) log(t,"Exit");
    }
}
