package com.welrerel.chinese.ui.study

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrerel.chinese.CourseData
import com.welrerel.chinese.R

/**
 * The history page of MainActivity: the courses in CourseData's history list, which
 * CourseHistory.loadHistory fills from the user's stored row and addCourse extends.
 */
class StudyHistoryFragment : Fragment() {

    private var adapter: HistoryAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_study_history, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        adapter = HistoryAdapter(requireActivity())
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.adapter = adapter
        refreshData()
        return view
    }

    /**
     * The pager marks the page visible when it is selected; the history may have been loaded or
     * extended since the last refresh.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            refreshData()
        }
    }

    /**
     * Shows the history list as CourseData holds it now. Does nothing before the view is created.
     */
    fun refreshData() {
        adapter?.setCourseList(CourseData.getCourseList())
        adapter?.notifyDataSetChanged()
    }
}
