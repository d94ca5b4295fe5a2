/*
 * Response shape for a client's places, reached through data.places_list, each place with an id, a
 * name and an address. Data and ClientPlace are both inner, non-static classes, so every
 * ClientPlace belongs to a Data, which in turn belongs to a ClientPuestos.
 */
package com.app.germansecurityclients.model;

public class ClientPuestos {

    Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        ClientPlace[] places_list;

        public ClientPlace[] getPlaces_list() {
            return places_list;
        }

        /**
         * Nested inside Data, so callers name it ClientPuestos.Data.ClientPlace.
         */
        public class ClientPlace {
            int id;
            String name;
            String address;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getAddress() {
                return address;
            }
        }
    }

}
