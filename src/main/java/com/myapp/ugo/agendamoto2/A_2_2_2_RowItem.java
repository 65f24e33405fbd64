/*
 * Holds one row of the situation list: an image resource, title, description, risk value,
 * traffic-light resource and usage percentage as text, set once in the constructor and read
 * through getters.
 */
package com.myapp.ugo.agendamoto2;

/**
 * One row of the situation list (A_2_2_0_Situazione), shown by A_2_2_1_adattaListViewAdapter.
 */
public class A_2_2_2_RowItem {

    private Integer imageId;
    private String title;
    private String desc;
    private int rischio;
    /**
     * Boxed like imageId, so it can hold null where an int could not.
     */
    private Integer semaforo;
    private String uso_perc;

    public A_2_2_2_RowItem(Integer imageId, String title, String desc, String categoria, int rischio,
                           int colore_rischio, Integer semaforo, String uso_perc) {
        this.imageId = imageId;
        this.title = title;
        this.desc = desc;
        this.rischio = rischio;
        this.semaforo = semaforo;
        this.uso_perc = uso_perc;
    }

    public Integer getImageId() {
        return imageId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getRischio() {
        return rischio;
    }

    public Integer getSemaforo() {
        return semaforo;
    }

    public String getUso_perc() {
        return uso_perc;
    }
}
