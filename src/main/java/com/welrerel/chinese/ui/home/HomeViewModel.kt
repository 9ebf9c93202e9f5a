/*
 * Holds a private LiveData preset to a fixed placeholder string, in an application-scoped
 * AndroidViewModel.
 */
package com.welrerel.chinese.ui.home

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class HomeViewModel(application: Application) : AndroidViewModel(application) {

    private val _text = MutableLiveData<String>().apply {
        value = "This is home Fragment"
    }
}
