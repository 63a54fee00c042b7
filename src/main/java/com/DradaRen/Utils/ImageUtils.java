/*
 * Manages photo files in the DCIM folder of external storage. It makes sure a save folder exists,
 * checks whether a picture exists, writes bitmaps there as PNG-encoded bytes, decodes files into
 * bitmaps with optional downsampling, recycles bitmaps and deletes a folder tree. Each
 * path-building method overwrites the shared static imgUri, so it holds whatever isDirExist, isDir
 * or deleteDir last set. Messages go through LogInfo, and a Toast appears when storage is not
 * mounted.
 */
package com.DradaRen.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("deprecation")
public final class ImageUtils {

	Context context;
	/**
	 * Shared by all the static methods and overwritten by each path-building call, so read it only
	 * right after the call that set it.
	 */
	private static String imgUri;

	/**
	 * 判断是否有这个文件夹，如果没有就创建一个
	 */
	public static void isDirExist(Context context) {
		// The path is set before the mount check, so imgUri points at the folder even when storage
		// is missing and no folder is created.
		imgUri = Environment.getExternalStorageDirectory().getPath() + "/DCIM/DradaRen/";
		if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED) == true) {
			File dir = new File(imgUri);
			// mkdirs also creates any missing parent folders, and its result is not checked.
			if (!dir.exists()) {
				dir.mkdirs();
				LogInfo.log("创建"); // 创建文件夹。
			}
		} else {
			Toast.makeText(context, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 判断有没有这个相片
	 */
	public static boolean isDir(Context context, String img) {
		boolean isexist = true;
		// img is appended straight to the DCIM root, so it may include a subfolder, e.g.
		// "DradaRen/a.jpg" gives .../DCIM/DradaRen/a.jpg.
		imgUri = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
		imgUri = imgUri + img;
		if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED) == true) {
			File dir = new File(imgUri);
			// exists is true for a folder as well as for a file.
			if (dir.exists()) {
				LogInfo.log("存在的 :" + imgUri); // 存在。
				
			} else {
				LogInfo.log("不存在" + imgUri); // 不存在。
				isexist = false;
			}
		} else {
			// Unmounted storage returns false, the same result as a missing file.
			LogInfo.log("不存在"); // 不存在。
			Toast.makeText(context, "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
			isexist = false;
		}
		return isexist;
	}

	// 保存的文件
	private static File tempFile;

	public static File savePhotoToSDCard(Context context, Bitmap photoBitmap) {

		// Must run first: it resets imgUri to the DradaRen folder that tempFile is built from, and
		// creates that folder if storage is mounted.
		isDirExist(context);
		tempFile = new File(imgUri, getPhotoFileName());

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileOutputStream fileOutputStream = null;

		// Quality 100 is ignored for lossless PNG. The whole image is held in memory before
		// writing, and the bytes are PNG even though the name ends in .jpg.
		photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		try {
			fileOutputStream = new FileOutputStream(tempFile);
			fileOutputStream.write(baos.toByteArray());
			fileOutputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// Any write failure returns null, but the finally block still closes both streams
			// first.
			return null;
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		LogInfo.log("tempFile11" + tempFile);
		return tempFile;
	}

	// 保存指定名字的图片
	public static File savePhotoToSDCard(Context context, String imgName, Bitmap photoBitmap) {

		isDirExist(context);
		// imgName gets .jpg appended, and an existing file with that name is overwritten.
		tempFile = new File(imgUri, imgName + ".jpg");

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileOutputStream fileOutputStream = null;

		photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		try {
			fileOutputStream = new FileOutputStream(tempFile);
			fileOutputStream.write(baos.toByteArray());
			fileOutputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		LogInfo.log("tempFile11" + tempFile);
		return tempFile;
	}

	/**
	 * 判断SDCard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
	 */
	public static boolean checkSDCardAvailable() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 将路径转为Bitmap
	 * 
	 * @param path
	 *            路径
	 * @param w
	 *            想要的宽度
	 * @param h
	 *            想要的高度
	 */
	public final static Bitmap convertToBitmap(String path, int w, int h) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass only reads the size into outWidth and outHeight, without allocating
			// pixels.
			opts.inJustDecodeBounds = true;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			BitmapFactory.decodeFile(path, opts);
			int width = opts.outWidth;
			int height = opts.outHeight;

			float scaleWidth = 0.f;
			float scaleHeight = 0.f;

			// Both scales stay 0 when the image already fits, and an inSampleSize of 0 decodes at
			// full size.
			if (width > w || height > h) {
				scaleWidth = ((float) width) / w;
				scaleHeight = ((float) height) / h;
			}

			opts.inJustDecodeBounds = false;
			float scale = Math.max(scaleWidth, scaleHeight);
			// The value is truncated to int. For example, 4000x3000 into 1000x1000 gives scales 4
			// and 3, max 4, so the decode is 1000x750. 1500x1000 into 1000x1000 gives 1.5,
			// truncated to 1, so there is no downsampling.
			opts.inSampleSize = (int) scale;
			WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path,
					opts));
			// If the second decode fails, get returns null, and the resulting NullPointerException
			// is caught so the method returns null.
			bitmap = Bitmap.createBitmap(weak.get(), 0, 0, weak.get().getWidth(),
					weak.get().getHeight(), null, true);
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 使用当前系统时间作为图片的名称
	 */
	public static String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
		// Produces a literal PNG prefix, then the date and time to the second, then .jpg, so two
		// saves within one second get the same name and the later one overwrites the earlier.
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 加载本地图片
	 * 
	 * @return Bitmap
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			LogInfo.log("url" + url);
			// decodeStream returns null for data it cannot decode, and a missing file returns null
			// through the catch.
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			LogInfo.log("e:" + e);
			e.printStackTrace();
			bitmap = null;
			return null;
		}
		return bitmap;
	}

	/**
	 * 清理Bitmap
	 */
	public static void CleanBitmap(Bitmap BLocalImg) {
		// Skips null and already recycled bitmaps, so calling it twice does no harm.
		if (BLocalImg != null && !BLocalImg.isRecycled()) {
			BLocalImg.recycle();
			LogInfo.log("图片已清理");
		}
	}

	/**
	 * 删除指定文件夹
	 */
	public static void deleteDir() {

		// Targets the DCIM/only folder and overwrites the shared imgUri.
		imgUri = Environment.getExternalStorageDirectory().getPath() + "/DCIM/only/";
		deleteDir(new File(imgUri));
	}

	private static void deleteDir(File dir) {
		// Returns silently for a null, missing or non-directory path.
		if (dir == null || !dir.exists() || !dir.isDirectory())
			return;

		for (File file : dir.listFiles()) {
			if (file.isFile()) {
				LogInfo.log("file:" + file);
				file.delete(); // 删除所有文件
			} else if (file.isDirectory()) {
				deleteDir(file); // 递规的方式删除文件夹
			}
		}
		// Runs after the loop because a directory can only be removed once it is empty; failed
		// deletes are not reported.
		dir.delete();// 删除目录本身

	}
}
