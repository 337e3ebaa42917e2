package unnamed;

/**
 * The signed-in player; empty strings while nobody is signed in.
 */
public final class Config
{
    /**
     * GameMenu treats an empty userId as nobody signed in; signIn sets it.
     */
    public static String userId = "";
    public static String userName = "";
    public static String displayName = "";
    public static String picUrl = "";
}
