/*
 * Runs as a thread that looks up the current user's document in "Profiles" by UserName. If the
 * user name is empty or the lookup throws ServiceException, it inserts a new profile built from
 * Config's user name, display name and picture URL. Any failure of that insert is only printed.
 */
package unnamed;

import org.json.JSONObject;

final class ProfileSaver extends Thread
{

    ProfileSaver(GameManager gameManager)
    {
        this.gameManager = gameManager;
    }

    public final void run()
    {
        try
        {
            if(Config.userName.length() > 0)
            {
                GameManager.getClient(gameManager).findDocByKeyValue("ZC1", "Profiles", "UserName", Config.userName);
            } else
            {
                throw new ServiceException();
            }
        }
        catch(ServiceException exception)
        {
            // No usable profile yet: create one from the current user data
	        JSONObject profile = new JSONObject();
	        try
	        {
	            profile.put("UserName", Config.userName);
	            profile.put("DisplayName", Config.displayName);
	            profile.put("PicUrl", Config.picUrl);
	            GameManager.getClient(gameManager).insertDocument("ZC1", "Profiles", profile.toString());
	        }
	        catch(Exception exp)
	        {
	            exp.printStackTrace();
	        }
	    }
    }

    private final GameManager gameManager;
}
