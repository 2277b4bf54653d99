package unnamed;

/**
 * Background thread of a client: runs its ticker every cleanerIntervalMs until interrupted.
 */
class CacheCleaner extends Thread {
	private final CloudClient client;

	CacheCleaner(CloudClient client) {
		super("CacheCleaner");
		this.client = client;
		setDaemon(true);
	}

	@Override
	public void run() {
		while (!isInterrupted()) {
			try {
				Thread.sleep(CloudClient.cleanerIntervalMs);
			} catch (InterruptedException e) {
				return;
			}
			client.ticker.tick();
		}
	}
}
