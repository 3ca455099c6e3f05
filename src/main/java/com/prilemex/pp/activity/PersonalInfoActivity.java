/*
 * Lets the user set an avatar image. Tapping the head image opens a selection dialog from
 * DialogUtils. A receiver registered in getView then reacts to broadcasts carrying action
 * CAST_NAME, and their "author" extra chooses between the gallery and the camera. Either source's
 * result passes through startCrop, which asks a crop activity for a 200x200 square bitmap returned
 * inline. onActivityResult writes that bitmap as PNG to the fixed path in url and shows it circled
 * through ImageLoader, and later openings of the page load that saved file. onDestroy unregisters
 * the receiver and removes the page from the stack.
 */
package com.prilemex.pp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.Utilities;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 个人信息设置页面
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    private View view;

    private ImageView img_head;

    //请求码
    public static final int ALBUM_REQUEST_CODE = 1;
    /**
     * These request codes tell onActivityResult which of the three started activities is
     * returning: the gallery, the camera or the cropper.
     */
    public static final int CAMERA_REQUEST_CODE = 2;
    public static final int CROP_REQUEST_CODE = 4;
    public static final String IMAGE_UNSPECIFIED = "image/*";

    //选择头像广播的接收器和过滤器
    private BroadcastReceiver broadcastReceiver;
    private IntentFilter intentFilter;
    /**
     * The receiver acts only on intents whose action equals this string; the same string is added
     * to intentFilter.
     */
    private String CAST_NAME = "com.prilemex.pp";
    //定义图片存放的路径
    private String url = Environment.getExternalStorageDirectory().getPath() + "/testImg.png";
    /**
     * The camera writes its full-size photo to this path, and the camera branch of
     * onActivityResult hands the same path to the cropper. It is set in getView, so a result
     * arriving before getView would see null.
     */
    private String mfilePath;

    /**
     * The instance initializer builds these options when the object is created, before getView
     * uses them for the saved image.
     */
    private DisplayImageOptions mDisplayImageOptions;

    {
        //圆形图片
        mDisplayImageOptions = Utilities
                .createCircledDisplayImageOptions(R.mipmap.head_default_img, true, false);
    }

    @Override
    public String initTitle() {
        return getResources().getString(R.string.txt_personal_info_title);
    }

    @Override
    public View getView() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_personal_info, null);
        initView();
        initListener();

        //判断图片是否存在
        if (fileIsExists()) {
            //加载裁剪后的图片
            ImageLoader.getInstance().displayImage("file://" + url, img_head, mDisplayImageOptions);
        } else {
            //默认显示图片
            img_head.setBackgroundResource(R.mipmap.head_default_img);
        }
        //获取存放的路径
        mfilePath = Environment.getExternalStorageDirectory().getPath() + "/temp.jpg";
        // The receiver starts activities for a result on this activity, so their replies arrive in
        // onActivityResult below.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(CAST_NAME)) {
                    // The value "REQUEST_ALBUM" picks the gallery and "REQUEST_CAMERA" picks the
                    // camera. Any other value is ignored.
                    String exit = intent.getExtras().getString("author");
                    if (exit.equals("REQUEST_ALBUM")) {
                        //            表示已在图库选择头像
                        Intent albumIntent = new Intent(Intent.ACTION_PICK);
                        //            设置选择图片
                        albumIntent.setType(IMAGE_UNSPECIFIED);
                        startActivityForResult(albumIntent, ALBUM_REQUEST_CODE);
                    } else if (exit.equals("REQUEST_CAMERA")) {

                        //表示已选择拍照获取头像
                        Intent cameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // The photo goes to this file through EXTRA_OUTPUT, so the camera result
                        // is read from mfilePath rather than from the returned intent.
                        Uri uri = Uri.fromFile(new File(mfilePath));
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(cameraIntent,

                                CAMERA_REQUEST_CODE);
                    }
                }
            }
        };

        intentFilter = new IntentFilter();
        intentFilter.addAction(CAST_NAME);
        // From API 33 (TIRAMISU), a receiver registered at runtime must state whether it is
        // exported. RECEIVER_NOT_EXPORTED limits it to broadcasts sent from within the app. Older
        // versions lack that overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }

        setStack(this);
        return view;
    }

    /**
     * 检查文件是否存在
     */
    private boolean fileIsExists() {
        // Any exception from the existence check, such as a security exception, is treated as "no
        // saved image", so the default head is shown.
        try {
            File file = new File(url);
            if (!file.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    void initView() {
        img_head = (ImageView) view.findViewById(R.id.img_head);
    }

    private void initListener() {
        img_head.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_head:
                //加载自定义的对话框
                DialogUtils.getInstance().showSelectUploadImageDialog(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //结果码为成功时
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ALBUM_REQUEST_CODE:
                    //跳转到剪切
                    if (data != null) {
                        // The gallery returns the picked image's Uri in data; a null data means
                        // nothing was picked, so no crop starts.
                        startCrop(data.getData());
                    }
                    break;
                case CAMERA_REQUEST_CODE:
                    // The camera branch ignores data, because with EXTRA_OUTPUT set the photo sits
                    // at mfilePath and the returned intent may be null.
                    startCrop(Uri.fromFile(new File(mfilePath)));
                    break;
                case CROP_REQUEST_CODE:
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // Because startCrop sets "return-data" to true, the cropped bitmap
                            // comes back in the "data" extra rather than in a file.
                            Bitmap photo = extras.getParcelable("data");
                            FileOutputStream fOut = null;
                            File fImage = new File(url);
                            try {
                                // createNewFile returns false if the file already exists. The
                                // FileOutputStream that follows truncates it either way, so a new
                                // crop overwrites the previous avatar.
                                fImage.createNewFile();
                                fOut = new FileOutputStream(fImage);
                                // PNG is lossless, so Bitmap.compress ignores the quality value of
                                // 80.
                                photo.compress(Bitmap.CompressFormat.PNG, 80, fOut);
                                File file = new File(url);
                                // Opening and closing an input stream on the written file throws
                                // FileNotFoundException if it cannot be read. That exception is an
                                // IOException, so the display call below is skipped.
                                new FileInputStream(file).close();
                                ImageLoader.getInstance().displayImage("file://" + url, img_head
                                        , mDisplayImageOptions);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }finally{
                                // The stream is closed in finally so that it is released even when
                                // writing or displaying fails.
                                if (fOut != null) {
                                    try {
                                        fOut.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }

    }

    /**
     * 裁剪图片的方法
     */
    private void startCrop(Uri uri) {
        // The crop request fixes a 1:1 aspect and a 200x200 output. The result is returned inline,
        // which keeps the bitmap passed through the intent small.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in getView; without it the receiver would
        // outlive the activity.
        unregisterReceiver(broadcastReceiver);
        removeStack(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PersonalInfoActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalInfoActivity");
    }
}
