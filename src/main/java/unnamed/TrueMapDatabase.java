/*
 * Reads station records and images from a local SQLite file through one static database handle.
 * loadStation fetches a station by guid, and loadStationsNear picks the nearest station of a data
 * type inside a square around a point. Both fill a StationData through readStation and, for types
 * other than 0, 1 and 8, then look up the neighbouring stations by SortIDX. loadImage finds an
 * image's offset in a separate data file, reads a small header there and decodes the bytes it
 * points to. Each loader calls open first and close when done, so databaseDir must be set before
 * any of them runs.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualelin.TV.Exception.TrueMapException;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;

public class TrueMapDatabase {

	/**
	 * Shared by every method here; the loaders close it when they finish, so a handle is not kept
	 * open between calls.
	 */
	static SQLiteDatabase database;

	public static String databaseName = "truemap.db";

	/**
	 * Must be set before open is called; loadImage also looks for its image data files in this
	 * directory.
	 */
	public static String databaseDir;

	/**
	 * Safe to call repeatedly: an open handle is reused, and a failure to open surfaces as
	 * TrueMapException rather than the SQLite error.
	 */
	public static void open() throws TrueMapException {

		if (database == null || !database.isOpen()) {

			File file = new File(databaseDir + "/" + databaseName);

			try {
				database = SQLiteDatabase.openDatabase(file.getPath(), null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			} catch (Exception e) {
				TrueMapException.throwNotFindDB();
			}

		}
	}

	public static void close() {
		if (database == null || !database.isOpen()) {
			return;
		}

		database.close();
	}

	private static double degreeLength = 111000d;

	/**
	 * Stored coordinates are integers scaled by 10^10, so "1163912345678" becomes 116.3912345678;
	 * a null column gives 0.
	 */
	static double parseCoordinate(String data) {
		if (data == null)
			return 0;

		BigDecimal d = new BigDecimal(data);
		BigDecimal s = BigDecimal.valueOf(coordinateScale());

		// Dividing by a power of ten always terminates, so the exact BigDecimal divide cannot
		// throw for a non-repeating result here.
		return d.divide(s).doubleValue();
	}

	/**
	 * Copies one row of the station/segment join into the station object by looking each column up
	 * by name, so the select list only needs to contain these names, in any order.
	 */
	private static void readStation(StationData station, Cursor cursor) {
		int index_guid = cursor.getColumnIndex("Guid");
		int index_x = cursor.getColumnIndex("X");
		int index_y = cursor.getColumnIndex("Y");
		int index_lon = cursor.getColumnIndex("L");
		int index_lat = cursor.getColumnIndex("B");
		int index_alti = cursor.getColumnIndex("H");
		int index_azimuth = cursor.getColumnIndex("Yaw");
		int index_pitch = cursor.getColumnIndex("Pitch");
		int index_roll = cursor.getColumnIndex("Roll");
		int index_time = cursor.getColumnIndex("Time");
		int index_vid = cursor.getColumnIndex("SegmentGuid");
		int index_idx = cursor.getColumnIndex("SortIDX");
		int index_linkguid = cursor.getColumnIndex("LinkGuid");
		int index_direction = cursor.getColumnIndex("Direction");
		int index_datatype = cursor.getColumnIndex("DataType");
		int index_extend = cursor.getColumnIndex("Extend");
		int index_roadname = cursor.getColumnIndex("RoadName");
		int index_hasmarker = cursor.getColumnIndex("MarkerNum");
		int index_history = cursor.getColumnIndex("History");
		int index_narrowImg = cursor.getColumnIndex("NarrowImg");
		int index_wideImg = cursor.getColumnIndex("WideImg");
		int index_sequencePano = cursor.getColumnIndex("SequencePano");
		int index_singlePano = cursor.getColumnIndex("SinglePano");
		int index_portableImg = cursor.getColumnIndex("PortableImg");
		int index_reverseImg = cursor.getColumnIndex("ReverseImg");

		String dbGuid = cursor.getString(index_guid);// 站点guid

		// The vid is not read from the row; it comes from StationJsonParser using the station
		// guid, and the neighbour queries later bind it as Segmentguid.
		String dbVidFinal = StationJsonParser.getVidByStationId(dbGuid);

		String dbX = cursor.getString(index_x);
		String dbY = cursor.getString(index_y);
		String dbLon = cursor.getString(index_lon);
		String dbLat = cursor.getString(index_lat);
		String dbAlti = cursor.getString(index_alti);

		double coordX = parseCoordinate(dbX);
		double coordY = parseCoordinate(dbY);
		double coordLon = parseCoordinate(dbLon);
		double coordLat = parseCoordinate(dbLat);
		double coordAlti = parseCoordinate(dbAlti);

		station.setGuid(dbGuid);
		station.setVid(dbVidFinal);
		station.setSource(1);

		station.setX(coordX);
		station.setY(coordY);
		station.setL(coordLon);
		station.setB(coordLat);
		station.setH(coordAlti);

		// Angles are stored as thousandths of a degree, so a Yaw of 90500 becomes 90.5.
		station.setYaw(cursor.getDouble(index_azimuth) / angleScale());
		station.setPitch(cursor.getDouble(index_pitch) / angleScale());
		station.setRoll(cursor.getDouble(index_roll) / angleScale());

		station.setTime(cursor.getString(index_time));
		station.setSegmentGuid(cursor.getString(index_vid));
		station.setSortIdx(cursor.getInt(index_idx));
		station.setLinkGuid(cursor.getString(index_linkguid));
		station.setDirection(cursor.getInt(index_direction));
		station.setDataType(cursor.getInt(index_datatype));
		station.setExtend(cursor.getString(index_extend));
		station.setRoadName(cursor.getString(index_roadname));

		// Each flag column counts as set only when it holds exactly 1; any other value clears the
		// flag.
		if (cursor.getInt(index_hasmarker) == 1) {// 是否含有marker数据
			station.setHasMarker(true);
		} else {
			station.setHasMarker(false);
		}
		if (cursor.getInt(index_history) == 1) {// 是否含有历史数据
			station.setHistory(true);
		} else {
			station.setHistory(false);
		}
		if (cursor.getInt(index_narrowImg) == 1) {// 是否含有普通图
			station.setNarrowImg(true);
		} else {
			station.setNarrowImg(false);
		}
		if (cursor.getInt(index_wideImg) == 1) {// 是否含有广角图
			station.setWideImg(true);
		} else {
			station.setWideImg(false);
		}
		if (cursor.getInt(index_sequencePano) == 1) {// 是否含有序列全景图
			station.setSequencePano(true);
		} else {
			station.setSequencePano(false);
		}
		if (cursor.getInt(index_singlePano) == 1) {// 是否含有单目全景图
			station.setSinglePano(true);
		} else {
			station.setSinglePano(false);
		}
		if (cursor.getInt(index_portableImg) == 1) {// 是否含有便携图
			station.setPortableImg(true);
		} else {
			station.setPortableImg(false);
		}
		if (cursor.getInt(index_reverseImg) == 1) {// 是否含有反像数据
			station.setReverseImg(true);
		} else {
			station.setReverseImg(false);
		}
		
	}

	/**
	 * Returns true when the station row was found and loaded, false when there is no row or any
	 * exception occurs. The station object is filled in place and, for types other than 0, 1 and
	 * 8, also receives its previous and next guids.
	 */
	public static boolean loadStation(String guid, StationData station)
			throws TrueMapException {

		open();

		Cursor cursor = null;
		Cursor cursor2 = null;
		String sql = "select a.Guid, a.X, a.Y, a.L, a.B, a.H, a.Yaw, a.Pitch, a.Roll, a.Time, a.SegmentGuid, a.SortIDX, a.LinkGuid, a.Direction, a.DataType, a.Extend, a.RoadName, a.MarkerNum, a.History, a.NarrowImg, a.WideImg, a.SequencePano,a.SinglePano, a.PortableImg, a.ReverseImg, b.VID, b.VersionNum, b.ImgNOs from Truemap_station a,Truemap_segment b where a.segmentguid=b.guid and a.Guid=?";

		try {
			cursor = database.rawQuery(sql,
					new String[] { String.valueOf(guid) });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// If the join returns several rows, each one overwrites the station, so the
					// last row wins.
					do {

						readStation(station, cursor);

					} while (cursor.moveToNext());
				} else {
					cursor.close();
					return false;
				}
				cursor.close();

				// Types 0, 1 and 8 get no neighbour lookup and return right after the row is read.
				if (station.getType() == 0 || station.getType() == 1
						|| station.getType() == 8) {
					return true;
				} else {

					TimeLogger2.log("preNextBegin");
					String sql_prenext;
					// Type 2 neighbours must also share the station's direction; other types match
					// on segment and data type only.
					if (station.getType() == 2) {
						sql_prenext = "select Guid,SortIDX from Truemap_station where "
								+ "Segmentguid=?"
								+ " and direction="
								+ station.getDirection()
								+ " and datatype="
								+ station.getType()
								+ " and SortIDX in ("
								+ (station.getSortIdx() - 1)
								+ ","
								+ (station.getSortIdx() + 1)
								+ ") order by SortIDX";
					} else {
						sql_prenext = "select Guid,SortIDX from Truemap_station where "
								+ "Segmentguid=?"
								+ " and datatype="
								+ station.getType()
								+ " and SortIDX in ("
								+ (station.getSortIdx() - 1)
								+ ","
								+ (station.getSortIdx() + 1)
								+ ") order by SortIDX";
					}

					cursor2 = database.rawQuery(sql_prenext,
							new String[] { String.valueOf(station.getVid()) });
					if (cursor2 != null) {
						if (Integer.valueOf(cursor2.getCount()) > 0) {
							if (cursor2.moveToFirst()) {
								do {

									int index_guid2 = cursor2
											.getColumnIndex("Guid");
									// With SortIDX 5 the query returns rows 4 and 6 in that order;
									// 4 becomes the previous guid and 6, the only other possible
									// value, the next guid.
									if (cursor2.getInt(cursor2
											.getColumnIndex("SortIDX")) == station
											.getSortIdx() - 1) {
										station.setPrevGuid(cursor2
												.getString(index_guid2));
									} else {
										station.setNextGuid(cursor2
												.getString(index_guid2));
									}

								} while (cursor2.moveToNext());
							}
						}
					}
					cursor2.close();
					TimeLogger2.log("preNextEnd");

					return true;
				}

			} else
				return false;
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (cursor2 != null) {
				cursor2.close();
			}

			// Runs on every exit path, so the database is closed even when true is returned from
			// inside the try.
			close();
		}

	}

	/**
	 * Returns the decoded image, or null when the name has no offset row or the file cannot be
	 * read. The database is used only to find the data file and offset; the image bytes are read
	 * straight from that file.
	 */
	public static Bitmap loadImage(String imgName) throws TrueMapException {

		String originalDir = databaseDir + "/";

		Cursor cursor = null;

		int intOffSet = -1;
		String hdfFileName = null;

		open();

		String sql = "select * from TrueMap_HdfImageOffSet where ImageName=?";

		try {
			cursor = database.rawQuery(sql,
					new String[] { String.valueOf(imgName) });
			// With several matching rows the last one's offset and file name are used.
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						int index_orgOffSet = cursor
								.getColumnIndex("OrginalOffSet");
						int index_hdfFileName = cursor
								.getColumnIndex("HDFFileName");
						intOffSet = cursor.getInt(index_orgOffSet);
						hdfFileName = cursor.getString(index_hdfFileName);

					} while (cursor.moveToNext());
				} else {
					cursor.close();
					return null;
				}
			}
			cursor.close();
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// The database is released before the file reads, so the slow I/O below does not hold it
		// open.
		close();

		// Both values keep their initial markers when no row was read, which ends the lookup here.
		if (intOffSet == -1 || hdfFileName == null) {
			return null;
		}

		String filePath = originalDir + hdfFileName;

		DataInputStream dis = null;

		long longOffSet = 0;
		int ExtraOffSet = 0;
		int intLength = 0;
		try {
			dis = new DataInputStream(new BufferedInputStream(
					new FileInputStream(filePath)));

			// The image record's header starts at the offset from the table; its three fields are
			// 4, 8 and 4 bytes long.
			dis.skipBytes(intOffSet);

			byte[] firByte = new byte[4];
			byte[] secByte = new byte[8];
			byte[] thirdByte = new byte[4];
			byte[] fourthByte = new byte[4];
			byte[] fifthByte = new byte[8];
			byte[] sixthByte = new byte[4];

			dis.read(firByte);
			dis.read(secByte);
			dis.read(thirdByte);

			dis.close();

			// the header fields are stored little-endian
			for (int i = 0; i < firByte.length; i++) {
				fourthByte[i] = firByte[firByte.length - 1 - i];
			}
			for (int i = 0; i < secByte.length; i++) {
				fifthByte[i] = secByte[secByte.length - 1 - i];
			}
			// For example stored bytes 00 10 00 00 reverse to 00 00 10 00, which bytesToInt turns
			// into 4096.
			for (int i = 0; i < sixthByte.length; i++) {
				sixthByte[i] = thirdByte[sixthByte.length - 1 - i];
			}
			ExtraOffSet = 0;
			// Outside display mode 1 the stored data offset counts from the record's start and is
			// added to it; in mode 1 it is used as an absolute file position.
			if (GlobalSettings2.displayMode != 1) {
				ExtraOffSet = bytesToInt(fifthByte);
				ExtraOffSet = ExtraOffSet + intOffSet;
			} else {
				ExtraOffSet = bytesToInt(fifthByte);
			}

			longOffSet = ExtraOffSet;

			// The last header field gives how many bytes of image data to read.
			intLength = bytesToInt(sixthByte);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		byte[] imageData = null;
		try {
			// The file is opened a second time because the first stream was closed after the
			// header and cannot seek backwards.
			imageData = new byte[intLength];
			dis = new DataInputStream(new BufferedInputStream(
					new FileInputStream(filePath)));

			dis.skipBytes((int) longOffSet);

			dis.read(imageData);
			dis.close();

			Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0,
					imageData.length);

			return bitmap;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached only after an I/O error in the image read, which is printed and then turned into
		// null.
		return null;

	}

	/**
	 * Scale for stored coordinates: 10,000,000,000.
	 */
	private static long coordinateScale() {
		String divisor = Long.parseLong("10000000000") + "";
		return Long.parseLong(divisor);

	}

	/**
	 * Scale for stored angles: 1000.
	 */
	private static long angleScale() {
		String divisor = Long.parseLong("1000") + "";
		return Long.parseLong(divisor);

	}

	/**
	 * Searches a square of half-width distance, in degrees, around the point, keeps the station
	 * with the smallest squared distance in scaled units and loads it into data as loadStation
	 * does. Returns false when the square is empty or on any exception.
	 */
	public static boolean loadStationsNear(double lon, double lat,
			double distance, int datatype, StationData data)
			throws TrueMapException {
		open();
		Cursor cursor = null;
		Cursor cursor2 = null;

		try {
			TimeLogger2.log("CoordBegin");
			String sql_coord = "select Guid,X,Y,Yaw from Truemap_station where DataType="
					+ datatype + " and X between ? and ?  and Y between ? and ? ";

			String[] condition = new String[4];
			// Bounds are built in stored units: lon 116.39 with distance 0.001 gives X between
			// about 1163890000000 and 1163910000000.
			condition[0] = String.valueOf(coordinateScale() * lon
					- coordinateScale() * distance);
			condition[1] = String.valueOf(coordinateScale() * lon
					+ coordinateScale() * distance);
			condition[2] = String.valueOf(coordinateScale() * lat
					- coordinateScale() * distance);
			condition[3] = String.valueOf(coordinateScale() * lat + distance
					* coordinateScale());

			cursor = database.rawQuery(sql_coord, condition);
			if (cursor != null) {
				if (cursor.moveToFirst()) {

					String station_guid = null;
					double minDistance = 0d;
					do {
						int index_guid = cursor.getColumnIndex("Guid");
						int index_x = cursor.getColumnIndex("X");
						int index_y = cursor.getColumnIndex("Y");

						double x = cursor.getDouble(index_x);
						double y = cursor.getDouble(index_y);
						// The first row seeds the minimum; its own comparison below is then not
						// smaller, so it stays chosen unless a later row is strictly closer.
						if (cursor.isFirst()) {
							minDistance = (x - coordinateScale() * lon)
									* (x - coordinateScale() * lon)
									+ (y - coordinateScale() * lat)
									* (y - coordinateScale() * lat);
							station_guid = cursor.getString(index_guid);
						}
						double tempDistance = (x - coordinateScale() * lon)
								* (x - coordinateScale() * lon)
								+ (y - coordinateScale() * lat)
								* (y - coordinateScale() * lat);
						// Strict comparison keeps the earliest row when two stations are equally
						// close.
						if (tempDistance < minDistance) {
							minDistance = tempDistance;
							station_guid = cursor.getString(index_guid);
						}

					} while (cursor.moveToNext());

					cursor.close();
					TimeLogger2.log("CoordEnd");

					// Same join as loadStation, now run for the guid of the nearest station.
					String sql = "select a.Guid, a.X, a.Y, a.L, a.B, a.H, a.Yaw, a.Pitch, a.Roll, a.Time, a.SegmentGuid, a.SortIDX, a.LinkGuid, a.Direction, a.DataType, a.Extend, a.RoadName, a.MarkerNum, a.History, a.NarrowImg, a.WideImg, a.SequencePano,a.SinglePano, a.PortableImg, a.ReverseImg, b.VID, b.VersionNum, b.ImgNOs from Truemap_station a,Truemap_segment b where a.segmentguid=b.guid and a.Guid=?";
					cursor = database.rawQuery(sql,
							new String[] { String.valueOf(station_guid) });
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							do {
								readStation(data, cursor);

							} while (cursor.moveToNext());
						} else {
							cursor.close();
							return false;
						}
					}

					cursor.close();

					String sql_prenext;
					// Same neighbour rule as loadStation: types 0, 1 and 8 stop here, and the
					// others look up SortIDX - 1 and + 1.
					if (data.getType() == 0) {
						return true;
					} else if (data.getType() == 1) {
						return true;
					} else if (data.getType() == 8) {
						return true;
					} else {
						TimeLogger2.log("preNextBegin");

						if (data.getType() == 2) {
							sql_prenext = "select Guid,SortIDX from Truemap_station where "
									+ "Segmentguid=?"
									+ " and direction="
									+ data.getDirection()
									+ " and datatype="
									+ data.getType()
									+ " and SortIDX in ("
									+ (data.getSortIdx() - 1)
									+ ","
									+ (data.getSortIdx() + 1)
									+ ") order by SortIDX";
						} else {
							sql_prenext = "select Guid,SortIDX from Truemap_station where "
									+ "Segmentguid=?"
									+ " and datatype="
									+ data.getType()
									+ " and SortIDX in ("
									+ (data.getSortIdx() - 1)
									+ ","
									+ (data.getSortIdx() + 1)
									+ ") order by SortIDX";
						}

						cursor2 = database.rawQuery(sql_prenext,
								new String[] { String.valueOf(data.getVid()) });
						if (cursor2 != null) {
							if (Integer.valueOf(cursor2.getCount()) > 0) {
								if (cursor2.moveToFirst()) {
									do {

										int index_guid2 = cursor2
												.getColumnIndex("Guid");
										if (cursor2.getInt(cursor2
												.getColumnIndex("SortIDX")) == data
												.getSortIdx() - 1) {
											data.setPrevGuid(cursor2
													.getString(index_guid2));
										} else {
											data.setNextGuid(cursor2
													.getString(index_guid2));
										}

									} while (cursor2.moveToNext());
								}
							}
						}
						cursor2.close();
						TimeLogger2.log("preNextEnd");

						return true;
					}

				} else {
					cursor.close();
					return false;
				}

			} else
				return false;

		} catch (Exception e) {
			return false;

		} finally {

			if (cursor != null) {
				cursor.close();
			}
			if (cursor2 != null) {
				cursor2.close();
			}

			// Every exit path, including the early returns, closes the database.
			close();
		}
	}

	/**
	 * Combines the bytes big-endian, with each byte masked to 0..255 before shifting: {0x01, 0x02,
	 * 0x03, 0x04} gives 0x01020304 = 16909060. A first byte of 0x80 or more makes the result
	 * negative.
	 */
	public static int bytesToInt(byte[] src) {
		int value = 0;
		for (int i = 0; i < src.length; i++) {
			int shift = (3 - i) * 8;
			value = value + ((src[i] & 0x000000FF) << shift);
		}
		return value;

	}
}
