/*
 * Pairs a forecast run's file with its class name. equals and hashCode cover both fields, so two
 * instances with the same pair are equal, and either field may be null.
 */
package hec2.rts.model;

/**
 * Information about a ForecastRun: its file and class name.
 */
public class ForecastRunInfo {
	
	private String _file;
	private String _clsName;
	
	public ForecastRunInfo(String file, String clsName) {
		_file = file;
		_clsName = clsName;
	}
	
	public String getFile() {
		return _file;
	}
	
	public String getClassName() {
		return _clsName;
	}
	
	/**
	 * The file is part of hashCode, so changing it while the object sits in a hash-based set or
	 * map key leaves it filed under its old hash.
	 */
	public void setFile(String file) {
		_file = file;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Combines the two field hashes with the multiplier 31, and a null field contributes 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((_clsName == null) ? 0 : _clsName.hashCode());
		result = prime * result + ((_file == null) ? 0 : _file.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ForecastRunInfo other = (ForecastRunInfo) obj;
		// Two null class names count as equal, and the same holds for files.
		if (_clsName == null) {
			if (other._clsName != null) {
				return false;
			}
		} else if (!_clsName.equals(other._clsName)) {
			return false;
		}
		if (_file == null) {
			if (other._file != null) {
				return false;
			}
		} else if (!_file.equals(other._file)) {
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "ForecastRunInfo file=" + _file + ", class=" + _clsName;
	}
}
