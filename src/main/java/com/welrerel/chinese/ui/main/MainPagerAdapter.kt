/*
 * Hands the ViewPager a fixed list of fragments by position, with the page count equal to the list
 * size. The FragmentManager passed in must be non-null.
 */
package com.welrerel.chinese.ui.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MainPagerAdapter(private val fragments: List<Fragment>, fm: FragmentManager?) :
    FragmentPagerAdapter(fm!!) {
    private val titles: Array<String>? = null
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles!![position]
    }
}
