package hec2.fia.io.hazus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies the contents of a System Resource Stream to a new file
 */
public class CopySystemResourceToFile 
{

    /**
     * Failures are printed and swallowed, never thrown, despite the signature, so callers cannot
     * tell a missing resource from a good copy.
     */
    public static void copyResource(String resourcePath, File outputFile) throws IOException
    {
        try
        {
            // The resource is found through the system class loader, so it must be on the
            // application classpath.
            InputStream iStream = ClassLoader.getSystemResourceAsStream(resourcePath);
            int numBytesRead = 0;

            BufferedInputStream bufIn = new BufferedInputStream(iStream);
                        
            FileOutputStream fStream = new FileOutputStream(outputFile);
            BufferedOutputStream bufOut = new BufferedOutputStream(fStream);
            byte[] byteArray = new byte[100];

           numBytesRead = bufIn.read(byteArray); //read initial bytes into byte array
           // read gives -1 only at the end of the stream; each pass writes just the bytes read,
           // which may be fewer than 100.
           while(numBytesRead != -1){                
               bufOut.write(byteArray, 0, numBytesRead); //write newly read byte array to file
               numBytesRead = bufIn.read(byteArray); //continue re-reading from input stream
            }

           bufOut.flush();  //clean out buffer            
           bufOut.close();
           bufIn.close();
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());            
            e.printStackTrace();
        }       
        
    }
    
}
