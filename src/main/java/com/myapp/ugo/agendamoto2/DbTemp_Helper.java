/*
 * Keeps a scratch table of per-plate status rows. ScriviDatiTemp appends rows, ordina_temporaneo
 * reads all of them with the highest rischio_temp first, and cancella_db removes one plate's rows.
 * onUpgrade is empty, so version 1 is the only schema this helper sets up.
 */
package com.myapp.ugo.agendamoto2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbTemp_Helper extends SQLiteOpenHelper {

        private static final String DB_NOME = "DBTemp.db";
        private static final int DATABASE_VERSIONE = 1;
        private static final String Tabella = "Tab_Tempemporanea";

        private static final String DatiTempQuery = "CREATE TABLE " + Tabella
                + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Targa_Base TEXT," +
                "intervento TEXT," +
                "desc_temp TEXT," +
                "Categoria_temp TEXT," +
                "rischio_temp INT," +
                "colore_rischio_temp INT," +
                "semaforo_temp INTEGER," +
                "image_id INTEGER," +
                "uso_perc_temp INT)" ;

        /**
         * Contains no _id, so cursors from ordina_temporaneo have no _id column; index 0 is
         * Targa_Base.
         */
        private static final String [] Colonne = {
                "Targa_Base",
                "intervento",
                "desc_temp",
                "Categoria_temp",
                "rischio_temp",
                "colore_rischio_temp",
                "semaforo_temp",
                "image_id",
                "uso_perc_temp"
        };

        public DbTemp_Helper(Context context) {
            super(context, DB_NOME, null, DATABASE_VERSIONE);
        }

        public void onCreate(SQLiteDatabase db) {

            db.execSQL(DatiTempQuery);
        }

        public void onUpgrade(SQLiteDatabase db, int i, int i1) {

        }

        public void ScriviDatiTemp(String Targa, Integer image_id, String Intervento, String Desc, String Categoria, int rischio_temp,
                                   int color_rischio, Integer semaforo_temp, String perc_uso, SQLiteDatabase db) {

            // perc_uso arrives as a String but goes into an INT column. SQLite affinity stores
            // numeric text such as "42" as integer 42 and keeps non-numeric text as text.
            ContentValues valori = new ContentValues();

            valori.put("Targa_Base", Targa);
            valori.put("image_id", image_id );
            valori.put("intervento", Intervento);
            valori.put("desc_temp", Desc);
            valori.put("Categoria_temp", Categoria);
            valori.put("rischio_temp", rischio_temp );
            valori.put("colore_rischio_temp", color_rischio );
            valori.put("semaforo_temp", semaforo_temp);
            valori.put("uso_perc_temp", perc_uso);

            // Appends without checking for an existing row for the plate, and leaves the handle
            // open.
            db.insert(Tabella, null, valori);



        }
            public Cursor ordina_temporaneo(SQLiteDatabase database){
        // No filter is applied: rows for every plate come back, highest risk first.
        String sort_order = "rischio_temp" + " DESC";

        Cursor c = database.query(
                Tabella,
                Colonne,
                null,
                null,
                null,
                null,
                sort_order);
        return c;
    }

        public void cancella_db(String Targa, SQLiteDatabase database){

            // Clears one plate's rows and then closes the handle, unlike ScriviDatiTemp.
            database.delete(Tabella, "Targa_Base" + "=?",
                    new String[]{Targa});
            database.close();
        }





}
