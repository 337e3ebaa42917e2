package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class EnumerationUtil
{
    /**
     * The strings of the enumeration in ascending order.
     */
    public static Enumeration enumerate(Enumeration keys)
    {
        // Insertion sort, so the cost grows with the square of the count. Every element must be a
        // String.
        Vector sorted = new Vector();
        while (keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
            int i = 0;
            // Stops at the first key not less than the new one, so duplicates are kept and a new
            // key goes ahead of its equals.
            while (i < sorted.size() && ((String) sorted.elementAt(i)).compareTo(key) < 0)
                i++;
            sorted.insertElementAt(key, i);
        }
        return sorted.elements();
    }

    /**
     * Puts every entry of b into a and returns a.
     */
    public static Hashtable merge(Hashtable a, Hashtable b)
    {
        // a is changed in place. Where both hold a key, b's value wins.
        Enumeration keys = b.keys();
        while (keys.hasMoreElements())
        {
            Object key = keys.nextElement();
            a.put(key, b.get(key));
        }
        return a;
    }
}
