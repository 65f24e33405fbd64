/*
 * Robolectric tests for deadlines (Scadenze) on a registered scooter. They add, show, edit and
 * delete deadlines, delete them from the history, and read months left on the Situazione screen.
 * Small helpers build dates relative to today, fill the add form in the order the screen needs,
 * and reduce both database tables to one string so a whole stored state is compared in one assert.
 * One test replaces the default time zone, and the @After method restores it.
 */
package com.myapp.ugo.agendamoto2;

import static com.myapp.ugo.agendamoto2.Telefono.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "it")
public class ScadenzeTest {

    /**
     * Captured when the test instance is created, before any test changes the zone.
     */
    private final TimeZone fuso = TimeZone.getDefault();

    @After
    public void rimetti_il_fuso() {
        TimeZone.setDefault(fuso);
    }

    /**
     * Today plus the given days, in whatever default zone is set at the moment of the call.
     */
    private static Calendar tra(int giorni) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, giorni);
        return c;
    }

    private static String data(Calendar c) {
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    /**
     * Calendar.MONTH is 0-based, as DatePicker months are, so the three fields pass through
     * unchanged.
     */
    private static void scegli_data(Activity a, Calendar c) {
        tocca(a, R.id.box_old_data);
        Telefono.scegli_data(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The category name is confirmed with salva_cat before the date picker is opened; the note is
     * cleared so each save starts from an empty field.
     */
    private static void aggiungi(Activity a, String nome, Calendar scadenza, String costo) {
        tocca(a, R.id.aggiungi);
        scrivi(a, R.id.ed_intervento_aggiungi, nome);
        tocca(a, R.id.salva_cat);
        scegli_data(a, scadenza);
        scrivi(a, R.id.ed_costo, costo);
        scrivi(a, R.id.ed_note, "");
        tocca(a, R.id.salva);
    }

    /**
     * Each intervention row adds columns 1, 2, 5 and 6 separated by spaces, the sixth read as a
     * double. Base rows of type "Scadenza" add only their name. Every entry ends with ';', e.g.
     * "Scadenza Bollo <date> 120.0;Bollo;".
     */
    private static String scadenze() {
        DbInterventiHelper h = new DbInterventiHelper(RuntimeEnvironment.getApplication());
        Cursor c = h.InterventiQuery_Targa(h.getReadableDatabase(), "AB123CD");
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) {
            s.append(c.getString(1)).append(' ').append(c.getString(2)).append(' ').append(c.getString(5))
                    .append(' ').append(c.getDouble(6)).append(';');
        }
        c.close();
        DbBaseHelper b = new DbBaseHelper(RuntimeEnvironment.getApplication());
        c = b.DatiBaseQuery_Global("AB123CD", b.getReadableDatabase());
        while (c.moveToNext()) {
            if (c.getString(2).equals("Scadenza")) {
                s.append(c.getString(3)).append(';');
            }
        }
        c.close();
        return s.toString();
    }

    @Test
    public void scadenze_aggiunte_mostrate_cambiate_e_cancellate() throws Exception {
        A_2_0_Selezione_interventi s = selezione("AB123CD", "12500", R.id.SCOOTER);
        // Row 6 of the overview opens the deadline screen, which starts empty.
        riga(s, R.id.lista, 6);
        B_1_3_Scadenze sc = (B_1_3_Scadenze) segui();
        assertEquals(0, righe(sc, R.id.lista));

        tocca(sc, R.id.aggiungi);
        tocca(sc, R.id.salva_cat);
        // Saving a category with an empty name shows this toast, and cancelling stores nothing.
        assertEquals("Dato non valido", ShadowToast.getTextOfLatestToast());
        tocca(sc, R.id.add_annulla_cat);
        assertEquals("", scadenze());

        // summer time starts the day after tomorrow, so the 200 days to Assicurazione are an hour short
        Calendar inizio = tra(2), fine = tra(300);
        TimeZone.setDefault(new SimpleTimeZone(0, "Prova", inizio.get(Calendar.MONTH), inizio.get(Calendar.DAY_OF_MONTH), 0,
                3600000, fine.get(Calendar.MONTH), fine.get(Calendar.DAY_OF_MONTH), 0, 3600000));
        // Computed after the zone change, so the dates use the new zone.
        Calendar bollo = tra(20), assicurazione = tra(200);
        aggiungi(sc, "Bollo", bollo, "120");
        aggiungi(sc, "Assicurazione", assicurazione, "400");
        assertEquals(2, righe(sc, R.id.lista));
        assertEquals("Bollo", riga_testo(sc, R.id.lista, 0, R.id.textViewList));
        assertEquals(data(bollo), riga_testo(sc, R.id.lista, 0, R.id.textViewList2));
        assertTrue(riga_testo(sc, R.id.lista, 1, R.id.box_nota).startsWith("200 giorni alla scadenza"));
        // Interventions come back with Assicurazione before Bollo, while base names keep insertion
        // order.
        assertEquals("Scadenza Assicurazione " + data(assicurazione) + " 400.0;Scadenza Bollo " + data(bollo)
                + " 120.0;Bollo;Assicurazione;", scadenze());

        // The back key returns to the overview, where row 6 now shows Bollo with a full progress
        // bar.
        sc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        s = (A_2_0_Selezione_interventi) segui();
        assertEquals("Bollo", riga_testo(s, R.id.lista, 6, R.id.intervento));
        assertEquals(100, ((ProgressBar) riga_vista(s, R.id.lista, 6).findViewById(R.id.progressBar)).getProgress());

        tocca(s, R.id.info);
        A_2_2_0_Situazione sit = (A_2_2_0_Situazione) segui();
        Calendar oggi = Calendar.getInstance();
        // The difference counts calendar months only and ignores days. E.g. from April to February
        // of the next year gives (1 * 12) + 1 - 3 = 10.
        int mesi = (assicurazione.get(Calendar.YEAR) - oggi.get(Calendar.YEAR)) * 12
                + assicurazione.get(Calendar.MONTH) - oggi.get(Calendar.MONTH);
        int i = posizione(sit, R.id.List_Situazione, R.id.title, "Assicurazione");
        assertTrue(i >= 0);
        assertEquals("( " + mesi + " ) mesi alla scadenza", riga_testo(sit, R.id.List_Situazione, i, R.id.desc));

        // change the date and cost of Bollo, delete Assicurazione
        riga(s, R.id.lista, 6);
        sc = (B_1_3_Scadenze) segui();
        // Tapping a row loads its stored values into the form, and the cost comes back as the
        // double "120.0".
        riga(sc, R.id.lista, 0);
        assertEquals("120.0", testo(sc, R.id.ed_costo));
        Calendar nuova = tra(50);
        scegli_data(sc, nuova);
        scrivi(sc, R.id.ed_costo, "130");
        tocca(sc, R.id.salva);
        assertEquals(data(nuova), riga_testo(sc, R.id.lista, 0, R.id.textViewList2));

        // The long press names the row in the delete confirmation before deletion is confirmed.
        premi_a_lungo(sc, R.id.lista, 1);
        assertEquals("Assicurazione", testo(sc, R.id.interv_da_cancellare));
        tocca(sc, R.id.cancella_definitivo);
        assertEquals(1, righe(sc, R.id.lista));
        // The edit replaced date and cost in place, and the deletion removed Assicurazione from
        // both tables.
        assertEquals("Scadenza Bollo " + data(nuova) + " 130.0;Bollo;", scadenze());
    }

    @Test
    public void lo_storico_cancella_la_scadenza_toccata() throws Exception {
        A_2_0_Selezione_interventi s = selezione("AB123CD", "12500", R.id.SCOOTER);
        riga(s, R.id.lista, 6);
        B_1_3_Scadenze sc = (B_1_3_Scadenze) segui();
        aggiungi(sc, "Bollo", tra(20), "120");
        aggiungi(sc, "Assicurazione", tra(200), "400");

        tocca(s, R.id.info);
        A_2_2_0_Situazione sit = (A_2_2_0_Situazione) segui();
        // Tapping the Bollo row of the situation opens the history, which lists every deadline of
        // the plate.
        riga(sit, R.id.List_Situazione, posizione(sit, R.id.List_Situazione, R.id.title, "Bollo"));
        A_2_3_Lista_Interventi storico = (A_2_3_Lista_Interventi) segui();
        assertEquals("Bollo", riga_testo(storico, R.id.data_list_wiew, 0, R.id.intervento));
        assertEquals("Assicurazione", riga_testo(storico, R.id.data_list_wiew, 1, R.id.intervento));
        // Selecting the first history row and deleting it removes Bollo from both tables and
        // leaves Assicurazione untouched.
        riga(storico, R.id.data_list_wiew, 0);
        tocca(storico, R.id.button_cancella);
        assertEquals("Scadenza Assicurazione " + data(tra(200)) + " 400.0;Assicurazione;", scadenze());
    }

    @Test
    public void una_scadenza_numerata_conta_i_mesi_nella_situazione() throws Exception {
        A_2_0_Selezione_interventi s = selezione("AB123CD", "12500", R.id.SCOOTER);
        DbBaseHelper b = new DbBaseHelper(RuntimeEnvironment.getApplication());
        // The Scadenza2 category and its intervention, due in six months, are written straight to
        // the database without using the screens.
        b.Inserisci_voce("AB123CD", "SCOOTER", "Scadenza2", "Revisione", "0", b.getWritableDatabase());
        DbInterventiHelper h = new DbInterventiHelper(RuntimeEnvironment.getApplication());
        Calendar revisione = Calendar.getInstance();
        revisione.add(Calendar.MONTH, 6);
        h.Agg_Manutenzione("AB123CD", "Scadenza2", "Revisione", 0, 0, data(revisione), 0, "", h.getWritableDatabase());

        tocca(s, R.id.info);
        A_2_2_0_Situazione sit = (A_2_2_0_Situazione) segui();
        int i = posizione(sit, R.id.List_Situazione, R.id.title, "Revisione");
        // The Situazione row counts six months and shows its usage line.
        assertEquals("( 6 ) mesi alla scadenza", riga_testo(sit, R.id.List_Situazione, i, R.id.desc));
        assertEquals("Uso=50 %", riga_testo(sit, R.id.List_Situazione, i, R.id.categoria));
    }
}
