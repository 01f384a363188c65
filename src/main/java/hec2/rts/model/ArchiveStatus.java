/*
 * Two archive states whose toString gives localized display text from ModelI18n; name() stays
 * fixed.
 */
package hec2.rts.model;

public enum ArchiveStatus
{
	NOT_ARCHIVED
	{
		public String toString()
		{
			return ModelI18n.getI18n("ArchivedStatus.NotArchived").getText();
		}
	},
	ARCHIVED
	{
		public String toString()
		{
			return ModelI18n.getI18n("ArchivedStatus.Archived").getText();
		}
	}
};
