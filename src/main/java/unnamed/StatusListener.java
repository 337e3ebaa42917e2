/*
 * Callback interface with one method that receives a status message string.
 */
package unnamed;

interface StatusListener
{
  void handleMessage(String statusMessage);
}
