package hec2.rts.editors;

// TODO gap: written from its callers; give it its real behaviour
public class EmailConfigurationPage extends com.rma.client.PropertiesPage {
    public EmailConfigurationPage() {}
    public EmailConfigurationPage(com.rma.commands.CommandManager a0) {}
    public static java.lang.String getPassword() { return null; }
}
