package localserver;

import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpExchange;
import com.zenvivio.utils.DesAlgorithmUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in for the road-camera (electronic eye) data server, /roadcamera/ (the app's
 * dianziyan_update_url), as CMRoadCameraDataUpdateRunnable and CMRoadCameraDataPrepareRunnable
 * fetch it. "update?version=V" answers the header RoadVersion 3 when V is the current data version,
 * else RoadVersion 0 with the city database (SQLite: CMXlsCityBaseInfo.version; CMXlsCity
 * citycode, nearbycity, downloadurl). "city/&lt;citycode&gt;.zip" holds &lt;citycode&gt;.txt, one line
 * of the city's cameras as EyeData reads them: JSON {data: [{type, speed, angle, guid, lat, lon}]},
 * DES-encrypted and Base64-coded. It has a few cameras in Beijing (010) and Tianjin (022), each
 * the other's nearby city.
 */
public final class RoadCameraServer {
    static final String DATA_VERSION = "1.0.1";
    /** citycode, nearby cities */
    private static final String[][] CITIES = {{"010", "022"}, {"022", "010"}};
    /** citycode, type (4 speed limit, 5 camera, 29 no entry), speed, angle, guid, lat, lon */
    private static final String[] CAMERAS = {
            "010|4|60|90|BJ0001|39.908600|116.405000", "010|5||0|BJ0002|39.914200|116.410800",
            "010|29||180|BJ0003|39.899000|116.398000", "022|4|80|270|TJ0001|39.084200|117.201000",
            "022|5||90|TJ0002|39.128000|117.195000"};

    private RoadCameraServer() {
    }

    public static void start() {
        LocalServer.register("/roadcamera/", RoadCameraServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/roadcamera/update")) {
                String query = exchange.getRequestURI().getRawQuery();
                String asked = query == null ? "" : URLDecoder.decode(query, "UTF-8").replaceFirst("^version=", "");
                exchange.getResponseHeaders().set("RoadVersion", DATA_VERSION.equals(asked) ? "3" : "0");
                LocalServer.reply(exchange, 200, "application/octet-stream",
                        DATA_VERSION.equals(asked) ? new byte[0] : database());
                return;
            }
            String city = path.replaceFirst("^/roadcamera/city/(\\w+)\\.zip$", "$1");
            byte[] cameras = city.equals(path) ? null : cameras(city);
            LocalServer.reply(exchange, cameras == null ? 404 : 200, "application/zip", cameras == null ? new byte[0] : cameras);
        } catch (GeneralSecurityException | JSONException e) {
            LocalServer.reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The city database of this data version. */
    private static byte[] database() throws IOException {
        File file = File.createTempFile("nearbycity", ".db");
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            db.execSQL("CREATE TABLE CMXlsCityBaseInfo (version TEXT)");
            db.execSQL("CREATE TABLE CMXlsCity (citycode TEXT, nearbycity TEXT, downloadurl TEXT)");
            db.execSQL("INSERT INTO CMXlsCityBaseInfo (version) VALUES (?)", new Object[] {DATA_VERSION});
            for (String[] city : CITIES) {
                db.execSQL("INSERT INTO CMXlsCity (citycode, nearbycity, downloadurl) VALUES (?, ?, ?)", new Object[] {city[0],
                        city[1], "http://127.0.0.1:" + LocalServer.PORT + "/roadcamera/city/" + city[0] + ".zip"});
            }
        } finally {
            db.close();
        }
        byte[] data = Files.readAllBytes(file.toPath());
        file.delete();
        return data;
    }

    /** The zipped camera file of a city, or null for a city without cameras. */
    private static byte[] cameras(String city) throws IOException, GeneralSecurityException, JSONException {
        JSONArray data = new JSONArray();
        for (String line : CAMERAS) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals(city)) {
                data.put(new JSONObject().put("type", Integer.parseInt(f[1])).put("speed", f[2])
                        .put("angle", Integer.parseInt(f[3])).put("guid", f[4]).put("lat", Double.parseDouble(f[5]))
                        .put("lon", Double.parseDouble(f[6])));
            }
        }
        if (data.length() == 0) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(DesAlgorithmUtil.KEY.getBytes(StandardCharsets.UTF_8))));
        byte[] line = Base64.getEncoder().encode(cipher.doFinal(new JSONObject().put("data", data).toString()
                .getBytes(StandardCharsets.UTF_8)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(city + ".txt"));
            zip.write(line);
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
