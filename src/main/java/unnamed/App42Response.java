package unnamed;

import java.util.Enumeration;

public abstract class App42Response
{

  /**
   * Walks app42, then response, then nodeName in the JSON; each level must be present.
   */
  public static KeyValueBuilder getResponseNode(String nodeName, String json)
  {
    KeyValueBuilder root = new KeyValueBuilder(json);
    KeyValueBuilder app42 = root.getObject("app42");
    KeyValueBuilder response = app42.getObject("response");
    KeyValueBuilder responseNode = response.getObject(nodeName);
    return responseNode;
  }

  public static boolean isSuccess(String json)
  {
    KeyValueBuilder root = new KeyValueBuilder(json);
    KeyValueBuilder app42 = root.getObject("app42");
    KeyValueBuilder response = app42.getObject("response");
    return response.getBoolean("success");
  }

  public static String[] getKeys(KeyValueBuilder key)
  {
    int count = key.size();
    // Returns null, not an empty array, when the node has no keys.
    if (count == 0) return null;
    Enumeration keys = key.keys();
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
