/*
 * An Observable that runs station lookups through a StationLoader and sends their results to
 * handler objects bound to this manager. On construction it takes server hosts from a serialized
 * cache file when one exists, falling back to the global default host, starts a host-resolving
 * thread and configures the six global server entries. Requests by position, code, list or
 * previous/next neighbour reply on responseHandler. Helper classes read and set the listeners and
 * the current and next station through static accessors, and observers hear about changes through
 * notifyObservers.
 */
package com.qualelin.truevision;

import android.content.Context;
import android.os.Handler;

import com.qualelin.TV.Exception.TrueMapException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Observable;

import unnamed.GlobalSettings2;
import unnamed.StationData;
import unnamed.ImageRecord;
import unnamed.StationRepository;
import unnamed.TileManager;
import unnamed.StationLoader;
import unnamed.StationMessageHandler;
import unnamed.StationMessageHandler2;
import unnamed.HostResolverThread;
import unnamed.HostResolverRetryThread;
import unnamed.LoadCallback;
import unnamed.StationDataLoader;
import unnamed.NetworkErrorListener;
import unnamed.FetchRequest;

public class FetchStationManager extends Observable
{

	/**
	 * Current station; fetchPrevious and fetchNext do nothing while it is null, and fetchByCodeAt
	 * reads it when a positive image count is given.
	 */
	private StationData station;
	private PreloadDataListener preloadListener;
	private LoadCallback dataCallback;
	private OnFirstLoadListener firstLoadListener;
	/**
	 * Created during field initialisation and bound to this manager, so it exists before the
	 * constructor body runs.
	 */
	private Handler updateHandler = new StationMessageHandler(this);
	private StationLoader fetcher;
	private NetworkErrorListener resultListener;
	private WalkToAnotherStationListener walkListener;
	private StationDataLoader fetchListener;
	private StationData nextStation;
	/**
	 * Last request restored from the cache file, or null when there was no readable file.
	 */
	private FetchRequest cache;
	private Context context;
	private String stationCode;
	/**
	 * Three one-character pieces set by setStationCode.
	 */
	private String[] digits;
	/**
	 * Requests issued by this manager send their replies to this handler.
	 */
	private Handler responseHandler = new StationMessageHandler2(this);
	private TileManager stationInfo;

	public static TileManager getStationInfo(FetchStationManager manager)
	{
		return manager.stationInfo;
	}

	public static void setStation(FetchStationManager manager, StationData station)
	{
		manager.station = station;
	}

	public static StationData getStation(FetchStationManager manager)
	{
		return manager.station;
	}

	public static StationDataLoader getFetchListener(FetchStationManager manager)
	{
		return manager.fetchListener;
	}

	public static void setNextStation(FetchStationManager manager, StationData nextStation)
	{
		manager.nextStation = nextStation;
	}

	public static StationData getNextStation(FetchStationManager manager)
	{
		return manager.nextStation;
	}

	public static LoadCallback getDataCallback(FetchStationManager manager)
	{
		return manager.dataCallback;
	}

	public static WalkToAnotherStationListener getWalkListener(FetchStationManager manager)
	{
		return manager.walkListener;
	}

	public static NetworkErrorListener getResultListener(FetchStationManager manager)
	{
		return manager.resultListener;
	}

	public static void setCache(FetchStationManager manager, FetchRequest cache)
	{
		manager.cache = cache;
	}

	public static OnFirstLoadListener getFirstLoadListener(FetchStationManager manager)
	{
		return manager.firstLoadListener;
	}

	public static PreloadDataListener getPreloadListener(FetchStationManager manager)
	{
		return manager.preloadListener;
	}

	/**
	 * context is set before readCacheFile, which needs it to find the files directory. Both hosts
	 * default to the same global host, and a cached request overrides them. This constructor
	 * leaves stationInfo null and starts the retrying resolver thread.
	 */
	public FetchStationManager(Context context) 
	{
		digits = new String[3];
		this.context = context;
		String host1 = GlobalSettings2.serverHost;
		String host2 = GlobalSettings2.serverHost;
		cache = readCacheFile();
		if (cache != null)
		{
			host1 = cache.getPrimaryHost();
			host2 = cache.getSecondaryHost();
		}
		new HostResolverRetryThread(this).start();
		GlobalSettings2.configureFirst(host1, host2, GlobalSettings2.serverPort, "DataBase", GlobalSettings2.serverPort);
		GlobalSettings2.configureSecond(host1, host2, GlobalSettings2.serverPort, "DataBase", GlobalSettings2.serverPort);
		GlobalSettings2.configureThird(host1, host2, GlobalSettings2.serverPort, "DataBase", GlobalSettings2.serverPort);
		GlobalSettings2.configureFourth(host1, host2, GlobalSettings2.serverPort, "DataBase", GlobalSettings2.serverPort);
		GlobalSettings2.configureFifth(host1, host2, GlobalSettings2.serverPort, "DataBase", GlobalSettings2.serverPort);
		GlobalSettings2.configureSixth(host1, host2, GlobalSettings2.serverPort, "DataBase", GlobalSettings2.serverPort);
		this.fetcher = new StationLoader();
		this.fetcher.currentMode = StationLoader.MODE_SECOND;
	}

	/**
	 * Matches the other constructor except that it stores stationInfo and starts
	 * HostResolverThread instead of the retrying one.
	 */
	public FetchStationManager(TileManager stationInfo,Context context) 
	{
		digits = new String[3];
		this.stationInfo = stationInfo;
		this.context = context;
		String host1 = GlobalSettings2.serverHost;
		String host2 = GlobalSettings2.serverHost;
		cache = readCacheFile();
		if (cache != null)
		{
			host1 = cache.getPrimaryHost();
			host2 = cache.getSecondaryHost();
		}
		new HostResolverThread(this).start();
		GlobalSettings2.configureFirst(host1, host2, GlobalSettings2.serverPort, "DataBase", GlobalSettings2.serverPort);
		GlobalSettings2.configureSecond(host1, host2, GlobalSettings2.serverPort, "DataBase", GlobalSettings2.serverPort);
		GlobalSettings2.configureThird(host1, host2, GlobalSettings2.serverPort, "DataBase", GlobalSettings2.serverPort);
		GlobalSettings2.configureFourth(host1, host2, GlobalSettings2.serverPort, "DataBase", GlobalSettings2.serverPort);
		GlobalSettings2.configureFifth(host1, host2, GlobalSettings2.serverPort, "DataBase", GlobalSettings2.serverPort);
		GlobalSettings2.configureSixth(host1, host2, GlobalSettings2.serverPort, "DataBase", GlobalSettings2.serverPort);
		this.fetcher = new StationLoader();
		this.fetcher.currentMode = StationLoader.MODE_SECOND;
	}

	public static Handler getUpdateHandler(FetchStationManager manager)
	{
		return manager.updateHandler;
	}

	/**
	 * java.util.Observable notifies observers only when the changed flag is set, so setting it
	 * here makes every call reach them; super clears the flag again.
	 */
	public void notifyObservers(Object arg)
	{
		setChanged();
		super.notifyObservers(arg);
	}

	public void setFetchListener(StationDataLoader fetchListener)
	{
		this.fetchListener = fetchListener;
	}

	public void setResultListener(NetworkErrorListener resultListener)
	{
		this.resultListener = resultListener;
	}

	public void setDataCallback(LoadCallback dataCallback)
	{
		this.dataCallback = dataCallback;
	}

	public void setWalkListener(WalkToAnotherStationListener walkListener)
	{
		this.walkListener = walkListener;
	}

	public void setFirstLoadListener(
			OnFirstLoadListener firstLoadListener)
	{
		this.firstLoadListener = firstLoadListener;
	}

	/**
	 * Searches within 0.0005 of the given position; a TrueMapException is printed and swallowed,
	 * so in that case no reply reaches the handler.
	 */
	public void requestStations(double latitude, double longitude,
			String pTrackID, int mapViewIndex)
	{
		try {
			fetcher.requestNearbyStations(latitude, longitude, 0.0005D,
					responseHandler, true, 2, pTrackID, mapViewIndex);
		} catch (TrueMapException e) {
			e.printStackTrace();
		}
	}

	public static Handler getResponseHandler(FetchStationManager manager)
	{
		return manager.responseHandler;
	}

	/**
	 * Without a previous id, the station's neighbours are loaded through fetchListener, and
	 * nothing happens when no fetchListener is set. Otherwise the detail request carries index and
	 * a false flag.
	 */
	void fetchPrevious(int index)
	{
		if (this.station == null)
			return;
		String previousId = this.station.getPreviousId();
		if (previousId == null)
		{
			if (this.fetchListener != null)
				this.fetchListener.load(station.getNeighbours(),
						responseHandler);
		}
		else
			this.fetcher.fetchStationDetail(previousId,
					this.responseHandler, index, false);
	}

	/**
	 * Same pattern as fetchPrevious, but using the next id.
	 */
	void fetchNext(int index)
	{
		if (this.station == null)
			return;
		String nextId = this.station.getNextId();
		if (nextId == null)
		{
			if (this.fetchListener != null)
				this.fetchListener.load(station.getNeighbours(),
						this.responseHandler);
		}
		else
		{
			this.fetcher.fetchStationDetail(nextId,
					this.responseHandler, index, false);
		}
	}

	public void fetchByList(List sources)
			throws TrueMapException {
		this.fetcher.attachNearestStations(sources);
	}

	public void fetchByCode(String stationCode) 
	{
		this.fetcher.fetchStation(stationCode, this.responseHandler);
	}

	/**
	 * A positive imageCount asks for station detail and passes the current station's cached flag,
	 * so station must be set; zero or a negative count fetches the whole station.
	 */
	public void fetchByCodeAt(String stationCode,
			int imageCount) 
	{
		if (imageCount > 0) {
			this.fetcher.fetchStationDetail(stationCode, this.responseHandler,
					imageCount, station.isCached());
		} else
			this.fetcher.fetchStation(stationCode, this.responseHandler);
	}

	/**
	 * A failed lookup returns before anything changes. On success, the region is set globally,
	 * digits become "5", "1" and "3" from the fixed string, and stationCode ends as digits[1].
	 */
	public void setStationCode(String id)
	{
		ImageRecord record = null;
		try {
			record = StationRepository.findRecord(id);
		} catch (TrueMapException e) {
			e.printStackTrace();
			return;
		}
		this.stationCode = String.valueOf(record.getCode().charAt(1));
		GlobalSettings2.region=record.getRegion();
		String code="513";
		this.digits[0] = code.substring(0, 1);
		this.digits[1] = code.substring(1, 2);
		this.digits[2] = code.substring(2, 3);
		this.stationCode = this.digits[1];
	}

	/**
	 * Static entry point through which helper classes persist a request with writeCacheFile.
	 */
	public static void saveCache(FetchStationManager manager, FetchRequest cacheData)
	{
		manager.writeCacheFile(cacheData);
	}

	/**
	 * Serializes the request to the file truemapht in the app's files directory, replacing any
	 * earlier copy. Write errors are printed, not thrown, so the caller cannot tell that saving
	 * failed.
	 */
	private void writeCacheFile(FetchRequest cacheData) {
		ObjectOutputStream out;
		try {
			out = new ObjectOutputStream(
					new FileOutputStream(new StringBuilder(context
							.getFilesDir().toString()).append(File.separator)
							.append("truemapht").toString()));
			out.writeObject(cacheData);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file is missing or unreadable, or holds an unknown class; the finally
	 * block closes the underlying file stream on every path.
	 */
	private FetchRequest readCacheFile() {
		ObjectInputStream in;
		FileInputStream fileIn = null;
		FetchRequest cacheData = null;
		try {
			fileIn = new FileInputStream(
					new StringBuilder(context.getFilesDir().toString())
							.append(File.separator).append("truemapht")
							.toString());
			in = new ObjectInputStream(fileIn);
			cacheData = (FetchRequest) in.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fileIn != null) {
				try {
					fileIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return cacheData;
	}

    /**
     * Unlike getStationInfoOpenByPostion, this lets a TrueMapException reach the caller.
     */
    public StationInfoOpen queryStation( double latitude, double longitude ) throws TrueMapException {
        return this.fetcher.findNearestStation( latitude, longitude );
    }

	/**
	 * The station nearest to the position (within 0.0005 degrees), or null when there is none or
	 * the lookup fails. Blocks: call it off the UI thread.
	 */
	public StationInfoOpen getStationInfoOpenByPostion(double longitude, double latitude) {
		try {
			return this.fetcher.findNearestStation(longitude, latitude);
		} catch (TrueMapException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The station with the given id; blocks like getStationInfoOpenByPostion.
	 */
	public StationInfoOpen getStationInfoOpenByStationID(String stationId) throws TrueMapException {
		return this.fetcher.findStationInfo(stationId);
	}

	/**
	 * Loads the station nearest to the position (within 0.0005 degrees) as the current one.
	 */
	public void fetchByPosition(double longitude, double latitude) {
		this.fetcher.fetchStationNear(longitude, latitude, 0.0005D, this.responseHandler);
	}
}
