/*
 * Wraps a single CourseDo under data; getData is null until set.
 */
package com.welrerel.chinese.bean;

public class CourseEntity {

    private CourseDo data;

    public CourseDo getData() {
        return data;
    }

    public void setData(CourseDo data) {
        this.data = data;
    }
}
