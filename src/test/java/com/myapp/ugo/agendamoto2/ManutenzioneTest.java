/*
 * Walks the maintenance screens of a vehicle created through the UI: the selection list, a
 * category's items in B_1_3_Generale, the situation list and the history. Each risk percentage is
 * the km since the item's last record divided by its interval, as the worked values below show.
 * The working date chosen on the selection page is carried into new records. The local interventi
 * helper reads DbInterventiHelper directly, so UI actions are checked both on screen and in
 * storage.
 */
package com.myapp.ugo.agendamoto2;

import static com.myapp.ugo.agendamoto2.Telefono.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "it")
public class ManutenzioneTest {

    /** Opens the form of an item, records a maintenance with these values and saves. */
    private static void registra_manutenzione(B_1_3_Generale g, int posizione, String km, String intervallo, String costo, String nota) {
        // Selects the row in g's own list so that the form refers to that item. Empty strings
        // leave fields blank for the cases that test defaults.
        riga(g, R.id.lista, posizione);
        scrivi(g, R.id.km_intervento, km);
        scrivi(g, R.id.ed_km, intervallo);
        scrivi(g, R.id.ed_costo, costo);
        scrivi(g, R.id.ed_note, nota);
        tocca(g, R.id.salva);
    }

    /**
     * This plate's records in Interv_Query_Ordine_inverso order, as "item km interval date cost
     * note;" from columns 2 to 7.
     */
    private static String interventi(String targa) {
        DbInterventiHelper h = new DbInterventiHelper(RuntimeEnvironment.getApplication());
        Cursor c = h.Interv_Query_Ordine_inverso(targa, h.getReadableDatabase());
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) {
            s.append(c.getString(2)).append(' ').append(c.getInt(3)).append(' ').append(c.getInt(4)).append(' ')
                    .append(c.getString(5)).append(' ').append(c.getDouble(6)).append(' ').append(c.getString(7)).append(';');
        }
        c.close();
        return s.toString();
    }

    @Test
    public void panoramica_nove_categorie_con_il_rischio_delle_prime_sette() throws Exception {
        A_2_0_Selezione_interventi s = selezione("AB123CD", "12500", R.id.M_Catena);
        // M_Catena gives nine rows. Row 0 carries a risk bar, row 7 (the fuel-station row) has
        // none, and row 4 is the chain lubrication.
        assertEquals(9, righe(s, R.id.lista));
        assertEquals("Olio e filtri", riga_testo(s, R.id.lista, 0, R.id.testo));
        assertEquals("Olio motore", riga_testo(s, R.id.lista, 0, R.id.intervento));
        assertEquals("Olio alla catena", riga_testo(s, R.id.lista, 4, R.id.intervento));
        assertEquals(View.VISIBLE, riga_vista(s, R.id.lista, 0).findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, riga_vista(s, R.id.lista, 7).findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void contachilometri_salva_o_annulla_e_ricalcola_i_rischi() throws Exception {
        A_2_0_Selezione_interventi s = selezione("AB123CD", "3000", R.id.SCOOTER);
        // With no records the bar grows with the odometer: 50 at 3000 km, and 75 after the reading
        // below.
        assertEquals(50, ((ProgressBar) riga_vista(s, R.id.lista, 0).findViewById(R.id.progressBar)).getProgress());

        tocca(s, R.id.km_moto);
        // A reading that is typed and confirmed but then cancelled leaves the km at 3.000.
        scrivi(s, R.id.new_km, "9999");
        ((EditText) s.findViewById(R.id.new_km)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        tocca(s, R.id.annulla_km);
        assertEquals("3.000", testo(s, R.id.km_moto));

        tocca(s, R.id.km_moto);
        // The save button stays hidden until a reading is entered.
        assertFalse(visibile(s, R.id.salva_km));
        scrivi(s, R.id.new_km, "4500");
        ((EditText) s.findViewById(R.id.new_km)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        tocca(s, R.id.salva_km);
        assertEquals("4.500", testo(s, R.id.km_moto));
        // Saving 4500 recomputes the bar as 4500 / 3000 × 50 = 75, and the main page shows the new
        // km.
        assertEquals(75, ((ProgressBar) riga_vista(s, R.id.lista, 0).findViewById(R.id.progressBar)).getProgress());
        assertTrue(visibile(s, R.id.lista));
        assertEquals("Km :  4.500", testo(apri(A_1_1_MainActivity.class, new Intent()), R.id.Km_View));

        // an empty reading keeps the km
        tocca(s, R.id.km_moto);
        scrivi(s, R.id.new_km, "");
        ((EditText) s.findViewById(R.id.new_km)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        tocca(s, R.id.salva_km);
        assertEquals("4.500", testo(s, R.id.km_moto));
        assertTrue(visibile(s, R.id.lista));
    }

    @Test
    public void data_di_lavoro_scelta_e_presa_dai_nuovi_interventi() throws Exception {
        A_2_0_Selezione_interventi s = selezione("AB123CD", "12500", R.id.M_Catena);
        tocca(s, R.id.cambio_data);
        // scegli_data takes a zero-based month, as Calendar does, so 1 is shown as month 02.
        scegli_data(2026, 1, 14);
        assertEquals("14/02/2026", testo(s, R.id.cambio_data));

        riga(s, R.id.lista, 0);
        B_1_3_Generale g = (B_1_3_Generale) segui();
        // A record saved from the category page takes the chosen working date.
        registra_manutenzione(g, 0, "12000", "6000", "80", "");
        assertTrue(interventi("AB123CD").contains("14/02/2026"));

        // Going back keeps the chosen date on the selection page.
        g.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("14/02/2026", testo(segui(), R.id.cambio_data));
    }

    @Test
    public void riga_e_modifica_prendono_la_manutenzione_piu_recente() throws Exception {
        A_2_0_Selezione_interventi s = selezione("AB123CD", "12500", R.id.M_Catena);
        tocca(s, R.id.cambio_data);
        // Month 8 appears as 09 in the stored date.
        scegli_data(2026, 8, 1);
        riga(s, R.id.lista, 0);
        B_1_3_Generale g = (B_1_3_Generale) segui();
        // Filtro olio gets a record at 8000 km with note UFI, then engine oil gets one at 0 km.
        // Each row shows the note of its item's record.
        registra_manutenzione(g, 1, "8000", "6000", "15", "UFI");
        registra_manutenzione(g, 0, "0", "6000", "5", "Rodaggio");
        assertEquals("Rodaggio", riga_testo(g, R.id.lista, 0, R.id.box_nota));

        // an older maintenance, entered afterwards with its own date
        riga(g, R.id.lista, 1);
        // scelta_aggiungi adds a new record instead of editing one, and box_old_data gives it its
        // own earlier date.
        tocca(g, R.id.scelta_aggiungi);
        tocca(g, R.id.box_old_data);
        scegli_data(2026, 0, 10);
        scrivi(g, R.id.km_intervento, "2000");
        scrivi(g, R.id.ed_costo, "11");
        scrivi(g, R.id.ed_note, "Bosch");
        tocca(g, R.id.salva);
        // The 2000 km record, added afterwards with a lower km and an earlier date, does not
        // replace the 8000 km one on the row: note UFI and cost 15.0 stay.
        assertEquals("UFI", riga_testo(g, R.id.lista, 1, R.id.box_nota));
        assertEquals("15.0", riga_testo(g, R.id.lista, 1, R.id.box_costo));

        riga(g, R.id.lista, 1);
        // Editing opens the 8000 km record and changes only that one, so both records remain, each
        // with its own date and note.
        tocca(g, R.id.scelta_modifica);
        assertEquals("8000", testo(g, R.id.km_intervento));
        scrivi(g, R.id.ed_costo, "18");
        scrivi(g, R.id.ed_note, "UFI 2315");
        tocca(g, R.id.salva_modifica);
        String dati = interventi("AB123CD");
        assertTrue(dati, dati.contains("Filtro olio 8000 6000 01/09/2026 18.0 UFI 2315;"));
        assertTrue(dati, dati.contains("Filtro olio 2000 6000 10/01/2026 11.0 Bosch;"));
    }

    @Test
    public void le_righe_aprono_le_loro_pagine() throws Exception {
        A_2_0_Selezione_interventi s = selezione("AB123CD", "12500", R.id.M_Catena);
        // Row 5 opens B_1_3_Generale with the MyOfficina category in the extras. Row 6 opens the
        // deadlines page, row 7 a map search for fuel stations, and row 8 the cost page.
        riga(s, R.id.lista, 5);
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(B_1_3_Generale.class.getName(), i.getComponent().getClassName());
        assertEquals("MyOfficina", i.getStringExtra("Categoria"));
        riga(s, R.id.lista, 6);
        assertEquals(B_1_3_Scadenze.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        riga(s, R.id.lista, 7);
        i = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("geo:0,0?q=gas_station", i.getDataString());
        riga(s, R.id.lista, 8);
        assertEquals(B_1_3_Costi.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        tocca(s, R.id.info);
        assertEquals(A_2_2_0_Situazione.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        // The home button returns to the main activity for the same plate.
        tocca(s, R.id.home);
        A_1_1_MainActivity main = (A_1_1_MainActivity) segui();
        assertEquals("AB123CD", testo(main, R.id.targa));
    }

    @Test
    public void categoria_registra_modifica_aggiunge_e_torna_indietro() throws Exception {
        A_2_0_Selezione_interventi s = selezione("AB123CD", "12500", R.id.M_Catena);
        riga(s, R.id.lista, 0);
        B_1_3_Generale g = (B_1_3_Generale) segui();
        // Olio e filtri for M_Catena has three items. With no records, engine oil stands at 12500
        // / 6000 = 208%.
        assertEquals(3, righe(g, R.id.lista));
        assertEquals("208 % Olio motore", riga_testo(g, R.id.lista, 0, R.id.textViewList));

        registra_manutenzione(g, 0, "12000", "6000", "80", "Castrol");
        registra_manutenzione(g, 2, "11500", "24000", "25", "Filtro nuovo");
        // After a record at 12000 km with a 6000 interval it drops to 500 / 6000 = 8%. Filtro
        // aria, recorded at 11500 with 24000, is at 1000 / 24000 = 4%.
        assertEquals("8 % Olio motore", riga_testo(g, R.id.lista, 0, R.id.textViewList));
        // The oil filter has no record yet, so its row shows a cost of 0.0.
        assertEquals("0.0", riga_testo(g, R.id.lista, 1, R.id.box_costo));
        assertEquals("4 % Filtro aria", riga_testo(g, R.id.lista, 2, R.id.textViewList));
        assertEquals("Filtro nuovo", riga_testo(g, R.id.lista, 2, R.id.box_nota));
        assertEquals("25.0", riga_testo(g, R.id.lista, 2, R.id.box_costo));
        // textViewList2 shows the interval in effect, with a thousands dot.
        assertEquals("24.000", riga_testo(g, R.id.lista, 2, R.id.textViewList2));

        // edit the last maintenance of Filtro aria
        riga(g, R.id.lista, 2);
        assertTrue(visibile(g, R.id.pulsanti_scelta));
        tocca(g, R.id.scelta_modifica);
        // The edit form starts from the record's own km.
        assertEquals("11500", testo(g, R.id.km_intervento));
        scrivi(g, R.id.km_intervento, "11000");
        scrivi(g, R.id.ed_costo, "30");
        tocca(g, R.id.salva_modifica);
        String dati = interventi("AB123CD");
        // The edit changes the km and cost of Filtro aria, keeps its interval and note, and leaves
        // the engine oil record untouched.
        assertTrue(dati, dati.contains("Olio motore 12000 6000"));
        assertTrue(dati, dati.contains("Filtro aria 11000 24000"));
        assertTrue(dati, dati.contains("30.0 Filtro nuovo"));

        // empty km fields keep the record's km and the interval
        riga(g, R.id.lista, 2);
        tocca(g, R.id.scelta_modifica);
        scrivi(g, R.id.km_intervento, "");
        scrivi(g, R.id.ed_km, "");
        tocca(g, R.id.salva_modifica);
        assertTrue(interventi("AB123CD").contains("Filtro aria 11000 24000"));

        // a cost that is not a number is saved as 0 with a Toast; an empty interval keeps the plan's
        registra_manutenzione(g, 1, "12400", "", "dieci", "");
        // The Toast is the item name followed by " -  Costo????". The record is still stored at
        // 12400 km with the plan's 6000 interval.
        assertEquals("Filtro olio -  Costo????", ShadowToast.getTextOfLatestToast());
        assertTrue(interventi("AB123CD").contains("Filtro olio 12400 6000"));
        assertEquals("6.000", riga_testo(g, R.id.lista, 1, R.id.textViewList2));

        // A new item with an 8000 km interval joins as the fourth row, and with no record it
        // stands at 12500 / 8000 = 156%.
        tocca(g, R.id.aggiungi);
        scrivi(g, R.id.ed_intervento_aggiungi, "Filtro benzina");
        scrivi(g, R.id.ed_km_cat, "8000");
        tocca(g, R.id.salva_cat);
        assertEquals(4, righe(g, R.id.lista));
        assertEquals("156 % Filtro benzina", riga_testo(g, R.id.lista, 3, R.id.textViewList));

        // Back finishes the category page and returns to the selection list.
        g.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(g.isFinishing());
        assertTrue(segui() instanceof A_2_0_Selezione_interventi);
    }

    @Test
    public void cancella_una_voce_con_il_suo_nome_registrato() throws Exception {
        A_2_0_Selezione_interventi s = selezione("AB123CD", "12500", R.id.M_Catena);
        // Row 4 of M_Catena lists five items.
        riga(s, R.id.lista, 4);
        B_1_3_Generale g = (B_1_3_Generale) segui();
        assertEquals(5, righe(g, R.id.lista));
        // Records for two items at 12000 km, with intervals of 1000 and 20000.
        registra_manutenzione(g, 1, "12000", "1000", "10", "");
        registra_manutenzione(g, 2, "12000", "20000", "90", "");

        // A long press shows the item's stored name and asks for confirmation. Confirming returns
        // to the selection list.
        premi_a_lungo(g, R.id.lista, 1);
        assertEquals("Regolazione catena", testo(g, R.id.interv_da_cancellare));
        tocca(g, R.id.cancella_definitivo);
        assertTrue(segui() instanceof A_2_0_Selezione_interventi);

        String dati = interventi("AB123CD");
        assertFalse(dati, dati.contains("Registrazione catena"));
        // The other item's record at 12000 km is kept, and the reopened category lists four items.
        assertTrue(dati, dati.contains("Catena 12000"));
        g = apri(B_1_3_Generale.class, g.getIntent());
        assertEquals(4, righe(g, R.id.lista));
    }

    @Test
    public void situazione_e_storico_dopo_una_cancellazione() throws Exception {
        A_2_0_Selezione_interventi s = selezione("AB123CD", "12500", R.id.SCOOTER);
        riga(s, R.id.lista, 0);
        B_1_3_Generale g = (B_1_3_Generale) segui();
        // Engine oil is recorded at 12500, then Filtro olio twice, at 12000 and at 12500.
        registra_manutenzione(g, 0, "12500", "6000", "50", "");
        registra_manutenzione(g, 1, "12000", "6000", "15", "");
        registra_manutenzione(g, 1, "12500", "6000", "15", "");

        tocca(s, R.id.info);
        A_2_2_0_Situazione sit = (A_2_2_0_Situazione) segui();
        // The situation lists twelve items. The first is Gomma posteriore at 125% with the stop
        // icon, and the last shows the green light.
        assertEquals(12, righe(sit, R.id.List_Situazione));
        assertEquals("Gomma posteriore", riga_testo(sit, R.id.List_Situazione, 0, R.id.title));
        assertEquals("Uso=125 %", riga_testo(sit, R.id.List_Situazione, 0, R.id.categoria));
        assertEquals(R.mipmap.attenzione_stop, shadowOf(((ImageView) riga_vista(sit, R.id.List_Situazione, 0)
                .findViewById(R.id.semaforo)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.semaforo_verde, shadowOf(((ImageView) riga_vista(sit, R.id.List_Situazione, 11)
                .findViewById(R.id.semaforo)).getDrawable()).getCreatedFromResId());

        // The help menu covers the list with the info view, and tapping that view brings the list
        // back.
        shadowOf(sit).clickMenuItem(R.id.help);
        assertTrue(visibile(sit, R.id.info));
        tocca(sit, R.id.info);
        assertTrue(visibile(sit, R.id.List_Situazione));

        // The row is found by its title. The history it opens lists all three records of the
        // category, highest km first.
        riga(sit, R.id.List_Situazione, posizione(sit, R.id.List_Situazione, R.id.title, "Olio motore"));
        A_2_3_Lista_Interventi storico = (A_2_3_Lista_Interventi) segui();
        assertEquals(3, righe(storico, R.id.data_list_wiew));
        assertEquals("12.500", riga_testo(storico, R.id.data_list_wiew, 0, R.id.km_intervento));
        assertEquals("12.000", riga_testo(storico, R.id.data_list_wiew, 2, R.id.km_intervento));
        shadowOf(storico).clickMenuItem(R.id.help);
        assertTrue(visibile(storico, R.id.info));
        tocca(storico, R.id.info);

        // the only record of Olio motore goes, so it rises to the top of the situation
        assertFalse(visibile(storico, R.id.button_cancella));
        riga(storico, R.id.data_list_wiew, posizione(storico, R.id.data_list_wiew, R.id.intervento, "Olio motore"));
        tocca(storico, R.id.button_cancella);
        assertFalse(interventi("AB123CD").contains("Olio motore"));

        // Deleting the history record returns to the situation, where engine oil, now without
        // records, is first.
        sit = (A_2_2_0_Situazione) segui();
        assertEquals(12, righe(sit, R.id.List_Situazione));
        assertEquals("Olio motore", riga_testo(sit, R.id.List_Situazione, 0, R.id.title));
        riga(sit, R.id.List_Situazione, 0);
        // The situation row opens the category page, with the category passed in the "categ"
        // extra.
        assertEquals("OLIO_e_FILTRI", segui().getIntent().getStringExtra("categ"));

        // The exit button finishes the situation.
        tocca(sit, R.id.butto_uscita_situazione);
        assertTrue(sit.isFinishing());
    }

    @Test
    public void storico_senza_dati() throws Exception {
        A_2_0_Selezione_interventi s = selezione("AB123CD", "12500", R.id.SCOOTER);
        tocca(s, R.id.info);
        A_2_2_0_Situazione sit = (A_2_2_0_Situazione) segui();
        riga(sit, R.id.List_Situazione, 0);
        A_2_3_Lista_Interventi storico = (A_2_3_Lista_Interventi) segui();
        // With no records the history shows a single placeholder row, and selecting it does not
        // show the delete button.
        assertEquals(1, righe(storico, R.id.data_list_wiew));
        assertEquals("Nessun dato inserito", riga_testo(storico, R.id.data_list_wiew, 0, R.id.intervento));
        riga(storico, R.id.data_list_wiew, 0);
        assertFalse(visibile(storico, R.id.button_cancella));
    }
}
