/*
 * Response shape for checkpoint history, where data.points lists the points, each with a name, a
 * marking date kept as text and the marcado_app markup. Point is an inner class of the outer type,
 * not of Data.
 */
package com.app.germansecurityclients.model;

public class ResultHistoryPoints {

    Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        Point[] points;

        public Point[] getPoints() {
            return points;
        }
    }

    public class Point {
        String nombre;
        String fecha_marcado;
        /**
         * HTML text, shown through Html.fromHtml.
         */
        String marcado_app;

        public String getNombre() {
            return nombre;
        }

        public String getFecha_marcado() {
            return fecha_marcado;
        }

        public String getMarcado_app() {
            return marcado_app;
        }
    }

}
