package hec2.rts.client;

// TODO gap: written from its callers; give it its real behaviour
public class CaviMessages {
    public static java.lang.Object CAVI_OPTIONS_PAGE_INCLUDE_VT_SERVER_STATUS_CHECK;
    public CaviMessages() {}
}
