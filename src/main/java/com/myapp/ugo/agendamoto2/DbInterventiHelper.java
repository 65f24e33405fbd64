/*
 * Stores maintenance entries (Tab_Interventi) and fuel fill-ups (Tab_Carburante) in one SQLite
 * file. Both tables are created directly at version 7, while older files are brought up to date by
 * adding columns and rewriting old category values. Callers pass an open SQLiteDatabase into most
 * methods. Most maintenance write methods close that handle after their statement, but the query
 * and fuel methods leave it open, so a caller needs a fresh handle after a closing call. Methods
 * that return a Cursor hand back a live result over a fixed column list, and the caller must close
 * it.
 */
package com.myapp.ugo.agendamoto2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbInterventiHelper extends SQLiteOpenHelper {

        private static final String DB_NOME = "DB_Interventi.db";
        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade on files stored at a lower version.
         * Every block there tests against this value.
         */
        private static final int DATABASE_VERSIONE = 7;
        private static final String Tabella = "Tab_Interventi";
        private static final String Tabella_carburante = "Tab_Carburante";

        private static final String INTERV_QUERY = "CREATE TABLE " + Tabella
                + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Targa_Base TEXT," +
                "Categoria TEXT," +
                "Intervento TEXT," +
                "Km_intervento INT," +
                "Km_programmato INT," +
                "data TEXT," +
                "costo DOUBLE," +
                "Note TEXT)";

        private static final String INTERV_QUERY_CARBURANTE = "CREATE TABLE " + Tabella_carburante +
                " ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "Targa_Base TEXT," +
                "Km_rifornimento INT," +
                "litri DOUBLE," +
                "prezzo_litro DOUBLE," +
                "data TEXT," +
                "costo DOUBLE)";

        /**
         * Column order of every maintenance cursor built here: Targa_Base is at index 0 and _id
         * comes last at index 8, so any positional getter on these cursors depends on this order.
         */
        private static final String [] colonne = new String[]   {
                "Targa_Base",
                "Categoria",
                "Intervento",
                "Km_intervento",
                "Km_programmato",
                "data",
                "costo",
                "Note",
                "_id" };

        /**
         * Unlike colonne, _id comes first here: index 0 is _id and index 1 is Targa_Base in fuel
         * cursors.
         */
        private static final String [] colonne_carburante = new String[] {
                "_id",
                "Targa_Base",
                "Km_rifornimento",
                "litri",
                "prezzo_litro",
                "data",
                "costo"
        };

        /**
         * Assigned by leggi_dati_carburante and returned unchanged by Aggiungi_carburante and
         * Modifica_ultimo_rifornimento. Those two therefore return whatever the last fuel read
         * produced, or null before any fuel read on this instance.
         */
        private Cursor cursor;


        public DbInterventiHelper(Context context) {
            super(context, DB_NOME, null, DATABASE_VERSIONE);
        }


        /**
         * Runs only for a file that does not exist yet, giving it the full current schema. The
         * ALTERs and category rewrites in onUpgrade never run for such files.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(INTERV_QUERY);
            db.execSQL(INTERV_QUERY_CARBURANTE);

        }

        /**
         * Each block tests newVersion, not oldVersion, and newVersion is always DATABASE_VERSIONE
         * (7), so any upgrade runs every block in order. For example, a version 6 file still runs
         * the costo and Note ALTERs. Those fail on the existing columns, are caught and logged,
         * and the category rewrites then match no old values and change nothing.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if( newVersion >= 2) {
                // Renames category LUBR_CATENA to TRASMISSIONE on all rows.
                aggiorna_db(db);
            }
            if( newVersion >= 4) {


                // SQLite rejects adding a column that already exists. The catch logs that error so
                // the rewrites below still run.
                try {
                    db.execSQL("ALTER TABLE " + Tabella
                            + " ADD COLUMN " + "costo" + " DOUBLE "    );

                } catch (Exception e) {
                    Log.e("Tabella costi inserita", e.toString());
                }
                // Folds MyOfficina1 through MyOfficina5 into the single value MyOfficina. A second
                // run finds no numbered names left, so it is a no-op.
                Converti_MyOfficina ( "MyOfficina1", db);
                Converti_MyOfficina ( "MyOfficina2", db );
                Converti_MyOfficina ( "MyOfficina3", db);
                Converti_MyOfficina ( "MyOfficina4", db );
                Converti_MyOfficina ( "MyOfficina5", db );

            }
            if(newVersion >= 5 ){
                // Same folding for Scadenza1 through Scadenza6 into Scadenza. A row tagged
                // Scadenza4 becomes Scadenza.
                Converti_Scadenze ( "Scadenza1", db  );
                Converti_Scadenze ( "Scadenza2", db );
                Converti_Scadenze ( "Scadenza3", db );
                Converti_Scadenze ( "Scadenza4", db  );
                Converti_Scadenze ( "Scadenza5", db);
                Converti_Scadenze ( "Scadenza6", db );

                // Same guarded ALTER as for costo: a file that already has Note logs the error and
                // continues.
                try {
                    db.execSQL("ALTER TABLE " + Tabella
                            + " ADD COLUMN " + "Note" + " TEXT ");
                } catch (Exception e) {
                    Log.e("Tabella note inserita", e.toString());
                }


            }
            if(newVersion >= 6 ){
                // Renames the three old category values. Sources and targets differ, so rerunning
                // has no effect.
                aggiorna_categoria ( "OLIO",  "OLIO_e_FILTRI", db );
                aggiorna_categoria ( "GOMME",  "PNEUMATICI", db );
                aggiorna_categoria ( "CANDELE",  "MOTORE", db );
            }

            if(newVersion >= 7 ) {
                // Not inside a try, unlike the ALTERs, so an SQL error here leaves onUpgrade by
                // exception and the open call that triggered the upgrade fails.
                db.execSQL("CREATE TABLE Tab_Carburante ( _id INTEGER PRIMARY KEY AUTOINCREMENT,Targa_Base TEXT, Km_rifornimento INT, litri DOUBLE, prezzo_litro DOUBLE, data TEXT, costo DOUBLE)");
            }

        }
    //***********************MANUTENZIONE*********************************************
        public void Agg_Manutenzione(String Targa, String Categoria, String Intervento, int Km_intervento, int Km_programmato, String Data, double costo, String Note, SQLiteDatabase db) {
            // Appends one maintenance row with all eight data columns; _id is assigned by
            // AUTOINCREMENT.
            ContentValues valori = new ContentValues();
            valori.put("Targa_Base", Targa);
            valori.put("Categoria", Categoria);
            valori.put("Intervento", Intervento);
            valori.put("Km_intervento", Km_intervento);
            valori.put("Km_programmato", Km_programmato);
            valori.put("data", Data);
            valori.put("costo", costo);
            valori.put("Note",Note);
            db.insert(Tabella, null, valori);
            // Closes the caller's handle, so any further call needs a newly opened database.
            db.close();
        }
        /**
         * Sets Categoria to categoria on every row equal to categoriaprec. The update count is not
         * read, so true comes back whether zero or many rows changed.
         */
        private boolean aggiorna_categoria (String categoriaprec, String categoria, SQLiteDatabase database){
            ContentValues valori = new ContentValues();
            valori.put("Categoria", categoria );
            database.update (Tabella, valori, "Categoria" + " =?",
                    new String [] {categoriaprec});
            return true;

        }

        /**
         * Same pattern as aggiorna_categoria, with the fixed target Scadenza.
         */
        private boolean Converti_Scadenze (String categoriaprec, SQLiteDatabase database){
            ContentValues valori = new ContentValues();
            valori.put("Categoria", "Scadenza" );
            database.update (Tabella, valori, "Categoria" + " =?",
                    new String [] {categoriaprec});
            return true;

        }
        /**
         * Same pattern, with the fixed target MyOfficina.
         */
        private boolean Converti_MyOfficina (String categoriaprec, SQLiteDatabase database){
            ContentValues valori = new ContentValues();
            valori.put("Categoria", "MyOfficina" );
            database.update (Tabella, valori, "Categoria" + " =?",
                    new String [] {categoriaprec});
            return true;

        }

        /**
         * Same pattern, fixed to LUBR_CATENA to TRASMISSIONE.
         */
        private boolean aggiorna_db (SQLiteDatabase database){
            ContentValues valori = new ContentValues();
            valori.put("Categoria", "TRASMISSIONE" );
            database.update (Tabella, valori, "Categoria" + " =?",
                    new String [] {"LUBR_CATENA"});
            return true;

        }
        /**
         * Only Intervento is written, on every row sharing the plate and category. Three entries
         * in one category for one plate all receive the same new name.
         */
        public void Modifica_voce(String Targa, String Categoria, String Intervento_prec, int Km_intervento, int Km_programmato, String Data, SQLiteDatabase database) {
            ContentValues valori = new ContentValues();
            valori.put("Intervento", Intervento_prec);

            database.update(Tabella, valori, "Targa_Base" + " =? AND " + "Categoria" + " =?",
                    new String[]{Targa, Categoria});
            database.close();
        }


        public void Modifica_Intervento_scadenze(String Targa, String Categoria, String Intervento,
                                       int Km_intervento, String Data, double Costo, String Note, SQLiteDatabase database){

        ContentValues valori_mod = new ContentValues ();
            valori_mod.put("data", Data);
            valori_mod.put("costo", Costo);
            valori_mod.put("Note", Note);



        // Km_intervento is bound as text, for example 12000 as "12000". The INT column's integer
        // affinity converts it for the comparison, so it still matches rows stored as 12000.
        database.update(Tabella, valori_mod, "Targa_Base" + " =? AND "
                        + "Categoria" + " =? AND "
                        + "Intervento" + " =? AND "
                        + "Km_intervento" + " =?",
                new String[]{Targa, Categoria, Intervento, String.valueOf(Km_intervento)});
        database.close();
       }


    /**
     * Targets a single row by _id, for example riga_id "15", and rewrites km, scheduled km, date,
     * cost and note. Plate, category and intervention stay as stored, and true is returned whether
     * or not a row matched.
     */
    public boolean Modifica_Intervento (String riga_id, String Targa, String Categoria, String Intervento_prec, int Km_intervento, int Km_prog, String Data, double costo, String Note, SQLiteDatabase database){
            ContentValues valori_mod = new ContentValues ();
            valori_mod.put("Km_intervento", Km_intervento);
            valori_mod.put("Km_programmato", Km_prog);
            valori_mod.put("data", Data);
            valori_mod.put("costo", costo);
            valori_mod.put("Note", Note);



            database.update(Tabella, valori_mod, "_id"+ " =?" ,
                new String[]{riga_id});
            database.close();
            return  true;
    }

       /**
        * Changes cost only where all five values match. data is compared as exact text, so a date
        * written in another format than the stored one matches nothing.
        */
       public void Modifica_costo(String Targa, String Categoria, String Intervento_prec, int Km_intervento, String Data, double costo, SQLiteDatabase database){
           ContentValues valori_mod = new ContentValues ();
           valori_mod.put("costo", costo);

           database.update(Tabella, valori_mod, "Targa_Base" + " =? AND "
                   + "Categoria" + " =? AND "
                   + "Intervento" + " =? AND "
                   + "Km_intervento" + " =? AND "
                   + "data" +" =?" ,
                   new String[]{Targa, Categoria, Intervento_prec,String.valueOf(Km_intervento), Data});
           database.close();
       }
        /**
         * Rows for one plate, lowest km first and, for equal km, by intervention name. db must
         * stay open while the cursor is read.
         */
        public Cursor InterventiQuery_Targa(SQLiteDatabase db, String filtro_targa) {

        String FiltroQuery = "Targa_Base" + " =?";
        String[] FiltroQuery_String = new String [] { filtro_targa };

        String sort_By = "Km_intervento" +" ASC, " +
                "Intervento" + " ASC";

            Cursor cursor = db.query
                (
                Tabella,     // table name
                colonne,        // columns to return
                FiltroQuery,
                FiltroQuery_String, // values to bind to the WHERE clause
                null,    // columns to group by
                null,                               // columns to filter by row groups
                sort_By    // sort order
                );
        return cursor;
}
        /**
         * Same plate filter with km descending, so the first row holds the highest km. Rows with
         * equal km come back in no defined order.
         */
        public Cursor Interv_Query_Ordine_inverso (String filtro_targa, SQLiteDatabase database){
            String [] filtro_targa_string = new String[]{filtro_targa};
            String Filtro_Query = "Targa_Base" + " =?";
            String sort_By = "Km_intervento" +" DESC";
            Cursor cursor = database.query
                (
                Tabella,
                colonne,
                Filtro_Query,
                filtro_targa_string,
                null,
                null,
                sort_By
                );
        return cursor;
        }

        /**
         * No filter: every plate's rows, alphabetical by intervention.
         */
        public Cursor InterventiQuery(SQLiteDatabase db) {
        String sort_By = "Intervento" + " ASC";
        Cursor cursor = db.query
                (
                        Tabella,
                        colonne,
                        null,
                        null,
                        null,
                        null,
                        sort_By
                );
        return cursor;
        }
        /**
         * One plate and one intervention name across all categories, grouped by category and then
         * ascending km.
         */
        public Cursor Query_Targa_Intervento (SQLiteDatabase database, String targa, String intervento){
            String Filtro_Query = "Targa_Base" + " =? AND " + "Intervento" + " =?";

            String[] Filtro_etere = new String[]{targa, intervento};

            String sort_By = "Categoria" + " ASC," +
                    "Intervento" + " ASC," +
                    "Km_intervento" + " ASC";
            Cursor cursor = database.query(
                    Tabella,
                    colonne,
                    Filtro_Query,
                    Filtro_etere,
                    null,
                    null,
                    sort_By

            );
            return cursor;
        }

        public void InterventiQuery_Targa_Intervento (SQLiteDatabase db, String targa, String intervento) {
            String Filtro_QueryCol = "Targa_Base" + " =?" + " AND " + "Intervento" + " =?";
            String [] Filtro_etere = new String[] {  targa,  intervento };


            String sort_By = "Intervento" +" ASC," +
                    "Km_intervento" + " ASC";

            Cursor cursor = db.query
                    (
                            Tabella,
                            colonne,
                            Filtro_QueryCol,
                            Filtro_etere,
                            null,
                            null,
                            sort_By
                    );
            cursor.close();

        }

        /**
         * No WHERE clause is applied: every row is returned, sorted by km, then plate, then
         * intervention.
         */
        public Cursor InterventiQuery_Global(SQLiteDatabase db, String intervento, String Targa_Base, String voce_ricerca) {

        String sort_By = "Km_intervento" +" ASC," +
                "Targa_Base" + " ASC," +
                "Intervento" + " ASC";


        Cursor cursor = db.query
                (
                        Tabella,
                        colonne,
                        null,
                        null,
                        null,
                        null,
                        sort_By
                );
        return cursor;


    }

        /**
         * History of one intervention on one plate, oldest km first, so moveToLast lands on the
         * highest recorded km.
         */
        public Cursor InterventiQuery_Km(SQLiteDatabase db, String targa_in_uso, String Categoria, String Intervento) {
        String Filtro_etere [] = new String [] {targa_in_uso, Categoria, Intervento};

        String sort_By = "Km_intervento" + " ASC";
        Cursor cursor = db.query
                (
                        Tabella,
                        colonne,
                        "Targa_Base" + " =? AND " + "Categoria" + " =? AND " + "Intervento" + " =?",
                        Filtro_etere,
                        null,
                        null,
                        sort_By
                );
        return cursor;
        }

        /**
         * Empties Tab_Interventi for every plate but keeps the table and all fuel rows. The handle
         * stays open.
         */
        public void Cancella_Db (SQLiteDatabase Database){

        Database.delete(Tabella,null,null);

        }


        /**
         * Uses the helper's own readable handle instead of one passed in. It counts by running
         * SELECT * and closes the cursor but not the handle.
         */
        public int getTotalRows() {
        String query = "SELECT * FROM " + Tabella;

        SQLiteDatabase db_utente = this.getReadableDatabase();
        Cursor cursor_db_utente = db_utente.rawQuery(query, null);
        int totale = cursor_db_utente.getCount();
        cursor_db_utente.close();

        return totale;
         }

        /**
         * Sets data on every row with that plate, category and intervention, whatever their km.
         */
        public void Aggiorna_Data_Tasse(String Targa_Base, String Categoria, String Intervento, int Km_intervento, int Km_programmato, String data, SQLiteDatabase database) {
            ContentValues valori = new ContentValues();
            valori.put("data", data);
           database.update(Tabella, valori, "Targa_Base" + " =? AND "
                            + "Categoria" + " =? AND "
                            + "Intervento" + " =?",
                    new String[]{Targa_Base, Categoria, Intervento});
            database.close();
        }
    /**
     * Removes only this plate's maintenance rows; its Tab_Carburante rows remain.
     */
    public void Cancella_Interventi_Targa(String Targa, SQLiteDatabase database) {

        database.delete(Tabella, "Targa_Base" + "=?",
                new String[]{Targa});
        database.close();
    }

    /**
     * Deletes every row of one intervention under one category for the plate, across all km
     * values.
     */
    public void Cancella_Categoria_Interventi(String Targa, String Categoria, String intervento, SQLiteDatabase database) {

        database.delete(Tabella,
                "Targa_Base" + " =? AND "
                        + "Categoria" + " =? AND "
                        + "Intervento" + " =?",
                new String[]{Targa, Categoria, intervento});
        database.close();
    }


    public void Cancella_id(int id, SQLiteDatabase database){
        // The id is bound as text and the INTEGER PRIMARY KEY converts it for matching. Unlike the
        // deletes above, this leaves the handle open.
        database.delete(Tabella," _id =?", new String [] { String.valueOf(id) });

    }
//**********************************************TABELLA CARBURANTI*******************************************

    public Cursor leggi_dati_carburante (String filtro_targa, SQLiteDatabase database){
        // Fuel rows for one plate by ascending Km_rifornimento. The result is also kept in the
        // cursor field, so closing it here closes what the fuel write methods return.
        String [] filtro_targa_string = new String[]{filtro_targa};
        String Filtro_Query = "Targa_Base" + " =?";
        String sort_By = "Km_rifornimento" +" ASC";
        cursor = database.query
                (
                        Tabella_carburante,
                        colonne_carburante,
                        Filtro_Query,
                        filtro_targa_string,
                        null,
                        null,
                        sort_By
                );
        return cursor;


    }
    public Cursor Aggiungi_carburante(String Targa, int KM_rifornimento, double litri, double prezzo, String data, double costo, SQLiteDatabase database){

        // Stores costo as given; nothing here derives it from litri and prezzo, so the caller
        // keeps the three values consistent.
        ContentValues values = new ContentValues();
        values.put("Targa_Base", Targa);
        values.put("Km_rifornimento", KM_rifornimento);
        values.put("litri", litri);
        values.put("prezzo_litro", prezzo);
        values.put("data", data);
        values.put("costo", costo);

        database.insert(Tabella_carburante, null, values);

        // Returns the stored field, not a new query, so the inserted row appears only after
        // leggi_dati_carburante runs again.
        return  cursor;
    }

    /**
     * Rewrites cost, price per litre and litres of the row with this _id, leaving km, date and
     * plate unchanged. The handle stays open.
     */
    public Cursor Modifica_ultimo_rifornimento (int ID, double costo, double prezzo, double litri, SQLiteDatabase database){

        String [] filtro_targa = new String [] { String.valueOf(ID) };
        ContentValues values = new ContentValues();
        values.put("costo", costo);
        values.put("prezzo_litro", prezzo);
        values.put("litri", litri);

        database.update(Tabella_carburante, values, " _id =?", filtro_targa);
        return cursor;
    }
}
