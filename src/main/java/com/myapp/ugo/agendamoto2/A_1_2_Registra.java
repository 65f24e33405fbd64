/*
 * Collects a vehicle's details, checks the plate and km, stores the vehicle as the active one and
 * seeds its maintenance plan. onCreate only wires the form, and registra does the work in a fixed
 * order. It validates the input, rejects a plate already present in DbUtenteHelper, demotes the
 * previously active plate and inserts the new user row. It then writes the DbBaseHelper plan rows
 * keyed by plate and type, restarts A_1_1_MainActivity with the new plate and finishes, so the
 * form leaves the back stack.
 */
package com.myapp.ugo.agendamoto2;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

/**
 * Registers a vehicle and writes its default service plan. The new vehicle becomes the active one:
 * Num_Utente 0 puts it first in Dati_UtenteQuery, the previous active plate goes back to 1.
 */
public class A_1_2_Registra extends AppCompatActivity {

    private EditText ed_nome, ed_marca, ed_modello, ed_targa, ed_anno, ed_km;
    private RadioGroup tipo;
    private String Targa_Attiva;
    Typeface Font_Testi;

    // Default plan: categoria, intervento, km programmati.
    private static final String[][] Piano_Base = {
            {"OLIO_e_FILTRI", "Olio motore", "6000"},
            {"OLIO_e_FILTRI", "Filtro olio", "6000"},
            {"OLIO_e_FILTRI", "Filtro aria", "12000"},
            {"PNEUMATICI", "Gomma Anteriore", "12000"},
            {"PNEUMATICI", "Gomma Posteriore", "10000"},
            {"FRENI", "Freni Anteriori", "15000"},
            {"FRENI", "Freni Posteriori", "15000"},
            {"FRENI", "Freni Olio", "20000"},
            {"MOTORE", "Candele", "12000"},
            {"MOTORE", "Liquido raffreddamento", "30000"},
            {"MOTORE", "Frizione", "30000"}};

    /**
     * Transmission items added only for the M_Catena type; together with Piano_Base they give 11 +
     * 5 = 16 plan rows.
     */
    private static final String[][] Trasmissione_Catena = {
            {"TRASMISSIONE", "Olio alla catena", "500"},
            {"TRASMISSIONE", "Registrazione catena", "1000"},
            {"TRASMISSIONE", "Catena", "20000"},
            {"TRASMISSIONE", "Corona", "20000"},
            {"TRASMISSIONE", "Pignone", "20000"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_1_2);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.mipmap.agenda_moto2);
        actionBar.setTitle(getString(R.string.app_name));
        actionBar.setSubtitle(getString(R.string.registra));

        // Null when no plate is active yet, as on first launch; registra then skips the demotion
        // step.
        Targa_Attiva = getIntent().getStringExtra("Targa_Attiva");

        ed_nome = (EditText) findViewById(R.id.ed_nome);
        ed_marca = (EditText) findViewById(R.id.ed_marca);
        ed_modello = (EditText) findViewById(R.id.ed_modello);
        ed_targa = (EditText) findViewById(R.id.ed_targa);
        ed_anno = (EditText) findViewById(R.id.ed_anno);
        ed_km = (EditText) findViewById(R.id.ed_km);
        tipo = (RadioGroup) findViewById(R.id.tipo);
        ((RadioButton) findViewById(R.id.M_Catena)).setText(getString(R.string.Moto) + " - " + getString(R.string.Catena));
        ((RadioButton) findViewById(R.id.M_Cinghia)).setText(getString(R.string.Moto) + " - " + getString(R.string.Cinghia));
        ((RadioButton) findViewById(R.id.M_Cardano)).setText(getString(R.string.Moto) + " - " + getString(R.string.Cardano));

        Font_Testi = Typeface.createFromAsset(getAssets(), "brandon_light.ttf");
        Button salva = (Button) findViewById(R.id.salva);
        Button annulla = (Button) findViewById(R.id.annulla);
        salva.setTypeface(Font_Testi);
        annulla.setTypeface(Font_Testi);

        salva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registra();
            }
        });
        annulla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs on the save button. Every check returns before anything is written, so a refused form
     * leaves both databases untouched.
     */
    private void registra() {
        String targa = ed_targa.getText().toString().trim();
        int km;
        try {
            // parseInt accepts only whole numbers: "1.5", an empty field or a value beyond
            // Integer.MAX_VALUE throws and falls to -1. A typed negative such as "-5" parses but
            // is refused by the same km < 0 test.
            km = Integer.parseInt(ed_km.getText().toString().trim());
        } catch (Exception e) {
            km = -1;
        }
        if (targa.isEmpty() || km < 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.dato_non_valido), Toast.LENGTH_SHORT).show();
            return;
        }

        DbUtenteHelper dbUtenteHelper = new DbUtenteHelper(getApplicationContext());
        SQLiteDatabase sqLiteUtente = dbUtenteHelper.getWritableDatabase();
        Cursor cursor = dbUtenteHelper.Dati_UtenteQuery(sqLiteUtente);
        if (cursor.moveToFirst()) {
            do {
                // Exact, case-sensitive match of the trimmed plate against column 4 of every user
                // row, so "ab123cd" and "AB123CD" count as different plates.
                if (cursor.getString(4).compareTo(targa) == 0) {
                    // Closed here because the return skips the close after the loop.
                    cursor.close();
                    Toast.makeText(getApplicationContext(), getString(R.string.targa_esistente), Toast.LENGTH_SHORT).show();
                    return;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // The entry name of the checked button's id, for example M_Catena, is both stored as the
        // vehicle type and compared by the branches below.
        String tipo_moto = getResources().getResourceEntryName(tipo.getCheckedRadioButtonId());
        if (Targa_Attiva != null) {
            // Must run before Registra_Utente: the old active plate drops to 1 so that only the
            // new row holds 0.
            dbUtenteHelper.Ordina_utente(Targa_Attiva, 1, sqLiteUtente);
        }
        // Registra_Utente stores its Modello argument in the Moto column and Marca in Modello.
        dbUtenteHelper.Registra_Utente(0, ed_nome.getText().toString().trim(), ed_marca.getText().toString().trim(),
                ed_modello.getText().toString().trim(), targa, ed_anno.getText().toString().trim(), km,
                tipo_moto, null, sqLiteUtente);

        DbBaseHelper dbBaseHelper = new DbBaseHelper(getApplicationContext());
        SQLiteDatabase sqLiteBase = dbBaseHelper.getWritableDatabase();
        // Every vehicle gets the 11 base items, then exactly one transmission branch adds its own.
        // M_Catena adds 5 rows (16 in all), while M_Cardano, Auto and every other type add one row
        // (12 in all). Auto's belt is set at 60000 km and the fallback belt at 20000.
        for (String[] voce : Piano_Base) {
            dbBaseHelper.Inserisci_voce(targa, tipo_moto, voce[0], voce[1], voce[2], sqLiteBase);
        }
        if (tipo_moto.compareTo("M_Catena") == 0) {
            for (String[] voce : Trasmissione_Catena) {
                dbBaseHelper.Inserisci_voce(targa, tipo_moto, voce[0], voce[1], voce[2], sqLiteBase);
            }
        } else if (tipo_moto.compareTo("M_Cardano") == 0) {
            dbBaseHelper.Inserisci_voce(targa, tipo_moto, "TRASMISSIONE", "Manutenz. cardano", "20000", sqLiteBase);
        } else if (tipo_moto.compareTo("Auto") == 0) {
            dbBaseHelper.Inserisci_voce(targa, tipo_moto, "TRASMISSIONE", "Cinghia", "60000", sqLiteBase);
        } else {
            dbBaseHelper.Inserisci_voce(targa, tipo_moto, "TRASMISSIONE", "Cinghia", "20000", sqLiteBase);
        }
        dbBaseHelper.close();

        // The new plate goes to the main screen as the active one, and finish removes this form so
        // back does not return to it.
        Intent intent = new Intent(getApplicationContext(), A_1_1_MainActivity.class);
        intent.putExtra("Targa_Attiva", targa);
        startActivity(intent);
        finish();
    }
}
