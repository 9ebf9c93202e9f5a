// Stand-in for the privacy library's AgreementActivity: shows the user agreement.
package com.dotools.privacy;

public class AgreementActivity extends TextPageActivity {

    @Override
    String pageTitle() {
        return "用户协议";
    }

    @Override
    String pageText() {
        return "欢迎使用本应用。\n\n"
                + "1. 使用本应用即表示您已阅读并同意本协议。\n"
                + "2. 您应妥善保管自己的账号，并对账号下的行为负责。\n"
                + "3. 会员和付费课程的权益以购买页面的说明为准。\n"
                + "4. 请勿利用本应用从事违法或侵害他人权益的行为。\n"
                + "5. 本协议如有更新，将在应用内公布。\n";
    }
}
