/*
 * Robolectric tests, run with Italian resources, that drive the main screen of a freshly
 * registered vehicle. They cover the vehicle picture dialog and capture screen, the options menu
 * entries (contacts, instructions, privacy, rating, version), the global list across vehicles and
 * the language switch. Each test starts from primo_veicolo and moves between screens with tocca
 * and segui from Telefono. Results are checked both in the views and in the databases, through the
 * app's helper classes and the foto reader below.
 */
package com.myapp.ugo.agendamoto2;

import static com.myapp.ugo.agendamoto2.Telefono.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "it")
public class MenuFotoTest {

    /**
     * Scans every row from Dati_UtenteQuery and keeps column 8 of the last row whose column 4
     * equals the plate, so with duplicate plates the later row wins. It returns null when no row
     * matches or the stored value is null.
     */
    private static String foto(String targa) {
        DbUtenteHelper h = new DbUtenteHelper(RuntimeEnvironment.getApplication());
        Cursor c = h.Dati_UtenteQuery(h.getReadableDatabase());
        String foto = null;
        while (c.moveToNext()) {
            if (c.getString(4).equals(targa)) {
                foto = c.getString(8);
            }
        }
        c.close();
        return foto;
    }

    @Test
    public void foto_del_veicolo_scelta_salvata_e_mostrata() throws Exception {
        A_1_1_MainActivity main = primo_veicolo("AB123CD", "100", R.id.M_Catena);
        // Tapping the picture shows the yes/no choice, and "no" hides it again without leaving the
        // screen.
        tocca(main, R.id.imm_moto);
        assertTrue(visibile(main, R.id.yes_immagine));
        tocca(main, R.id.no_immagine);
        assertFalse(visibile(main, R.id.yes_immagine));

        // yes with nothing picked writes no path
        tocca(main, R.id.imm_moto);
        tocca(main, R.id.yes_immagine);
        // segui opens the capture screen that "yes" started, and confirming there with no picture
        // picked must leave the path column null.
        tocca(segui(), R.id.but_yes);
        assertNull(foto("AB123CD"));
        // Confirming leads back to a new main screen instance, so the old reference is replaced.
        main = (A_1_1_MainActivity) segui();

        tocca(main, R.id.imm_moto);
        tocca(main, R.id.yes_immagine);
        // Choosing yes finishes the main screen, and the capture screen immediately starts a
        // chooser for a result, which the shadow recorded.
        assertTrue(main.isFinishing());
        Cattura_Foto cattura = (Cattura_Foto) segui();
        Intent scelta = shadowOf(cattura).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, scelta.getAction());

        // A 40x30 PNG is written to the cache directory and delivered to the capture screen as the
        // chooser's RESULT_OK data in the form of a file Uri.
        File immagine = new File(RuntimeEnvironment.getApplication().getCacheDir(), "galleria.png");
        try (FileOutputStream out = new FileOutputStream(immagine)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cattura).receiveResult(scelta, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(immagine)));
        // Confirming copies the image to Pictures/Agenda_moto_2/<plate>.png and stores that path
        // in the user row, as the next two asserts check.
        tocca(cattura, R.id.but_yes);

        File salvata = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Agenda_moto_2/AB123CD.png");
        assertTrue(salvata.exists());
        assertEquals(salvata.getPath(), foto("AB123CD"));
        main = (A_1_1_MainActivity) segui();
        // The new main screen loads the saved file as a bitmap and hides the tocca_foto hint.
        assertTrue(((ImageView) main.findViewById(R.id.imm_moto)).getDrawable() instanceof BitmapDrawable);
        assertFalse(visibile(main, R.id.tocca_foto));

        tocca(main, R.id.imm_moto);
        tocca(main, R.id.yes_immagine);
        cattura = (Cattura_Foto) segui();
        // but_no returns to the main screen and leaves the stored path as it was.
        tocca(cattura, R.id.but_no);
        assertTrue(segui() instanceof A_1_1_MainActivity);
        assertEquals(salvata.getPath(), foto("AB123CD"));

        // yes with nothing picked keeps the saved picture
        long dimensione = salvata.length();
        // Reopening the capture screen with its own intent and confirming with no pick must not
        // overwrite the file, so its size and path are compared before and after.
        tocca(apri(Cattura_Foto.class, cattura.getIntent()), R.id.but_yes);
        assertEquals(dimensione, salvata.length());
        assertEquals(salvata.getPath(), foto("AB123CD"));
    }

    @Test
    public void contatti_info_privacy_valutazione_e_versione() throws Exception {
        A_1_1_MainActivity main = primo_veicolo("AB123CD", "100", R.id.M_Catena);

        // The contacts entry fills the info panel with the support address; tapping the panel
        // opens the social page and hides the panel.
        shadowOf(main).clickMenuItem(R.id.contatti);
        assertTrue(visibile(main, R.id.info));
        assertTrue(testo(main, R.id.info).contains("assistenza@contatti.example"));
        tocca(main, R.id.info);
        assertEquals("https://contatti.example/facebook", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(visibile(main, R.id.info));

        // The instructions entry reuses the same panel with Istruzioni1, and dismissing it brings
        // the vehicle picture back.
        shadowOf(main).clickMenuItem(R.id.info);
        assertEquals(main.getString(R.string.Istruzioni1), testo(main, R.id.info));
        tocca(main, R.id.info);
        assertFalse(visibile(main, R.id.info));
        assertTrue(visibile(main, R.id.imm_moto));

        // Privacy and rating each start an activity whose data string is the matching page
        // address, read from the intents the shadow recorded.
        shadowOf(main).clickMenuItem(R.id.privacy);
        assertEquals("https://contatti.example/privacy", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.valuta);
        assertEquals("https://contatti.example/valuta", shadowOf(main).getNextStartedActivity().getDataString());

        // The expected title is built from the installed versionName so the test does not fix a
        // number; menu(main) builds the options menu afresh.
        String versione = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        assertEquals("Versione N°: " + versione, menu(main).findItem(R.id.version).getTitle().toString());
    }

    @Test
    public void analisi_globale_di_tutti_i_veicoli() throws Exception {
        A_1_1_MainActivity main = primo_veicolo("AB123CD", "100", R.id.M_Catena);
        // With no interventions stored, the global list holds one placeholder row whose text is
        // nessundatoinserito.
        shadowOf(main).clickMenuItem(R.id.globale);
        assertTrue(main.isFinishing());
        Globale globale = (Globale) segui();
        assertEquals(main.getString(R.string.nessundatoinserito), ((DbBase_Data) ((android.widget.ListView)
                globale.findViewById(R.id.data_list_wiew)).getAdapter().getItem(0)).getIntervento());
        tocca(globale, R.id.butto_inietro_data_list);
        main = (A_1_1_MainActivity) segui();

        // A second vehicle is registered through the menu, then one intervention per plate is
        // written straight into the database.
        shadowOf(main).clickMenuItem(R.id.aggiungi_moto);
        main = (A_1_1_MainActivity) registra(segui(), "EF456GH", "30000", R.id.Auto);
        DbInterventiHelper h = new DbInterventiHelper(RuntimeEnvironment.getApplication());
        h.Agg_Manutenzione("EF456GH", "MOTORE", "Candele", 29000, 12000, "01/02/2026", 40, "", h.getWritableDatabase());
        h.Agg_Manutenzione("AB123CD", "TRASMISSIONE", "Registrazione catena", 90, 1000, "03/02/2026", 0, "", h.getWritableDatabase());

        // Tapping the plate and then long-pressing it opens the global list for all vehicles. Rows
        // read "<plate> - <intervento>", and km use a dot as thousands separator, so 29000 shows
        // as "29.000".
        tocca(main, R.id.targa);
        main.findViewById(R.id.targa).performLongClick();
        globale = (Globale) segui();
        android.widget.ListAdapter righe = ((android.widget.ListView) globale.findViewById(R.id.data_list_wiew)).getAdapter();
        assertEquals(2, righe.getCount());
        assertEquals("AB123CD - Regolazione catena", ((DbBase_Data) righe.getItem(0)).getIntervento());
        assertEquals("03/02/2026", ((DbBase_Data) righe.getItem(0)).getData());
        assertEquals("EF456GH - Candele", ((DbBase_Data) righe.getItem(1)).getIntervento());
        assertEquals("29.000", ((DbBase_Data) righe.getItem(1)).getKm_intervento());
    }

    @Test
    public void la_lingua_scelta_cambia_i_testi() throws Exception {
        A_1_1_MainActivity main = primo_veicolo("AB123CD", "100", R.id.M_Catena);
        assertEquals("Manutenzioni", testo(main, R.id.continua));

        // Choosing German changes the texts on the current screen at once, and the main screen it
        // restarts shows them too.
        shadowOf(main).clickMenuItem(R.id._de);
        assertEquals("Wartung", testo(main, R.id.continua));
        main = (A_1_1_MainActivity) segui();
        assertEquals("Wartung", testo(main, R.id.continua));
        assertEquals("Kennzeichen", testo(main, R.id.targa_text));
        assertEquals("Motorrad", testo(main, R.id.text_moto));

        // Switching to English from the German screen restarts the main screen again with English
        // labels.
        shadowOf(main).clickMenuItem(R.id._en);
        main = (A_1_1_MainActivity) segui();
        assertEquals("Maintenance", testo(main, R.id.continua));
        assertEquals("Exit", testo(main, R.id.button_esci));
        assertEquals("Plate", testo(main, R.id.targa_text));
    }
}
