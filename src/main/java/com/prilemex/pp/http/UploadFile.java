/*
 * Builds a multipart/form-data body in memory and posts it with HttpURLConnection, on a new thread
 * for each upload. Both upload methods fill a Multipart with the text fields, add each file or
 * PNG-encoded bitmap as a part, and then call post, which writes the finished bytes, reads the
 * whole answer and unwraps the code/message/data envelope for the listener. An IOException on the
 * way, including one for an HTTP error status, ends in listener.error.
 */
package com.prilemex.pp.http;

import android.content.Context;
import android.graphics.Bitmap;

import com.prilemex.pp.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 图片上传: sends files and text fields as one multipart/form-data POST on a thread of its own. The listener is
 * called on that thread: success with the data of the server's answer, serverFail with its message when the
 * server refuses, error when the upload cannot be made.
 */
public class UploadFile {

    private static UploadFile uploadFile;

    /**
     * Lazily created shared instance; it holds no state, since each upload builds its own
     * Multipart.
     */
    public static synchronized UploadFile getInstance() {
        if (uploadFile == null) {
            uploadFile = new UploadFile();
        }
        return uploadFile;
    }

    /**
     * 上传文件 (e.g. the photos of a sun order)
     */
    public void uploadImage(final String url, final Map<String, File> files, final Map<String, String> params,
                            final HttpRequest.uploadFileListener listener) {
        // Each call starts its own thread, so uploads can overlap and the listener runs on that
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Multipart body = new Multipart(params);
                    for (Map.Entry<String, File> file : files.entrySet()) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        // Each file is read whole into memory before sending; copy closes the file
                        // stream.
                        HttpRequest.copy(new FileInputStream(file.getValue()), bytes);
                        // The part takes the map key as its name and keeps the file's own name as
                        // filename.
                        body.file(file.getKey(), file.getValue().getName(), bytes.toByteArray());
                    }
                    post(url, body, listener);
                } catch (IOException e) {
                    listener.error(VolleyErrorHelper.getMessage(e, MyApplication.getmContext()));
                }
            }
        }).start();
    }

    /**
     * 上传图片 (the avatar, the photo of a new account); a bitmap that is null is left out.
     */
    public void uploadImage1(final Context context, final String url, final Map<String, Bitmap> bitmaps,
                             final Map<String, String> params, final HttpRequest.uploadFileListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Multipart body = new Multipart(params);
                    for (Map.Entry<String, Bitmap> bitmap : bitmaps.entrySet()) {
                        // Null bitmaps are skipped, so an optional picture can stay in the map.
                        if (bitmap.getValue() != null) {
                            ByteArrayOutputStream png = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality 100 has no effect; key "avatar" is
                            // sent as avatar.png.
                            bitmap.getValue().compress(Bitmap.CompressFormat.PNG, 100, png);
                            body.file(bitmap.getKey(), bitmap.getKey() + ".png", png.toByteArray());
                        }
                    }
                    post(url, body, listener);
                } catch (IOException e) {
                    listener.error(VolleyErrorHelper.getMessage(e, context));
                }
            }
        }).start();
    }

    private void post(String url, Multipart body, HttpRequest.uploadFileListener listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // The boundary in this header must match the one written between the parts, so both
            // come from the same Multipart.
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + body.boundary);
            OutputStream out = connection.getOutputStream();
            try {
                // finish appends the closing boundary, so it is called once, after every part is
                // added.
                out.write(body.finish());
            } finally {
                out.close();
            }
            // getInputStream throws IOException on an HTTP error status, which reaches
            // listener.error through the caller's catch.
            HttpRequest.copy(connection.getInputStream(), answer);
        } finally {
            // The answer is already in memory, so it is parsed after the connection is closed.
            connection.disconnect();
        }
        try {
            JSONObject json = new JSONObject(answer.toString("UTF-8"));
            Object data = json.opt("data");
            if (json.getString("code").equals("0")) {
                // Absent or JSON null data becomes "", as in HttpRequest.
                listener.success(data == null || data == JSONObject.NULL ? "" : data.toString());
            } else {
                listener.serverFail(json.optString("message"));
            }
        } catch (JSONException e) {
            listener.error(VolleyErrorHelper.getMessage(e, MyApplication.getmContext()));
        }
    }

    /**
     * The parts of one upload: the text fields first, then each file.
     */
    private static class Multipart {
        /**
         * A random UUID is very unlikely to occur inside the file bytes.
         */
        final String boundary = UUID.randomUUID().toString();
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        Multipart(Map<String, String> params) throws IOException {
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    head("name=\"" + param.getKey() + "\"", null);
                    // String.valueOf turns a null value into the text "null" instead of failing.
                    bytes.write(String.valueOf(param.getValue()).getBytes("UTF-8"));
                    bytes.write("\r\n".getBytes("UTF-8"));
                }
            }
        }

        void file(String name, String fileName, byte[] content) throws IOException {
            head("name=\"" + name + "\"; filename=\"" + fileName + "\"", "application/octet-stream");
            bytes.write(content);
            bytes.write("\r\n".getBytes("UTF-8"));
        }

        private void head(String disposition, String type) throws IOException {
            // Each part opens with --boundary, its headers and a blank line; text fields carry no
            // Content-Type. Example: --B, then Content-Disposition: form-data; name="uid", an
            // empty line, then the value.
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n"
                    + (type == null ? "" : "Content-Type: " + type + "\r\n") + "\r\n";
            bytes.write(head.getBytes("UTF-8"));
        }

        byte[] finish() throws IOException {
            // The closing boundary ends with two extra dashes; nothing may follow it.
            bytes.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            return bytes.toByteArray();
        }
    }
}
