/*
 * Three posting states whose toString fetches text on each call, using literal keys that must stay
 * equal to the ModelMessages.POST_STATUS values.
 */
package hec2.rts.model;

public enum PostStatus {
	NOT_POSTED {
		@Override
		public String toString() {
			return ModelI18n.getI18n("PostStatus.NotPosted").getText();
		}
	},
	POSTED {
		@Override
		public String toString() {
			return ModelI18n.getI18n("PostStatus.Posted").getText();
		}
	},
	POST_FAILED {
		@Override
		public String toString() {
			return ModelI18n.getI18n("PostStatus.PostFailed").getText();
		}
	};	
}
