/*
 * Exercises moving the three databases (DB_Utente, DatiBase and DB_Interventi) through the public
 * Documents folder. Export writes copies prefixed 2_, which the importa_2 menu item reads back.
 * Files prefixed 0_ are built here with a narrower table layout that has no cost or note columns.
 * They are picked up when the main activity opens, and again through importa_0. Each test checks
 * the result through the helpers' own queries by plate, as well as on the main activity.
 */
package com.myapp.ugo.agendamoto2;

import static com.myapp.ugo.agendamoto2.Telefono.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "it")
public class ExportImportTest {

    /**
     * The public Documents folder where the 0_ and 2_ files are written and read.
     */
    private final File documenti = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);

    /**
     * Runs Telefono's collega_dati before every test.
     */
    @Before
    public void telefono() throws Exception {
        collega_dati();
    }

    /**
     * Plates of all stored vehicles in cursor order, from column 4.
     */
    private static String targhe() {
        DbUtenteHelper h = new DbUtenteHelper(RuntimeEnvironment.getApplication());
        Cursor c = h.Dati_UtenteQuery(h.getReadableDatabase());
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) {
            s.append(c.getString(4)).append(';');
        }
        c.close();
        return s.toString();
    }

    /**
     * One entry per intervention of a plate: category, item, cost and note, from columns 1, 2, 6
     * and 7.
     */
    private static String interventi(String targa) {
        DbInterventiHelper h = new DbInterventiHelper(RuntimeEnvironment.getApplication());
        Cursor c = h.InterventiQuery_Targa(h.getReadableDatabase(), targa);
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) {
            s.append(c.getString(1)).append(' ').append(c.getString(2)).append(' ').append(c.getDouble(6))
                    .append(' ').append(c.getString(7)).append(';');
        }
        c.close();
        return s.toString();
    }

    @Test
    public void esporta_e_reimporta_due_veicoli() throws Exception {
        A_1_1_MainActivity main = primo_veicolo("AB123CD", "100", R.id.M_Catena);
        // Before any export the import item is disabled, and clicking it anyway leaves only the
        // first vehicle.
        assertFalse(menu(main).findItem(R.id.importa_2).isEnabled());
        shadowOf(main).clickMenuItem(R.id.importa_2);
        assertEquals("AB123CD;", targhe());

        shadowOf(main).clickMenuItem(R.id.aggiungi_moto);
        // The new Auto vehicle becomes the current one, and one intervention is written for it
        // directly.
        main = (A_1_1_MainActivity) registra(segui(), "EF456GH", "30000", R.id.Auto);
        DbInterventiHelper h = new DbInterventiHelper(RuntimeEnvironment.getApplication());
        h.Agg_Manutenzione("EF456GH", "MOTORE", "Candele", 29000, 12000, "01/02/2026", 40, "NGK", h.getWritableDatabase());

        shadowOf(main).clickMenuItem(R.id.export_2);
        assertEquals("Export successful", ShadowToast.getTextOfLatestToast());
        // Every database must be exported as a non-empty file whose name has the 2_ prefix.
        for (String nome : new String[]{"DB_Utente.db", "DatiBase.db", "DB_Interventi.db"}) {
            assertTrue(nome, new File(documenti, "2_" + nome).length() > 0);
        }

        // Deleting the current vehicle removes EF456GH and its interventions but keeps AB123CD.
        shadowOf(main).clickMenuItem(R.id.elimina_moto);
        tocca(main, R.id.cancella_definitivo);
        assertEquals("AB123CD;", targhe());
        assertEquals("", interventi("EF456GH"));

        // A fresh main activity finds the export and enables the import item.
        main = apri(A_1_1_MainActivity.class, new Intent());
        assertTrue(menu(main).findItem(R.id.importa_2).isEnabled());
        shadowOf(main).clickMenuItem(R.id.importa_2);
        // The import restores both plates, EF456GH first, together with its intervention. EF456GH
        // is shown as current, and its plan is back with 12 rows.
        assertEquals("EF456GH;AB123CD;", targhe());
        assertEquals("MOTORE Candele 40.0 NGK;", interventi("EF456GH"));
        main = apri(A_1_1_MainActivity.class, new Intent());
        assertEquals("EF456GH", testo(main, R.id.targa));
        DbBaseHelper b = new DbBaseHelper(RuntimeEnvironment.getApplication());
        Cursor c = b.DatiBaseQuery_Global("EF456GH", b.getReadableDatabase());
        assertEquals(12, c.getCount());
        c.close();
    }

    @Test
    public void importa_dall_app_precedente_e_aggiorna_gli_interventi() throws Exception {
        // Creates the databases directory named in this path and the Documents folder before the
        // 0_ files are written.
        new File(Environment.getDataDirectory(), "data/com.myapp.ugo.agendamoto/databases").mkdirs();
        documenti.mkdirs();

        // This user table has no photo column and is stamped as version 2; the other two files get
        // versions 1 and 3.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(documenti, "0_DB_Utente.db"), null);
        db.execSQL("CREATE TABLE Tab_Utente ( _id INTEGER PRIMARY KEY AUTOINCREMENT,Num_Utente INT,Nome TEXT,Moto TEXT,"
                + "Modello TEXT,Targa TEXT,Anno TEXT,Km_Utente_Iniziale INT,Tipo_Moto TEXT)");
        db.execSQL("INSERT INTO Tab_Utente (Num_Utente,Nome,Moto,Modello,Targa,Anno,Km_Utente_Iniziale,Tipo_Moto) "
                + "VALUES (0,'Ugo','Guzzi','V7','OLD111','2010',45000,'M_Catena')");
        db.setVersion(2);
        db.close();

        SQLiteDatabase base = SQLiteDatabase.openOrCreateDatabase(new File(documenti, "0_DatiBase.db"), null);
        base.execSQL("CREATE TABLE Tab_Base ( _id INTEGER PRIMARY KEY AUTOINCREMENT,Targa TEXT,Tipo_Moto TEXT,"
                + "Categoria TEXT,Intervento TEXT,Km_programmato INT)");
        base.execSQL("INSERT INTO Tab_Base (Targa,Tipo_Moto,Categoria,Intervento,Km_programmato) "
                + "VALUES ('OLD111','M_Catena','OLIO_e_FILTRI','Olio motore',6000)");
        base.setVersion(1);
        base.close();

        SQLiteDatabase interventi = SQLiteDatabase.openOrCreateDatabase(new File(documenti, "0_DB_Interventi.db"), null);
        // This table has no cost or note columns, so imported rows read back a cost of 0.0 and a
        // null note.
        interventi.execSQL("CREATE TABLE Tab_Interventi ( _id INTEGER PRIMARY KEY AUTOINCREMENT,Targa_Base TEXT,"
                + "Categoria TEXT,Intervento TEXT,Km_intervento INT,Km_programmato INT,data TEXT)");
        // These category names are mapped on import: LUBR_CATENA reads as TRASMISSIONE, OLIO as
        // OLIO_e_FILTRI, GOMME as PNEUMATICI, CANDELE as MOTORE, MyOfficina2 as MyOfficina and
        // Scadenza3 as Scadenza.
        String[][] righe = {{"LUBR_CATENA", "Olio alla catena"}, {"OLIO", "Olio motore"}, {"GOMME", "Gomma Anteriore"},
                {"CANDELE", "Candele"}, {"MyOfficina2", "Lavaggio"}, {"Scadenza3", "Bollo"}};
        for (String[] r : righe) {
            interventi.execSQL("INSERT INTO Tab_Interventi (Targa_Base,Categoria,Intervento,Km_intervento,Km_programmato,data) "
                    + "VALUES ('OLD111',?,?,40000,6000,'01/02/2020')", r);
        }
        interventi.setVersion(3);
        interventi.close();

        // Opening the main activity imports the 0_ files on its own. It shows the imported plate
        // and km, starts no other activity and offers importa_0.
        A_1_1_MainActivity main = apri(A_1_1_MainActivity.class, new Intent());
        assertEquals("OLD111", testo(main, R.id.targa));
        assertEquals("Km :  45.000", testo(main, R.id.Km_View));
        assertNull(segui());
        assertTrue(menu(main).findItem(R.id.importa_0).isVisible());

        // same km, so in name order
        assertEquals("Scadenza Bollo 0.0 null;MOTORE Candele 0.0 null;PNEUMATICI Gomma Anteriore 0.0 null;"
                + "MyOfficina Lavaggio 0.0 null;TRASMISSIONE Olio alla catena 0.0 null;OLIO_e_FILTRI Olio motore 0.0 null;",
                interventi("OLD111"));
        DbInterventiHelper h = new DbInterventiHelper(RuntimeEnvironment.getApplication());
        // The imported plate also accepts a refuel, which reads back as one row.
        h.Aggiungi_carburante("OLD111", 45000, 20, 1.5, "01/02/2020", 30, h.getWritableDatabase());
        Cursor c = h.leggi_dati_carburante("OLD111", h.getReadableDatabase());
        assertEquals(1, c.getCount());
        c.close();

        // the menu item brings the 0_ copies in again over what is there
        h.Cancella_Interventi_Targa("OLD111", h.getWritableDatabase());
        shadowOf(main).clickMenuItem(R.id.importa_0);
        assertTrue(interventi("OLD111").contains("TRASMISSIONE Olio alla catena"));
    }

    @Test
    public void un_db_utente_creato_con_la_foto_si_apre_dopo_un_cambio_di_versione() throws Exception {
        // Writes the app's own DB_Utente with an extra Utente_Foto column at version 2; the main
        // activity must still open on it and show the plate.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("DB_Utente.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE Tab_Utente ( _id INTEGER PRIMARY KEY AUTOINCREMENT,Num_Utente INT,Nome TEXT,Moto TEXT,"
                + "Modello TEXT,Targa TEXT,Anno TEXT,Km_Utente_Iniziale INT,Tipo_Moto TEXT,Utente_Foto TEXT)");
        db.execSQL("INSERT INTO Tab_Utente (Num_Utente,Nome,Moto,Modello,Targa,Anno,Km_Utente_Iniziale,Tipo_Moto) "
                + "VALUES (0,'Ugo','Guzzi','V7','OLD111','2010',45000,'M_Catena')");
        db.setVersion(2);
        db.close();

        A_1_1_MainActivity main = apri(A_1_1_MainActivity.class, new Intent());
        assertEquals("OLD111", testo(main, R.id.targa));
    }
}
