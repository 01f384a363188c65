package hec2.fia.model;

import java.io.File;

/**
 * This class is used to handle management of file path for impact area definitions.
 */
public class ImpactAreaFolderFactory
{

    /**
     * Builds the path rootPath/geographic data/emergency planning zones, adding fileName only when
     * it is non-empty. The folder is not created on disk.
     */
    public static File createImpactAreaFolder(final File rootPath, final String fileName)
    {
        String path = rootPath.getAbsolutePath() + java.io.File.separator + "geographic data/emergency planning zones";
        if(fileName != null && !fileName.isEmpty())
        {
            path += java.io.File.separator + fileName;
        }
        return new File(path);
    }
}
