package com.tellelin.sns.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;

import com.tellelin.framework.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A photo slot of a form: a tap asks for the gallery or the camera, started on the host activity
 * with this slot's request codes (type "1" uses 1 and 2, type "2" 11 and 22, and so on). The host
 * hands the result back through onActivityResult; Aphoto compresses and shows the photo, which is
 * then kept in a file of this slot's own. An empty slot's path is "".
 */
public class ChoosePhotoView2 extends Aphoto implements View.OnClickListener {
	private String picType = "1";

	public ChoosePhotoView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setPicType(String picType) {
		this.picType = picType;
	}

	private int cameraCode() {
		return Integer.parseInt("1".repeat(Integer.parseInt(picType)));
	}

	private int photoCode() {
		return cameraCode() * 2;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(getContext()).setItems(new String[] { "从相册选择", "拍照" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Activity host = (Activity) getContext();
						if (which == 0) {
							host.startActivityForResult(new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI), photoCode());
						} else {
							host.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
									MediaStore.EXTRA_OUTPUT, Uri.fromFile(FileUtils.getPhotoFileC())), cameraCode());
						}
					}
				}).show();
	}

	/** Where this slot keeps its photo. */
	protected File keptFile() {
		return new File(FileUtils.getPhotoFileC().getParent(), "photo_" + picType + ".jpg");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != cameraCode() && requestCode != photoCode()) {
			return;
		}
		super.onActivityResult(requestCode == cameraCode() ? REQUEST_CAMERA : REQUEST_PHOTO, resultCode, data);
		if (!"".equals(getImagePath())) {
			File kept = keptFile();
			try {
				Files.copy(new File(getImagePath()).toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
				setImagePath(kept.getPath());
			} catch (Exception e) {
				setImagePath("");
			}
		}
	}
}
