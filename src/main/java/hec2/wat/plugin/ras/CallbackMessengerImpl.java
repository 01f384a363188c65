/*
 * Receives XML callback messages over RMI and routes their CallbackData text to the plugin client
 * according to the root's command attribute, echoing the raw XML when debug output is on.
 */
package hec2.wat.plugin.ras;

import com.rma.util.XMLUtilities;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

public class CallbackMessengerImpl extends UnicastRemoteObject
    implements CallbackMessenger
{
	private RasPluginClient _plugin;
	
    public CallbackMessengerImpl(RasPluginClient rasPluginClient) throws RemoteException
    {
    	_plugin = rasPluginClient;
    }

    public void send(String xmlMessage) throws RemoteException {

    	XmlPluginUtils xmlUtils = _plugin.getXmlUtilities();
    	Document msgDoc = xmlUtils.createDocument(xmlMessage);
    	if (_plugin.isDebugXml()) {
    		System.out.println("send: got callback:"+xmlMessage);
    	}
    	Element root = msgDoc.getRootElement();
    	
    	// A missing or unrecognised command makes valueOf throw, so the message is treated as
    	// Normal.
    	String msgTypeStr = root.getAttributeValue("command");
    	ComputeMessageType msgType;
    	try {
    		msgType = ComputeMessageType.valueOf(msgTypeStr);
    	} catch (Exception e) {
    		msgType = ComputeMessageType.Normal;
    	}
    	
    	String msg = XMLUtilities.getChildElementAsString(root, "CallbackData", "");

    	// Warning has no case here, so Warning messages are not passed on.
    	switch (msgType) {
    	case Normal:
    		_plugin.addComputeMessage(msg);
    		break;
    	case Error:
    		_plugin.addComputeErrorMessage(msg);
    		break;
    	case Status:
    		_plugin.setComputeStatus(msg);
    		break;
    	case Log:
    		_plugin.addComputeLogMessage(msg);
    		break;
    	case Progress:
    		// Progress text is parsed as a number and narrowed to float, so "42.5" becomes 42.5f.
    		_plugin.setComputeProgress((float)RMAIO.parseDouble(msg,0.0));
    		break;
    	}

    }
}
