/*
 * Creates one shared configuration on first use and hands it out through getters. The constructor
 * fixes the service base URL and the custom-code URL and logs the base URL, while the content and
 * accept types default to JSON. getInstance converts a ConfigurationException from the constructor
 * into an unchecked RuntimeException.
 */
package unnamed;

public final class AppConfig {
    private String baseUrl;

    private static AppConfig instance;

    private String contentType = "application/json";

    private String acceptType = "application/json";

    /**
     * Set by the constructor, but this class has no getter for it.
     */
    private String customCodeUrl = null;

    private AppConfig() throws ConfigurationException {
        this.baseUrl = "https://api.shephertz.com/cloud/";
        this.customCodeUrl = "https://customcode.shephertz.com/";
        Logger.log("Configuration Properties " + this.baseUrl);
    }

    public static AppConfig getInstance() {
        // Only the first call builds the object, and every later call returns that same instance.
        if (instance == null) {
            try {
                instance = new AppConfig();
            } catch (ConfigurationException ce) {
                throw new RuntimeException(" Instance Cannot be created due to wrong config.");
            }
        }
        return instance;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final String getContentType() {
        return contentType;
    }

    public final String getAcceptType() {
        return acceptType;
    }
}
