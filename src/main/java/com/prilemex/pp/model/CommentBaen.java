/*
 * Holds the server's answer to posting a comment as two nested serializable parts, read through
 * getters only: UserInfoBean for the poster and PlInfoBean for the stored comment.
 */
package com.prilemex.pp.model;

import java.io.Serializable;

/**
 * The answer to posting a comment: the poster (user_info) and the comment itself (pl_info).
 */
public class CommentBaen implements Serializable {

    private UserInfoBean user_info;
    private PlInfoBean pl_info;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public PlInfoBean getPl_info() {
        return pl_info;
    }

    /**
     * Only the poster's picture and name, enough to show the new comment at once.
     */
    public static class UserInfoBean implements Serializable {

        private String img;
        private String username;

        public String getImg() {
            return img;
        }

        public String getUsername() {
            return username;
        }
    }

    /**
     * The same comment fields as a CommentListBaen row, without the poster's picture and name.
     */
    public static class PlInfoBean implements Serializable {

        private String time;
        private String content;
        private String uid;
        private String id;
        private String ref_id;

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }

        public String getUid() {
            return uid;
        }

        public String getId() {
            return id;
        }

        public String getRef_id() {
            return ref_id;
        }
    }
}
