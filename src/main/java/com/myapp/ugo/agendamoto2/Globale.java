/*
 * Shows every stored intervention of all vehicles in one read-only list. onCreate reads
 * InterventiQuery_Global and maps each stored item name to its displayed string through the paired
 * Nomi and Traduzioni arrays. Each row is wrapped in a DbBase_Data and added to ListDataAdapter.
 * The back button reopens the main screen and finishes this one.
 */
package com.myapp.ugo.agendamoto2;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Every recorded intervention of every vehicle in one list (InterventiQuery_Global order: km,
 * plate, item). A_1_1_MainActivity finishes itself before opening this screen.
 */
public class Globale extends AppCompatActivity {

    // Stored item names and the strings that the other screens show for them.
    private static final String[] Nomi = {"Registrazione catena", "Manutenz. cardano", "Olio motore", "Filtro olio",
            "Filtro aria", "Olio alla catena", "Freni Anteriori", "Freni Posteriori", "Freni Olio", "Catena", "Corona",
            "Pignone", "Cinghia", "Frizione", "Gomma Anteriore", "Gomma Posteriore", "Candele", "Liquido raffreddamento"};
    /**
     * Parallel to Nomi: the string at index n replaces Nomi[n], so both arrays must keep the same
     * length and order.
     */
    private static final int[] Traduzioni = {R.string.Regolazione_catena, R.string.Manutenz_cardano, R.string.Olio_motore,
            R.string.Filtro_olio, R.string.Filtro_aria, R.string.Olio_alla_catena, R.string.Freni_Anteriori,
            R.string.Freni_Posteriori, R.string.Freni_Olio, R.string.Catena, R.string.Corona, R.string.Pignone,
            R.string.Cinghia, R.string.Frizione, R.string.Gomma_Anteriore, R.string.Gomma_Posteriore, R.string.Candele,
            R.string.Liquido_raffreddamento};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.globale);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.mipmap.agenda_moto2);
        actionBar.setTitle(getString(R.string.app_name));
        actionBar.setSubtitle(getString(R.string.globale));

        ((TextView) findViewById(R.id.titolo)).setText(getString(R.string.Lista_Interventi));
        ListDataAdapter listDataAdapter = new ListDataAdapter(getApplicationContext(), R.layout.row_layout);
        ((ListView) findViewById(R.id.data_list_wiew)).setAdapter(listDataAdapter);

        DbInterventiHelper dbInterventiHelper = new DbInterventiHelper(getApplicationContext());
        SQLiteDatabase sqLiteDatabase = dbInterventiHelper.getReadableDatabase();
        // Called with null arguments, so the query covers every plate.
        Cursor cursor = dbInterventiHelper.InterventiQuery_Global(sqLiteDatabase, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String intervento = cursor.getString(2);
                // A linear scan with no break; the names are distinct, so at most one replaces the
                // text. A name typed by the user, such as a custom deadline, matches nothing and
                // is shown as stored.
                for (int n = 0; n < Nomi.length; n++) {
                    if (Nomi[n].compareTo(intervento) == 0) {
                        intervento = getString(Traduzioni[n]);
                    }
                }
                // The displayed text joins column 0 and the item name with " - ", so each line
                // names its vehicle as well as the item.
                listDataAdapter.add(new DbBase_Data(cursor.getString(0), null, cursor.getString(1),
                        cursor.getString(0) + " - " + intervento, cursor.getString(3), cursor.getString(5), cursor.getInt(8)));
            } while (cursor.moveToNext());
        } else {
            // A placeholder row, so an empty database still shows one line with the no-data
            // message.
            listDataAdapter.add(new DbBase_Data("_", null, "_", getString(R.string.nessundatoinserito), "0", "_", 0));
        }
        cursor.close();
        dbInterventiHelper.close();

        Button indietro = (Button) findViewById(R.id.butto_inietro_data_list);
        indietro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new main screen instead of returning to one, since the main screen
                // finished itself before opening this one.
                startActivity(new Intent(getApplicationContext(), A_1_1_MainActivity.class));
                finish();
            }
        });
    }
}
