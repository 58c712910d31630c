/*
 * An ImageView for user avatars that shows the user placeholder stretched to fit and loads remote
 * images through the shared ImageLoader, drawn clipped to a circle by CircleBitmapDisplayer. The
 * overloads of setImageUrl differ in memory caching, fallback image and scale type, and
 * deleteCache removes a URL's file from the loader's disk cache.
 */
package com.tellelin.framework.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import chengqiang.celever2005.English8900.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class CircleUserImageView extends ImageView{

	public CircleUserImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		defaultImage();
	}

	public CircleUserImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultImage();
	}

	/**
	 * The bitmap argument is ignored; only the placeholder is shown.
	 */
	public CircleUserImageView(Context context, Bitmap bitmap) {
		super(context);
		defaultImage();
	}
	
	public CircleUserImageView(Context context, String url) {
		super(context);
		defaultImage();
		setImageUrl(url);
	}
	
	public CircleUserImageView(Context context) {
		super(context);
		defaultImage();
	}
	
	private void defaultImage(){
		setScaleType(ScaleType.FIT_XY);
		setImageResource(R.drawable.user);
	}
	
	public void setImageUrl(String url){
        // A null or empty URL resets the view to the placeholder instead of keeping the previous
        // image.
        if(url==null||url.equals("")){ 
			setImageResource(R.drawable.user);
        	return;
        }
        DisplayImageOptions config = new DisplayImageOptions.Builder()  
	        .cacheInMemory(true)//将图片缓存到内存中  
	        .cacheOnDisk(true)//将图片缓存到磁盘中  
	        .showImageOnLoading(R.drawable.user) //加载图片时的图片  
	        .showImageForEmptyUri(R.drawable.user)//没有图片资源时的图片  
	        .showImageOnFail(R.drawable.user)//加载失败的图片  
	        .displayer(new CircleBitmapDisplayer())
	        .build(); 
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(this),config);
	}
	public void setImageUrl(String url,int defaultId){
        // The fallback is the caller's defaultId, while the loading image stays the user
        // placeholder; skipping the memory cache and decoding with an integer sample factor keeps
        // memory use down.
        if(url==null||url.equals("")){ 
			setImageResource(defaultId);
        	return;
        }
        DisplayImageOptions config = new DisplayImageOptions.Builder()  
	        .cacheInMemory(false)//不缓存到内存中  
	        .cacheOnDisk(true)//将图片缓存到磁盘中
	        .showImageOnLoading(R.drawable.user) //加载图片时的图片  
	        .showImageForEmptyUri(defaultId)//没有图片资源时的图片  
	        .showImageOnFail(defaultId)//加载失败的图片  
	        .displayer(new CircleBitmapDisplayer())
	        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	        .build(); 
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(this),config);
	}
	
	/**
	 * The scale type is set after the load starts and replaces the FIT_XY set by defaultImage.
	 */
	public void setImageUrl(String url,ScaleType scaleType){
		setImageUrl(url);
		setScaleType(scaleType);
	}
	
	/**
	 * 删除缓存
	 * @param uri
	 */
	public void deleteCache(String uri){
		// Removes only the disk copy; a copy held in the memory cache stays.
		ImageLoader.getInstance().getDiskCache().get(uri).delete();
	}
}
