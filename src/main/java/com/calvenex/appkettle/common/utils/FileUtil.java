/*
 * Draws a caption onto a copy of a drawable resource and writes bitmaps out as PNG files, creating
 * missing parent directories first.
 */
package com.calvenex.appkettle.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片文件工具
 */
public class FileUtil {

	/** 在图片底部写上文字，生成新图片 */
	public static Bitmap drawNewBitmap(Context context, int resId, String text) {
		Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
		// decodeResource gives an immutable bitmap, so drawing needs this mutable ARGB_8888 copy;
		// the decoded source is not drawn on.
		Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		// Text starts at one eighth of the image height and shrinks in proportion when wider than
		// the image: an 800x400 image gives size 50, and text measuring 1000 px is cut to
		// 50*800/1000 = 40.
		float size = bitmap.getHeight() / 8f;
		paint.setTextSize(size);
		float width = paint.measureText(text);
		if (width > bitmap.getWidth()) {
			paint.setTextSize(size * bitmap.getWidth() / width);
		}
		// The baseline sits one descent above the bottom edge so descenders stay inside the image.
		canvas.drawText(text, bitmap.getWidth() / 2f, bitmap.getHeight() - paint.descent(), paint);
		return bitmap;
	}

	/** 把图片保存为 PNG 文件 */
	public static boolean saveBitmapTofile(Bitmap bitmap, String path) {
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value has no effect; the result is whether
			// compression succeeded.
			boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as an unwritable path, is printed and reported as false.
			return false;
		}
	}
}
