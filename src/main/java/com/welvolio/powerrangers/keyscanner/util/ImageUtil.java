/*
 * Static helpers that move Android bitmaps between PNG files, assets, app-internal or absolute
 * file paths, byte arrays, and scaled or cropped copies. Every loader ends in a BitmapFactory
 * decode call, and the overloads without options pass null, so default decoding applies. Saving
 * and byte conversion both encode as PNG at quality 100, so bytes from convertBitmapToBytes decode
 * back to the same pixels. Failures are printed and reported as null or false instead of being
 * thrown, and no state is kept between calls.
 */
package com.welvolio.powerrangers.keyscanner.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 画像イメージユーティリティ
 * 
 *
 */
public class ImageUtil {
	
	/**
	 * ビットマップを指定したファイルとして保存する
	 * 
	 * @param bmp イメージ
	 * @param path 保存先ファイルパス
	 * @param filename 保存先ファイル名
	 * @return 保存に成功したかどうか
	 */
	public static boolean saveBitmapToFile(Bitmap bmp, File path, String filename) {
		// A null bitmap or directory returns false before any directory is created; a null
		// filename is not checked here.
		if (bmp == null || path == null ) return false;
		boolean saveSuccess = false;
		
		// Missing directories, including parents, are created first so the stream can open; if
		// mkdirs fails, the open below throws FileNotFoundException and the method returns false.
		if (!path.exists()) {
			path.mkdirs();
		}
		File fileForSave = new File(path, filename);
		
		FileOutputStream fileOutputStream = null;
		try {
			// Append is false, so an existing file with the same name is truncated and replaced.
			fileOutputStream = new FileOutputStream(fileForSave, false);
			// compress returns false when the bitmap cannot be encoded; saveSuccess then stays
			// false, although the empty file may already exist.
			if (bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
				fileOutputStream.flush();
				saveSuccess = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					// A failed close reports false even when compress succeeded.
					return false;
				}
			}
		}
		return saveSuccess;
	}

	/**
	 * 指定したストレージから画像イメージを生成する
	 * 
	 * @param context コンテキスト
	 * @param imageName イメージ名
	 * @param storage ストレージ
	 * @return 画像イメージ
	 */
	public static Bitmap getBitmapFromSource(Context context, String imageName, String storage) {
		return getBitmapFromSource(context, imageName, storage, null);
	}
	
	/**
	 * 指定したストレージから画像イメージを生成する
	 * 
	 * @param context コンテキスト
	 * @param imageName イメージ名
	 * @param storage ストレージ
	 * @param options オプション
	 * @return 画像イメージ
	 */
	public static Bitmap getBitmapFromSource(Context context, String imageName, String storage, BitmapFactory.Options options) {
		Bitmap image = null;
		// The storage name is matched case-insensitively against three values; any other value,
		// including null, falls through and returns null.
		if ("assets".equalsIgnoreCase(storage)) {
			InputStream is = null;
			try {
				is = context.getAssets().open(imageName);
				if (is != null) {
					// decodeStream returns null for data it cannot decode, and also when
					// options.inJustDecodeBounds is set, in which case only the size fields of
					// options are filled.
					image = BitmapFactory.decodeStream(is, null, options);
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		} else if ("external_storage".equalsIgnoreCase(storage)) {
			// For external storage, imageName is used as a complete path and is not joined to any
			// directory.
			image = BitmapFactory.decodeFile(imageName, options);
		} else if ("internal_storage".equalsIgnoreCase(storage)) {
			// コンテキストの内部ストレージ
			String filesdir = context.getFilesDir().toString();
			// For internal storage, imageName is resolved relative to the app's private files
			// directory.
			String path = FileUtil.connectPath(filesdir, imageName);
			image = BitmapFactory.decodeFile(path, options);
		}
		
		return image;
	}
	
	/**
	 * ファイルを指定したフォルダから、ビットマップへ変換する
	 * 
	 * @param dirPath ディレクトリパス
	 * @param fileName ファイル名
	 * @return イメージ
	 */
	public static Bitmap convertFileToBitmap(String dirPath, String fileName) {
		return convertFileToBitmap(dirPath, fileName, null);
	}
	
	/**
	 * ファイルを指定したフォルダから、ビットマップへ変換する
	 * 
	 * @param dirPath ディレクトリパス
	 * @param fileName ファイル名
	 * @param options オプション
	 * @return イメージ
	 */
	public static Bitmap convertFileToBitmap(String dirPath, String fileName,  BitmapFactory.Options options) {
		Bitmap bitmap = null;
		
		// A null directory or a null or empty file name returns null without touching the file
		// system.
		if (dirPath == null || fileName == null || fileName.equals("")) return bitmap;
		
		String imgpath  = FileUtil.connectPath(dirPath, fileName);
		
		File imgfile = new File(imgpath);
		bitmap = convertFileToBitmap(imgfile, options);
		
		return bitmap;
	}
	
	/**
	 * ファイルを指定したフォルダから、ビットマップへ変換する
	 * 
	 * @param imgFile ファイル名
	 * @param options オプション
	 * @return イメージ
	 */
	public static Bitmap convertFileToBitmap(File imgFile, BitmapFactory.Options options) {
		Bitmap bitmap = null;
		
		if (imgFile == null) return bitmap;
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(imgFile);
			// A missing file is caught below and gives null, as does content that is not a
			// decodable image.
			bitmap = BitmapFactory.decodeStream(fis, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return bitmap;
	}

	/**
	 * バイト配列からビットマップを生成する
	 *
	 * @param bytes バイト配列
	 * @return ビットマップ
	 */
	public static Bitmap convertBytesToBitmap(byte[] bytes) {
		return convertBytesToBitmap(bytes, null);
	}

	/**
	 * バイト配列からビットマップを生成する
	 *
	 * @param bytes バイト配列
	 * @param options オプション
	 * @return ビットマップ
	 */
	public static Bitmap convertBytesToBitmap(byte[] bytes, BitmapFactory.Options options) {
		Bitmap bitmap = null;

		if (bytes == null) return bitmap;
		// The whole array is decoded from offset 0; undecodable bytes give null.
		bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

		return bitmap;
	}

	/**
	 * ビットマップをバイト配列に変換する
	 *
	 * @param bmp イメージ
	 * @return バイト配列
	 */
	public static byte[] convertBitmapToBytes(Bitmap bmp) {
		byte[] bytes = null;

		if (bmp == null) return bytes;

		ByteArrayOutputStream byteStream = null;
		try {
			byteStream = new ByteArrayOutputStream();
			if (bmp.compress(Bitmap.CompressFormat.PNG, 100, byteStream)) {
				// bytes stays null when compress fails.
				bytes = byteStream.toByteArray();
			}
		} finally {
			if (byteStream != null) {
				try {
					byteStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bytes;
	}

	/**
	 * コンテンツ画像の割合を維持して画像を拡大縮小する
	 * <p/>
	 * 幅と高さにおける変化率の小さい当方を基準に拡大縮小を行う
	 *
	 * @param originalBmp 変換する画像
	 * @param width  変換後の画像の幅
	 * @param height 変換後の画像の高さ
	 * @return 変換された画像
	 */
	public static Bitmap resizeBitmap(Bitmap originalBmp, int width, int height) {
		Bitmap resizedBmp = null;

		if (originalBmp == null) {
			return resizedBmp;
		}

		// 画像の元の幅と高さ
		int bw = originalBmp.getWidth();
		int bh = originalBmp.getHeight();
		// 画像の幅と高さの変換率
		float wsc = (float) width / bw;
		// Example: a 400x200 bitmap with a 200x200 target gives wsc 0.5 and hsc 1.0, so scale is
		// 0.5 and the result is 200x100, fitting inside the target while keeping the aspect ratio;
		// a smaller source gets a scale above 1 and is enlarged.
		float hsc = (float) height / bh;
		// 幅の変換率と高さの変換率の小さい方に合わせる
		float scale = Math.min(wsc, hsc);

		// 幅と高さの倍率を変更する
		Matrix matrix = new Matrix();
		// The same factor on both axes keeps proportions; createBitmap with filter false does not
		// smooth the scaled pixels.
		matrix.postScale(scale, scale);

		// 新しいBitmapオブジェクトとして作成する
		resizedBmp = Bitmap.createBitmap(originalBmp, 0, 0, bw, bh, matrix, false);

		return resizedBmp;
	}

	/**
	 * 指定したサイズで画像を切り抜く
	 *
	 * @param originalBmp 切り抜き対象の画像
	 * @param rect        指定サイズ
	 * @return 切り抜かれた画像
	 */
	public static Bitmap clipBitmap(Bitmap originalBmp, Rect rect) {
		Bitmap clippedBmp = null;
		if (originalBmp == null) {
			return clippedBmp;
		}

		Matrix matrix = new Matrix();
		// The identity matrix makes this a plain crop; rect is in source coordinates, and
		// createBitmap throws IllegalArgumentException if it reaches past the bitmap's bounds.
		clippedBmp =
				Bitmap.createBitmap(originalBmp, rect.left, rect.top, rect.width(), rect.height(), matrix, false);

		return clippedBmp;
	}

}
