package hec2.rts.examples;

// Only lets callers that no job reaches compile.
public class DriveInformation {
    public DriveInformation() {}
    /**
     * Both lookups always return null; the class holds no drive data.
     */
    public static java.nio.file.Path getPath(java.nio.file.FileStore a0) { return null; }
    public static hec2.rts.examples.DriveInformation.DriveType getType(java.nio.file.FileStore a0) { return null; }

    public static class DriveType {
        public DriveType() {}
    }
}
