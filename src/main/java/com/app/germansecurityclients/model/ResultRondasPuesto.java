/*
 * Holds a place's RondaPuesto patrols as an array under data.patrols.
 */
package com.app.germansecurityclients.model;

public class ResultRondasPuesto {

    Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        RondaPuesto[] patrols;

        public RondaPuesto[] getPatrols() {
            return patrols;
        }
    }

}
