/*
 * Drives ZBarScanner as the preview callback of Robolectric's shadow camera. A blank frame must
 * give no result, and a frame with a ZXing-drawn QR code must report exactly the code's text once
 * and leave the scanner no longer scanning. After each frame the main looper is idled, so anything
 * the scanner posts runs before the checks.
 */
package com.dorvadex.android.livehome.zbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZBarScannerTest {

	/** An NV21 frame of the preview size with the code drawn in the middle of its luminance plane. */
	private static byte[] frameWith(BitMatrix code, int width, int height) {
		// NV21 is a width*height luminance plane followed by interleaved chroma at half
		// resolution, so 1.5 bytes per pixel; a 640x480 preview gives 460800 bytes.
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, 0, width * height, (byte) 0xFF);
		// Chroma of 0x80 carries no colour, so the frame is plain white outside the code.
		Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
		// Centres the code, which needs the preview to be at least as large as the code's 200x200
		// matrix.
		int left = (width - code.getWidth()) / 2;
		int top = (height - code.getHeight()) / 2;
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					// Only luminance is written, so set modules become black pixels on the white
					// plane.
					frame[(top + y) * width + left + x] = 0;
				}
			}
		}
		return frame;
	}

	@Test
	public void decodesAPreviewFrameAndReportsItsText() throws Exception {
		final List<String> results = new ArrayList<String>();
		ZBarScanner scanner = new ZBarScanner(new ZBarFragment.ResultListener() {
			@Override
			public void onResult(String result) {
				results.add(result);
			}
		});
		scanner.setModes(new int[] { 128, 64 });
		scanner.startScanning();
		assertTrue(scanner.isScanning());

		// The frames come from a (shadow) camera whose preview callback is the scanner.
		Camera device = Camera.open();
		device.setPreviewCallback(scanner);
		ShadowCamera camera = shadowOf(device);
		Camera.Size size = device.getParameters().getPreviewSize();
		// All zeros makes a uniformly black frame with nothing to decode.
		camera.invokePreviewCallback(new byte[size.width * size.height * 3 / 2]); // blank frame: nothing
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(results.isEmpty());

		String id = "te-id=AIH-W401A0123456789";
		BitMatrix qr = new QRCodeWriter().encode(id, BarcodeFormat.QR_CODE, 200, 200);
		camera.invokePreviewCallback(frameWith(qr, size.width, size.height));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList(id), results);
		// Scanning has stopped after the first result, so further frames would report nothing.
		assertFalse(scanner.isScanning());
	}
}
