/*
 * Constant keys and codes, grouped in nested holder classes: textual order states, integer payment
 * progress, fence kinds, and platform and payment-method codes, followed by top-level string keys.
 */
package com.calrelix;

public class ConfigParams {
    public static final String TP_ACCOUNT = "tpAccount";
    public static final String COUPON = "code";
    /**
     * Order states are strings, so any comparison with them must use equals rather than ==.
     */
    public static class OrderStatus{
        public static final String SUCCESS="SUCCESS";	//支付成功
        public static final String REFUND="REFUND";	//转入退款
        public static final String NOTPAY="NOTPAY";	//未支付
        public static final String CLOSED="CLOSED";	//已关闭
        public static final String REVOKED="REVOKED";	//已撤销
        public static final String USERPAYING="USERPAYING";	//用户支付中
        public static final String FAIL="FAIL";	//支付失败(其他原因，如银行返回失败)
    }

    /**
     * Local payment progress as integers, running from not paid (0) through paying (1) to paid
     * (2).
     */
    public static class PayStatus{
        public static final int UNPAYED =0;
        public static final int PAYING =1;
        public static final int PAYED =2;
    }

    /**
     * Fence kind codes are not contiguous (the third skips two values), so they cannot serve as
     * array indexes or as a range.
     */
    public static class FenceType{
        public static final int HOME =90101;
        public static final int SCHOOL =90102;
        public static final int OTHER =90105;
    }

    /**
     * The pay-method codes run 1 to 4, one for each channel named by its constant.
     */
    public static class Values{
        public static final int OS_ANDROID = 51201;
        public static final int PAY_METHOD_ALI =1;
        public static final int PAY_METHOD_WECHAT =2;
        public static final int PAY_METHOD_UNION =3;
        public static final int PAY_METHOD_FEE =4;
    }

    /**
     * Parameter key names. Each constant's string is the exact key text, so renaming a constant
     * leaves the key unchanged, but editing its string changes the key everywhere the constant is
     * used.
     */
    public static final String ORDER_NUMBER = "orderNo";
    public static final String PHONE_NUMBER = "phoneNumber";

    public static final String SIGN = "sign";
    public static final String QUANTITY = "quantity";
    public static final String PRICE_ID = "priceId";
    public static final String PASSWORD = "password";
    public static final String OLD_PASSWORD = "oldPassword";
    public static final String NEW_PASSWORD = "newPassword";
    public static final String DEVICE_UUID = "deviceUuid";
    public static final String OS = "os";
    public static final String DEVICE_ID = "deviceId";
    public static final String ACCOUNT_NAME = "accountName";
    public static final String ACCOUNT_INFO = "accountInfo";
    public static final String PAY_STATUS = "payStatus";
    public static final String COM_ID = "comId";
    public static final String ACTIVITY_ID = "activityId";
    public static final String TIMESTAMP = "timestamp";
    public static final String NONCE = "nonce";
    public static final String CAPTCHA = "captcha";
    public static final String SMS = "sms";
    public static final String CONFIG_TYPES = "configTypes";
    public static final String PAY_METHOD = "payMethod";
    public static final String POLICY_CONTENT = "policyContent";
    public static final String BRAND = "brand";
    public static final String MODEL = "model";
    public static final String DISTRICT = "district";
    public static final String INVITE_NUMBER = "inviteNumber";
    public static final String IMEI ="imei" ;
    public static final String FROM ="from" ;

}
