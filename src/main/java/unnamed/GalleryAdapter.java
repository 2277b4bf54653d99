package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qualelin.truevision.MyImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The pictures in the assets folder "dmi", each shown zoomable to fit the screen.
 */
public class GalleryAdapter extends BaseAdapter {
	private final Context context;
	private String[] names;

	public GalleryAdapter(Context context) {
		this.context = context;
		try {
			names = context.getAssets().list("dmi");
		} catch (IOException e) {
			names = new String[0];
		}
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Bitmap bitmap = null;
		try {
			InputStream in = context.getAssets().open("dmi/" + names[position]);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			// an unreadable picture shows empty
		}
		int w = bitmap == null ? 1 : bitmap.getWidth();
		int h = bitmap == null ? 1 : bitmap.getHeight();
		MyImageView view = new MyImageView(context, w, h, parent.getWidth(), parent.getHeight());
		view.setImageBitmap(bitmap);
		return view;
	}
}
