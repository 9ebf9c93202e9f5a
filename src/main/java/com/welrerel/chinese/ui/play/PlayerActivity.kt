package com.welrerel.chinese.ui.play

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.welrerel.chinese.App
import com.welrerel.chinese.CourseData
import com.welrerel.chinese.R
import com.welrerel.chinese.album.presenter.AlbumPresenterImpl
import com.welrerel.chinese.album.view.AlbumListView
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity
import com.welrerel.chinese.dialog.VipPromptDialog
import com.welrerel.chinese.history.CourseHistory
import com.welrerel.chinese.history.UserManager
import com.welrerel.chinese.ui.BaseActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Plays the course in the "videoUrl" extra. VIP members and owners of the album watch it to the
 * end; everyone else gets the 30 s trial, after which the player pauses and VipPromptDialog opens.
 * A course played to its end raises the album's study progress, and the next course of the list
 * ("videoUrlList", or the album's course list for a "videoindex") follows.
 */
class PlayerActivity : BaseActivity(), AlbumListView, VipPromptDialog.VipDialogListener {

    /** The list adapters take one; the player asks nothing of it. */
    interface JumpPlayerListener

    var player: SimpleExoPlayer? = null
        private set

    private var album: CourseAlbumDbEntity? = null
    private var albumId: String? = null
    private var videoUrls: List<String> = ArrayList()
    private var fromCourseList = false
    private var videoIndex = -1
    private var dataSourceFactory: DataSource.Factory? = null
    private var presenter: AlbumPresenterImpl? = null
    private var progressWatch: Disposable? = null

    /** Set when the trial has run out; only retry clears it. */
    private var trialOver = false

    /** Set once the current course has ended, so its progress is raised once. */
    private var courseEnded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        albumId = intent.getStringExtra("albumId")
        album = intent.getSerializableExtra("album") as CourseAlbumDbEntity?
        if (album != null) {
            albumId = album!!.caId
        } else {
            album = CourseData.getAlbumList().firstOrNull { it.caId == albumId }
        }
        videoIndex = intent.getIntExtra("videoindex", -1)
        val urlList = intent.getStringArrayListExtra("videoUrlList")
        fromCourseList = urlList == null
        videoUrls = urlList ?: courseListUrls()
        // AlbumActivity shows the market prompt for the result of request code 1.
        setResult(Activity.RESULT_OK)

        findViewById<TextView>(R.id.title_txt).text = intent.getStringExtra("name")
        findViewById<ImageView>(R.id.back_img).setOnClickListener(BackClickListener(this))
        presenter = AlbumPresenterImpl(this, this)
        dataSourceFactory = (application as App).createDataSourceFactory(null)
        player = ExoPlayerFactory.newSimpleInstance(this)
        player!!.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    onPlaybackEnd()
                }
            }
        })
        findViewById<PlayerView>(R.id.player_view).setPlayer(player)
        play(intent.getStringExtra("videoUrl"))
        progressWatch = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ProgressWatcher<Long>(this))
    }

    override fun onResume() {
        super.onResume()
        // Once the trial has run out, only VIP members and album owners play on.
        if (trialOver && !mayWatchAll()) {
            return
        }
        trialOver = false
        player?.playWhenReady = true
        App.isPlaying = true
    }

    override fun onPause() {
        super.onPause()
        player?.playWhenReady = false
        App.isPlaying = false
    }

    override fun onDestroy() {
        super.onDestroy()
        progressWatch?.dispose()
        player?.release()
        player = null
        App.isPlaying = false
    }

    /**
     * Called by ProgressWatcher once the trial time is past: VIP members and album owners go on,
     * anyone else is paused and offered VIP.
     */
    fun pausePlayer() {
        if (mayWatchAll()) {
            return
        }
        player?.playWhenReady = false
        App.isPlaying = false
        trialOver = true
        VipPromptDialog(this, album ?: CourseAlbumDbEntity(), this).show()
    }

    /** Retry in VipPromptDialog: the trial starts again from the beginning. */
    override fun onRetry() {
        trialOver = false
        player?.seekTo(0)
        player?.playWhenReady = true
        App.isPlaying = true
    }

    /**
     * Called at the end of a course, by the player and by ProgressWatcher: raises the album's study
     * progress once, then plays the next course of the list if there is one.
     */
    fun onPlaybackEnd() {
        if (courseEnded) {
            return
        }
        courseEnded = true
        App.isPlaying = false
        if (!TextUtils.isEmpty(albumId)) {
            presenter?.loadAlbumWithProgress(albumId!!)
        }
        if (videoIndex >= 0 && videoIndex + 1 < videoUrls.size) {
            videoIndex++
            // A course of the album's list is recorded in the history; those of the history list
            // are there already.
            if (fromCourseList) {
                CourseHistory.getInstance().addCourseByUrl(videoUrls[videoIndex])
            }
            play(videoUrls[videoIndex])
            App.isPlaying = player?.playWhenReady == true
        }
    }

    private fun play(url: String?) {
        courseEnded = false
        val source = ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url))
        player?.prepare(source)
    }

    private fun mayWatchAll(): Boolean {
        if (UserManager.getInstance().memberStatus == UserManager.MemberStatus.VIP) {
            return true
        }
        if (album?.isBuy == true) {
            return true
        }
        return CourseData.getPurchasedAlbumList().any { it.caId == albumId && it.isBuy }
    }

    /** The video URLs of the album's course list, in the order CourseAdapter numbers them. */
    private fun courseListUrls(): ArrayList<String> {
        val urls = ArrayList<String>()
        CourseData.getCourseListEntity().dataList?.data?.forEach { urls.add(it.courseVideoUrl) }
        return urls
    }
}
