/*
 * Holds the app's endpoint addresses as public static strings. Some are absolute page and image
 * URLs on a mobile web host, two are base API addresses, and many are relative API paths grouped
 * by feature. Two helpers build share links from them. getUrl reads a stored id through
 * SharedPreferencesUtil and appends it to H5_URL. getShareUrl turns a ShareBaen's redirect URL and
 * type into a query string, adding an r_id parameter when an id is given. None of the fields are
 * final, so any code may reassign one, and every later read sees the new value.
 */
package com.prilemex.pp.http;

import android.content.Context;
import android.text.TextUtils;

import com.prilemex.pp.model.ShareBaen;
import com.prilemex.pp.util.SharedPreferencesUtil;

/**
 * Only static members are declared and no constructor is written, so callers use the class name
 * directly and never need an instance.
 */
public class RequestUrl {

	/**
	 * Bare site root with no path, unlike the page URLs below, which all add a path under the same
	 * host.
	 */
	public static String NOTICE_SHARE_URL = "http://m.shop.example";
	//邀请朋友
	public static String H5_URL = "http://m.shop.example/share/invite/";
	/**
	 * This and the next four are complete page URLs, used as they stand; they are not joined to
	 * Url or Url_Py.
	 */
	public static String INVITATION_POLITE = "http://m.shop.example/app/dbmj";
	/**
	 * Ends in "q=", so text appended directly becomes the q parameter. Nothing here encodes it, so
	 * a term like "red shoe" has to be encoded by whoever builds the final link.
	 */
	public static String COUPON_PRODUCT_H5_URL = "http://m.shop.example/app/search?q=";
	/**
	 * Same "q=" ending as COUPON_PRODUCT_H5_URL, but on a different page path, so the two searches
	 * are separate pages taking the same parameter.
	 */
	public static String STATION_COUPON_PRODUCT_H5_URL = "http://m.shop.example/app/py_search_zz?q=";
	/**
	 * Page URL on the same mobile host; callers open it as is, with no id or query appended here.
	 */
	public static String RHZQHY = "http://m.shop.example/app/invite_friend";
	/**
	 * Page URL on the same mobile host with no trailing parameter, so it is used without appending
	 * anything.
	 */
	public static String RHZQGDYJ = "http://m.shop.example/app/commission";
	
	/**
	 * Full page address rather than a relative path, so it must not be prefixed with Url.
	 */
	public static String SUN_ORDER_URL = "http://m.shop.example/app/sdyl";//晒单规则
	/**
	 * Points at an image file on a separate static host, not at a page, so it is usable wherever
	 * an image address is expected.
	 */
	public static String SHARE_LOG = "http://static.shop.example/mobile/share/img/shareimage3.jpg";

	/**
	 * Base API address with no trailing slash. The relative paths below start without one, so
	 * joining them needs a "/" inserted between base and path, giving for example Url + "/" +
	 * LOGIN_URL.
	 */
	public static String Url = "http://api.shop.example/api";
	// 皮皮平台
	public static String Url_Py = "http://api.shop.example/api_py";

	//上传文本文件
	public static String upload_url = "http://api.shop.example/welcome/test_upload";

	// refresh token
	public static String REFRESH_ACCESS_TOKEN_URL = "user/refresh_access_token";

	// 用户登陆
	public static String LOGIN_URL = "user/login";

	// 首页商品分类
	public static String INDEX_GRIDVIEW = "goods/get_list";
	/**
	 * Holds the same path string as INDIANA_MIJI further down. They are separate fields, so
	 * reassigning one leaves the other unchanged.
	 */
	public static String INDEX_GRIDVIEW1 = "goods_module/get_list";

	// 注册
	public static String REGISTER_URL = "user/register";

	// 验证码
	public static String GET_CODE_URL = "mobile/send_code";
	// 修改密码
	public static String FORGET_PWD = "user/f_update_password";
	// 幸运福利 用户信息
	public static String LUCK_GET_USER = "lottery/a_info";
	// 开始抽奖
	public static String LUCK_START = "lottery/a_action";
	//签到列表
	public static String SIGN_LIST = "score/a_sign_list";
	//签到
	public static String SIGN="score/a_sign";
	// 文件上传
	public static String UPLOAD_FILE = "user/a_header_img";
	// 最新公告
	public static String LATEST_ANNOUNCEENT = "goods/new_lottery";

	// 校验手机商品
	public static String CHECK_GOODS = "order/valid_cart";

	// 注销
	public static String EXIT_LOGIN = "user/a_login_out_215";

	// 个人信息
	public static String PERSONAL_INFO = "user/a_info";
	
	//上传图片
	public static String UPLOAD_IMAGE = "user/a_header_img";
	//编辑资料
	public static String EDIT_DATA = "user/a_edit_info";
	// 商品详情 1
	public static String PRODUCT_DETAIL_01 = "goods/info";
	// 商品详情 2
	public static String PRODUCT_DETAIL_02 = "goods/buy_records";
	// 参与的次数和时间
	public static String SUM_TIME = "goods/buy_count_record";
	// 提交订单
	public static String ORDER_SUBMIT = "order/a_pay";
	// 支付
	public static String ORDER_PAY = "order/a_pay_submit_105";

	// 用户授权
	public static String OUTH_LOGIN = "outh2/login";

	// 绑定手机号
	public static String BIND_PHONE = "outh2/bind_mobile";

	// 获取收货地址
	public static String GET_ADDRESS_LIST = "user_goods/a_receiver_address";

	// 添加收货地址
	public static String ADD_ADDRESS = "user_goods/a_creat_raddress";

	// 删除收货地址
	public static String DELETE_ADDRESS = "user_goods/a_del_raddress";

	// 编辑收货地址
	public static String EDIT_ADDRESS = "user_goods/a_edit_raddress";

	// 设置默认收货地址
	public static String SET_DEAULT_ADDRESS = "user_goods/a_setdefault_raddress";

	// 用户反馈
	public static String FEEDBACK = "user/a_feedback";

	// 修改密码
	public static String SECURITY_SETTING = "user/a_update_password";

	// 中奖记录
	public static String WINNING_RECORD = "user_goods/a_zjlist";

	// 夺宝记录
	public static String INDEANA_RECORDS_105 = "user_goods/a_dblist_105";

	// 消费记录
	public static String USER_RECORDS = "user/a_money_recordlist";

	// 积分记录
	public static String FUFEN_RECORDS = "user/a_recordlist";
	
	//TA的资料
	public static String TA_DATA="center/userinfo";
	
	//TA的参与记录
	public static String TA_CY_RECORD = "center/dblist";
	//TA的参与记录
	public static String TA_CY_RECORD_105 = "center/dblist_105";
	//TA的中奖记录
	public static String TA_ZJ_RECORD = "center/zjlist";
	
	//TA的晒单记录
	public static String TA_SD_RECORD="center/b_share";
	
	// 往期揭晓
	public static String PAST_ANNOUNCED = "goods/history";
	// 确认中奖收货地址
	public static String OK_ADDRESS = "user_goods/a_zj_address";
	// 确认收货
	public static String OK_SHOUHUO = "user_goods/a_zj_receiver";

	// 晒单
	public static String CENTER_SHEET_SUN_ORDER = "user_goods/a_share";
	// 未晒单
	public static String CENTER_NO_SUN_ORDER = "user_goods/a_not_share";
	// 提交晒单
	public static String ADD_SUN_ORDER = "user_goods/a_add_share";

	// 首页广告列表banner
	public static String INDEX_BANNER = "ad/ad_list";

	// 快讯接口
	public static String INDEX_NOTICE = "dg_article/kuaibao";

	// 首页晒单
	public static String INDEX_SUN_ORDER = "share/b_sp_share";
	// 首页晒单评论列表
	public static String INDEX_SUN_COMMENT_LIST = "share/pl_list";
	// 首页晒单评论
	public static String INDEX_SUN_COMMENT = "share/a_pinglun";
	// 首页晒单点赞
	public static String INDEX_SUN_ZAN = "share/a_zan";

	// 首页晒单详情
	public static String INDEX_SUN_DETAILS = "share/info";

	// 单个商品往期揭晓
	public static String PRO_ANNOUNCED_RECORD = "goods/history";

	// 中奖详情
	public static String DELIVER_DETAILS = "user_goods/a_zjinfo";
	
	// 商品分类(搜索)
	public static String GOODS_CLASSIFY = "search/sp_cate";
	// 商品搜索
	public static String GOODS_SEARCH = "search/b_search_action";
	// 热门关键字
	public static String HOT_GUNJIANZI = "search/hot_search";
	
	//消息中心 消息内容列表
	public static String MESSAGE_CENTER = "msg/a_get_list";
	// 幸运福利 中奖记录
	public static String WINNING_DETAILS = "msg/a_info";
	
	//新手任务 消息内容列表
	public static String NEW_HAND_TASK = "task/a_get_list";
	//已读
	public static String READ_MSG="msg/a_read_msg";
	
	
	//夺宝秘籍
	public static String INDIANA_MIJI="goods_module/get_list";
	
	//邀请记录
	public static String INVITATION_RECORD="commision/a_share_info";
	
	//邀请排行榜
	public static String RANKING="commision/rank";
	
	//返现余额
	public static String RECHARGE_WADAO="commision/a_to_accout";
	
	//佣金提现到银行卡
	public static String TX_BANK="commision/a_to_bank";
	
	//佣金提现到支付宝
	public static String TX_ALIPAY="commision/a_to_alipay";
	
	//佣金提现记录
	public static String TX_RECORD="commision/a_to_cash_record";
	
	//佣金明细
	public static String TX_YONGJIN_RECORD="commision/a_record";
	
	//转入娃币
	public static String RECHARGER="recharger/a_to_account";
	
	//有无最新消息
	public static String GET_NO_READ_INFO = "msg/a_get_noread_count";
	
	//检测版本更新
	public static String CHECK_VERSION = "version/check";
	
	//查所商品编号
	public static String SELECT_CODE="goods/get_codes";
	
	//活动列表
	public static String ACTIVITY_LIST = "activity/get_list";
	
	//获取跑步信息
	public static String RUN_QINGKUANG = "sport/a_sport_info";
	
	//娃币兑换
	public static String WABI_DUIHUAN="user/a_score_to_money";
	
	//是否开启服务
	public static String CHECK_SERVICE = "version/check_site_open";
	
	//更新计步
	public static String UPDATE_STEP="sport/a_update_step";
	
	//累计奖励
	public static String RINKING_LIST_LJ="sport/a_frieds_award";
	
	//排行榜详情
	public static String RINKING_LIST_DETAILS="sport/a_rank_info";
	
	//排行榜好友
	public static String FRIEND_RINKING_LIST="sport/a_rank";
	
	//领取排行奖励
	public static String RINKING_JL="sport/a_award";
	
	//口令红包
	public static String COMMAND_RED="packet/a_pass_command";
	
	//用户口令红包
	public static String RED_RECORD="packet/a_packet_list";
	
	//获取已得奖的商品信息
	public static String OK_PRODUCT_DETAILS="user_goods/a_simple_zjinfo";
	
	//获取已得奖的商品兑换成娃币
	public static String PRODUCT_DUIHUAN_WABI="user_goods/a_sp_to_money";
	
	//充值话费
	public static String PRODUCT_CZ_HUAFEI="user_goods/a_sp_to_usermobile";
	//入口图片
	public static String IMG_SERVICE="ad/ad_list";
	/**
	 * Relative path like its neighbours; it is not joined to any base address inside this class.
	 */
	public static String SHARE_INFO="fenxiang/info";
	//推送
	public static String BIND_CID="getui/bind_cid";
	/******************优惠购物*********************/
	public static String NINE_BLOCK_NINE_CLASSIFY = "dg_goods/nine_cate_list";
	/**
	 * Paired with NINE_BLOCK_NINE_CLASSIFY just above. Both live under the same dg_goods prefix,
	 * which the coupon constants below also use.
	 */
	public static String NINE_BLOCK_NINE_LIST = "dg_goods/nine_list";
	// 全球购品牌分类
	public static String COUPON_CLASSIFY = "dg_goods/get_cate";
	// 分类查询商品列表
	public static String COUPON_CLASSIFY_LIST ="dg_goods/get_list";
	//优惠购物商品详情页面
	public static String COUPON_PRODUCT_DETAILS = "dg_goods/b_info";
	//积分兑换商品列表
	public static String INTEGRAL_PRODUCT_LIST = "exchange/getlist";
	//统一兑换
	public static String INTEGRAL_DH_PRODUCT = "exchange/a_exchange_product";
	//积分兑换记录
	public static String INTEGRAL_DH_RECORD_LIST = "user_goods/a_exchange_list";
	//统一兑换详情列表
	public static String INTEGRAL_DH_RECORD_DETAILS = "user_goods/a_exchange_info";
	//优惠购物搜索页热门搜索词语
	public static String COUPON_HOT_GOODS_SEARCH = "dg_goods/hot_search";
	//积分兑换详情
	public static String INTEGRAL_DH_AETAILS = "exchange/info";
	//优惠购物搜索页分类
	public static String COUPON_CLASSIFIY_SEARCH = "dg_goods/get_cate";
	//优惠购物搜索页分类下的品牌
	public static String COUPON_CLASSIFIY_SEARCH_DATA = "dg_goods/get_cate_child";
	/***************橱窗*************/
	//品牌主题列表数据
	public static String BRAND_GROUP_LIST = "chuchuang/cc_list";
	//品牌主题详情
	public static String BRAND_GROUP_DETAILS = "chuchuang/cc_info";
	//品牌主题详情下最新上架产品
	public static String BRAND_GROUP_DETAILS_NEW = "chuchuang/new_goods_list";
	/***************快报*************/
	//快报新闻列表
	public static String EXPRESS_NEWS_LIST = "dg_article/get_list";
	//快报新闻评论
	public static String EXPRESS_SEND_COMMENTS = "dg_article/a_pinglun";
	//快报点赞
	public static String EXPRESS_ZAN = "dg_article/a_zan";
	//快报评论列表
	public static String EXPRESS_COMMENTS_LIST = "dg_article/pl_list";
	//快报社交数值
	public static String EXPRESS_COUNT = "dg_article/b_info";
	/***************赚钱*************/
	//推广
	public static String EXTENSION_LIST = "xiaozhan/a_tg_user_list";
	//英雄榜
	public static String HERO_LIST = "xiaozhan/a_hero_rank";
	//我的提现记录
	public static String TX_STATION_RECORD = "xiaozhan/a_to_cash_list";
	//推广概览
	public static String STATIONMASTER_DETAILS = "xiaozhan/a_info";
	//提现接口
	public static String STATIONMASTER_TX = "xiaozhan/a_to_cash";
	//返利产品详情
	public static String STATIONMASTER_PRODUCT_DETAILS = "dg_goods/b_info";
	//更新电销计划
	public static String STATIONMASTER_UPDATE_DX_PLAN = "xiaozhan/a_up_link";
	/**************收藏*************/
	//收藏
	public static String SC = "shoucang/a_sc_add";
	//取消收藏
	public static String CANCEL_SC = "shoucang/a_sc_del";
	//收藏商品列表
	public static String COUPON_PRODUCT_SC_LIST = "shoucang/a_goods_list";
	//收藏快报新闻
	public static String EXPRESS_SC_LIST = "shoucang/a_content_list";
	/**************阿里联盟********************/
	//获取PID列表
	public static String TGW_PID_LIST = "http://pub.alimama.com/common/adzone/adzoneManage.json?tab=3&gcid=8";
	//创建PID
	public static String CREATE_TGW_URL = "http://pub.alimama.com/common/adzone/selfAdzoneCreate.json";
	//获取渠道列表
	public static String TGW_LIST_URL = "http://pub.alimama.com/common/adzone/newSelfAdzone2.json?tag=29";
	//创建媒体
	public static String CREATE_MT_URL = "http://pub.alimama.com/common/site/generalize/guideAdd.json";
	//保存PID
	public static String COMMIT_PID = "user/a_commit_pid";
	//提交授权码
	public static String COMMIT_AUTHOR_CODE = "user/a_auth_code";
	/**************首页优惠购物排行榜********************/
	//佣金排行榜
	public static String STATION_YJ_RANKING_LIST = "xiaozhan/yj_rank_list";
	/**
	 * Builds the H5_URL link for the current stored id; the Context is needed only to reach the
	 * shared preferences.
	 */
	public static String getUrl(Context context) {
		// Reads key "id" with "default" passed as the fallback value, and converts the result with
		// toString() so a stored number also works.
		String id = SharedPreferencesUtil.getIntanst().get(context, "id", "default").toString();
		// Plain concatenation: a stored id of 123 gives H5_URL followed by "123", with no
		// separator added, because H5_URL already ends in a slash.
		String sUrl = H5_URL + id;
		return sUrl;
	}

	/**
	 * The result always starts with the bean's redirect URL followed by "?t=" and its type. The id
	 * decides only whether an r_id parameter follows.
	 */
	public static String getShareUrl(ShareBaen bean, String id) {
		String sUrl;
		// TextUtils.isEmpty treats both null and "" as empty, so either id leaves the r_id
		// parameter off.
		if(bean == null || TextUtils.isEmpty(id)){
			// Example: redirect URL "x" and type 2 give "x?t=2". The redirect URL is assumed to
			// carry no query of its own, since "?" is always added.
			sUrl= bean.getRedirect_url() + "?" + "t=" + bean.getType();
		}else{
			// Example: redirect URL "x", type 2 and id "7" give "x?t=2&r_id=7". The id is appended
			// unencoded.
			sUrl= bean.getRedirect_url() + "?" + "t=" + bean.getType()+ "&r_id=" + id;
		}
		return sUrl;
	}

}
