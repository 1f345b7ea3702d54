package com.dorvadex.android.livehome.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The appliance photo helpers: the round head picture and the file path of a picked picture.
 *
 * toRoundBitmap is also called scaleBitmap, processBitmap, prepareBitmap and createPhotoBitmap;
 * getRealPath is also called getPath and getFilePath. Each has one body; the other names forward.
 */
public class ImageUtils {

	/** Largest side of the round picture, in dp. */
	private static final int MAX_SIDE_DP = 200;

	private ImageUtils() {
	}

	/**
	 * The centre square of the picture, scaled down to at most 200 dp, cut to a circle (corners
	 * transparent). Null stays null.
	 */
	public static Bitmap toRoundBitmap(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int square = Math.min(width, height);
		int maxSide = (int) (MAX_SIDE_DP * context.getResources().getDisplayMetrics().density);
		int side = Math.max(1, Math.min(square, maxSide));

		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawOval(new RectF(0, 0, side, side), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (width - square) / 2;
		int top = (height - square) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + square, top + square), new Rect(0, 0, side, side), paint);
		return output;
	}

	public static Bitmap scaleBitmap(Context context, Bitmap bitmap) {
		return toRoundBitmap(context, bitmap);
	}

	public static Bitmap processBitmap(Context context, Bitmap bitmap) {
		return toRoundBitmap(context, bitmap);
	}

	public static Bitmap prepareBitmap(Context context, Bitmap bitmap) {
		return toRoundBitmap(context, bitmap);
	}

	public static Bitmap createPhotoBitmap(Context context, Bitmap bitmap) {
		return toRoundBitmap(context, bitmap);
	}

	/**
	 * The file path of a picked picture: a file URI's path, or the file the media store holds for
	 * a content URI (null when it has none).
	 */
	public static String getRealPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			return (column >= 0 && cursor.moveToFirst()) ? cursor.getString(column) : null;
		} finally {
			cursor.close();
		}
	}

	public static String getPath(Context context, Uri uri) {
		return getRealPath(context, uri);
	}

	public static String getFilePath(Context context, Uri uri) {
		return getRealPath(context, uri);
	}
}
