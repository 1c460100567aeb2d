package quaritra.api;

/**
 * Stand-in for the maker's platform API client, which no registry serves. The platform server is
 * not rebuilt: the built client only opens a TCP connection to host:port, and neither the version
 * nor the credentials are sent.
 */
public class APIClientBuilder {

	private String host;

	private int port;

	public static APIClientBuilder withVersion(Version version) {
		return new APIClientBuilder();
	}

	public APIClientBuilder setHost(String host) {
		this.host = host;
		return this;
	}

	public APIClientBuilder setPort(int port) {
		this.port = port;
		return this;
	}

	public APIClientBuilder setUsernameAndPassword(String username, String password) {
		return this;
	}

	public APIClient build() {
		return new APIClient(host, port);
	}
}
