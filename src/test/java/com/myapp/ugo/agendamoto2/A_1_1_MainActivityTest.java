/*
 * Robolectric tests of the vehicle screens, run with Italian resources so toasts and km texts are
 * checked in their Italian form. Each test builds its state through the statically imported
 * Telefono helpers. It then checks both the visible views and the rows left in DbUtenteHelper,
 * DbBaseHelper and DbInterventiHelper.
 */
package com.myapp.ugo.agendamoto2;

import static com.myapp.ugo.agendamoto2.Telefono.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "it")
public class A_1_1_MainActivityTest {

    /**
     * Counts the rows and closes the cursor, so no assertion leaves one open.
     */
    private static int righe(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void primo_avvio_apre_la_registrazione() throws Exception {
        apri(A_1_1_MainActivity.class, new Intent());
        assertTrue(segui() instanceof A_1_2_Registra);
    }

    @Test
    public void registra_un_veicolo_e_il_suo_piano() throws Exception {
        A_1_1_MainActivity main = primo_veicolo("AB123CD", "12500", R.id.M_Catena);

        assertEquals("Ugo", testo(main, R.id.text_nome_utente));
        assertEquals("Guzzi", testo(main, R.id.text_nome_moto));
        assertEquals("V7", testo(main, R.id.text_nome_modello));
        assertEquals("2019", testo(main, R.id.text_anno_moto));
        assertEquals("AB123CD", testo(main, R.id.targa));
        assertEquals("Km :  12.500", testo(main, R.id.Km_View));
        assertEquals(R.mipmap.ic_moto_catena,
                shadowOf(((ImageView) main.findViewById(R.id.imm_moto)).getDrawable()).getCreatedFromResId());

        DbBaseHelper base = new DbBaseHelper(RuntimeEnvironment.getApplication());
        // M_Catena gives the 11 base items plus 5 chain items, 16 rows.
        assertEquals(16, righe(base.DatiBaseQuery_Global("AB123CD", base.getReadableDatabase())));
    }

    @Test
    public void la_registrazione_rifiuta_targa_vuota_km_non_interi_e_targa_esistente() throws Exception {
        A_1_1_MainActivity main = primo_veicolo("AB123CD", "100", R.id.SCOOTER);
        shadowOf(main).clickMenuItem(R.id.aggiungi_moto);
        Activity registra = segui();

        // An empty plate, a km that is not an integer and an already registered plate are each
        // refused, and each refused attempt returns null from registra.
        assertNull(registra(registra, "", "100", R.id.Auto));
        assertEquals("Dato non valido", ShadowToast.getTextOfLatestToast());
        assertNull(registra(registra, "ZZ999ZZ", "1.5", R.id.Auto));
        // Reset so the next toast check cannot pass on an older toast.
        ShadowToast.reset();
        assertNull(registra(registra, "AB123CD", "100", R.id.Auto));
        assertEquals("Targa già registrata", ShadowToast.getTextOfLatestToast());

        DbUtenteHelper utenti = new DbUtenteHelper(RuntimeEnvironment.getApplication());
        // The refused attempts wrote nothing: one user and the 12 plan rows of the SCOOTER
        // vehicle, which are 11 base items plus one belt.
        assertEquals(1, righe(utenti.Dati_UtenteQuery(utenti.getReadableDatabase())));
        DbBaseHelper base = new DbBaseHelper(RuntimeEnvironment.getApplication());
        assertEquals(12, righe(base.DatiBaseQuery(base.getReadableDatabase())));
    }

    @Test
    public void un_secondo_veicolo_diventa_attivo_e_resta_primo() throws Exception {
        A_1_1_MainActivity main = primo_veicolo("AB123CD", "100", R.id.M_Catena);
        shadowOf(main).clickMenuItem(R.id.aggiungi_moto);
        // The newly registered plate becomes active, and a fresh main screen still opens on it
        // because its row holds position 0.
        main = (A_1_1_MainActivity) registra(segui(), "EF456GH", "30000", R.id.Auto);
        assertEquals("EF456GH", testo(main, R.id.targa));
        assertEquals("Km :  30.000", testo(main, R.id.Km_View));

        A_1_1_MainActivity di_nuovo = apri(A_1_1_MainActivity.class, new Intent());
        assertEquals("EF456GH", testo(di_nuovo, R.id.targa));
    }

    @Test
    public void sceglie_il_veicolo_attivo_dalla_lista_delle_targhe() throws Exception {
        A_1_1_MainActivity main = primo_veicolo("AB123CD", "100", R.id.M_Catena);
        shadowOf(main).clickMenuItem(R.id.aggiungi_moto);
        main = (A_1_1_MainActivity) registra(segui(), "EF456GH", "30000", R.id.Auto);

        tocca(main, R.id.targa);
        assertTrue(visibile(main, R.id.sel_targa));
        // Row 1 is the older plate, since the newest vehicle is listed first.
        riga(main, R.id.sel_targa, 1);
        assertEquals("AB123CD", testo(main, R.id.targa));
        assertEquals("Km :  100", testo(main, R.id.Km_View));
        assertFalse(visibile(main, R.id.sel_targa));

        assertEquals("AB123CD", testo(apri(A_1_1_MainActivity.class, new Intent()), R.id.targa));
    }

    @Test
    public void cancella_il_veicolo_attivo_o_lo_tiene() throws Exception {
        A_1_1_MainActivity main = primo_veicolo("AB123CD", "100", R.id.M_Catena);
        shadowOf(main).clickMenuItem(R.id.aggiungi_moto);
        main = (A_1_1_MainActivity) registra(segui(), "EF456GH", "30000", R.id.Auto);
        DbInterventiHelper interventi = new DbInterventiHelper(RuntimeEnvironment.getApplication());
        // One intervention per plate, so the test can check that deletion removes only the deleted
        // plate's records.
        interventi.Agg_Manutenzione("EF456GH", "MOTORE", "Candele", 29000, 12000, "01/02/2026", 40, "", interventi.getWritableDatabase());
        interventi.Agg_Manutenzione("AB123CD", "MOTORE", "Candele", 90, 12000, "01/02/2026", 40, "", interventi.getWritableDatabase());

        shadowOf(main).clickMenuItem(R.id.elimina_moto);
        assertTrue(visibile(main, R.id.cancella_definitivo));
        // Cancel closes the box and keeps the active plate.
        tocca(main, R.id.annulla_cancella);
        assertFalse(visibile(main, R.id.cancella_definitivo));
        assertEquals("EF456GH", testo(main, R.id.targa));

        shadowOf(main).clickMenuItem(R.id.elimina_moto);
        tocca(main, R.id.cancella_definitivo);
        // After the active plate is deleted, the other plate is the one shown.
        assertEquals("AB123CD", testo(main, R.id.targa));
        DbUtenteHelper utenti = new DbUtenteHelper(RuntimeEnvironment.getApplication());
        assertEquals(1, righe(utenti.Dati_UtenteQuery(utenti.getReadableDatabase())));
        DbBaseHelper base = new DbBaseHelper(RuntimeEnvironment.getApplication());
        assertEquals(0, righe(base.DatiBaseQuery_Global("EF456GH", base.getReadableDatabase())));
        assertEquals(0, righe(interventi.InterventiQuery_Targa(interventi.getReadableDatabase(), "EF456GH")));
        assertEquals(1, righe(interventi.InterventiQuery_Targa(interventi.getReadableDatabase(), "AB123CD")));

        shadowOf(main).clickMenuItem(R.id.elimina_moto);
        tocca(main, R.id.cancella_definitivo);
        // Deleting the last vehicle leads back to registration.
        assertTrue(segui() instanceof A_1_2_Registra);
    }

    @Test
    public void manutenzioni_e_carburante_aprono_le_loro_pagine() throws Exception {
        A_1_1_MainActivity main = primo_veicolo("AB123CD", "12500", R.id.M_Cardano);
        tocca(main, R.id.carburante);
        Activity carburante = segui();
        assertTrue(carburante instanceof Carburante);
        assertEquals("AB123CD", testo(carburante, R.id.targa));

        tocca(main, R.id.continua);
        Activity selezione = segui();
        assertTrue(selezione instanceof A_2_0_Selezione_interventi);
        assertEquals("AB123CD", testo(selezione, R.id.txt_num_targa));
        // 12.500 is 12500 written with the Italian grouping separator.
        assertEquals("12.500", testo(selezione, R.id.km_moto));
        // Opening the maintenance screen finishes the main screen.
        assertTrue(main.isFinishing());
    }
}
