/*
 * Contract for sending a log request built from IDs and a device name, and for cancelling the
 * pending one.
 */
package cwh.log;

import app.net.StringRequestTask;

public abstract interface CwhLogExecutor
{
  
  public abstract void cancel();

  public abstract void execute(String clinentId, String areaId, String provinceId, String dmaId, String deviceName, StringRequestTask.StringResultListener lisenter);

}
