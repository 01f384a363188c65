package hec2.wat.plugin.ras.commands;

// TODO gap: written from its callers; give it its real behaviour
public class AddMapRasCmd extends hec2.wat.plugin.ras.commands.AbstractRasCommand {
    public AddMapRasCmd() { super(hec2.wat.plugin.ras.RasCommandType.AddMap); }
    public java.lang.String doCommand(org.jdom.Document a0) { return null; }
}
