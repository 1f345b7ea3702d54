package com.dorvadex.android.livehome.zbar;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Scans barcodes in the camera preview: while scanning, each preview frame (NV21) is decoded with
 * ZXing for the symbologies set by setModes (ZBar's symbol numbers, e.g. 64 QR code, 128 Code
 * 128). The first text found stops the scan and goes to the result listener on the main thread.
 */
public class ZBarScanner implements Camera.PreviewCallback {

	private static final String TAG = "ZBarScanner";

	private final ZBarFragment.ResultListener listener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final MultiFormatReader reader = new MultiFormatReader();
	private SurfaceHolder surfaceHolder = null;
	private Camera camera = null;
	private volatile boolean scanning = false;

	public ZBarScanner(ZBarFragment.ResultListener listener) {
		this.listener = listener;
		setModes(new int[] { 64, 128 });
	}

	/** ZBar symbol numbers to ZXing formats; unknown numbers are ignored. */
	private static BarcodeFormat formatOf(int mode) {
		switch (mode) {
		case 8:
			return BarcodeFormat.EAN_8;
		case 9:
			return BarcodeFormat.UPC_E;
		case 12:
			return BarcodeFormat.UPC_A;
		case 13:
			return BarcodeFormat.EAN_13;
		case 25:
			return BarcodeFormat.ITF;
		case 39:
			return BarcodeFormat.CODE_39;
		case 57:
			return BarcodeFormat.PDF_417;
		case 64:
			return BarcodeFormat.QR_CODE;
		case 93:
			return BarcodeFormat.CODE_93;
		case 128:
			return BarcodeFormat.CODE_128;
		default:
			return null;
		}
	}

	public void setModes(int[] modes) {
		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		for (int mode : modes) {
			BarcodeFormat format = formatOf(mode);
			if (format != null) {
				formats.add(format);
			}
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
	}

	/** Where the preview shows; set by the fragment when its surface exists. */
	void setSurfaceHolder(SurfaceHolder holder) {
		this.surfaceHolder = holder;
		if (camera != null && holder != null) {
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				Log.e(TAG, "preview display", e);
			}
		}
	}

	public boolean isScanning() {
		return scanning;
	}

	/** Opens the camera and decodes its preview frames until a code is found or stopScanning. */
	public void startScanning() {
		if (scanning) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				return;
			}
			if (surfaceHolder != null) {
				camera.setPreviewDisplay(surfaceHolder);
			}
			camera.setPreviewCallback(this);
			camera.startPreview();
			scanning = true;
		} catch (Exception e) {
			Log.e(TAG, "camera", e);
			releaseCamera();
		}
	}

	public void stopScanning() {
		scanning = false;
		releaseCamera();
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (!scanning || data == null || cam == null) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		final String text = decode(data, size.width, size.height);
		if (text != null) {
			stopScanning();
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onResult(text);
					}
				}
			});
		}
	}

	/** The text of a code in an NV21 frame (its luminance plane), or null when none is found. */
	String decode(byte[] frame, int width, int height) {
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}
}
