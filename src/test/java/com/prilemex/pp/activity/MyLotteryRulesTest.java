package com.prilemex.pp.activity;

import static com.prilemex.pp.test.ShopCalls.api;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.JsonObject;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.UploadFile;
import com.prilemex.pp.test.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The rules my lottery, sun orders and another user's page rest on (J30-J32), asked of the shop's server. */
@RunWith(RobolectricTestRunner.class)
public class MyLotteryRulesTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    private static String code(JsonObject envelope) {
        return envelope.get("code").getAsString();
    }

    private String status(String win) {
        return shop.store().find("wins", "id", win).get("status").getAsString();
    }

    @Test
    public void aPrizeMovesOnlyStepByStepAndOnlyForItsWinner() throws Exception {
        String other = shop.login(context, "13800000002", "654321").get("access_token").getAsString();
        String me = shop.login(context, "13800000001", "123456").get("access_token").getAsString();
        // wins 10 (a toothbrush) and 11 (a 30 yuan top-up card) are made for their winner, both at "won"
        assertEquals("000-2", code(api("user_goods/a_zjinfo", "access_token", other, "zj_id", "10")));
        assertEquals("000-2", code(api("user_goods/a_zj_address", "access_token", other, "zj_id", "10", "address_id", "3")));
        assertEquals("008-1", code(api("user_goods/a_zj_receiver", "access_token", me, "zj_id", "10")));
        assertEquals("008-2", code(api("user_goods/a_zj_address", "access_token", me, "zj_id", "11", "address_id", "2")));
        assertEquals("008-2", code(api("user_goods/a_sp_to_money", "access_token", me, "zj_id", "10")));
        assertEquals("000-2", code(api("user_goods/a_zj_address", "access_token", me, "zj_id", "10", "address_id", "3")));

        assertEquals("0", code(api("user_goods/a_zj_address", "access_token", me, "zj_id", "10", "address_id", "2")));
        assertEquals("008-1", code(api("user_goods/a_zj_address", "access_token", me, "zj_id", "10", "address_id", "1")));
        JsonObject details = api("user_goods/a_zjinfo", "access_token", me, "zj_id", "10").getAsJsonObject("data");
        assertEquals("王丽", details.getAsJsonObject("sp_receiver_address").get("re_name").getAsString());
        assertEquals("6", details.getAsJsonObject("order_details_info").get("status").getAsString());

        assertEquals("000-1", code(api("user_goods/a_sp_to_usermobile", "access_token", me, "zj_id", "11", "mobile", "2380000000")));
        assertEquals("0", code(api("user_goods/a_sp_to_usermobile", "access_token", me, "zj_id", "11", "mobile", "13912345678")));
        assertEquals("008-1", code(api("user_goods/a_sp_to_money", "access_token", me, "zj_id", "11")));
        assertEquals("30", status("11"));
        assertEquals("120.00", shop.store().find("users", "id", "1").get("money").getAsString());
    }

    @Test
    public void periodsSplitByTheirDrawAndCodesBelongToTheirBuyer() throws Exception {
        String me = shop.login(context, "13800000001", "123456").get("access_token").getAsString();
        JsonObject selling = api("user_goods/a_dblist_105", "access_token", me, "type", "on").getAsJsonObject("data");
        JsonObject ended = api("user_goods/a_dblist_105", "access_token", me, "type", "end", "current_page", "3", "page_size", "4").getAsJsonObject("data");
        assertEquals(5, selling.get("total").getAsInt());
        assertEquals(9, ended.get("total").getAsInt());
        assertEquals("13", ended.getAsJsonArray("result").get(0).getAsJsonObject().get("sp_id").getAsString());
        assertEquals("3", ended.getAsJsonArray("result").get(0).getAsJsonObject().get("k_status").getAsString());

        JsonObject codes = api("goods/get_codes", "sp_id", "4", "uid", "1").getAsJsonObject("data");
        assertEquals(3353, codes.get("code").getAsString().split(",").length);
        assertEquals("true", codes.get("is_luck").getAsString());
        assertEquals("000-2", code(api("goods/get_codes", "sp_id", "16", "uid", "2")));
    }

    /** Sends a sun order through the app's upload, with text and photos (files of a few bytes); gives null or the refusal. */
    private String upload(String win, String content, int photos) throws Exception {
        Map<String, File> files = new HashMap<>();
        for (int i = 0; i < photos; i++) {
            File photo = File.createTempFile("photo", ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            }
            files.put("img" + i, photo);
        }
        Map<String, String> text = new HashMap<>();
        text.put("ref_id", win);
        text.put("content", content);
        CompletableFuture<String> answer = new CompletableFuture<>();
        UploadFile.getInstance().uploadImage(HttpRequest.getInstance().getUrlByLogin(RequestUrl.ADD_SUN_ORDER, text, context), files, text,
                new HttpRequest.uploadFileListener() {
                    public void success(String result) { answer.complete(null); }
                    public void serverFail(String message) { answer.complete(message); }
                    public void error(String error) { answer.complete("error " + error); }
                });
        return answer.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void aSunOrderNeedsAReceivedPrizeWithoutOneATextAndOneToThreePhotos() throws Exception {
        shop.login(context, "13800000001", "123456");
        String text = "京东E卡已经兑换成泡优币，感谢平台，继续夺宝";
        assertEquals("该奖品尚未到这一步", upload("10", text, 1));
        assertEquals("晒单内容需15到300字", upload("9", "谢谢平台", 1));
        assertEquals("请上传1到3张图片", upload("9", text, 0));
        assertEquals("请上传1到3张图片", upload("9", text, 4));
        assertEquals("中奖记录不存在", upload("4", text, 1));
        assertEquals(null, upload("9", text, 3));
        assertEquals("该奖品已处理", upload("9", text, 1));
        assertEquals("62", status("9"));
        assertEquals(3, shop.store().find("sun_orders", "order_details_id", "9").getAsJsonArray("picarr").size());
    }

    @Test
    public void commentsNeedTextAndASunOrderAndListTheNewestFirst() throws Exception {
        String me = shop.login(context, "13800000001", "123456").get("access_token").getAsString();
        assertEquals("000-1", code(api("share/a_pinglun", "access_token", me, "ref_id", "3", "content", "  ")));
        assertEquals("000-2", code(api("share/a_pinglun", "access_token", me, "ref_id", "99", "content", "好")));
        assertEquals("001-1", code(api("share/a_pinglun", "ref_id", "3", "content", "好")));
        assertEquals("0", code(api("share/a_pinglun", "access_token", me, "ref_id", "3", "content", "恭喜[好开心]")));
        JsonObject page = api("share/pl_list", "ref_id", "3", "page_size", "2").getAsJsonObject("data");
        assertEquals(3, page.get("total").getAsInt());
        assertEquals("恭喜[好开心]", page.getAsJsonArray("result").get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("小明", page.getAsJsonArray("result").get(0).getAsJsonObject().get("username").getAsString());
    }

    @Test
    public void anotherUsersPageKnowsOnlyRealUsersAndTellsEachViewerTheirLikes() throws Exception {
        String viewer = shop.login(context, "13800000002", "654321").get("access_token").getAsString();
        assertEquals("000-2", code(api("center/userinfo", "uid", "99")));
        assertEquals("000-2", code(api("center/zjlist", "uid", "99")));
        assertEquals(6, api("center/zjlist", "uid", "1").getAsJsonObject("data").get("total").getAsInt());
        JsonObject guest = api("center/b_share", "uid", "1").getAsJsonObject("data").getAsJsonArray("result").get(1).getAsJsonObject();
        JsonObject liker = api("center/b_share", "uid", "1", "access_token", viewer).getAsJsonObject("data").getAsJsonArray("result").get(1).getAsJsonObject();
        assertEquals("3", liker.get("id").getAsString());
        assertEquals("false", guest.get("is_zan").getAsString());
        assertEquals("true", liker.get("is_zan").getAsString());
    }
}
