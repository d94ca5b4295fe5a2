/*
 * Response shape for a patrol's past runs, reached through data.history. Each entry pairs the
 * run's own id with the patrol's id and name, plus start and end times kept as strings. Any date
 * parsing or ordering is therefore left to the caller.
 */
package com.app.germansecurityclients.model;

public class ResultHistoryRonda {

    Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        RondaHistory[] history;

        public RondaHistory[] getHistory() {
            return history;
        }
    }

    /**
     * One run of a patrol. id is the run's id (id_reg_ronda elsewhere), id_ronda the patrol's.
     */
    public class RondaHistory {
        int id;
        int id_ronda;
        String nombre_ronda;
        String fecha_ini;
        String fecha_fin;

        public int getId() {
            return id;
        }

        public int getId_ronda() {
            return id_ronda;
        }

        public String getNombre_ronda() {
            return nombre_ronda;
        }

        public String getFecha_ini() {
            return fecha_ini;
        }

        public String getFecha_fin() {
            return fecha_fin;
        }
    }

}
