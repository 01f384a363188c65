package hec2.rts.client;

// TODO gap: written from its callers; give it its real behaviour
public class ClientCheckInServerImpl {
    public ClientCheckInServerImpl() throws java.rmi.RemoteException {}
}
