/*
 * Drives the cost and fuel screens through their UI under Robolectric with Italian resources. It
 * checks both what the screens display and what ends up in DbInterventiHelper. The cost test
 * writes maintenance records straight into the database, opens the cost page from the selection
 * list, and walks its year buttons and pie chart. The fuel test works only through Carburante,
 * alternating refuels and odometer updates. The helpers reopen the main activity on every call, so
 * each step reads the database as the previous one left it. One plate ties the seeded rows to what
 * the pages read.
 */
package com.myapp.ugo.agendamoto2;

import static com.myapp.ugo.agendamoto2.Telefono.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.github.mikephil.charting.charts.BarChart;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "it")
public class CostiCarburanteTest {

    /**
     * Sends a down and an up at the same point and instant, with coordinates relative to the view;
     * the later asserts show the chart takes this pair as a tap.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void costi_per_categoria_per_anno_e_barre_di_una_categoria() throws Exception {
        A_1_1_MainActivity main = primo_veicolo("AB123CD", "12500", R.id.SCOOTER);
        // Dates are built from the current year, so the per-year pages show the same sums whenever
        // the test runs.
        int anno = Calendar.getInstance().get(Calendar.YEAR);
        DbInterventiHelper h = new DbInterventiHelper(RuntimeEnvironment.getApplication());
        // The arguments are plate, category, item, km, interval, date, cost and note. The current
        // year gets 80 + 20.5 and the previous year 60 + 100.
        h.Agg_Manutenzione("AB123CD", "OLIO_e_FILTRI", "Olio motore", 12000, 6000, "10/01/" + anno, 80, "", h.getWritableDatabase());
        h.Agg_Manutenzione("AB123CD", "OLIO_e_FILTRI", "Filtro olio", 12000, 6000, "10/01/" + anno, 20.5, "", h.getWritableDatabase());
        h.Agg_Manutenzione("AB123CD", "OLIO_e_FILTRI", "Olio motore", 6000, 6000, "10/05/" + (anno - 1), 60, "", h.getWritableDatabase());
        h.Agg_Manutenzione("AB123CD", "FRENI", "Freni Anteriori", 6000, 15000, "10/05/" + (anno - 1), 100, "", h.getWritableDatabase());
        // A record for another plate with a large cost; it must not appear in any total below.
        h.Agg_Manutenzione("ZZ999ZZ", "FRENI", "Freni Anteriori", 6000, 15000, "10/05/" + anno, 999, "", h.getWritableDatabase());

        tocca(main, R.id.continua);
        A_2_0_Selezione_interventi s = (A_2_0_Selezione_interventi) segui();
        // Row 8 of the selection list opens B_1_3_Costi.
        riga(s, R.id.lista, 8);
        B_1_3_Costi costi = (B_1_3_Costi) segui();
        // The opening page totals every year for this plate: 80 + 20.5 + 60 + 100 = 260.5, without
        // the 999 of ZZ999ZZ.
        assertEquals("260,5", testo(costi, R.id.costo));

        // From the total, the next button shows the current year (80 + 20.5 = 100.5). The previous
        // button then shows the year before (60 + 100 = 160).
        tocca(costi, R.id.sucessivo);
        assertEquals("100,5", testo(costi, R.id.costo));
        tocca(costi, R.id.precedente);
        assertEquals("160,0", testo(costi, R.id.costo));
        assertEquals("<- " + (anno - 1), testo(costi, R.id.precedente));
        tocca(costi, R.id.precedente);
        // Two years back there are no records, and a zero cost is shown as ",0".
        assertEquals(",0", testo(costi, R.id.costo));
        // Returning to the total gives back the 260.5 of all years.
        tocca(costi, R.id.totale);
        assertEquals("260,5", testo(costi, R.id.costo));

        // slices clockwise from three o'clock: the first (oil and filters) just below, the last just above
        View torta = costi.findViewById(R.id.grafico);
        // The pie and the bar chart share the page. Tapping a slice hides the pie and shows the
        // bars of that category.
        BarChart barre = (BarChart) costi.findViewById(R.id.grafico_barre);
        // The taps are computed from the laid-out size, so a zero width would send them to the
        // view's corner.
        assertTrue(torta.getWidth() > 0);
        // Moving height/8 right of the centre keeps the point inside the pie. Going 2 pixels above
        // the horizontal axis lands on the last slice, the brakes, whose only record costs 100.
        tap(torta, torta.getWidth() / 2f + torta.getHeight() / 8f, torta.getHeight() / 2f - 2);
        assertEquals(View.VISIBLE, barre.getVisibility());
        assertEquals(View.GONE, torta.getVisibility());
        assertEquals("100,0", testo(costi, R.id.costo));
        // The x-axis formatter names each bar after an item; here it is the single front-brake
        // item.
        assertEquals("Freni anteriori", barre.getXAxis().getValueFormatter().getFormattedValue(0, barre.getXAxis()));

        // The first tap left the pie gone, so the page is reopened with the same intent to get the
        // pie back.
        costi = apri(B_1_3_Costi.class, costi.getIntent());
        torta = costi.findViewById(R.id.grafico);
        // Going 2 pixels below the axis selects the first slice, oil and filters.
        tap(torta, torta.getWidth() / 2f + torta.getHeight() / 8f, torta.getHeight() / 2f + 2);
        assertEquals("160,0", testo(costi, R.id.costo));
        barre = (BarChart) costi.findViewById(R.id.grafico_barre);
        // The bars follow the items of that category: engine oil first, then the oil filter.
        assertEquals("Olio motore", barre.getXAxis().getValueFormatter().getFormattedValue(0, barre.getXAxis()));
        assertEquals("Filtro olio", barre.getXAxis().getValueFormatter().getFormattedValue(1, barre.getXAxis()));
    }

    /**
     * Opens a fresh main activity and follows its fuel button, so each call reads the current
     * database state.
     */
    private static Carburante carburante() throws Exception {
        tocca(apri(A_1_1_MainActivity.class, new Intent()), R.id.carburante);
        return (Carburante) segui();
    }

    /**
     * Litres come from cost over price, so 30 at 1.50 gives 20. The save button must be visible
     * after calcola, and saving finishes the activity.
     */
    private static void rifornisci(String costo, String prezzo) throws Exception {
        Carburante c = carburante();
        scrivi(c, R.id.ed_costo, costo);
        scrivi(c, R.id.ed_costo_litro, prezzo);
        ((EditText) c.findViewById(R.id.ed_costo_litro)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        tocca(c, R.id.calcola);
        assertTrue(visibile(c, R.id.salva));
        tocca(c, R.id.salva);
        assertTrue(c.isFinishing());
    }

    /**
     * Tapping the current-km text opens the km editor, and salva_km stores the new reading.
     */
    private static void aggiorna_km(Carburante c, String km) {
        tocca(c, R.id.txt_km_attuali);
        scrivi(c, R.id.new_km, km);
        tocca(c, R.id.salva_km);
    }

    /**
     * Lists this plate's refuels in cursor order as "km litres price cost;", taken from columns 2,
     * 3, 4 and 6.
     */
    private static String rifornimenti() {
        DbInterventiHelper h = new DbInterventiHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = h.getReadableDatabase();
        Cursor c = h.leggi_dati_carburante("AB123CD", db);
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) {
            // %.2f follows the default locale, so callers replace dots with commas before
            // comparing.
            s.append(c.getInt(2)).append(' ').append(String.format("%.2f %.2f %.2f", c.getDouble(3), c.getDouble(4), c.getDouble(6))).append(';');
        }
        c.close();
        return s.toString();
    }

    @Test
    public void rifornimenti_consumi_modifica_e_km() throws Exception {
        // The vehicle starts at 10000 km, which becomes the km of the first refuel.
        primo_veicolo("AB123CD", "10000", R.id.M_Cinghia);

        Carburante c = carburante();
        // Right after the vehicle is created, the button bar is hidden.
        assertFalse(visibile(c, R.id.pulsanti));
        // Only the cost is filled in. With no price, calcola leaves save hidden, turns the price
        // hint red and stores nothing.
        scrivi(c, R.id.ed_costo, "30");
        ((EditText) c.findViewById(R.id.ed_costo_litro)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        tocca(c, R.id.calcola);
        assertFalse(visibile(c, R.id.salva));
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.rosso),
                ((EditText) c.findViewById(R.id.ed_costo_litro)).getCurrentHintTextColor());
        assertEquals("", rifornimenti());

        // 30 at 1.50 stores 20 litres at 10000 km.
        rifornisci("30", "1.50");
        c = carburante();
        // After a single refuel the statistics block stays hidden.
        assertFalse(visibile(c, R.id.rel_carburante));
        // still at the km of the last refuel: the warning, and no editor for a second one
        assertEquals(c.getString(R.string.Rifornimento_gia_eseguito) + "\n" + c.getString(R.string.aggiorna_km),
                testo(c, R.id.txt_avviso));
        assertFalse(visibile(c, R.id.linear_editor));
        // an empty reading keeps the km
        aggiorna_km(c, "");
        assertEquals("10.000", testo(c, R.id.txt_km_attuali));
        // A reading of 10300 brings back the refuel editor and shows 300 km since the last refuel;
        // the main page shows the same km.
        aggiorna_km(c, "10300");
        assertTrue(visibile(c, R.id.linear_editor));
        assertEquals("10.300", testo(c, R.id.txt_km_attuali));
        assertEquals("300", testo(c, R.id.txt_km_percorsi_ultimi));
        assertEquals("Km :  10.300", testo(apri(A_1_1_MainActivity.class, new Intent()), R.id.Km_View));

        // 27 at 1.80 is 15 litres at 10300; the odometer then moves to 10400.
        rifornisci("27", "1.80");
        aggiorna_km(carburante(), "10400");
        c = carburante();
        assertTrue(visibile(c, R.id.rel_carburante));
        // The 20 litres of the first refuel covered 300 km, giving 15 km per litre both overall
        // and for the last interval.
        assertEquals("300", testo(c, R.id.txt_km_percorsi));
        assertEquals("15,00", testo(c, R.id.media_km));
        assertEquals("300", testo(c, R.id.txt_km_percorsi_ultimi));
        assertEquals("15,00", testo(c, R.id.txt_km_percorsi_ultimi_media));
        // The last 15 litres at 15 km/l give a range of 225 km. Subtracting the 100 km since that
        // refuel leaves 125 km, which is 125 / 15 = 8.33 litres; the progress bar shows this as 8.
        assertEquals("225", testo(c, R.id.txt_autonomia));
        assertEquals("125", testo(c, R.id.txt_km_autonomia));
        assertEquals("Fuel/ 8,33", testo(c, R.id.txt_litri_carburante));
        assertEquals(8, ((ProgressBar) c.findViewById(R.id.livello_carburante)).getProgress());
        // The totals add every refuel: 20 + 15 litres and 30 + 27 in cost.
        assertEquals("35,00", testo(c, R.id.tot_litri_benzina));
        assertEquals("57,00", testo(c, R.id.tot_costo_benzina));

        rifornisci("16", "1.60");
        // The third row stores 18.33 litres for 16 at 1.60, which is the 10 litres bought plus the
        // 8.33 estimated to be left.
        assertEquals("10000 20,00 1,50 30,00;10300 15,00 1,80 27,00;10400 18,33 1,60 16,00;",
                rifornimenti().replace('.', ','));

        c = carburante();
        // Tapping the last refuel opens its edit form with its km.
        tocca(c, R.id.ultimo_rifornimento);
        assertEquals("10.400", testo(c, R.id.mod_km));
        scrivi(c, R.id.mod_costo, "20");
        scrivi(c, R.id.mod_prezzo_litro, "1.60");
        ((EditText) c.findViewById(R.id.mod_prezzo_litro)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Confirming the price field computes 20 / 1.60 = 12.50 litres.
        assertEquals("12,50", testo(c, R.id.mod_litri));
        tocca(c, R.id.modifica);
        assertTrue(c.isFinishing());
        // The edit rewrites only the last row: 12.50 + 8.33 = 20.83 litres, at a cost of 20.
        assertEquals("10000 20,00 1,50 30,00;10300 15,00 1,80 27,00;10400 20,83 1,60 20,00;",
                rifornimenti().replace('.', ','));
    }
}
