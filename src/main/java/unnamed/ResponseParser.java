package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the storage part of a response, {"app42":{"response":{"storage":{"jsonDoc":...}}}}, into
 * an ItemList: one NamedValue a document, its id as name and its JSON as value.
 */
public final class ResponseParser
{
    public final ItemList parse(String json)
    {
        JSONObject storage = new JSONObject(json).getJSONObject("app42").getJSONObject("response").getJSONObject("storage");
        Object docs = storage.opt("jsonDoc");
        // A result of one document arrives as a single object rather than an array, so it is
        // wrapped and the loop handles both shapes.
        JSONArray array = docs instanceof JSONArray ? (JSONArray) docs : new JSONArray().put(docs);
        ItemList list = new ItemList();
        for (int i = 0; i < array.length(); i++)
        {
            JSONObject doc = array.getJSONObject(i);
            NamedValue entry = new NamedValue(list);
            JSONObject id = doc.optJSONObject("_id");
            // A document without an "_id" object gets an empty name.
            entry.name = id != null ? id.optString("$oid") : "";
            entry.value = doc.toString();
        }
        return list;
    }
}
