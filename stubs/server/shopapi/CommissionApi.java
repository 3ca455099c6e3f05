package shopapi;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Share-to-earn area of the shop API stand-in: friends invited through a user's share link (users.pid, the
 * inviter's id), the commissions their buying earns the inviter, and the commission the user takes out: moved to the
 * money balance at once (RECHARGE_WADAO) or asked to be paid to an Alipay account or a bank card in whole hundreds
 * (TX_ALIPAY, TX_BANK; held from the commission until paid out).
 * Tables: users.commission (the commission that can be taken out, text with two decimals), commissions {id, uid,
 * from_uid, username, money, time} (earned by uid from the friend from_uid named username), tx_records {id, uid,
 * type ("1" Alipay, "2" bank card, "3" money balance), money, really_name, alipay_account, bank_name, open_bank,
 * bank_account, remark, status ("0" waiting, "1" paid out, "2" refused), err_remark, time}; times in seconds.
 * Codes: "005-1" the sum is not a whole number above 0, "005-2" a payout is not a whole hundred, "005-3" the
 * commission is short; and the shared "000-1", "001-1".
 */
public final class CommissionApi {
    private static final BigDecimal HUNDRED = new BigDecimal(100);

    private CommissionApi() {
    }

    static void register(ShopServer server) {
        server.route("commision/a_share_info", CommissionApi::summary);
        server.route("commision/rank", CommissionApi::ranking);
        server.route("commision/a_record", call -> call.page(PayApi.newestFirst(
                call.store().where("commissions", "uid", Store.text(call.user(), "id")))));
        server.route("commision/a_to_cash_record", call -> call.page(PayApi.newestFirst(
                call.store().where("tx_records", "uid", Store.text(call.user(), "id")))));
        server.route("commision/a_to_accout", CommissionApi::toAccount);
        server.route("commision/a_to_alipay", call -> payOut(call, "1"));
        server.route("commision/a_to_bank", call -> payOut(call, "2"));
    }

    /** {user_count invited friends, canyu_user_count of them who earned the user commission, commision_money
     * earned in all, money that can be taken out}. */
    private static Object summary(Call call) throws ApiError {
        JsonObject user = call.user();
        String uid = Store.text(user, "id");
        Set<String> buyers = new HashSet<>();
        BigDecimal earned = BigDecimal.ZERO;
        for (JsonObject commission : call.store().where("commissions", "uid", uid)) {
            buyers.add(Store.text(commission, "from_uid"));
            earned = earned.add(PayApi.amount(Store.text(commission, "money")));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("user_count", String.valueOf(call.store().where("users", "pid", uid).size()));
        answer.addProperty("canyu_user_count", String.valueOf(buyers.size()));
        answer.addProperty("commision_money", PayApi.text(earned));
        answer.addProperty("money", PayApi.text(commission(user)));
        return answer;
    }

    /** Users who invited or earned, by commission earned, then by friends invited. */
    private static Object ranking(Call call) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject user : call.store().table("users")) {
            String uid = Store.text(user, "id");
            BigDecimal earned = BigDecimal.ZERO;
            for (JsonObject commission : call.store().where("commissions", "uid", uid)) {
                earned = earned.add(PayApi.amount(Store.text(commission, "money")));
            }
            int invited = call.store().where("users", "pid", uid).size();
            if (invited > 0 || earned.signum() > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("id", uid);
                row.addProperty("username", Store.text(user, "username"));
                row.addProperty("invite_money", PayApi.text(earned));
                row.addProperty("invite_num", String.valueOf(invited));
                rows.add(row);
            }
        }
        rows.sort((a, b) -> {
            int byMoney = PayApi.amount(Store.text(b, "invite_money"))
                    .compareTo(PayApi.amount(Store.text(a, "invite_money")));
            return byMoney != 0 ? byMoney
                    : Integer.parseInt(Store.text(b, "invite_num")) - Integer.parseInt(Store.text(a, "invite_num"));
        });
        return call.page(rows);
    }

    /** The commission moves to the money balance at once. */
    private static Object toAccount(Call call) throws ApiError {
        JsonObject user = call.user();
        BigDecimal money = take(call, user, false);
        PayApi.add(user, "money", money);
        PayApi.record(call.store(), Store.text(user, "id"), "3", "1", money, "", "佣金转入");
        JsonObject record = txRecord(user, "3", money);
        record.addProperty("status", "1");
        call.store().insert("tx_records", record);
        return null;
    }

    /** A payout of whole hundreds to Alipay (type "1") or a bank card ("2"), waiting to be paid out. */
    private static Object payOut(Call call, String type) throws ApiError {
        JsonObject user = call.user();
        JsonObject record = txRecord(user, type, null);
        record.addProperty("really_name", call.param("really_name"));
        if (type.equals("1")) {
            record.addProperty("alipay_account", call.param("alipay_account"));
        } else {
            record.addProperty("bank_name", call.param("bank_name"));
            record.addProperty("open_bank", call.param("open_bank"));
            record.addProperty("bank_account", call.param("bank_account"));
        }
        BigDecimal money = take(call, user, true);
        record.addProperty("money", PayApi.text(money));
        call.store().insert("tx_records", record);
        call.message = "申请提交成功";
        return null;
    }

    /** Takes the money parameter, a whole number above 0 (of whole hundreds if asked), from the user's commission. */
    private static BigDecimal take(Call call, JsonObject user, boolean hundreds) throws ApiError {
        String text = call.param("money").trim();
        if (!text.matches("\\d+") || new BigDecimal(text).signum() <= 0) {
            throw new ApiError("005-1", "请输入正确的金额");
        }
        BigDecimal money = new BigDecimal(text);
        if (hundreds && money.remainder(HUNDRED).signum() != 0) {
            throw new ApiError("005-2", "提现金额必须是100的倍数");
        }
        if (commission(user).compareTo(money) < 0) {
            throw new ApiError("005-3", "您的佣金不足");
        }
        PayApi.add(user, "commission", money.negate());
        return money;
    }

    private static BigDecimal commission(JsonObject user) {
        String commission = Store.text(user, "commission");
        return commission == null ? BigDecimal.ZERO : PayApi.amount(commission);
    }

    private static JsonObject txRecord(JsonObject user, String type, BigDecimal money) {
        JsonObject record = new JsonObject();
        record.addProperty("uid", Store.text(user, "id"));
        record.addProperty("type", type);
        record.addProperty("money", money == null ? "" : PayApi.text(money));
        for (String field : new String[]{"really_name", "alipay_account", "bank_name", "open_bank", "bank_account",
                "remark", "err_remark"}) {
            record.addProperty(field, "");
        }
        record.addProperty("status", "0");
        record.addProperty("time", PayApi.now());
        return record;
    }
}
