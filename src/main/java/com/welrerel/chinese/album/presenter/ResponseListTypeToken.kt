package com.welrerel.chinese.album.presenter

import com.google.gson.reflect.TypeToken
import com.welrerel.chinese.db.entity.CourseAlbumDbEntity
import com.welrerel.chinese.db.entity.ResponseData

// Carries the generic response type for Gson parsing.
internal class ResponseListTypeToken : TypeToken<ResponseData<List<CourseAlbumDbEntity>>>()
