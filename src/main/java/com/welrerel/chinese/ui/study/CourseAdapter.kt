/*
 * Shows a course list in a RecyclerView: each row gets its course bound, a rounded cover image
 * loaded and a status label, and tapping a row opens the player. The caller supplies `courseList`
 * for the rows and calls `setAlbumEntity` for the album. The album's `isBuy` flag picks the label
 * text for non-VIP users. The album must also be set before any tap, because the click path reads
 * it with `!!` and throws otherwise.
 */
package com.welrerel.chinese.ui.study

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dotools.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.welrerel.chinese.R
import com.welrerel.chinese.bean.CourseListEntity
import com.welrerel.chinese.databinding.ItemCourselistBinding
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity
import com.welrerel.chinese.history.CourseHistory
import com.welrerel.chinese.history.UserManager
import com.welrerel.chinese.album.view.HomePresenter
import com.welrerel.chinese.ui.play.PlayerActivity
import com.welrerel.chinese.prefs.AppUtils

class CourseAdapter : RecyclerView.Adapter<CourseAdapter.CourseViewHolder> {
    /**
     * Rows come from `dataList.data`; a null object anywhere along that chain means no rows.
     */
    var courseList: CourseListEntity? = null
    val activity: Activity
    private val requestOptions: RequestOptions
    /**
     * Changed only through `setAlbumEntity`; it picks the label colour and text and is passed to
     * the player on tap.
     */
    var album: CourseAlbumDbEntity? = null
        private set
    val presenter: HomePresenter?

    constructor(act: Activity, coursePresenter: HomePresenter) {
        activity = act
        Gson()
        // Corner radius is 8 dp converted to pixels once, and these options are reused for every
        // cover.
        requestOptions = RequestOptions.bitmapTransform(RoundedCorners(AppUtils.dpToPx(activity, 8.0)))

        presenter = coursePresenter
    }

    override fun getItemCount(): Int {
        // If any link in the chain is null, `!!` throws, and the catch turns that into a count of
        // 0.
        return try {
            courseList?.dataList?.data!!.size
        } catch (e: Exception) {
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        val binding: ItemCourselistBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_courselist, parent, false)
        return CourseViewHolder(binding)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        // Binding assumes the list is present, which holds whenever `getItemCount` returned more
        // than zero.
        holder.binding.course = courseList?.dataList?.data!![position]
        Glide.with(activity).load(courseList?.dataList?.data!![position].courseCoverImageUrl)
                .apply(requestOptions)
                .into(holder.binding.cover)
        // VIP users see no label; others see "已购买" in green if the album is bought, else "试看" in
        // orange.
        if (UserManager.getInstance().memberStatus == UserManager.MemberStatus.VIP) {
            holder.binding.freeTxt.visibility = View.GONE
        } else {
            holder.binding.freeTxt.visibility = View.VISIBLE
            if (album != null && album?.isBuy!!) {
                holder.binding.freeTxt.text = "已购买"
                val titleColor = Color.parseColor("#3EB37F")
                holder.binding.freeTxt.setTextColor(titleColor)
            } else {
                holder.binding.freeTxt.text = "试看"
                val titleColor = Color.parseColor("#F59002")
                holder.binding.freeTxt.setTextColor(titleColor)
            }
        }
        // The listener captures `position` at bind time, so a row moved without rebinding still
        // opens its old index.
        holder.binding.itemLayout.setOnClickListener {
            // blocks repeated taps until the delayed reset below
            holder.binding.itemLayout.isClickable = false
            UMPostUtils.onEvent(activity, "fp_video_click")
            if (null != presenter) {
                val course = courseList?.dataList?.data!![position]
                // Throws if `setAlbumEntity` has not been called before a tap.
                val albumEntity = album!!
                // records the course in the history, then opens the player
                CourseHistory.getInstance().addCourse(course)
                val intent = Intent(activity, PlayerActivity::class.java)
                intent.putExtra("videoUrl", course.courseVideoUrl)
                intent.putExtra("videoindex", position)
                val bundle = Bundle()
                bundle.putSerializable("album", albumEntity)
                intent.putExtras(bundle)
                // Uses request code 1 when starting the player for a result.
                activity.startActivityForResult(intent, 1)
            }
            // Re-enables the row after 1000 ms, whether or not the player was opened.
            Handler().postDelayed({ holder.binding.itemLayout.isClickable = true }, 1000)
        }
        // Applies the bound course at once instead of waiting for the next frame.
        holder.binding.executePendingBindings()
    }

    /**
     * Does not notify the adapter, so labels change only when rows are next bound.
     */
    fun setAlbumEntity(album: CourseAlbumDbEntity) {
        this.album = album
    }

    inner class CourseViewHolder(val binding: ItemCourselistBinding) : RecyclerView.ViewHolder(binding.root)

    fun setJumpPlayerListener(listener: PlayerActivity.JumpPlayerListener?) {}

    fun setOnJumpPlayerListener(listener: PlayerActivity.JumpPlayerListener) {}
}
