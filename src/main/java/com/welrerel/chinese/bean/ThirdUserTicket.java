/*
 * Holds a user record under data.userDo together with a boxed timeStamp; data, userDo and
 * timeStamp each stay null until set. ThirdUserTicketTest has the same data shape without
 * timeStamp.
 */
package com.welrerel.chinese.bean;

public class ThirdUserTicket {

    private DataBean data;
    private Long timeStamp;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public static class DataBean {

        private UserDoBean userDo;

        public UserDoBean getUserDo() {
            return userDo;
        }

        public void setUserDo(UserDoBean userDo) {
            this.userDo = userDo;
        }
    }
}
