/*
 * Read-only result of a login, holding the token and a nested user record. No field has a setter
 * or constructor, so values come only from parsing that fills fields by name. That is why
 * user_info keeps its underscore.
 */
package com.melsanor.douhaobrowser.net.bean;

/**
 * Token and user of a login or profile edit.
 */
public class LoginBean {
    private String token;
    private UserInfoBean user_info;

    public String getToken() {
        return token;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public static class UserInfoBean {
        private int id;
        private String username;
        private String phone;
        private String poster;
        private String gender;
        /**
         * integral is an int here, while RankBean carries its integral as a string.
         */
        private int integral;

        public int getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getPhone() {
            return phone;
        }

        public String getPoster() {
            return poster;
        }

        public String getGender() {
            return gender;
        }

        public int getIntegral() {
            return integral;
        }
    }
}
