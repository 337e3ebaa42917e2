package unnamed;

/**
 * The client's settings cannot be used.
 */
public final class ConfigurationException extends Exception
{
}
