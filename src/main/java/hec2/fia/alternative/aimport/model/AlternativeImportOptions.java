/*
 * Import settings. Projection copying starts out on, so the target takes the source's coordinate
 * system unless this is turned off.
 */
package hec2.fia.alternative.aimport.model;

public class AlternativeImportOptions {

    private boolean mCopyProjection = true;

    public boolean getCopyProjection() {
        return mCopyProjection;
    }

    public void setCopyProjection(boolean copy) {
        mCopyProjection = copy;
    }
}
