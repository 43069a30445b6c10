/*
 * Stand-in for firminapp's PostDataModel (com.firminapp.easyRequestMaker): the header and the form
 * fields (key and value) of a request.
 */
package com.firminapp.easyRequestMaker;

public final class PostDataModel {

    private PostDataModel() {
    }

    /** A key and its value. */
    static class Key_Value {
        private final String key;
        private final String value;

        Key_Value(String key, String value) {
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

    public static class Header extends Key_Value {
        public Header(String key, String value) {
            super(key, value);
        }
    }

    public static class Post extends Key_Value {
        public Post(String key, String value) {
            super(key, value);
        }
    }
}
