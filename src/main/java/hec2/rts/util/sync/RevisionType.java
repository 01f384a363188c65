package hec2.rts.util.sync;

import hec2.rts.client.RtsI18n;

/**
 * Enum for type of revision.
 * <p>
 * We can download a revision from Master, upload a changed forecast to create
 * a new revision or create a shared revision where we are contributing to the inflows
 * for an existing forecast/revision without needing to lock the Master watershed or forecast.
 * 
 */


public enum RevisionType 
{

  /**
   * Display text is looked up once, when the enum class is initialized, so it follows the locale
   * in effect at that time.
   */
  Download ( RtsI18n.getI18n("RevisionType.Download").getText() ),
  Upload   ( RtsI18n.getI18n("RevisionType.Upload").getText() ),
  Shared   ( RtsI18n.getI18n("RevisionType.Shared").getText() );

  private String _name;
  
  private RevisionType( String name )
  {
    _name = name;
  }
  
  /**
   * Returns the localized label, so code must use name() rather than toString() when it needs a
   * stable identifier.
   */
  @Override
  public String toString()
  {
    return _name;
  }
}
