/*
 * Answers whether a given package, QQ's or any other, is installed by listing packages through the
 * shell, and whether WeChat is installed through the WeChat SDK. The shell check blocks while the
 * pm process runs, so checkClientInstalled wraps it in an AsyncTask on the parallel executor that
 * reports to a listener on the main thread. All methods are static and keep no state between
 * calls.
 */
package com.jalnovio.share.util.tool;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.os.AsyncTaskCompat;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 微信、QQ安装检查
 */
public class ShareClientChecker {

	/**
	 * 同步检查 第三方App是否已经安装
	 *
	 * @param packageName 第三方App的包名
	 * @return 是否已经安装
	 */
	public static boolean isPackageInstalled(String packageName) {
		List<String> packageNames = new ArrayList<String>();
		BufferedReader bufferedReader = null;
		Process process = null;

		try {
			//获取全部App 的包名
			process = Runtime.getRuntime().exec("pm list packages");

			bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String realName;
			int index;
			while ((realName = bufferedReader.readLine()) != null) {
				// Each output line has the form "package:<name>", and the text after the first ':'
				// is kept; a line without ':' is kept whole because indexOf returns -1 and
				// substring(0) is the full line.
				index = realName.indexOf(':');
				realName = realName.substring(index + 1);
				packageNames.add(realName);
			}

			// The output is read to the end before waiting, so the child process does not stall on
			// a full output pipe.
			process.waitFor();
		} catch (IOException e1) {
			// On an I/O error or interruption the list holds only what was read so far, so the
			// result can be false for an installed app.
			e1.printStackTrace();
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The child's remaining streams are closed and the process is destroyed whether or not
			// reading succeeded.
			if (process != null) {
				try {
					process.getOutputStream().close();
					process.getErrorStream().close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				process.destroy();
			}
		}

		//比较是否包含指定的第三方App
		for (String realName : packageNames) {
			// Exact, case-sensitive match against each listed name.
			if (packageName.equals(realName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * QQ 是否已经安装
	 *
	 * @return 是否已经安装
	 */
	public static boolean isQqInstalled() {
		return isPackageInstalled("com.tencent.mobileqq");
	}

	/**
	 * 异步检查第三方App是否安装
	 *
	 * @param packageName 第三方App的包名
	 * @param listener    检查结果监听
	 */
	public static void checkClientInstalled(String packageName, OnClientCheckListener listener) {
		ClientCheckTask task = new ClientCheckTask(packageName, listener);
		// executeParallel runs the task on the thread-pool executor, so several checks can run at
		// once instead of queueing behind other AsyncTasks.
		AsyncTaskCompat.executeParallel(task, (Void) null);
	}

	/**
	 * 异步检测QQ是否已经安装
	 *
	 * @param listener 检查结果监听
	 */
	public static void checkQqInstalled(OnClientCheckListener listener) {
		checkClientInstalled("com.tencent.mobileqq", listener);
	}

	/**
	 * 微信安装检查
	 *
	 * @param context 上下文
	 * @return 检查结果，无法创建微信接口时为false
	 */
	public static boolean isWechatInstalled(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, BaseConstant.getWechatKey());
		return api == null ? false : api.isWXAppInstalled();
	}

	static class ClientCheckTask extends AsyncTask<Void, Integer, Boolean> {


		private String packageName = "";

		private OnClientCheckListener listener = null;

		public ClientCheckTask(String packageName, OnClientCheckListener listener) {
			this.packageName = packageName;
			this.listener = listener;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return isPackageInstalled(packageName);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread; with a null listener the result is simply
			// dropped.
			if (listener != null) {
				listener.onClientInstall(packageName, result);
			}
		}
	}

	public interface OnClientCheckListener {
		/**
		 * 第三方App是否已经安装的监听函数
		 *
		 * @param packageName 第三方App的包名
		 * @param installed   是否已经安装
		 */
		void onClientInstall(String packageName, boolean installed);
	}

}
