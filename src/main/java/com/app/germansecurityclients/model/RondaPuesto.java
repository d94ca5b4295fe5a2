/*
 * One patrol: its id, the id of the place it belongs to, and its name.
 */
package com.app.germansecurityclients.model;

public class RondaPuesto {

    int id;
    int id_place;
    String nombre;

    public int getId() {
        return id;
    }

    public int getId_place() {
        return id_place;
    }

    public String getNombre() {
        return nombre;
    }

}
