package unnamed;

/**
 * Life cycle of a CloudClient.
 */
public enum ClientState {
	INITIAL
}
