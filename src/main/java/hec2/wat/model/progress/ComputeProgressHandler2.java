/*
 * Fans each compute progress message out to a list of progress listeners and fans the final
 * completion out to a second list of completion listeners. Text messages go to standard output
 * when no progress listener is registered or echo is switched on, so they are never dropped
 * silently. Progress listeners are walked from last added to first, except for the realization
 * position. Both lists are transient and are rebuilt empty after deserialization, while the echo
 * flag survives it.
 */
package hec2.wat.model.progress;

import com.rma.model.ComputeCompleteListener;
import com.rma.model.ComputeProgressListener;
import com.rma.model.ComputeProgressListener2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ComputeProgressHandler2 implements ComputeProgressListener2, Serializable {
	private static final long serialVersionUID = -8087107319665528809L;
	/**
	 * Transient, so it is not written out; readResolve replaces it after deserialization because
	 * the field would otherwise be null.
	 */
	private transient List<ComputeProgressListener> _computeProgressListeners = new ArrayList<ComputeProgressListener>();
	private transient List<ComputeCompleteListener> _computeCompleteListeners = new ArrayList<ComputeCompleteListener>();
    /**
     * Not transient, so a deserialized handler keeps its echo setting but loses all its listeners.
     */
    private boolean _echoToStdout;

    public ComputeProgressHandler2() {}
    
    public ComputeProgressHandler2(boolean echo) {
        this();
        _echoToStdout = echo;
    }
    
    public void setEchoToStdout(boolean echo) {
        _echoToStdout = echo;
    }
    
    public boolean shouldEchoToStdout() {
        return _echoToStdout;
    }
    
    public void addComputeListener(ComputeProgressListener listener) {
    	// A null listener is ignored here so the notification loops never hit one;
    	// addComputeCompleteListener has no such check.
    	if (listener == null)
    		return;
        _computeProgressListeners.add(listener);
    }

    public void removeComputeProgressListener(ComputeProgressListener listener) {
    	_computeProgressListeners.remove(listener);
    }

    public void addComputeCompleteListener(ComputeCompleteListener listener) {
    	_computeCompleteListeners.add(listener);
    }

    public void removeComputeCompleteListener(ComputeCompleteListener listener) {
    	_computeCompleteListeners.remove(listener);
    }

    public void setStatusMessage(String msg) {
    	int cnt = _computeProgressListeners.size();
    	// With no listeners, or with echo on, the message is printed; for example, with two
    	// listeners and echo off nothing is printed.
    	if(cnt==0 || _echoToStdout)
    		System.out.println(msg);
    	// Walking backwards means a listener that removes itself during its callback does not
    	// shift the index of the listeners still to be called.
    	for(int i=_computeProgressListeners.size()-1; i>=0;--i) {
    		ComputeProgressListener listener = _computeProgressListeners.get(i);
    		listener.setStatusMessage(msg);
    	}
    }

    public void addErrorMessage(String msg) {
    	int cnt = _computeProgressListeners.size();
    	if(cnt==0 || _echoToStdout)
    		System.out.println(msg);
    	for(int i=_computeProgressListeners.size()-1; i>=0;--i) {
    		ComputeProgressListener listener = _computeProgressListeners.get(i);
    		listener.addErrorMessage(msg);
    	}
    }

    public void addWarningMessage(String msg) {
    	int cnt = _computeProgressListeners.size();
    	if(cnt==0 || _echoToStdout)
    		System.out.println(msg);
    	for(int i=_computeProgressListeners.size()-1; i>=0;--i) {
    		ComputeProgressListener listener = _computeProgressListeners.get(i);
    		listener.addWarningMessage(msg);
    	}
    }

    public void addLogMessage(String msg) {
    	int cnt = _computeProgressListeners.size();
    	if(cnt==0 || _echoToStdout)
    		System.out.println(msg);
    	for(int i=_computeProgressListeners.size()-1; i>=0;--i) {
    		ComputeProgressListener listener = _computeProgressListeners.get(i);
    		listener.addLogMessage(msg);
    	}
    }

    public void addMessage(String msg) {
    	int cnt = _computeProgressListeners.size();
    	if(cnt==0 || _echoToStdout)
    		System.out.println(msg);
    	for(int i=_computeProgressListeners.size()-1; i>=0;--i) {
    		ComputeProgressListener listener = _computeProgressListeners.get(i);
    		listener.addMessage(msg);
    	}
    }

    /**
     * Unlike the text messages, images and positions have no standard output fallback and are lost
     * when no listener is registered.
     */
    public void addImage(String imgFile) {
    	for(int i=_computeProgressListeners.size()-1; i>=0;--i) {
    		ComputeProgressListener listener = _computeProgressListeners.get(i);
    		listener.addImage(imgFile);
    	}
    }

    public void setComputePosition(int progress) {
    	for(int i=_computeProgressListeners.size()-1; i>=0;--i) {
    		ComputeProgressListener listener = _computeProgressListeners.get(i);
    		listener.setComputePosition(progress);
    	}
    }

    public void setModelPosition(int progress) {
    	for(int i=_computeProgressListeners.size()-1; i>=0;--i) {
    		ComputeProgressListener listener = _computeProgressListeners.get(i);
    		listener.setModelPosition(progress);
    	}
    }

    /**
     * Progress listeners hear of completion before any completion listener does.
     */
    public void computeComplete(boolean successful) {
    	for(int i=_computeProgressListeners.size()-1; i>=0;--i) {
    		ComputeProgressListener listener = _computeProgressListeners.get(i);
    		listener.computeComplete(successful);
    	}
    	for(int i=_computeCompleteListeners.size()-1; i>=0; --i) {
    		ComputeCompleteListener ccListener = _computeCompleteListeners.get(i);
    		ccListener.computeComplete(successful);
    	}
    }

    public int size(){
    	return _computeProgressListeners.size();
    }
    
    public ComputeProgressListener get(int idx) {
    	return _computeProgressListeners.get(idx);
    }
    
    /**
     * Returns a copy, so callers can iterate it while listeners are added or removed.
     */
    public List<ComputeProgressListener> getListeners() {
    	List<ComputeProgressListener> l = new ArrayList<ComputeProgressListener>(_computeProgressListeners.size());
    	l.addAll(_computeProgressListeners);
    	return l;
    }

    public List<ComputeCompleteListener> getComputeCompleteListeners(){
    	return new ArrayList<ComputeCompleteListener>(_computeCompleteListeners);
    }
    
    /**
     * Only progress listeners are removed; completion listeners stay registered.
     */
    public void clear() {
    	_computeProgressListeners.clear();
    }
    /**
     * Java serialization calls this after reading the object; it restores empty lists and returns
     * the same instance.
     */
    private Object readResolve() {
    	_computeProgressListeners = new ArrayList<ComputeProgressListener>();
    	_computeCompleteListeners = new ArrayList<ComputeCompleteListener>();
    	return this;
    }

	/**
	 * Walks the listeners in forward order, and only those that also implement
	 * ComputeProgressListener2 are told; plain listeners are skipped.
	 */
	public void setRealizationPosition( int pos )
	{
    	for(int i=0; i < _computeProgressListeners.size(); ++i) {
    		ComputeProgressListener listener = _computeProgressListeners.get(i);
    		if (listener instanceof ComputeProgressListener2) {
    			ComputeProgressListener2 listner2 = (ComputeProgressListener2) listener;
    			listner2.setRealizationPosition(pos);
    		}
    	}
	}
	/**
	 * Same type filter as setRealizationPosition, but walked from last to first like the other
	 * notifications.
	 */
	public void clearMessageText()
	{
    	for(int i=_computeProgressListeners.size()-1; i>=0;--i) {
    		ComputeProgressListener listener = _computeProgressListeners.get(i);
    		if (listener instanceof ComputeProgressListener2) {
    			ComputeProgressListener2 listner2 = (ComputeProgressListener2) listener;
    			listner2.clearMessageText();
    		}
    	}
	}

	public void newLogFile()
	{
    	for(int i=_computeProgressListeners.size()-1; i>=0;--i) {
    		ComputeProgressListener listener = _computeProgressListeners.get(i);
    		if (listener instanceof ComputeProgressListener2) {
    			ComputeProgressListener2 listner2 = (ComputeProgressListener2) listener;
    			listner2.newLogFile();
    		}
    	}
	}

}
