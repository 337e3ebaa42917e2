package unnamed;

/**
 * A request's argument was refused, here or by the server.
 */
public final class InvalidArgumentException extends ServiceException
{
    /**
     * The message goes to the parent unchanged.
     */
    public InvalidArgumentException(String message)
    {
        super(message);
    }

    /**
     * The message is cause.toString(), so it names the cause's class as well as its message. The
     * cause object itself is not kept, and a null cause throws NullPointerException.
     */
    public InvalidArgumentException(Exception cause)
    {
        super(cause.toString());
    }
}
