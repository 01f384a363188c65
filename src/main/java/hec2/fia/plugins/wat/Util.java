/*
 * Copies a classpath resource to a file on disk. copyFileFromResources takes the target name from
 * the resource's last path segment, creates the destination directory if needed and streams the
 * bytes through copyData. It returns the written path, or null on any exception, which is logged
 * at SEVERE. copyFileFromResourcesToTemp does the same with the JVM temporary directory as the
 * destination.
 */
package hec2.fia.plugins.wat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Util
{
    public static String copyFileFromResourcesToTemp(String resource)
    {
        String tempDirectory = System.getProperty("java.io.tmpdir");
        return copyFileFromResources(resource, tempDirectory);
    }

    public static String copyFileFromResources(String resource, String destDir)
    {
        // Copy file
        try
        {
            String DEST_FILE = new File(resource).getName();
            DEST_FILE.indexOf(".");
            String DEST_DIR = destDir;
            File f = new File(DEST_DIR+File.separator);

            if(!f.exists())
                f.mkdirs();

            // Avoids a doubled separator: for destDir "out/" the path is "out/name.ext", while for
            // "out" it becomes "out" + File.separator + "name.ext".
            String seperator = (!DEST_DIR.endsWith("/") && !DEST_DIR.endsWith("\\")? 
                                File.separator :
                                "");

            String DEST = DEST_DIR+seperator+DEST_FILE;

            // The system class loader resolves the name against the application classpath, not
            // relative to this class's package.
            InputStream iStream = ClassLoader.getSystemResourceAsStream(resource);

            FileOutputStream fStream = new FileOutputStream(DEST);

            copyData(iStream, fStream);

            iStream.close();
            fStream.close();

            return DEST;
        }
        catch(IOException e)
        {
            Logger.getLogger(Util.class.getName()).log(Level.SEVERE,
                                                    e.getMessage(),
                                                    e);
        }
        catch(Exception e)
        {
            Logger.getLogger(Util.class.getName()).log(Level.SEVERE,
                                       e.getMessage(),
                                       e);
        }

        return null;
    }

    public static void copyData(InputStream input, OutputStream output)
        throws IOException
    {
        BufferedInputStream bufIn = new BufferedInputStream(input);
        BufferedOutputStream bufOut = new BufferedOutputStream(output);

        int numBytesRead = 0;
        // Copies in 100-byte chunks until read returns -1; the final flush pushes the buffered
        // bytes to the output, and closing either stream is left to the caller.
        byte[] byteArray = new byte[100];

        numBytesRead = bufIn.read(byteArray);

        while(numBytesRead != -1)
        {
            bufOut.write(byteArray, 0, numBytesRead);

            numBytesRead = bufIn.read(byteArray);
        }

        bufOut.flush();
    }

}
