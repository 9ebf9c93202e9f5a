/*
 * Shows a list of CourseAlbumDbEntity rows in a RecyclerView, each bound through data binding with
 * a cover image loaded by Glide with rounded corners. The list is handed in from outside with
 * setAlbums, which does not notify the view, so callers must call notifyDataSetChanged afterwards.
 * Tapping a row opens AlbumActivity with that album passed as a Serializable extra under "album".
 */
package com.welrerel.chinese.ui.pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.welrerel.chinese.prefs.AppUtils
import com.welrerel.chinese.R
import com.welrerel.chinese.databinding.ItemHaveAlbumBinding
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity
import com.welrerel.chinese.ui.album.AlbumActivity

//相册
class HaveAlbumAdapter(val context: Activity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setAlbums is called, and getItemCount then reports 0, so binding never runs
     * against a null list.
     */
    private var albumList: List<CourseAlbumDbEntity>? = null

    fun setAlbums(list: List<CourseAlbumDbEntity>) {
        this.albumList = list
    }

    fun getAlbums(): List<CourseAlbumDbEntity>? {
        return albumList
    }

    override fun getItemCount(): Int {
        return albumList?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createAlbumViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates AlbumViewHolder.
        onBindViewHolder(holder as AlbumViewHolder, position)
    }

    fun createAlbumViewHolder(parent: ViewGroup): AlbumViewHolder {
        val binding = DataBindingUtil.inflate<ItemHaveAlbumBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_have_album, parent, false
        )
        return AlbumViewHolder(binding)
    }

    fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        val binding = holder.binding
        // The !! lookups rely on getItemCount having reported a nonzero size from this same list.
        binding.album = albumList!![position]
        Glide.with(context)
            .load(albumList!![position].caCoverImageUrl)
            .apply(requestOptions)
            .into(binding.ivCover)
        binding.itemLayout.setOnClickListener {
            val intent = Intent(context, AlbumActivity::class.java)
            val bundle = Bundle()
            // Reads the item again at click time from the current list, using the position
            // captured when the row was bound.
            bundle.putSerializable("album", getAlbums()!![position])
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
        // Applies the album variable to the views now rather than on the next frame, so a recycled
        // row does not briefly show its previous album.
        binding.executePendingBindings()
    }

    inner class AlbumViewHolder(val binding: ItemHaveAlbumBinding) :
        RecyclerView.ViewHolder(binding.root)

    private var requestOptions: RequestOptions

    /**
     * Built once per adapter and shared by every row's Glide request, with the corner radius being
     * 8 dp converted to pixels by AppUtils.dpToPx.
     */
    init {
        requestOptions = RequestOptions.bitmapTransform(
            RoundedCorners(
                AppUtils.dpToPx(
                    context,
                    8.0
                )
            )
        )
    }
}
