package unnamed;

import java.util.Vector;

/**
 * Keeps the observers that register with it.
 */
public class ObserverHub
{
    /**
     * Public and starts empty; callers add and remove observers on it directly.
     */
    public Vector observers = new Vector();
}
