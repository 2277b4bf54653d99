package unnamed;

import java.util.ArrayList;

/**
 * Settings of the street view SDK: the servers (station databases and image endpoints, filled by
 * the configure* methods), the image region and the layout sizes of the image views. All servers
 * default to the local service (serverHost:serverPort, paths under /sv/).
 */
public class GlobalSettings2 {
	/** Host and port the street view servers default to. */
	public static String serverHost = "127.0.0.1";
	public static int serverPort = 18080;
	/** Path of the tile images on an image endpoint, before the region. */
	public static String imagePath = "sv/img/";

	public static DataSource firstSource, secondSource, thirdSource, fourthSource, fifthSource, standardSource;
	public static ServerEndpoint endpointA, endpointB, endpointC, endpointD, endpointE, endpointF, imageServer;
	public static String region = "";

	/** 1 local files, 2 remote server. */
	public static int dataSource = 2;
	public static int displayMode = 1;
	public static int offsetMode = 1;
	public static double zoomBase = 2.0D;
	public static int hotspotRadius = 20;
	public static int markerRadius = 20;
	public static int gap = 10;
	public static int edgeMargin = 10;
	public static int slideMargin = 40;
	public static ImageSize sizeA = new ImageSize(1392, 1040);
	public static ImageSize sizeB = new ImageSize(1040, 1392);
	public static ImageSize baseSize = new ImageSize(1392, 1040);
	public static ImageSize compositeSize = new ImageSize(4096, 2048);
	public static ImageSize satelliteSize = new ImageSize(2048, 2048);
	public static ImageSize tileSize = new ImageSize(256, 256);
	public static ImageSize imageSize = new ImageSize(4, 3);
	public static ImageSize primarySize, secondarySize, multiCameraImageSize, singleImageSize;
	public static ArrayList imageRecords = new ArrayList();
	public static Ratio ratio = new Ratio(1.0D);

	/**
	 * Scale of the measuring overlay.
	 */
	public static class Ratio {
		private final double ratio;

		Ratio(double ratio) {
			this.ratio = ratio;
		}

		public double getRatio() {
			return ratio;
		}
	}

	private static DataSource source(String host, int port, String database) {
		return new DataSource(host, port, database);
	}

	private static ServerEndpoint endpoint(String host, int port) {
		return new ServerEndpoint(host, port, imagePath);
	}

	/**
	 * Station database on propHost:port/database, images from imgHost:imgPort.
	 */
	public static void configureFirst(String propHost, String imgHost, int port, String database, int imgPort) {
		firstSource = source(propHost, port, database);
		endpointA = endpoint(imgHost, imgPort);
		imageServer = endpointA;
	}

	public static void configureSecond(String propHost, String imgHost, int port, String database, int imgPort) {
		secondSource = source(propHost, port, database);
		endpointB = endpoint(imgHost, imgPort);
	}

	public static void configureThird(String propHost, String imgHost, int port, String database, int imgPort) {
		thirdSource = source(propHost, port, database);
		endpointC = endpoint(imgHost, imgPort);
	}

	public static void configureFourth(String propHost, String imgHost, int port, String database, int imgPort) {
		fourthSource = source(propHost, port, database);
		endpointD = endpoint(imgHost, imgPort);
	}

	public static void configureFifth(String propHost, String imgHost, int port, String database, int imgPort) {
		fifthSource = source(propHost, port, database);
		endpointE = endpoint(imgHost, imgPort);
	}

	public static void configureSixth(String propHost, String imgHost, int port, String database, int imgPort) {
		standardSource = source(propHost, port, database);
		endpointF = endpoint(imgHost, imgPort);
	}
}
