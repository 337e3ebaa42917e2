package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A condition on one key of the stored documents, such as Score "$gte" 0.
 */
public final class Query
{
    private String jsonQuery;

    public Query(String key, String operator, Object value)
    {
        // Builds an array holding one object with key, operator and value, once at construction;
        // the result never changes afterwards.
        jsonQuery = new JSONArray().put(new JSONObject().put("key", key).put("operator", operator).put("value", value)).toString();
    }

    public final String getJsonQuery()
    {
        return jsonQuery;
    }
}
