package unnamed;

import java.util.Hashtable;

/**
 * Labels of the commands by key; an unknown key is its own label.
 */
public final class Localizer
{
    private static Hashtable labels = new Hashtable();

    static
    {
        labels.put("COMMAND_OK", "OK");
        labels.put("COMMAND_BACK", "Back");
        labels.put("COMMAND_EXIT", "Exit");
    }

    /**
     * An unknown key comes back unchanged: get("COMMAND_X") returns "COMMAND_X". A null key makes
     * Hashtable throw NullPointerException.
     */
    public static String get(String key)
    {
        String label = (String) labels.get(key);
        return label != null ? label : key;
    }
}
