/*
 * Lets code that expects an RmaFile work with an HecFile. Most reads, writes, stream getters,
 * locking, compression and metadata calls go straight to the wrapped file. Several RmaFile
 * operations are stubs here: the backup setter does nothing, the channel getters return null, sync
 * does nothing and isLocked reports false. The temp-write, copy, owner and backup-path calls print
 * a notice and return a fixed value. The parent, hidden and file answers are worked out here from
 * the wrapped file's path and directory flag.
 */
package hec2.io;

import com.rma.io.RmaFile;

import hec.io.EndianInputStream;
import hec.io.EndianOutputStream;
import hec.io.FileLock;
import hec.io.HecFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.channels.FileChannel;

import mil.peldaren.usace.hec.rmi.io.HecFileImpl;

import rma.util.RMAIO;

/**
 * An adaptor that presents an HecFile as a com.rma.io.RmaFile.
 */
public class RmaToHecFile extends RmaFile {
	
	/**
	 * The wrapped file that receives every forwarded call; only the constructor sets it.
	 */
	private HecFile _hecFile;

	public RmaToHecFile(HecFile hecFile){
		// hecFile must be non-null because its path is read first; the superclass gets the same
		// path.
		super(hecFile.getPath());
		_hecFile = hecFile;
	}
	
	/**
	 * The backup flag is ignored, and getCreateBackups reports true whatever is passed here.
	 */
	public void setCreateBackups(boolean b) {
	}

	public boolean getCreateBackups() {
		return true;
	}
		
	public byte [] getByteArray(){
		return _hecFile.getByteArray();
	}
	
    /**
     * The usez flag is ignored, so this returns the same bytes as the no-argument form.
     */
    public synchronized byte[] getByteArray(boolean usez){
    	return getByteArray();
    }

	public byte[] getByteArray(long fileoffset, int size) {
		return _hecFile.getByteArray( fileoffset, size );
	}

	public boolean setByteArray(byte[] b){
		return _hecFile.setByteArray(b);
	}
	
    public boolean appendByteArray(byte[] b){
    	return _hecFile.appendByteArray(b);
    }
	
    public BufferedWriter getBufferedWriter(){
    	return _hecFile.getBufferedWriter();
    }

    public BufferedWriter getAppendedBufferedWriter(){
    	return _hecFile.getAppendedBufferedWriter();
    }

    public DataOutputStream getDataOutputStream(){
    	return _hecFile.getDataOutputStream();
    }

    public DataOutputStream getAppendedDataOutputStream(){
    	return _hecFile.getAppendedDataOutputStream();
    }

    public DataInputStream getDataInputStream(){
    	return _hecFile.getDataInputStream();
    }

    public ObjectOutputStream getObjectOutputStream() throws IOException {
    	return _hecFile.getObjectOutputStream();
    }

    public ObjectInputStream getObjectInputStream(){
    	return _hecFile.getObjectInputStream();
    }

    public ByteArrayOutputStream getByteArrayOutputStream(){
    	return _hecFile.getByteArrayOutputStream();
    }

    public ByteArrayInputStream getByteArrayInputStream(){
    	return _hecFile.getByteArrayInputStream();
    }

    public EndianInputStream getEndianInputStream(){
    	return _hecFile.getEndianInputStream();
    }

    public EndianOutputStream getEndianOutputStream(){
    	return _hecFile.getEndianOutputStream();
    }

    public boolean save(){
    	return _hecFile.save();
    }

    public BufferedReader getBufferedReader(){
    	return _hecFile.getBufferedReader();
    }

    /**
     * No channels are exposed; both the output and the input getter return null.
     */
    public FileChannel getOutputChannel(){
    	return null;
    }

    public FileChannel getInputChannel(){
    	return null;
    }

    public void notify(String msg){
    	_hecFile.notify(msg);
    }

    public void close() throws IOException {
    	_hecFile.close();
    }
    public long getCheckSum(){
    	return _hecFile.getCheckSum();
    }

	public boolean isNetworked() {
		return _hecFile.isNetworked();
		
	}
	
    public synchronized boolean lockFile(FileLock fd){
    	return _hecFile.lockFile(fd);
    }
    
    /**
     * Does nothing, and isLocked below reports false even after a successful lockFile because it
     * never asks the wrapped file.
     */
    public void sync(){
    }
    
    public boolean isLocked(){
    	return false;
    }
    
    public synchronized boolean unlockFile(FileLock fd){
    	return _hecFile.unlockFile(fd);
    }
    
    public void setUseCompression(boolean b){
    	_hecFile.setUseCompression(b);
    }

    public boolean getUsingCompression(){
    	return _hecFile.getUsingCompression();
    }

    public void writeBytes(long bytepos, byte[] b){
    	_hecFile.writeBytes(bytepos, b);
    }
    
    public void writeFloat(long bytepos, float f){
    	_hecFile.writeFloat(bytepos, f);
    }

	/**
	 * The file-management calls from here to getBackupPath are not supported. Each prints a notice
	 * to standard output and does nothing else. Where a value is expected it returns false, an
	 * empty owner or a null backup path.
	 */
	protected void copyFile(File fin, File fout) throws IOException {
		System.out.println("copyFile  not supported");
	}

	public void cleanupFromWrite() throws IOException {
		System.out.println("cleanupFromWrite not supported");
	}

	public void setWriteToTmp(boolean b) {
		System.out.println("setWriteToTmp not supported ");
	}

	public boolean setWritable() {
		System.out.println("setWritable not supported");
		return false;
	}

	public boolean getWriteToTmp() {
		System.out.println("getWriteToTmp not supported");
		return false;
	}

	public String getOwner() {
		System.out.println("getOwner not supported");
		return "";
	}

	public String getBackupPath() {
		System.out.println("getBackupPath not supported");
		return null;
	}
	
	public String getAbsolutePath(){
		System.out.println("getAbsolutePath TODO implement me");
		// Uses the superclass result, which was built from the wrapped file's path.
		return super.getAbsolutePath();
	}

	public String getParent(){
		// Takes the parent directory from the path string rather than asking the wrapped file.
		return RMAIO.getDirectoryFromPath(_hecFile.getPath());
	}

	public boolean isDirectory(){
		return _hecFile.isDirectory();
	}

	public boolean isFile() {
		// Anything that is not a directory counts as a file, even if it does not exist.
		return !isDirectory();
	}

	public boolean isHidden() {
		// Hidden means the last path part starts with a dot: "/data/.cache" is hidden and
		// "/data/run.dss" is not.
		String filename = RMAIO.getFileFromPath(getPath());
		if( filename.startsWith(".")){
			return true;
		} else {
			return false;
		}
	}

	public long lastModified() {
		return _hecFile.lastModified();
	}

	public long length() {
		return _hecFile.length();
	}

	public boolean exists() {
		return _hecFile.exists();
	}
	
	public String getPath() {
		return _hecFile.getPath();
	}

	public boolean delete() {
		// Only HecFileImpl instances can be deleted; any other HecFile returns false and stays in
		// place.
		if( _hecFile instanceof HecFileImpl){
			return ((HecFileImpl)_hecFile).delete();
		}
		return false;
	}
	
}
