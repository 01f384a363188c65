/*
 * An ordered shape stream with one extra flag, true by default, for whether the levee follows its
 * stream.
 */
package hec2.model;

import hec.map.aishape.stream.OrderedShapeStream;

/**
 * This class is for locking levees to streams/rivers.
 */
public class LeveeShapeImport extends OrderedShapeStream {

	private boolean _followsStream = true;

	public LeveeShapeImport(String name) {
		super(name);
	}

	public boolean followsStream() {
		return _followsStream;
	}

	public void setFollowsStream(boolean follows) {
		this._followsStream = follows;
	}

}
