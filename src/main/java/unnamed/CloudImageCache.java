/*
 * Stores and reads image blobs in SQLite files under a static cloudData directory on external
 * storage, which all instances share. loadImage and saveImage each pick the highest-versioned file
 * for a data type through findLatestFileName, open it, run one statement and close it again.
 * Saving encodes the bytes with ImageDataCodec before the insert, and loading decodes them after
 * the read.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

public class CloudImageCache {
	private SQLiteDatabase database;
	private static File cacheDir;

	public CloudImageCache() {

		if (cacheDir == null) {
			cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "exampleStreetViewSDK" + File.separator + "cloudData");
			ensureDirectory(cacheDir);
		}
	}

	/**
	 * Returns the cache file of the given type with the highest version
	 * number; leftover journal files of that type are deleted.
	 */
	public String findLatestFileName(String dataType) {
		// list returns null when the directory cannot be read. Names are split on underscores,
		// with the type in part two and the version in part three: "x_img_3" is version 3 of type
		// "img". A name with fewer than three parts throws an index error.
		String[] fileName = cacheDir.list();
		if (fileName == null) {
			return null;
		}
		String libName = null;
		int sdkversion = -1;
		for (int i = 0; i < fileName.length; i++) {
			String temp = fileName[i];
			String[] names = temp.split("_");
			if (dataType.equals(names[1])) {
				// A third part ending in "journal", such as "3-journal", is deleted. Any other
				// non-numeric third part makes parseInt throw.
				if (names[2].endsWith("journal")) {
					new File(cacheDir, fileName[i]).delete();
				} else {
					int tempver = Integer.parseInt(names[2]);
					// The comparison is strict, so when two files have the same version the first
					// one listed wins.
					if (tempver > sdkversion) {
						libName = fileName[i];
						sdkversion = tempver;
					}
				}
			}
		}
		return libName;
	}

	/**
	 * 
	 * @param stationID
	 *            the key the image was stored under
	 * @param dataType
	 *            the type used to pick the cache file
	 * @return the decoded image data, or null if nothing is stored
	 */
	public byte[] loadImage(String stationID, String dataType) {
		if (dataType == null) {
			return null;
		}
		byte[] bmpData = null;
		Cursor cursor = null;
		try {
			if (cacheDir == null) {
				cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "exampleStreetViewSDK" + File.separator + "cloudData");
				ensureDirectory(cacheDir);
			}
			String fileName = findLatestFileName(dataType);
			if (fileName == null) {
				return null;
			}
			database = SQLiteDatabase.openOrCreateDatabase(cacheDir.getAbsolutePath() + File.separator + fileName, null);
			// Only the first matching row is used, and column 1 holds the stored blob.
			cursor = database.rawQuery(" SELECT * FROM TrueMapImage WHERE filename=?", new String[] { stationID });
			if (cursor.moveToFirst()) { // 查找到
				bmpData = cursor.getBlob(1);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		// A missing file, a missing table, any other exception or no matching row all end here as
		// null.
		if (null == bmpData) {
			return null;
		}

		return ImageDataCodec.decode(bmpData);
	}

	private static final void ensureDirectory(File dir) {
		if (!dir.exists())
			dir.mkdirs();
	}

	/**
	 * Returns false on a null id or null data, and also when no cache file of this type exists
	 * yet, because this method never creates one.
	 */
	public boolean saveImage(String stationID, byte[] bmpData, String dataType) {
		if (stationID == null || bmpData == null) {
			if (database != null) {
				database.close();
			}
			return false;
		}

		try {
			if (cacheDir == null) {
				cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "exampleStreetViewSDK" + File.separator + "cloudData");
				ensureDirectory(cacheDir);
			}
			String fileName = findLatestFileName(dataType);
			if (fileName == null) {
				return false;
			}
			database = SQLiteDatabase.openOrCreateDatabase(cacheDir.getAbsolutePath() + File.separator + fileName, null);
			// The table is created on demand. INSERT appends, so saving the same id twice leaves
			// two rows, and loadImage reads whichever row the query returns first.
			database.execSQL("CREATE TABLE IF Not Exists TrueMapImage (filename varchar(100),image TEXT)");
			byte[] zipData = ImageDataCodec.encode(bmpData);
			database.execSQL("INSERT INTO TrueMapImage VALUES (?,?)", new Object[] { stationID, zipData });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (database != null) {
				database.close();
			}
		}

		return true;
	}
}
