package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import org.json.JSONObject;

/**
 * A JSON object: read from text, filled key by key, printed back.
 */
public final class KeyValueBuilder
{
    private JSONObject json;

    public KeyValueBuilder()
    {
        json = new JSONObject();
    }

    public KeyValueBuilder(String text)
    {
        json = new JSONObject(text);
    }

    public final KeyValueBuilder getObject(String key)
    {
        KeyValueBuilder node = new KeyValueBuilder();
        node.json = json.getJSONObject(key);
        return node;
    }

    public final boolean getBoolean(String key)
    {
        return json.getBoolean(key);
    }

    public final int size()
    {
        return json.length();
    }

    public final Enumeration keys()
    {
        return new Vector(json.keySet()).elements();
    }

    public final KeyValueBuilder put(String key, String value)
    {
        json.put(key, value);
        return this;
    }

    public final String toString()
    {
        return json.toString();
    }
}
