/*
 * Fragment listing the user's albums: it builds the RecyclerView and adapter in onCreateView,
 * then, once the activity exists, creates a LoginPresenter and asks it to load the user's courses.
 * The presenter reports back through the AlbumView callbacks. showAlbums puts the list into the
 * adapter on the UI thread and broadcasts ACTION_UPDATE_HAVEALBUM locally, and refreshData lets
 * other code ask for a reload.
 */
package com.welrerel.chinese.ui.pay

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.welrerel.chinese.R
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity
import com.welrerel.chinese.album.view.AlbumView
import com.welrerel.chinese.album.presenter.LoginPresenter

class HaveAlbumFragment : Fragment(), AlbumView {

    private var presenter: LoginPresenter? = null
    var adapter: HaveAlbumAdapter? = null

    private var recyclerView: RecyclerView? = null

    private var gson = Gson()


    override fun showAlbums(list: List<CourseAlbumDbEntity>) {
        // Results may arrive off the main thread, and RecyclerView must only be changed on the
        // main thread; results that come after the fragment has left its activity are dropped.
        activity?.runOnUiThread(java.lang.Runnable {
            adapter?.setAlbums(list)
            adapter?.notifyDataSetChanged()
            // Local broadcast announcing the new list, sent only after the adapter already holds
            // it.
            val broadIntent = Intent("ACTION_UPDATE_HAVEALBUM")
            LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(broadIntent)
        })
    }

    override fun showToast(msg: String) {

    }

    override fun navigate(tab: String, from: String) {

    }


    fun refreshData() {
        // Skipped while the fragment is not attached. The new list comes back through showAlbums,
        // so the notify here only redraws the current list.
        if (isAdded) {
            presenter?.loadUserCourses()
            adapter?.notifyDataSetChanged()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_have_album, container, false)
        recyclerView = view.findViewById(R.id.recycleview)
        adapter = HaveAlbumAdapter(requireActivity())
        recyclerView?.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView?.adapter = adapter
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Created here, not in onCreateView, so presenter stays null and refreshData loads nothing
        // until the activity is created.
        presenter = LoginPresenter(this, requireContext())
        presenter?.loadUserCourses()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
