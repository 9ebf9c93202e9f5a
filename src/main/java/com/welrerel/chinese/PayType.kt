/*
 * Lists the ways a course can be obtained: WeChat Pay, Alipay, or given by the system.
 */
package com.welrerel.chinese

enum class PayType {
    WECHAT_PAY,
    ALI_PAY,
    SYSTEM_GIVE
}
