/*
 * Starts content shares to several social apps in two ways. ShareFriendsWX, ShareWX, ShareQQZone,
 * ShareFriendsQQ and ShareSign pass a title, text, link and image URL to ShareSDK platforms. All
 * five report back through paListener, which toasts the outcome and, after a success, records a
 * WDShareAction event through UMengDataStatistics. The lower-case methods instead build
 * ACTION_SEND_MULTIPLE intents aimed at fixed activity components of the installed apps. They pass
 * local image files as file URIs and send the text as an extra or through the clipboard.
 */
package com.prilemex.pp.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.prilemex.pp.onkeyshare.OnekeyShare;
import com.prilemex.pp.onkeyshare.ShareContentCustomizeCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Share {


    /**
     * Switches on the platform name and shows a short toast only for "Wechat" and "WechatMoments";
     * other platforms show nothing, and paramsToShare is left unchanged in every case.
     */
    ShareContentCustomizeCallback shareContentCustomizeCallback = new ShareContentCustomizeCallback() {

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            //判断回调信息为微信好友或微信朋友圈时进行相应处理
            switch (platform.getName()) {
                case "Wechat": {
                    ToastManager.showShort(platform.getContext(), "成功");
                    break;
                }

                case "WechatMoments": {
                    ToastManager.showShort(platform.getContext(), "失败");
                    break;
                }
            }
        }

    };

    /**
     * One listener instance is shared by all five ShareSDK-based methods in this class, so it
     * reports outcomes for every one of those platforms.
     */
    PlatformActionListener paListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ToastManager.showShort(platform.getContext(), "分享成功");
            // Every event uses id WDShareAction and attribute key shareQZone, and only the value
            // differs. Any name other than QZone, QQ and Wechat, including SinaWeibo and
            // WechatMoments, falls to the final branch and gets the moments label.
            if (platform.getName().equals("QZone")) {
                Map<String, String> QZoneMap = new HashMap<String, String>();
                QZoneMap.put("shareQZone", "分享到QQ空间");
                UMengDataStatistics.getIntanst().DataStatistics(platform.getContext(), "WDShareAction", QZoneMap);
            }
            else if (platform.getName().equals("QQ")) {
                Map<String, String> QZoneMap = new HashMap<String, String>();
                QZoneMap.put("shareQZone", "分享到QQ好友");
                UMengDataStatistics.getIntanst().DataStatistics(platform.getContext(), "WDShareAction", QZoneMap);
            }
            else if (platform.getName().equals("Wechat")) {
                Map<String, String> QZoneMap = new HashMap<String, String>();
                QZoneMap.put("shareQZone", "分享到微信好友");
                UMengDataStatistics.getIntanst().DataStatistics(platform.getContext(), "WDShareAction", QZoneMap);
            }
            else {
                Map<String, String> QZoneMap = new HashMap<String, String>();
                QZoneMap.put("shareQZone", "分享到微信朋友圈");
                UMengDataStatistics.getIntanst().DataStatistics(platform.getContext(), "WDShareAction", QZoneMap);
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            // String.valueOf turns a null message into "null" instead of throwing.
            Log.w("xkff", String.valueOf(throwable.getMessage()));
            ToastManager.showShort(platform.getContext(), "分享失败");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            ToastManager.showShort(platform.getContext(), "分享取消");
        }

    };

    //分享到朋友圈
    public void ShareFriendsWX(Context context, String title, String content, String url, String imgUrl) {
        // Builds a one-shot OnekeyShare for the WechatMoments platform and shows it; the outcome
        // arrives later through paListener and is not returned.
        OnekeyShare oks = new OnekeyShare();
        // 设置分享内容
        oks.setTitle(title);
        oks.setText(content);
        oks.disableSSOWhenAuthorize();
        oks.setPlatform(WechatMoments.NAME);
        oks.setUrl(url);
        oks.setImageUrl(imgUrl);
        oks.setCallback(paListener);
        oks.show(context);
    }

    //分享给微信好友
    public void ShareWX(Context context, String title, String content, String url, String imgUrl) {

        // Follows the same call sequence as ShareFriendsWX; only the target platform differs, here
        // Wechat.NAME.
        OnekeyShare oks = new OnekeyShare();
        // 设置分享内容
        oks.setTitle(title);
        oks.setText(content);
        oks.disableSSOWhenAuthorize();
        oks.setPlatform(Wechat.NAME);
        oks.setUrl(url);
        oks.setImageUrl(imgUrl);
        oks.setCallback(paListener);
        oks.show(context);

    }

    //分享到QQ空间
    public void ShareQQZone(String title, String content, String titleUrl, String imgUrl) {
        // Shares directly through the QZone platform and shows no share UI from this class. The
        // parameter order is title, content, titleUrl, imgUrl, which differs from ShareFriendsQQ.
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl); // 标题的超链接
        sp.setText(content);
        sp.setImageUrl(imgUrl);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(paListener); // 设置分享事件回调
        // 执行图文分享
        qzone.share(sp);

    }

    //分享到好友QQ
    public void ShareFriendsQQ(String title, String titleUrl, String content, String imgUrl) {
        // Parameters arrive as title, titleUrl, content, imgUrl, so a call copied from ShareQQZone
        // must swap the middle two arguments.
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl); // 标题的超链接
        sp.setText(content);
        sp.setImageUrl(imgUrl);
        Platform qzone = ShareSDK.getPlatform(QQ.NAME);
        qzone.setPlatformActionListener(paListener); // 设置分享事件回调
        // 执行图文分享
        qzone.share(sp);
    }

    //分享到新浪微博
    public void ShareSign(String content, String imgUrl, String url) {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        // The link is appended with no separator, so content "abc" and url "u" produce the text
        // "abcu".
        sp.setText(content + url);
        sp.setImageUrl(imgUrl);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(paListener); // 设置分享事件回调
        // 执行分享
        weibo.share(sp);
    }

    // 水印图片分享到微信朋友圈(只能分享图片)
    public void shareFriend(Context context, String content, String url) {
        // Targets the timeline share activity in package com.tencent.mm with one local file.
        // Unlike shareFriends, this method has no try/catch, so an ActivityNotFoundException for a
        // missing component reaches the caller.
        Intent intentShareFri = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intentShareFri.setComponent(comp);
        intentShareFri.setAction(Intent.ACTION_SEND_MULTIPLE);
        intentShareFri.setType("image/*");

        // url is a filesystem path, not a web address, and is wrapped as a file-scheme Uri.
        File file = new File(url);
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        imageUris.add(Uri.fromFile(file));

        intentShareFri.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        // The caption is sent under the literal extra key "Kdescription", not under EXTRA_TEXT.
        intentShareFri.putExtra("Kdescription", content);
        context.startActivity(intentShareFri);
    }


    // 水印图片分享到微信朋友圈(只能分享图片)
    public void shareFriends(Context context, String content, List<String> urls) {
        // A null or empty list returns without launching anything or showing a message.
        if (urls != null && urls.size() >= 1) {
            Intent intentShareFri = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intentShareFri.setComponent(comp);
            intentShareFri.setAction(Intent.ACTION_SEND_MULTIPLE);

            intentShareFri.setType("image/*");

            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            // Each path becomes one file Uri in the same order, so the stream list matches urls
            // index for index.
            for (int i = 0; i < urls.size(); i++) {

                File file = new File(urls.get(i));
                imageUris.add(Uri.fromFile(file));
            }
            intentShareFri.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            intentShareFri.putExtra("Kdescription", content);
            try {
                // Any failure to start, such as the component not existing, is reduced to a short
                // toast.
                context.startActivity(intentShareFri);
            } catch (Exception e) {
                ToastManager.showShort(context, "调起微信失败");
            }
        }
    }


    // 分享好友
    public void shareToFriend(Context context, String content, List<String> urls) {
        Intent intentShareFri = new Intent();
        // Targets the image share activity of com.tencent.mm rather than the timeline one and
        // sends no caption extra. urls must be non-null because it is read without a check.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intentShareFri.setComponent(comp);
        intentShareFri.setAction(Intent.ACTION_SEND_MULTIPLE);
        intentShareFri.setType("image/*");
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (int i = 0; i < urls.size(); i++) {

            File file = new File(urls.get(i));
            imageUris.add(Uri.fromFile(file));
        }
        intentShareFri.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        try {
            context.startActivity(intentShareFri);
        } catch (Exception e) {
            ToastManager.showShort(context, "调起微信失败");
        }
        // The caption is copied to the clipboard after the launch attempt, whether or not the
        // launch succeeded.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(content);
    }


    // 水印图片分享到QQ好友(只能分享图片)
    public void shareQQFriend(Context context, String content, List<String> urls) {
        // urls.size() >= 0 always holds, so only null is filtered out; an empty list still opens
        // the chooser with an empty stream list.
        if (urls != null && urls.size() >= 0) {
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            ComponentName component = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(component);
            for (int i = 0; i < urls.size(); i++) {
                imageUris.add(Uri.fromFile(new File(urls.get(i))));
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            intent.setType("image/*");
            try {
                // The component intent is wrapped in a system chooser titled "分享" instead of being
                // started directly.
                context.startActivity(Intent.createChooser(intent, "分享"));
            } catch (Exception e) {
                ToastManager.showShort(context, "调起QQ失败");
            }
            // The caption is copied even when the launch failed and the toast was shown.
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(content);
        }
    }

    //  水印图片分享到QQ空间
    public void shareQzone(Context context, String content, List<String> urls) {
        if (urls != null && urls.size() >= 0) {
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            // Unlike shareQQFriend, this method sends the caption as EXTRA_TEXT and copies nothing
            // to the clipboard; the same null-only check applies.
            ComponentName component = new ComponentName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
            intent.setComponent(component);
            for (int i = 0; i < urls.size(); i++) {
                imageUris.add(Uri.fromFile(new File(urls.get(i))));
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);

            intent.setType("image/*");

            intent.putExtra(Intent.EXTRA_TEXT, content);
            try {
                context.startActivity(Intent.createChooser(intent, "分享"));
            } catch (Exception e) {
                ToastManager.showShort(context, "调起QQ空间失败");
            }
        }
    }


    // 分享到微博

    public void shareSinaWeBo(Context context,String content, List<String> urls) {
        Intent intentShareWb = new Intent();
        // There is no null check and no chooser: urls must be non-null, and the intent goes
        // straight to the com.sina.weibo composer component with the text in EXTRA_TEXT.
        ComponentName comp = new ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
        intentShareWb.setComponent(comp);
        intentShareWb.setAction(Intent.ACTION_SEND_MULTIPLE);

        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for(int i =0;i<urls.size();i++){
            imageUris.add(Uri.fromFile(new File(urls.get(i))));


        }
        intentShareWb.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        intentShareWb.setType("image/*");
        intentShareWb.putExtra(Intent.EXTRA_TEXT, content);
        try {
            context.startActivity(intentShareWb);
        } catch (Exception e) {
            ToastManager.showShort(context, "调起微博失败");
        }
    }

}
