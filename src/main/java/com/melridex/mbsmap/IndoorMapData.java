package com.melridex.mbsmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.PointF;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The vector map of one floor, fetched as "spsvg?spid=<mall>&floor=<floor>" (cached for seven
 * days and read through MapUtils2.loadXml). The page is an "svg" element with width, height and
 * unittype, holding one "path" per unit: id, d (SVG path data), nm, order (0 outline, 1 unit,
 * 2 facility, 3 gate, 4 baggage belt, 5 check-in area), fill (detail text), stroke (facility id),
 * label and visible ("0" for a unit without details). Tiles are rendered from these paths.
 */
public class IndoorMapData {
	public String mallId;
	public String floorId;
	public ArrayList paths = null;
	public VectorPath selectedPath = null;
	public VectorPath previousSelectedPath = null;
	/** Map size in map units. */
	public float mapWidth = 0F;
	public float mapHeight = 0F;
	/** Map size in pixels at scale 1. */
	int width = 0;
	int height = 0;
	public int unitType = 0;

	private String cityCode = null;
	private final float density;
	private float minZoom;
	private float maxZoom;
	private float zoomOrg;
	private float strokeDensity = 1F;
	private float maxStrokeWidth = 1F;
	private float minStrokeWidth = 1F;
	private int sideLineStrokeColor, sideLineFillColor, emptyStrokeColor, emptyFillColor, unusedFillColor,
			storeFillColor, storeStrokeColor, iconFillColor, iconStrokeColor, nameStrokeColor, highlightColor;
	private IndoorMapDataListener listener = null;

	public IndoorMapData(String mallId, String floorId, float density, float minZoom, float maxZoom, float zoomOrg) {
		this.mallId = mallId;
		this.floorId = floorId;
		this.density = density;
		this.minZoom = minZoom;
		this.maxZoom = maxZoom;
		this.zoomOrg = zoomOrg;
	}

	public void setStrokeWidths(float density, float max, float min) {
		strokeDensity = density;
		maxStrokeWidth = max;
		minStrokeWidth = min;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setListener(IndoorMapDataListener listener) {
		this.listener = listener;
	}

	public void setColors(int sideLineStroke, int sideLineFill, int emptyStroke, int emptyFill, int unusedFill,
			int storeFill, int storeStroke, int iconFill, int iconStroke, int nameStroke, int highlight) {
		sideLineStrokeColor = sideLineStroke;
		sideLineFillColor = sideLineFill;
		emptyStrokeColor = emptyStroke;
		emptyFillColor = emptyFill;
		unusedFillColor = unusedFill;
		storeFillColor = storeFill;
		storeStrokeColor = storeStroke;
		iconFillColor = iconFill;
		iconStrokeColor = iconStroke;
		nameStrokeColor = nameStroke;
		highlightColor = highlight;
	}

	public String getFloorId() {
		return floorId;
	}

	public void setFloorId(String floorId) {
		this.floorId = floorId;
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	public void setMinZoom(float minZoom) {
		this.minZoom = minZoom;
	}

	public void setZoomOrg(float zoomOrg) {
		this.zoomOrg = zoomOrg;
	}

	final float getMinZoom() {
		return minZoom > 0 ? minZoom : 0.25F;
	}

	final float getMaxZoom() {
		return maxZoom > 0 ? maxZoom : 4F;
	}

	final float getZoomOrg() {
		return zoomOrg > 0 ? zoomOrg : 1F;
	}

	/**
	 * Fetches the current floor; the listener hears "mallId/floorId" either way.
	 */
	public void load() {
		final String key = mallId + "/" + floorId;
		MBSConnection connection = new MBSConnection(new MBSConnectionAsycCallbackListener() {
			public void onFailure(String tagName) {
				if (listener != null) {
					listener.onIndoorMapDataUpdateFailure(tagName);
				}
			}

			public void onSuccess(String fileName, String tagName) {
				boolean ok = tagName.equals(mallId + "/" + floorId) && parse(MapUtils2.loadXml(fileName));
				if (listener != null) {
					if (ok) {
						listener.onIndoorMapDataUpdateSucess(tagName);
					} else {
						listener.onIndoorMapDataUpdateFailure(tagName);
					}
				}
			}

			public void onSuccess(Document document, String tagName) {
			}

			public void onSuccess(InputStream inputStream, String tagName) {
			}

			public void onSuccess(String tagName) {
			}
		});
		connection.setReturnType(2);
		connection.setTag(key);
		connection.setPageFileName(key);
		connection.setCacheTimeOut(7 * 24 * 60 * 60);
		StringBuilder url = new StringBuilder("spsvg?spid=").append(mallId).append("&floor=").append(floorId);
		if (cityCode != null) {
			url.append("&city=").append(cityCode);
		}
		connection.asyncGet(url.toString());
	}

	final boolean parse(Document doc) {
		if (doc == null) {
			return false;
		}
		try {
			Element root = doc.getDocumentElement();
			ArrayList list = new ArrayList();
			NodeList nodes = root.getElementsByTagName("path");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				VectorPath p = new VectorPath();
				p.pathId = Long.parseLong(e.getAttribute("id"));
				p.name = e.getAttribute("nm");
				p.order = e.getAttribute("order").length() > 0 ? Integer.parseInt(e.getAttribute("order")) : 0;
				p.fillColor = e.getAttribute("fill");
				p.strokeColor = e.getAttribute("stroke");
				p.label = e.getAttribute("label");
				p.visible = !"0".equals(e.getAttribute("visible"));
				p.parseCommands(e.getAttribute("d"));
				p.updatePath(1.0F);
				p.bounds = new RectF();
				p.path.computeBounds(p.bounds, true);
				p.clipRect = new Rect();
				p.bounds.roundOut(p.clipRect);
				p.pivot = new PointF(p.bounds.centerX(), p.bounds.centerY());
				list.add(p);
			}
			mapWidth = Float.parseFloat(root.getAttribute("width"));
			mapHeight = Float.parseFloat(root.getAttribute("height"));
			unitType = root.getAttribute("unittype").length() > 0 ? Integer.parseInt(root.getAttribute("unittype")) : 0;
			width = (int) (mapWidth * density);
			height = (int) (mapHeight * density);
			paths = list;
			selectedPath = null;
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	final float getDensity() {
		return density;
	}

	final VectorPath findPath(long pathId) {
		if (paths != null) {
			for (Object o : paths) {
				if (((VectorPath) o).pathId == pathId) {
					return (VectorPath) o;
				}
			}
		}
		return null;
	}

	/**
	 * 0 when no path has the id; otherwise the path becomes the selection and the result is 2
	 * for a unit with details, 1 for one without.
	 */
	public int getSelectState(long pathId) {
		VectorPath path = pathId == 0 ? null : findPath(pathId);
		if (path == null) {
			return 0;
		}
		previousSelectedPath = selectedPath;
		selectedPath = path;
		return path.visible ? 2 : 1;
	}

	/**
	 * Path at a point given in map units, the smallest when several overlap; null for none.
	 */
	final VectorPath pathAt(float x, float y) {
		VectorPath hit = null;
		if (paths != null) {
			for (Object o : paths) {
				VectorPath p = (VectorPath) o;
				if (p.order > 0 && p.bounds != null && p.bounds.contains(x, y)
						&& (hit == null || p.bounds.width() * p.bounds.height() < hit.bounds.width() * hit.bounds.height())) {
					hit = p;
				}
			}
		}
		return hit;
	}

	private int fillColor(VectorPath p) {
		if (p == selectedPath) {
			return highlightColor;
		}
		switch (p.order) {
		case 0:
			return sideLineFillColor;
		case 1:
			return p.name != null && p.name.length() > 0 ? storeFillColor : emptyFillColor;
		case 2:
			return iconFillColor;
		default:
			return unusedFillColor;
		}
	}

	private int strokeColor(VectorPath p) {
		switch (p.order) {
		case 0:
			return sideLineStrokeColor;
		case 1:
			return p.name != null && p.name.length() > 0 ? storeStrokeColor : emptyStrokeColor;
		case 2:
			return iconStrokeColor;
		default:
			return emptyStrokeColor;
		}
	}

	/**
	 * Draws the paths at the given scale; renderMode 0 also writes the unit names.
	 */
	private void draw(Canvas canvas, float scale, int renderMode, Iterable selection) {
		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		fill.setStyle(Paint.Style.FILL);
		Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeWidth(Math.max(minStrokeWidth, Math.min(maxStrokeWidth, maxStrokeWidth * scale)) * strokeDensity / scale);
		Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		text.setColor(nameStrokeColor);
		text.setTextAlign(Paint.Align.CENTER);
		text.setTextSize(12F * density / scale);
		for (Object o : selection) {
			VectorPath p = (VectorPath) o;
			fill.setColor(fillColor(p));
			canvas.drawPath(p.path, fill);
			stroke.setColor(strokeColor(p));
			canvas.drawPath(p.path, stroke);
			if (renderMode == 0 && p.order == 1 && p.name != null && p.name.length() > 0) {
				canvas.drawText(p.name, p.pivot.x, p.pivot.y, text);
			}
		}
	}

	/**
	 * Renders one tileSize square tile at the given view scale, or null without data.
	 */
	final Bitmap loadTile(int column, int row, int tileSize, float scale, int renderMode) {
		if (paths == null) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(emptyFillColor);
		canvas.translate(-column * tileSize, -row * tileSize);
		canvas.scale(scale * density, scale * density);
		draw(canvas, scale * density, renderMode, paths);
		return bitmap;
	}

	/**
	 * Draws the facility paths named facilityName into a new width x height bitmap.
	 */
	public Bitmap getFacilityBitmap(int width, int height, String facilityName, float scale, Paint paint) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (paths == null) {
			return bitmap;
		}
		ArrayList selection = new ArrayList();
		for (Object o : paths) {
			VectorPath p = (VectorPath) o;
			FacilityInfo info = MapDataManager.instance.getFacilityInfo(p.strokeColor);
			if (p.order == 2 && info != null && info.name.equals(facilityName)) {
				selection.add(p);
			}
		}
		Canvas canvas = new Canvas(bitmap);
		if (paint != null) {
			canvas.drawRect(0, 0, width, height, paint);
		}
		canvas.scale(scale, scale);
		draw(canvas, scale, 1, selection);
		return bitmap;
	}

	/**
	 * Forgets the loaded floor so the next load starts clean.
	 */
	public void reset() {
		paths = null;
		selectedPath = null;
		previousSelectedPath = null;
		mapWidth = mapHeight = 0F;
		width = height = 0;
	}

	public void release() {
		reset();
		listener = null;
	}
}
