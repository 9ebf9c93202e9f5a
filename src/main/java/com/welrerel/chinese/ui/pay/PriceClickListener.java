/*
 * Handles taps on one of three price options in BuyActivity, with index picking the matching entry
 * from the shared App.priceInfo data list. A click highlights the chosen layout and copies that
 * entry's price and id into the activity through its static setPrice and setCouponId helpers. It
 * then reads the price back to fill price_txt. It also switches the two coupon buttons, writes a
 * label into the static App.channelId and sets the validity text in long_txt. App.priceInfo must
 * already be loaded, with an entry at position index, before any click, or the lookups fail.
 */
package com.welrerel.chinese.ui.pay;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrerel.chinese.App;
import com.welrerel.chinese.R;
import com.welrerel.chinese.bean.PriceEntity;

import kotlin.jvm.internal.Intrinsics;

// index selects the price option: 0 = monthly, 1 = quarterly, 2 = lifetime
public final class PriceClickListener implements View.OnClickListener {

    /**
     * Stores the option index and the activity whose views and price state each click rewrites;
     * nothing is checked here, so a bad index only fails when clicked.
     */
    public PriceClickListener(int index, BuyActivity target) {
        this.index = index;
        this.target = target;
    }

    /**
     * index is also the position read from the App.priceInfo data, so 0, 1 and 2 select the first,
     * second and third entries.
     */
    public final int index;
    public final BuyActivity target;

    @Override
    public final void onClick(View view) {
        // Each case gives its own price layout background shape_buy_bg and the other two bg_btn_gray_3,
        // so exactly one option looks selected after any click.
        switch (this.index) {
            case 0: {
                this.target.findViewById(R.id.price_0_layout).setBackgroundResource(R.drawable.shape_buy_bg);
                this.target.findViewById(R.id.price_1_layout).setBackgroundResource(R.drawable.bg_btn_gray_3);
                this.target.findViewById(R.id.price_2_layout).setBackgroundResource(R.drawable.bg_btn_gray_3);
                BuyActivity buyActivity = this.target;
                PriceEntity priceEntity = App.priceInfo;
                Intrinsics.checkNotNullExpressionValue(priceEntity, "App.sPriceEntity");
                // checkNotNullExpressionValue throws a NullPointerException if App.priceInfo or
                // this entry is null, so a missing price list stops the click before any price is
                // stored; the three layouts above have already been recolored by then.
                PriceEntity.DataBean dataBean = priceEntity.getData().get(0);
                Intrinsics.checkNotNullExpressionValue(dataBean, "App.sPriceEntity.data[0]");
                // setPrice runs before price_txt is filled, because the text is taken from
                // getPrice and would otherwise show the previous option's price.
                BuyActivity.setPrice(buyActivity, dataBean.getAfpPrice());
                // The entry is looked up a second time for its id; a null id makes the check below
                // throw before setCouponId runs, leaving the new price stored without a matching
                // id.
                buyActivity = this.target;
                priceEntity = App.priceInfo;
                Intrinsics.checkNotNullExpressionValue(priceEntity, "App.sPriceEntity");
                dataBean = priceEntity.getData().get(0);
                Intrinsics.checkNotNullExpressionValue(dataBean, "App.sPriceEntity.data[0]");
                String afpId = dataBean.getAfpId();
                Intrinsics.checkNotNullExpressionValue(afpId, "App.sPriceEntity.data[0].afpId");
                BuyActivity.setCouponId(buyActivity, afpId);
                // findViewById results are null-checked too, so a layout without price_txt fails
                // the click with a NullPointerException.
                TextView priceText = this.target.findViewById(R.id.price_txt);
                Intrinsics.checkNotNullExpressionValue(priceText, "price_txt");
                priceText.setText(String.valueOf(BuyActivity.getPrice(this.target)));
                Button convertButton = this.target.findViewById(R.id.btn_covert_coupon);
                Intrinsics.checkNotNullExpressionValue(convertButton, "btn_covert_coupon");
                // The monthly and quarterly options make both coupon buttons unclickable and give
                // them background btn_coupon_off. Only the lifetime option turns them back on, so
                // tapping between options toggles coupon use.
                convertButton.setClickable(false);
                Button getButton = this.target.findViewById(R.id.btn_get_coupon);
                Intrinsics.checkNotNullExpressionValue(getButton, "btn_get_coupon");
                getButton.setClickable(false);
                this.target.findViewById(R.id.btn_covert_coupon).setBackgroundResource(R.drawable.btn_coupon_off);
                this.target.findViewById(R.id.btn_get_coupon).setBackgroundResource(R.drawable.btn_coupon_off);
                // App.channelId is a static field overwritten on every successful click, so it
                // holds the label of the last option tapped.
                App.channelId = "月度";
                TextView longText = this.target.findViewById(R.id.long_txt);
                Intrinsics.checkNotNullExpressionValue(longText, "long_txt");
                longText.setText("有效期31天");
                break;
            }
            // The quarterly case repeats the monthly steps with entry 1 and its own label and
            // validity text; the coupon buttons stay off.
            case 1: {
                this.target.findViewById(R.id.price_0_layout).setBackgroundResource(R.drawable.bg_btn_gray_3);
                this.target.findViewById(R.id.price_1_layout).setBackgroundResource(R.drawable.shape_buy_bg);
                this.target.findViewById(R.id.price_2_layout).setBackgroundResource(R.drawable.bg_btn_gray_3);
                BuyActivity buyActivity = this.target;
                PriceEntity priceEntity = App.priceInfo;
                Intrinsics.checkNotNullExpressionValue(priceEntity, "App.sPriceEntity");
                PriceEntity.DataBean dataBean = priceEntity.getData().get(1);
                Intrinsics.checkNotNullExpressionValue(dataBean, "App.sPriceEntity.data[1]");
                BuyActivity.setPrice(buyActivity, dataBean.getAfpPrice());
                buyActivity = this.target;
                priceEntity = App.priceInfo;
                Intrinsics.checkNotNullExpressionValue(priceEntity, "App.sPriceEntity");
                dataBean = priceEntity.getData().get(1);
                Intrinsics.checkNotNullExpressionValue(dataBean, "App.sPriceEntity.data[1]");
                String afpId = dataBean.getAfpId();
                Intrinsics.checkNotNullExpressionValue(afpId, "App.sPriceEntity.data[1].afpId");
                BuyActivity.setCouponId(buyActivity, afpId);
                TextView priceText = this.target.findViewById(R.id.price_txt);
                Intrinsics.checkNotNullExpressionValue(priceText, "price_txt");
                priceText.setText(String.valueOf(BuyActivity.getPrice(this.target)));
                Button convertButton = this.target.findViewById(R.id.btn_covert_coupon);
                Intrinsics.checkNotNullExpressionValue(convertButton, "btn_covert_coupon");
                convertButton.setClickable(false);
                Button getButton = this.target.findViewById(R.id.btn_get_coupon);
                Intrinsics.checkNotNullExpressionValue(getButton, "btn_get_coupon");
                getButton.setClickable(false);
                this.target.findViewById(R.id.btn_covert_coupon).setBackgroundResource(R.drawable.btn_coupon_off);
                this.target.findViewById(R.id.btn_get_coupon).setBackgroundResource(R.drawable.btn_coupon_off);
                App.channelId = "季度";
                TextView longText = this.target.findViewById(R.id.long_txt);
                Intrinsics.checkNotNullExpressionValue(longText, "long_txt");
                longText.setText("有效期90天");
                break;
            }
            // The lifetime case reads entry 2, and it is the one case where the shown price can
            // differ from the data.
            case 2: {
                this.target.findViewById(R.id.price_0_layout).setBackgroundResource(R.drawable.bg_btn_gray_3);
                this.target.findViewById(R.id.price_1_layout).setBackgroundResource(R.drawable.bg_btn_gray_3);
                this.target.findViewById(R.id.price_2_layout).setBackgroundResource(R.drawable.shape_buy_bg);
                BuyActivity buyActivity = this.target;
                PriceEntity priceEntity = App.priceInfo;
                Intrinsics.checkNotNullExpressionValue(priceEntity, "App.sPriceEntity");
                PriceEntity.DataBean dataBean = priceEntity.getData().get(2);
                Intrinsics.checkNotNullExpressionValue(dataBean, "App.sPriceEntity.data[2]");
                BuyActivity.setPrice(buyActivity, dataBean.getAfpPrice());
                buyActivity = this.target;
                priceEntity = App.priceInfo;
                Intrinsics.checkNotNullExpressionValue(priceEntity, "App.sPriceEntity");
                dataBean = priceEntity.getData().get(2);
                Intrinsics.checkNotNullExpressionValue(dataBean, "App.sPriceEntity.data[2]");
                String afpId = dataBean.getAfpId();
                Intrinsics.checkNotNullExpressionValue(afpId, "App.sPriceEntity.data[2].afpId");
                BuyActivity.setCouponId(buyActivity, afpId);
                // When App.adsDisabled is true, the price taken from entry 2 is replaced by 9.9
                // after setPrice, so price_txt shows 9.9 while the coupon id still comes from
                // entry 2.
                if (App.adsDisabled) {
                    BuyActivity.setPrice(this.target, 9.9);
                }
                // Reading the price back only here lets the 9.9 override above reach the display;
                // moving this line above the override would show the data price instead.
                TextView priceText = this.target.findViewById(R.id.price_txt);
                Intrinsics.checkNotNullExpressionValue(priceText, "price_txt");
                priceText.setText(String.valueOf(BuyActivity.getPrice(this.target)));
                Button convertButton = this.target.findViewById(R.id.btn_covert_coupon);
                Intrinsics.checkNotNullExpressionValue(convertButton, "btn_covert_coupon");
                // This is the only branch that makes both coupon buttons clickable and gives them
                // background btn_coupon_on.
                convertButton.setClickable(true);
                Button getButton = this.target.findViewById(R.id.btn_get_coupon);
                Intrinsics.checkNotNullExpressionValue(getButton, "btn_get_coupon");
                getButton.setClickable(true);
                this.target.findViewById(R.id.btn_covert_coupon).setBackgroundResource(R.drawable.btn_coupon_on);
                this.target.findViewById(R.id.btn_get_coupon).setBackgroundResource(R.drawable.btn_coupon_on);
                // After this case App.channelId holds the lifetime label and both coupon buttons
                // stay on until a monthly or quarterly tap turns them off again.
                App.channelId = "终身";
                TextView longText = this.target.findViewById(R.id.long_txt);
                Intrinsics.checkNotNullExpressionValue(longText, "long_txt");
                longText.setText("有效期终身");
                break;
            }
            default:
                // Any index outside 0 to 2 throws a NullPointerException, since throw null raises
                // one, and no views are changed.
                throw null;
        }

    }
}
