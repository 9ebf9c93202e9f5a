/*
 * Holds a list of price entries, each with an id, a title and two double amounts, afpPrice and
 * afpOriginalPrice. The list is null until setData is called. No relation between the two amounts
 * is enforced here, and neither is checked against the other.
 */
package com.welrerel.chinese.bean;

import java.util.List;

public class PriceEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String afpId;
        /**
         * Primitive doubles, so an unset amount reads as 0.0 and cannot be told from a real zero
         * price.
         */
        private double afpPrice;
        private double afpOriginalPrice;
        private String afpTitle;

        public String getAfpId() {
            return afpId;
        }

        public void setAfpId(String afpId) {
            this.afpId = afpId;
        }

        public double getAfpPrice() {
            return afpPrice;
        }

        public void setAfpPrice(double afpPrice) {
            this.afpPrice = afpPrice;
        }

        public double getAfpOriginalPrice() {
            return afpOriginalPrice;
        }

        public void setAfpOriginalPrice(double afpOriginalPrice) {
            this.afpOriginalPrice = afpOriginalPrice;
        }

        public String getAfpTitle() {
            return afpTitle;
        }

        public void setAfpTitle(String afpTitle) {
            this.afpTitle = afpTitle;
        }
    }
}
