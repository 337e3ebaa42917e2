package unnamed;

/**
 * One access rule of a document: who (key) may do what (value).
 */
public final class AclEntry
{
    /**
     * Key names who and value what that holder may do; neither is checked.
     */
    public String key;
    public String value;
}
