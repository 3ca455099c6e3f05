/*
 * Holds the payment settings as mutable public static strings shared across the app: partner and
 * seller account identifiers, the server's asynchronous notify URL, and an RSA private and public
 * key.
 */
package com.prilemex.pp.alipay;

public class PayConfig {
    public static String partner = "YOUR_PARTNER_ID"; // 合作身份者id
    public static String seller_id = ""; // 收款支付宝账号
    public static String notify_url = ""; // 服务器异步通知页面路径

    public static String rsa_private = "YOUR_RSA_PRIVATE_KEY";

    public static String rsa_public = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

}
