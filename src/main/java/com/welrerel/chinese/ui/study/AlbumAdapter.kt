/*
 * Binds a list of course albums into grid item views for a RecyclerView, loading each cover with
 * rounded corners and showing its name. The list is held as a plain reference set through
 * setAlbums, and the item count is zero until then. Tapping an item opens AlbumActivity with the
 * album serialized into the intent extras and posts an analytics event, with the item briefly
 * unclickable.
 */
package com.welrerel.chinese.ui.study

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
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
import com.welrerel.chinese.databinding.ItemGridAlbumBinding
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity
import com.welrerel.chinese.history.UserManager
import com.welrerel.chinese.album.view.HomePresenter
import com.welrerel.chinese.ui.album.AlbumActivity
import com.welrerel.chinese.ui.play.PlayerActivity

import com.welrerel.chinese.prefs.AppUtils

class AlbumAdapter(
    val activity: Activity,
    coursePresenter: HomePresenter
) : RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>() {

    private var albums: List<CourseAlbumDbEntity>? = null

    private val gson = Gson()
    var coursePresenter: HomePresenter? = coursePresenter
        private set
    private var requestOptions: RequestOptions? = null

    init {
        // Corner radius is 8 dp converted to pixels for this activity's display, built once and
        // reused for every cover.
        val roundedCorners = RoundedCorners(AppUtils.dpToPx(activity, 8.0))
        requestOptions = RequestOptions.bitmapTransform(roundedCorners)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AlbumViewHolder {
        return createAlbumViewHolder(viewGroup)
    }

    inner class AlbumViewHolder(val binding: ItemGridAlbumBinding) :
        RecyclerView.ViewHolder(binding.root)

    fun getAlbums(): List<CourseAlbumDbEntity>? {
        return albums
    }

    fun setAlbums(albums: List<CourseAlbumDbEntity>) {
        this.albums = albums
    }

    fun createAlbumViewHolder(viewGroup: ViewGroup): AlbumViewHolder {
        val binding = DataBindingUtil.inflate<ItemGridAlbumBinding>(
            LayoutInflater.from(viewGroup.context), R.layout.item_grid_album, viewGroup, false
        )

        val holder = AlbumViewHolder(binding)
        return holder

    }

    fun setJumpPlayerListener(listener: PlayerActivity.JumpPlayerListener?) {}

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        val binding = holder.binding

        // Hands the album to the layout's data-binding variable; name and cover are also set
        // directly below.
        binding.album = albums!![position]

        Glide.with(activity).load(albums!![position].caCoverImageUrl)
            .apply(requestOptions!!)
            .into(binding.albumCover)
        binding.albumName.text = albums!![position].caName
        // Study progress shows only for users whose member status is not NOLOGIN.
        if (UserManager.getInstance().memberStatus == UserManager.MemberStatus.NOLOGIN) {
            binding.studyProcess.visibility = View.GONE
        } else {
            binding.studyProcess.visibility = View.VISIBLE
        }

        binding.itemLayout.setOnClickListener {
            binding.itemLayout.isClickable = false
            // The presenter is fixed at construction and never reassigned in this class, so this
            // guard only matters if null was passed.
            if (coursePresenter != null) {
                // Uses the position captured at bind time, so the tapped item is whichever album
                // sat there when bound.
                val album = getAlbums()?.get(position)!!
                val intent = Intent(activity, AlbumActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("album", album)
                intent.putExtras(bundle)
                activity.startActivity(intent)
            }
            // Logged on every tap, even when no navigation happens.
            UMPostUtils.onEvent(activity, "fp_album_click")
            // Re-enable the item after a delay to block repeated taps
            Handler().postDelayed({ binding.itemLayout.isClickable = true }, 1000)
        }
        // Applies pending binding changes now rather than on the next frame, so the recycled view
        // shows the new album immediately.
        binding.executePendingBindings()

    }

    override fun getItemCount(): Int {
        try {
            // A null list counts as empty.
            return if (albums == null) 0 else albums!!.size
        } catch (e: Exception) {
            return 0
        }
    }
}
