/*
 * Turns a click into one of two HomeFragment actions chosen by index: recording a banner_click
 * event and asking the fragment's presenter to play the banner course, or reloading the album list
 * and the everyday banners.
 */
package com.welrerel.chinese.ui.home;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dotools.umlibrary.UMPostUtils;
import com.welrerel.chinese.album.presenter.BannerPresenter;

import kotlin.jvm.internal.Intrinsics;

// index selects the action: 0 = banner click, 1 = reload the presenter's data
public final class BannerClickListener implements View.OnClickListener {
    /**
     * The meaning of target depends on index, but both actions use it as the HomeFragment.
     */
    public final int index;
    public final HomeFragment target;

    public BannerClickListener(int index, HomeFragment target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        if (index != 0) {
            if (index != 1) {
                // Any index other than 0 or 1 throws a NullPointerException, because throw null
                // raises one.
                throw null;
            } else {
                BannerPresenter presenter = HomeFragment.getPresenter(this.target);
                if (presenter != null) {
                    presenter.loadAlbumList();
                }

                // The presenter is fetched and null-checked again before the second load, so a
                // null result skips each load separately.
                presenter = HomeFragment.getPresenter(this.target);
                if (presenter != null) {
                    presenter.loadEverydayBanners();
                }
            }
        } else {
            UMPostUtils umPostUtils = UMPostUtils.INSTANCE;
            FragmentActivity activity = this.target.requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
            // The event is posted before the presenter check, so it is recorded even when no
            // presenter is there to play the course.
            umPostUtils.onEvent(activity, "banner_click");
            BannerPresenter presenter = HomeFragment.getPresenter(this.target);
            if (presenter != null) {
                activity = this.target.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                presenter.playBannerCourse(activity);
            }
        }

    }
}
