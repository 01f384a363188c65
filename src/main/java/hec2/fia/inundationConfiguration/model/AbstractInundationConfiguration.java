/*
 * Base Manager implementation for inundation configurations in which most methods throw
 * UnsupportedOperationException, so any that the framework calls have to be overridden. Only
 * setName, the modified flag, the empty dependent-manager list and the read-only pair do work
 * here; the read-only pair reads or changes the write permission of whatever getFile returns, so
 * it works only once a subclass overrides getFile.
 */
package hec2.fia.inundationConfiguration.model;

import com.rma.event.ModifiableListener;
import com.rma.io.RmaFile;
import com.rma.message.MessageTaker;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec.io.Identifier;

import java.util.Collections;
import java.util.List;
import java.util.Observer;

import javax.xml.bind.annotation.XmlTransient;

public class AbstractInundationConfiguration implements Manager {
    
    /**
     * Ignores the name rather than throwing, so setting a name succeeds even where nothing stores
     * it.
     */
    public void setName(String name) {
        
    }

    @Override
    public String getName() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setDescription(String description) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getDescription() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean saveData() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean saveData(RmaFile file) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean readData() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void removeModifiableListener(ModifiableListener listener) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void addModifiableListener(ModifiableListener listener) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Project getProject() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setProject(Project prj) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public RmaFile getFile() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setFile(RmaFile f) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setMessageTaker(MessageTaker mt) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public List getDependentManagers() {
        // Returns the shared immutable empty list from Collections; adding to it throws
        // UnsupportedOperationException.
        return Collections.EMPTY_LIST;
    }
    
    /**
     * A null file counts as read-only and a file not yet on disk as writable; an existing file is
     * read-only exactly when it cannot be written. Example: a configuration whose file has not
     * been saved yet gives false.
     */
    public boolean isReadOnly(){
        RmaFile f = getFile();
        if(f == null){
            return true;
        }
        if(f.exists()){
            return !f.canWrite();
        }
        return false;
    }

    /**
     * Does nothing for a null or not-yet-existing file, so the flag cannot be applied before the
     * file is written; otherwise it changes the file's write permission directly.
     */
    public void setReadOnly(boolean readOnly) {
        RmaFile f = getFile();
        if(f == null){
            return;
        } 
        if(f.exists()){
            if(readOnly){
                f.setReadOnly();
            } else {
                f.setWritable();
            }
        }
    }

    @XmlTransient
    boolean mModified = false;
    
    public void setModified(boolean modified){
        mModified = modified;
    }
    
    public boolean isModified(){
        return mModified;
    }

    /**
     * Locking, observers, load state and the created and modified fields below all throw until a
     * subclass overrides them.
     */
    public boolean setLocked(boolean locked, int lockType) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean isLocked() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void addObserver(Observer o) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void deleteObserver(Observer o) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean isLoaded() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setLoaded(boolean loaded) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The lifecycle callbacks deleting, renamed and unloading also throw, so invoking them on an
     * instance that does not override them raises an exception.
     */
    public void deleting() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void renamed(Identifier id) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void unloading() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setParentManager(Manager manager) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Manager getParentManager() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean isTransitory() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean isFrozen() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getManagerType() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getCreatedBy() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setCreatedBy(String createdBy) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getModifiedBy() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setModifiedBy(String modifiedBy) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public long getCreatedDate() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setCreatedDate(long createdOn) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public long getLastModifiedTime() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setLastModifiedTime(long modifiedTime) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void projectSavedAs(Project saveAsProject) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
