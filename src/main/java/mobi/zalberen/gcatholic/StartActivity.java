package mobi.zalberen.gcatholic;

import Util.Util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Splash screen. It makes sure a map type is stored, then opens MainActivity.
 */
public class StartActivity extends Activity {

	private String mapType;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		mapType = Util.readPreferences(StartActivity.this, "mapType");
		if (mapType.equals("")) {
			// On first run "mapGoogle" becomes the default map type.
			Util.writePreferences(StartActivity.this, "mapType", "mapGoogle");
			mapType = Util.readPreferences(StartActivity.this, "mapType");
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		final Intent it = new Intent(StartActivity.this, MainActivity.class); 

		// A new 2000 ms timer is scheduled on every resume and cancelled on pause, so a splash left
		// within two seconds opens nothing. startActivity then runs on the timer's thread.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				startActivity(it);
			}
		}, 2000);

	}

	@Override
	protected void onPause() {
		super.onPause();
		timer.cancel();
	}

}
