/*
 * Builds and shows the app's dialogs: an image-source picker, lottery rule, prize and tip boxes, a
 * confirm box that starts a draw, a loading spinner, share and withdrawal pickers, and a quantity
 * picker that submits an order. Callers reach these through the lazily created singleton, so
 * mContext and the OnStartLuck, ShareZhuanQian and ShareTiXian listeners are shared by all
 * callers, and the last one set wins. Each listener must be set before the buttons of its dialog
 * are clicked. The quantity dialog hands off to getDo01, which shows the loading dialog, posts the
 * cart as JSON, and on success opens the payment screen with the order and the goods.
 */
package com.prilemex.pp.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.LoginActivit01;
import com.prilemex.pp.activity.PayDetailsActivity;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.PayParamBaen;
import com.prilemex.pp.model.ProductDetailsBaen;
import com.prilemex.pp.model.SubmtiOrderBaen;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogUtils {
    /**
     * The single instance that getInstance creates; setText also returns it.
     */
    public static DialogUtils mInstance;
    /**
     * 从相册添加照片
     */
    public static final String REQUEST_ALBUM = "REQUEST_ALBUM";

    /**
     * 拍照添加照片
     */
    public static final String REQUEST_CAMERA = "REQUEST_CAMERA";

    /**
     * Type keys passed to showIndianaDialog. This class compares only PRODUCT_DETAILS, which hides
     * the header image.
     */
    public static String INDEX_INDIANA = "index_indiana";
    public static String INDIANA = "indiana";
    public static String MY_INDIANA = "my_indiana";
    public static String TA_INDIANA = "ta_indiana";
    public static String PRODUCT_DETAILS = "product_details";

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static DialogUtils getInstance() {
        if (mInstance == null) {
            synchronized (DialogUtils.class) {
                if (mInstance == null) {
                    mInstance = new DialogUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Application context stored by showSelectUploadImageDialog and read only by
     * sendBroadCastToActivity.
     */
    private Context mContext;

    /**
     * Does nothing for a null context. Otherwise it keeps the application context for the
     * broadcast, then shows a dialog sized to 85% of the display width, so 1080 px gives 918 px.
     * The local mInstance is a Dialog that hides the static singleton field of the same name.
     */
    public void showSelectUploadImageDialog(Context mContext) {
        if (mContext == null) {
            return;
        }
        this.mContext = mContext.getApplicationContext();
        final Dialog mInstance = new Dialog(mContext, R.style.Transparent);
        mInstance.show();
        Window window = mInstance.getWindow();
        WindowManager wmanager = window.getWindowManager();
        Display display = wmanager.getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (display.getWidth() * 0.85);
        window.setAttributes(layoutParams);
        window.setContentView(R.layout.dialog_select_upload_image);
        window.setBackgroundDrawableResource(R.drawable.dialog_corners_view);

        TextView cancelTextView = (TextView) window.findViewById(R.id.tv_cancel);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mInstance.dismiss();
            }
        });

        TextView selectAlbum = (TextView) window.findViewById(R.id.tv_pick_album);
        selectAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Broadcasts the album key before dismissing; the camera choice below works the
                // same way with REQUEST_CAMERA.
                sendBroadCastToActivity(REQUEST_ALBUM);
                mInstance.dismiss();
            }
        });

        TextView selectCamera = (TextView) window.findViewById(R.id.tv_taking_pictures);
        selectCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendBroadCastToActivity(REQUEST_CAMERA);
                mInstance.dismiss();
            }
        });
    }

    /**
     * Broadcasts action "com.prilemex.pp" with the request key under the extra "author". It needs
     * mContext, which only showSelectUploadImageDialog sets, so that method must run first.
     */
    public void sendBroadCastToActivity(String what) {
        Intent intent = new Intent();
        intent.setAction("com.prilemex.pp");
        intent.putExtra("author", what);
        mContext.sendBroadcast(intent);
    }

    /**
     * Uses the TextView's current text as a format pattern and fills it with value. A pattern
     * "剩余%d次" with 3 becomes "剩余3次". A second call finds no placeholder left, so String.format
     * returns the text unchanged.
     */
    private DialogUtils setText(TextView textView, int value) {
        String s = String.format(textView.getText().toString(), value);
        textView.setText(s);
        return mInstance;
    }

    /**
     * Shows the rule layout with no buttons. setCancelable(true) lets the back key close it.
     */
    public void showLuckTurntableDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.luck_rule_dialog, null);
        Dialog dialog = new Dialog(context, com.prilemex.pp.R.style.CustonmerService);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Prefixes win_info with "恭喜您获得：" and closes when lin_ok is tapped.
     */
    public void showLuckGoods(Context context, String win_info) {
        View view = LayoutInflater.from(context).inflate(R.layout.luck_goods_dialog, null);
        Dialog dialog = new Dialog(context, com.prilemex.pp.R.style.CustonmerService);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.show();
        TextView txt_sm = (TextView) view.findViewById(R.id.txt_sm);
        txt_sm.setText("恭喜您获得：" + win_info);
        LinearLayout lin_ok = (LinearLayout) view.findViewById(R.id.lin_ok);
        lin_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same cancelable style as the prize dialog, but with fixed layout text and only an OK area
     * that dismisses it.
     */
    public void showTiShiDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ti_shi_dialog, null);
        Dialog dialog = new Dialog(context, com.prilemex.pp.R.style.CustonmerService);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.show();
        LinearLayout lin_ok = (LinearLayout) view.findViewById(R.id.lin_ok);
        lin_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Called when the user confirms in showFuFenDialog; register it with setOnStartLuck.
     */
    public interface OnStartLuck {
        void startChouJiang();
    }

    private OnStartLuck onStartLuck;

    public void setOnStartLuck(OnStartLuck onStartLuck) {
        this.onStartLuck = onStartLuck;
    }

    /**
     * Yes dismisses first and then calls onStartLuck, which must already be set or the click
     * throws NullPointerException. No only dismisses.
     */
    public void showFuFenDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.fu_fen_dialog, null);
        final Dialog dialog = new Dialog(context, com.prilemex.pp.R.style.CustonmerService);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.show();
        TextView txt_yes = (TextView) view.findViewById(R.id.txt_yes);
        TextView txt_no = (TextView) view.findViewById(R.id.txt_no);
        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onStartLuck.startChouJiang();
            }
        });
        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }


    /**
     * Builds the loading dialog without showing it, so the caller decides when to show and dismiss
     * it. The img_load background must be an AnimationDrawable or the cast throws.
     * setCancelable(false) keeps the back key from closing it while a request runs.
     */
    public Dialog showDialogLoad(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.load_dialog, null);
        ImageView img_load = (ImageView) view.findViewById(R.id.img_load);
        AnimationDrawable animationDrawable = (AnimationDrawable) img_load.getBackground();
        animationDrawable.start();
        Dialog dialog = new Dialog(context, com.prilemex.pp.R.style.CustonmerService);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Share callbacks set by setShareZhuanQian and read by every target click in showDialogShare.
     */
    private DialogUtils.ShareZhuanQian shareZhuanQian;

    /**
     * Bottom sheet at full screen width with five share targets. Each target passes imgUrl to its
     * ShareZhuanQian method and then dismisses. Cancel only dismisses.
     */
    public void showDialogShare(Context context, final String imgUrl) {
        final Dialog dialog = new Dialog(context, com.prilemex.pp.R.style.CustonmerService);
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setContentView(R.layout.share_zhuanqian_dialog);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.style_dialog);
        LinearLayout lin_qq = (LinearLayout) dialog.getWindow().findViewById(R.id.lin_qq);
        LinearLayout lin_qq_zone = (LinearLayout) dialog.getWindow().findViewById(R.id.lin_qq_zone);
        LinearLayout lin_wechat = (LinearLayout) dialog.getWindow().findViewById(R.id.lin_wechat);
        LinearLayout lin_we_chat_frinds = (LinearLayout) dialog.getWindow().findViewById(R.id.lin_we_chat_frinds);
        LinearLayout lin_we_bo = (LinearLayout) dialog.getWindow().findViewById(R.id.lin_we_bo);
        TextView txt_cancel = (TextView) dialog.getWindow().findViewById(R.id.txt_cancel);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ScreenUtil.getInstance(context).getScreenWidth();
        dialog.getWindow().setAttributes(lp);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lin_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareZhuanQian.clickQQ(imgUrl);
                dialog.dismiss();
            }
        });
        lin_qq_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareZhuanQian.clickZone(imgUrl);
                dialog.dismiss();
            }
        });
        lin_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareZhuanQian.clickWeChat(imgUrl);
                dialog.dismiss();
            }
        });
        lin_we_chat_frinds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareZhuanQian.clickWeChatFrinds(imgUrl);
                dialog.dismiss();
            }
        });
        lin_we_bo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareZhuanQian.clickWbo(imgUrl);
                dialog.dismiss();
            }
        });
    }

    public interface ShareZhuanQian {
        void clickQQ(String imgUrl);

        void clickZone(String imgUrl);

        void clickWeChat(String imgUrl);

        void clickWeChatFrinds(String imgUrl);

        void clickWbo(String imgUrl);
    }

    /**
     * Withdrawal-target callbacks fired by showTxDialog; register them with setShareTiXian before
     * any click.
     */
    public interface ShareTiXian {
        void clickCard();

        void clickAccount();

        void clickAliPay();
    }

    private DialogUtils.ShareTiXian shareTiXian;

    public void setShareTiXian(ShareTiXian shareTiXian) {
        this.shareTiXian = shareTiXian;
    }

    public void setShareZhuanQian(DialogUtils.ShareZhuanQian shareZhuanQian) {
        this.shareZhuanQian = shareZhuanQian;
    }

    /**
     * Width is set to 85% of the screen before the content view is attached, and the dialog is
     * then anchored to the bottom. Card, account and Alipay each call their callback and then
     * dismiss.
     */
    public void showTxDialog(Context context) {
        final Dialog dialog = new Dialog(context, com.prilemex.pp.R.style.CustonmerService);
        dialog.show();
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (ScreenUtil.getInstance(context).getScreenWidth() * 0.85);
        dialog.getWindow().setAttributes(lp);
        dialog.setContentView(R.layout.share_tx_dialog);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.style_dialog);
        TextView txt_card = (TextView) dialog.getWindow().findViewById(R.id.txt_card);
        TextView txt_account = (TextView) dialog.getWindow().findViewById(R.id.txt_account);
        TextView txt_cancel = (TextView) dialog.getWindow().findViewById(R.id.txt_cancel);
        TextView txt_alipay = (TextView) dialog.getWindow().findViewById(R.id.txt_alipay);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txt_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTiXian.clickCard();
                dialog.dismiss();
            }
        });
        txt_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTiXian.clickAccount();
                dialog.dismiss();
            }
        });
        txt_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTiXian.clickAliPay();
                dialog.dismiss();
            }
        });
    }


    /**
     * Quantity picker for a purchase. sy_cs is the remaining count as a decimal string and caps
     * every button-driven count, and the total line shows one 泡优币 per unit. sy_cs and the preset
     * labels must parse as integers, or a click throws NumberFormatException. type must not be
     * null because it is compared with equals.
     */
    public void showIndianaDialog(final Context context, String url, DisplayImageOptions mDisplayImageOptions, final String id,
                                  final ProductDetailsBaen productDetailsBaen, final String type, final String sy_cs) {
        final Dialog dialog = new Dialog(context, com.prilemex.pp.R.style.CustonmerService);
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setContentView(R.layout.indiana_dialog);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.style_dialog);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ScreenUtil.getInstance(context).getScreenWidth();
        dialog.getWindow().setAttributes(lp);

        final ImageView img_head = (ImageView) dialog.getWindow().findViewById(R.id.img_head);
        ImageView img_close = (ImageView) dialog.getWindow().findViewById(R.id.img_close);
        TextView txt_reduce = (TextView) dialog.getWindow().findViewById(R.id.txt_reduce);
        TextView txt_plus = (TextView) dialog.getWindow().findViewById(R.id.txt_plus);
        final EditText et_num = (EditText) dialog.getWindow().findViewById(R.id.et_num);
        final TextView txt_01 = (TextView) dialog.getWindow().findViewById(R.id.txt_01);
        final TextView txt_02 = (TextView) dialog.getWindow().findViewById(R.id.txt_02);
        final TextView txt_03 = (TextView) dialog.getWindow().findViewById(R.id.txt_03);
        final TextView txt_04 = (TextView) dialog.getWindow().findViewById(R.id.txt_04);
        TextView txt_indiana = (TextView) dialog.getWindow().findViewById(R.id.txt_indiana);
        final TextView txt_total_money = (TextView) dialog.getWindow().findViewById(R.id.txt_total_money);
        LinearLayout lin_head = (LinearLayout) dialog.getWindow().findViewById(R.id.lin_head);
        TextView txt_sy_rc = (TextView) dialog.getWindow().findViewById(R.id.txt_sy_rc);
        // The txt_sy_rc string resource is a format pattern that receives sy_cs.
        txt_sy_rc.setText(String.format(context.getResources().getString(R.string.txt_sy_rc), sy_cs));
        txt_total_money.setText("共1泡优币");
        //请求焦点
        txt_01.setFocusable(true);
        txt_01.setFocusableInTouchMode(true);
        txt_01.requestFocus();
        txt_01.requestFocusFromTouch();
        txt_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A preset copies its label into et_num and caps it at sy_cs. With sy_cs "5" and a
                // label "10", et_num becomes 5 and the total reads "共5泡优币". The other three
                // presets behave the same way.
                et_num.setText(txt_01.getText());
                int num = Integer.parseInt(txt_01.getText().toString());
                if (num > Integer.parseInt(sy_cs)) {
                    et_num.setText(sy_cs);
                    txt_total_money.setText("共" + sy_cs + "泡优币");
                } else {
                    txt_total_money.setText("共" + txt_01.getText() + "泡优币");
                }
            }
        });
        txt_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_num.setText(txt_02.getText());
                int num = Integer.parseInt(txt_02.getText().toString());
                if (num > Integer.parseInt(sy_cs)) {
                    et_num.setText(sy_cs);
                    txt_total_money.setText("共" + sy_cs + "泡优币");
                } else {
                    txt_total_money.setText("共" + txt_02.getText() + "泡优币");
                }
            }
        });
        txt_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_num.setText(txt_03.getText());
                int num = Integer.parseInt(txt_03.getText().toString());
                if (num > Integer.parseInt(sy_cs)) {
                    et_num.setText(sy_cs);
                    txt_total_money.setText("共" + sy_cs + "泡优币");
                } else {
                    txt_total_money.setText("共" + txt_03.getText() + "泡优币");
                }
            }
        });
        txt_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_num.setText(txt_04.getText());
                int num = Integer.parseInt(txt_04.getText().toString());
                if (num > Integer.parseInt(sy_cs)) {
                    et_num.setText(sy_cs);
                    txt_total_money.setText("共" + sy_cs + "泡优币");
                } else {
                    txt_total_money.setText("共" + txt_04.getText() + "泡优币");
                }
            }
        });
        txt_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or non-numeric et_num counts as 0 here. The count
                // never drops below 1: at 1 a toast appears and the value stays.
                int num = parseCount(et_num);
                num--;
                if (num > 0) {
                    et_num.setText(num + "");
                    txt_total_money.setText("共" + num + "泡优币");
                } else {
                    ToastManager.showShort(context, "数量不能小于1");
                }
            }
        });
        txt_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or non-numeric text counts as 0, so the result is 1. The new value is
                // capped at sy_cs, so at "5" with sy_cs "5" the count stays 5.
                int num = parseCount(et_num);
                num++;
                if (num > Integer.parseInt(sy_cs)) {
                    num = Integer.parseInt(sy_cs);
                }
                et_num.setText(num + "");
                txt_total_money.setText("共" + num + "泡优币");
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 商品详情页不显示头部图片
        if (type.equals(PRODUCT_DETAILS)) {
            lin_head.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(url, img_head, mDisplayImageOptions);
        }
        txt_indiana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击夺宝
                if (HttpRequest.getInstance().isLogin(context)) {
                    getDo01(context, id, et_num.getText().toString(), productDetailsBaen, dialog, type);
                } else {
                    context.startActivity(new Intent(context, LoginActivit01.class).
                            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
        });
    }

    /**
     * Returns 0 for empty or non-numeric text, so the reduce button shows its toast and the plus
     * button yields 1.
     */
    private int parseCount(EditText editText) {
        try {
            return Integer.parseInt(editText.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Loading dialog of the latest getDo01 call; every request callback dismisses it.
     */
    private Dialog dialog;
    /**
     * Serializes the cart list and parses the order response.
     */
    private Gson gson = new Gson();
    /**
     * Most recent parsed order response, passed to PayDetailsActivity as "info".
     */
    private SubmtiOrderBaen submtiOrder;

    /**
     * Builds a one-item cart [{id, buy_num}] and also writes num into the caller's
     * productDetailsBaen. It serializes the cart with Gson, passes it through
     * HttpRequest.urlDecoder, and posts it as "cart_list" to ORDER_SUBMIT under the tag
     * "shopping01" while the loading dialog shows.
     */
    private void getDo01(final Context context, String id, String num,
                         final ProductDetailsBaen productDetailsBaen, final Dialog indianaDialog, final String type) {
        List<PayParamBaen> payParams = new ArrayList<>();
        final List<ProductDetailsBaen> goods = new ArrayList<>();
        goods.add(productDetailsBaen);
        productDetailsBaen.setNum(num);
        PayParamBaen payParamBaen = new PayParamBaen();
        payParamBaen.setId(id);
        payParamBaen.setBuy_num(num);
        payParams.add(payParamBaen);
        String str = HttpRequest.getInstance().urlDecoder(gson.toJson(payParams));
        dialog = DialogUtils.getInstance().showDialogLoad(context);
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("cart_list", str);
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.POST, context, RequestUrl.ORDER_SUBMIT,
                map, "shopping01", new RequstStringByLoginListener() {
                    @Override
                    public void requestSuccess(String result) {
                        // On success both the loading dialog and the quantity dialog close before
                        // parsing. A null parse result shows "系统错误".
                        dialog.dismiss();
                        indianaDialog.dismiss();
                        submtiOrder = gson.fromJson(result, SubmtiOrderBaen.class);
                        if (submtiOrder != null) {
                            Map<String, String> map = new HashMap<>();
                            map.put("shoppingjs", "提交订单");
                            // Records the submit event with UMeng before the payment screen opens.
                            UMengDataStatistics.getIntanst().DataStatistics(context, "WDSubmitOrderAction", map);
                            Intent intent = new Intent(context, PayDetailsActivity.class);
                            // PayDetailsActivity receives "type" as "yes", the order as "info",
                            // and the goods list under "datas".
                            intent.putExtra("type", "yes");
                            intent.putExtra("info", submtiOrder);
                            Bundle bundle = new Bundle();
                            // ArrayList is Serializable, so the cast holds; each element must also
                            // be Serializable when the intent is marshalled.
                            bundle.putSerializable("datas", (Serializable) goods);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            ToastManager.showShort(context, "系统错误");
                        }
                    }

                    @Override
                    public void requestError(String e) {
                        // On error only the loading dialog closes, so the quantity dialog stays
                        // open for another try; the message appears as a toast.
                        dialog.dismiss();
                        ToastManager.showShort(context, e);
                    }

                    @Override
                    public void error(String error, String code) {
                        dialog.dismiss();
                        ToastManager.showShort(context, error);
                    }

                    @Override
                    public void expireRefreshToKen() {
                        // On token expiry only the loading dialog closes and no toast appears.
                        dialog.dismiss();
                    }
                });
    }
}
