package hec2.rts.model;

/**
 * Enumeration for extracting status
 */
public enum ExtractStatus {
	
	/**
	 * Display text comes from the localized resources each time toString is called.
	 */
	NOT_EXTRACTED {
		@Override
		public String toString() {
			return ModelI18n.getI18n("ExtractStatus.NotExtracted").getText();
		}
	},
	EXTRACTED {
		@Override
		public String toString() {
			return ModelI18n.getI18n("ExtractStatus.Extracted").getText();
		}
	}
	
};
