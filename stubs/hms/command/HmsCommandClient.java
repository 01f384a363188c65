/*
 * Stand-in for the HEC-HMS host program's command client (reached by reflection from
 * HmsWatAdapter): a plain stand-in that lets the project's code run. Each request is answered
 * with a reply of the same command and id and status "OK".
 */
package hms.command;

public class HmsCommandClient {
    private Object _callback;
    public HmsCommandClient() {}
    public void addCallback(Object a0) { _callback = a0; }
    public String sendCommand(String a0) {
        org.jdom.Element req = com.rma.util.XMLUtilities.loadDocument(a0).getRootElement();
        org.jdom.Element rsp = new org.jdom.Element("Response");
        rsp.setAttribute("command", String.valueOf(req.getAttributeValue("command")));
        rsp.setAttribute("id", String.valueOf(req.getAttributeValue("id")));
        rsp.setAttribute("status", "OK");
        return new org.jdom.output.XMLOutputter().outputString(new org.jdom.Document(rsp));
    }
}
