package unnamed;

/**
 * Trace output of the storage client.
 */
public final class Logger
{
    /**
     * Writes to standard output with no level or filtering.
     */
    public static void log(String message)
    {
        System.out.println(message);
    }
}
