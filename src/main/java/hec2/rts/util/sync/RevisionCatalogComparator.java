package hec2.rts.util.sync;

import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSPathname;

import java.util.Comparator;

import rma.util.RMAIO;

/**
 * Local dss catalog comparator used to sort revisions.
 * <p>
 * Revisions are set with increasing F parts in DSS/Master catalog 
 * so we sort by the F part
 * 
 */
public class RevisionCatalogComparator
implements Comparator<CondensedReference>
{

  /**
   * One shared pathname parser is reused by every compare call, so a single comparator instance
   * must not be used from several threads at once.
   */
  private DSSPathname _pathName;

  public RevisionCatalogComparator()
  {
    _pathName = new DSSPathname();
  }

  public int compare( CondensedReference path1, CondensedReference path2 )
  {
     // sort by F-part 
    _pathName.setPathname(path1.getFirstPathname());
    String fpart1 = _pathName.getFPart();
    
    _pathName.setPathname(path2.getFirstPathname());
    String fpart2 = _pathName.getFPart();

    // A non-numeric F part parses as -1, so such revisions sort before every numbered one and tie
    // with each other.
    int version1 = RMAIO.parseInt(fpart1, -1);
    int version2 = RMAIO.parseInt(fpart2, -1);
    
    // Compared with relational operators instead of subtraction, so widely separated revision
    // numbers cannot overflow the result sign.
    if (version1 < version2)
    {
      return -1;
    }
    else if (version1 > version2)
    {
      return 1;
    }
    return 0;
  }

}
