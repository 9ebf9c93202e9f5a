/*
 * Shows the courses of one album, which arrives as a serialized "album" intent extra. onCreate
 * wires a BannerPresenter (as HomePresenter) to a CourseAdapter and asks it to load that album's
 * course list. Results come back through the HomeView callbacks. Only the loading, list-refresh
 * and message callbacks do anything; the banner, album and single-course callbacks are empty.
 */
package com.welrerel.chinese.ui.album

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrerel.chinese.CourseData
import com.welrerel.chinese.R
import com.welrerel.chinese.bean.BannerDo
import com.welrerel.chinese.bean.CourseDo
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity
import com.welrerel.chinese.album.view.HomeView
import com.welrerel.chinese.album.view.HomePresenter
import com.welrerel.chinese.album.presenter.BannerPresenter
import com.welrerel.chinese.prefs.MarketPrompt
import com.welrerel.chinese.ui.BaseActivity
import com.welrerel.chinese.ui.study.CourseAdapter

class AlbumActivity : BaseActivity(), HomeView {
    private var recyclerView: RecyclerView? = null
    private var presenter: HomePresenter? = null
    private var album: CourseAlbumDbEntity? = null
    var progressLayout: LinearLayout? = null
    var adapter: CourseAdapter? = null

    override fun showLoading() {
        // runOnUiThread runs the change at once on the UI thread and otherwise posts it there, so
        // the presenter may call this from any thread.
        runOnUiThread { if (progressLayout != null) progressLayout!!.visibility = View.VISIBLE }
    }

    override fun hideLoading() {
        runOnUiThread {
            // The new list is read from CourseData, not passed in, so the adapter shows whatever
            // CourseData holds when this runs.
            adapter?.courseList = CourseData.getCourseListEntity()
            adapter?.notifyDataSetChanged()
        }
    }

    override fun showBanners(list: List<BannerDo>) {}
    override fun showHomeAlbums(list: List<CourseAlbumDbEntity>) {}
    override fun showCourse(courseDo: CourseDo) {
    }

    override fun showMessage(json: String) {
        runOnUiThread { if (progressLayout != null) progressLayout!!.visibility = View.GONE }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request code 1 shows the market prompt whatever the result code; other request codes
            // are ignored.
            1 -> MarketPrompt.showPrompt(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album)
        // The non-null cast throws if the extra is missing or of another type, so callers must put
        // a CourseAlbumDbEntity under "album".
        album = intent.getSerializableExtra("album") as CourseAlbumDbEntity
        val courseAlbumId = album!!.caId
        val albumName = album!!.caName
        recyclerView = findViewById(R.id.recycler_view)
        progressLayout = findViewById(R.id.progress_ll)
        val title = findViewById<TextView>(R.id.album_name)
        title.text = albumName
        findViewById<ImageView>(R.id.back_txt).setOnClickListener { v: View? -> finish() }
        presenter = BannerPresenter(this, this)
        // The presenter is created first because the adapter keeps it, and the album is set before
        // the adapter is attached.
        adapter = CourseAdapter(this, presenter!!)
        adapter!!.setAlbumEntity(album!!)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        if (presenter != null) {
            // The !! throws if caId is null.
            presenter!!.loadCourseList(courseAlbumId!!)
        }
    }
}
