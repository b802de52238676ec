/*
 * Pairs the responseCode and responseMessage status with a list of Post entries. Each Post holds
 * an id, title, picture, creation time and its Business, which here carries only a timezone.
 */
package pro.elvilor.messaginglk.Models.ClientAPIModels;

import java.util.List;

/**
 * Reply of getNewsItems. A Post travels between screens as Gson JSON ("newsString").
 */
public class NewsListResponse {

    private int responseCode;
    private String responseMessage;
    private List<Post> posts;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public List<Post> getPosts() {
        return posts;
    }

    public static class Post {
        private int id;
        private String title;
        private String pic;
        /**
         * Plain text, not a date: parse it with the documented pattern in GMT before converting it
         * to any zone.
         */
        private String created;
        /**
         * Null if the reply never set it, so check it before reading the timezone.
         */
        private Business business;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        /**
         * GMT time in "yyyy-MM-dd HH:mm:ss" form.
         */
        public String getCreated() {
            return created;
        }

        public Business getBusiness() {
            return business;
        }
    }

    public static class Business {
        private String timezone;

        /**
         * A TimeZone id such as "Asia/Colombo".
         */
        public String getTimezone() {
            return timezone;
        }
    }
}
