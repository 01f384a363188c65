/*
 * A vfs2 FileObject that holds only a path string. getParent and getURL are built from that path.
 * Every other member does nothing or returns a fixed value: false for each query and flag setter,
 * 0 for counts and compareTo, and null for lookups, children, content, name, type and iterator. A
 * few of them also print a line to standard output.
 */
package hec2.rts.io;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.vfs2.FileContent;
import org.apache.commons.vfs2.FileName;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSelector;
import org.apache.commons.vfs2.FileSystem;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileType;
import org.apache.commons.vfs2.NameScope;
import org.apache.commons.vfs2.operations.FileOperations;

import rma.util.RMAIO;

public class RemoteFileObject implements FileObject {

	/**
	 * The path is kept as given and is never normalized. Only getParent and getURL read it.
	 */
	private String _path;
	
	public RemoteFileObject( String path) {
		_path = path;
	}

	/**
	 * Reports every pair as equal, so a stable sort keeps these objects in their incoming order.
	 */
	@Override
	public int compareTo(FileObject arg0) {
		System.out.println("compareTo TODO implement me");
		return 0;
	}

	/**
	 * Returns null rather than an empty iterator, so looping over this object with for-each needs
	 * a non-null iterator from elsewhere.
	 */
	public Iterator<FileObject> iterator() {
		System.out.println("iterator TODO implement me");
		return null;
	}

	public boolean canRenameTo(FileObject paramFileObject) {
		return false;
	}

	public void close() throws FileSystemException {
		
	}

	public void copyFrom(FileObject paramFileObject,
			FileSelector paramFileSelector) throws FileSystemException {
		
	}

	public void createFile() throws FileSystemException {
		
	}

	public void createFolder() throws FileSystemException {
	}

	/**
	 * Nothing is removed. The false here and the 0 from both delete counters both mean no file was
	 * deleted.
	 */
	public boolean delete() throws FileSystemException {
		return false;
	}

	public int delete(FileSelector paramFileSelector)
			throws FileSystemException {
		return 0;
	}

	public int deleteAll() throws FileSystemException {
		return 0;
	}

	/**
	 * Always false, so any caller that checks exists() sees every path as missing.
	 */
	public boolean exists() throws FileSystemException {
		return false;
	}

	public FileObject[] findFiles(FileSelector paramFileSelector)
			throws FileSystemException {
		return null;
	}

	public void findFiles(FileSelector paramFileSelector,
			boolean paramBoolean, List<FileObject> paramList)
			throws FileSystemException {	
	}

	public FileObject getChild(String name) throws FileSystemException {
		return null;
	}

	public FileObject[] getChildren() throws FileSystemException {
		return null;
	}

	public FileContent getContent() throws FileSystemException {
		return null;
	}

	public FileOperations getFileOperations() throws FileSystemException {
		return null;
	}

	public FileSystem getFileSystem() {
		return null;
	}

	@Override
	public FileName getName() {
		return null;
	}

	/**
	 * Each call builds a new object from RMAIO's directory part of the path. No parent is cached,
	 * and repeated calls walk further up only through new objects.
	 */
	public FileObject getParent() throws FileSystemException {
		String parent = RMAIO.getDirectoryFromPath(_path);
		return new RemoteFileObject(parent);
	}

	public String getPublicURIString() {
		System.out.println("getPublicURIString TODO implement me");
		return null;
	}

	public FileType getType() throws FileSystemException {
		return null;
	}

	/**
	 * Prepends file: to the raw path, so /data/a.dss gives the URL file:/data/a.dss.
	 */
	@Override
	public URL getURL() throws FileSystemException {
		try {
			return new URL("file:" + _path);
		} catch (MalformedURLException e) {
			// A malformed result is printed as a stack trace and null is returned instead of
			// throwing FileSystemException.
			e.printStackTrace();
		}
		return null;
	}

	public boolean isAttached() {
		return false;
	}

	public boolean isContentOpen() {
		return false;
	}

	public boolean isExecutable() throws FileSystemException {
		return false;
	}

	/**
	 * Neither isFile nor isFolder reports true, which agrees with getType returning null.
	 */
	public boolean isFile() throws FileSystemException {
		return false;
	}

	public boolean isFolder() throws FileSystemException {
		return false;
	}

	public boolean isHidden() throws FileSystemException {
		return false;
	}

	public boolean isReadable() throws FileSystemException {
		return false;
	}

	public boolean isWriteable() throws FileSystemException {
		return false;
	}

	public void moveTo(FileObject paramFileObject) throws FileSystemException {
	}

	public void refresh() throws FileSystemException {
	}

	public FileObject resolveFile(String paramString)
			throws FileSystemException {
		return null;
	}

	public FileObject resolveFile(String paramString,
			NameScope paramNameScope) throws FileSystemException {
		return null;
	}

	public boolean setExecutable(boolean paramBoolean1, boolean paramBoolean2)
			throws FileSystemException {
		return false;
	}

	public boolean setReadable(boolean paramBoolean1, boolean paramBoolean2)
			throws FileSystemException {
		return false;
	}

	public boolean setWritable(boolean paramBoolean1, boolean paramBoolean2)
			throws FileSystemException {
		return false;
	}

}
