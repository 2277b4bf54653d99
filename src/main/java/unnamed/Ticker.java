package unnamed;

/**
 * Periodic work of a client, run by its CacheCleaner.
 */
abstract class Ticker {
	final int periodMs;

	Ticker(int periodMs) {
		this.periodMs = periodMs;
	}

	abstract void tick();
}
