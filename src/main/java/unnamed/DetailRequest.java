package unnamed;

/**
 * A request for one entry at the given base URL.
 */
public final class DetailRequest extends ApiRequest
{
    public DetailRequest(String apiKey, String version, String baseUrl)
    {
        this.apiKey = apiKey;
        this.version = version;
        // The base URL itself is the endpoint; no path is added here.
        this.endpoint = baseUrl;
    }
}
