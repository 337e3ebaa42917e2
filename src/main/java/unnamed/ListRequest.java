package unnamed;

/**
 * A request for a list of entries at the given base URL.
 */
public final class ListRequest extends ApiRequest
{
    /**
     * baseUrl is kept as the endpoint that the inherited request fields send to.
     */
    public ListRequest(String apiKey, String version, String baseUrl)
    {
        this.apiKey = apiKey;
        this.version = version;
        this.endpoint = baseUrl;
    }
}
