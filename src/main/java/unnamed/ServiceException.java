package unnamed;

/**
 * A call to the storage service failed.
 */
public class ServiceException extends RuntimeException
{
    /**
     * Unchecked, so callers of the storage client need not declare it.
     */
    public ServiceException()
    {
    }

    public ServiceException(String message)
    {
        super(message);
    }
}
