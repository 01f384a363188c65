/*
 * Stand-in for the HEC-HMS host program's command client (reached by reflection from
 * HmsWatAdapter): a plain stand-in that lets the project's code run. Each request is answered
 * with a reply of the same command and id and status "OK". The project is the one of the
 * project-folder requests (kept by the HMS stand-in hms.WatPlugin: a new one gets its folder and
 * file); the alternative list gives its runs; the graphic elements are its basin elements (at
 * their canvas points, a reach from its "from" point); a run always needs a compute; a compute
 * tells the callback it ran.
 */
package hms.command;

public class HmsCommandClient {
    private Object _callback;
    private final hms.WatPlugin _hms = new hms.WatPlugin();
    public HmsCommandClient() {}
    public void addCallback(Object callback) { _callback = callback; }
    public String sendCommand(String requestXml) {
        org.jdom.Element req = com.rma.util.XMLUtilities.loadDocument(requestXml).getRootElement();
        String command = String.valueOf(req.getAttributeValue("command"));
        org.jdom.Element rsp = new org.jdom.Element("Response");
        rsp.setAttribute("command", command);
        rsp.setAttribute("id", String.valueOf(req.getAttributeValue("id")));
        boolean ok = true;
        if ("createProject".equals(command)) {
            ok = _hms.createProject(req.getChildText("ProjectName"), req.getChildText("ProjectDirectory"), 0);
        } else if ("openProject".equals(command)) {
            String dir = req.getChildText("ProjectDirectory");
            ok = new java.io.File(dir.replace('\\', '/'), req.getChildText("ProjectName") + ".hms").isFile()
                && _hms.openProject(req.getChildText("ProjectName"), dir);
        } else if ("getAlternativeList".equals(command)) {
            java.util.Map<?, ?> runs = _hms.getRunTable();
            for (java.util.Map.Entry<?, ?> run : runs.entrySet()) {
                org.jdom.Element e = new org.jdom.Element("Run");
                e.addContent(new org.jdom.Element("Name").setText(String.valueOf(run.getKey())));
                e.addContent(new org.jdom.Element("Description").setText(String.valueOf(run.getValue())));
                rsp.addContent(e);
            }
        } else if ("getGraphicElements".equals(command)) {
            for (String[] b : _hms.getBasinElements()) {
                org.jdom.Element e = new org.jdom.Element("GraphicElement").setAttribute("type", b[0]).setAttribute("name", b[1]);
                e.addContent(new org.jdom.Element("Description").setText(b[6]));
                e.addContent(new org.jdom.Element("BasePoint").setAttribute("x", b[2]).setAttribute("y", b[3]));
                e.addContent(new org.jdom.Element("FromPoint").setAttribute("x", b[4] != null ? b[4] : b[2]).setAttribute("y", b[5] != null ? b[5] : b[3]));
                rsp.addContent(e);
            }
        } else if ("needToCompute".equals(command)) {
            rsp.addContent(new org.jdom.Element("NeedToCompute").setText(String.valueOf(_hms.needToCompute(null, null))));
        } else if ("compute".equals(command) && _callback != null) {
            try {
                _callback.getClass().getMethod("callbackMsg", String.class).invoke(_callback,
                    "<ComputeMessage>HEC-HMS stand-in: run computed</ComputeMessage>");
            } catch (ReflectiveOperationException e) {
                ok = false;
            }
        }
        rsp.setAttribute("status", ok ? "OK" : "Failed");
        return new org.jdom.output.XMLOutputter().outputString(new org.jdom.Document(rsp));
    }
}
