/*
 * Shows short messages through one shared Toast built on the application context, reusing it by
 * changing its text, and cancels it 1000 ms after the latest call.
 */
package com.seldeno.mls.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.seldeno.mls.application.MApplication;

import java.util.Timer;
import java.util.TimerTask;

public class DialogUtil {
	private static Toast toast;
	private static Timer timer;
	/**
	 * 默认居中显示
	 */
	public static int gravity = Gravity.CENTER;

	public static void showMessage(String message) {
		if (toast == null) {
			toast = Toast.makeText(MApplication.getInstance(), message,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}
		toast.setGravity(gravity, 0, 0);
		toast.show();
		execToast();
	}

	public static void execToast() {
		// Each call replaces any pending Timer with one that cancels the shared toast after 1000 ms.
		if (timer != null) {
			timer.cancel();
		}
		// A daemon timer, whose own cancel after the single task ends its thread.
		final Timer current = new Timer(true);
		timer = current;
		current.schedule(new TimerTask() {
			@Override
			public void run() {
				toast.cancel();
				current.cancel();
			}
		}, 1000);
	}
}
