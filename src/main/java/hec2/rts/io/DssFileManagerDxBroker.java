/*
 * Extends the default broker so that, after its normal initialization, the shared DssFileManager
 * is stored in the initializer map under its class key; isValid then reports whether that manager
 * was obtained.
 */
package hec2.rts.io;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;

import hec.dataexchange.services.engine.DefaultDxBroker;
import hec.dataexchange.services.engine.DxBroker;

import java.util.Map;

/**
 * DxBroker that places the shared DssFileManager into its initializer.
 */
public class DssFileManagerDxBroker extends DefaultDxBroker implements DxBroker
{
  private DssFileManager _dssFileManager;

  @Override
  public void initialize(Map<Object,Object> initializer)
  {
    super.initialize(initializer);
    _dssFileManager = DssFileManagerImpl.getDssFileManager();
    this.getInitializer().put(DssFileManager.class, _dssFileManager);

  }

  /**
   * False before initialize has run, or if no shared manager was returned.
   */
  public boolean isValid()
  {
    boolean tf = false;
    if (_dssFileManager != null)
    {
      tf = true;
    }
    return tf;
  }

}
