/*
 * Static helpers that act as the user on Robolectric activities and arrange the host like a phone.
 * apri builds and resumes a screen, and segui opens the last screen the app started, as the system
 * would. The form helpers (registra, primo_veicolo, selezione) chain these to reach a given screen
 * in one call. List helpers build row views from the adapter rather than reading what is on
 * screen. collega_dati links the platform data path to the app's data folder.
 */
package com.myapp.ugo.agendamoto2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Test helpers: the user's steps through the app, and the host arranged like a phone. */
final class Telefono {
    private Telefono() {}

    /**
     * setup() takes the activity through create, start, postCreate and resume, so listeners and
     * views are ready when it returns.
     */
    static <T extends Activity> T apri(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen that the app started last, as the phone would; null if none. */
    @SuppressWarnings("unchecked")
    static Activity segui() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent ultimo = null;
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent() != null) {
                ultimo = i;
            }
        }
        return ultimo == null ? null : apri((Class<Activity>) Class.forName(ultimo.getComponent().getClassName()), ultimo);
    }

    static void scrivi(Activity a, int id, String testo) {
        ((TextView) a.findViewById(id)).setText(testo);
    }

    static String testo(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean visibile(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * performClick runs the click listener synchronously before returning.
     */
    static void tocca(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void riga(Activity a, int lista, int posizione) {
        ListView l = (ListView) a.findViewById(lista);
        // A fresh row view is built from the adapter and passed with the position as its id; it is
        // not the view drawn on screen.
        l.performItemClick(l.getAdapter().getView(posizione, null, l), posizione, posizione);
    }

    static void premi_a_lungo(Activity a, int lista, int posizione) {
        ListView l = (ListView) a.findViewById(lista);
        // Calls the long-click listener directly with a null view, so the listener must not use
        // the view argument.
        l.getOnItemLongClickListener().onItemLongClick(l, null, posizione, posizione);
    }

    static View riga_vista(Activity a, int lista, int posizione) {
        ListView l = (ListView) a.findViewById(lista);
        // Each call builds a new row view, so changes made to it do not reach the list.
        return l.getAdapter().getView(posizione, null, l);
    }

    static String riga_testo(Activity a, int lista, int posizione, int id) {
        return ((TextView) riga_vista(a, lista, posizione).findViewById(id)).getText().toString();
    }

    static int righe(Activity a, int lista) {
        return ((ListView) a.findViewById(lista)).getAdapter().getCount();
    }

    /**
     * Returns the first row whose view text equals the given text, or -1 when none does.
     */
    static int posizione(Activity a, int lista, int id, String testo) {
        for (int i = 0; i < righe(a, lista); i++) {
            if (riga_testo(a, lista, i, id).equals(testo)) {
                return i;
            }
        }
        return -1;
    }

    /** Picks this date in the date picker that is open and confirms it. */
    static void scegli_data(int anno, int mese, int giorno) {
        // The latest dialog must be the date picker; updateDate then the positive button fires the
        // app's date listener, and idling runs what it posted.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(anno, mese, giorno);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The options menu as the activity builds it. */
    static Menu menu(Activity a) {
        // The PopupMenu only provides an empty Menu, which onCreateOptionsMenu fills as the
        // activity would for the action bar.
        Menu menu = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
        a.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Fills the registration screen and saves; returns the screen that follows. */
    static Activity registra(Activity registra, String targa, String km, int tipo) throws Exception {
        scrivi(registra, R.id.ed_nome, "Ugo");
        scrivi(registra, R.id.ed_marca, "Guzzi");
        scrivi(registra, R.id.ed_modello, "V7");
        scrivi(registra, R.id.ed_targa, targa);
        scrivi(registra, R.id.ed_anno, "2019");
        scrivi(registra, R.id.ed_km, km);
        // tipo is the id of the vehicle type button, clicked before saving so the type is chosen.
        registra.findViewById(tipo).performClick();
        tocca(registra, R.id.salva);
        return segui();
    }

    /** First start, then the registration of one vehicle: the main screen that shows it. */
    static A_1_1_MainActivity primo_veicolo(String targa, String km, int tipo) throws Exception {
        // With no vehicle stored, the first start opens registration, which segui picks up.
        apri(A_1_1_MainActivity.class, new Intent());
        return (A_1_1_MainActivity) registra(segui(), targa, km, tipo);
    }

    /** A first vehicle, then Manutenzioni: the maintenance overview. */
    static A_2_0_Selezione_interventi selezione(String targa, String km, int tipo) throws Exception {
        tocca(primo_veicolo(targa, km, tipo), R.id.continua);
        return (A_2_0_Selezione_interventi) segui();
    }

    /** Environment.getDataDirectory() + "/data/<package>" leads to the app's data folder, as on a phone. */
    static void collega_dati() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The link sits at <data dir>/data/<package>; its parent is created first.
        File link = new File(Environment.getDataDirectory(), "data/" + app.getPackageName());
        link.getParentFile().mkdirs();
        // An earlier run leaves the link behind, and createSymbolicLink fails if the path already
        // exists.
        Files.deleteIfExists(link.toPath());
        // Creates the databases folder inside the app's data folder so that the linked tree
        // contains it.
        app.getDatabasePath("x").getParentFile().mkdirs();
        Files.createSymbolicLink(link.toPath(), app.getDataDir().toPath());
    }
}
