/*
 * Runs the home screen, which has a banner carousel, a two-column album grid, a loading overlay
 * and VIP entry points. Views are bound in onCreateView, and a BannerPresenter is created in
 * onActivityCreated and starts the album and banner loads. The presenter answers through the
 * HomeView callbacks, and each callback posts its UI work to the main thread. The shared
 * bannerLoaded flag records which source built the carousel, and that decides what a page click
 * does. On first launch a VIP popup is shown once, and a preference records that it has been
 * shown.
 */
package com.welrerel.chinese.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dotools.umlibrary.UMPostUtils
import com.welrerel.chinese.R
import com.welrerel.chinese.bean.BannerDo
import com.welrerel.chinese.bean.CourseDo
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity
import com.welrerel.chinese.dialog.VipPopupDialog
import com.welrerel.chinese.album.view.HomeView
import com.welrerel.chinese.album.presenter.BannerPresenter
import com.welrerel.chinese.prefs.AppPrefs
import com.welrerel.chinese.prefs.AppUtils
import com.welrerel.chinese.ui.study.AlbumAdapter
import com.sydo.appwall.AppWallConfig
import com.to.aboomy.banner.Banner
import com.to.aboomy.banner.IndicatorView
import com.to.aboomy.banner.ScaleInTransformer

class HomeFragment : Fragment(), HomeView {
    private var banner: Banner? = null
    private var recyclerView: RecyclerView? = null
    var titleView: TextView? = null
    private var vipLayout: ConstraintLayout? = null
    private var vipButton: Button? = null
    var loadingLayout: LinearLayout? = null
    private var cache: HashMap<*, *>? = null
    /**
     * True when the pages came from showBanners and false when they came from showCourse. The page
     * click handler reads it at click time.
     */
    var bannerLoaded=false;
    /**
     * Used as the first page of the two-page carousel that showCourse builds, placed before the
     * course cover.
     */
    var defaultImageUrl="https://static.example/upload/20210121/233058b394e643f392683d01bfac2290.png";
    private val handler=Handler();
    /**
     * Stays null until onActivityCreated, so calls to loadAlbums or loadBanners made before then
     * do nothing through the safe call.
     */
    private var presenter: BannerPresenter? = null;
    var albumAdapter: AlbumAdapter? = null;
    @SuppressLint("CheckResult")
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_home, container, false)
        recyclerView=root.findViewById(R.id.home_recycler_list)
        titleView=root.findViewById(R.id.course_label_name)
        val pageIndicatorView = root.findViewById<View>(R.id.page_indicator_view) as ImageView

        vipLayout=root.findViewById(R.id.vip_layout)
        vipButton=root.findViewById(R.id.vip_activate_button_layout)
        loadingLayout=root.findViewById(R.id.pay_loading_layout)
        // The VIP area and its button each get their own BannerClickListener, tagged 0 and 1, and
        // both hold this fragment.
        vipLayout?.setOnClickListener(BannerClickListener(0,this))
        vipButton?.setOnClickListener(BannerClickListener(1,this))
        banner=root.findViewById(R.id.download_banner)
        // Sets the title, colours and back icon on the shared AppWallConfig singleton. This runs
        // every time the view is created.
        val imageConfig = AppWallConfig.getInstance()
        imageConfig.setTitle("推荐列表")
        imageConfig.setTitleColor("#ffffff")
        imageConfig.setTitleBarColor("#009FCB")
        imageConfig.setBackIcon(com.dotools.webview.x5.R.drawable.privacy_back)

        return root
    }
    fun loadAlbums(){
        // Returns without asking the presenter when the fragment is not attached to an activity.
        if(!isAdded) return;
        presenter?.loadAlbumList();
    }
    fun loadBanners(){
        if(!isAdded) return;
        presenter?.loadEverydayBanners();
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter must exist before the adapter is built, because the adapter receives it
        // through a non-null assertion.
        presenter= BannerPresenter(this,
                requireContext())
        albumAdapter= AlbumAdapter(requireActivity(), presenter!!)
        recyclerView?.layoutManager= GridLayoutManager(activity,2)
        recyclerView?.adapter=albumAdapter;
        presenter?.loadAlbumList();
        presenter?.loadEverydayBanners();

        // The flag is written right after the dialog is shown, so the popup and its two analytics
        // events happen only once, until the preferences are cleared.
        val isShowVipCodeDialog = AppPrefs.getBoolean("isshowvipcodedialog", false)
        if (!isShowVipCodeDialog) {
            VipPopupDialog(requireContext(),"home").show()
            AppPrefs.putPref("isshowvipcodedialog", true)
            UMPostUtils.onEvent(requireContext(), "fp_vip_pop_show")
            UMPostUtils.onEvent(requireContext(), "vip_pop_show")
        }

    }

    override fun showCourse(course: CourseDo) {
        // Presenter callbacks may arrive off the main thread, and after the fragment has left its
        // activity; then activity is null and the result is dropped.
        activity?.runOnUiThread(Runnable {
            // Builds a fallback carousel of the default image followed by the course cover. With
            // bannerLoaded false, a click on page 0 opens VIP help and a click on page 1 plays the
            // course.
            val images=ArrayList<String>();
            images.add(defaultImageUrl);
            images.add(course.courseCoverImageUrl);
            bannerLoaded=false;
            updateBannerPages(images);
            titleView?.text=course.courseName;
        })
    }

    override fun showHomeAlbums(albums: List<CourseAlbumDbEntity>) {
        activity?.runOnUiThread(Runnable {
            // The overlay is hidden first, and then the whole grid is redrawn with
            // notifyDataSetChanged.
            loadingLayout?.visibility = View.GONE
            albumAdapter?.setAlbums(albums)
            albumAdapter?.notifyDataSetChanged()
        })
    }
    override fun showBanners(banners: List<BannerDo>) {
        activity?.runOnUiThread(Runnable {
            val images = ArrayList<String>()
            // The index always equals the current list size, so add(index, …) appends. Page
            // positions therefore follow the order of banners.
            for ((index,bd )in banners.withIndex()) {
                images.add(index,bd.bannerImageUrl)
                if(bd.bannerActionType=="EVERYDAY_API"){
                    onEverydayBanner(index)
                }
            }
            // Set before the pages are replaced, so clicks on the new pages go to
            // presenter.onBannerClick.
            bannerLoaded = true;
            updateBannerPages(images);
        })
    }
    fun onEverydayBanner(index:Int){

    }
    override fun showMessage(json: String) {
        // Only ends the loading state. The message text is not displayed.
        activity?.runOnUiThread(Runnable {
            loadingLayout?.visibility=View.GONE
        })
    }
    override fun showLoading() {
        activity?.runOnUiThread(Runnable {
            loadingLayout?.visibility=View.VISIBLE
        })
    }
    override fun hideLoading() {
    }
    private fun updateBannerPages(pages: ArrayList<String>) {
        // Every call rebuilds the carousel. It uses a dark-gray and white indicator, 10dp page
        // margins on both sides, a scale-in transformer, and finally the new pages.
        banner?.setIndicator(IndicatorView(activity).setIndicatorColor(Color.DKGRAY).setIndicatorSelectorColor(Color.WHITE))
                ?.setHolderCreator(BannerViewFactory())
                ?.setPageMargin(
                        AppUtils.dpToPx(activity, 10.0),
                        AppUtils.dpToPx(activity, 10.0)
                )
                ?.setPageTransformer(true, ScaleInTransformer())
                ?.setPages(pages)
        banner?.setOuterPageChangeListener(object:ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        });
    }

    /**
     * It is an inner class so that each click listener reads the fragment's current bannerLoaded
     * and presenter values when the click happens, not when the view is created.
     */
    inner class BannerViewFactory : com.to.aboomy.banner.HolderCreator{
        override fun createView(context: Context, position: Int, data: Any): View {
            val iv = ImageView(context)
            iv.scaleType = ImageView.ScaleType.FIT_XY
            // The page data is loaded as a bitmap with 8dp rounded corners, and FIT_XY stretches
            // it to the page bounds.
            Glide.with(iv)
                    .asBitmap()
                    .load(data)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(AppUtils.dpToPx(requireContext(), 8.0))))
                    .into(iv)
            iv.setOnClickListener {
                if(bannerLoaded){
                    presenter?.onBannerClick(requireActivity(),position);
                }else{
                    val bannerPresenter=presenter;
                    if(bannerPresenter!=null){
                        val hostActivity=requireActivity();
                        // Fallback pages: 0 opens the VIP help page, 1 plays the recommended course
                        if(position==0){
                            // Opens the VIP help screen through an ACTION_VIEW intent whose URI is
                            // built from the app's package name.
                            hostActivity.startActivity(Intent(Intent.ACTION_VIEW,
                                Uri.parse("scheme://" + hostActivity.packageName + "/VipHelpActivity")));
                            UMPostUtils.onEvent(hostActivity, "how_get_vip_banner_click")
                        }else if(position==1){
                            bannerPresenter.playBannerCourse(hostActivity);
                            UMPostUtils.onEvent(hostActivity, "recommend_banner_click")
                        }
                    }
                }
                // Logged on every click, on top of any event specific to the position.
                UMPostUtils.onEvent(activity!!, "banner_click")
            }
            return iv
        }
    }
    companion object {
        @JvmStatic
        fun getPresenter(fragment: HomeFragment): BannerPresenter? {
            return fragment.presenter
        }
    }
    fun clearCache(){
        cache?.clear()
    }
    /**
     * Clears the cache together with the view, so it does not outlive the view hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
