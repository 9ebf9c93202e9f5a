package com.welrerel.chinese.bean;

/**
 * The login ticket read again for the conversion flags of its user.
 */
public class ThirdUserTicketTest {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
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
