/*
 * Resolves the configured server host off the calling thread, because InetAddress lookups block,
 * and stores the result as both the property and the image server address of a new FetchRequest.
 * The request is sent to the fetch manager's update handler with what 0; an unknown host prints a
 * stack trace and sends no message.
 */
package unnamed;

import android.os.Message;

import com.qualelin.truevision.FetchStationManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostResolverThread extends java.lang.Thread {

	final FetchStationManager fetchStationManager;

	public HostResolverThread(FetchStationManager fetchStationManager) {
		this.fetchStationManager = fetchStationManager;
	}

	@Override
	public void run() {
		FetchRequest request = null;
		try {
			String ip = InetAddress.getByName(GlobalSettings2.serverHost)
					.getHostAddress();
			String imgIP = InetAddress.getByName(GlobalSettings2.serverHost)
					.getHostAddress();
			request = new FetchRequest();
			request.setPropServerAddress(ip);
			request.setImageServerAddress(imgIP);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		if (request != null) {
			Message msg = Message.obtain();
			msg.obj = request;
			FetchStationManager.getUpdateHandler(fetchStationManager).sendMessage(msg);
		}
	}
}
