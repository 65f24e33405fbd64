/*
 * Opens the DB_Interventi.db SQLite file at schema version 7 and owns the fuel refill table. Each
 * row is one refill, with plate, odometer kilometres, litres, price per litre, date and cost.
 * Callers build the helper, get a database from it, then read one plate's refills through
 * leggi_dati_carburante.
 */
package com.myapp.ugo.agendamoto2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

// Classe col compito: Costruttore della base dati (Rifornimenti carburante)

public class DbCarburantiHelper extends SQLiteOpenHelper {

    private static final String DB_NOME = "DB_Interventi.db";
    private static final int DATABASE_VERSIONE = 7;
    private Cursor cursor;
    private static final String Tabella = "Tab_Carburante";
    /**
     * Column names by position: both INTERV_QUERY and the query index this array, so reordering it
     * changes which column each index means.
     */
    private static final String[] colonne_carburante = {
            "_id",
            "Targa_Base",
            "Km_rifornimento",
            "litri",
            "prezzo_litro",
            "data",
            "costo"};
    //comandi in linguaggio SQL per la creazione del database
    private static final String INTERV_QUERY = "CREATE TABLE " + Tabella + " ( "
            + colonne_carburante[0] + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + colonne_carburante[1] + " TEXT,"
            + colonne_carburante[2] + " INT,"
            + colonne_carburante[3] + " DOUBLE,"
            + colonne_carburante[4] + " DOUBLE,"
            + colonne_carburante[5] + " TEXT,"
            + colonne_carburante[6] + " DOUBLE)";

    public DbCarburantiHelper(Context context) {
        super(context, DB_NOME, null, DATABASE_VERSIONE);
        Log.d("DbCarburantiHelper ", "Database creato / aperto..");
    }

    /**
     * SQLiteOpenHelper runs this only when the database file does not exist yet, so the table is
     * created once.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(INTERV_QUERY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The plate is bound through the ? placeholder rather than joined into the SQL. Rows come back
     * ordered by kilometres, lowest first, and the caller must close the returned cursor.
     */
    public Cursor leggi_dati_carburante(String targa_moto, SQLiteDatabase db) {
        String selezione = colonne_carburante[1] + " =?";
        String[] argomenti_selezione = {targa_moto};
        String ordinamento = colonne_carburante[2] + " ASC";
        cursor = db.query(Tabella,colonne_carburante,selezione,argomenti_selezione,null,null,ordinamento);
        return cursor;
    }

}
