/*
 * Shows a study history of courses in a RecyclerView, binding one CourseDo per row and loading its
 * cover image with Glide. setCourseList stores the course list and builds a parallel list of video
 * URLs whose indexes match row positions. Tapping a row's cover or album text looks up the
 * course's album by id and opens the album screen. Tapping the row itself routes by membership
 * status to the player, the purchase screen or the login screen. setCourseList must run before any
 * row is bound, because binding reads the list with a non-null assertion.
 */
package com.welrerel.chinese.ui.study

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dotools.umlibrary.UMPostUtils
import com.welrerel.chinese.App
import com.welrerel.chinese.R
import com.welrerel.chinese.CourseData
import com.welrerel.chinese.bean.CourseDo
import com.welrerel.chinese.databinding.ItemHistoryCourselistBinding
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity
import com.welrerel.chinese.history.CourseHistory
import com.welrerel.chinese.history.UserManager
import com.welrerel.chinese.ui.LoginWXActivity
import com.welrerel.chinese.ui.album.AlbumActivity
import com.welrerel.chinese.ui.pay.BuyActivity
import com.welrerel.chinese.ui.play.PlayerActivity

import com.welrerel.chinese.prefs.AppUtils

class HistoryAdapter(val context: Activity) : RecyclerView.Adapter<HistoryAdapter.CourseViewHolder>() {

    /**
     * Rebuilt only by setCourseList, so entry i is the video URL of course i; the player receives
     * this list together with the tapped index.
     */
    var videoUrlList = ArrayList<String>()
        get
        private set

    /**
     * Built once and shared by every cover load, so all covers get corners of 8 dp, converted to
     * pixels for this activity.
     */
    private val requestOptions: RequestOptions = RequestOptions.bitmapTransform(RoundedCorners(AppUtils.dpToPx(context, 8.0)))
    private var courseList: ArrayList<CourseDo>? = null

    override fun getItemCount(): Int { // 获取数据集的数量
        // A list that is null or empty both give zero rows, so nothing is bound before
        // setCourseList is called.
        return if (courseList != null && courseList!!.size > 0) {
            courseList!!.size // 返回数据集合的size
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) { // 与holder关联
        val bean: CourseDo = courseList!![position]
        holder.binding.course = bean
        Glide.with(context).load(courseList!![position].courseCoverImageUrl).apply(requestOptions).into(holder.binding.cover)
        // For VIP users the trial label is always hidden; for everyone else it depends on whether
        // the course's album was bought.
        if (UserManager.getInstance().memberStatus != UserManager.MemberStatus.VIP) {
            var albumId = courseList!![position].courseCourseAlbumId
            var purchased = false;
            // An empty album id skips the search, so such a course counts as not purchased and
            // shows the trial label.
            if (!TextUtils.isEmpty(albumId)) {
                // Linear search over purchased albums by caId; the first match ends the loop.
                for (entity in CourseData.getPurchasedAlbumList()) {
                    if (albumId == entity.caId) {
                        purchased = true;
                        break;
                    }
                }
            }

            if (!purchased) {
                holder.binding.freeTxt.visibility = View.VISIBLE
                holder.binding.freeTxt.text = "试看"
                holder.binding.freeTxt.setTextColor(Color.parseColor("#3EB37F"))
            } else {
                holder.binding.freeTxt.visibility = View.GONE
            }
        } else {
            holder.binding.freeTxt.visibility = View.GONE
        }


        // Cover and album text both open the course's album; the position is captured now, when
        // the row is bound.
        holder.binding.coverView.setOnClickListener(ClickListener(0, position, this))
        holder.binding.albumTxt.setOnClickListener(ClickListener(1, position, this))
        holder.binding.itemLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clicks on this row are blocked until the delayed task below runs again about
                // 1000 ms later, so quick repeated taps do not open several screens.
                holder.binding.itemLayout.isClickable = false
                // Only VIP users get the index and full URL list, letting the player move through
                // the whole history.
                if (UserManager.getInstance().memberStatus == UserManager.MemberStatus.VIP) {
                    val courseHistory = CourseHistory.getInstance();
                    courseHistory.addCourse(courseList!![position])
                    val intent = Intent(context, PlayerActivity::class.java)
                    intent.putExtra("videoindex", position)
                    intent.putExtra("name", courseList!![position].courseName)
                    intent.putExtra("albumId", courseList!![position].courseCourseAlbumId)
                    intent.putExtra("videoUrl", courseList!![position].courseVideoUrl)
                    intent.putStringArrayListExtra("videoUrlList", videoUrlList)
                    context.startActivity(intent)
                } else if (UserManager.getInstance().memberStatus != UserManager.MemberStatus.NOLOGIN) {
                    //代表是非vip
                    val courseHistory = CourseHistory.getInstance();
                    courseHistory.addCourse(courseList!![position])
                    val intent = Intent(context, PlayerActivity::class.java)
                    intent.putExtra("isfree", courseList!![position].isFree)
                    intent.putExtra("albumId", courseList!![position].courseCourseAlbumId)
                    intent.putExtra("videoUrl", courseList!![position].courseVideoUrl)
                    context.startActivity(intent)
                } else {
                    // Users who are not logged in are sent to buy VIP if App.hasAgreed is true,
                    // otherwise to log in.
                    if (App.hasAgreed) {
                        Toast.makeText(context, "请购买VIP会员 即可解锁全部视频", Toast.LENGTH_LONG).show()
                        val intent = Intent(context, BuyActivity::class.java)
                        context.startActivity(intent)
                    } else {
                        Toast.makeText(context, "请先登录", Toast.LENGTH_LONG).show()
                        val intent = Intent(context, LoginWXActivity::class.java)
                        context.startActivity(intent)
                    }
                }
                // The event is sent whichever branch ran.
                UMPostUtils.onEvent(context, "study_recored_video_click");
                // The handler is built inside the click callback, so it uses that thread's looper,
                // which is the main thread.
                Handler().postDelayed(Runnable {
                    holder.binding.itemLayout.isClickable = true
                }, 1000)

            }

        })


        // Applies the new course binding at once, so a recycled row does not briefly show the
        // previous course's data.
        holder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder { //创建一个Holder
        return createCourseViewHolder(parent);
    }

    fun createCourseViewHolder(parent: ViewGroup): CourseViewHolder {
        //创建一个ItemView
        val binding = DataBindingUtil.inflate<ItemHistoryCourselistBinding>(LayoutInflater.from(parent.context),
                R.layout.item_history_courselist, parent, false)

        return CourseViewHolder(binding)
    }


    class ClickListener(private val mode: Int, private val position: Int,
                        private val adapter: HistoryAdapter) : View.OnClickListener {


        override fun onClick(v: View) {
            // Modes 0 and 1 behave alike; the mode only tells which view the listener was attached
            // to.
            when (mode) {
                0 -> {
                    var albumId: String = adapter.courseList!![position].courseCourseAlbumId
                    adapter.openAlbum(albumId)
                }
                1 -> {
                    var albumId: String = adapter.courseList!![position].courseCourseAlbumId
                    adapter.openAlbum(albumId)
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }

    }


    /**
     * The album may be null when no album with this id is found; it is still put into the bundle,
     * and AlbumActivity receives it that way.
     */
    fun openAlbum(courseCourseAlbumId: String) {
        var album: CourseAlbumDbEntity? = findAlbumById(courseCourseAlbumId)
        val intent = Intent(context, AlbumActivity::class.java)
        val mBundle = Bundle()
        mBundle.putSerializable("album", album);
        intent.putExtras(mBundle);
        context.startActivity(intent)
        UMPostUtils.onEvent(context, "record_page_jump_to_album_click");
    }

    /**
     * Returns the first album in CourseData.getAlbumList() whose caId equals id, or null for an
     * empty id or no match.
     */
    fun findAlbumById(id: String): CourseAlbumDbEntity? {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        for (entity in CourseData.getAlbumList()) {
            if (id == entity.caId) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Holds the item binding so that onBindViewHolder can reach the cover, label and click
     * targets.
     */
    inner class CourseViewHolder(val binding: ItemHistoryCourselistBinding) : RecyclerView.ViewHolder(binding.getRoot()) {
    }


    /**
     * The adapter keeps the caller's list object, not a copy; the empty list made first is
     * replaced right away. Nothing here notifies the adapter, so the caller must refresh the view.
     */
    fun setCourseList(list: ArrayList<CourseDo>) {
        courseList = ArrayList<CourseDo>();
        videoUrlList = ArrayList();
        courseList = list;
        // Walking the list in order keeps each URL at the same index as its course.
        for (bean in list) {
            videoUrlList.add(bean.courseVideoUrl);
        }
    }

    fun getCourseList(): ArrayList<CourseDo>? {
        return courseList
    }


}
