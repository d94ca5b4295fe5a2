/*
 * Login response shape, with the token one level down under data.
 */
package com.app.germansecurityclients.model;

public class Client {

    Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        String token;

        public String getToken() {
            return token;
        }
    }

}
