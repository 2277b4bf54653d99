/*
 * Creates a client for one host and runs its background work. Every constructor ends in the
 * host-and-settings constructor, which pushes cache sizes into the bit holder and then starts a
 * store and a cleaner thread. Database objects are built on first request and shared per user
 * name, so later calls return the same instance. shutdown closes the store, then stops the
 * cleaner.
 */
package unnamed;

import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class CloudClient {
	static int cleanerIntervalMs;

	private CachePolicy policy = CachePolicy.DEFAULT;
	private ClientState state = ClientState.INITIAL;

	final CloudStore store;
    final CloudHost endpoint;
	final List endpoints;
	final ConcurrentMap databases = new ConcurrentHashMap();
	final CacheCleaner cleanerThread;
	final ChainedBits holder;
	final CloudSettings settings;
	Ticker ticker;

	static {
		// Read once at class load, defaulting to 1000; a non-numeric property makes parseInt throw
		// and class initialization fail.
		cleanerIntervalMs = Integer.parseInt(System.getProperty(
				"com.clouddb.cleanerIntervalMS", "1000"));
	}

	public CloudClient() throws UnknownHostException {
		this(new CloudHost());
	}

	public CloudClient(String hostname, int port) throws UnknownHostException {
		this(new CloudHost(hostname, port));
	}

	public CloudClient(CloudHost endpoint) {
		this(endpoint, new CloudSettings());
	}

	public CloudClient(CloudHost endpoint, CloudSettings settings) {
		// holder and settings are set before applyConfig, which reads one and writes the other;
		// the store and cleaner start only after that.
		this.holder = new ChainedBits(null);
		this.ticker = new CleanerTicker(this, 1000);
		this.endpoint = endpoint;
		this.endpoints = null;
		this.settings = settings;
		
		applyConfig();

		this.store = new CloudStore(this, this.endpoint);
		this.store.start();
		this.cleanerThread = new CacheCleaner(this);
		this.cleanerThread.start();
	}
	
	public CloudDatabase getDatabase(String userName) {
		CloudDatabase tempdb = (CloudDatabase) this.databases.get(userName);
		if (tempdb != null) {
			return tempdb;
		}
		CloudDatabaseImpl db =  new CloudDatabaseImpl(this, userName, this.store);
		// If another thread stored a database for the same name first, putIfAbsent returns that
		// one and the instance just built is dropped.
		tempdb = (CloudDatabase) this.databases.putIfAbsent(userName, db);
		if (tempdb != null) {
			return tempdb;
		}
		return db;
	}
	
	public CloudStore getStore() {
		return this.store;
	}
	
	public List getServers() {
		return this.store.getServers();
	}
	
	public void shutdown() {
		this.store.close();
		this.cleanerThread.interrupt();
		try {
			// An interrupt while waiting is swallowed, so shutdown may return before the cleaner
			// ends.
			this.cleanerThread.join();
		} catch (InterruptedException e) {
			
		}
	}
	
	public void setPolicy(CachePolicy policy) {
		this.policy = policy;
	}
	
	@Deprecated
	public void setDefaultCacheSize() {
		setCacheSize(4);
	}
	
	public void setCacheSize(int count) {
		this.holder.mergeBits(count);
	}

    void applyConfig() {
		if (this.settings.useDefaultCacheSize) {
			// With useDefaultCacheSize set, 4 is merged and then the configured size as well.
			setDefaultCacheSize();
		}
		setCacheSize(this.settings.getCacheSize());
	}
	
	public CloudSettings getSettings() {
		return this.settings;
	}

	public int getCacheSize() {
		// A store maximum of 0 falls back to the store default; anything still at or below 0
		// becomes 4194304.
		int temp = this.store.getMaxSize();
		if (temp == 0) {
			temp = this.store.getDefaultMaxSize();
		}
		if (temp <= 0) {
			temp = 4194304;
		}
		return temp;
	}
	
	@Override
	public String toString() {
		StringBuilder json = new StringBuilder("Cloud: ");
		List list = getServers();
		if ((list != null) && (list.size() != 0)) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				CloudHost host = (CloudHost) it.next();
				json.append(host.toString());
				json.append(',');
			}
			// Removes the trailing comma; a null or empty list prints Cloud: null.
			json.deleteCharAt(json.length() - 1);
		}
		else {
           json.append("null");
		}
		return json.toString();
	}
}
