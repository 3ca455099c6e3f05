package com.prilemex.pp.util;

import java.util.regex.Pattern;

/**
 * 格式验证: phone numbers, passwords and links typed by the user.
 */
public class VerificationCodeCreate {

    private static VerificationCodeCreate verificationCodeCreate;
    /** 手机号: 11 digits, a 1 then 3-9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 密码: 6 to 16 letters or digits. */
    private static final Pattern PWD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
    /** 链接: http or https, a host, then anything without spaces. */
    private static final Pattern URL = Pattern.compile("^https?://[A-Za-z0-9.-]+(:\\d+)?(/\\S*)?$");

    public static VerificationCodeCreate getIntanst() {
        if (verificationCodeCreate == null) {
            verificationCodeCreate = new VerificationCodeCreate();
        }
        return verificationCodeCreate;
    }

    public boolean checkMobli(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public boolean checkPwd(String pwd) {
        return pwd != null && PWD.matcher(pwd).matches();
    }

    public boolean checkUrl(String url) {
        return url != null && URL.matcher(url).matches();
    }
}
