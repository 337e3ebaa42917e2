/*
 * Static helpers that read a JSON reply whose root holds an app42 object with a response object
 * inside. One reads the response's success flag, one returns a named child object of response, and
 * getKeys copies a JSON object's key names into a string array.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import org.json.JSONObject;

public abstract class App42Response
{

  /**
   * Each level is fetched with getJSONObject, so a missing app42, response or nodeName entry
   * throws a JSONException instead of returning null.
   */
  public static JSONObject getResponseNode(String nodeName, String json)
  {
    JSONObject root = new JSONObject(json);
    JSONObject app42 = root.getJSONObject("app42");
    JSONObject response = app42.getJSONObject("response");
    JSONObject responseNode = response.getJSONObject(nodeName);
    return responseNode;
  }

  public static boolean isSuccess(String json)
  {
    JSONObject root = new JSONObject(json);
    JSONObject app42 = root.getJSONObject("app42");
    JSONObject response = app42.getJSONObject("response");
    return response.getBoolean("success");
  }

  public static String[] getKeys(JSONObject key)
  {
    int count = key.length();
    // An object with no keys gives null rather than an empty array, so callers must check for
    // null.
    if (count == 0) return null;
    Enumeration keys = new Vector(key.keySet()).elements();
    String[] keyArray = new String[count];

    int index = 0;
    while (keys.hasMoreElements())
    {
      keyArray[index] = (String) keys.nextElement();
      index++;
    }
    return keyArray;
  }
}
