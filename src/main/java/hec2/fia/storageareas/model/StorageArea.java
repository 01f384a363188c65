/*
 * Bean for one storage-area feature: its geometry, feature id, name, levee and project flags,
 * stream name, three part labels and a reduction factor. The part, stream-name and reduction
 * setters notify registered PropertyChangeListeners with the old and new value. The geometry, id,
 * name and flag setters change their field without any event.
 */
package hec2.fia.storageareas.model;

import com.vividsolutions.jts.geom.Geometry;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class StorageArea{
	private Geometry mGeometry;
	private String mFeatureId;
	private Boolean mIsLeveeArea;
	private boolean mIsCorpsProject;
	private String mName;

	private String mStreamName;
	private String mAPart;
	private String mBPart;
	private String mCPart;
	private float mFactor;

	public static final String PROP_APART = "APART";
	public static final String PROP_BPART = "BPART";
	public static final String PROP_CPART = "CPART";
	public static final String PROP_STREAM_NAME = "STREAM_NAME";
	public static final String PROP_REDUCTION_FACTOR = "REDUCTION_FACTOR";

	/**
	 * @return the mAPart
	 */
	public String getAPart() {
		return mAPart;
	}

	/**
	 * @param APart the mAPart to set
	 */
	public void setAPart(String APart) {
		String oldAPart = mAPart;
		this.mAPart = APart;
		// PropertyChangeSupport sends no event when the old and new values are equal and non-null,
		// so setting the same text twice notifies only once.
		propertyChangeSupport.firePropertyChange(PROP_APART, oldAPart, APart);
	}

	/**
	 * @return the mBPart
	 */
	public String getBPart() {
		return mBPart;
	}

	/**
	 * @param BPart the mBPart to set
	 */
	public void setBPart(String BPart) {
		String oldBPart = mBPart;
		this.mBPart = BPart;
		propertyChangeSupport.firePropertyChange(PROP_BPART, oldBPart, BPart);
	}

	/**
	 * @return the mCPart
	 */
	public String getCPart() {
		return mCPart;
	}

	/**
	 * @param CPart the mCPart to set
	 */
	public void setCPart(String CPart) {
		String oldCPart = mCPart;
		this.mCPart = CPart;
		propertyChangeSupport.firePropertyChange(PROP_CPART, oldCPart, CPart);
	}

	public void setStreamName(String streamName) {
		String oldStreamName = mStreamName;
		this.mStreamName = streamName;
		propertyChangeSupport.firePropertyChange(PROP_STREAM_NAME, oldStreamName, mStreamName);
	}

	public String getStreamName() {
		return mStreamName;
	}

	public float getRedFactor() {
		return mFactor;
	}

	public void setRedFactor(float factor) {
		float oldFactor = mFactor;
		this.mFactor = factor;
		// The floats are boxed for the event; e.g. changing 1.0 to 0.5 fires REDUCTION_FACTOR with
		// 1.0 and 0.5, while setting 1.0 again fires nothing.
		propertyChangeSupport.firePropertyChange(PROP_REDUCTION_FACTOR, oldFactor, mFactor);
	}

	/**
	 * Declared after the setters but initialized when the object is constructed, so every setter
	 * can already use it.
	 */
	private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * @param g the mGeometry to set
	 */
	public void setGeometry(Geometry g) {
		this.mGeometry = g;
	}

	/**
	 * @return the mFeatureId
	 */
	public String getFeatureId() {
		return mFeatureId;
	}

	/**
	 * @param id the mFeatureId to set
	 */
	public void setFeatureId(String id) {
		this.mFeatureId = id;
	}

	/**
	 * @param string the mName to set
	 */
	public void setName(String string) {
		mName = string;
		
	}
	
	public String getName(){
		return mName;
	}

	/**
	 * Package-private, so only code in this package, such as the manager's loader, can set the
	 * project flag.
	 */
	void setIsCorpsProject(boolean aBoolean) {
		mIsCorpsProject = aBoolean;
	}

	public boolean getIsCorpsProject() {
		return mIsCorpsProject;
	}

	public void setIsLeveeArea(boolean aBoolean) {
		this.mIsLeveeArea = aBoolean;
	}

	/**
	 * @return the mGeometry
	 */
	public Geometry getGeometry() {
		return mGeometry;
	}

	/**
	 * @return the mIsLeveeArea
	 */
	public boolean getIsLeveedArea() {
		// Unboxes the Boolean field, so setIsLeveeArea must have run first or this throws
		// NullPointerException; StorageAreaManager.getStorageAreas sets it for each area it
		// builds.
		return mIsLeveeArea;
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
}
