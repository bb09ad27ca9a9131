// Stand-in for the Baidu map SDK's GeoCoder: with no Baidu server, an address is the lat/lng.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class GeoCoder {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	/** Looks up the point; answers later on the main thread, whatever thread calls. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng p = option.location;
		final String address = String.format(Locale.US, "%s%.2f %s%.2f",
				p.latitude >= 0 ? "北纬" : "南纬", Math.abs(p.latitude),
				p.longitude >= 0 ? "东经" : "西经", Math.abs(p.longitude));
		mHandler.post(() -> mListener.onGetReverseGeoCodeResult(
				new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, address)));
		return true;
	}
}
