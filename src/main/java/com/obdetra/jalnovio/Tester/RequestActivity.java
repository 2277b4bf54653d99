package com.obdetra.jalnovio.Tester;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.busline.BusLineRemindManager;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Future;

/**
 * NewApi is suppressed because ArrayDeque needs API 9.
 */
@SuppressLint("NewApi")
public class RequestActivity extends Activity {

	Button goButton = null;
	private TextView infoText = null;
	Deque<Future<?>> futures = new ArrayDeque<Future<?>>();
	IHttpTask task = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request);

		goButton = (Button) findViewById(R.id.go_request);
		infoText = (TextView) findViewById(R.id.txt_info);

		goButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Leaving unregisters the current task from the bus line remind manager.
		findViewById(R.id.leave_request).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BusLineRemindManager.instance().unRegisterTask(task);
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.request, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		boolean result = false;
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			Toast.makeText(this, "Setting ???", Toast.LENGTH_SHORT).show();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

}
