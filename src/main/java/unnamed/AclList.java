package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A JSON array of access rules.
 */
public final class AclList
{
    private JSONArray array = new JSONArray();

    public final void add(KeyValueBuilder rule)
    {
        array.put(new JSONObject(rule.toString()));
    }

    public final String toString()
    {
        return array.toString();
    }
}
