/*
 * Carries the generic list type Gson needs to parse stored history JSON.
 */
package com.welrerel.chinese.history

import com.google.gson.reflect.TypeToken
import com.welrerel.chinese.bean.CourseDo
import java.util.ArrayList

class CourseListTypeToken internal constructor() : TypeToken<ArrayList<CourseDo?>?>()
