/*
 * Each construction resets the shared static data directory on external storage and creates it,
 * with any missing parents, if absent.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

public class CloudDataStorage {

	private static File dataDir;
	public CloudDataStorage() {  
	     super();  
	     dataDir =new File(Environment.getExternalStorageDirectory().getPath()+File.separator+"qualelinStreetViewSDK"+File.separator+"cloudData");
	     ensureDirectory(dataDir);
	}
	
	private static final void ensureDirectory(File dir) {  
	     if (!dir.exists()) {  
	          dir.mkdirs();  
	     }  
	} 
}
