// Stand-in for the Alipay SDK's EnvUtils: the payment environment switch; a plain stand-in that keeps nothing.
package com.alipay.sdk.app;

public class EnvUtils {

    public enum EnvEnum {
        ONLINE, SANDBOX
    }

    public static void setEnv(EnvEnum env) {
    }
}
