/*
 * Logs media-button broadcasts and, on key-down, toasts the name of one of four recognised media
 * or headset keys.
 */
package mobi.zalberen.gcatholic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

public class MediaButtonReceiver extends BroadcastReceiver{

	private static String TAG  = "MediaButtonReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// A broadcast without EXTRA_KEY_EVENT has no key to report.
		if (event == null) {
			return;
		}
		Log.i(TAG, "Action ---->" + action + "  KeyEvent----->" + event.toString());
		int keyAction = event.getAction();
		//捕获事件
		if (Intent.ACTION_MEDIA_BUTTON.equals(action) && KeyEvent.ACTION_DOWN == keyAction) {
	        	 int keyCode = event.getKeyCode();
	             //获取按键码
	             StringBuilder sb = new StringBuilder();
	             if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode) {
	            	 sb.append("KEYCODE_MEDIA_PLAY_PAUSE");
				}
	             if (KeyEvent.KEYCODE_HEADSETHOOK == keyCode) {
	            	 sb.append("KEYCODE_HEADSETHOOK");
				}
	             if (KeyEvent.KEYCODE_MEDIA_PREVIOUS == keyCode) {
	            	 sb.append("KEYCODE_MEDIA_PREVIOUS");
				}
	             if (KeyEvent.KEYCODE_MEDIA_STOP == keyCode) {
	            	 sb.append("KEYCODE_MEDIA_STOP");
				}
	             Log.i(TAG, sb.toString());
	             Toast.makeText(context,sb.toString(),Toast.LENGTH_SHORT).show();
	            }
	         else if (KeyEvent.ACTION_UP == keyAction) {
	        	 Log.i("MediaButtonDebug", "aaa");
	         }
	}
}
