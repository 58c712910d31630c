/*
 * A RelativeLayout that shows one gallery or camera picture and keeps the path of the JPEG it
 * writes for it. The host must start the picker or camera with REQUEST_PHOTO or REQUEST_CAMERA and
 * forward its result to onActivityResult. Both branches downsample the image, turn it upright from
 * its EXIF orientation, show it in ivAdd and save it over FileUtils.getPhotoFileC(); that path
 * then becomes imagePath. A failed step leaves an empty path, and the camera branch reads its
 * photo from that same file.
 */
package com.tellelin.sns.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Aphoto extends RelativeLayout {

	protected static final int REQUEST_CAMERA = 1, REQUEST_PHOTO = 2;
	private ImageView ivAdd;

	private String imagePath = "";

	public Aphoto(Context context) {
		super(context);
		initView();
	}

	public Aphoto(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public Aphoto(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	private void initView() {
		LayoutInflater lf = LayoutInflater.from(getContext());
		RelativeLayout rlCoursePlan = (RelativeLayout) lf.inflate(
				R.layout.view_choosephoto, this);
		ivAdd = (ImageView) rlCoursePlan.findViewById(R.id.iv_add);
	}

	/**
	 * 选图或拍照结束返回
	 */
	public void onActivityResult(int requestCode, final int resultCode,
			final Intent data) {
		// Other request codes, or any result but RESULT_OK, leave imagePath unchanged. A null from
		// selectImage is still passed on: decodeFile gives no bitmap for a null path, so
		// compressImage returns "".
		if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK) {// 相册返回
			imagePath = selectImage(getContext(), data);

			imagePath = compressImage(ivAdd, imagePath);

		} else if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {// 拍照返回
			Uri imageUri = Uri.fromFile(FileUtils.getPhotoFileC());
			if (null != imageUri) {
				imagePath = decodeUriAsBitmap(imageUri, ivAdd);

			}
		}
	}

	private String decodeUriAsBitmap(Uri uri, ImageView iv) {
		String path = "";

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		try {
			InputStream in = getContext().getContentResolver().openInputStream(uri);
			// With inJustDecodeBounds set, this pass only fills outWidth and outHeight and returns
			// no bitmap. Sizes come from the URI and pixels from the file path.
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();

			opts.inJustDecodeBounds = false;
			// The scale is the larger of height/800 and width/480, truncated and at least 1. A
			// photo 2448 wide and 3264 high gives 4 and 5, so inSampleSize is 5. A picture smaller
			// than 480 by 800 gives 0, which is raised to 1.
			int w = (int) (opts.outHeight / 800f);
			int h = (int) (opts.outWidth / 480f);

			int be = 1;
			if (w >= h) {
				be = w;
			} else
				be = h;
			if (be <= 0)
				be = 1;
			opts.inSampleSize = be;

			bitmap = BitmapFactory.decodeFile(FileUtils.getPhotoFileC()
					.getPath(), opts);

			// If decoding failed, bitmap is null and the rotation throws; the catch then returns
			// an empty path.
			bitmap = rotaingImageView(
					readPictureDegree(FileUtils.getPhotoFileC().getPath()),
					bitmap);

			iv.setImageBitmap(bitmap); // show image

			File f = new File(FileUtils.getPhotoFileC().getPath());
			// The upright pixels are written back over the camera's file as a JPEG at quality 100,
			// replacing the original.
			FileOutputStream fOut = new FileOutputStream(f);

			try {
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
					fOut.flush();
				}
			} finally {
				fOut.close();
			}

		} catch (Exception e) {
			return path;
		}
		path = FileUtils.getPhotoFileC().getPath();
		return path;
	}

	public static String selectImage(Context context, Intent data) {

		String picturePath = null;

		Uri selectedImage = data.getData();
		Log.e("TTTTTTTTT", String.valueOf(selectedImage));
		if (selectedImage != null) {
			String uriStr = selectedImage.toString();
			String path = uriStr.substring(10, uriStr.length());
			if (path.startsWith("com.sec.android.gallery3d")) {

				Log.e("KKKKKK", "It's auto backup pic path:"
						+ selectedImage.toString());
				return picturePath;
			}
		} else {
			// A result without a data URI names no picture.
			return picturePath;
		}
		// The file path is taken from the MediaStore DATA column of the picked item.
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		Cursor cursor = context.getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		try {
			// No row names no picture.
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				picturePath = cursor.getString(columnIndex);
			}
		} finally {
			cursor.close();
		}

		return picturePath;
	}

	private String compressImage(ImageView iv, String path) {
		String filePath = "";
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);

		options.inJustDecodeBounds = false;
		int w = (int) (options.outHeight / 800f);
		int h = (int) (options.outWidth / 480f);

		int be = 1;
		if (w >= h) {
			be = w;
		} else
			be = h;
		if (be <= 0)
			be = 1;
		options.inSampleSize = be;

		bitmap = BitmapFactory.decodeFile(path, options);
		// No path, or a file that is no picture, gives no bitmap and no compressed file.
		if (bitmap == null) {
			return filePath;
		}

		bitmap = rotaingImageView(readPictureDegree(path), bitmap);

		iv.setImageBitmap(bitmap); // show image

		// The output always goes to getPhotoFileC(), never to the picked file. The gallery
		// original is left as it was, and any photo already stored there is overwritten.
		File f = new File(FileUtils.getPhotoFileC().getPath());
		try {

			FileOutputStream fOut = new FileOutputStream(f);

			try {
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
					fOut.flush();
				}
			} finally {
				fOut.close();
			}
		} catch (Exception e) {
			return filePath;
		}

		filePath = FileUtils.getPhotoFileC().getPath();

		return filePath;
	}

	/*
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path 图片绝对路径
	 * 
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Flipped, transposed and unknown orientations, and any IOException, leave degree at
			// 0, so such images are not rotated.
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
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/*
	 * 旋转图片
	 * 
	 * @param angle
	 * 
	 * @param bitmap
	 * 
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// createBitmap sizes the result to the rotated bounds, so a 90 or 270 degree turn swaps
		// width and height.
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}
}
