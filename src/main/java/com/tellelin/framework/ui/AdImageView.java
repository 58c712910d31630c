/*
 * An ImageView that shows the itembg placeholder and loads remote pictures through the shared
 * Universal Image Loader with memory and disk caching. In no-image mode setImageThumbnail fills
 * the view with a random dark colour and makes no request. saveImage renders the shown bitmap,
 * cropped to the view's size and optionally with a centred caption, into a PNG in the image cache
 * folder, then asks the media scanner to index the file.
 */
package com.tellelin.framework.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.MToast;
import com.tellelin.framework.utils.FileUtils;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class AdImageView extends ImageView{
	
	/**
	 * The last URL given to setImageUrl or setImageThumbnail; getImagePath looks it up in the disk
	 * cache.
	 */
	private String url;

	public AdImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		defaultImage();
	}

	public AdImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultImage();
	}

	/**
	 * The bitmap argument is ignored; only the placeholder is shown.
	 */
	public AdImageView(Context context, Bitmap bitmap) {
		super(context);
		defaultImage();
	}
	
	public AdImageView(Context context, String url) {
		super(context);
		defaultImage();
		setImageUrl(url);
	}
	
	public AdImageView(Context context) {
		super(context);
		defaultImage();
	}
	
	/**
	 * Every constructor shows the itembg placeholder, center-cropped, until an image has loaded.
	 */
	private void defaultImage(){
		setScaleType(ScaleType.CENTER_CROP);
		setImageResource(R.drawable.itembg);
	}

	public void setImageUrl(String url){
		// A null or empty URL leaves both the shown image and the stored url unchanged.
		if(url==null||url.equals("")) return;
		this.url = url;
		DisplayImageOptions config = new DisplayImageOptions.Builder()
       		 .cacheInMemory(true)//将图片缓存到内存中
       		 .cacheOnDisk(true)//将图片缓存到磁盘中
    		 .showImageOnLoading(R.drawable.itembg) //加载图片时的图片
       		 .showImageForEmptyUri(R.drawable.itembg)//没有图片资源时的图片
       		 .showImageOnFail(R.drawable.itembg)//加载失败的图片
       		 .build();
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(this),config);
	}
	
	public void setImageThumbnail(String url){
		if(url==null||url.equals("")) return;
		this.url = url;
		// Each channel is drawn from 0 to 129, so the colour is always dark, and a new one is
		// picked on each call.
		boolean isNoImageMode =  SharedPreferencesUtils.readNoImageMode(getContext());
		if(isNoImageMode){
			Random r = new Random();
			int red = r.nextInt(130);
			int green = r.nextInt(130);
			int blue = r.nextInt(130);
			setImageDrawable(new ColorDrawable(Color.argb(255,red, green, blue)));
		}else{
			DisplayImageOptions config = new DisplayImageOptions.Builder()
	   		 .cacheInMemory(true)//将图片缓存到内存中
	   		 .cacheOnDisk(true)//将图片缓存到磁盘中
			 .showImageOnLoading(R.drawable.itembg) //加载图片时的图片
	   		 .showImageForEmptyUri(R.drawable.itembg)//没有图片资源时的图片
	   		 .showImageOnFail(R.drawable.itembg)//加载失败的图片
	   		 .build();
			ImageLoader.getInstance().displayImage(url, new ImageViewAware(this),config);
		}
	}
	/**
	 * 将图片保存到文件中
	 * @param text
	 * @param withText
	 */
	public void saveImage(String text,boolean withText){
		// In no-image mode the view shows a colour, not a picture, so there is nothing to save.
		if (!(getDrawable() instanceof BitmapDrawable)) {
			MToast.showToast(getContext(),"保存失败.",2000);
			return;
		}
		// The name is the date in yyyyMMdd form, a dash and the current milliseconds; digits in a
		// SimpleDateFormat pattern are copied as literal text.
		File file =  new File(FileUtils.getImageCaches(), new SimpleDateFormat("yyyyMMdd-"+System.currentTimeMillis()).format(new Date())+".png");
		FileOutputStream b = null;
		try {
			b = new FileOutputStream(file);
			BitmapDrawable bd = (BitmapDrawable) getDrawable();
			Bitmap photo = bd.getBitmap();
			float bitmapw = photo.getWidth();
			float bitmaph = photo.getHeight();
			TextPaint p = new TextPaint(0);
			// The output bitmap has the view's size, not the picture's.
			Bitmap image = Bitmap.createBitmap(getWidth(), getHeight(),Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(image);
			float cx = bitmapw/2;
			float cy = bitmaph/2;
			Matrix m = new Matrix();
			float screenr = (float)getWidth()/(float)getHeight();//视口 宽/高
			float imager = bitmapw/bitmaph;//图片 宽/高
			float sr = 0;
			// Scales the way center crop does: a picture relatively wider than the view is fitted
			// to the view's height and cut at the sides, otherwise it is fitted to the width. The
			// matrix moves the picture's centre to the origin, scales, then moves it to the view's
			// centre. Example: 800x400 in a 400x400 view gives scale 1 and cuts 200 px from each
			// side.
			if(imager>screenr){
				sr = (float)getHeight()/bitmaph;
				m.setScale(sr, sr);
				m.preTranslate(-cx,-cy);
				m.postTranslate((float)getWidth()/2, (float)getHeight()/2);
			}else{
				sr = (float)getWidth()/bitmapw;
				m.setScale(sr, sr);
				m.preTranslate(-cx,-cy);
				m.postTranslate((float)getWidth()/2, (float)getHeight()/2);
			}
			canvas.drawBitmap(photo, m, p);//先画背景
			if(withText){
				//计算有多少行文字，用以调整画布
				p.setTextSize(dip2px(getContext(), 20));
				p.setTypeface(Typeface.DEFAULT_BOLD);
				p.setShadowLayer(1, 1, 1, Color.BLACK);
				p.setColor(Color.parseColor("#ffffff"));
			    // Estimates the number of wrapped lines as total glyph width over the 80% wrap
			    // width, plus one. Example: text 900 px wide in a 500 px view gives 900/400 =
			    // 2.25, +1 = 3 lines; at a 40 px text size, offsety is 60, which raises the block
			    // so it sits near mid-height.
			    int line = (int)(getTextWidth(p,text)/((float)getWidth()*0.8f)+1);
			    float offsety = 0;
				if(line>1){
					offsety = line*p.getTextSize()/2;
				}
				StaticLayout l = new StaticLayout(text, p, (int)((float)getWidth()*0.8f), 
						Layout.Alignment.ALIGN_CENTER, 1.0F, 1.0F, true);
				// The text is inset by 10% of the width so the 80%-wide layout is centred; the
				// next translate undoes the shift.
				canvas.translate((float)getWidth()*0.1f, ((float)getHeight()/2)-offsety);
				l.draw(canvas);
				canvas.translate((float)-getWidth()*0.1f,-((float)getHeight()/2)+offsety);
			}
			canvas.save();
			if (image.compress(Bitmap.CompressFormat.PNG, 100, b)) {
				MToast.showToast(getContext(),"成功保存到" + FileUtils.getImageCaches() + "文件夹中.",2000);
				fileScan(file);
			} else {
				MToast.showToast(getContext(),"保存失败,请确保手机已安装Sd卡.",2000);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			MToast.showToast(getContext(),"保存失败,请确保手机已安装Sd卡.",2000);
		} finally {
			if (b != null) {
				try {
					b.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * The view's context must be an Activity, or the cast throws.
	 */
	private void fileScan(File file){
		Uri data = Uri.fromFile(file); 
		((Activity) getContext()).sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));  
	}
	
	/**
	 * Sums the rounded-up width of each character, so the result is never below the real width;
	 * null or empty text gives 0.
	 */
	private int getTextWidth(Paint p,String text){
		int iRet = 0;
		if (text != null && text.length() > 0) { 
			int len = text.length(); 
			float[] widths = new float[len]; 
			p.getTextWidths(text, widths); 
			for (int j = 0; j < len; j++) { 
				iRet += (int) Math.ceil(widths[j]); 
			} 
		}
		return iRet;
	}
	
	private int dip2px(Context context, float dipValue) { 
	    final float scale = context.getResources().getDisplayMetrics().density; 
	    // Adding 0.5 rounds to the nearest pixel: 20 dip at density 2.625 is 52.5, which becomes
	    // 53.
	    return (int) (dipValue * scale + 0.5f); 
	    }
	
	public Bitmap getImageBitmap(){
		// Expects a bitmap to be shown; the colour drawable set in no-image mode makes the cast
		// fail.
		BitmapDrawable bd = (BitmapDrawable) getDrawable();
		return bd.getBitmap();
	}
	
	public String getImagePath(){
		// Relies on url having been set and on its image being present in the loader's disk cache.
		return ImageLoader.getInstance().getDiskCache().get(url).getPath();
	}
}
