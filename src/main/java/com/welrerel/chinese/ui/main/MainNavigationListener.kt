/*
 * Handles taps on the main bottom navigation by moving the home_vp pager of the given MainActivity
 * to page 0, 1, 2 or 3 for the home, not, ranking and my items.
 */
package com.welrerel.chinese.ui.main

import android.view.MenuItem
import com.dotools.umlibrary.UMPostUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.welrerel.chinese.R
import com.welrerel.chinese.view.NoScrollViewPager

internal class MainNavigationListener(
    private val mainActivity: MainActivity
) : BottomNavigationView.OnNavigationItemSelectedListener {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        var isAllow = true
        when (item.itemId) {
            R.id.navigation_home -> {
                mainActivity.findViewById<NoScrollViewPager>(R.id.home_vp).currentItem = 0
            }
            R.id.navigation_not -> {
                mainActivity.findViewById<NoScrollViewPager>(R.id.home_vp).currentItem = 1
                // Only the second item also sends an analytics event, and it does so after the
                // page switch.
                UMPostUtils.onEvent(mainActivity, "bought_page_item_click")
            }
            R.id.navigation_ranking ->{
                // The ranking page opens only when requireLogin returns true; otherwise the pager
                // stays where it was.
                if(mainActivity.requireLogin(mainActivity)){
                    mainActivity.findViewById<NoScrollViewPager>(R.id.home_vp).currentItem = 2
                } else {
                    isAllow = false
                }
            }
            R.id.navigation_my -> {
                mainActivity.findViewById<NoScrollViewPager>(R.id.home_vp).currentItem = 3
            }
        }

        // Returning false tells BottomNavigationView not to mark the tapped item as selected, so a
        // refused ranking tap leaves the previous item highlighted; ids not matched above return
        // true with no page change.
        return isAllow
    }
}
