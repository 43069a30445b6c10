/*
 * Stand-in for firminapp's MyMethods (com.firminapp.easyRequestMaker): the HTTP method of a
 * request; the app only posts forms.
 */
package com.firminapp.easyRequestMaker;

public enum MyMethods {
    POST
}
