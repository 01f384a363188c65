/*
 * Implements the FileOpener interface by passing each call to the file manager returned by
 * FileManagerImpl.getFileManager(), adding no logic of its own apart from how the identifiers are
 * wrapped.
 */
package hec2.fia.io;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.appInterface.FileOpener;
import hec.io.FileLock;
import hec.io.Identifier;

import java.util.List;

/**
 *
 * Simple implementation of hec.appInterface.FileOpener interface
 */
public class SimpleFileOpener implements FileOpener
{
    public SimpleFileOpener()
    {
        super();
    }

    /**
     * The useCache flag is ignored. The result is a new Identifier with the same path, bound to
     * the RmaFile the file manager returns for that path.
     */
    public Identifier openFile(Identifier fileToOpenId, boolean useCache)
    {
        RmaFile f = FileManagerImpl.getFileManager().getFile(fileToOpenId.getPath());
        return new Identifier(fileToOpenId.getPath(),f);
    }
    
    /**
     * Creating a file goes through openFile with caching off, so creating and opening resolve a
     * path in the same way.
     */
    public Identifier createFile(Identifier fileToCreateId)
    {
        return openFile(fileToCreateId, false); 
    }

    public boolean lockFile(Identifier id, FileLock flock)
    {
        return FileManagerImpl.getFileManager().lockFile(id, flock);
    }

    public boolean unlockFile(Identifier id, FileLock flock)
    {
       return FileManagerImpl.getFileManager().unlockFile(id, flock);
    }

    public List getFileList(String path,String filter)
    {
        return FileManagerImpl.getFileManager().getFileList(path, filter);
    }

    public List getDriveList()
    {
        return FileManagerImpl.getFileManager().getDriveList();
    }
    
}
