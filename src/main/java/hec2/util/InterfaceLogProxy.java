package hec2.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This utility class can be used to add logging to
 * any interface method by using it as the callback
 * to a java dynamic proxy.
 * <p>
 * Users instantiate objects by doing something like this:
 * <code>
 * MyInterface origObj = <get an obj somehow>;			// underlying object
 * Class proxyInterface = MyInterface.class;			// class to proxy
 * InterfaceLogProxy proxyBuilder = new InterfaceLogProxy(origObj);
 * MyInterface target = (MyInterface) Proxy.newProxyInstance(
 *        proxyInterface.getClassLoader(),
 *        new Class[] { proxyInterface },
 *        proxyBuilder);
 * </code>
 * Be careful with the finer logging levels: the measured timing of
 * function calls includes the time spent logging their parameters.
 * 
 */
public class InterfaceLogProxy
	implements InvocationHandler
{
	private Object _origObj;

	public InterfaceLogProxy(Object origObj)
	{
		_origObj = origObj;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
		throws Throwable
	{
		// The logger name is chosen per call, so changing logging levels takes effect without
		// rebuilding the proxy.
		String loggerName = getLoggerName(_origObj.getClass().getSimpleName(), method.getName());
		if(loggerName != null)
		{
			Logger.getLogger(loggerName).fine(_origObj.getClass().getSimpleName() + "." + method.getName() + ": entry");
			// Parameters are joined only when FINER is enabled, avoiding the string building
			// otherwise.
			if(args != null && Logger.getLogger(loggerName).isLoggable(Level.FINER))
			{
				String log = "";
				for(int i = 0; i < args.length; i++)
				{
					log = log + (i > 0 ? "," : "") + (args[i] != null ? args[i].toString() : "null");
				}
				if(log != null)
				{
					Logger.getLogger(loggerName).finer(_origObj.getClass().getSimpleName() + "." + method.getName() + ": parameters: " + log);
				}
			}
		}
		Object rv = null;
		long t1 = 0;
		long t2 = 0;
		try
		{
			t1 = System.currentTimeMillis();
			rv = method.invoke(_origObj, args);
		}
		catch(InvocationTargetException e)
		{
			// The target's own exception is rethrown so callers of the proxy see it unwrapped.
			throw e.getTargetException();
		}
		finally
		{
			// Timing and exit logging run in finally, so they are logged even when the call
			// throws.
			t2 = System.currentTimeMillis();
			if(loggerName != null)
			{
				Logger.getLogger(loggerName).fine(_origObj.getClass().getSimpleName() + "." + method.getName()
					+ ": exit. took " + (t2 - t1) + " ms.");
				// Null return values, including void methods, are not logged.
				if(rv != null)
				{
					Logger.getLogger(loggerName).finer(_origObj.getClass().getSimpleName() + "." + method.getName()
						+ ": returning. " + rv);
				}
			}
		}
		return rv;
	}
	/**
	 * Checks names from broadest to narrowest and returns the first one enabled for FINE, or null
	 * to skip logging: the class name itself, then ".All.<method>", then ".<class>", then
	 * ".<class>.<method>".
	 */
	private String getLoggerName(String className, String methodName)
	{
		String namePrefix = getClass().getName();

		String name = namePrefix;
		if(Logger.getLogger(name).isLoggable(Level.FINE))
			return name;

		name = namePrefix.concat(".All");
		name = name.concat(".").concat(methodName);
		if(Logger.getLogger(name).isLoggable(Level.FINE))
			return name;

		name = namePrefix.concat(".").concat(className);
		if(Logger.getLogger(name).isLoggable(Level.FINE))
			return name;

		name = name.concat(".").concat(methodName);
		if(Logger.getLogger(name).isLoggable(Level.FINE))
			return name;

		return null;
	}
}
