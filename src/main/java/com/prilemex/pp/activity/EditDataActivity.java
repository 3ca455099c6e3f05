/*
 * A profile-editing screen hosted by BaseActivity. getView inflates the layout, wires the rows,
 * reads the "type" extra and creates a loading dialog. It also loads the current profile with a
 * GET to EDIT_DATA, or opens login when not logged in, and sets the date-picker defaults to today.
 * Each row opens its own editor: EditNick for a result with request code 1000, a bottom sheet for
 * sex, a date picker, or ChangeAddressDialog for the two addresses. Each editor writes its result
 * back into a text field. Saving reads those fields into map, skips any that still show the
 * ed_init placeholder, and POSTs the map to the same URL under the tag "editpost". On success it
 * broadcasts to the target chosen by type and finishes.
 */
package com.prilemex.pp.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.R;
import com.prilemex.pp.customview.ChangeAddressDialog;
import com.prilemex.pp.http.HttpRequest;
import com.prilemex.pp.http.RequestUrl;
import com.prilemex.pp.http.RequstStringByLoginListener;
import com.prilemex.pp.model.EditDataBaen;
import com.prilemex.pp.notice.ListenerManager;
import com.prilemex.pp.util.Collocation;
import com.prilemex.pp.util.DialogUtils;
import com.prilemex.pp.util.ScreenUtil;
import com.prilemex.pp.util.ToastManager;
import com.prilemex.pp.util.UMengDataStatistics;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 编辑资料
 */
public class EditDataActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root of the inflated layout; initView looks up every field and row from it.
     */
    private View view;
    /**
     * Parses the GET response into EditDataBaen.
     */
    private Gson gson = new Gson();

    private TextView et_nick;
    private TextView et_sex;
    private TextView et_home_address;
    private TextView et_hometown;
    private TextView et_birthday;

    private LinearLayout lin_nick;
    private LinearLayout lin_sex;
    private LinearLayout lin_home_address;
    private LinearLayout lin_hometown;
    private LinearLayout lin_birthday;
    private TextView et_sign;
    private LinearLayout lin_sign;

    /**
     * The caller's "type" extra; after a successful save, "setting" selects the PERSONAL_CENTER
     * broadcast and any other value selects NOTICE_FAN_PAI.
     */
    private String type;
    private Button btn_save;

    /**
     * The loading dialog, created in getView, shown before the save request and dismissed in each
     * save callback.
     */
    private Dialog dialog;

    // 时间选择的字符串
    private String time;
    /**
     * Form fields for the POST. It is a member that is never cleared, so a key put on an earlier
     * save stays in later ones.
     */
    private Map<String, String> map = new HashMap<String, String>();

    private AlertDialog ad;
    private DatePicker datePicker;
    /**
     * Today's date from initDate, used as the picker's starting value; month is zero-based, as
     * Calendar.MONTH gives it.
     */
    private int year, month, day;
    private String initStartDateTime;

    @Override
    public String initTitle() {
        return getResources().getString(R.string.edit_data_title);
    }

    @Override
    public View getView() {
        // Inflated with no parent, and the result is returned to BaseActivity as the screen's
        // content.
        view = LayoutInflater.from(this).inflate(R.layout.activity_edit_data, null);
        initView();
        initListener();
        type = getIntent().getStringExtra("type");
        dialog = DialogUtils.getInstance().showDialogLoad(this);
        // The profile is fetched only when logged in; otherwise the login screen opens and the
        // fields keep their layout text.
        if (HttpRequest.getInstance().isLogin(this)) {
            getUserInfo();
        } else {
            startActivity(new Intent(this, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        // Fills year, month and day before any date picker can open.
        initDate();
        setStack(this);
        return view;
    }

    /**
     * Fetches the current profile with no parameters under the tag "getedit". Only non-empty
     * values overwrite a field, so missing data leaves the placeholder text in place.
     */
    public void getUserInfo() {
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.GET, this, RequestUrl.EDIT_DATA, null,
                "getedit", new RequstStringByLoginListener() {
                    @Override
                    public void requestSuccess(String result) {
                        EditDataBaen dataBaen = gson.fromJson(result, EditDataBaen.class);
                        if (!TextUtils.isEmpty(dataBaen.getUsername())) {
                            et_nick.setText(dataBaen.getUsername());
                        }
                        // The server's home_address fills the hometown field and now_address fills
                        // et_home_address; getDo sends them back under the same pairing.
                        if (!TextUtils.isEmpty(dataBaen.getHome_address())) {
                            et_hometown.setText(dataBaen.getHome_address());
                        }

                        if (!TextUtils.isEmpty(dataBaen.getBirth_day())) {
                            et_birthday.setText(dataBaen.getBirth_day());
                        }

                        if (!TextUtils.isEmpty(dataBaen.getNow_address())) {
                            et_home_address.setText(dataBaen.getNow_address());
                        }

                        if (!TextUtils.isEmpty(dataBaen.getSex())) {
                            et_sex.setText(dataBaen.getSex());
                        }
                        if (!TextUtils.isEmpty(dataBaen.getSign())) {
                            et_sign.setText(dataBaen.getSign());
                        }
                    }

                    @Override
                    public void requestError(String e) {
                        ToastManager.showShort(EditDataActivity.this, e);
                    }

                    @Override
                    public void error(String error, String code) {
                        ToastManager.showShort(EditDataActivity.this, error);
                    }

                    // Does nothing here; no dialog is shown during this request.
                    @Override
                    public void expireRefreshToKen() {

                    }
                });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        btn_save = (Button) view.findViewById(R.id.btn_save);
        et_birthday = (TextView) view.findViewById(R.id.et_birthday);
        et_home_address = (TextView) view.findViewById(R.id.et_home_address);
        et_hometown = (TextView) view.findViewById(R.id.et_hometown);
        et_nick = (TextView) view.findViewById(R.id.et_nick);
        et_sex = (TextView) view.findViewById(R.id.et_sex);
        //签名
        et_sign = (TextView) view.findViewById(R.id.et_sign);

        //昵称
        lin_nick = (LinearLayout) view.findViewById(R.id.lin_nick);

        //生日
        lin_birthday = (LinearLayout) view.findViewById(R.id.lin_birthday);

        lin_home_address = (LinearLayout) view.findViewById(R.id.lin_home_address);
        lin_sex = (LinearLayout) view.findViewById(R.id.lin_sex);
        //签名
        lin_sign = (LinearLayout) view.findViewById(R.id.lin_sign);
        //家乡
        lin_hometown = (LinearLayout) view.findViewById(R.id.lin_hometown);


    }

    /**
     * 添加监听
     */
    private void initListener() {
        // Every row and the save button go through the single onClick switch below.
        btn_save.setOnClickListener(this);
        lin_nick.setOnClickListener(this);
        lin_birthday.setOnClickListener(this);
        lin_home_address.setOnClickListener(this);
        lin_sex.setOnClickListener(this);
        lin_sign.setOnClickListener(this);
        lin_hometown.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Saving also requires login; the check runs again on every click.
                if (HttpRequest.getInstance().isLogin(this)) {
                    getDo();
                } else {
                    startActivity(new Intent(this, LoginActivit01.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                break;
            case R.id.lin_nick:
                //编辑昵称
                Intent intent = new Intent(this, EditNick.class);
                // Passes the current nickname, or "" when the field is empty, as the editor's
                // starting text.
                String nick = et_nick.getText().toString().trim();
                if (!TextUtils.isEmpty(nick)) {
                    intent.putExtra("nick", nick);
                } else {
                    intent.putExtra("nick", "");
                }
                // Request code 1000 is what onActivityResult matches.
                startActivityForResult(intent, 1000);
                break;
            case R.id.lin_sex:
                //性别选择框
                showSexSelect(this);
                break;

            case R.id.lin_birthday:
                showDatePick();
                break;
            case R.id.lin_home_address:
                ChangeAddressDialog mChangeAddressDialog1 = new ChangeAddressDialog(this);
                mChangeAddressDialog1.show();
                mChangeAddressDialog1.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
                    @Override
                    public void onClick(String province, String city, String area, String provinceid, String cityid, String areaid) {
                        // Stores the names joined with "|", for example "A|B|C"; the id arguments
                        // are not used.
                        et_home_address.setText(province + "|" + city + "|" + area);
                    }
                });
                break;
            case R.id.lin_hometown:
                ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(this);
                // Only this dialog sets cancelable explicitly; the home-address one keeps its
                // default.
                mChangeAddressDialog.setCancelable(true);
                mChangeAddressDialog.show();
                mChangeAddressDialog.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
                    @Override
                    public void onClick(String province, String city, String area, String provinceid, String cityid, String areaid) {
                        et_hometown.setText(province + "|" + city + "|" + area);
                    }
                });
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EditNick returns 0 after a valid save and 1 on back, with "data" set in both cases. On
        // back, "data" holds the nickname that was passed in, so the field is restored.
        if (requestCode == 1000) {
            if (resultCode == 0) {
                et_nick.setText(data.getExtras().getString("data"));
            } else if (resultCode == 1) {
                et_nick.setText(data.getExtras().getString("data"));

            }
        }
    }

    private void getDo() {
        // isSave only shows a toast when the nickname still equals the placeholder; it returns
        // nothing, so the save proceeds.
        isSave();
        map.put("username", et_nick.getText().toString());
        String sex = et_sex.getText().toString();
        // Each optional field is sent only when it no longer equals the ed_init placeholder text.
        if (!sex.equals(getResources().getString(R.string.ed_init)))
            map.put("sex", sex);
        if (!et_birthday.getText().toString().equals(getResources().getString(R.string.ed_init))) {
            // A date picked in this session is preferred. Otherwise the displayed text is sent,
            // for example a birthday loaded from the server and left untouched.
            if (!TextUtils.isEmpty(time)) {
                map.put("birth_day", time);
            } else {
                map.put("birth_day", et_birthday.getText().toString());
            }
        }

        if (!et_home_address.getText().toString().equals(getResources().getString(R.string.ed_init)))
            map.put("now_address", et_home_address.getText().toString());
        if (!et_hometown.getText().toString().equals(getResources().getString(R.string.ed_init)))
            map.put("home_address", et_hometown.getText().toString());

        // Shown before the request; every callback dismisses it.
        dialog.show();
        HttpRequest.getInstance().requestByLogin(false, HttpRequest.POST, this, RequestUrl.EDIT_DATA, map,
                "editpost", new RequstStringByLoginListener() {
                    @Override
                    public void requestSuccess(String result) {
                        dialog.dismiss();
                        // A local map that shadows the member; it only carries the analytics event
                        // label.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("editdata", "编辑资料");
                        UMengDataStatistics.getIntanst().DataStatistics(EditDataActivity.this,
                                "WDEditPersonalInformationAction", map);
                        // Chooses which listener receives the refresh broadcast, based on the
                        // "type" extra read in getView.
                        if (type.equals("setting")) {
                            ListenerManager.getInstance().sendBroadCast(Collocation.PERSONAL_CENTER);
                        } else {
                            ListenerManager.getInstance().sendBroadCast(Collocation.NOTICE_FAN_PAI);
                        }
                        ToastManager.showShort(EditDataActivity.this, "保存成功");
                        finish();
                    }

                    @Override
                    public void requestError(String e) {
                        dialog.dismiss();
                        ToastManager.showShort(EditDataActivity.this, e);
                    }

                    @Override
                    public void error(String error, String code) {
                        dialog.dismiss();
                        ToastManager.showShort(EditDataActivity.this, error);

                    }

                    @Override
                    public void expireRefreshToKen() {
                        // Only hides the loading dialog; no message is shown.
                        dialog.dismiss();
                    }
                });
    }

    //选择性别对话框
    public void showSexSelect(Context context) {
        // A local dialog that shadows the loading-dialog member.
        final Dialog dialog = new Dialog(context, R.style.CustonmerService);
        dialog.show();
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Uses 85% of the screen width; for example, a 1080-pixel screen gives 918.
        lp.width = (int) (ScreenUtil.getInstance(context).getScreenWidth() * 0.85);
        dialog.getWindow().setAttributes(lp);
        dialog.setContentView(R.layout.sex_select_dialog);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.style_dialog);
        // Each option copies its own label into et_sex, so the displayed label text is the value
        // that gets saved.
        final TextView txt_men = (TextView) dialog.getWindow().findViewById(R.id.txt_men);
        final TextView txt_girl = (TextView) dialog.getWindow().findViewById(R.id.txt_girl);
        final TextView txt_bm = (TextView) dialog.getWindow().findViewById(R.id.txt_bm);
        TextView txt_cancel = (TextView) dialog.getWindow().findViewById(R.id.txt_cancel);

        txt_men.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String men = txt_men.getText().toString();
                et_sex.setText(men);
                dialog.dismiss();
            }
        });

        txt_girl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String girl = txt_girl.getText().toString();
                et_sex.setText(girl);
                dialog.dismiss();
            }
        });
        txt_bm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String bm = txt_bm.getText().toString();
                et_sex.setText(bm);
                dialog.dismiss();
            }
        });
        txt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Warns when the nickname is still the placeholder; it does not block the save.
     */
    private void isSave() {
        String nick = et_nick.getText().toString();
        if (nick.equals(getResources().getString(R.string.ed_init))) {
            ToastManager.showShort(this, "请输入昵称");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged "editpost" in the application's request queue.
        MyApplication.getInstance().getRequestQueue().cancelAll("editpost");
        removeStack(this);
    }

    /**
     * Builds a new picker each time, starting at today's date from initDate rather than the
     * birthday currently shown.
     */
    private void showDatePick() {
        View datePickLayout = LayoutInflater.from(this).inflate(R.layout.date_pick_dialog, null);
        datePicker = (DatePicker) datePickLayout.findViewById(R.id.date_pick);
        datePicker.init(year, month, day, null);
        ad = new AlertDialog.Builder(this).setView(datePickLayout)
                .setPositiveButton("完成", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // DatePicker months are zero-based, so 1 is added and the result padded;
                        // the day is not padded. For example, 1995, month index 2, day 7 gives
                        // "1995-03-7".
                        time = datePicker.getYear() + "-" + strFromt(datePicker.getMonth() + 1) + "-"
                                + datePicker.getDayOfMonth();
                        et_birthday.setText(time);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).show();

    }

    /**
     * 初始化日期
     */

    private void initDate() {
        // Captures today's date once, when the screen is built.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        initStartDateTime = year + "年" + month + "月" + day + "日";
    }

    /**
     * Turns "y-m-d" into the 年/月/日 form, or returns "未填写" for empty input. The input needs at
     * least three dash-separated parts; for example, "1995-03-7" gives "1995年03月7日".
     */
    private String str(String date) {
        String s = "未填写";
        if (!TextUtils.isEmpty(date)) {
            String[] s1 = date.split("-");
            s = s1[0] + "年" + s1[1] + "月" + s1[2] + "日";
        }
        return s;
    }

    /**
     * Pads values under 10 with a leading zero: 3 gives "03", and 12 stays "12".
     */
    private String strFromt(int num) {
        if (num < 10) {
            return "0" + num;
        } else {
            return "" + num;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records both a page view and a session resume; onPause ends both.
        MobclickAgent.onPageStart("EditDataActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EditDataActivity");
        MobclickAgent.onPause(this);
    }


}
