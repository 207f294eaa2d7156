/*
 * Maps a zero-based page position to one of three offline-route fragments, each built with the
 * given context and route id: 0 is the map, 1 the detail page, 2 the pace page.
 */
package com.seldeno.mls.run.util;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.seldeno.mls.run.fragment.LocalDetailFragment;
import com.seldeno.mls.run.fragment.LocalMapFragment;
import com.seldeno.mls.run.fragment.LocalPaceFragment;

/**
 * 离线地图Fragment工厂
 */
public class FragmentFactory {

	/**
	 * Any position outside 0 to 2 matches only the default case, so the method returns null.
	 */
	public static Fragment create(int positio, Context context, long routeId) {
		Fragment fragment = null;
		switch (positio) {
		case 0:
			fragment = new LocalMapFragment(context, routeId);
			break;

		case 1:
			fragment = new LocalDetailFragment(context, routeId);
			break;

		case 2:
			fragment = new LocalPaceFragment(context, routeId);

			break;

		default:
			break;
		}
		return fragment;
	}
}
