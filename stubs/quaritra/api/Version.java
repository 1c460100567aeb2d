package quaritra.api;

/**
 * Stand-in for the maker's platform API client, which no registry serves: the API versions.
 */
public enum Version {
	V2
}
