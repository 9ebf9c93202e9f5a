/*
 * Nests a course list two levels deep: dataList, then its data list of CourseDo. Either level may
 * be null until set, so readers check both.
 */
package com.welrerel.chinese.bean;

import java.util.List;

public class CourseListEntity {

    private DataListBean dataList;

    public DataListBean getDataList() {
        return dataList;
    }

    public void setDataList(DataListBean dataList) {
        this.dataList = dataList;
    }

    public static class DataListBean {

        private List<CourseDo> data;

        public List<CourseDo> getData() {
            return data;
        }

        public void setData(List<CourseDo> data) {
            this.data = data;
        }
    }
}
