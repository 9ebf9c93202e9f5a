// Stand-in for the privacy library's PrivacyPolicyActivity: shows the privacy policy.
package com.dotools.privacy;

public class PrivacyPolicyActivity extends TextPageActivity {

    @Override
    String pageTitle() {
        return "隐私政策";
    }

    @Override
    String pageText() {
        return "我们重视您的个人信息保护。\n\n"
                + "1. 我们只收集提供服务所必需的信息，如账号、设备信息和学习记录。\n"
                + "2. 存储权限仅用于保存图片，您可以随时拒绝。\n"
                + "3. 我们不会向第三方出售您的个人信息。\n"
                + "4. 您可以在设置中注销账号，注销后相关信息将被删除。\n"
                + "5. 如有疑问，请通过意见反馈与我们联系。\n";
    }
}
