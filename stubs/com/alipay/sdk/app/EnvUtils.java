// Stand-in for the Alipay SDK's EnvUtils: only remembers the payment environment it is set to.
package com.alipay.sdk.app;

public class EnvUtils {

    public enum EnvEnum {
        ONLINE, SANDBOX
    }

    private static EnvEnum env = EnvEnum.ONLINE;

    public static void setEnv(EnvEnum env) {
        EnvUtils.env = env;
    }

    public static boolean isSandBox() {
        return env == EnvEnum.SANDBOX;
    }
}
