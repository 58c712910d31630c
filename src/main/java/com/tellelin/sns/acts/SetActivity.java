/*
 * Settings screen whose switches are image views showing on_btn or off_btn. The speaker, sound and
 * no-image switches each read their stored flag through SharedPreferencesUtils when the screen is
 * created, and on each tap store the opposite value, swap the image and update a boolean field, so
 * field, image and stored flag stay in step. The secret-key switch opens a SecretKeyDialog
 * instead, in mode 1 when the key is off and mode 2 when it is on, and changes state only from
 * that dialog's callbacks. Logging out clears the stored preferences and finishes MainActivity.
 */
package com.tellelin.sns.acts;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import chengqiang.celever2005.English8900.R;

import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.sns.listeners.OnLogoutListener;
import com.tellelin.sns.listeners.OnPasswordListener;
import com.tellelin.sns.ui.DialogLogout;
import com.tellelin.sns.ui.SecretKeyDialog;

/**
 * 设置界面
 */
public class SetActivity extends BaseActivity {

    private ImageView ivSpeaker;  //扬声器开关
    private ImageView ivSound; //声音开关
    private ImageView ivVibration; //震动开关
    private ImageView ivNoImage; //无图模式开关
    private ImageView ivBlacklistBtn; //黑名单

    /**
     * isNoImageModeOpen, isEnableSound and isEnableSpeaker mirror their stored preferences while
     * the screen is open; the tap handlers branch on these fields rather than reading the
     * preference again.
     */
    private boolean isNoImageModeOpen;
    private boolean isEnableSound;
    private boolean isEnableSpeaker;
    private boolean isEnableVibration;

    private ImageView secretKeyBtn;
    /**
     * Mirrors the stored secret-key flag; read once in onCreate and changed afterwards only by the
     * dialog callbacks, together with the image and the stored value.
     */
    private boolean secretKey_state;
    private AudioManager audiomanage;

    private RelativeLayout rl_blacklist;
    private boolean offOrOn = false;

    /**
     * 初始化无图模式开关
     */
    private void initNoImageMode() {
        // Example: a stored true shows on_btn; one tap stores false, shows off_btn and clears the
        // field, and a second tap turns it back on.
        isNoImageModeOpen = SharedPreferencesUtils.readNoImageMode(this);
        ivNoImage = (ImageView) findViewById(R.id.img_noImage);
        if (isNoImageModeOpen) {
            ivNoImage.setImageResource(R.drawable.on_btn);
        } else {
            ivNoImage.setImageResource(R.drawable.off_btn);
        }
        ivNoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNoImageModeOpen) {
                    SharedPreferencesUtils.keepNoImageMode(SetActivity.this, false);
                    ivNoImage.setImageResource(R.drawable.off_btn);
                    isNoImageModeOpen = false;
                } else {
                    SharedPreferencesUtils.keepNoImageMode(SetActivity.this, true);
                    ivNoImage.setImageResource(R.drawable.on_btn);
                    isNoImageModeOpen = true;
                }
            }
        });
    }

    /**
     * 初始化扬声器开关
     */
    private void initEnableSpeaker() {
        // Same toggle pattern as initNoImageMode, applied to the speaker preference.
        isEnableSpeaker = SharedPreferencesUtils.readSpeakerEnable(this);
        ivSpeaker = (ImageView) findViewById(R.id.img_ringerVolume1);
        if (isEnableSpeaker) {
            ivSpeaker.setImageResource(R.drawable.on_btn);
        } else {
            ivSpeaker.setImageResource(R.drawable.off_btn);
        }
        ivSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnableSpeaker) {
                    SharedPreferencesUtils.keepSpeakerEnable(SetActivity.this, false);
                    ivSpeaker.setImageResource(R.drawable.off_btn);
                    isEnableSpeaker = false;
                } else {
                    SharedPreferencesUtils.keepSpeakerEnable(SetActivity.this, true);
                    ivSpeaker.setImageResource(R.drawable.on_btn);
                    isEnableSpeaker = true;
                }
            }
        });
    }

    /**
     * 初始化声音开关
     */
    private void initEnableSound() {
        // Same toggle pattern again, for the sound preference.
        isEnableSound = SharedPreferencesUtils.readSoundEnable(this);
        ivSound = (ImageView) findViewById(R.id.img_ringerVolume2);
        if (isEnableSound) {
            ivSound.setImageResource(R.drawable.on_btn);
        } else {
            ivSound.setImageResource(R.drawable.off_btn);
        }
        ivSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnableSound) {
                    SharedPreferencesUtils.keepSoundEnable(SetActivity.this, false);
                    ivSound.setImageResource(R.drawable.off_btn);
                    isEnableSound = false;
                } else {
                    SharedPreferencesUtils.keepSoundEnable(SetActivity.this, true);
                    ivSound.setImageResource(R.drawable.on_btn);
                    isEnableSound = true;
                }
            }
        });
    }

    /**
     * 初始化震动开关
     */
    private void initEnableVibration() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        //初始化无图模式开关
        initNoImageMode();
        //初始化扬声器开关
        initEnableSpeaker();
        //初始化声音开关
        initEnableSound();
        //初始化震动开关
        initEnableVibration();

        // Read before the image is chosen below, so the switch opens showing the stored state.
        secretKey_state = SharedPreferencesUtils.readSecretPwd(aq.getContext());

        secretKeyBtn = (ImageView) findViewById(R.id.img_secretKey);
        ivBlacklistBtn = (ImageView) findViewById(R.id.img_blacklist);
        rl_blacklist = (RelativeLayout) findViewById(R.id.rl_blacklist);

        aq.find(R.id.titlebar_left_btn).visible().image(R.drawable.back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        aq.find(R.id.titlebar_title).visible().text("设置");

        //获取手机铃声模式（正常，静音）
        audiomanage = (AudioManager) aq.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Sets the ringer mode to the value it already has, so the phone's mode is left as it was.
        audiomanage.setRingerMode(audiomanage.getRingerMode());

        if (!secretKey_state) {
            secretKeyBtn.setImageResource(R.drawable.off_btn);
        } else {
            secretKeyBtn.setImageResource(R.drawable.on_btn);
        }

        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives a logoutListener whose logout() clears the stored
                // preferences and finishes MainActivity.
                new DialogLogout(SetActivity.this, R.style.Translucent_NoTitle, new logoutListener()).show();
            }
        });

        //点击密钥设置按钮
        secretKeyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!secretKey_state) {
                    // Key off: the dialog opens in mode 1 and only onPasswordListener acts,
                    // storing true, switching the image and setting result code 60 for this
                    // screen's caller; the other two callbacks do nothing.
                    Dialog dialog = new SecretKeyDialog(aq.getContext(), R.style.Translucent_NoTitle, new OnPasswordListener() {

					@Override
					public void onPasswordListener() {
                            // 保存状态
                            SharedPreferencesUtils.keepSecretPwd(aq.getContext(), true);
                            secretKeyBtn.setImageResource(R.drawable.on_btn);
                            //保持结果通知主页面
                            Intent result = new Intent();
                            // The intent carries no extras, so code 60 alone tells the caller the
                            // key was set; a later setResult, such as the 20 in onActivityResult,
                            // replaces it.
                            setResult(60, result);
                            secretKey_state = true;
                        }
  @Override
                public void onUnlockListener() {
                        }
                  @Override
                public void onEnterSecretListener() {
                        }
                    }, 1);
                    dialog.show();
                } else {
                    // Key on: mode 2, where only onUnlockListener acts, storing false, switching
                    // the image off and clearing the field; no result code is set.
                    Dialog dialog = new SecretKeyDialog(aq.getContext(), R.style.Translucent_NoTitle, new OnPasswordListener() {

					@Override
					public void onPasswordListener() {
                        }

				@Override
					public void onUnlockListener() {
                            Log.i("framwork", "***********************************");
                            SharedPreferencesUtils.keepSecretPwd(aq.getContext(), false);
                            secretKeyBtn.setImageResource(R.drawable.off_btn);
                            secretKey_state = false;
                        }

				@Override
					public void onEnterSecretListener() {
                        }
                    }, 2);
                    dialog.show();
                    // The field, like the stored preference, changes only in onUnlockListener, so a
                    // cancelled dialog leaves the key on.
                }
            }
        });

        rl_blacklist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each time an activity started from here returns, the result for this screen's caller
        // becomes 20 with no data, replacing any earlier code such as 60.
        setResult(20);
    }

    /**
     * Logout callback handed to DialogLogout; as an inner class it reaches SetActivity.this.
     */
    class logoutListener implements OnLogoutListener {

        @Override
        public void logout() {
            // Clears the stored preferences first, then finishes MainActivity through its static
            // getInstance(); this screen itself is not finished here.
            SharedPreferencesUtils.clear(SetActivity.this);
            MainActivity.getInstance().finish();
        }

    }
}
