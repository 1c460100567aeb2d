package quaritra.api;

import java.io.IOException;
import java.net.Socket;

/**
 * Stand-in for the maker's platform API client, which no registry serves: connect opens a TCP
 * connection to the platform server's host:port and disconnect closes it; no API is spoken.
 */
public class APIClient {

	private final String host;

	private final int port;

	private Socket socket;

	APIClient(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void connect() throws IOException {
		socket = new Socket(host, port);
	}

	public void disconnect() throws IOException {
		socket.close();
	}
}
