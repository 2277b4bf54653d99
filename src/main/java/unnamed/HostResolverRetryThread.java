/*
 * Resolves the configured server host on its own thread, since the DNS lookup blocks, and puts the
 * address into a FetchRequest as both the property and the image server address. The request goes
 * to the fetch manager's update handler as a message with what 0; if resolution fails, the stack
 * trace is printed and nothing is sent.
 */
package unnamed;

import android.os.Message;

import com.qualelin.truevision.FetchStationManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostResolverRetryThread extends java.lang.Thread {

	final FetchStationManager fetchStationManager;

	public HostResolverRetryThread(FetchStationManager fetchStationManager) {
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
