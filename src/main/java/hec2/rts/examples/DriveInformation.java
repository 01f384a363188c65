package hec2.rts.examples;

// TODO gap: written from its callers; give it its real behaviour
public class DriveInformation {
    public DriveInformation() {}
    public static java.nio.file.Path getPath(java.nio.file.FileStore a0) { return null; }
    public static hec2.rts.examples.DriveInformation.DriveType getType(java.nio.file.FileStore a0) { return null; }

    public static class DriveType {
        public DriveType() {}
    }
}
