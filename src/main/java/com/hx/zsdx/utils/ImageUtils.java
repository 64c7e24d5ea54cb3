/*
 * Android image helpers: they start the camera or gallery picker under fixed request codes and
 * turn the returned data into a file path. They decode files downsampled, straighten them by EXIF
 * rotation, reshape them (rounded corners, circle, rotation, a text label) and write them back to
 * disk. handleImgPath chains these steps: createHandledBitmap calls createScaledBitmap, then
 * getExifOrientation, then optionally toWrittenBitmap, and saveBitmap stores the result. The rest
 * maps file suffixes and point values to drawable ids, and sends two HTTP GETs built from URL
 * templates.
 */
package com.hx.zsdx.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.hx.zsdx.HtmlUtils;
import com.hx.zsdx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUtils {
	
	/**
	 * Request codes passed to startActivityForResult; the calling Activity's onActivityResult
	 * compares requestCode with these to tell a gallery pick from a camera shot.
	 */
	public static final int ID_ADDIMG = 100;
	public static final int ID_CAMERA = 101;
	public static final int ID_ADDFILE = 102;
	/**
	 * Returns only the bare file name, or null after a toast when the save directory cannot be
	 * made; the caller must keep the name to find the photo in Constants.FILE_SAVEDIR once
	 * ID_CAMERA comes back.
	 */
	public static String useCamera(Activity mActivity) {
		String savePath = null;
		if (!FileUtil.MakeDir(Constants.FILE_SAVEDIR)) {
			Toast.makeText(mActivity, R.string.sdcarderror, Toast.LENGTH_SHORT).show();
			return savePath;
		}
		 Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		 // Names differ only per second, so two captures in the same second share a name.
		 savePath = DateFormat.format("yy-MM-dd-hh-mm-ss", new Date())+".jpg";
         // EXTRA_OUTPUT makes the camera write the full image to this file instead of returning a
         // thumbnail in the result intent.
         cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.FILE_SAVEDIR, savePath)));
         mActivity.startActivityForResult(cameraIntent, ID_CAMERA);  
         return savePath;
	 }	
	static final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	
	/**
	 * Both branches differ only in the action: ACTION_OPEN_DOCUMENT from API 19 on,
	 * ACTION_GET_CONTENT before; either result arrives under ID_ADDIMG.
	 */
	public static void ImageFileSelector(Activity mActivity){
		if (isKitKat) {
		    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT, null);
		    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		    mActivity.startActivityForResult(intent, ID_ADDIMG);
		} else {
		    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		    mActivity.startActivityForResult(intent, ID_ADDIMG);
		}
	}
	/**
	 * Repeats the API check of ImageFileSelector so the URI from each picker action goes to the
	 * matching HtmlUtils resolver; mResult must not be null.
	 */
	public static String getActivityResultPath(Activity mActivity, Intent mResult ){
		Uri uri = mResult.getData();
		boolean isKitKat1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		String path = null;
		if(isKitKat1){
			path = HtmlUtils.getPath(mActivity, uri);
		}else{
			path = HtmlUtils.getPhotoPath(mActivity, uri);
		}
		return path;
	}
	/**
	 * 计算图片的缩放值
	 * 
	 * @param options
	 * @param reqWidth
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth) {
		// 源图片的宽度
		final int width = options.outWidth;
		// 计算出实际宽度和目标宽度的比率
		int inSampleSize = 1;
		// Only shrinks, and ignores height; the ratio is rounded, e.g. width 1800 with reqWidth
		// 720 gives 2.5, which rounds to 3, while 1000 gives 1.39, which rounds to 1.
		if (width > reqWidth) {
			inSampleSize = Math.round((float) width / (float) reqWidth);
		}
		return inSampleSize;
	}
	/**
	 * 根据计算的inSampleSize，得到压缩后图片
	 * 
	 * @param filePath
	 * @return Bitmap
	 */

	public static Bitmap getSmallBitmap(String filePath) {
		// First pass with inJustDecodeBounds only fills outWidth/outHeight without allocating
		// pixels; the second pass decodes downsampled.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// 计算缩放比
		options.inSampleSize = calculateInSampleSize(options, 720);

		// 完整解码图片并返回
		options.inJustDecodeBounds = false;

		// Null when the file cannot be decoded.
		return BitmapFactory.decodeFile(filePath, options);
	}
	/**
	 * 保存图片到文件
	 * @param fileName
	 * @param mBitmap
	 * @param outDir
	 * @return
	 */
	public static String saveBitmap(String fileName, Bitmap mBitmap, String outDir) {
		// Returns the absolute path only when compress succeeds; a null bitmap or any exception
		// gives null.
		FileOutputStream fOut = null;
		String path = null;
		if (mBitmap != null) {
			try {
				File fildir = new File(outDir);
				if (!fildir.exists()) {
					// mkdir creates only the last directory level.
					fildir.mkdir();
				}
				File f = new File(outDir, fileName);
				f.createNewFile();
				fOut = new FileOutputStream(f);
				Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
				// Any name not ending in "png" is written as JPEG; quality 100 has no effect on
				// PNG.
				if (fileName.endsWith("png")) {
					format = Bitmap.CompressFormat.PNG;
				}
				if (mBitmap.compress(format, 100, fOut)) {
					path = f.getAbsolutePath();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing in finally releases the stream even when compress throws; close errors
				// are swallowed.
				try {
					if (fOut != null) {
						fOut.close();
					}
				} catch (Exception e) {
				}
			}
			System.out.println("处理后的图片路径：" + path);
		}
		return path;
	}
	/**
	 * 生成图像圆角的BitMap
	 * 
	 * @param bitmap
	 * @param pixels
	 *            角度半径
	 * @return 圆角的bitmap
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels){
		// Draws an opaque rounded rectangle on a transparent ARGB_8888 canvas, then SRC_IN keeps
		// source pixels only where that mask is opaque, so the corners stay transparent. Only the
		// mask's alpha matters, not its color. The input is not recycled.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = pixels;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		// 清除画图区域背景色
		paint.setColor(0xff424242);
		// 绘制圆角矩形
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// 取两层图的相交处（原图、目标图（）
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
	/**
	 * 生成图像圆形的BitMap
	 * 
	 * @param bitmap
	 * @return 圆形的bitmap
	 */
	public static Bitmap toCircleBitmap(Bitmap bitmap){
		// Radii of half the width and half the height (integer division) make the mask an ellipse
		// filling the bounds, a circle only for square input; the default paint is opaque, so it
		// works as a mask.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		// 绘制圆角矩形
		canvas.drawRoundRect(rectF, bitmap.getWidth() / 2,
				bitmap.getHeight() / 2, paint);
		// 取两层图的相交处（原图、目标图（）
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawBitmap(bitmap, src, src, paint);
		return output;

	}
	/**
	 * 旋转图片，指定角度 生成一个新的图片
	 * 
	 * @return 旋转后的图片
	 */
	public static Bitmap crateRoateBitmap(Bitmap srcbitmap, int angle) {
		// The output keeps the source size and rotates about the centre, so for 90 degrees on a
		// non-square image the overhang is cut off and the uncovered area stays as created.
		Bitmap bitmap = Bitmap.createBitmap(srcbitmap.getWidth(),
				srcbitmap.getHeight(), srcbitmap.getConfig());
		Canvas canvas = new Canvas(bitmap);
		Matrix matrix = new Matrix();
		matrix.postRotate(angle, srcbitmap.getWidth() / 2f,srcbitmap.getHeight() / 2f);
		Paint paint = new Paint();
		paint.setColor(0xff000000);
		canvas.drawBitmap(srcbitmap, matrix, paint);
		return bitmap;
	}
	/**
	 * 生成图像上书写文字的BitMap
	 */
	public static Bitmap toWrittenBitmap(Bitmap bitmap, int width, int height,
			String usrStr) {
		// Centres the bitmap in a width by height canvas (negative offsets crop a larger one),
		// then puts a 15px label in the bottom-right corner on white at alpha 0x64. E.g. width 200
		// and text 60px wide: the strip spans x 140 to 200 and y height-18 to height, with the
		// baseline at height-2.
		Bitmap roundBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(roundBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		int left = (width - bitmap.getWidth()) / 2;
		int top = (height - bitmap.getHeight()) / 2;
		canvas.drawBitmap(bitmap, left, top, paint);
		int textSize = 15;
		paint.setTextSize(textSize);
		float len = paint.measureText(usrStr);
		if (len > width) {
			// A label wider than the canvas is capped at width-2, and the clip below cuts off
			// whatever overflows.
			len = width - 2;
		}
		Rect rect = new Rect((int) (width - len), height - textSize - 3, width,
				height);
		paint.setColor(Color.argb(0x64, 255, 255, 255));
		canvas.drawRect(rect, paint);
		paint.setColor(0xff000000);
		canvas.clipRect(rect);
		canvas.drawText(usrStr, width - len, height - 2, paint);
		return roundBitmap;
	}
	/**
	 *  生成圆角图片
	 * @param fileName
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap createRoundCorner(String fileName, int width, int height, int corner) {
		// Scales to exactly width by height, ignoring aspect ratio; returns null if decoding
		// fails.
		Bitmap bitmap = BitmapFactory.decodeFile(fileName);
		if (bitmap != null) {
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			bitmap = toRoundCorner(bitmap, corner);
		}
		return bitmap;
	}
	/**
	 * 生成缩放图
	 * 
	 * @param path
	 *            文件路径
	 * @param w
	 *            目标宽度
	 * @param h
	 *            目标高度
	 * @return
	 */
	public static Bitmap createScaledBitmap(String path, int w, int h) {
		// Missing file gives null; a negative w or h decodes at full size. Otherwise the sample
		// size is the larger integer ratio, e.g. 4000x3000 into 720x720 gives 5 and 4, so 5. The
		// decoder rounds down to a power of two, so it uses 4 and yields 1000x750.
		if(!new File(path).exists()){
			return null;
		}
		if (w < 0 || h < 0) {
			return BitmapFactory.decodeFile(path);
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Integer division means a ratio must reach 2 before any downsampling, e.g. 1400px into
		// 720 decodes at full size.
		if (opts.outWidth / w > 1 || opts.outHeight / h > 1) {
			if (opts.outWidth / w > opts.outHeight / h) {
				opts.inSampleSize = opts.outWidth / w;
			} else {
				opts.inSampleSize = opts.outHeight / h;
			}
			opts.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, opts);
		}
		return BitmapFactory.decodeFile(path);
	}
	/**
	 * Same steps and result as createScaledBitmap.
	 */
	public static Bitmap createScaledBitmap1(String path, int w, int h) {
		if(!new File(path).exists()){
			return null;
		}
		if (w < 0 || h < 0) {
			return BitmapFactory.decodeFile(path);
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth / w > 1 || opts.outHeight / h > 1) {
			if (opts.outWidth / w > opts.outHeight / h) {
				opts.inSampleSize = opts.outWidth / w;
			} else {
				opts.inSampleSize = opts.outHeight / h;
			}
			opts.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, opts);
		}
		return BitmapFactory.decodeFile(path);
	}
	/**
	 * 得到图片中的角度信息
	 * 
	 * @param Imgpath
	 * @return
	 */
	public static int getExifOrientation(String Imgpath) {
		// Only the three pure rotations map to degrees; mirrored orientations, a missing tag and
		// any read error give 0.
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(Imgpath);
			int orientation = exif
					.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_UNDEFINED);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				degree = 0;
			}
		} catch (Exception e) {

		}
		return degree;

	}
	/**
	 * Decodes within width by width, applies EXIF rotation and re-encodes under a timestamp name
	 * with the original suffix. Returns null if decoding fails and falls back to imgPath if saving
	 * fails.
	 */
	public static String handleImgPath(String imgPath, int width){
		FileUtil.MakeDir(Constants.FILE_SAVEDIR);
		String newPath = null;
		Bitmap bitmap = createHandledBitmap(imgPath, width, width, null);
		if(bitmap != null){
			String type = getFileType(imgPath);
			// The ".png" default makes saveBitmap choose PNG.
			if(type == null)type = ".png";
			newPath = saveBitmap(System.currentTimeMillis()+type, bitmap, Constants.FILE_SAVEDIR);
			bitmap.recycle();
			if(newPath == null)newPath = imgPath;
		}
		return newPath;
	}
	public static String getFileType(String path){
		// Returns everything from the last dot, dot included: "/a/b.jpg" gives ".jpg", but
		// "/x.y/file" gives ".y/file".
		int i = path.lastIndexOf('.');
		String suffix = null;
		if(i != -1){
			suffix = path.substring(i);
		}
		return suffix;
		
	}
	/**
	 * Each replaced intermediate is recycled, so the caller owns only the returned bitmap; a 90 or
	 * 270 degree rotation swaps width and height.
	 */
	public static Bitmap createHandledBitmap(String fileName, int w, int h, String string){
		Bitmap bitmap = createScaledBitmap(fileName, w, h);
		Bitmap bitmap1 = bitmap;
		if(bitmap != null){
			int angle=getExifOrientation(fileName);
			if(angle != 0){
				Matrix matrix=new Matrix();
				matrix.postRotate(angle);
				bitmap1=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				bitmap.recycle();
			}
		}
		if(bitmap1 != null && !TextUtils.isEmpty(string)){
			Bitmap b1 = bitmap1;
			bitmap1 = toWrittenBitmap(bitmap1,w, h, string);
			b1.recycle();
		}
		return bitmap1;
	}
	 /**
	  * 获取图片的缩略图
	  * 
	  * @param imagePath 图片的路径
	  * @param width 指定输出缩略图的宽度
	  * @param height 指定输出缩略图的高度
	  * @return 缩略图
	  */
	 public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
	  // Picks the smaller integer ratio so the decoded image still covers both target sides, then
	  // extractThumbnail centre-crops to exactly width by height and recycles the intermediate.
	  // E.g. 4000x3000 into 200x200 gives 20 and 15, so 15, which the decoder rounds down to 8,
	  // giving 500x375.
	  Bitmap bitmap = null;
	  // 获取图片的宽和高，并不把图片加载到内存中 
	  BitmapFactory.Options options = new BitmapFactory.Options(); 
	  options.inJustDecodeBounds = true; 
	  bitmap = BitmapFactory.decodeFile(imagePath, options);
	  options.inJustDecodeBounds = false;
	  int h = options.outHeight;
	  int w = options.outWidth;
	  int beWidth = w / width;
	  int beHeight = h / height;
	  int be = 0;
	  if (beWidth < beHeight) {
	   be = beWidth;
	  } else {
	   be = beHeight;
	  }
	  // An image smaller than the target gives a ratio of 0, which is raised to 1.
	  if (be <= 0) {
	   be = 1;
	  }
	  options.inSampleSize = be;
	  bitmap = BitmapFactory.decodeFile(imagePath, options);
	  // 利用ThumbnailUtils来创建缩略图，这里要指定要缩放哪个Bitmap对象
	  bitmap = ThumbnailUtils.extractThumbnail(bitmap, width,
	    height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	  return bitmap;
	 }
	 /**
	  * 判断路径是不是图片
	  * @param path 路径
	  * @return 是图片 true, 否则 false
	  */
	 public static boolean isImage(String path){
		 // Suffix checks are case-sensitive, so ".JPG" is not an image.
		 return path != null && (
				 path.endsWith(".jpg") || 
				 path.endsWith(".png") || 
				 path.endsWith(".jpeg") || 
				 path.endsWith(".gif") || 
				 path.endsWith(".bmp"));
	 }
	 /**
	  * The first matching suffix wins; null or an unknown suffix gives the generic filetype icon.
	  */
	 public static int getFileBitmap(String path){
		 if(path != null){
			 if(path.endsWith(".doc") || path.endsWith(".wps"))
				 return R.drawable.word;
			 if(path.endsWith(".pdf"))
				 return R.drawable.pdf;
			 if(path.endsWith(".rar") || path.endsWith(".zip"))
				 return R.drawable.rar;
			 if(path.endsWith(".exe"))
				 return R.drawable.exe;
			 if(path.endsWith(".txt"))
				 return R.drawable.txt;
			 if(isImage(path))
				 return R.drawable.photo_2;
		}
		 return R.drawable.filetype;
	 }
	 /**
	  * Thresholds are inclusive upper bounds: 500 gives lv_2, 501 gives lv_3. Values above 50000
	  * fall back to lv_1, as do all values up to 100, negatives included.
	  */
	 public static int getLevelBitmap(int level){
		 if (level <= 100) {
			 return R.drawable.lv_1;
		 }
		 if (level <= 500) {
			 return R.drawable.lv_2;
		 }
		 if (level <= 1200) {
			 return R.drawable.lv_3;
		 }
		 if (level <= 2000) {
			 return R.drawable.lv_4;
		 }
		 if (level <= 3000) {
			 return R.drawable.lv_5;
		 }
		 if (level <= 4500) {
			 return R.drawable.lv_6;
		 }
		 if (level <= 6500) {
			 return R.drawable.lv_7;
		 }
		 if (level <= 9000) {
			 return R.drawable.lv_8;
		 }
		 if (level <= 12000) {
			 return R.drawable.lv_9;
		 }
		 if (level <= 15500) {
			 return R.drawable.lv_10;
		 }
		 if (level <= 20000) {
			 return R.drawable.lv_11;
		 }
		 if (level <= 25000) {
			 return R.drawable.lv_12;
		 }
		 if (level <= 31000) {
			 return R.drawable.lv_13;
		 }
		 if (level <= 40000) {
			 return R.drawable.lv_14;
		 }
		 if (level <= 50000) {
			 return R.drawable.lv_15;
		 }
		 return R.drawable.lv_1;
	}
	
	/**
	 * Fills the {headPath} and {userId} placeholders with URL-encoded values and sends a GET.
	 * Returns true only when the JSON reply has a non-empty headPath that is not the text "null";
	 * any exception gives false.
	 */
	public static boolean setHeadImgPath(String url,String headImgId,String userid){
		try {
			String path = url.replace("{headPath}",URLEncoder.encode(headImgId,"UTF-8"));
			path = path.replace("{userId}",URLEncoder.encode(userid,"UTF-8"));
			String dataString = HttpUtils.httpGet(path,"setHeadImgPath");
			System.out.println("dataString---------------------->" + dataString);
			// The contains check skips parsing replies that cannot hold the key.
			if (dataString != null && dataString.contains("headPath")) {
				try {
					JSONObject json = new JSONObject(dataString);
					String string = json.getString("headPath");
					if (!TextUtils.isEmpty(string) && !string.equals("null")) {
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e2) {
		}
		return false;
	}
	
	/**
	 * Same placeholder substitution; returns the raw reply body, or null on any exception.
	 */
	public static String setNickName(String url,String nickname,String userid){
		String string = null;
		try {
			String path = url.replace("{nickname}",URLEncoder.encode(nickname,"UTF-8"));
			path  = path.replace("{userId}",URLEncoder.encode(userid,"UTF-8"));
			string = HttpUtils.httpGet(path,"setNickName");
		} catch (Exception e) {
		}
		return string;
	}
	
}
