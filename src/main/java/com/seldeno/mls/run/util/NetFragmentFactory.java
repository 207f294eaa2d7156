/*
 * Maps a zero-based page position to one of three online fragments; only the map page at 0
 * receives the CutMap callback, while the detail and pace pages take just the context.
 */
package com.seldeno.mls.run.util;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.seldeno.mls.run.fragment.NetDetailFragment;
import com.seldeno.mls.run.fragment.NetMapFragment;
import com.seldeno.mls.run.fragment.NetPaceFragment;

/**
 * 在线地图Fragment工厂
 */
public class NetFragmentFactory {

	/**
	 * Positions other than 0, 1 or 2 leave fragment null, and null is returned.
	 */
	public static Fragment create(int positio, Context context,
			NetMapFragment.CutMap cutMap) {
		Fragment fragment = null;
		switch (positio) {
		case 0:
			fragment = new NetMapFragment(context,cutMap);
			break;

		case 1:
			fragment = new NetDetailFragment(context);
			break;

		case 2:
			fragment = new NetPaceFragment(context);

			break;

		default:
			break;
		}
		return fragment;
	}
}
