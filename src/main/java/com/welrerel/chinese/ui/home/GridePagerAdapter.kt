/*
 * Feeds a ViewPager with fragments and page titles by position from two parallel lists. getCount
 * uses only the fragments list, so titles needs at least as many entries.
 */
package com.welrerel.chinese.ui.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

class GridePagerAdapter protected constructor() : FragmentPagerAdapter(null) {
    private val fragments: List<Fragment>? = null
    private val titles: List<String>? = null
    override fun getCount(): Int {
        return fragments!!.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments!![position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles!![position]
    }
}
