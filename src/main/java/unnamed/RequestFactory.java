/*
 * Hands out request objects that share one API key and version. List and detail requests also get
 * the base URL from the AppConfig instance captured at construction, while the storage request
 * gets only the key and version.
 */
package unnamed;

public final class RequestFactory {

	private String   apiKey;
	private String   version;
	private AppConfig config;

	public RequestFactory(final String apiKey, final String version) {
		this.apiKey = apiKey;
		this.version = version;
		this.config = AppConfig.getInstance();
	}

	public final StorageService createSimpleRequest() {
		return new StorageService(this.apiKey, this.version);
	}

	public final ListRequest createListRequest() {
		return new ListRequest(this.apiKey, this.version, this.config.getBaseUrl());
	}

	public final DetailRequest createDetailRequest() {
		return new DetailRequest(this.apiKey, this.version, this.config.getBaseUrl());
	}
}
