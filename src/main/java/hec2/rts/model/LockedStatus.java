/*
 * Two lock states whose toString asks ModelI18n on each call for the LockedStatus.Locked or
 * LockedStatus.Unlocked text.
 */
package hec2.rts.model;

public enum LockedStatus {
	LOCKED {
		@Override
		public String toString() {
			return ModelI18n.getI18n("LockedStatus.Locked").getText();
		}
	},
	UNLOCKED {
		@Override
		public String toString() {
			return ModelI18n.getI18n("LockedStatus.Unlocked").getText();
		}
	};
}
