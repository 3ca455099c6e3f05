/*
 * Converts a pasted product link into a shareable promotion text with a price, coupon amount and
 * token, then offers to share it with the product image. Clicking the confirm button resolves the
 * link, directly or by loading it in an off-screen WebView, then serach looks the item up with the
 * stored login cookie. A successful lookup starts two async chains: selectPlan, then applyPlan,
 * for a higher campaign rate, and getTgwList, which creates missing entries through createMtType
 * and createTgw and re-queries until getToKen can build the final text. Fields such as content,
 * picUrl, bitmap and bdPath carry results between callbacks, the share buttons and the
 * image-saving thread.
 */
package com.prilemex.pp.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.activity.AlimmLoginWebViewActivity;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.util.CheckAPPIsInstall;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ScreenUtil;
import com.prilemex.pp.util.Share;
import com.prilemex.pp.util.SharedPreferencesUtil;
import com.prilemex.pp.util.StatusBar;
import com.prilemex.pp.util.TaoBaoUtils;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.Utilities;
import com.prilemex.pp.util.VerificationCodeCreate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转链界面
 *
 *
 */
public class TransferChainFragment extends Fragment implements OnClickListener {
	/**
	 * Host activity, assigned in onAttach; initView and every callback depend on it being set
	 * before onCreateView runs.
	 */
	private Context context;
	private View view;

	private EditText et_coupon;
	private Button btn_ok;
	private TextView txt_token, txt_title, txt_share, txt_purchase, txt_yj;
	private LinearLayout lin_share;
	private WebView webView;

	/**
	 * Item details filled by serach from the first search result and read later by getToKen and
	 * applyPlan.
	 */
	private String coupon_info, coupon_amount, zk_price, shopKeeper_id = "", shop_id = "";
	private String seller_id, auction_id, title, campaign_id = "", tbToken, maxYJ = "", mt_name;
	private String MT_TYPE = "泡优", TGW_TYPE = "泡优推广位", site_id, adzone_id, couponShortLinkUrl, couponLinkTaoToken;
	// The media entry is created at most once per conversion, so a list that stays empty ends the chain.
	private boolean mtCreated;
	/**
	 * Raw "id":"rate" entries split from the search result; selectPlan reparses them after
	 * stripping the quotes.
	 */
	private String[] rateString;
	private boolean isMt = false, isTgw = false;

	/**
	 * Campaign id to rate, holding only campaigns that appear both in rateString and in the
	 * seller's applicable campaign list.
	 */
	private Map<String, Float> rateMap = new HashMap<>();

	/**
	 * Product image downloaded on a worker thread, handed over by bitmapHandler, then written to
	 * disk by saveImg on another thread.
	 */
	private Bitmap bitmap = null;
	private Share share;
	private Dialog dialog;// 加载dialog
	private String picUrl = "";

	private DisplayImageOptions mDisplayImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.mipmap.ic_default,
			true, true);

	/**
	 * Link supplied before the view exists; onCreateView copies it into the input box.
	 */
	private String details_url = "";
	/**
	 * content first holds the extracted link, and after getToKen it holds the final promotion text
	 * that is shared or opened; c_id is the campaign chosen by selectPlan.
	 */
	private String content = "", c_id = "";
	/**
	 * The item's default rate; a campaign is only applied for when its rate is higher.
	 */
	private float tkRate = 0;
	private int screenWidth;

	// 所有的请求
	private String cjUrl = "http://pub.alimama.com/items/search.json?q=";
	/**
	 * Base for the token request; getToKen appends the item, adzone and site ids.
	 */
	private String tklURL = "http://pub.alimama.com/common/code/getAuctionCode.json?scenes=1";

	/**
	 * Request bodies reused across calls; each call overwrites the same keys.
	 */
	private Map<String, String> tgwMap = new HashMap<>();
	private Map<String, String> mtMap = new HashMap<>();


	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// initView must run after inflation because it looks up the child views of view.
		view = inflater.inflate(R.layout.transfer_chain_fragment, null);
		initView();
		initListener();
		screenWidth = ScreenUtil.getInstance(context).getScreenWidth();
		share = new Share();
		// One loading dialog per fragment, shown and dismissed by every WebView client below.
		dialog = DialogUtils.getInstance().showDialogLoad(context);
		// Covers the case where setDetails_url was called before the view was created.
		if (!TextUtils.isEmpty(details_url)) {
			et_coupon.setText(details_url);
		}
		return view;
	}

	/**
	 * Safe to call at any time: before creation the link is stored for onCreateView, afterwards it
	 * is written straight into the input.
	 */
	public void setDetails_url(String details_url) {
		this.details_url = details_url;
		if (et_coupon != null)
			et_coupon.setText(details_url);
	}

	/**
	 * The WebView is never added to the layout; it only follows redirects so that the final URL
	 * can be read in onPageFinished.
	 */
	private void initView() {
		et_coupon = (EditText) view.findViewById(R.id.et_coupon);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		txt_token = (TextView) view.findViewById(R.id.txt_token);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		StatusBar.getIntanst((Activity) context).setTxtPaint(txt_title);
		txt_share = (TextView) view.findViewById(R.id.txt_share);
		txt_purchase = (TextView) view.findViewById(R.id.txt_purchase);
		lin_share = (LinearLayout) view.findViewById(R.id.lin_share);
		txt_yj = (TextView) view.findViewById(R.id.txt_yj);
		webView = new WebView(context);
		// 创建WebView并设置支持JavaScript语言和其它详细的参数
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Mixed content is allowed from API 21 on because the chain loads http pages.
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
	}

	private void initListener() {
		btn_ok.setOnClickListener(this);
		txt_share.setOnClickListener(this);
		txt_purchase.setOnClickListener(this);
	}

	/**
	 * The three clickable views: confirm starts a conversion, share needs a finished conversion,
	 * purchase hands content to the shopping app.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// Reset so a new conversion does not show the previous item's rate.
			maxYJ = "";
			tkRate = 0;

			String str = et_coupon.getText().toString();
			// The string "null" is the stored default and marks a missing login.
			String cookie = SharedPreferencesUtil.getIntanst().get(context, "alimm_cookie", "null").toString();
			tbToken = SharedPreferencesUtil.getIntanst().get(context, "alimm_token", "null").toString();

			if (!TextUtils.isEmpty(str)) {
				// Text without "http" is ignored with no message.
				if (str.indexOf("http") >= 0) {
					String patternString = "[http|https]+[://]+[0-9A-Za-z:/[-]_#[?][=][.][&][%]]*";
					Pattern pattern = Pattern.compile(patternString);
					Matcher matcher = pattern.matcher(str);
					// Keeps the last match, so with several links in the pasted text the final one
					// is used; with no match content keeps its earlier value.
					while (matcher.find()) {
						content = matcher.group();
					}
					// Link forms handled: https "s." links are loaded for their final URL, other
					// https links give their id parameter directly, http "t." links are loaded,
					// and anything else goes through getLongLink.
					if (!cookie.equals("null")) {
						if (content.startsWith("https://")) {
							// 判断一下可不可以直接链接进去
							if (content.startsWith("https://s.")) {
								// Each click installs a new client on the shared WebView,
								// replacing the one set by an earlier click.
								webView.setWebViewClient(new WebViewClient() {
									@Override
									public boolean shouldOverrideUrlLoading(WebView view, String url) {
										return super.shouldOverrideUrlLoading(view, url);
									}

									@Override
									public void onPageStarted(WebView view, String url, Bitmap favicon) {
										super.onPageStarted(view, url, favicon);
										dialog.show();
									}

									@Override
									public void onPageFinished(WebView view, final String url) {
										if (dialog != null && dialog.isShowing()) {
											dialog.dismiss();
										}
										// Searches only when the finished URL differs from the
										// last one handled, so a repeated finish for the same page
										// starts no second search; the field is cleared on logout.
										if (!httpsUrl.equals(url)) {
											httpsUrl = url;
											// The item id is read from itemId and, failing that,
											// from id; with neither, nothing happens.
											String itemId = Uri.parse(url).getQueryParameter("itemId");
											if (TextUtils.isEmpty(itemId)) {
												itemId = Uri.parse(url).getQueryParameter("id");
											}
											if (!TextUtils.isEmpty(itemId)) {
												// The id is turned into a standard item page URL
												// before the search.
												serach(cookie, tbUrl + itemId);
											}
										}
									}
								});
								webView.loadUrl(content);
							} else {
								// No page load is needed here; a missing id parameter is appended
								// to the search URL as the text "null".
								String id = Uri.parse(content).getQueryParameter("id");
								serach(cookie, tbUrl + id);
							}
						} else if (content.startsWith("http://t.")) {
							// Only itemId is checked here, not id.
							webView.setWebViewClient(new WebViewClient() {
								@Override
								public boolean shouldOverrideUrlLoading(WebView view, String url) {
									return super.shouldOverrideUrlLoading(view, url);
								}

								@Override
								public void onPageStarted(WebView view, String url, Bitmap favicon) {
									super.onPageStarted(view, url, favicon);
									dialog.show();
								}

								@Override
								public void onPageFinished(WebView view, final String url) {
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
									if (!flUrl.equals(url)) {
										flUrl = url;
										String itemId = Uri.parse(url).getQueryParameter("itemId");
										if (!TextUtils.isEmpty(itemId)) {
											serach(cookie, tbUrl + itemId);
										}
									}
								}
							});
							webView.loadUrl(content);
						} else {
							// 长链接加载一下
							if (VerificationCodeCreate.getIntanst().checkUrl(content)) {
								// Only links that checkUrl accepts are fetched; others are dropped
								// silently.
								getLongLink(content, cookie);
							}
						}
					} else {
						// Without a cookie the user is sent to log in and the duplicate guards are
						// reset, so the same link can be converted again afterwards.
						startActivity(new Intent(context, AlimmLoginWebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
						MyApplication.getInstance().clearVolleyCache();
						httpsUrl = "";
						flUrl = "";
						flUrl = "";
					}
				}
			} else {
				ToastManager.showShort(context, "不能为空");
			}
			break;
		case R.id.txt_share:
			// Both values are set by a successful search and cleared by every search failure path.
			if (TextUtils.isEmpty(picUrl) || TextUtils.isEmpty(content)) {
				ToastManager.showShort(context, "未转链或转链失败");
			} else {
				showDialog();
			}
			break;
		case R.id.txt_purchase:
			// Hands content, the promotion text once conversion has finished, to the shopping app.
			if (CheckAPPIsInstall.isTaoBaoClientAvailable(context)) {
				TaoBaoUtils.getIntence().intentTaoKeToKen((Activity) context, content);
			} else {
				ToastManager.showShort(context, "请安装淘宝客户端");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Queries item search with the resolved page URL, URL-encoded as the q parameter, and on
	 * success fills the item fields and starts the follow-up requests.
	 */
	private void serach(final String cookie, String url) {
		HttpRequest.getInstance().zlGet(cjUrl + urlEncoder(url), null, cookie, "zl_cj",
				new RequstStringByLoginListener() {
					@Override
					public void requestSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String info = jsonObject.getString("info");
							JSONObject jsonInfo = new JSONObject(info);
							final String status = jsonInfo.getString("ok");
							// Only the exact string "false" counts as failure; a missing "ok" key
							// throws and lands in the catch below.
							if (!status.equals("false")) {
								String data = jsonObject.getString("data");
								JSONObject jsonObject1 = new JSONObject(data);
								// Only the first hit in pageList is used.
								if (!jsonObject1.isNull("pageList")) {
									JSONArray jsonArray = jsonObject1.getJSONArray("pageList");
									JSONObject jsonObject2 = jsonArray.getJSONObject(0);
									// Image URLs without the http: prefix, such as
									// protocol-relative "//..." ones, get it prepended.
									if (jsonObject2.getString("pictUrl").startsWith("http:")) {
										picUrl = jsonObject2.getString("pictUrl");
									} else {
										picUrl = "http:" + jsonObject2.getString("pictUrl");
									}
									seller_id = jsonObject2.getString("sellerId");
									auction_id = jsonObject2.getString("auctionId");
									title = jsonObject2.getString("title");
									coupon_info = jsonObject2.getString("couponInfo");
									coupon_amount = jsonObject2.getString("couponAmount");
									zk_price = jsonObject2.getString("zkPrice");
									// A rate of "12.5" gives tkRate 12.5 and the label "佣金12.5%".
									tkRate = Float.parseFloat(jsonObject2.getString("tkRate"));
									maxYJ = tkRate + "";
									txt_yj.setText("佣金" + tkRate + "%");
									// Downloads the image off the main thread and posts it to
									// bitmapHandler with what = 1.
									new Thread(new Runnable() {
										@Override
										public void run() {
											if (!TextUtils.isEmpty(picUrl)) {
												Bitmap bitmap = HttpRequest.getInstance().getNetWorkBitmap(picUrl,
														screenWidth);
												Message msg = new Message();
												msg.what = 1;
												msg.obj = bitmap;
												bitmapHandler.sendMessage(msg);
											}
										}
									}).start();
									// Looks for a special campaign paying more than tkRate; only
									// then is selectPlan called.
									if (!jsonObject2.isNull("tkSpecialCampaignIdRateMap")) {
										String tkSpecialCampaignIdRateMap = jsonObject2
												.getString("tkSpecialCampaignIdRateMap");
										// Turns {"a":"1","b":"2"} into "a":"1","b":"2" so it can
										// be split on commas.
										tkSpecialCampaignIdRateMap = tkSpecialCampaignIdRateMap.replace("}", "")
												.replace("{", "").trim();
										if (!TextUtils.isEmpty(tkSpecialCampaignIdRateMap)) {
											// Each entry "123":"30.5" splits on ':' and loses its
											// first and last characters, giving id 123 and rate
											// 30.5.
											String[] strings = tkSpecialCampaignIdRateMap.split(",");
											rateString = strings;
											String[] strings2 = new String[strings.length];
											float[] floats = new float[strings.length];
											for (int i = 0; i < strings.length; i++) {
												String[] strings1 = strings[i].split(":");
												// The loop keeps the first index holding the highest
												// rate, so ties go to the earlier entry.
												String id = strings1[0].substring(1, strings1[0].length() - 1);
												String rate = strings1[1].substring(1, strings1[1].length() - 1);
												strings2[i] = id;
												floats[i] = Float.parseFloat(rate);
											}
											// Example: rates 20.0 and 30.5 with tkRate 25.0 pick
											// the second entry, because 30.5 > 25.0.
											if (floats.length > 0) {
												int index = 0;
												float maxData = floats[0];
												for (int i = 0; i < floats.length; i++) {
													if (floats[i] > maxData) {
														maxData = floats[i];
														index = i;
													}
												}
												if (maxData > tkRate) {
													campaign_id = strings2[index];
													selectPlan(cookie);
												}
											}
										}
									}
									// Resetting the guard here allows one media creation for this
									// conversion.
									mtCreated = false;
									getTgwList(cookie);
								} else {
									ToastManager.showShort(context, "没有商品");
									et_coupon.setText("");
									txt_token.setText("");
									content = "";
									picUrl = "";
								}
							} else {
								et_coupon.setText("");
								ToastManager.showShort(context, "没有商品");
								txt_token.setText("");
								content = "";
								picUrl = "";
							}
						} catch (JSONException e) {
							// Malformed JSON is shown to the user as "no product", not as an
							// error.
							e.printStackTrace();
							et_coupon.setText("");
							ToastManager.showShort(context, "没有商品");
							txt_token.setText("");
							content = "";
							picUrl = "";
						}
					}

					// requestError and error only show a toast; no state is reset.
					@Override
					public void requestError(String e) {
						ToastManager.showShort(context, e);
					}

					@Override
					public void error(String error, String code) {
						ToastManager.showShort(context, error);
					}

					@Override
					public void expireRefreshToKen() {

					}
				});
	}

	/**
	 * Created without a looper argument, so it runs on the thread that constructed the fragment;
	 * it saves the image, asking for storage permission first on API 23 and above.
	 */
	Handler bitmapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				bitmap = (Bitmap) msg.obj;
				// Permission is only checked at runtime on API 23+; older versions grant it at
				// install.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(context,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						requestPermissions(
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1001);
					} else {
						// Always writes to the same file, so every conversion overwrites the
						// previous image.
						saveImg(Environment.getExternalStorageDirectory().getPath() + "/zl_img.png");
					}
				} else {
					saveImg(Environment.getExternalStorageDirectory().getPath() + "/zl_img.png");
				}
			}
		}
	};

	/**
	 * Formats the current time, then keeps only the part before the first '-', the eight-digit
	 * date.
	 */
	private String getTimeStamp() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
		// The formatted string holds exactly one '-', so index 0 is the date.
		return sdf.format(date).split("-")[0];
	}

	// 创建推广位
	private void createTgw(final String cookie) {
		// site_id must already come from getTgwList; the entry name is TGW_TYPE plus today's date.
		tgwMap.put("siteid", site_id);
		tgwMap.put("newadzonename", TGW_TYPE + getTimeStamp());
		tgwMap.put("selectact", "add");
		// Fixed form values sent with every creation request.
		tgwMap.put("gcid", "8");
		tgwMap.put("tag", "29");
		tgwMap.put("_tb_token_",
				SharedPreferencesUtil.getIntanst().get(context, "alimm_token", "null").toString());
		// After creation the list is fetched again, and that reply normally carries the new entry
		// under sub.
		HttpRequest.getInstance().zlPost(RequestUrl.CREATE_TGW_URL, tgwMap, cookie,
				"create_tgw", new RequstStringByLoginListener() {
					@Override
					public void requestSuccess(String result) {
						getTgwList(cookie);
					}

					@Override
					public void requestError(String e) {
						ToastManager.showShort(context, e);
					}

					@Override
					public void error(String error, String code) {
						ToastManager.showShort(context, error);
					}

					@Override
					public void expireRefreshToKen() {

					}
				});
	}

	// 判断有没有推广位
	private void getTgwList(final String cookie) {
		// Fetches the account's entries and decides the next step: create a media entry, create a
		// promotion slot, or request the token.
		HttpRequest.getInstance().zlGet(RequestUrl.TGW_LIST_URL, null, cookie, "tgw_list",
				new RequstStringByLoginListener() {
					@Override
					public void requestSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String info = jsonObject.getString("info");
							JSONObject jsonObject1 = new JSONObject(info);
							// A "nologin" message sends the user to log in and clears every
							// duplicate guard.
							if (!TextUtils.isEmpty(jsonObject1.getString("message"))
									&& jsonObject1.getString("message").equals("nologin")) {
								startActivity(new Intent(context, AlimmLoginWebViewActivity.class)
										.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
								httpsUrl = "";
								httpUrl = "";
								flUrl = "";
							} else {
								String data = jsonObject.getString("data");
								JSONObject jsonObject2 = new JSONObject(data);
								// No otherAdzones at all means a media entry must be created
								// first; with mtCreated already true, the chain stops here.
								if (jsonObject2.isNull("otherAdzones")) {
									if (!mtCreated) {
										mtCreated = true;
										createMtType(cookie);
									}
								} else {
									JSONArray jsonArray = jsonObject2.getJSONArray("otherAdzones");
									if (jsonArray != null) {
										// Only the first media entry and its first sub entry are
										// used.
										JSONObject jsonObject3 = jsonArray.getJSONObject(0);
										site_id = jsonObject3.getString("id");
										// A media entry without sub entries needs a slot;
										// createTgw then calls back into this method.
										if (jsonObject3.isNull("sub")) {
											createTgw(cookie);
										} else {
											// Both ids are now known, so getToKen can build its
											// request.
											JSONArray jsonArray1 = jsonObject3.getJSONArray("sub");
											JSONObject jsonObject4 = jsonArray1.getJSONObject(0);
											adzone_id = jsonObject4.getString("id");
											getToKen(cookie);
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void requestError(String e) {
						ToastManager.showShort(context, e);
					}

					@Override
					public void error(String error, String code) {
						ToastManager.showShort(context, error);
					}

					@Override
					public void expireRefreshToKen() {

					}
				});
	}

	/**
	 * Creates a media entry named MT_TYPE plus today's date, then re-runs getTgwList.
	 */
	private void createMtType(final String cookie) {
		mtMap.put("name", MT_TYPE + getTimeStamp());
		mtMap.put("categoryId", "13");
		// Both account fields get separately generated digit strings.
		mtMap.put("account1", getQQ());
		mtMap.put("account2", getQQ());
		HttpRequest.getInstance().zlPost(RequestUrl.CREATE_MT_URL, mtMap, cookie,
				"create_mt", new RequstStringByLoginListener() {
					@Override
					public void requestSuccess(String result) {
						getTgwList(cookie);
					}

					@Override
					public void requestError(String e) {
						ToastManager.showShort(context, e);
					}

					@Override
					public void error(String error, String code) {
						ToastManager.showShort(context, error);
					}

					@Override
					public void expireRefreshToKen() {

					}
				});
	}

	/**
	 * Fetches the page behind a short link without a cookie and extracts the target address
	 * embedded in it.
	 */
	private void getLongLink(String url, final String cookie) {
		HttpRequest.getInstance().zlGet(url, null, "", "long_link", new RequstStringByLoginListener() {
			@Override
			public void requestSuccess(String result) {
				// Requires the target marker after position 0; the second marker must also be
				// present or substring throws.
				if (result.indexOf("//目标地址") > 0) {
					// The slice starts one character after the first marker, so the leading '/' is
					// dropped, and ends at the second marker.
					String content = result.substring(result.indexOf("//目标地址") + 1, result.indexOf("//短地址有问题时跳转的地址")).trim();
					// Keeps everything from the first "http" up to, but not including, the last
					// two characters.
					String strUrl = content.substring(content.indexOf("http"), content.length() - 2);
					webView.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							return super.shouldOverrideUrlLoading(view, url);
						}

						@Override
						public void onPageStarted(WebView view, String url, Bitmap favicon) {
							super.onPageStarted(view, url, favicon);
							dialog.show();
						}

						@Override
						public void onPageFinished(WebView view, final String url) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							// Same duplicate guard as the https and t. branches; this field is
							// reset only when the server reports an expired login.
							if (!httpUrl.equals(url)) {
								httpUrl = url;
								// Searches with the final page URL itself, not an item page URL
								// built from an id.
								serach(cookie, url);
							}
							super.onPageFinished(view, url);
						}
					});
					webView.loadUrl(strUrl);
				} else {
					ToastManager.showShort(context, "没有该商品");
				}
			}

			@Override
			public void requestError(String e) {
				ToastManager.showShort(context, e);
			}

			@Override
			public void error(String error, String code) {
				ToastManager.showShort(context, error);
			}

			@Override
			public void expireRefreshToKen() {

			}
		});
	}

	/**
	 * Last URLs handled by each WebView client, used to suppress repeated searches; tbUrl is the
	 * item page prefix that ids are appended to.
	 */
	private String httpUrl = "", httpsUrl = "", flUrl = "", tbUrl = "https://item.taobao.com/item.htm?id=";
	private String selectDxPlan = "http://pub.alimama.com/shopdetail/campaigns.json?oriMemberId=";// 查找定向计划
	private String applyDxPlan = "http://pub.alimama.com/pubauc/applyForCommonCampaign.json";
	private Map<String, String> applyMap = new HashMap<>();
	/**
	 * Campaign ids that selectPlan found applicable for the current seller.
	 */
	private List<String> list = new ArrayList<>();

	/**
	 * Applies for campaign c_id at shop shop_id; both are set by selectPlan, which only calls this
	 * when both are non-empty.
	 */
	private void applyPlan(final String cookie) {
		applyMap.put("_tb_token_", tbToken);
		applyMap.put("campId", c_id);
		applyMap.put("keeperid", shop_id);
		applyMap.put("applyreason", "【泡泡优惠券】申请贵店推广计划，望通过，祝合作愉快！谢谢！");
		HttpRequest.getInstance().alimmPost(applyDxPlan, applyMap, cookie, "apply_plan",
				new RequstStringByLoginListener() {
					@Override
					public void requestSuccess(String result) {
						// On success the cached responses are cleared and the label shows maxYJ,
						// the rate selectPlan chose.
						MyApplication.getInstance().clearVolleyCache();
						txt_yj.setText("佣金" + maxYJ + "%");
					}

					@Override
					public void requestError(String e) {
						ToastManager.showShort(context, e);
					}

					@Override
					public void error(String error, String code) {
						ToastManager.showShort(context, error);
					}

					@Override
					public void expireRefreshToKen() {

					}
				});
	}

	/**
	 * 选择高佣商家
	 */
	private void selectPlan(final String cookie) {
		// Loads the seller's campaigns, keeps the applicable ones, and matches them with the
		// special rates from the search.
		HttpRequest.getInstance().zlGet(selectDxPlan + seller_id, null, cookie,
				"select_dx_jh", new RequstStringByLoginListener() {
					@Override
					public void requestSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String data = jsonObject.getString("data");
							JSONObject jsonObject1 = new JSONObject(data);
							JSONArray jsonArray = jsonObject1.getJSONArray("campaignList");
							// Cleared first so ids and rates from an earlier item cannot leak into
							// this one.
							list.clear();
							rateMap.clear();
							c_id = "";
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject4 = jsonArray.getJSONObject(i);
								String cap_id = jsonObject4.getString("campaignId");
								String pro = jsonObject4.getString("properties");
								// Entries with campaignId "0" or properties "3" are skipped; the
								// rest are kept.
								if (cap_id.equals("0") || pro.equals("3")) {

								} else {
									list.add(jsonObject4.getString("campaignId"));
									// shop_id ends up as the keeper id of the last kept campaign.
									shop_id = jsonObject4.getString("shopKeeperId");
								}
							}
							if (rateString != null) {
								if (rateMap != null && rateMap.size() > 0) {
									rateMap.clear();
								}
								for (int h = 0; h < rateString.length; h++) {
									// Removing the quotes first turns "123":"30.5" into 123:30.5,
									// so the split gives plain id and rate.
									String[] strings = rateString[h].replace("\"", "").split(":");
									for (int z = 0; z < list.size(); z++) {
										if (strings[0].equals(list.get(z))) {
											rateMap.put(strings[0], Float.parseFloat(strings[1]));
										}
									}
								}
							}

							// Picks the highest matched rate, starting from 0, so campaigns with
							// rate 0 are never chosen.
							if (rateMap.size() > 0) {
								Set<String> rateKey = rateMap.keySet();
								float maxRate = 0;
								for (String s : rateKey) {
									if (rateMap.get(s) > maxRate) {
										maxRate = rateMap.get(s);
										c_id = s;
									}
								}
								// Example: tkRate 25 and best campaign 20 clear c_id and keep 25,
								// so nothing is applied for; with best campaign 30, c_id stays and
								// maxYJ becomes "30.0".
								if (tkRate > maxRate) {
									c_id = "";
									maxYJ = tkRate + "";
								} else {
									maxYJ = maxRate + "";
								}
							}
							// If no campaign matched, c_id stays empty from the reset above and no
							// application is sent.
							if (!TextUtils.isEmpty(c_id) && !TextUtils.isEmpty(shop_id)) {
								applyPlan(cookie);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void requestError(String e) {
						ToastManager.showShort(context, e);
					}

					@Override
					public void error(String error, String code) {
						ToastManager.showShort(context, error);
					}

					@Override
					public void expireRefreshToKen() {

					}
				});
	}

	private void getToKen(final String cookie) {
		// auction_id comes from serach and adzone_id and site_id from getTgwList, which only calls
		// this once all three are set.
		HttpRequest.getInstance().zlGet(
				tklURL + "&auctionid=" + auction_id + "&adzoneid=" + adzone_id + "&siteid=" + site_id
						, null, cookie, "tkl_", new RequstStringByLoginListener() {
					@Override
					public void requestSuccess(String result) {
						// The input is cleared and the share row shown even if parsing below
						// fails.
						MyApplication.getInstance().clearVolleyCache();
						et_coupon.setText("");
						lin_share.setVisibility(View.VISIBLE);
						try {
							JSONObject jsonObject2 = new JSONObject(result);
							String data = jsonObject2.getString("data");
							JSONObject jsonObject3 = new JSONObject(data);
							// The coupon token is preferred; items without one fall back to the
							// plain token.
							if (!jsonObject3.isNull("couponLinkTaoToken")) {
								couponLinkTaoToken = jsonObject3.getString("couponLinkTaoToken");
							} else {
								couponLinkTaoToken = jsonObject3.getString("taoToken");
							}
							// Price after coupon: zkPrice 30 and couponAmount 10 give 20.0; a
							// non-numeric value throws NumberFormatException, which is not caught
							// here.
							float qh_price = Float.parseFloat(zk_price)
									- Float.parseFloat(coupon_amount);
							// With a coupon the text shows the price after coupon and the coupon
							// short link is read; without one the plain price and short link are
							// used.
							if (Float.parseFloat(coupon_amount) > 0) {
								couponShortLinkUrl = jsonObject3.getString("couponShortLinkUrl");
								content = "【特别推荐】" + title + "\n券后价" + qh_price + "优惠券"
										+ coupon_amount + "\n------------------\n复制→手机淘宝→领券下单\n淘口令" + couponLinkTaoToken;
							} else {
								couponShortLinkUrl = jsonObject3.getString("shortLinkUrl");
								content = "【特别推荐】" + title + "\n价格" + zk_price + "\n------------------\n复制→手机淘宝→领券下单\n淘口令" + couponLinkTaoToken;
							}
							txt_token.setText(content);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void requestError(String e) {
						ToastManager.showShort(context, e);
					}

					@Override
					public void error(String error, String code) {
						ToastManager.showShort(context, error);
					}

					@Override
					public void expireRefreshToKen() {

					}
				});
	}

	/**
	 * Encodes the value as a form-style UTF-8 query parameter.
	 */
	public String urlEncoder(String json) {
		String encoder = null;
		try {
			encoder = URLEncoder.encode(json, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Returns null only if the encoding throws; UTF-8 is a charset every Java runtime must
		// support.
		return encoder;
	}

	/**
	 * Handles the storage request made by bitmapHandler with request code 1001.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 1001) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				saveImg(Environment.getExternalStorageDirectory().getPath() + "/zl_img.png");
			} else {
				// 没有获取到权限
				if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					// Shown only when the system will not ask again, meaning the user chose not to
					// be asked again.
					ToastManager.showShort(context, "您已取消授权,可以在设置里面权限管理里面开启存储权限");
				}
			}
		}
	}

	// 保存到本地图片
	private String bdPath = "";

	/**
	 * Writes the bitmap as a PNG on a worker thread; does nothing if no image was downloaded.
	 */
	private void saveImg(final String name) {
		if (bitmap != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					FileOutputStream out;
					// An existing file is deleted first so that the new image replaces it.
					File file = new File(name);
					if (file.exists()) {
						file.delete();
					}
					try {
						out = new FileOutputStream(file);
						try {
							// PNG is lossless, so the quality value 90 has no effect.
							if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
								out.flush();
							}
						} finally {
							out.close();
						}
						// Set only after the stream closes without an exception; share actions
						// stay disabled until then.
						bdPath = name;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Builds a full-width share sheet at the bottom of the screen, each button sending content and
	 * the saved image to one app.
	 */
	private void showDialog() {
		final Dialog dialog = new Dialog(context, R.style.CustonmerService);
		dialog.show();
		dialog.setCancelable(true);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The width is set after show() so that it applies to the created window.
		lp.width = ScreenUtil.getInstance(context).getScreenWidth();
		dialog.getWindow().setAttributes(lp);
		dialog.setContentView(R.layout.transfer_chain_dialog);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(R.style.style_dialog);
		TextView txt_qq = (TextView) dialog.getWindow().findViewById(R.id.txt_qq);
		TextView txt_qq_friend = (TextView) dialog.getWindow().findViewById(R.id.txt_qq_friend);
		TextView txt_we_chat = (TextView) dialog.getWindow().findViewById(R.id.txt_we_chat);
		TextView txt_we_friend = (TextView) dialog.getWindow().findViewById(R.id.txt_we_friend);
		TextView txt_sina = (TextView) dialog.getWindow().findViewById(R.id.txt_sina);

		ImageView img_top = (ImageView) dialog.getWindow().findViewById(R.id.img_top);

		// The preview loads picUrl from the network, not the saved file.
		ImageLoader.getInstance().displayImage(picUrl, img_top, mDisplayImageOptions);

		// Each listener owns its own list of paths; a click adds bdPath before sharing.
		txt_qq.setOnClickListener(new OnClickListener() {
			List<String> urls = new ArrayList<>();

			@Override
			public void onClick(View v) {
				// This button checks for the saved image before the app; the other four check the
				// app first, and all do nothing without an image.
				if (!TextUtils.isEmpty(bdPath)) {
					urls.add(bdPath);
					if (CheckAPPIsInstall.isQQClientAvailable(context)) {
						share.shareQQFriend(context, content, urls);
						dialog.dismiss();
					} else {
						ToastManager.showShort(context, "请安装QQ客户端");
					}
				}
			}
		});

		txt_qq_friend.setOnClickListener(new OnClickListener() {
			List<String> urls = new ArrayList<>();

			@Override
			public void onClick(View v) {
				// The dialog is dismissed only after a share has started.
				if (CheckAPPIsInstall.isQQZone(context)) {
					if (!TextUtils.isEmpty(bdPath)) {
						urls.add(bdPath);
						share.shareQzone(context, content, urls);
						dialog.dismiss();
					}
				} else {
					ToastManager.showShort(context, "请安装QQ空间客户端");
				}
			}
		});

		txt_we_chat.setOnClickListener(new OnClickListener() {
			List<String> urls = new ArrayList<>();

			@Override
			public void onClick(View v) {
				if (CheckAPPIsInstall.isWechat_Available(context)) {
					if (!TextUtils.isEmpty(bdPath)) {
						urls.add(bdPath);
						share.shareToFriend(context, content, urls);
						dialog.dismiss();
					}
				} else {
					ToastManager.showShort(context, "请安装微信客户端");
				}
			}
		});

		txt_we_friend.setOnClickListener(new OnClickListener() {
			List<String> urls = new ArrayList<>();

			@Override
			public void onClick(View v) {
				if (CheckAPPIsInstall.isWechat_Available(context)) {
					if (!TextUtils.isEmpty(bdPath)) {
						urls.add(bdPath);
						share.shareFriends(context, content, urls);
						dialog.dismiss();
					}
				} else {
					ToastManager.showShort(context, "请安装微信客户端");
				}
			}
		});

		txt_sina.setOnClickListener(new OnClickListener() {
			List<String> urls = new ArrayList<>();

			@Override
			public void onClick(View v) {
				if (CheckAPPIsInstall.isSinaWeBo(context)) {
					if (!TextUtils.isEmpty(bdPath)) {
						urls.add(bdPath);
						share.shareSinaWeBo(context, content, urls);
						dialog.dismiss();
					}
				} else {
					ToastManager.showShort(context, "请安装新浪微博客户端");
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	/**
	 * Stores the activity as context; this runs before onCreateView, which uses it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	/**
	 * Returns a random digit string used for both account fields in createMtType.
	 */
	private String getQQ() {
		StringBuilder sb = new StringBuilder();
		int min = 9;
		Random random = new Random();
		// nextInt(10)/6 is 0 for 0–5 and 1 for 6–9, so the length is 9 or 10.
		int lenth = random.nextInt(10) / 6 + min;
		for (int i = 0; i < lenth; i++) {
			// Each digit is 1–8, so no zero or nine appears.
			sb.append(random.nextInt(8) + 1);
		}
		return sb.toString();
	}
}
