/*
 * Owns the SQLite database that holds each vehicle's maintenance plan: one row per plate and item,
 * with its category, vehicle type and interval in km. Inserisci_voce writes rows, the two query
 * methods read them in insertion order, and the other methods update or remove them by plate,
 * category and item. The update and delete methods close the SQLiteDatabase they are given, so
 * callers need a new one for each such call.
 */
package com.myapp.ugo.agendamoto2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for DatiBase.db, the service plan: one row per item of a plate, with its interval in km.
 * Cursors give Targa, Tipo_Moto, Categoria, Intervento and Km_programmato as columns 0 to 4.
 */
public class DbBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NOME = "DatiBase.db";
    private static final int DATABASE_VERSIONE = 1;
    private static final String Tabella = "Tab_Base";

    private static final String DatiBase_QUERY = "CREATE TABLE " + Tabella
            + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "Targa TEXT," +
            "Tipo_Moto TEXT," +
            "Categoria TEXT," +
            "Intervento TEXT," +
            "Km_programmato INT)";

    /**
     * Projection shared by both queries: indexes 0 to 4 in declared order, with _id last at index
     * 5.
     */
    private String[] colonne = new String[]{
            "Targa",
            "Tipo_Moto",
            "Categoria",
            "Intervento",
            "Km_programmato",
            "_id"
    };

    public DbBaseHelper(Context context) {
        super(context, DB_NOME, null, DATABASE_VERSIONE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DatiBase_QUERY);
    }

    /**
     * Called only when DATABASE_VERSIONE rises above the stored version; at 1 it does nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The km arrives as the text typed by the user; SQLite stores numeric text as an integer.
     */
    public void Inserisci_voce(String Targa, String Tipo_Moto, String Categoria, String Intervento, String Km,
                               SQLiteDatabase database) {
        ContentValues valori = new ContentValues();
        valori.put("Targa", Targa);
        valori.put("Tipo_Moto", Tipo_Moto);
        valori.put("Categoria", Categoria);
        valori.put("Intervento", Intervento);
        valori.put("Km_programmato", Km);
        // No uniqueness constraint exists, so inserting the same plate, category and item twice
        // gives two rows.
        database.insert(Tabella, null, valori);
    }

    /**
     * Rows of every plate, in insertion order. The caller closes the cursor.
     */
    public Cursor DatiBaseQuery(SQLiteDatabase db) {
        return db.query(Tabella, colonne, null, null, null, null, "_id ASC");
    }

    /**
     * Rows of one plate, in insertion order.
     */
    public Cursor DatiBaseQuery_Global(String Targa, SQLiteDatabase db) {
        return db.query(Tabella, colonne, "Targa =?", new String[]{Targa}, null, null, "_id ASC");
    }

    /**
     * Sets the interval of one item of a plate. Num_righe, Tipo_Moto and Km_precedenti take no
     * part in the match.
     */
    public void Aggiorna_Km_Programmati(int Num_righe, String Targa, String Tipo_Moto, String Categoria,
                                        String Intervento, int Km_programmato, int Km_precedenti,
                                        SQLiteDatabase database) {
        ContentValues valori = new ContentValues();
        valori.put("Km_programmato", Km_programmato);
        // Every row matching plate, category and item is updated, duplicates included.
        database.update(Tabella, valori, "Targa =? AND Categoria =? AND Intervento =?",
                new String[]{Targa, Categoria, Intervento});
        // Closes the database passed in; the caller must not use it afterwards.
        database.close();
    }

    public void Cancella_Scadenza(String Targa, String Categoria, String Intervento, SQLiteDatabase database) {
        // Removes every row with that plate, category and item, then closes the database passed
        // in.
        database.delete(Tabella, "Targa =? AND Categoria =? AND Intervento =?",
                new String[]{Targa, Categoria, Intervento});
        database.close();
    }

    public void Cancella_dati_Targa(String Targa, SQLiteDatabase database) {
        // Removes the whole plan of one plate in a single statement, then closes the database.
        database.delete(Tabella, "Targa =?", new String[]{Targa});
        database.close();
    }
}
