package unnamed;

import android.graphics.Bitmap;

import com.qualelin.TV.Exception.TrueMapException;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the first image of each station in a list, in order, from the station service.
 */
public class BatchImageLoader {

	public static List load(List stations) throws TrueMapException {
		List images = new ArrayList();
		for (Object o : stations) {
			Bitmap image = StationRepository.getImage(((StationData) o).getImageId(), SourceType.MAP_DATA);
			images.add(image);
		}
		return images;
	}
}
