package hec2.rts.client;

// TODO gap: written from its callers; give it its real behaviour
public class ArchiveOptions {
    private java.lang.String archiveFolder;
    private java.lang.String archiveName;
    public ArchiveOptions() {}
    public void setArchiveName(java.lang.String a0) { this.archiveName = a0; }
    public java.lang.String getArchiveFolder() { return archiveFolder; }
    public java.lang.String getArchiveName() { return archiveName; }
    public void setArchiveFolder(java.lang.String a0) { this.archiveFolder = a0; }
}
