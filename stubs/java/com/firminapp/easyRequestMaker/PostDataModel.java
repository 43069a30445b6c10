/*
 * Stand-in for firminapp's PostDataModel (com.firminapp.easyRequestMaker): the header and the form
 * fields (key and value) of a request.
 */
package com.firminapp.easyRequestMaker;

public final class PostDataModel {

    private PostDataModel() {
    }

    public static class Header {
        private final String key;
        private final String value;

        public Header(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public static class Post {
        private final String key;
        private final String value;

        public Post(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
