/*
 * Lists the deadlines of one plate and category and lets the user add, date, price and delete
 * them. Each deadline pairs a DbBaseHelper plan row, which gives its name, with the last matching
 * DbInterventiHelper row, which gives its date, cost and note. leggi_scadenze fills five parallel
 * lists that Aggiorna binds to the ListView. A tap opens the dating form, a long press the delete
 * box and the add button the naming box. Every form hides the list and ends with Aggiorna, which
 * shows it again with fresh data.
 */
package com.myapp.ugo.agendamoto2;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The deadlines of the active plate: DbBaseHelper rows of category Scadenza, each with the
 * DB_Interventi row whose data is its expiry date. The forms are the overlays of B_1_3_Generale,
 * added into pagina_scheda on first use.
 */
public class B_1_3_Scadenze extends AppCompatActivity {

    /**
     * Read once from the launching intent; data is the working date shown in the header and the
     * default date of undated deadlines.
     */
    private String Targa_Attiva, Categoria, Tipo_Moto, Moto, Modello, data;
    private int Km_utente_origine;
    private LinearLayout pagina_scheda;
    private ListView lista;
    private ImageButton aggiungi;
    private View box_interventi, box_aggiungi_categoria, box_cancella;
    /**
     * Each flag is set once its overlay has been added to pagina_scheda. A view can have only one
     * parent, so later openings only make the same view visible again instead of adding it twice.
     */
    private boolean _pagina_scheda, _pagina_categoria, boo_box_cancella;
    private Calendario calendario = new Calendario();

    /**
     * Parallel lists, one entry per deadline. interv_km is -1 while no DB_Interventi row exists.
     */
    ArrayList<String> interv_base, interv_data, interv_note;
    ArrayList<Double> interv_costi;
    ArrayList<Integer> interv_km;

    /**
     * Back first starts the selection screen through uscita, which finishes this activity; the
     * call to super still runs for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            uscita();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scheda_interventi);

        pagina_scheda = (LinearLayout) findViewById(R.id.pagina_scheda);
        box_cancella = getLayoutInflater().inflate(R.layout.box_cancella, pagina_scheda, false);
        box_interventi = getLayoutInflater().inflate(R.layout.box_interventi, pagina_scheda, false);
        box_aggiungi_categoria = getLayoutInflater().inflate(R.layout.box_aggiung_categoria, pagina_scheda, false);
        lista = (ListView) findViewById(R.id.lista);
        aggiungi = (ImageButton) findViewById(R.id.aggiungi);
        ((ImageView) findViewById(R.id.categoria)).setBackgroundResource(R.mipmap.calendario);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(R.mipmap.agenda_moto2);
        actionBar.setTitle(getString(R.string.app_name));
        actionBar.setSubtitle(getString(R.string.scadenze));

        // getExtras() must not be empty here. The launcher passes Targa, Categoria, Tipo_Moto,
        // Moto, Modello, data_aggiornata and Km; uscita sends different key names onward.
        Targa_Attiva = getIntent().getExtras().getString("Targa");
        Categoria = getIntent().getExtras().getString("Categoria");
        Tipo_Moto = getIntent().getExtras().getString("Tipo_Moto");
        Moto = getIntent().getExtras().getString("Moto");
        Modello = getIntent().getExtras().getString("Modello");
        data = getIntent().getExtras().getString("data_aggiornata");
        Km_utente_origine = getIntent().getExtras().getInt("Km");

        ((TextView) findViewById(R.id.data)).setText(data);
        ((TextView) findViewById(R.id.targa)).setText(Targa_Attiva);
        ((TextView) findViewById(R.id.km_attuali)).setText(getString(R.string.Km) + ": "
                + new DecimalFormat("#,###,###").format(Km_utente_origine));

        // Fills the parallel lists before any listener below can look up a position.
        Aggiorna();

        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                vai_box_interventi(position);
            }
        });
        lista.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> a, View view, int position, long id) {
                // Opens the delete box for the item's name; returning true keeps the long press
                // from also firing the click listener.
                vai_cancella(interv_base.get(position));
                return true;
            }
        });
        aggiungi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vai_aggiungi_scadenza();
            }
        });
    }

    /**
     * Hides the list and the add button while an overlay is shown; Aggiorna is the only place that
     * shows them again.
     */
    private void nascondi_lista() {
        lista.setVisibility(View.GONE);
        aggiungi.setVisibility(View.GONE);
    }

    /**
     * A new deadline is first named here (a base row), then dated in vai_box_interventi.
     */
    private void vai_aggiungi_scadenza() {
        if (!_pagina_categoria) {
            pagina_scheda.addView(box_aggiungi_categoria);
        } else {
            box_aggiungi_categoria.setVisibility(View.VISIBLE);
        }
        _pagina_categoria = true;
        nascondi_lista();

        ((TextView) findViewById(R.id.txt_categoria)).setText(getString(R.string.scadenze));
        // findViewById reaches the overlay's fields only because the overlay was added to
        // pagina_scheda above.
        final EditText ed_intervento_aggiungi = (EditText) findViewById(R.id.ed_intervento_aggiungi);
        // Deadlines are saved with interval "0", so the km field of this layout is hidden.
        findViewById(R.id.ed_km_cat).setVisibility(View.GONE);

        // Listeners are set again on each opening and replace those of the previous one.
        findViewById(R.id.add_annulla_cat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                box_aggiungi_categoria.setVisibility(View.GONE);
                Aggiorna();
            }
        });
        findViewById(R.id.salva_cat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nome = ed_intervento_aggiungi.getText().toString().trim();
                if (nome.isEmpty()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.dato_non_valido), Toast.LENGTH_SHORT).show();
                    return;
                }
                DbBaseHelper dbBaseHelper = new DbBaseHelper(getApplicationContext());
                // Saved under the category passed to this screen with interval "0"; the deadline
                // gets a date only when vai_box_interventi saves one.
                dbBaseHelper.Inserisci_voce(Targa_Attiva, Tipo_Moto, Categoria, nome, "0", dbBaseHelper.getWritableDatabase());
                dbBaseHelper.close();
                ed_intervento_aggiungi.setText("");
                box_aggiungi_categoria.setVisibility(View.GONE);
                // Aggiorna must run first, because it rebuilds interv_base so the new name can be
                // found. Rows come in insertion order, so lastIndexOf picks the newest row when a
                // name repeats.
                Aggiorna();
                vai_box_interventi(interv_base.lastIndexOf(nome));
            }
        });
    }

    /**
     * Fills the form from the parallel lists when it opens. voce and km are captured as finals, so
     * the save listener still targets this item even after the lists are rebuilt.
     */
    private void vai_box_interventi(int position) {
        if (!_pagina_scheda) {
            pagina_scheda.addView(box_interventi);
        } else {
            box_interventi.setVisibility(View.VISIBLE);
        }
        _pagina_scheda = true;
        nascondi_lista();

        final String voce = interv_base.get(position);
        // -1 means no interventions row exists yet; at save time this chooses between a new record
        // and an edit.
        final int km = interv_km.get(position);

        // Only the date, cost and note fields stay in use; the km controls and the choice and edit
        // buttons are hidden.
        findViewById(R.id.pulsanti_scelta).setVisibility(View.GONE);
        findViewById(R.id.pulsanti_salva).setVisibility(View.VISIBLE);
        findViewById(R.id.lay_km_intervento).setVisibility(View.GONE);
        findViewById(R.id.salva_modifica).setVisibility(View.GONE);
        ((View) findViewById(R.id.ed_km).getParent()).setVisibility(View.GONE);
        findViewById(R.id.line1).setBackgroundResource(R.drawable.btn_giallo);

        ((TextView) findViewById(R.id.txt_titolo)).setText(getString(R.string.scadenze));
        ((TextView) findViewById(R.id.intervento)).setText(voce);
        ((TextView) findViewById(R.id.txt_info_intervento)).setText(getString(R.string.scadenza));
        final TextView box_old_data = (TextView) findViewById(R.id.box_old_data);
        box_old_data.setText(interv_data.get(position));
        final EditText ed_costo = (EditText) findViewById(R.id.ed_costo);
        // String.valueOf on the Double shows values such as 0.0 or 40.0 in the field.
        ed_costo.setText(String.valueOf(interv_costi.get(position)));
        final EditText ed_note = (EditText) findViewById(R.id.ed_note);
        ed_note.setText(interv_note.get(position));

        box_old_data.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog opens on the date currently in the box, so a second pick starts from
                // the first.
                String old_data = box_old_data.getText().toString().trim();
                new DatePickerDialog(B_1_3_Scadenze.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int anno, int mese, int giorno) {
                        // DatePicker months run from 0 to 11, hence mese + 1: the third month
                        // arrives as 2 and is written as 3 before calendario.aggiusta_data
                        // receives the text.
                        box_old_data.setText(calendario.aggiusta_data(giorno + "/" + (mese + 1) + "/" + anno));
                    }
                }, calendario.int_anno(old_data), calendario.int_mese(old_data), calendario.int_giorno(old_data)).show();
            }
        });

        findViewById(R.id.salva).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cost that does not parse, including an empty field, leaves costo at 0.0; the
                // toast only warns and the save still goes ahead.
                double costo = 0.0;
                try {
                    costo = Double.parseDouble(ed_costo.getText().toString().trim());
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), voce + " -  Costo????", Toast.LENGTH_SHORT).show();
                }
                String scadenza = box_old_data.getText().toString().trim();
                String note = ed_note.getText().toString().trim();
                DbInterventiHelper dbInterventiHelper = new DbInterventiHelper(getApplicationContext());
                SQLiteDatabase sqLite = dbInterventiHelper.getWritableDatabase();
                // The first save for this item creates a record at the vehicle's current km. Later
                // saves edit the existing record, identified by the km it was stored with.
                if (km < 0) {
                    dbInterventiHelper.Agg_Manutenzione(Targa_Attiva, Categoria, voce, Km_utente_origine, 0, scadenza, costo, note, sqLite);
                } else {
                    dbInterventiHelper.Modifica_Intervento_scadenze(Targa_Attiva, Categoria, voce, km, scadenza, costo, note, sqLite);
                }
                box_interventi.setVisibility(View.GONE);
                Aggiorna();
            }
        });
        findViewById(R.id.annulla).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                box_interventi.setVisibility(View.GONE);
                Aggiorna();
            }
        });
    }

    /**
     * Asks for confirmation before removing a deadline. voce is matched by name, so every plan row
     * and every interventions row of this plate and category with that name is removed.
     */
    private void vai_cancella(final String voce) {
        if (!boo_box_cancella) {
            pagina_scheda.addView(box_cancella);
        } else {
            box_cancella.setVisibility(View.VISIBLE);
        }
        boo_box_cancella = true;
        nascondi_lista();

        ((TextView) findViewById(R.id.interv_da_cancellare)).setText(voce);
        findViewById(R.id.cancella_definitivo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DbBaseHelper dbBaseHelper = new DbBaseHelper(getApplicationContext());
                // Each helper gets its own writable database; Cancella_Scadenza closes the one it
                // receives.
                dbBaseHelper.Cancella_Scadenza(Targa_Attiva, Categoria, voce, dbBaseHelper.getWritableDatabase());
                DbInterventiHelper dbInterventiHelper = new DbInterventiHelper(getApplicationContext());
                dbInterventiHelper.Cancella_Categoria_Interventi(Targa_Attiva, Categoria, voce, dbInterventiHelper.getWritableDatabase());
                box_cancella.setVisibility(View.GONE);
                Aggiorna();
            }
        });
        findViewById(R.id.annulla_cancella).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                box_cancella.setVisibility(View.GONE);
                Aggiorna();
            }
        });
    }

    /**
     * leggi_scadenze replaces the lists with new objects, so a new adapter is built each time; a
     * kept adapter would still point at the previous lists.
     */
    private void Aggiorna() {
        lista.setVisibility(View.VISIBLE);
        aggiungi.setVisibility(View.VISIBLE);
        leggi_scadenze();

        lista.setAdapter(new ArrayAdapter<String>(this, R.layout.righe_interventi, interv_base) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A fresh row is inflated on every call and the recycled view is ignored, so no
                // row carries state from another position.
                View riga = getLayoutInflater().inflate(R.layout.righe_interventi, parent, false);
                // The day count from the stored date drives both the text and the colour band. For
                // example, 20 gives red, 60 gives yellow and 120 gives black.
                int giorni = calendario.calcola_diff_giorni(interv_data.get(position));
                ((TextView) riga.findViewById(R.id.textViewList)).setText(interv_base.get(position));
                ((TextView) riga.findViewById(R.id.textViewList2)).setText(interv_data.get(position));
                ((TextView) riga.findViewById(R.id.box_nota)).setText(giorni + " " + getString(R.string.giorni_alla_scadenza)
                        + "  " + interv_note.get(position));
                ((TextView) riga.findViewById(R.id.box_costo)).setText(String.valueOf(interv_costi.get(position)));
                // The bands of A_2_0_Selezione_interventi.trova_scadenza_critico.
                riga.findViewById(R.id.lista_riga).setBackgroundResource(giorni <= 35 ? R.drawable.chekbox_red
                        : giorni <= 90 ? R.drawable.chekbox_giallo : R.drawable.chekbox_nero);
                return riga;
            }
        });
    }

    /**
     * One entry per base row of this plate and category; the last matching DB_Interventi row gives
     * its date, cost, note and km. Without one the date is the working date.
     */
    private void leggi_scadenze() {
        // New lists on each read, so entries from an earlier read never mix in.
        interv_base = new ArrayList<>();
        interv_data = new ArrayList<>();
        interv_note = new ArrayList<>();
        interv_costi = new ArrayList<>();
        interv_km = new ArrayList<>();

        DbBaseHelper dbBaseHelper = new DbBaseHelper(getApplicationContext());
        // All plan rows of the plate in insertion order, filtered below to this screen's category
        // (column 2); column 3 is the item name.
        Cursor cursor = dbBaseHelper.DatiBaseQuery_Global(Targa_Attiva, dbBaseHelper.getReadableDatabase());
        DbInterventiHelper dbInterventiHelper = new DbInterventiHelper(getApplicationContext());
        // Opened once and reused by every per-item query in the loop.
        SQLiteDatabase db_lettura = dbInterventiHelper.getReadableDatabase();
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getString(2).compareTo(Categoria) == 0) {
                    String voce = cursor.getString(3);
                    interv_base.add(voce);
                    // Defaults for an item with no record: the working date, zero cost, an empty
                    // note and km -1.
                    interv_data.add(data);
                    interv_costi.add(0.0);
                    interv_note.add("");
                    interv_km.add(-1);
                    int n = interv_base.size() - 1;
                    // Returns rows of this plate and item from every category, and the test below
                    // keeps only this screen's category. Each match overwrites the same slot n, so
                    // the last row returned wins.
                    Cursor c = dbInterventiHelper.Query_Targa_Intervento(db_lettura, Targa_Attiva, voce);
                    if (c.moveToFirst()) {
                        do {
                            if (c.getString(1).compareTo(Categoria) == 0) {
                                interv_km.set(n, c.getInt(3));
                                interv_data.set(n, c.getString(5));
                                interv_costi.set(n, c.getDouble(6));
                                interv_note.set(n, c.getString(7));
                            }
                        } while (c.moveToNext());
                    }
                    c.close();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Starts the selection screen under its own key names (targa, Km_Utente, data_attiva) and
     * finishes, so this screen is not left on the stack.
     */
    private void uscita() {
        Intent intent = new Intent(getApplicationContext(), A_2_0_Selezione_interventi.class);
        intent.putExtra("targa", Targa_Attiva);
        intent.putExtra("Moto", Moto);
        intent.putExtra("Modello", Modello);
        intent.putExtra("Tipo_Moto", Tipo_Moto);
        intent.putExtra("Km_Utente", Km_utente_origine);
        intent.putExtra("data_attiva", data);
        startActivity(intent);
        finish();
    }
}
