package com.prilemex.pp.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.prilemex.pp.R;

/**
 * 扫一扫: the back camera's preview frames are decoded as QR codes with zxing. A scanned web link
 * opens in TitleWebViewActivity and this screen closes; any other text is shown here. The home tab
 * starts this screen without asking for a result, so the scan is acted on here. Without a camera
 * the screen says so and decodes nothing.
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private TextView txt_result;
    private Camera camera;
    /** Set by the first decoded frame; later frames are ignored. */
    private boolean decoded;

    @Override
    public String initTitle() {
        return getResources().getString(R.string.scan_title);
    }

    @Override
    public View getView() {
        View view = LayoutInflater.from(this).inflate(R.layout.screen_capture, null);
        txt_result = (TextView) view.findViewById(R.id.txt_result);
        ((SurfaceView) view.findViewById(R.id.surface_view)).getHolder().addCallback(this);
        return view;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (Camera.getNumberOfCameras() < 1) {
            txt_result.setText(R.string.scan_no_camera);
            return;
        }
        try {
            camera = Camera.open(0);
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // Camera in use by another app, or refused.
            releaseCamera();
            txt_result.setText(R.string.scan_no_camera);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * A preview frame in the camera's default NV21 format: its first width*height bytes are the
     * luminance plane that zxing reads.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (decoded) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false));
        if (text != null) {
            handleDecode(text);
        }
    }

    /** The text of the QR code in the source, or null when none is found. */
    public static String decode(LuminanceSource source) {
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /** Acts on a scanned text: a web link is opened, anything else is shown. */
    public void handleDecode(String text) {
        decoded = true;
        releaseCamera();
        if (URLUtil.isNetworkUrl(text)) {
            Intent intent = new Intent(this, TitleWebViewActivity.class);
            intent.putExtra("title", getResources().getString(R.string.scan_result_title));
            intent.putExtra("url", text);
            startActivity(intent);
            finish();
        } else {
            txt_result.setText(text);
        }
    }
}
