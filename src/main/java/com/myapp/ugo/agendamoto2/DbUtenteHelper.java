/*
 * Stores user and motorcycle records in Tab_Utente. Apart from the insert, every write finds rows
 * by the Targa column, so all rows sharing a plate change together. Each write method closes the
 * passed database except Ordina_utente. Dati_UtenteQuery lists rows by Num_Utente, which
 * Ordina_utente rewrites.
 */
package com.myapp.ugo.agendamoto2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbUtenteHelper extends SQLiteOpenHelper {

    private static final String DB_NOME = "DB_Utente.db";
    private static final int DATABASE_VERSIONE = 3;
    private static final String Tabella = "Tab_Utente";

    private static final String DatiUtente_QUERY = "CREATE TABLE " + Tabella
            + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "Num_Utente INT," +
            "Nome TEXT," +
            "Moto TEXT," +
            "Modello TEXT," +
            "Targa TEXT," +
            "Anno TEXT," +
            "Km_Utente_Iniziale INT," +
            "Tipo_Moto TEXT," +
            "Utente_Foto TEXT)";

    /**
     * Brings older files up to the column set of DatiUtente_QUERY. Fresh files already get
     * Utente_Foto from onCreate.
     */
    private static final String Aggiungi_Utente_Foto =  "ALTER TABLE " + Tabella +
            " ADD COLUMN" + " Utente_Foto TEXT";

    private SQLiteDatabase db_Utente;


    /**
     * Cursor column order: Num_Utente is at index 0 and _id comes last at index 9.
     */
    private String[] colonne = new String[]{
            "Num_Utente",
            "Nome",
            "Moto",
            "Modello",
            "Targa",
            "Anno",
            "Km_Utente_Iniziale",
            "Tipo_Moto",
            "Utente_Foto",
            "_id"

    };


    private Cursor cursor;

    public DbUtenteHelper(Context context) {
        super(context, DB_NOME, null, DATABASE_VERSIONE);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DatiUtente_QUERY);
    }

    public void Registra_Utente(int Num_Utente, String Nome, String Modello, String Marca, String Targa,
                                String Anno, int Km_utente, String TipoMoto, String Foto, SQLiteDatabase database) {

        ContentValues valori = new ContentValues();
        valori.put("Num_Utente", Num_Utente);
        valori.put("Nome", Nome);
        // The Modello argument is stored in the Moto column and Marca in Modello.
        valori.put("Moto", Modello);
        valori.put("Modello", Marca);
        valori.put("Targa", Targa);
        valori.put("Anno", Anno);
        valori.put("Km_Utente_Iniziale", Km_utente);
        valori.put("Tipo_Moto",  TipoMoto);
        valori.put("Utente_Foto", Foto);


        database.insert(Tabella, null, valori);
        // Closes the caller's handle after the insert.
        database.close();

    }


    public Cursor Dati_UtenteQuery(SQLiteDatabase db) {

        // Rows are ordered by Num_Utente ascending; rows with equal numbers come back in no
        // defined order.
        String sort = "Num_Utente" + " ASC";
        Cursor dati_utente = db.query
                (
                        Tabella,
                        colonne,
                        null,
                        null,
                        null,
                        null,
                        sort
                );
        return dati_utente;
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every version rise, from any oldVersion, runs this single ALTER. A file that already
        // has Utente_Foto makes it throw; the error is logged and the file opens as it is.
        if (newVersion > oldVersion) {
            try {
                db.execSQL(Aggiungi_Utente_Foto);
            } catch (Exception e) {
                Log.e("Utente_Foto inserita", e.toString());
            }
        }
    }

    public void Aggiorna_Km_Utente(int Num_righe, String targa, int km_utente, String Nome,
                                   SQLiteDatabase database) {
        ContentValues valori = new ContentValues();

        // Only Km_Utente_Iniziale is written, on every row whose Targa matches.
        valori.put("Km_Utente_Iniziale", km_utente);
        database.update(Tabella, valori, "Targa" + " =?",
                new String[]{targa});
        database.close();
    }
    public void Aggiorna_Foto(String targa, String immagine, SQLiteDatabase database){
        ContentValues valori = new ContentValues ();
        valori.put("Utente_Foto", immagine);
        // Replaces the stored Utente_Foto text for every row with that plate.
        database.update(Tabella, valori, "Targa" +" =?",
                new String[] {targa});
        database.close();
    }

    public void Cancella_Utente (String Targa_utente, SQLiteDatabase database){
        // Removes every row with that plate and then closes the handle.
        database.delete(Tabella, "Targa" + "=?",
                new String[]{Targa_utente});
        database.close();
    }

   public Cursor Ordina_utente (String Targa, int num_utente, SQLiteDatabase database){

        ContentValues valori = new ContentValues();
        // Sets this plate's Num_Utente, moving it within Dati_UtenteQuery's sort. For example, 0
        // places it ahead of rows numbered 1 and 2.
        valori.put("Num_Utente", num_utente);
        database.update(Tabella, valori, "Targa" +" =?",
                new String[] {Targa});

        // Returns the cursor field, not a query result; the update above carries the effect, and
        // the handle stays open.
        return cursor;
   }

}
