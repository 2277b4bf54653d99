package unnamed;

/**
 * Drops the store's cached replies that are older than the period.
 */
class CleanerTicker extends Ticker {
	private final CloudClient client;

	CleanerTicker(CloudClient client, int periodMs) {
		super(periodMs);
		this.client = client;
	}

	@Override
	void tick() {
		client.store.expire(periodMs);
	}
}
