/*
 * Holds one maintenance intervention for a motorcycle as plain fields: plate, bike type, category,
 * intervention text, kilometres, date and record id. The constructor is where values are shaped:
 * the kilometre string is parsed and stored back already formatted for display, while the other
 * values are kept as given.
 */
package com.myapp.ugo.agendamoto2;

import java.text.DecimalFormat;

// Classe col compito: Costruttore della base dati (Interventi manutenzione)

public class DbBase_Data {

    private String Targa;
    private String Intervento;
    private String Km_intervento;
    private String data;
    private String Categoria;
    private String Tipo_Moto;
    private int _ID;

    public String getTipo_Moto() {
        return Tipo_Moto;
    }

    public void setTipo_Moto(String tipo_Moto) {
        Tipo_Moto = tipo_Moto;
    }

    public String getTarga() {
        return Targa;
    }

    public void setTarga(String targa) {
        Targa = targa;
    }

    public String getCategoria() {
        return Categoria;
    }

    public void setCategoria(String categoria) {
        Categoria = categoria;
    }

    public String getIntervento() {
        return Intervento;
    }

    public void setIntervento(String intervento) {
        Intervento = intervento;
    }

    public String getKm_intervento() {
        return Km_intervento;
    }

    public void setKm_intervento(String km_intervento) {
        Km_intervento = km_intervento;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void set_ID(int _ID) {this._ID = _ID;}

    /**
     * The kilometre argument must be an integer string, since an empty or decimal value makes
     * Integer.parseInt throw NumberFormatException and no object is built. For example, "12500"
     * becomes "12,500" with an English default locale or "12.500" with an Italian one, because
     * DecimalFormat uses the default locale's grouping separator.
     */
    public DbBase_Data(String targa, String tipo_Moto, String categoria, String intervento, String km_intervento, String data_intervento, int id_intervento) {
        Targa = targa;
        Categoria = categoria;
        Intervento = intervento;
        Km_intervento = km_intervento;
        Tipo_Moto = tipo_Moto;
        int km_moto = Integer.parseInt(km_intervento);
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        Km_intervento = formatter.format(km_moto);
        data = data_intervento;
        _ID = id_intervento;

    }

}
