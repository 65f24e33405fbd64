/*
 * Checks that DbBaseHelper's plan updates and deletions touch only the rows they target. The data
 * has two plates that share a category and item name, and one plate with the same item under two
 * categories.
 */
package com.myapp.ugo.agendamoto2;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbBaseHelperTest {

    private final DbBaseHelper base = new DbBaseHelper(RuntimeEnvironment.getApplication());

    /**
     * Lists a plate's plan rows in cursor order as "category/item=km", taken from columns 2, 3 and
     * 4.
     */
    private String righe(String targa) {
        StringBuilder s = new StringBuilder();
        Cursor c = base.DatiBaseQuery_Global(targa, base.getReadableDatabase());
        while (c.moveToNext()) {
            s.append(c.getString(2)).append('/').append(c.getString(3)).append('=').append(c.getInt(4)).append(' ');
        }
        c.close();
        return s.toString().trim();
    }

    /**
     * Three rows for AA (engine oil twice, under different categories) and one matching row for
     * BB.
     */
    private void piano() {
        SQLiteDatabase db = base.getWritableDatabase();
        base.Inserisci_voce("AA", "M_Catena", "OLIO_e_FILTRI", "Olio motore", "6000", db);
        base.Inserisci_voce("AA", "M_Catena", "OLIO_e_FILTRI", "Filtro olio", "6000", db);
        base.Inserisci_voce("AA", "M_Catena", "MyOfficina", "Olio motore", "9000", db);
        base.Inserisci_voce("BB", "Auto", "OLIO_e_FILTRI", "Olio motore", "6000", db);
    }

    @Test
    public void l_intervallo_cambia_solo_quella_voce_qualunque_km_precedente() {
        piano();
        // Only AA's engine oil under OLIO_e_FILTRI moves to 7500. The same item under MyOfficina
        // and the BB row keep their km.
        base.Aggiorna_Km_Programmati(0, "AA", "M_Catena", "OLIO_e_FILTRI", "Olio motore", 7500, 0, base.getWritableDatabase());
        assertEquals("OLIO_e_FILTRI/Olio motore=7500 OLIO_e_FILTRI/Filtro olio=6000 MyOfficina/Olio motore=9000", righe("AA"));
        assertEquals("OLIO_e_FILTRI/Olio motore=6000", righe("BB"));
    }

    @Test
    public void cancellare_una_voce_o_una_targa_lascia_le_altre() {
        piano();
        // Removing one item by plate, category and item keeps the plate's other rows. Removing the
        // whole plate then keeps BB.
        base.Cancella_Scadenza("AA", "OLIO_e_FILTRI", "Olio motore", base.getWritableDatabase());
        assertEquals("OLIO_e_FILTRI/Filtro olio=6000 MyOfficina/Olio motore=9000", righe("AA"));
        base.Cancella_dati_Targa("AA", base.getWritableDatabase());
        assertEquals("", righe("AA"));
        assertEquals("OLIO_e_FILTRI/Olio motore=6000", righe("BB"));
    }
}
