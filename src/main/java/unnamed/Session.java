package unnamed;

import java.util.Vector;

/**
 * What the client sends with every call for the current session; all unset until a sign-in of
 * the service itself, which this program does not use.
 */
public final class Session
{
    /**
     * Public and shared by every call; it starts empty.
     */
    public static Vector aclEntries = new Vector();
    private static String sessionId;
    private static String fbAccessToken;
    private static String loggedInUser;
    private static String deviceId;

    /**
     * All four getters return null while nothing has set the fields.
     */
    public static String getSessionId()
    {
        return sessionId;
    }

    public static String getFbAccessToken()
    {
        return fbAccessToken;
    }

    public static String getLoggedInUser()
    {
        return loggedInUser;
    }

    public static String getDeviceId()
    {
        return deviceId;
    }
}
