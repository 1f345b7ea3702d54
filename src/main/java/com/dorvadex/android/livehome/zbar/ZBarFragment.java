/*
 * Shows a camera preview surface and hands its holder to the ZBarScanner this fragment owns, which
 * decodes the frames. Decoded text passes through a forwarding listener to the attached activity
 * when it implements ResultListener, and destroying the fragment stops the scan.
 */
package com.dorvadex.android.livehome.zbar;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * The scan screen's camera preview. Its scanner (getScanner) decodes the preview frames and hands
 * the text found to the activity, which implements ResultListener.
 */
public class ZBarFragment extends Fragment {

	/** Gets the text of the code found. */
	public interface ResultListener {
		void onResult(String result);
	}

	private ResultListener resultListener = null;

	/**
	 * The scanner exists before onAttach, so this listener reads resultListener at call time;
	 * results with no listening activity are dropped.
	 */
	private final ZBarScanner scanner = new ZBarScanner(new ResultListener() {
		@Override
		public void onResult(String result) {
			if (resultListener != null) {
				resultListener.onResult(result);
			}
		}
	});

	public ZBarScanner getScanner() {
		return scanner;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof ResultListener) {
			resultListener = (ResultListener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SurfaceView preview = new SurfaceView(inflater.getContext());
		preview.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				scanner.setSurfaceHolder(holder);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Clears the stored holder so a later startScanning does not attach the camera to
				// a destroyed surface.
				scanner.setSurfaceHolder(null);
			}
		});
		return preview;
	}

	@Override
	public void onDestroy() {
		// Releases the camera, which otherwise stays open after the fragment goes.
		scanner.stopScanning();
		super.onDestroy();
	}
}
